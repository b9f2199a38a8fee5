package com.obsadex.android.guopi.themes.base.page;

import android.os.Message;

import com.obsadex.android.guopi.themes.wallpaper.base.MessageUtil;

import java.util.List;

class ListLoadThread extends Thread {
    final ListPageHandler host;

    ListLoadThread(ListPageHandler host) {
        super();
        this.host = host;
    }

    @Override
    public void run() {
        // Runs createData off the UI thread and hands the list back as message 1.
        List items = host.host.createData();
        Message msg = MessageUtil.obtainMessage(host.host.handler, 1, null, items);
        host.host.handler.sendMessage(msg);
    }
}
