package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

/**
 * Fluent builder that stores dialog settings in params; every setter returns this so calls can be
 * chained.
 */
public class DialogBuilder {
    protected final DialogParams params;
    private int themeResId = 0;
    private int styleResId = 0;
    
    public DialogBuilder(Context context) {
        this.params = createParams(context);
    }

    /**
     * Subclasses can override this to supply their own params type.
     */
    protected DialogParams createParams(Context context) {
        return new DialogParams(context);
    }

    /**
     * Builds a dialog on the params context; onBuilt is where subclasses apply params to it.
     */
    public ThemeAlertDialog create() {
        ThemeAlertDialog dialog = new ThemeAlertDialog(this.params.context);
        onBuilt(dialog);
        return dialog;
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.params.negativeText = text;
        this.params.negativeListener = listener;
        return this;
    }

    /**
     * Each button setter stores its text and listener together, and a later call replaces both.
     */
    public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.params.neutralText = text;
        this.params.neutralListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.params.positiveText = text;
        this.params.positiveListener = listener;
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.params.cancelListener = listener;
        return this;
    }

    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.params.keyListener = listener;
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.params.title = title;
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.params.message = message;
        return this;
    }

    /**
     * Resolves the resource right away with getText, so styled text is kept.
     */
    public DialogBuilder setTitle(int resId) {
        this.params.title = this.params.context.getText(resId);
        return this;
    }

    public DialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        this.params.adapter = adapter;
        this.params.itemsListener = listener;
        return this;
    }

    /**
     * Empty by default, so a plain builder yields a dialog with none of the stored params applied.
     */
    protected void onBuilt(ThemeAlertDialog dialog) {
    }

    /**
     * create() then show(); it returns the dialog so the caller can dismiss it later.
     */
    public ThemeAlertDialog show() {
        ThemeAlertDialog d = create();
        d.show();
        return d;
    }
}
