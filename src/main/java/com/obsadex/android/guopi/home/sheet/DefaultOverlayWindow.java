/*
 * Concrete OverlayWindow that adds nothing and is built from a context alone.
 */
package com.obsadex.android.guopi.home.sheet;

import android.content.Context;

public class DefaultOverlayWindow extends OverlayWindow {
    public DefaultOverlayWindow(Context context)
    {
        super(context);
    }
}
