/*
 * Represents one launchable activity as a launcher item. setResolveInfo reads its label, version
 * code, package and class names and a first icon from the PackageManager, and loadIcon returns
 * that icon scaled to a requested size, caching each scaled bitmap by exact size. An icon that is
 * marked final or is at least 72x72 is used directly, a density-240 copy from the app's own
 * resources replaces it when reflection allows, and otherwise an IconExtractionTask is queued to
 * write and read an icon.png on disk and then notify the IconListener. setResolveInfo must run
 * before loadIcon, because icon resolution reads resolveInfo.
 */
package com.obsadex.android.guopi.catalogue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;

import com.obsadex.android.common.FileUtils;
import com.obsadex.android.common.TaskQueue;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.guopi.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

public class AppItem implements LauncherItem {
	private String label = "";
	public BitmapDrawable icon;
	public int versionCode = 0;
	private ResolveInfo resolveInfo;
	String className = "";

	String packageName = "";

	/**
	 * Set while a saving extraction task is queued, so repeated loadIcon calls queue only one; the
	 * task clears it.
	 */
	boolean extracting = false;
	/**
	 * True once an icon is taken as final, after a density lookup or an extraction; it lets a
	 * bitmap of any size pass the 72x72 checks.
	 */
	boolean iconLoaded = false;

	/**
	 * Scaled results found by exact width and height; release() sets the list to null and
	 * cacheBitmap rebuilds it.
	 */
	private ArrayList<Bitmap> cachedBitmaps = new ArrayList<Bitmap>();

	/**
	 * Static, so the reflective lookup happens once and is shared by every item; the flag below
	 * records whether it succeeded.
	 */
	private static Method densityMethod;

	private static boolean densityMethodAvailable = false;

	private IconListener listener;

	File iconFile;

