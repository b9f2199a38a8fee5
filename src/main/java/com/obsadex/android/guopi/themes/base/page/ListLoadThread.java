package com.obsadex.android.guopi.themes.base.page;

import android.os.Message;

import com.obsadex.android.guopi.themes.wallpaper.base.MessageUtil;

import java.util.List;

class ListLoadThread extends Thread {
    final ListPageHandler host;
    final int loadId;

    ListLoadThread(ListPageHandler host) {
        super();
        this.host = host;
        this.loadId = host.host.loadId;
    }

    @Override
    public void run() {
        // Runs createData off the UI thread and hands the list back as message 1, marked with
        // its load.
        List items = host.host.createData();
        Message msg = MessageUtil.obtainMessage(host.host.handler, 1, null, items);
        msg.arg1 = loadId;
        host.host.handler.sendMessage(msg);
    }
}
