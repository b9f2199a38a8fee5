/*
 * Mutable set of settings for building a dialog: texts, button and item listeners, icon, custom
 * view layout and padding, list adapter and cancel behavior. Only the context and its layout
 * inflater are fixed at construction.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.ListAdapter;

public class DialogParams {

    public CharSequence title;

    public CharSequence message;

    public CharSequence negativeText;

    public CharSequence positiveText;

    public android.content.DialogInterface.OnClickListener positiveListener;

    public android.content.DialogInterface.OnClickListener negativeListener;

    public android.content.DialogInterface.OnClickListener itemsListener;

    public int iconId;

    public boolean cancelable;

    public int iconAttrId;

    public int viewLayoutId;

    public int viewPaddingLeft;

    public int viewPaddingTop;

    public int viewPaddingBottom;

    public final Context context;

    public final LayoutInflater inflater;

    public boolean checkable;

    public ListAdapter adapter;

    public android.content.DialogInterface.OnClickListener neutralListener;

    public CharSequence neutralText;

    public DialogInterface.OnCancelListener cancelListener;

    public DialogInterface.OnKeyListener keyListener;

    public boolean recycleOnDismiss;

    public DialogParams(Context context1) {
        // -1 is the default icon id; dialogs start cancelable and with recycleOnDismiss set, and
        // the layout, padding and attribute ids start at 0.
        iconId = -1;
        cancelable = true;
        iconAttrId = 0;
        viewLayoutId = 0;
        viewPaddingLeft = 0;
        viewPaddingTop = 0;
        viewPaddingBottom = 0;
        checkable = false;
        context = context1;
        recycleOnDismiss = true;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }
}
