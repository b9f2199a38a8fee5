/*
 * Builds and launches the platform uninstall screen for a package. A toast is shown instead when
 * the package isn't installed or is a system app.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obsadex.guopi.R;

public class AppUninstaller {

    public static void startUninstall(Context context, String packageName) {
        Intent intent = createUninstallIntent(context, packageName);
        // A null intent means a toast has already been shown, so nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static Intent createUninstallIntent(Context context, String packageName) {
        Intent uninstallIntent = null;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo packageInfo;
        try {
            packageInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.show(context, R.string.theme_pkg_not_found_msg);
            return uninstallIntent;
        }
        if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            ToastUtils.show(context, R.string.theme_system_pkg_uninstall_msg);
        } else {
            uninstallIntent = new Intent();
            uninstallIntent.setAction(Intent.ACTION_DELETE);
            // ACTION_DELETE with a package: URI opens the platform's uninstall confirmation.
            uninstallIntent.setData(Uri.parse("package:" + packageName));
        }
        return uninstallIntent;
    }
}
