/*
 * Renders one online album card: name, description, an optional publish-time line and a two-column
 * grid of wallpaper tiles. bind grows or shrinks the tile list to the theme's wallpaper count,
 * reusing existing ImageViews. It then tags each tile with its wallpaper and shows the bitmap
 * found under the key String.valueOf(index), or a placeholder. updateImage later fills a single
 * tile through the same string index key, and clearImages blanks every tile while keeping them for
 * reuse. BodyView measures every tile to the same column width and lays them out row by row.
 */
package com.obsadex.android.guopi.themes.wallpaper.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsadex.android.guopi.themes.wallpaper.base.BitmapUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.DensityUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeGroup;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WallpaperOnlineOverviewItem extends LinearLayout {

    /**
     * Gates hidePublishTime and showPublishTime; this private field is only initialised to true.
     */
    private boolean expandable = true;
    private TextView albumNameView, albumDescView;
    private TextView publishTimeView;
    private BodyView bodyView;

    /**
     * Tile views kept in the same order as BodyView's children, so index i is wallpaper i and
     * bitmap key String.valueOf(i).
     */
    private List itemViews = new ArrayList();

    public WallpaperOnlineOverviewItem(Context context) {
        super(context);
    }

    public WallpaperOnlineOverviewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showPlaceholder(ImageView view) {
        view.setImageDrawable(getContext().getResources().getDrawable(
                R.drawable.picture_placeholder));
        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * The fade-in runs only when the scale type is not yet CENTER_CROP, for example a tile still
     * showing the placeholder. A tile that already shows a bitmap swaps it without animating.
     */
    private void showBitmap(ImageView view, Bitmap bitmap) {
        if (view.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    android.R.anim.fade_in));
        }

        view.setImageBitmap(bitmap);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Tiles are kept and only their drawables cleared, so the next bind can reuse them without
     * inflating again.
     */
    public void clearImages(int position) {
        Iterator iter = itemViews.iterator();
        while (iter.hasNext()) {
            ImageView view = (ImageView) iter.next();
            view.setImageDrawable(null);
        }

        setVisibility(View.INVISIBLE);
    }

    public void updateImage(int position, String key, Bitmap bitmap) {
        // Keys must be decimal strings, or parseInt throws NumberFormatException. An index outside
        // the current tiles is ignored, e.g. key "3" with two tiles does nothing. Unlike bind,
        // there is no usability check on the bitmap here.
        int index = Integer.parseInt(key);
        if (index >= 0 && index < itemViews.size()) {
            ImageView view = (ImageView) itemViews.get(index);
            showBitmap(view, bitmap);
        }
    }

    public void bind(int position, boolean isTimeSensitive, Map bitmaps, ThemeGroup theme) {
        albumNameView.setText(theme.name);
        albumNameView.setTextColor(theme.getColor2(getContext()));
        albumDescView.setText(theme.description);

        Resources res = getContext().getResources();
        if (isTimeSensitive) {
            // The card at position 0 shows the "latest collections" label instead of its date.
            if (position == 0) {
                publishTimeView.setText(res.getString(R.string.theme_latest_collections));
            } else {
                publishTimeView.setText(theme.getFormattedDate(getContext()));
            }

            publishTimeView.setVisibility(View.VISIBLE);
        } else {
            publishTimeView.setVisibility(View.GONE);
        }

        int count = theme.wallpapers.size();
        // Extra tiles are removed from the end, e.g. five tiles for three wallpapers removes
        // indices 4 then 3. This keeps the lower indices aligned with the wallpapers.
        if (count < itemViews.size()) {
            for (int i = itemViews.size() - 1; i >= count; --i) {
                ImageView view = (ImageView) itemViews.remove(i);

                bodyView.removeView(view);
            }
        } else {
            // Inflating with bodyView as parent but not attached gives the tile layout params from
            // the grid, and addView then appends it after the existing tiles.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = itemViews.size(); i < count; ++i) {
                ImageView view = (ImageView)
                        inflater.inflate(R.layout.theme_online_wallpaper_list_item, bodyView, false);
                itemViews.add(view);

                bodyView.addView(view);
            }
        }

        // Each tile carries wallpaper i as its tag.
        for (int i = 0; i < count; ++i) {
            ImageView view = (ImageView) itemViews.get(i);

            view.setTag(theme.wallpapers.get(i));
        }

        for (int i = 0; i < count; ++i) {
            ImageView view = (ImageView) itemViews.get(i);

            String key = String.valueOf(i);
            Bitmap bitmap = null;
            if (bitmaps != null) {
                bitmap = (Bitmap) bitmaps.get(key);
            }
            // bitmap is null when the map is null or has no entry for this index;
            // BitmapUtils.isUsable decides the rest, and anything rejected falls back to the
            // placeholder.
            if (bitmaps != null && BitmapUtils.isUsable(bitmap)) {
                showBitmap(view, bitmap);
            } else {
                showPlaceholder(view);
            }
        }

        setVisibility(View.VISIBLE);
    }

    /**
     * If expandable, we may hide publish time info.
     */
    public boolean isExpandable() {
        return expandable;
    }

    public int getContentTop() {
        // Returns the top edge moved up by the bottom padding, e.g. top 400 and padding 16 give
        // 384.
        return getTop() - getPaddingBottom();
    }

    public void hidePublishTime() {
        if (expandable) {
            // INVISIBLE keeps the line's space, so hiding the time does not shift the card's
            // contents.
            publishTimeView.setVisibility(View.INVISIBLE);
        }
    }

    public void showPublishTime() {
        if (expandable) {
            publishTimeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        albumNameView = (TextView) findViewById(R.id.album_name);
        albumDescView = (TextView) findViewById(R.id.album_desc);
        publishTimeView = (TextView) findViewById(R.id.publish_time);
        bodyView = (BodyView) findViewById(R.id.body_view);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The listener reaches only tiles that exist now; tiles a later bind inflates do not
        // receive it.
        Iterator iter = itemViews.iterator();
        while (iter.hasNext()) {
            ImageView view = (ImageView) iter.next();
            view.setOnClickListener(l);
        }
    }

    /**
     * Two-column grid that sizes every child to an equal column width with a gap of 2dp around and
     * between cells.
     */
    static class BodyView extends ViewGroup {

        private int columns = 2;
        private int gap;
        private int itemWidth;

        public BodyView(Context context) {
            super(context);
        }

        public BodyView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();

            // gap is set only here, so a BodyView built in code without inflation keeps a gap of
            // 0.
            gap = DensityUtils.dpToPx(getContext(), 2.0f);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Children are placed row by row starting at (gap, gap). With width w, height h and
            // gap g, child 0 goes to (g, g), child 1 to (2g + w, g) and child 2 wraps to (g, 2g +
            // h).
            int x = gap;
            int y = gap;

            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = getChildAt(i);

                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                child.layout(x, y, x + w, y + h);

                if ((i + 1) % columns == 0) {
                    x = gap;
                    y += gap + h;
                } else {
                    x += gap + w;
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Column width leaves a gap on both outer edges and between columns: a width of 1000
            // with gap 4 gives (1000 - 12) / 2 = 494.
            itemWidth = (int) ((1.0f * width - (columns + 1) * gap) / columns);

            int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
            // Height is left unspecified so each tile chooses its own height from its content.
            int childHeightSpec = MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                    MeasureSpec.UNSPECIFIED);
            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = getChildAt(i);

                child.measure(childWidthSpec, childHeightSpec);
            }

            // Every row is assumed to be as tall as the first child.
            int childHeight = count > 0 ? getChildAt(0).getMeasuredHeight() : 0;
            // (count + 1) / columns rounds the row count up for two columns: three tiles give 2
            // rows and a height of 3 gaps plus 2 child heights, while zero tiles give just one
            // gap.
            int height = gap * ((count + 1) / columns + 1) + childHeight * ((count + 1) / columns);

            setMeasuredDimension(width, height);
        }

    }

}
