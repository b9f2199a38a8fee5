/*
 * Parcelable creator that rebuilds ZipTheme objects from a parcel and allocates ZipTheme arrays.
 * The untyped interface methods delegate to the typed helpers.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.os.Parcel;
import android.os.Parcelable;

class ItemParcelCreator implements Parcelable.Creator {
   
	public ZipTheme createItem(Parcel source) {
        return new ZipTheme(source);
    }

   
    public ZipTheme[] newItemArray(int size) {
        return new ZipTheme[size];
    }

   
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createItem(parcel);
    }

   
    @Override
    public Object[] newArray(int size) {
        return newItemArray(size);
    }
}
