/*
 * Contract for an item that remembers its list position and binds views by type.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.view.View;

public interface ItemViewCallback {
	public abstract void setPosition(int position);
	public abstract void bindView(View view,int viewType);
	public abstract int getPosition();
}
