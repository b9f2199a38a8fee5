/*
 * Callback fired when background extraction finishes for an item.
 */
package com.obsadex.android.guopi.catalogue;

public interface IconListener
{
    
    public abstract void onIconChanged();
}