	/**
	 * Returns a cached bitmap of exactly w by h if there is one; otherwise it builds one, caches
	 * it and returns it, or returns null when no source bitmap exists. For example, a 96x96
	 * request with a 144x144 icon scales it to 96x96, and the next 96x96 request returns that
	 * cached copy.
	 */
	private Bitmap resolveIcon(Context context, int w, int h) {

		Bitmap result = findCachedBitmap(w, h);

		if (result == null) {
			boolean resolveNeeded = true;

			// on API 15 and later, look up the getDrawableForDensity()
			// method by reflection to obtain the application icon

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				if (densityMethod == null) {
					try {
						densityMethod = Resources.class.getMethod(
								"getDrawableForDensity", int.class, int.class);
						densityMethodAvailable = true;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			// For example, a 48x48 icon that is not yet final fails this check and leaves
			// resolveNeeded true.
			if (icon != null
					&& (iconLoaded || (icon.getBitmap() != null
							&& icon.getBitmap().getWidth() >= 72 && icon
							.getBitmap().getHeight() >= 72))) {
				result = Bitmap.createScaledBitmap(icon.getBitmap(), w, h, true);
				resolveNeeded = false;
			}

			// Runs even when the branch above produced a result; on success the density copy
			// replaces both icon and result.
			if (densityMethodAvailable && densityMethod != null) {
				try {
					Context foreignContext = context
							.getApplicationContext()
							.createPackageContext(
									resolveInfo.activityInfo.packageName,
									Context.CONTEXT_IGNORE_SECURITY);
					Resources foreignResources = foreignContext.getResources();
					// Asks the app's own resources for its icon resource at density 240.
					Object[] args = { resolveInfo.activityInfo.getIconResource(), 240 };
					Object dr = densityMethod.invoke(foreignResources, args);

					if (dr != null && dr instanceof Drawable) {
						Drawable drawable = (Drawable) dr;

						if (drawable instanceof PaintDrawable) {
							PaintDrawable paint = (PaintDrawable) drawable;
							paint.setIntrinsicWidth(w);
							paint.setIntrinsicHeight(h);
						}

						try {
							if (drawable instanceof BitmapDrawable) {
								BitmapDrawable canvas = (BitmapDrawable) drawable;
								Bitmap bitmap = canvas.getBitmap();
								// A bitmap with no density of its own is given target density 240,
								// the density it was requested at.
								if (bitmap.getDensity() == Bitmap.DENSITY_NONE)
									canvas.setTargetDensity(240);
								icon = canvas;
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// When no icon is held yet, a drawable that is not a bitmap is rendered
						// onto a 72x72 canvas.
						if (icon == null) {
							Bitmap bitmap = Bitmap.createBitmap(72, 72,
									Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bitmap);
							drawable.setBounds(0, 0, 72, 72);
							drawable.draw(canvas);
							icon = new BitmapDrawable(bitmap);
						}

						result = Bitmap.createScaledBitmap(icon.getBitmap(), w,
								h, true);
						resolveNeeded = false;
						iconLoaded = true;
					} else {
						resolveNeeded = true;
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (resolveNeeded) {
				Bitmap bitmap = icon == null ? null : icon.getBitmap();

				if (bitmap != null
						&& (iconLoaded || (bitmap != null
								&& bitmap.getWidth() >= 72 && bitmap
								.getHeight() >= 72))) {
					result = Bitmap.createScaledBitmap(bitmap, w, h, true);
				} else {
					// if no icons were resolved. use the legacy method to
					// obtain application icon with given dimensions

					if (iconFile == null)
						prepareIconFile(context);

					// The small bitmap is scaled and returned for now; the queued task later swaps
					// the icon and clears the cache. If bitmap is null, result stays null and
					// nothing is queued.
					if (bitmap != null) {
						result = Bitmap.createScaledBitmap(bitmap, w, h, true);

						// An existing file only needs decoding, without saving; otherwise one
						// saving task is queued, guarded by extracting.
						if (iconFile.exists()) {
							TaskQueue.getInstance().submit(
									new IconExtractionTask(this, context, false));
						} else if (!extracting) {
							extracting = true;
							TaskQueue.getInstance().submit(
									new IconExtractionTask(this, context));
						}

					}
				}
			}

			if (result != null)
				cacheBitmap(result);
		}

		return result;
	}

	/**
	 * Builds the path files/apps/<package>/<class>/<versionCode>/icon.png, creating one level at a
	 * time because mkdir makes no parents. A new version code gets its own directory, so an icon
	 * saved for an older version is not reused.
	 */
	void prepareIconFile(Context context) {

		File files = FileUtils.filesDir(context);
		File appsDir = new File(files, "apps");

		if (!appsDir.exists()) {
			appsDir.mkdir();
		}

		File packageDir = new File(appsDir, packageName);

		if (!packageDir.exists()) {
			packageDir.mkdir();
		}

		File classDir = new File(packageDir, className);

		if (!classDir.exists()) {
			classDir.mkdir();
		}

		File versionDir = new File(classDir, String.valueOf(versionCode));

		if (!versionDir.exists()) {
			versionDir.mkdir();
		}

		iconFile = new File(versionDir, "icon.png");

		GuopiActivity.logMessage("APPS", versionDir.getAbsolutePath());
	}
	
	/**
	 * Prefers the activity's own icon and falls back to the application icon when the component is
	 * not found.
	 */
	private void loadIconDrawable() {
		Drawable dr;
		
		try {
			dr = packageManager.getActivityIcon(getComponentName());
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			dr = packageManager
					.getApplicationIcon(resolveInfo.activityInfo.applicationInfo);
		}
		
		if (dr != null) {
			try {
				// A drawable that is not a BitmapDrawable makes this cast throw, and it is then
				// drawn onto a 72x72 bitmap instead.
				icon = (BitmapDrawable) dr;
			} catch (Exception ex) {
				Bitmap bitmap = Bitmap.createBitmap(72, 72,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				dr.setBounds(0, 0, 72, 72);
				dr.draw(canvas);
				icon = new BitmapDrawable(bitmap);
			}
		} else
			icon = new BitmapDrawable();
	}
	
	/**
	 * The label falls back from the loaded label to the activity name to a string resource. The
	 * label is set before getPackageInfo, so if that call throws, the label is kept while the
	 * version, package and class stay as they were.
	 */
	private void loadLabelAndInfo() {
		try {
			CharSequence tempLabel = resolveInfo.loadLabel(packageManager);

			if (tempLabel == null)
				tempLabel = resolveInfo.activityInfo.name;

			if (tempLabel == null)
				tempLabel = ResourceUtils
						.getString(R.string.not_found);

			if (tempLabel != null)
				label = tempLabel.toString();
			
			PackageInfo info = packageManager.getPackageInfo(
					resolveInfo.activityInfo.applicationInfo.packageName, 0);
			
			versionCode = info.versionCode;
			
			packageName = resolveInfo.activityInfo.applicationInfo.packageName;
			className = resolveInfo.activityInfo.name;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first cached bitmap whose size matches exactly; a null list, after release(),
	 * counts as a miss.
	 */
	protected Bitmap findCachedBitmap(int w, int h) {

		if (cachedBitmaps != null) {
			for (Bitmap b : cachedBitmaps) {
				if (b != null && b.getWidth() == w && b.getHeight() == h)
					return b;
			}
		}

		return null;
	}
	
	/**
	 * True only for the same package and class when this version code is higher; for example, 5
	 * against 3 gives true, and 3 against 5 or a different class gives false.
	 */
	public boolean isOlderThan(ShortcutItem item) {
		if (item != null) {
			if (!packageName.equals(item.getPackageName()) ||
					!className.equals(item.getClassName()))
					return false;
			
			if (versionCode > item.versionCode)
				return true;
			
			return false;
		}
		
		return false;
	}
	
	@Override
	public String getTitle() {
		
		return label;
	}

	@Override
	public IconItem getOrigin() {
		return this;
	}

	@Override
	public boolean isCopyable() {
		
		return false;
	}

	public Intent getIntent() {
		
		return null;
	}
	
	@Override
	public int getDragType() {
		
		return -1;
	}

	public Intent getShortcutIntent() {

		return null;
	}

	@Override
	public Bitmap loadIcon(Context parent, int w, int h, boolean thumb) {

		return resolveIcon(parent, w, h);
	}

	protected void clearCachedBitmaps() {

		cachedBitmaps.clear();
	}

	/**
	 * Label and info are loaded first because loadIconDrawable builds its component name from the
	 * package and class names they set.
	 */
	public void setResolveInfo(ResolveInfo resolveInfo, PackageManager pm) {

		this.resolveInfo = resolveInfo;
		this.packageManager = pm;
		
		if (resolveInfo != null && pm != null) {
			loadLabelAndInfo();
			loadIconDrawable();
		}
	}
	
	private PackageManager packageManager;

	protected void cacheBitmap(Bitmap bitmap) {

		if (cachedBitmaps == null) {
			cachedBitmaps = new ArrayList<Bitmap>();
		}

		cachedBitmaps.add(bitmap);
	}

	public void setListener(IconListener iconListener) {

		this.listener = iconListener;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * Deletes the saved icon from disk and drops every reference; a later cacheBitmap creates a
	 * new list.
	 */
	public void release() {

		if (iconFile != null) {
			FileUtils.deleteRecursive(iconFile.getAbsolutePath());
		}

		if (icon != null) {
			icon = null;
		}

		if (cachedBitmaps != null) {
			cachedBitmaps.clear();
			cachedBitmaps = null;
		}

		resolveInfo = null;
		iconFile = null;
		listener = null;
	}

	protected void notifyListener() {

		if (listener != null) {
			listener.onIconChanged();
		}
	}

	/**
	 * The old icon file is deleted and iconFile is cleared because its path depends on the old
	 * package, class and version; the next resolve rebuilds it.
	 */
	public void copyFrom(ShortcutItem item) {
		if (item != null) {
			this.icon = item.icon;
			this.resolveInfo = item.getResolveInfo();
			this.className = item.getClassName();
			this.packageName = item.getPackageName();
			this.label = item.getTitle();
			this.versionCode = item.versionCode;
			
			extracting = false;
			iconLoaded = false;
			cachedBitmaps.clear();
			if (iconFile != null) {
				FileUtils.deleteRecursive(iconFile.getAbsolutePath());
			}
			
			iconFile = null;
			
		}
	}

	/**
	 * Uses the stored names, which stay empty until loadLabelAndInfo or copyFrom sets them.
	 */
	public ComponentName getComponentName() {
		return new ComponentName(packageName, className);
	}

	public String getClassName() {
		return className;
	}

	public String getPackageName() {
		return packageName;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}
}
