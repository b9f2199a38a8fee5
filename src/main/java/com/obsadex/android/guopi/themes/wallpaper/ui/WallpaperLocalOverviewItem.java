/*
 * Shows one local wallpaper tile: an image plus an "in use" marker. onFinishInflate looks up both
 * child views, so reset and update only work on an instance inflated from a layout that has them.
 * reset blanks and hides the tile. update shows the bitmap cropped to fill, or a centred
 * placeholder when the bitmap is null, and shows the marker only for a selected theme.
 */
package com.obsadex.android.guopi.themes.wallpaper.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obsadex.android.guopi.themes.wallpaper.base.Theme;
import com.obsadex.guopi.R;

public class WallpaperLocalOverviewItem extends FrameLayout {

    private View inUsingView;
    private ImageView imageView;

    public WallpaperLocalOverviewItem(Context context) {
        super(context);
    }

    public WallpaperLocalOverviewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The placeholder is centred inside at its own size instead of being cropped like a real
     * bitmap.
     */
    private void showPlaceholder() {
        imageView.setImageDrawable(
                getContext().getResources().getDrawable(R.drawable.picture_placeholder));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * setVisibility is called only when the value differs, so repeated reset or update calls on an
     * unchanged tile make no visibility change.
     */
    private void setVisibilityIfChanged(View aView, int aVisibility) {
        if (aView.getVisibility() != aVisibility) {
            aView.setVisibility(aVisibility);
        }
    }

    public void reset(int position) {
        inUsingView.setVisibility(View.GONE);
        // Clearing the drawable removes the previous bitmap from the view before the tile is
        // reused.
        imageView.setImageDrawable(null);

        // INVISIBLE rather than GONE keeps the tile's space, so the surrounding layout does not
        // shift while it is blank.
        setVisibilityIfChanged(this, View.INVISIBLE);
    }

    public void update(int position, Bitmap bitmap, Theme theme) {
        if (theme.isSelected()) {
            inUsingView.setVisibility(View.VISIBLE);
        } else {
            inUsingView.setVisibility(View.GONE);
        }

        if (bitmap == null) {
            showPlaceholder();
        } else {
            showBitmap(bitmap);
        }

        setVisibilityIfChanged(this, View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = (ImageView) findViewById(R.id.image);
        inUsingView = findViewById(R.id.in_using);
    }

}
