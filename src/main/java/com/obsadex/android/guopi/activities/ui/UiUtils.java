package com.obsadex.android.guopi.activities.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

/**
 * Small helpers of the launcher's own screens.
 */
public class UiUtils {

	/**
	 * Converts dp to whole pixels, rounded.
	 */
	public static int dpToPx(Context context, float dp) {
		// Example: 10 dp at density 1.5 gives 15 px, and 1 dp at density 0.75 rounds to 1.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * True when the system resolves the HOME intent to this package.
	 */
	public static boolean isDefaultLauncher(Context context) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// With no default launcher set, this resolves to the system chooser, whose package is not
		// this one, so the result is false.
		ResolveInfo info = context.getPackageManager().resolveActivity(home, 0);
		return info != null && info.activityInfo != null
				&& context.getPackageName().equals(info.activityInfo.packageName);
	}
}
