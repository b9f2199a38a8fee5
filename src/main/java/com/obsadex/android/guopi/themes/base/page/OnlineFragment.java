/*
 * Base for lazily loaded pages whose content comes from a remote request. onCreate keeps the
 * activity and builds the RemoteRequester in loader; onCreateView inflates the subclass layout and
 * binds the loading view, whose retry button calls loadData again. Each time the page is shown
 * while the retry state is visible and PlatformCheck accepts the activity, the load is started
 * again.
 */
package com.obsadex.android.guopi.themes.base.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsadex.android.guopi.themes.LazyFragment;
import com.obsadex.android.guopi.themes.base.ui.OnlineLoadingView;
import com.obsadex.android.guopi.themes.wallpaper.base.PlatformCheck;
import com.obsadex.android.guopi.themes.wallpaper.base.RemoteRequester;
import com.obsadex.guopi.R;

public abstract class OnlineFragment extends LazyFragment {
    protected Activity activity;
    protected Context context;
    protected RemoteRequester loader;
    /**
     * Set while a request is in flight; OnlineListFragment checks it so a second load is not
     * started meanwhile.
     */
    protected boolean loading = false;
    protected OnlineLoadingView loadingView;
    protected ViewGroup rootView;


    public abstract String getTitle();

    protected abstract int getLayoutId();

    protected void initLoadingView() {
        loadingView = (OnlineLoadingView) rootView.findViewById(R.id.online_loading_view);
        loadingView.bindViews();
        loadingView.setButtonClickListener(new OnlineRetryListener(this));
    }

    /**
     * Calls showLoading on the loading view; OnlineListFragment uses it before the first page has
     * arrived.
     */
    protected void hideLoading() {
        loadingView.showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        initLoadingView();
        return rootView;
    }

    
    @Override
    public void onPageHidden() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = activity;

        loader = new RemoteRequester(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        if (loadingView != null && loadingView.isReloadingVisible() && PlatformCheck.isSupported(activity)) {
            loadData();
        }
    }
    

}
