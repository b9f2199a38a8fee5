/*
 * Presents an installed package theme as a Theme entry whose thumbnail, wallpaper and existence
 * come from a ThemePreview. It counts as selected when the stored current name matches, or when no
 * name is stored and the theme is current; it is available only when it is neither selected nor
 * current. confirmDelete shows a dialog whose positive button, through ConfirmClickListener, calls
 * openPreview, which starts uninstalling the theme by its name.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeWallpaperItem extends Theme {

    private ThemeItem theme;
    private long lastModified;
    private ThemePreview previewSource;

    /**
     * The wallpaper named name of the installed theme; its images come from previewSource.
     */
    protected ThemeWallpaperItem(Context context, String name, ThemeItem theme, ThemePreview previewSource, long lastModified) {
        super(context, name);
        this.theme = theme;
        this.previewSource = previewSource;
        this.lastModified = lastModified;
    }

    /**
     * Collects the Theme of each installed package theme and skips those without one; the list is
     * sized to the installed count.
     */
    public static List listItems(Context context) {
        List list = PackageTheme.listInstalled(context);
        ArrayList arraylist = new ArrayList(list.size());
        java.util.Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ThemeItem themeitem = (ThemeItem) iterator.next();
            Theme theme = themeitem.getTheme();
            if (theme != null)
                arraylist.add(theme);
        } while (true);
        return ((List) (arraylist));
    }

    @Override
    public void confirmDelete(ThemeDeleteCallback themedeletecallback) {
        ConfirmClickListener confirmclicklistener = new ConfirmClickListener(
                this);
        // Both buttons share one listener, which tells them apart by button id; the message is
        // formatted with the theme's title.
        DialogUtils.createDialogWithCancel(
                context,
                context.getString(2131492899),
                context.getString(2131492900,
                        new Object[] { theme.getInfo().title }),
                context.getString(2131492884), confirmclicklistener, context
                        .getString(2131492885), confirmclicklistener);
    }

    @Override
    public boolean exists2() {
        // Existence is judged by the preview source alone.
        return previewSource.isAvailable();
    }

    @Override
    public boolean isAvailable() {
        boolean flag;
        if (!isSelected() && !theme.isCurrent())
            flag = true;
        else
            flag = false;
        return flag;
    }

    @Override
    public boolean isSelected() {
        String s = getCurrentName(context);
        boolean flag;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to theme.isCurrent.
        if (TextUtils.isEmpty(s))
            flag = theme.isCurrent();
        else
            flag = s.equals(themeName);
        return flag;
    }

    @Override
    public Bitmap loadThumbnail() {
        return previewSource.getThumbnail();
    }

    @Override
    public Bitmap loadWallpaper() {
        return previewSource.getWallpaper();
    }

    public void openPreview() {
        AppUninstaller.startUninstall(context, theme.getName());
    }

    @Override
    public long getTimestamp() {
        return lastModified;
    }
}
