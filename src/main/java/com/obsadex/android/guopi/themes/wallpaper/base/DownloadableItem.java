/*
 * Builds a downloadable entry from JSON. It reads author, checksum, code, package, file name and
 * byte length on top of the base class fields, then derives a size label from the length.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import org.json.JSONObject;

public abstract class DownloadableItem extends ThemeInfo {

	public String author = "";
	public String checksum = "";
	public String code = "";
	public String pkg = "";
	public String file = "";
	public String sizeText = "";

	public String remark = "";
	public ResourceType storage = null;
	public int length;

	public DownloadableItem(JSONObject json) {
		super(json);
		author = JsonUtils.optString(json, "author");
		checksum = JsonUtils.optString(json, "checksum");
		code = JsonUtils.optString(json, "code");
		pkg = JsonUtils.optString(json, "pkg");
		file = JsonUtils.optString(json, "file");
		length = JsonUtils.optInt(json, "len");

		// Must run after length is read, because the label is derived from it.
		isAvailable();
	}

	// Formats length as a B/KB/MB size text
	private void isAvailable() {
		// Each step divides by 1024 with integer division, and only while the value exceeds 1024.
		// For example, 3,000,000 gives 2929KB and then 2MB, while exactly 1024 stays 1024B.
		int fsize = length;
		sizeText = fsize + "B";
		if (fsize > 1024) {
			fsize = fsize / 1024;
			sizeText = fsize + "KB";
		}
		if (fsize > 1024) {
			fsize = fsize / 1024;
			sizeText = fsize + "MB";
		}
	}
}
