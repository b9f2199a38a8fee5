/*
 * Feedback form screen: the user types a message, the email field is prefilled from the first
 * Google account, and sending posts the form in the background. initViews wires the title bar,
 * both send buttons and a text watcher on the message, and each edit runs updateSendButton, which
 * allows sending only while the message is non-empty. submitFeedback packs the fields into
 * name-value pairs and hands them to SendFeedbackThread, which calls postFeedback off the main
 * thread. Images returned to onActivityResult become tiles with a delete badge handled by
 * RemoveImageClickListener.
 */
package com.obsadex.android.guopi.menu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsadex.android.guopi.activities.ui.GuopiBaseActivity;
import com.obsadex.android.guopi.activities.ui.Titlebar;
import com.obsadex.android.guopi.activities.ui.UiUtils;
import com.obsadex.guopi.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FeedbackActivity extends GuopiBaseActivity implements TextWatcher, View.OnClickListener {
    private Button sendButton;
    private EditText messageInput;
    private EditText emailInput;
    /**
     * Message 0 clears the sending flag; onDestroy removes any pending message 0 so it cannot run
     * after the screen is gone.
     */
    private Handler handler = new FeedbackHandler(this);
    /**
     * Package-visible so FeedbackHandler can reset it.
     */
    boolean sending;
    private Titlebar titleBar;
    /**
     * Acts as a second send control whose label follows the message state in updateSendButton.
     */
    private Button titleRightButton;

    /**
     * Where the form is posted; a setting so that a run can point it at another host.
     */
    public static String feedbackUrl = "http://launcher-home.example/feedback/ajax/";

    /**
     * Builds a square tile: its side is a third of the screen width after 34dp of margins, the
     * image is 10dp smaller and pushed down 10dp, leaving room for a 20dp delete badge. Example:
     * if 34dp comes to 102px on a 1080px-wide screen, (1080 − 102) / 3 = 326px per tile.
     */
    private void addImage(Uri uri) {
        FrameLayout view = new FrameLayout(this);
        view.setTag(uri);
        int viewsMargin = UiUtils.dpToPx(getApplicationContext(), 34.0f);
        int defaultSideLength = (getResources().getDisplayMetrics().widthPixels - viewsMargin) / 3;
        new LinearLayout.LayoutParams(defaultSideLength, defaultSideLength)
                .rightMargin = UiUtils.dpToPx(getApplicationContext(), 6.0f);
        int ImageViewSideLength = defaultSideLength - UiUtils.dpToPx(getApplicationContext(),
                10.0f);
        android.widget.FrameLayout.LayoutParams imageLayoutParams =
                new android.widget.FrameLayout.LayoutParams(ImageViewSideLength,
                        ImageViewSideLength);
        imageLayoutParams.topMargin = UiUtils.dpToPx(getApplicationContext(), 10.0f);
        int delButtonSideLength = UiUtils.dpToPx(getApplicationContext(), 20.0f);
        android.widget.FrameLayout.LayoutParams delButtonLayoutParams = new android.widget.FrameLayout.LayoutParams
                (delButtonSideLength, delButtonSideLength);
        // Gravity 5 is Gravity.RIGHT, and with no vertical gravity the badge sits in the top right
        // corner over the image.
        delButtonLayoutParams.gravity = 5;

        ImageView imageView = new ImageView(this);
        ImageView deleteImageButton = new ImageView(this);
        deleteImageButton.setImageResource(R.drawable.protection_add);
        deleteImageButton.setBackgroundResource(R.drawable.feedback_del_btn_bg);
        // Rotating the add icon by 45 degrees turns it into a cross for the delete badge.
        deleteImageButton.setRotation(45.0F);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = getThumbnail(uri, ImageViewSideLength, ImageViewSideLength);
        // getThumbnail as written returns null, so the tile falls back to loading the image
        // directly from its URI.
        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageURI(uri);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        view.addView(imageView, imageLayoutParams);
        view.addView(deleteImageButton, delButtonLayoutParams);
        // Each badge holds its own tile, so a click removes exactly that image.
        deleteImageButton.setOnClickListener(new RemoveImageClickListener(this, view));
    }

    /**
     * Called from a tile's delete badge; frees the tile's bitmap, then re-evaluates both send
     * controls.
     */
    void removeImage(FrameLayout view) {
        recycleImage(view);
        updateSendButton();
    }

    /**
     * Expects the image at child index 0, the order addImage adds it in; a null layout, missing
     * view or drawable, or an already recycled bitmap is skipped.
     */
    private void recycleImage(FrameLayout layout) {
        if (layout != null) {
            ImageView view = (ImageView) layout.getChildAt(0);
            if (view != null && view.getDrawable() != null) {
                BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }


    /**
     * Views are looked up before initOptions and prefillEmail use them; send starts disabled
     * because the message starts empty, and only the message field is watched, so prefilling the
     * email does not enable it.
     */
    private void initViews() {
        titleBar = (Titlebar) findViewById(R.id.titlebar);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.feedback_title));
        findViewById(R.id.back).setOnClickListener(this);
        titleRightButton = (Button) findViewById(R.id.title_right_btn);
        titleRightButton.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        messageInput = (EditText) findViewById(R.id.editText_message);
        emailInput = (EditText) findViewById(R.id.editText_email);
        messageInput.addTextChangedListener(this);
        initOptions();
        prefillEmail();
        messageInput.setOnTouchListener(new MessageTouchListener(this));
    }

    private void initOptions() {
    }

    /**
     * Takes the first account of type com.google; with no such account the email field keeps
     * whatever the layout gives it.
     */
    private void prefillEmail() {
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com" +
                ".google");
        String[] emailIds = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            emailIds[i] = accounts[i].name;
        }
        if (emailIds.length > 0) {
            emailInput.setText(emailIds[0]);
        }
    }

    /**
     * Whitespace-only text counts as a message, since isEmpty checks length only.
     */
    private boolean hasMessage() {
        return !TextUtils.isEmpty(messageInput.getText().toString());
    }

    /**
     * Returns null for every input, which sends addImage to its URI fallback.
     */
    public Bitmap getThumbnail(Uri uri, int width, int height) {
        Bitmap bitmap = null;
        return bitmap;
    }

    /**
     * Runs on SendFeedbackThread because the HTTP call blocks. Encodes the pairs as a UTF-8 form
     * body and posts to feedbackUrl; on status 200 the body is read and dropped, and any failure
     * is only printed, so the caller learns nothing either way.
     */
    public void postFeedback(ArrayList msgList) {
        HttpPost httpPostRequest = new HttpPost(feedbackUrl);
        try {
            httpPostRequest.setEntity(new UrlEncodedFormEntity(msgList, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPostRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * A null Editable is ignored; every other edit recomputes both send controls.
     */
    public void afterTextChanged(Editable s) {
        if (s != null) {
            updateSendButton();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The bottom button is enabled and the title button labelled as send only while the message is
     * non-empty; otherwise the first is disabled and the second relabelled. The isEnabled checks
     * skip state changes that are already in place.
     */
    public void updateSendButton() {
        if (hasMessage()) {
            if (!sendButton.isEnabled()) {
                sendButton.setEnabled(true);
            }
            titleRightButton.setText(R.string.feedback_send);
        } else {
            if (sendButton.isEnabled()) {
                sendButton.setEnabled(false);
            }
            titleRightButton.setText(R.string.google_plus);
        }
    }

    /**
     * The empty check guards callers that do not test hasMessage first. The form carries email,
     * comments, blank name and subject, and form_settings_key "default". The success toast appears
     * as soon as the thread starts, not after the server replies.
     */
    public void submitFeedback() {
        if (TextUtils.isEmpty(messageInput.getText().toString())) {
            UiUtils.showToast(this, R.string.feedback_toast_fail);
            return;
        }
        ArrayList messages = new ArrayList();
        messages.add(new BasicNameValuePair("email", emailInput.getText().toString()));
        messages.add(new BasicNameValuePair("comments", messageInput.getText().toString()));
        messages.add(new BasicNameValuePair("name", ""));
        messages.add(new BasicNameValuePair("subject", ""));
        messages.add(new BasicNameValuePair("form_settings_key", "default"));
        // Posting runs on its own thread since network calls are not allowed on the main thread.
        new SendFeedbackThread(this, messages).start();
        UiUtils.showToast(this, R.string.feedback_toast_success);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only request code 11 with a data URI adds an image, and other
        // results are ignored.
        if (resultCode == -1) {
            if (requestCode == 11 && data != null && data.getData() != null) {
                Uri photoUri = data.getData();
                if (photoUri != null) {
                    addImage(photoUri);
                    updateSendButton();
                }
            }
        }
    }

    /**
     * Back closes without sending; the title button sends and closes only when there is a message;
     * the bottom button sends and closes, relying on submitFeedback's empty check. The post keeps
     * running on its thread after the screen closes.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.title_right_btn:
                if (hasMessage()) {
                    submitFeedback();
                    finish();
                    return;
                }
                return;
            case R.id.btn_send:
                submitFeedback();
                finish();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up views in this layout, so it must be set first.
        setContentView(R.layout.feedback_activity);
        initViews();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops pending message 0 so FeedbackHandler does not touch the activity after it is
        // destroyed.
        handler.removeMessages(0);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
