/*
 * Contract for the application object to supply a typeface and the theme Resources; ActivityUtils
 * looks it up there.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

public interface ResourceProvider {

    Typeface getTypeface(Context context);

    Resources getThemeResources();

}
