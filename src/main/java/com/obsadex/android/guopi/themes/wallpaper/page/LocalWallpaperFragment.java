/*
 * Local wallpaper page that lists the wallpapers loaded by Theme.loadAll under a header holding a
 * gallery entry and a live-wallpaper entry. Each clickable view carries its item as a tag, and
 * onClick routes by that tag's type to a system wallpaper picker, the live wallpaper chooser or
 * WallpaperLocalPreviewActivity. Pickers start with request code 2 after recording the active live
 * wallpaper's package; previews start with request code 1. onActivityResult uses that package to
 * decide what to apply, and onResume reloads or refreshes from flags set in the meantime.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.app.WallpaperInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obsadex.android.guopi.themes.TextView;
import com.obsadex.android.guopi.themes.base.page.ListPageFragment;
import com.obsadex.android.guopi.themes.wallpaper.base.CustomWallpaper;
import com.obsadex.android.guopi.themes.wallpaper.base.DensityUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.DialogBuilder;
import com.obsadex.android.guopi.themes.wallpaper.base.LiveWallpaper;
import com.obsadex.android.guopi.themes.wallpaper.base.MessageUtil;
import com.obsadex.android.guopi.themes.wallpaper.base.Theme;
import com.obsadex.android.guopi.themes.wallpaper.base.ToastUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperGridAdapter;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperMenuAdapter;
import com.obsadex.android.guopi.themes.wallpaper.base.WallpaperUtils;
import com.obsadex.guopi.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class LocalWallpaperFragment extends ListPageFragment
    implements android.view.View.OnClickListener
{

    /**
     * Creates the receiver and its filter only once, so repeat calls reuse them. The filter covers
     * a download-done action, the system WALLPAPER_CHANGED broadcast and an apply action.
     */
    private void registerChangeReceiver()
    {
        if(changeReceiver == null)
            changeReceiver = new WallpaperChangeReceiver(this);
        if(changeFilter == null)
        {
            changeFilter = new IntentFilter("wallpaper_download_done");
            changeFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
            changeFilter.addAction("action_wallpaper_apply");
        }
        // Any exception from registration is swallowed, which leaves the page without broadcast
        // updates.
        try
        {
            activity.registerReceiver(changeReceiver, changeFilter);
        }
        catch(Exception exception) { }
    }

    private void unregisterChangeReceiver()
    {
        if(changeReceiver != null)
            activity.unregisterReceiver(changeReceiver);
    }

    /**
     * Shows each in-use badge only when its item reports isSelected. A badge stays null, and is
     * skipped, until createHeader has bound the header.
     */
    private void updateInUseBadges()
    {
        if(galleryInUse != null)
            if(!galleryItem.isSelected())
                galleryInUse.setVisibility(8);
            else
                galleryInUse.setVisibility(0);
        if(liveInUse != null)
            if(!liveItem.isSelected())
                liveInUse.setVisibility(8);
            else
                liveInUse.setVisibility(0);
    }

    /**
     * True only when a live wallpaper is active and its package differs from previousPackage, or
     * previousPackage is null. Example: with previousPackage "a" and an active live wallpaper from
     * "b" the result is true. The same package, or a static wallpaper where getWallpaperInfo is
     * null, gives false.
     */
    private boolean isWallpaperChanged()
    {
        WallpaperInfo wallpaperInfo = WallpaperUtils.getWallpaperManager(activity).getWallpaperInfo();
        boolean isLive = wallpaperInfo != null;
        if(!isLive)
            return false;
        return previousPackage == null || !previousPackage.equals(wallpaperInfo.getPackageName()) ? isLive : false;
    }

    /**
     * Common launch path for wallpaper pickers. It clears the pending flag, records the current
     * live wallpaper's package (null for a static one) for isWallpaperChanged, then starts the
     * intent with request code 2.
     */
    private void launchForResult(Intent intent)
    {
        try
        {
            wallpaperChangePending = false;
            WallpaperInfo info = WallpaperUtils.getWallpaperManager(activity).getWallpaperInfo();
            previousPackage = info != null ? info.getPackageName() : null;
            activity.startActivityForResult(intent, 2);
        }
        catch(RuntimeException exception)
        {
            ToastUtils.show(activity, R.string.activity_not_found, 0);
            Log.e("Launcher.Theme.AbsLocalFragment", (new StringBuilder("Intent can not be started: ")).append(intent).toString(), exception);
        }
    }

    /**
     * Binds the second header cell to the live wallpaper item. The tag lets onClick recognise the
     * cell, and its badge starts hidden until updateInUseBadges runs.
     */
    private void bindLiveItem(View view)
    {
        TextView label = (TextView)view.findViewById(R.id.txt2);
        label.setText(R.string.live_wallpaper);
        label.setCompoundDrawablesWithIntrinsicBounds(liveItem.getIconDrawable(), null, null, null);
        view.setBackgroundDrawable(liveItem.getPlaceholder());
        view.setTag(liveItem);
        view.setOnClickListener(this);
        liveInUse = view.findViewById(R.id.in_using2);
        liveInUse.setVisibility(8);
    }

    // Gives the chooser dialog listener access to the private launcher.
    static void startForResult(LocalWallpaperFragment fragment, Intent intent)
    {
        fragment.launchForResult(intent);
    }

    /**
     * Opens the preview screen on the given id with request code 1. onActivityResult reads that
     * result for the applied and deleted extras.
     */
    private void openPreview(String uuid)
    {
        Intent intent = new Intent(activity, com.obsadex.android.guopi.themes.wallpaper.page.WallpaperLocalPreviewActivity.class);
        intent.putExtra("WallpaperCurrentId", uuid);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Binds the first header cell to the gallery item in the same way, using the txt1 and
     * in_using1 views.
     */
    private void bindGalleryItem(View view)
    {
        TextView label = (TextView)view.findViewById(R.id.txt1);
        label.setText(R.string.gallery_wallpaper);
        label.setCompoundDrawablesWithIntrinsicBounds(galleryItem.getIconDrawable(), null, null, null);
        view.setBackgroundDrawable(galleryItem.getPlaceholder());
        view.setTag(galleryItem);
        view.setOnClickListener(this);
        galleryInUse = view.findViewById(R.id.in_using1);
        galleryInUse.setVisibility(8);
    }

    @Override
    public void loadData()
    {
        super.loadData();
    }

    @Override
    public void notifyDataChanged()
    {
        super.notifyDataChanged();
        // Badges are refreshed after every data change, so they follow the items' current selected
        // state.
        updateInUseBadges();
    }

    @Override
    protected List createData()
    {
        return Theme.loadAll(activity);
    }

    /**
     * Relies on galleryItem and liveItem, which onCreate creates, so the header must be built
     * after onCreate.
     */
    @Override
    protected View createHeader(LayoutInflater inflater)
    {
        LinearLayout outerView = (LinearLayout)inflater.inflate(R.layout.theme_local_wallpaper_list_header, null);
        bindGalleryItem(outerView.findViewById(R.id.container1));
        bindLiveItem(outerView.findViewById(R.id.container2));
        return outerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // listView exists only after the superclass builds the view, so the padding is applied
        // afterwards: 9.34dp horizontally, 5.34dp vertically and 5dp between rows.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int v = DensityUtils.dpToPx(activity, 5.34F);
        int h = DensityUtils.dpToPx(activity, 9.34F);
        listView.setPadding(h, v, h, v);
        listView.setDividerHeight(DensityUtils.dpToPx(activity, 5F));
        return view;
    }

    @Override
    protected WallpaperGridAdapter createAdapter(Context context)
    {
        return new LocalWallpaperAdapter(this, context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Preview result: an applied wallpaper finishes the host activity, and a deletion sets
        // galleryDeleted so onResume reloads the list. A null data intent changes nothing.
        if(requestCode == 1)
        {
            if(data != null)
            {
                if(data.getBooleanExtra("wallpaper_applied", false))
                {
                    activity.finish();
                    MessageUtil.sendMessage(activity, Integer.valueOf(6));
                } else
                if(data.getBooleanExtra("wallpaper_deleted", false))
                    galleryDeleted = true;
            }
        } else
        if(requestCode == 2)
        {
            // The live item is applied only on a real package change; otherwise the gallery item
            // is applied on this path.
            if(wallpaperChangePending || isWallpaperChanged())
            {
                // isWallpaperChanged is asked again here because the first test may have passed on
                // wallpaperChangePending alone.
                ToastUtils.show(activity, R.string.theme_set_wallpaper_success);
                boolean liveChanged = isWallpaperChanged();
                // The live item is applied before the activity finishes; the gallery item is
                // applied only after the finish call and the message.
                if(liveChanged)
                    liveItem.apply();
                activity.finish();
                MessageUtil.sendMessage(activity, Integer.valueOf(6));
                if(!liveChanged)
                    galleryItem.apply();
            } else
            {
                // When no change is detected, only the list and badges are refreshed and the page
                // stays open.
                notifyDataChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        galleryItem = new CustomWallpaper(activity);
        liveItem = new LiveWallpaper(activity);
        registerChangeReceiver();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterChangeReceiver();
    }

    @Override
    public void onClick(View view)
    {
        Object tag = view.getTag();
        if(tag instanceof CustomWallpaper)
        {
            // Gallery entry: collects the packages of every activity that can pick an image
            // through GET_CONTENT.
            Intent picker = new Intent("android.intent.action.GET_CONTENT");
            picker.setType("image/*");
            PackageManager pm = activity.getPackageManager();
            List pickers = pm.queryIntentActivities(picker, 1);
            HashSet pickPkgs = new HashSet();
            ResolveInfo aPick;
            for(Iterator iterator = pickers.iterator(); iterator.hasNext(); pickPkgs.add(aPick.activityInfo.applicationInfo.packageName))
                aPick = (ResolveInfo)iterator.next();

            // Keeps only the SET_WALLPAPER handlers whose package also appears among the image
            // pickers. Example: wallpaper handlers from packages A, B and C with pickers from B, C
            // and D leave B and C, which opens the chooser dialog.
            List wallpapers = pm.queryIntentActivities(new Intent("android.intent.action.SET_WALLPAPER"), 1);
            ResolveInfo aWallpaper;
            for(Iterator iterator1 = wallpapers.iterator(); iterator1.hasNext();)
            {
                aWallpaper = (ResolveInfo)iterator1.next();
                if(!pickPkgs.contains(aWallpaper.activityInfo.applicationInfo.packageName))
                    iterator1.remove();
            }

            // Two or more matches are shown, sorted by display name, in a custom dialog whose
            // ChooserClickListener launches the chosen component.
            if(wallpapers.size() > 1)
            {
                Collections.sort(wallpapers, new android.content.pm.ResolveInfo.DisplayNameComparator(pm));
                DialogBuilder chooser = new DialogBuilder(activity);
                chooser.setTitle(R.string.chooser_wallpaper);
                WallpaperMenuAdapter chooserAdapter = new WallpaperMenuAdapter(activity, wallpapers);
                chooser.setAdapter(chooserAdapter, new ChooserClickListener(this, chooserAdapter));
                chooser.show();
                return;
            }
            // Exactly one match is launched directly through an explicit component, with no
            // dialog.
            if(wallpapers.size() == 1)
            {
                Intent setWp = new Intent("android.intent.action.SET_WALLPAPER");
                setWp.setComponent(new ComponentName(((ResolveInfo)wallpapers.get(0)).activityInfo.applicationInfo.packageName, ((ResolveInfo)wallpapers.get(0)).activityInfo.name));
                launchForResult(setWp);
                return;
            }
            // No match falls back to the system chooser over all SET_WALLPAPER handlers.
            launchForResult(Intent.createChooser(new Intent("android.intent.action.SET_WALLPAPER"), getString(R.string.chooser_wallpaper)));
            return;
        }
        if(tag instanceof LiveWallpaper)
        {
            // Live entry: launches the live wallpaper chooser with the same package snapshot and
            // request code 2 as launchForResult, written inline.
            Intent intent2 = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            try
            {
                Intent chooserWp = Intent.createChooser(intent2, getString(R.string.chooser_wallpaper));
                wallpaperChangePending = false;
                WallpaperInfo info = WallpaperUtils.getWallpaperManager(activity).getWallpaperInfo();
                previousPackage = info != null ? info.getPackageName() : null;
                activity.startActivityForResult(chooserWp, 2);
            }
            catch(RuntimeException e)
            {
                ToastUtils.show(activity, R.string.activity_not_found, 0);
                Log.e("Launcher.Theme.AbsLocalFragment", (new StringBuilder("Intent can not be started: ")).append(intent2).toString(), e);
            }
        } else
        if(tag instanceof Theme)
        {
            Theme wallpaper = (Theme)view.getTag();
            // When exists2 reports false, the list is reloaded and a toast is shown instead of the
            // preview. Otherwise the theme's title serves as the preview id.
            if(!wallpaper.exists2())
            {
                reloadData();
                ToastUtils.show(activity, R.string.gallery_not_found_text);
            } else
            {
                openPreview(wallpaper.getTitle());
            }
        } else
        if(tag instanceof String)
        {
            openPreview((String)view.getTag());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // After a deletion, the list is reloaded and both flags are cleared, then execution
        // continues to notifyDataChanged below. With neither flag set, onResume returns without
        // refreshing.
        if(galleryDeleted)
        {
            reloadData();
            galleryDeleted = false;
            needsRefresh = false;
        } else
        if(!needsRefresh)
            return;
        notifyDataChanged();
        needsRefresh = false;
    }

    private View galleryInUse;
    private View liveInUse;
    private CustomWallpaper galleryItem;
    private LiveWallpaper liveItem;
    private IntentFilter changeFilter;
    private BroadcastReceiver changeReceiver;
    /**
     * Package of the live wallpaper that was active when a picker was last launched, or null when
     * the wallpaper was static. isWallpaperChanged reads it.
     */
    private String previousPackage;
    /**
     * Cleared before each picker launch. onActivityResult treats true as a change even when the
     * package check fails.
     */
    private boolean wallpaperChangePending;
    private boolean needsRefresh;
    private boolean galleryDeleted;

    public LocalWallpaperFragment()
    {
        needsRefresh = false;
        galleryDeleted = false;
    }
}
