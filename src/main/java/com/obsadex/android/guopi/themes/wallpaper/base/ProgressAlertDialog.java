/*
 * Progress dialog with a circular drawable and a message line. The views exist only after
 * onCreate, so setMessage stores any text given earlier and onCreate replays it. The cancelable
 * flag and the cancel listener are mirrored into fields. This lets onBackPressed still report a
 * back press on a dialog that cannot be cancelled.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.obsadex.android.guopi.themes.TextView;
import com.obsadex.guopi.R;

public class ProgressAlertDialog extends ThemeAlertDialog {
    private ProgressBar progressBar;
    private boolean indeterminate;
    private CharSequence pendingMessage;
    private boolean cancelable;
    private DialogInterface.OnCancelListener cancelListener;
    private TextView messageView;

    public ProgressAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.alert_dialog_progress);
    }

    /**
     * Any failure of show is swallowed, so the returned dialog may not be on screen. Callers
     * should still dismiss it.
     */
    public static ProgressAlertDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressAlertDialog dialog = new ProgressAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setIndeterminate(indeterminate);
        dialog.setOnKeyListener(new IgnoreKeyListener());
        try {
            dialog.show();
        } catch (Throwable th) {
        }
        return dialog;
    }

    @Override
    public void setMessage(CharSequence message) {
        // progressBar is set in onCreate, so a null value means the views are not found yet and
        // the text waits in pendingMessage.
        if (this.progressBar != null) {
            this.messageView.setText(message);
        } else {
            this.pendingMessage = message;
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dialog.onBackPressed cancels only a cancelable dialog, and that cancel already calls the
        // listener. A non-cancelable dialog stays open here, but its listener is still told of the
        // back press.
        if (!this.cancelable && this.cancelListener != null) {
            this.cancelListener.onCancel(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.messageView = (TextView) getWindow().findViewById(R.id.msg);
        this.progressBar = (ProgressBar) getWindow().findViewById(R.id.progress);
        
        // One drawable instance serves both the determinate and the indeterminate mode.
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(getContext());
        this.progressBar.setProgressDrawable(progressDrawable );
        this.progressBar.setIndeterminateDrawable(progressDrawable);
        
        if (this.pendingMessage != null) {
            setMessage(this.pendingMessage);
        }
        setIndeterminate(this.indeterminate);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        this.cancelListener = listener;
    }
}
