/*
 * Loads wallpaper thumbnails without blocking callers. requestBitmap returns at once when a
 * thumbnail source or a decoded file in the cache directory gives a usable bitmap; otherwise it
 * queues the item. Queued items reach handleMessage on this HandlerThread, which starts one worker
 * thread per distinct key and parks later items with the same key as waiters. The worker runs
 * loadBitmap and posts the result back, and every item for that key is then reported to the
 * listener in one pass. Requests made before start() has prepared the looper are buffered and
 * replayed from onLooperPrepared.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BitmapLoader extends HandlerThread implements Handler.Callback {
    private static final int MESSAGE_LOAD = 1;
    private static final int MESSAGE_SELECTED = 2;
    /**
     * Null until onLooperPrepared runs on this thread; enqueue and cancelAll check it to choose
     * between posting a message and buffering.
     */
    public Handler handler;
    private ItemActionListener listener;
    private String cacheDir;
    private final Context context;
    /**
     * Items enqueued while handler was still null, guarded by lock and flushed once the looper is
     * ready.
     */
    private final ArrayList pendingRequests = new ArrayList();
    /**
     * Keys with a download in flight; read and written only from handleMessage, so only on this
     * loader thread.
     */
    private final ArrayList loadingKeys = new ArrayList();
    /**
     * Maps a key to the items that asked for it while its download was already running; each
     * receives the same result.
     */
    private final Map waiters = Collections.synchronizedMap(new HashMap());
    private final Object lock = new Object();

    /**
     * Worker body: runs the slow loadBitmap off the loader thread, then posts the filled item back
     * as MESSAGE_SELECTED so listener calls happen on the loader thread.
     */
    private static class ItemLoadTask implements Runnable {
        private final BitmapLoader loader;
        private final WallpaperItem item;

        ItemLoadTask(BitmapLoader loader, WallpaperItem item) {
            this.loader = loader;
            this.item = item;
        }

        public void run() {
            this.loader.sendMessage(2, this.loader.loadBitmap(this.item));
        }
    }

    public BitmapLoader(Context context) {
        super("Launcher.BitmapLoader");
        this.context = context;
    }

    private void sendMessage(int what, WallpaperItem item) {
        Message message = this.handler.obtainMessage();
        message.obj = item;
        message.what = what;
        message.sendToTarget();
    }

    private void addWaiter(String key, WallpaperItem item) {
        ArrayList waiter = (ArrayList) this.waiters.get(key);
        if (waiter == null) {
            waiter = new ArrayList();
            this.waiters.put(key, waiter);
        }
        waiter.add(item);
    }

    private ArrayList removeWaiters(String key) {
        return (ArrayList) this.waiters.remove(key);
    }

    /**
     * Dropping every waiter list means items parked behind an in-flight key get no callback when
     * its download finishes; only the item that started it is reported.
     */
    private void clearWaiters() {
        for (int i = 0; i < this.waiters.size() - 1; i++) {
            ArrayList aList = (ArrayList) this.waiters.get(Integer.valueOf(i));
            if (aList != null) {
                aList.clear();
            }
        }
        this.waiters.clear();
    }

    /**
     * Tries sources in order: the cache, the item's full image source, then the network, all on a
     * worker thread. When nothing is found item.thumbnail is left null, which handleMessage
     * reports through onItemSelected rather than onItemRemoved.
     */
    final WallpaperItem loadBitmap(WallpaperItem item) {
        WallpaperItem foundItem = loadFromCache(item);
        if (foundItem != null) {
            return foundItem;
        }
        Bitmap bitmap;
        if (item.getFullImageSource() != null) {
            bitmap = item.getFullImageSource().getBitmap();
            if (BitmapUtils.isUsable(bitmap)) {
                item.thumbnail = bitmap;
                return item;
            }
        }
        String key = item.getKey();
        bitmap = null;
        HttpFetcher downloader;
        // With no key there is nothing to fetch, so the thumbnail stays null.
        if (!TextUtils.isEmpty(key)) {
            // With mounted storage the file goes through the disk cache, so later requests find it
            // with existsOnDisk; otherwise the bitmap is fetched straight into memory and nothing
            // is cached.
            if (StorageUtils.isMounted()) {
                downloader = new HttpFetcher(this.context);
                // Downloading to a _temp name and renaming afterwards keeps an interrupted
                // download from being taken for a cached file by existsOnDisk.
                if (downloader.downloadFile(key, null, new File(this.cacheDir, item.getCacheKey() + "_temp"))) {
                    File tempFile = new File(this.cacheDir, item.getCacheKey() + "_temp");
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.renameTo(new File(this.cacheDir, item.getCacheKey()));
                    }
                    bitmap = decodeFromDisk(item);
                }
            } else {
                bitmap = new HttpFetcher(this.context).fetchBitmap(key, null, item.isEnabled());
            }
        }
        item.thumbnail = bitmap;
        return item;
    }

    /**
     * The key is marked as loading before the thread starts, so a repeat MESSAGE_LOAD handled
     * meanwhile becomes a waiter instead of a second download.
     */
    private void startDownload(WallpaperItem item) {
        this.loadingKeys.add(item.getKey());
        new Thread(new ItemLoadTask(this, item)).start();
    }

    /**
     * Decodes the cached file for the item; on OutOfMemoryError it runs a collection and tries
     * once more, and a second failure returns null.
     */
    private Bitmap decodeFromDisk(WallpaperItem item) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeFileDensity(new File(this.cacheDir, item.getCacheKey()).getPath(), item.isEnabled());
        } catch (OutOfMemoryError e) {
            try {
                BitmapUtils.runGc();
                bitmap = BitmapUtils.decodeFileDensity(new File(this.cacheDir, item.getCacheKey()).getPath(), item.isEnabled());
            } catch (OutOfMemoryError e2) {
                BitmapUtils.runGc();
            }
        }
        return bitmap;
    }

    /**
     * Returns the item with its thumbnail set when loadFromCache succeeds; otherwise queues it and
     * returns null, and the result arrives later through the listener.
     */
    public WallpaperItem requestBitmap(WallpaperItem item) {
        WallpaperItem found = loadFromCache(item);
        if (found != null) {
            return found;
        }
        enqueue(item);
        return null;
    }

    /**
     * Drops requests not yet handled and all waiter lists; downloads already running still finish
     * and call the listener.
     */
    public void cancelAll() {
        // pendingRequests needs no clearing once handler exists, because onLooperPrepared has
        // flushed it and enqueue no longer adds to it.
        if (this.handler != null) {
            this.handler.removeMessages(1);
            clearWaiters();
            return;
        }
        try {
            // With no handler yet, queued items live only in pendingRequests, so clearing that
            // list cancels them.
            synchronized (this.lock) {
                if (this.handler != null) {
                    this.handler.removeMessages(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.pendingRequests.clear();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        clearWaiters();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setCacheDir(String dir) {
        this.cacheDir = dir;
    }

    /**
     * Posts a MESSAGE_LOAD when the handler exists; otherwise it rechecks under lock, because
     * onLooperPrepared may create the handler at the same time, and buffers the item. Always
     * returns null.
     */
    public WallpaperItem enqueue(WallpaperItem item) {
        if (this.handler != null) {
            sendMessage(1, item);
        } else {
            synchronized (this.lock) {
                if (this.handler == null) {
                    this.pendingRequests.add(item);
                } else {
                    sendMessage(1, item);
                }
            }
        }
        return null;
    }

    /**
     * Fills item.thumbnail from the thumbnail source or from the cached file and returns the same
     * item; returns null when neither gives a usable bitmap.
     */
    public WallpaperItem loadFromCache(WallpaperItem item) {
        WallpaperItem retItem = item;
        Bitmap bitmap;
        if (item.getThumbnailSource() != null) {
            bitmap = item.getThumbnailSource().getBitmap();
            if (BitmapUtils.isUsable(bitmap)) {
                item.thumbnail = bitmap;
                return item;
            }
        }
        if (existsOnDisk(item)) {
            bitmap = decodeFromDisk(item);
            if (BitmapUtils.isUsable(bitmap)) {
                item.thumbnail = bitmap;
                return item;
            }
        }
        retItem = null;
        return retItem;
    }

    /**
     * False when the cache directory or the item's cache key is null or empty, so no file lookup
     * is attempted.
     */
    public boolean existsOnDisk(WallpaperItem item) {
        if (this.cacheDir == null || "".equals(this.cacheDir)) {
            return false;
        }
        String cacheKey = item.getCacheKey();
        if (cacheKey == null || "".equals(cacheKey)) {
            return false;
        }
        return new File(this.cacheDir, cacheKey).exists();
    }

    /**
     * Runs on the loader thread. Returning true tells the Handler the message is fully handled.
     */
    public boolean handleMessage(Message msg) {
        WallpaperItem item = (WallpaperItem) msg.obj;
        switch (msg.what) {
            case MESSAGE_LOAD /*1*/:
                // A download for this key is already running; park the item so it shares that
                // result.
                if (this.loadingKeys.contains(item.getKey())) {
                    addWaiter(item.getKey(), item);
                    break;
                }
                startDownload(item);
                break;
            case MESSAGE_SELECTED /*2*/:
                ArrayList waiter = removeWaiters(item.getKey());
                // A usable thumbnail goes to onItemRemoved for the item and for each waiter, and
                // every waiter gets the same Bitmap instance; a failed load goes to onItemSelected
                // for all of them.
                if (BitmapUtils.isUsable(item.thumbnail)) {
                    item.onRecycle();
                    this.listener.onItemRemoved(item);
                    if (waiter != null) {
                        Iterator iterator = waiter.iterator();
                        while (iterator.hasNext()) {
                            WallpaperItem waitingItem = (WallpaperItem) iterator.next();
                            waitingItem.thumbnail = item.thumbnail;
                            waitingItem.onRecycle();
                            this.listener.onItemRemoved(waitingItem);
                        }
                    }
                } else {
                    this.listener.onItemSelected(item);
                    if (waiter != null) {
                        Iterator iterator = waiter.iterator();
                        while (iterator.hasNext()) {
                            this.listener.onItemSelected((WallpaperItem) iterator.next());
                        }
                    }
                }
                // Clearing the key lets the next request for it start a new download; left in
                // place, later requests would park as waiters with no download to complete them.
                this.loadingKeys.remove(item.getKey());
                if (waiter != null) {
                    waiter.clear();
                    break;
                }
                break;
        }
        return true;
    }

    /**
     * Called on this thread once its looper exists, after start(). It creates the handler under
     * lock so enqueue cannot add to pendingRequests after the flush, then replays the buffered
     * items as MESSAGE_LOAD in order.
     */
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (this.lock) {
            try {
                if (this.handler == null) {
                    this.handler = new Handler(getLooper(), this);
                    if (this.pendingRequests != null && this.pendingRequests.size() > 0) {
                        Iterator iterator = this.pendingRequests.iterator();
                        while (iterator.hasNext()) {
                            sendMessage(1, (WallpaperItem) iterator.next());
                        }
                        this.pendingRequests.clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
