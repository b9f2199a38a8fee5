/*
 * Handler, bound to the thread that creates the preview page, for the results of that page's apply
 * task. Each message is matched against the page's own success and failure codes. A match shows a
 * toast, updates the apply button, dismisses and clears the applyTask dialog and calls the page's
 * hook; any other message is ignored.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.os.Handler;
import android.os.Message;

import com.obsadex.android.guopi.themes.wallpaper.base.DialogUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.ToastUtils;
import com.obsadex.guopi.R;

class PreviewHandler extends Handler
{

    @Override
    public void handleMessage(Message msg)
    {
        if(msg.what == page.getApplySuccessCode())
        {
            ToastUtils.show(page, R.string.theme_set_wallpaper_success);
            page.refreshApplyButton(false);
            DialogUtils.dismissDialogSafely(page.applyTask, page);
            page.applyTask = null;
            page.onApplySuccess();
        } else
        if(msg.what == page.getApplyFailCode())
        {
            ToastUtils.show(page, R.string.theme_set_wallpaper_fail);
            // Failure re-enables the apply button so the user can retry, while success leaves it
            // disabled.
            page.refreshApplyButton(true);
            DialogUtils.dismissDialogSafely(page.applyTask, page);
            page.applyTask = null;
            page.onApplyFailure();
        }
    }

    final WallpaperPreviewBase page;

    PreviewHandler(WallpaperPreviewBase wallpaperpreviewbase)
    {
        super();
        this.page = wallpaperpreviewbase;
    }
}
