package com.obsadex.android.guopi.themes.wallpaper.base;

import android.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A Dialog built with a fixed alert theme, with setters matching AlertDialog.
 */
public class ThemeAlertDialog extends Dialog implements DialogInterface {

    /**
     * Creates a dialog with the default alert theme.
     *
     * @param context
     *            the parent context
     */
    protected ThemeAlertDialog(Context context) {
        this(context, getDefaultThemeId());
    }

    /**
     * Creates a dialog with the specified theme.
     *
     * @param context
     *            the parent context
     * @param theme
     *            the resource ID of the theme against which to inflate this
     *            dialog
     */
    protected ThemeAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    private static int getDefaultThemeId() {
        // lookupResource always returns null, so the hard-coded theme id below is always the one
        // used.
        Integer themeResId = (Integer) lookupResource(null, R.style.class,
                "Theme_Dialog_Alert");
        return themeResId != null ? themeResId : 16974569;
    }
    
    private static Object lookupResource(Object target, Class resourceClass,
            String name) {
        return null;
    }
    
    /**
     * The message is ignored; nothing is shown.
     */
    public void setMessage(CharSequence message){
    	
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}
}
