/*
 * Grid adapter that packs the items into rows of getColumnCount cells and loads their thumbnails
 * through a worker loader. getView sets each row view's id to its row number, and that id is how
 * background loads, posted runnables and handler messages find the row later. Bitmaps sit in a
 * fixed 28-slot array keyed by item index. The row count changes only in notifyDataSetChanged,
 * which must follow setItems.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class WallpaperGridAdapter extends BaseAdapter implements ItemActionListener {
    /**
     * Item i uses slot i % 28, so items 2 and 30 compete for the same slot.
     */
    private final int cacheSize = 28;
    private ThumbnailEntry[] bitmapHolders = null;
    private List items = new ArrayList();
    /**
     * At 2, on-screen rows bind without loading and pending loads are cancelled; see setLoadState.
     */
    private int loadState = 0;
    private BitmapLoader loader;
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the adapter must be built
     * on such a thread, and load messages are handled there.
     */
    private final Handler handler = new AdapterHandler(this);
    private AsyncTask loadTask;
    private Context context;
    /**
     * Package-visible for BitmapPostRunnable; it must be set through setListView before any
     * background load or message arrives.
     */
    AbsListView listView;
    /**
     * Number of rows, not items.
     */
    private int count;

    public WallpaperGridAdapter(Context context) {
        this.context = context;
        initCache();
    }

    private Bitmap loadBitmap(View v, int index, int column, ImageSource data) {
        Bitmap bitmap;
        ThemeEntry entry = new ThemeEntry(this, index, column, data);
        WallpaperItem item = loader.requestBitmap(entry);
        if (item != null) {
            bitmap = item.thumbnail;
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    private void postBitmap(int row, int column, Bitmap bitmap, ImageSource data) {
        // Runs on the list's thread, where BitmapPostRunnable looks up the row by its id.
        listView.post(new BitmapPostRunnable(this, row, column, bitmap, data));
    }

    /**
     * Handles results sent by onItemRemoved. If the slot is empty or holds another item, the
     * result is stale and its bitmap is recycled. Otherwise the bitmap is stored in the slot and
     * bound to row id / columns if that row is on screen, e.g. id 7 with 3 columns goes to row 2.
     */
    synchronized void handleLoadMessage(Message msg) {
        ThemeEntry entry = (ThemeEntry) msg.obj;
        int holderId = (entry.id % cacheSize);
        ThumbnailEntry holder = bitmapHolders[holderId];
        switch (msg.what) {
        case 1:
            if (holder == null || holder.index != entry.id) {
                if (entry.thumbnail != null) {
                    BitmapUtils.recycleBitmap(entry.thumbnail);
                    entry.thumbnail = null;
                    if (holder != null) {
                        holder.bitmap = null;
                    }
                }
                break;
            }
            if (entry.thumbnail != null) {
                holder.bitmap = entry.thumbnail;
                int index = entry.id / getColumnCount();
                View v = listView.findViewById(index);
                if (v != null) {
                    bindCell(v, index, entry.order, entry.thumbnail, entry.data);
                }
            }
            break;
        }
    }

    /**
     * With a view, this binds each cell directly; with null (a background preload), it posts
     * bitmaps to the list thread. Indices past the end clear the cell, so 10 items in 3 columns
     * leave row 3 with one filled cell and two cleared cells. A slot that is empty, holds another
     * index or has an unusable bitmap is reloaded, and its old bitmap is recycled first.
     */
    synchronized void loadRow(View v, int row) {
        int columnCount = getColumnCount();
        for (int column = 0; column < columnCount; column++) {
            int index = column + row * columnCount;
            if (index > items.size() - 1) {
                if (v != null) {
                    clearCell(v, row, column);
                }
            } else {
                ImageSource data = (ImageSource) items.get(index);
                int holderId = index % cacheSize;
                ThumbnailEntry holder = bitmapHolders[holderId];
                if (holder == null || holder.index != index || !BitmapUtils.isUsable(holder.bitmap)) {
                    // In load state 2 an on-screen cell shows its data without a bitmap and no
                    // load starts; background calls still load.
                    if (getLoadState() == 2 && v != null) {
                        bindCell(v, row, column, null, data);
                    } else {
                        if (holder == null) {
                            holder = new ThumbnailEntry(null);
                            bitmapHolders[holderId] = holder;
                        }
                        if (holder.bitmap != null) {
                            BitmapUtils.recycleBitmap(holder.bitmap);
                        }
                        holder.index = index;
                        Bitmap bitmap = loadBitmap(v, index, column, data);
                        holder.bitmap = bitmap;
                        if (v != null) {
                            bindCell(v, row, column, bitmap, data);
                        } else if (bitmap != null) {
                            // A background load that yields nothing posts nothing.
                            postBitmap(row, column, bitmap, data);
                        }
                    }
                } else if (v == null) {
                    postBitmap(row, column, holder.bitmap, data);
                } else {
                    bindCell(v, row, column, holder.bitmap, data);
                }
            }
        }
    }

    private void clearCell(View v, int row, int column) {
        CellHolder holder = getHolder(v);
        holder.setPosition(row, column);
    }

    final void bindCell(View v, int row, int column, Bitmap bitmap, ImageSource data) {
        CellHolder holder = getHolder(v);
        holder.setBitmap(row, column, bitmap, data);
    }

    private CellHolder getHolder(View v) {
        Object holder = v.getTag();
        // When a view has no CellHolder tag, createHolder is called; unless the subclass stores
        // the result as the tag, this repeats on every bind.
        if (holder == null || !(holder instanceof CellHolder)) {
            return createHolder(v);
        }
        return (CellHolder) holder;
    }

    public abstract CellHolder createHolder(View view);

    private void updateCount() {
        float rowCount;
        if (items == null) {
            count = 0;
            return;
        }
        int columnCount = getColumnCount();
        // Rows round up: 10 items over 3 columns give ceil(3.33) = 4, and an empty list gives 0.
        float f = FloatMath.ceil((float) items.size() / columnCount);
        if (items.size() > 0) {
            rowCount = (float) ((int) f);
        } else {
            rowCount = 0.0f;
        }
        count = (int) rowCount;
    }

    private int getLoadState() {
        return loadState;
    }

    private void clearPendingLoads() {
        if (loader != null) {
            loader.cancelAll();
        }
    }

    private void cancelLoadTask() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    /**
     * Cancels the preload task and the queued result messages, then empties the slot array and the
     * item list, recycling each item source and each cached bitmap. It holds the adapter lock, so
     * loadRow and handleLoadMessage can't run in the middle.
     */
    public synchronized void clearCache() {
        cancelLoadTask();
        handler.removeMessages(1);
        ArrayList<ThumbnailEntry> entries = new ArrayList<>(bitmapHolders.length);
        for (int i = 0; i < bitmapHolders.length; i++) {
            entries.add(bitmapHolders[i]);
            bitmapHolders[i] = null;
        }
        if (!(items == null || items.isEmpty())) {
            for (int i = 0; i < items.size(); i++) {
                ImageSource source = (ImageSource) items.get(i);
                if (source != null) {
                    source.recycle();
                }
            }
            items.clear();
        }
        for (ThumbnailEntry holder : entries) {
            if (!(holder == null || holder.bitmap == null)) {
                BitmapUtils.recycleBitmap(holder.bitmap);
            }
        }
    }

    private void initCache() {
        bitmapHolders = new ThumbnailEntry[cacheSize];
        initLoader();
    }

    /**
     * Only the constructor calls this, so once refresh stops the loader, this adapter has none
     * running.
     */
    private void initLoader() {
        loader = WorkerThreads.startThread(context, getLoaderTag(), this);
    }

    private String getLoaderTag() {
        return StorePaths.coverDir;
    }

    /**
     * State 2 also cancels the preload task and every queued loader request; any other value is
     * only stored.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        if (this.loadState == 2) {
            cancelLoadTask();
            clearPendingLoads();
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(getItemLayout(), null);
        }
        // Because the view id is the row number, findViewById(row) reaches this row; a reused view
        // is renumbered, so lookups for its old row miss.
        v.setId(position);
        if (v != null) {
            loadRow(v, position);
        }
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        cancelLoadTask();
        clearPendingLoads();
        updateCount();
        handler.removeMessages(1);
        super.notifyDataSetChanged();
    }

    public abstract int getColumnCount();

    public abstract int getItemLayout();

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemSelected(WallpaperItem item) {

    }

    /**
     * Converts a row range into item indices: rows 2 to 4 with 3 columns give 6 to 14. Cached
     * bitmaps outside that range are recycled, and their slots keep their index with a null
     * bitmap.
     */
    public synchronized void recycleOutOfRange(int first, int last) {
        int firstRow = first * getColumnCount();
        int lastRow = (last + 1) * getColumnCount() - 1;
        if (bitmapHolders != null) {
            for (ThumbnailEntry holder : bitmapHolders) {
                if (holder != null && ((holder.index > lastRow || holder.index < firstRow) && holder.bitmap != null)) {
                    BitmapUtils.recycleBitmap(holder.bitmap);
                    holder.bitmap = null;
                }
            }
        }
    }

    /**
     * Clears the cache and the old items before adding; the row count updates only after
     * notifyDataSetChanged.
     */
    public void setItems(List items) {
        clearCache();
        this.items.addAll(items);
    }

    public void refresh() {
        clearCache();
        WorkerThreads.stopThread(loader);
    }

    public void loadVisibleRange(AbsListView view) {
        cancelLoadTask();
        // At most one preload runs at a time: the previous task is cancelled before a new one
        // starts.
        loadTask = new VisibleRangePreloadTask(this, view).execute();
    }

    @Override
    public void onItemRemoved(WallpaperItem item) {
        Message msg = handler.obtainMessage();
        msg.obj = item;
        msg.what = 1;
        msg.sendToTarget();
    }

}
