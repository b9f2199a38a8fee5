/*
 * Abstract full-screen wallpaper preview activity that acts as the page adapter for its
 * GalleryView: getPosition gives the page count and bindView fills each page from the wallpapers
 * list. Subclasses fill that list in loadWallpapers and supply thumbnails, preview loading, the
 * apply action and the success and failure codes. Tapping the apply button runs ApplyWallpaperTask
 * with the page's handler, and PreviewHandler updates the button and dialog when a matching code
 * arrives. Touches are swallowed from construction until onStart, and double taps on the gallery
 * go through the gesture detector to DoubleTapListener.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsadex.android.guopi.themes.SkinActivity;
import com.obsadex.android.guopi.themes.wallpaper.base.ApplyWallpaperTask;
import com.obsadex.android.guopi.themes.wallpaper.base.BitmapUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.CircularProgressDrawable;
import com.obsadex.android.guopi.themes.wallpaper.base.CollectionUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.DialogButton;
import com.obsadex.android.guopi.themes.wallpaper.base.DialogHelper;
import com.obsadex.android.guopi.themes.wallpaper.base.DialogListener;
import com.obsadex.android.guopi.themes.wallpaper.base.ItemViewCallback;
import com.obsadex.android.guopi.themes.wallpaper.base.MessageUtil;
import com.obsadex.android.guopi.themes.wallpaper.base.ProgressAlertDialog;
import com.obsadex.android.guopi.themes.wallpaper.base.ProgressIndicator;
import com.obsadex.android.guopi.themes.wallpaper.base.ProgressListener;
import com.obsadex.android.guopi.themes.wallpaper.base.SoftBitmapCache;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperSource;
import com.obsadex.android.guopi.themes.wallpaper.base.WindowUtils;
import com.obsadex.android.guopi.themes.wallpaper.component.GalleryImageView;
import com.obsadex.android.guopi.themes.wallpaper.component.GalleryView;
import com.obsadex.android.guopi.themes.wallpaper.component.WallpaperSlider;
import com.obsadex.guopi.R;

import java.util.List;

public abstract class WallpaperPreviewBase extends SkinActivity implements android.view.View.OnClickListener, android.view.View.OnTouchListener, com.obsadex.android.guopi.themes.wallpaper.base.ItemViewCallback, com.obsadex.android.guopi.themes.wallpaper.base.ProgressListener, com.obsadex.android.guopi.themes.wallpaper.base.DialogListener
{

    /**
     * Must run after setContentView, because it looks up the loading views in the inflated layout.
     */
    private void setupLoadingView()
    {
        loadingHelper = new ProgressIndicator();
        View loadingView = findViewById(R.id.loadingparent);
        ProgressBar loadingImage = (ProgressBar)findViewById(R.id.loadingimg);
        TextView loadingText = (TextView)findViewById(R.id.loadingtextview);
        loadingImage.setIndeterminateDrawable(new CircularProgressDrawable(getApplicationContext()));
        loadingHelper.init(loadingView, loadingImage, loadingText);
    }

    /**
     * Returns the number of wallpapers, not an index, and 0 when the list is null. setPosition,
     * bindView and onStart use it as the upper bound.
     */
    @Override
    public int getPosition()
    {
        return wallpapers != null ? wallpapers.size() : 0;
    }

    @Override
    public void onProgress(float progress)
    {
        mainImage.onProgress(progress);
    }

    @Override
    public void setPosition(int pos)
    {
        // Out-of-range positions are ignored, which leaves currentIndex and the delete button
        // unchanged.
        if(pos >= 0 && pos < getPosition())
        {
            currentIndex = pos;
            onPageSelected(pos);
            // The delete button shows only when a current wallpaper exists and reports
            // isAvailable.
            if(deleteButton != null)
            {
                WallpaperSource wallpaper = getCurrentWallpaper();
                if(wallpaper == null)
                    deleteButton.setVisibility(8);
                else
                    deleteButton.setVisibility(wallpaper.isAvailable() ? 0 : 8);
            }
        }
    }

    @Override
    public void bindView(View view, int position)
    {
        ImageView item = (ImageView)view;
        // Positions before the first page or past the last one are cleared and reported through
        // onPageUnbound, which does nothing unless overridden.
        if(position < 0)
        {
            item.setImageBitmap(null);
            onPageUnbound(position);
        } else
        if(position >= getPosition())
        {
            item.setImageBitmap(null);
            onPageUnbound(position);
        } else
        {
            // Signed distance from the shown page. Example: position 4 with page 5 current gives
            // -1.
            int distance = position - gallery.getCurrentPage();
            Bitmap bitmap = loadThumbnail((WallpaperSource)wallpapers.get(position));
            // A usable cached thumbnail is shown at once. Otherwise the view is cleared first, so
            // the previous bitmap does not stay visible, and the subclass loads the preview.
            if(BitmapUtils.isUsable(bitmap))
            {
                item.setImageBitmap(bitmap);
            } else
            {
                item.setImageBitmap(null);
                loadPreviewImage(item, (WallpaperSource)wallpapers.get(position), position, distance);
            }
        }
    }

    protected abstract void loadPreviewImage(ImageView imageview, WallpaperSource wallpapersource, int i, int j);

    /**
     * Disables the apply button before the task starts, so it cannot be pressed again while the
     * task runs; PreviewHandler updates it when the result arrives.
     */
    protected void applyWallpaper(WallpaperSource wallpaper)
    {
        refreshApplyButton(false);
        (new ApplyWallpaperTask(this, this, handler)).execute(new WallpaperSource[] {
            wallpaper
        });
    }

    protected void refreshApplyButton(boolean isEnabled)
    {
        // Uses the gallery's current page rather than the currentIndex field.
        int currentIndex = gallery.getCurrentPage();
        refreshApplyButtonAt(isEnabled, currentIndex);
    }

    protected void refreshApplyButtonAt(boolean isEnabled, int currentIndex)
    {
        // Does nothing for an empty list. Otherwise the index must lie within the list.
        if(!CollectionUtils.isEmpty(wallpapers))
        {
            WallpaperSource wallpaper = (WallpaperSource)wallpapers.get(currentIndex);
            // An already selected wallpaper shows the already-set text and stays disabled.
            // Otherwise the applying text is shown, and isEnabled alone decides whether the button
            // can be pressed.
            if(wallpaper.isSelected())
            {
                okButton.setText(R.string.already_set_wallpaper);
                okButton.setEnabled(false);
            } else
            if(!isEnabled)
            {
                okButton.setText(R.string.theme_applying_wallpaper_title);
                okButton.setEnabled(false);
            } else
            {
                okButton.setText(R.string.theme_applying_wallpaper_title);
                okButton.setEnabled(true);
            }
        }
    }

    public abstract boolean performApply(WallpaperSource wallpapersource, Activity activity, Handler handler);

    protected abstract Bitmap loadThumbnail(WallpaperSource wallpapersource);

    /**
     * From onStart2 until onComplete the side images are hidden while the main image receives the
     * progress.
     */
    @Override
    public void onStart2()
    {
        mainImage.onStart2();
        leftImage.setVisibility(8);
        rightImage.setVisibility(8);
    }

    protected void onPageUnbound(int currentIndex)
    {
    }

    @Override
    public void onComplete()
    {
        mainImage.onComplete();
        leftImage.setVisibility(0);
        rightImage.setVisibility(0);
    }

    protected abstract void onPageSelected(int i);

    protected void onPreInit()
    {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Returning true marks every event as handled, so no view receives touches while
        // touchBlocked is set.
        if(touchBlocked)
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }

    protected abstract void loadWallpapers();

    protected void exitPage()
    {
        // Any exception from the default back handling is swallowed, so leaving the page cannot
        // crash it.
        try
        {
            super.onBackPressed();
        }
        catch(Exception exception) { }
    }

    protected abstract boolean needsPermission();

    protected boolean isSliderEnabled()
    {
        return true;
    }

    protected abstract int getApplySuccessCode();

    protected abstract void onApplySuccess();

    protected abstract int getApplyFailCode();

    protected abstract void onApplyFailure();

    protected WallpaperSource getCurrentWallpaper()
    {
        // Null when currentIndex lies outside the list; the list itself must not be null.
        return currentIndex < 0 || currentIndex >= wallpapers.size() ? null : (WallpaperSource)wallpapers.get(currentIndex);
    }

    protected void shareWallpaper()
    {
        DialogHelper.showDialog(this, R.string.global_share_method, new ShareCallback(this), null, this, MessageUtil.getShareOptions(), new DialogButton[0]);
    }

    protected void onDeleteClicked()
    {
    }

    @Override
    public void onBackPressed()
    {
        exitPage();
    }

    @Override
    public void onClick(View view)
    {
        // The delete button is matched by reference before the id checks.
        if(deleteButton == view)
        {
            onDeleteClicked();
            return;
        }
        int id = view.getId();
        if(id == R.id.title)
        {
            exitPage();
        } else
        if(id == R.id.ok)
        {
            // The index comes from the gallery's current page and is checked against the list; an
            // index out of range does nothing.
            int currentIndex = gallery.getCurrentPage();
            // When the subclass needs a permission that is missing, the permission is requested
            // instead of applying, so the user must tap again after granting it.
            if(currentIndex >= 0 && currentIndex < wallpapers.size())
                if(!needsPermission() || MessageUtil.hasPermission())
                    applyWallpaper((WallpaperSource)wallpapers.get(currentIndex));
                else
                    MessageUtil.requestPermission(this);
        } else
        if(id == R.id.share)
        {
            shareWallpaper();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title window feature must be requested before setContentView; the fullscreen flag
        // hides the status bar.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        WindowUtils.enableHardwareAcceleration(getWindow());
        // Subclasses fill wallpapers here, before the layout exists. finish() only schedules
        // closing, so the rest of onCreate still runs, and getPosition treats a null list as
        // empty.
        loadWallpapers();
        if(wallpapers == null)
            finish();
        onPreInit();
        setContentView(R.layout.theme_wallpaper_preview_page);
        mainImage = (GalleryImageView)findViewById(R.id.image);
        leftImage = (GalleryImageView)findViewById(R.id.image_left);
        rightImage = (GalleryImageView)findViewById(R.id.image_right);
        shareButton = (ImageView)findViewById(R.id.theme_share_btn);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.share).setVisibility(4);
        shareButton.setColorFilter(-1, android.graphics.PorterDuff.Mode.SRC_IN);
        deleteButton = (ImageView)findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        gallery = (GalleryView)findViewById(R.id.scroller);
        TextView message = (TextView)findViewById(R.id.title);
        message.setText((new StringBuilder(String.valueOf(getString(R.string.online_themetype_wallpaper)))).append(getString(R.string.menu_details)).toString());
        message.setOnClickListener(this);
        okButton = (TextView)findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        okButton.setEnabled(true);
        slider = (WallpaperSlider)findViewById(R.id.wallpaper_slider);
        slider.setOnSlideCallback(this);
        // Without a slider, the slider view is hidden and DoubleTapListener ignores double taps.
        if(!isSliderEnabled())
            slider.setVisibility(8);
        setupLoadingView();
        gestureDetector = new GestureDetector(this, gestureListener);
        gallery.setOnTouchListener(this);
        gallery.setAdapter(this);
        // Opens on currentIndex, which is 0 unless it was set before this line.
        gallery.setSelection(currentIndex);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        recycler.recycleAndClear();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        touchBlocked = false;
        stopped = false;
        int size = getPosition();
        int center = gallery.getCurrentPage();
        // An empty list closes the page. Otherwise a current page past the end is clamped to the
        // last one: for example, 3 wallpapers with page 5 current selects page 2.
        if(size == 0)
            finish();
        else
        {
            if(size <= gallery.getCurrentPage())
                center = size - 1;
            gallery.setSelection(center);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        stopped = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Gallery touches go to the gesture detector; returning true, as for a handled double tap,
        // keeps the event from the gallery's own handling.
        return gestureDetector.onTouchEvent(event);
    }

    protected ImageView shareButton;
    protected ImageView deleteButton;
    protected GalleryImageView mainImage;
    protected String wallpaperName;
    protected String wallpaperId;
    protected GalleryView gallery;
    protected WallpaperSlider slider;
    protected int prevIndex;
    protected int currentIndex;
    protected int nextIndex;
    protected int pageSize;
    protected boolean touchBlocked;
    protected ProgressIndicator loadingHelper;
    protected GestureDetector gestureDetector;
    protected GalleryImageView leftImage;
    protected GalleryImageView rightImage;
    protected TextView okButton;
    protected final SoftBitmapCache recycler = new SoftBitmapCache();
    protected boolean stopped;
    public final Object lock = new Object();
    /**
     * Raw list of WallpaperSource items filled by loadWallpapers; if it is null the page closes.
     */
    public List wallpapers;
    protected Handler handler;
    /**
     * Progress dialog of the running apply, which PreviewHandler dismisses and sets to null when a
     * result arrives.
     */
    public ProgressAlertDialog applyTask;
    private final android.view.GestureDetector.SimpleOnGestureListener gestureListener = new DoubleTapListener(this);

    public WallpaperPreviewBase()
    {
        // Touches stay blocked until onStart, and the handler exists before any apply task can
        // post to it.
        touchBlocked = true;
        handler = new PreviewHandler(this);
    }

}
