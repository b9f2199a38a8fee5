/*
 * Settings for one overlay sheet: a URL to load, a ready-made view or a list of link items, plus
 * size, background and widget adapter. OverlayWindow checks url before view, so a non-empty URL
 * wins over a view.
 */
package com.obsadex.android.guopi.home.sheet;

import android.view.View;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.model.LinkItem;
import com.obsadex.android.guopi.webbridge.HostContext;

public class OverlayOptions {
	public HostContext adapter;
	public boolean darkBackground = false;
	/**
	 * -1 means unset; OverlayWindow applies a size only when both width and height are positive.
	 */
	public int height = -1;
	public LinkItem[] items;
	public String url = "";
	public View view = null;
	/** False when a custom view (RootView's URL pager or feed) replaces the sheet's own content. */
	public boolean showDefaultContent = true;
	public int width = -1;

	/**
	 * Sizes the view and refreshes it at once when it is Refreshable. For a ListenerLayout that
	 * fires onReveal only if a listener is already set.
	 */
	public OverlayOptions(View view, int width, int height) {
		view.setLayoutParams(LayoutParamsFactory.sizedParams(width, height));
		if ((view instanceof Refreshable))
			((Refreshable) view).refresh();
		this.view = view;
		this.width = width;
		this.height = height;
	}

	public OverlayOptions(LinkItem[] items) {
		this.items = items;
	}

	public OverlayOptions(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	/**
	 * Drops only the adapter and view references; url, items and sizes stay.
	 */
	public void release() {
		this.adapter = null;
		this.view = null;
	}

	public void setAdapter(HostContext adapter) {
		this.adapter = adapter;
	}

	public boolean hasAdapter() {
		return this.adapter != null;
	}
}
