package com.obsadex.android.guopi.themes.wallpaper.base;

import java.util.List;

/**
 * One page of a store list: its items and the paging counters the store sends (totalPage, total,
 * psize, page). Pages are numbered from 1.
 */
public class PageResult {

	/**
	 * Raw List, so callers cast the elements themselves.
	 */
	public List items;

	public int totalPages;

	public int total;

	public int pageSize;

	public int page;

	public PageResult() {
	}
}
