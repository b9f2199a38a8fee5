/*
 * A catalogue entry for a shortcut-creating activity: its intent is ACTION_CREATE_SHORTCUT aimed
 * at its component, it never launches directly, and it is copyable.
 */
package com.obsadex.android.guopi.catalogue;

import android.content.Intent;

import com.obsadex.android.guopi.home.content.IconItem;

public class ShortcutItem2 extends ShortcutItem {
    
    @Override
    public boolean isCopyable() {
        return true;
    }

    @Override
    public IconItem getOrigin() {
        // Each call builds a new custom ShortcutInstance from this entry's title and icon, then
        // registers it as the catalogue's tray listener.
        ShortcutInstance origin = new ShortcutInstance();
        origin.initCustom(getTitle(), icon.getBitmap());
        LaunchableAppCatalogue.peekInstance().setTrayListener(origin);
        return origin;
    }

    @Override
    public Intent getShortcutIntent() {
        return null;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        intent.setComponent(getComponentName());
        return intent;
    }

    @Override
    public boolean canLaunch() {
        return false;
    }
    
    @Override
    public int getDragType() {
        return 702054;
    }

}
