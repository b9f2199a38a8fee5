/*
 * Builds the app's themed alert dialogs. Setters record the title, message, list adapter, buttons
 * and listeners in a DialogParams and return the builder for chaining. create then builds a
 * ThemeAlertDialog and fills it through onBuilt. Nothing is inflated until create or show runs, so
 * all setters must be called before that. A later call to the same setter replaces the earlier
 * value. Subclasses can supply their own params through createParams.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obsadex.guopi.R;

public class DialogBuilder {
    protected final DialogParams params;
    private int themeResId = 0;
    private int styleResId = 0;
    
    public DialogBuilder(Context context) {
        // createParams is called from the constructor, so an override runs before the subclass's
        // own field initialisers.
        this.params = createParams(context);
    }

    protected DialogParams createParams(Context context) {
        return new DialogParams(context);
    }

    public ThemeAlertDialog create() {
        // Each call builds a new dialog from the current params, so one builder can produce
        // several dialogs.
        ThemeAlertDialog dialog = new ThemeAlertDialog(this.params.context);
        onBuilt(dialog);
        return dialog;
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.params.negativeText = text;
        this.params.negativeListener = listener;
        return this;
    }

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

    public DialogBuilder setTitle(int resId) {
        // The resource is resolved at once with the params context, not when the dialog is built.
        this.params.title = this.params.context.getText(resId);
        return this;
    }

    /**
     * With an adapter set, onBuilt shows the list; without one, the list view is hidden.
     */
    public DialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        this.params.adapter = adapter;
        this.params.itemsListener = listener;
        return this;
    }

    /**
     * Applies the stored params to the dialog: title, message, item list and buttons in the
     * theme_alert_dialog layout, and the cancel and key handling. A button or item tap calls its
     * listener with the button code or item position and then closes the dialog. Subclasses can
     * override this to build the dialog differently.
     */
    protected void onBuilt(ThemeAlertDialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is inflated without a parent; setContentView below attaches it to the dialog
        // window.
        View content = this.params.inflater.inflate(R.layout.theme_alert_dialog, null);
        TextView title = (TextView) content.findViewById(R.id.alert_title);
        title.setText(this.params.title);
        // Only a null title or message hides its view; an empty string keeps the view visible.
        title.setVisibility(this.params.title != null ? View.VISIBLE : View.GONE);
        TextView message = (TextView) content.findViewById(R.id.alert_message);
        message.setText(this.params.message);
        message.setVisibility(this.params.message != null ? View.VISIBLE : View.GONE);
        ListView list = (ListView) content.findViewById(R.id.alert_list);
        if (this.params.adapter != null) {
            list.setAdapter(this.params.adapter);
            // List taps go through a DialogClickListener built with code 0 and the items listener.
            list.setOnItemClickListener(new DialogClickListener(dialog, 0, this.params.itemsListener));
        } else {
            list.setVisibility(View.GONE);
        }
        // The positive, negative and neutral buttons are bound the same way, each with its own
        // button code.
        bindButton(dialog, content.findViewById(R.id.alert_button_positive), this.params.positiveText,
                DialogInterface.BUTTON_POSITIVE, this.params.positiveListener);
        bindButton(dialog, content.findViewById(R.id.alert_button_negative), this.params.negativeText,
                DialogInterface.BUTTON_NEGATIVE, this.params.negativeListener);
        bindButton(dialog, content.findViewById(R.id.alert_button_neutral), this.params.neutralText,
                DialogInterface.BUTTON_NEUTRAL, this.params.neutralListener);
        dialog.setContentView(content);
        dialog.setCancelable(this.params.cancelable);
        dialog.setOnCancelListener(this.params.cancelListener);
        dialog.setOnKeyListener(this.params.keyListener);
    }

    private void bindButton(ThemeAlertDialog dialog, View button, CharSequence text, int which,
            DialogInterface.OnClickListener listener) {
        // A null label hides the button and attaches no click handler; any non-null label, even an
        // empty one, shows it.
        if (text == null) {
            button.setVisibility(View.GONE);
        } else {
            ((TextView) button).setText(text);
            // The cast requires each button id in the layout to be a TextView or a subclass of it.
            button.setOnClickListener(new DialogClickListener(dialog, which, listener));
        }
    }

    public ThemeAlertDialog show() {
        // Builds a fresh dialog through create and shows it at once; the caller keeps it in order
        // to dismiss it later.
        ThemeAlertDialog d = create();
        d.show();
        return d;
    }
}
