/*
 * Base for installable theme packages that can pass between components as a Parcelable. It fixes
 * the storage folders and sizes preview cells from the screen width once per process. It builds a
 * preview bitmap from the subclass's default preview or its first preview path, and caches that
 * bitmap behind a soft reference. Only the name crosses the parcel, plus the title, thumb URL,
 * download URL, hash and size when hasInfo is set.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 壁纸类
 *
 */
public abstract class ThemeItem implements Parcelable, ImageSource {
	/**
	 * Shared by all items and filled on the first constructor call that has a context; -1 means
	 * not yet measured.
	 */
	public static int cellWidth = -1, cellHeight = -1;
	public static final String themeDir = StoragePaths.getGuopiPath("theme");
	public static final String downloadDir = themeDir + "/download";
	/**
	 * Folder under the system data directory; currentDir, allDir, drawableDir and infoFile are all
	 * built from it.
	 */
	public static final String dataDir = Environment.getDataDirectory()
			.getPath() + "/data/" + "com.guopi.launcher" + "/custom/theme";
	public static final String currentDir = dataDir + "/current/";
	public static final String allDir = dataDir + "/all/";
	public static final String drawableDir = allDir + "res/drawable-hdpi";
	public static final String infoFile = allDir + "info";
	protected static final Comparator comparator = new ItemPriorityComparator();
	/**
	 * Maps an entry name to a relative folder, or to null when it has none.
	 */
	protected static final HashMap defaultFiles = new HashMap();
	static {
		defaultFiles.put("launcher", "res/drawable-hdpi");
		defaultFiles.put("preview", null);
		defaultFiles.put("info.json", null);
		defaultFiles.put("attachment", null);
		defaultFiles.put("META-INF", null);
	}

	public final String name;
	protected ItemInfo info;
	protected boolean hasInfo;
	private SoftReference previewRef, iconRef;
	private final List cachedRefs = new ArrayList();
	protected Context context;
	private static String currentName;

	public ThemeItem(Context context, String name) {
		this.name = name;
		this.context = context;
		// Only the first item built with a context measures the screen; later items reuse the
		// static sizes.
		if (cellWidth == -1) {
			initCellSize(context);
		}
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Context is left null here, and
	 * the cell sizes are not measured.
	 */
	public ThemeItem(Parcel source) {
		super();
		name = source.readString();
		int hasInfo = source.readInt();
		this.hasInfo = hasInfo == 1;
		if (this.hasInfo) {
			info = new ItemInfo();
			info.title = source.readString();
			info.thumbUrl = source.readString();
			info.downloadUrl = source.readString();
			info.hash = source.readString();
			info.size = source.readLong();
		}
	}
	
	private static void recycleBitmap(SoftReference ref) {
		if (ref != null && ref.get() != null) {
			android.graphics.Bitmap b = (android.graphics.Bitmap) ref.get();
			if (!b.isRecycled()) {
				b.recycle();
			}
			ref.enqueue();
			ref.clear();
		}
	}

	public abstract Bitmap loadBitmap(String path, boolean isFile);

	/**
	 * 取得主题信息
	 * 
	 * @return ItemInfo
	 */
	public abstract ItemInfo getInfo();

	//列出预览图片的路径
	public abstract List listPreviewPaths();

	/**
	 * 默认预览图，没有时返回 null
	 * 
	 * @return Bitmap
	 */
	public abstract Bitmap loadDefaultPreview();

	protected void initCellSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		cellWidth = metrics.widthPixels / 3;
		// Keeps a 480:800 aspect ratio. For example, a screen 1080 pixels wide gives cellWidth 360
		// and cellHeight 600.
		cellHeight = (int) (800.0 * cellWidth / 480.0);
	}

	/**
	 * 获得当前应用的主题名
	 * 
	 * @param context
	 * @return String
	 */
	public static String getCurrentName(Context context) {
		return currentName;
	}

	public abstract Theme getTheme();

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public boolean isCurrent() {
		String theme = getCurrentName(context);
		// A null current name never equals the name, so the item then counts as not current.
		return getName().equals(theme);
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public final Bitmap getThumbnail() {
		return previewRef == null ? null : (Bitmap) previewRef.get();
	}

	@Override
	public Bitmap getPreview() {
		Bitmap b = getThumbnail();
		if (b == null || b.isRecycled()) {
			// Tries the default preview first, then decodes the first listed path as a file. The
			// result is cached, null included.
			b = loadDefaultPreview();
			if (b == null) {
				List paths = listPreviewPaths();
				if (paths != null && paths.size() > 0) {
					b = loadBitmap((String) paths.get(0), true);
				}
			}
			previewRef = new SoftReference(b);
		}
		return b;
	}

	@Override
	public void recycle() {
		// Frees the preview, the icon and any extra cached bitmaps.
		recycleBitmap(previewRef);
		recycleBitmap(iconRef);
		Iterator it = cachedRefs.iterator();
		while (it.hasNext()) {
			recycleBitmap((SoftReference) it.next());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// hasInfo is sent as 1 or 0 and decides whether the info fields follow.
		dest.writeInt(hasInfo ? 1 : 0);
		if (hasInfo) {
			dest.writeString(info.title);
			dest.writeString(info.thumbUrl);
			dest.writeString(info.downloadUrl);
			dest.writeString(info.hash);
			dest.writeLong(info.size);
		}
	}
}
