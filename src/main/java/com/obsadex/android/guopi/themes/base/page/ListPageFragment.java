package com.obsadex.android.guopi.themes.base.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obsadex.android.guopi.themes.LazyFragment;
import com.obsadex.android.guopi.themes.base.ui.LoadingView;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeScrollListener;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperGridAdapter;
import com.obsadex.guopi.R;

import java.util.List;

/**
 * A list page fragment whose data is loaded on a background thread while a loading view is shown.
 */
public abstract class ListPageFragment extends LazyFragment {
    protected Activity activity;
    protected WallpaperGridAdapter adapter;
    protected Context context;
    /**
     * Message 0 starts a load and message 1 delivers its result; both run on the UI thread.
     */
    protected Handler handler = new ListPageHandler(this);
    LoadingView loadingView;
    boolean loading = false;
    /**
     * Counts the loads started; each result carries its load's count, so a superseded load's
     * result is dropped.
     */
    int loadId = 0;
    private View rootView;
    protected ListView listView;

    @Override
    public void loadData() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Loads the page data on a background thread. The returned data will be sent to the UI thread,
     * and then be displayed.
     */
    protected abstract List createData();

    /**
     * Find the list view in the inflated layout.
     */
    protected ListView findListView() {
        return (ListView) rootView.findViewById(R.id.list);
    }
    
    /**
     * Create adapter.
     */
    protected abstract WallpaperGridAdapter createAdapter(Context context);

    /**
     * Create scroll listener.
     */
    protected AbsListView.OnScrollListener createScrollListener() {
        return new ThemeScrollListener(this, adapter);
    }

    /**
     * Create footer view.
     */
    protected View createFooter(LayoutInflater inflater) {
        return null;
    }

    /**
     * Create header view.
     */
    protected View createHeader(LayoutInflater inflater) {
        return null;
    }
    
    /**
     * Get ui layout,subclass can override this method to get customized ui.
     */
    protected int getLayoutId() {
        return R.layout.theme_local_list_page;
    }
    protected void bindLoadingView(){
    	loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // The return value is ignored.
        loadingView.getContent();
    }

    @Override
    public void onPageHidden() {
        if(adapter != null && listView != null) {
            // Only rows between the first and last visible positions are kept.
            adapter.recycleOutOfRange(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Drops a pending load, ends the running one and starts loading again.
     */
    protected void reloadData(){
    	// Drops a queued start, ends the running load without data so the loading flag clears,
    	// then starts a new load. The old thread's later result is dropped.
    	handler.removeMessages(0);
    	handler.sendEmptyMessage(1);
    	handler.sendEmptyMessage(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        listView = findListView();
        View header = createHeader(inflater);
        if (header != null) {
            listView.addHeaderView(header, null, false);
        }
        View footer = createFooter(inflater);
        if (footer != null) {
            // Added before setAdapter, since ListView needs footers in place before an adapter is
            // set.
            listView.addFooterView(footer, null, false);
        }

        adapter = createAdapter(context);
        adapter.setListView(listView);
        listView.setOnScrollListener(createScrollListener());
        listView.setAdapter(adapter);
        bindLoadingView();
        return rootView;
    }

    /**
     * It will be called when the data has been created.
     * Set data to adapter.
     */
    public void setData(List list) {
        if (adapter != null) {
            adapter.setItems(list);
        }
        // Notifies even when the adapter is null; notifyDataChanged checks for that itself.
        notifyDataChanged();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.refresh();
        }
        if (listView != null) {
            // Clears the list's child views and detaches the adapter when the view is destroyed.
            listView.removeAllViewsInLayout();
            listView.setAdapter(null);
        }
    }
    
    @Override
    public void onPageShown() {
    	super.onPageShown();
    }
}
