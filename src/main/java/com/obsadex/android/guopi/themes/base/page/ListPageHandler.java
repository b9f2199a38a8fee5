package com.obsadex.android.guopi.themes.base.page;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ListPageHandler extends Handler {
    final ListPageFragment host;

    ListPageHandler(ListPageFragment host) {
        super();
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages arriving after the activity is finishing are dropped, and the loading flag
        // stays set.
        if (host.activity != null && !host.activity.isFinishing()) {
            switch (msg.what) {
                case 0: {
                    // Ignores a start request while a load is running.
                    if (!host.loading) {
                        host.loading = true;
                        host.loadingView.show();
                        host.loadId++;
                        new ListLoadThread(this).start();
                    }

                    break;
                }
                case 1: {
                    // A result that comes when no load is running, or from a load started
                    // before the running one, is discarded. reloadData's message carries no load
                    // (0) and ends the running one. A null payload only ends the load.
                    if (host.loading && (msg.arg1 == 0 || msg.arg1 == host.loadId)) {
                        Object obj = msg.obj;
                        if (obj != null) {
                            host.setData((List) obj);
                        }
                        host.loadingView.hide();
                        host.loading = false;
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
