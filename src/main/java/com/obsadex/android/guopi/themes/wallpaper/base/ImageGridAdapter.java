/*
 * Backs a list whose rows each hold getColumnCount grid items, loading thumbnails through a worker
 * loader. Bitmaps are kept in a fixed ring of slots indexed by item index modulo getCacheSize.
 * getView binds a row and calls loadRow, which serves bitmaps from a slot still owned by that item
 * or else requests them. When loadRow has no view, as in the preload task, it posts a
 * ViewUpdateRunnable instead. Completed loads arrive through onItemRemoved as message 1 on
 * MainHandler, whose handleMessage stores the bitmap and redraws the row if it is still shown.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ImageGridAdapter extends BaseAdapter implements
        ItemActionListener {

    /**
     * Set by setListView, which must happen before loads finish, because rows are found here by id
     * and updates are posted through it.
     */
    AbsListView listView;

    private BitmapLoader imageLoader;

    private AsyncTask preloadTask;
    private int rowCount;
    private Context context;
    /**
     * Ring of per-item caches: slot index % getCacheSize belongs to the item whose index is in
     * pageCount. With a cache size of 30, items 5 and 35 share slot 5 and evict each other.
     */
    private PageState[] slots = null;
    /**
     * Flat list of all items, grown by addPage; row r covers items r*columns up to
     * r*columns+columns-1.
     */
    private List items = new ArrayList();
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public ImageGridAdapter(Context context) {
        this.context = context;
        // getCacheSize is abstract and is called here, during the base constructor, so a subclass
        // must answer it before its own fields are initialized.
        initCache();
    }

    private void cancelPreload() {
        if (preloadTask != null && !preloadTask.isCancelled()) {
            preloadTask.cancel(true);
        }
    }

    private void cancelLoading() {
        if (imageLoader != null) {
            imageLoader.cancelAll();
        }
    }

    /**
     * Runs on the handler's thread for each result turned into a message by onItemRemoved.
     */
    void handleMessage(Message msg) {
        AbstractWallpaperItem item = (AbstractWallpaperItem) msg.obj;
        int pageIndex = item.index % getCacheSize();
        PageState page = slots[pageIndex];

        switch (msg.what) {
        // Message 1 carries a finished thumbnail request.
        case 1:
            // The slot was reused for another item meanwhile: drop the result
            if (page == null || page.pageCount != item.index) {
                BitmapUtils.recycleBitmap(item.thumbnail);
                item.thumbnail = null;
                if (page != null) {
                    page.cache.clear();
                }
                return;
            }

            // Only a usable bitmap is cached and drawn; otherwise the message is ignored.
            if (BitmapUtils.isUsable(item.thumbnail)) {
                page.cache.put(item.getName(), item.thumbnail);
                // The row view's id equals its row number, set in getView, so item 7 with 3
                // columns is looked up as view 2.
                int rowIndex = item.index / getColumnCount();
                View v = listView.findViewById(rowIndex);
                if (v != null) {
                    setRowBitmap(v, rowIndex, item.position, item.getName(),
                            item.thumbnail);
                }
            }

            break;
        default:
            break;
        }
    }

    @Override
    public void onItemSelected(WallpaperItem item) {

    }

    private void initCache() {
        slots = new PageState[getCacheSize()];

        createLoader();
    }

    private void createLoader() {
        imageLoader = WorkerThreads.startThread(context,
                getCachePath(), this);
    }

    private String getCachePath() {
        return StorePaths.coverDir;
    }

    public void release() {
        clearCache();

        WorkerThreads.stopThread(imageLoader);
    }

    /**
     * A null rowView means the call comes from the preload task; results are then posted to the
     * list rather than drawn directly.
     */
    void loadRow(View rowView, int rowId) {
        int columnCount = getColumnCount();
        for (int position = 0; position < columnCount; position++) {
            int index = position + rowId * columnCount;

            // Cells past the last item get a placeholder: 10 items in 3 columns leave row 3 with
            // item 9 and two empty cells.
            if (index > items.size() - 1) {
                if (rowView != null)
                    setRowPlaceholder(rowView, rowId, position);

                continue;
            }

            ThemeInfo item = (ThemeInfo) items.get(index);
            int pageIndex = index % getCacheSize();
            PageState page = slots[pageIndex];
            List<String> imageUrls = getImageUrls(item);
            Map bitmaps = new HashMap();

            // A slot counts as a hit only if it is still assigned to this exact item index and
            // every image URL has a usable bitmap. A partial hit falls through and reloads only
            // the missing URLs.
            if (page != null && page.pageCount == index && page.cache != null) {
                boolean allReady = true;

                for (String imageUrl : imageUrls) {
                    Bitmap b = page.cache.get(imageUrl);
                    if (BitmapUtils.isUsable(b)) {
                        bitmaps.put(imageUrl, b);
                    } else {
                        allReady = false;
                    }
                }

                if (allReady) {
                    if (rowView == null) {
                        postRowUpdate(rowId, position, bitmaps, item);
                    } else {
                        setRowBitmaps(rowView, rowId, position, bitmaps, item);
                    }
                    continue;
                }
            }

            // While flinging, visible rows are bound without loading images
            if (getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                    && rowView != null) {
                setRowBitmaps(rowView, rowId, position, null, item);
                continue;
            }

            // Claim the slot by recording this item's index, so later lookups and handleMessage
            // match against it.
            if (page == null) {
                page = new PageState(null);
                slots[pageIndex] = page;
            }
            page.pageCount = index;

            for (String imageUrl : imageUrls) {
                if (bitmaps.containsKey(imageUrl)) {
                    continue;
                }
                // Drop any stale entry for this URL before requesting it again.
                page.cache.remove(imageUrl);

                // Only usable bitmaps are kept; the cell is then bound with whatever subset was
                // obtained.
                Bitmap b = loadBitmap(imageUrl, rowView, index, position, item);
                if (BitmapUtils.isUsable(b)) {
                    bitmaps.put(imageUrl, b);
                    page.cache.put(imageUrl, b);
                }
            }

            if (rowView != null) {
                setRowBitmaps(rowView, rowId, position, bitmaps, item);
            } else if (!bitmaps.isEmpty()) {
                postRowUpdate(rowId, position, bitmaps, item);
            }
        }
    }

    private void setRowPlaceholder(View rowView, int rowId, int position) {
        GridBinder holder = getHolder(rowView);

        holder.setEmpty(rowId, position);
    }

    private void postRowUpdate(final int rowId, final int position,
            final Map bitmaps, final ThemeInfo item) {
        // Posting moves the view update onto the UI thread, since loadRow may run in the preload
        // task's background thread.
        listView.post(new ViewUpdateRunnable(ImageGridAdapter.this, rowId,
                position, bitmaps, item));
    }

    private void setRowBitmap(View rowView, int rowId, int position,
            String keyWall, Bitmap bitmap) {
        getHolder(rowView).setItem(rowId, position, keyWall, bitmap);
    }

    void setRowBitmaps(View rowView, int rowId, int position,
            Map bitmaps, ThemeInfo item) {
        getHolder(rowView).setItemWithTag(rowId, position, bitmaps, item);
    }

    private Bitmap loadBitmap(String imageUrl, View rowView, int position,
            int rowId, ThemeInfo item) {
        AbstractWallpaperItem request = buildRequest(imageUrl, position, rowId,
                item);
        WallpaperItem bitmapItem = imageLoader.requestBitmap(request);

        return bitmapItem != null ? bitmapItem.thumbnail : null;

    }

    protected abstract AbstractWallpaperItem buildRequest(String imageUrl,
            int position, int rowId, ThemeInfo item);

    protected abstract List getImageUrls(ThemeInfo item);

    /**
     * Reuses the binder stored in the view tag; otherwise it asks createHolder, and this method
     * does not store the result itself.
     */
    private GridBinder getHolder(View rowView) {
        Object tag = rowView.getTag();
        return (GridBinder) (tag != null && tag instanceof GridBinder ? tag
                : createHolder(rowView));
    }

    /**
     * Called on each scroll state change; a fling stops the preload task and all pending loader
     * requests.
     */
    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
        if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            cancelPreload();
            cancelLoading();
        }
    }

    private int getScrollState() {
        return scrollState;
    }

    /**
     * Appends a page of results; notifyDataSetChanged also recomputes rowCount and cancels
     * in-flight work.
     */
    public void addPage(PageResult result) {
        items.addAll(result.items);

        updateRowCount();
        notifyDataSetChanged();
    }

    public abstract GridBinder createHolder(View rowView);

    /**
     * Rows are items divided by columns, rounded up: 10 items in 3 columns give 4 rows, and no
     * items give 0.
     */
    private void updateRowCount() {
        if (items == null) {
            rowCount = 0;
        } else {
            float columnCount = getColumnCount();
            rowCount = items.size() > 0 ? (int) FloatMath.ceil(items.size()
                    / (float) columnCount) : 0;
        }
    }

    /**
     * Empties the item list, every slot and its cache, and drops pending message 1 results;
     * release calls this before stopping the loader thread.
     */
    public void clearCache() {
        cancelPreload();

        handler.removeMessages(1);

        List oldSlots = new ArrayList(slots.length);
        for (int i = 0; i < slots.length; i++) {
            oldSlots.add(slots[i]);
            slots[i] = null;
        }

        if (items != null && !items.isEmpty()) {
            items.clear();
        }
        Iterator itsOldSlots = oldSlots.iterator();
        while (itsOldSlots.hasNext()) {
            PageState state = (PageState) itsOldSlots.next();

            if (state == null) {
                continue;
            }

            state.cache.clear();
        }

    }

    public ThemeInfo getItemAt(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return (ThemeInfo) items.get(position);
        }
        return null;
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    /**
     * Starts a fresh background preload of visible and nearby rows, cancelling any one still
     * running.
     */
    public void preloadAround(AbsListView listView) {
        cancelPreload();
        preloadTask = new VisibleRangePreloadTask2(this, listView)
                .execute(new Void[0]);
    }

    public abstract int getColumnCount();

    public abstract int getPreloadRows();

    public abstract int getCacheSize();

    public abstract int getItemLayoutId();

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * constructing the adapter.
     */
    private final Handler handler = new MainHandler(this);

    /**
     * Takes row positions and converts them to item ranges: with 3 columns, rows 2 to 4 cover
     * items 6 to 14. Slots whose item lies outside that range have their caches cleared.
     */
    public void recycleOutOfRange(int firstVisibleItem, int lastVisibleItem) {
        int itemStartPosition = firstVisibleItem * getColumnCount();
        int itemEndPosition = (lastVisibleItem + 1) * getColumnCount() - 1;

        if (slots == null) {
            return;
        }

        PageState[] slots = this.slots;
        int length = slots.length;
        for (int i = 0; i < length; i++) {
            PageState state = slots[i];

            if (state == null || state.cache == null) {
                continue;
            }

            if (state.pageCount > itemEndPosition
                    || state.pageCount < itemStartPosition) {
                state.cache.clear();
            }

        }
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Any data change cancels preload and loading and discards queued results, so work for the old
     * layout is not applied.
     */
    @Override
    public void notifyDataSetChanged() {
        cancelPreload();
        cancelLoading();

        updateRowCount();

        handler.removeMessages(1);

        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    getItemLayoutId(), null);
        }
        // The row number becomes the view id, which handleMessage and ViewUpdateRunnable use with
        // findViewById.
        convertView.setId(position);

        if (convertView != null) {
            loadRow(convertView, position);
        }

        return convertView;
    }

    @Override
    public void onItemRemoved(WallpaperItem item) {
        Message message = handler.obtainMessage();
        message.obj = item;
        message.what = 1;
        message.sendToTarget();
    }
}
