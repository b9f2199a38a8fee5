/*
 * Loads a remote list page by page into an image grid adapter. loadData asks the requester for the
 * page numbered by page, and OnlineListHandler answers on the UI thread, calling onPageLoaded or
 * onLoadFailed and advancing the page counter on success. Before the first page, the full-screen
 * loading view is used and failure shows its retry state; later pages use a small more-loading
 * view and failure shows a toast. Loading stops once page passes the total page count the last
 * result reported.
 */
package com.obsadex.android.guopi.themes.base.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obsadex.android.guopi.themes.wallpaper.base.CircularProgressDrawable;
import com.obsadex.android.guopi.themes.wallpaper.base.ImageGridAdapter;
import com.obsadex.android.guopi.themes.wallpaper.base.PageResult;
import com.obsadex.android.guopi.themes.wallpaper.base.ScrollPreloadListener;
import com.obsadex.android.guopi.themes.wallpaper.base.ToastUtils;
import com.obsadex.guopi.R;

public abstract class OnlineListFragment extends OnlineFragment {
	protected ImageGridAdapter adapter;
	/**
	 * Becomes true after the first successful page and stays true; it decides which loading and
	 * failure views are used.
	 */
	boolean hasLoaded = false;
	protected ListView listView;
	private Handler handler = new OnlineListHandler(this);
	private View moreLoadingView;
	/**
	 * Next page to request, starting at 1; only a successful result advances it.
	 */
	int page = 1;
	/**
	 * Starts at 1 so the first request goes out before any total is known.
	 */
	private int pageCount = 1;
	private int pageSize = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.theme_online_list_page;
	}

	protected ListView findListView() {
		return (ListView) rootView.findViewById(R.id.list);
	}
	
	/**
	 * Used to create gridadapter
	 * @param context the {@link Context} 
	 */
	protected abstract ImageGridAdapter createAdapter(Context context);

	protected AbsListView.OnScrollListener createScrollListener() {
		return new ScrollPreloadListener(this, adapter);
	}


	protected View createFooter(LayoutInflater inflater) {
		return null;
	}

	protected View createHeader(LayoutInflater inflater) {
		return null;
	}

	/**
	 * Return url of current online category.
	 */
	protected String getUrl() {
		return null;
	}

	@Override
	protected void initLoadingView() {
		super.initLoadingView();
		moreLoadingView = rootView.findViewById(R.id.online_moreloading);
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		progressBar.setIndeterminateDrawable(new CircularProgressDrawable(context));
	}

	private void showMoreLoading() {
		loadingView.hide();
		if (moreLoadingView != null) {
			moreLoadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageHidden() {
		super.onPageHidden();
		if(adapter != null && listView != null) {
			adapter.recycleOutOfRange(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
		}
	}

	@Override
	public void loadData() {
		// Returns while a request runs or once every page is in, e.g. with 3 total pages, page
		// reaches 4 after the third result and later calls stop here.
		if ((page > pageCount) || (loading)) {
			return;
		}

		loading = true;
		if (hasLoaded) {
			showMoreLoading();
		} else {
			hideLoading();
		}

		loader.request(getTitle(), page, handler, getUrl());
	}

	/**
	 * A first-load failure leaves the retry view up, which the retry button and onPageShown use to
	 * start again; page is not advanced, so the same page is asked for.
	 */
	protected void onLoadFailed() {
		if (!hasLoaded) {
			loadingView.showReloading();
		} else {
			loadingView.hide();
			ToastUtils.show(activity, R.string.global_net_error);
		}

		if (moreLoadingView != null) {
			moreLoadingView.setVisibility(View.GONE);
		}
	}
	public void onPageLoaded(PageResult result) {
		loadingView.hide();
		if (moreLoadingView != null) {
			moreLoadingView.setVisibility(View.GONE);
		}

		adapter.addPage(result);
		// The reported total replaces pageCount, which loadData compares page against.
		pageCount = result.totalPages;
		pageSize = result.pageSize;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		listView = findListView();
		View header = createHeader(inflater);
		if (header != null) {
			listView.addHeaderView(header, null, false);
		}

		View footer = createFooter(inflater);
		if (footer != null) {
			listView.addFooterView(footer, null, false);
		}

		adapter = createAdapter(context);
		adapter.setListView(listView);
		listView.setOnScrollListener(createScrollListener());
		listView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			adapter.release();
		}
		if (listView != null) {
			listView.removeAllViewsInLayout();
			listView.setAdapter(null);
		}
	}
	
    @Override
    public void onPageShown() {
    	super.onPageShown();
    }

}
