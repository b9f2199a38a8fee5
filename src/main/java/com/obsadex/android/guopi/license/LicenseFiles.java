/*
 * Deletes the guopi.license file in the app's files directory; the path is built through the
 * shared FileUtils helpers.
 */
package com.obsadex.android.guopi.license;

import android.content.Context;

import java.io.File;

public class LicenseFiles {

	public static void deleteLicense(Context context) {
		String LicenseFilePath = com.obsadex.android.common.FileUtils
				.getFilesDirPath(context)
				+ File.separator
				+ "guopi.license";
		com.obsadex.android.common.FileUtils.deleteFile(LicenseFilePath);
	}
}
