package com.obsadex.android.guopi.widgets;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric 4.18.1 lists an asset folder recursively ("widgets" gives "common/common.css");
 * Android lists only its direct entries ("common"). This shadow gives Android's answer.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class AssetListShadow extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
		if (all == null) {
			return null;
		}
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (String name : all) {
			// Only the first path segment is kept, so "common/common.css" gives "common". The set
			// drops repeats from several files in one folder and keeps the order in which names
			// first appear.
			names.add(name.split("/")[0]);
		}
		return names.toArray(new String[0]);
	}
}
