/*
 * Holds the one shared list of wallpaper entries, the current selection and the listeners that are
 * told about changes. The list starts with two built-in sources. load queues one
 * AddLocalWallpaperTask for each file in the external guopi_wallpaper folder, and addWallpaper
 * queues an AddWallpaperTask for a picked image, both through the shared TaskQueue. Toasts and
 * change notices go through a Handler made on the thread that creates the instance. release
 * destroys the instance, so the next getInstance builds a fresh one.
 */
package com.obsadex.android.guopi.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.obsadex.android.common.TaskQueue;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.guopi.R;

import java.io.File;
import java.util.ArrayList;

public class ProviderRegistry {
	public static int ERROR_STATE;
	public static int ADDED_STATE;
	public static int ADDING_STATE;

	Context context = null;
	ArrayList wallpapers;

	private ProviderEntry current;
	private ArrayList listeners;

	Handler handler;
	protected Runnable addedRunnable = new ShowAddedToast(this);
	protected Runnable addingRunnable = new ShowAddingToast(this);

	private TaskQueue taskQueue;
	private boolean loaded = false;

	private static ProviderRegistry instance = null;
	private static Bitmap placeholder = null;

	private ProviderRegistry(Context context) {
		this.context = context;
		initialize();
	}

	/**
	 * Later calls return the same instance and ignore their context argument.
	 */
	public static ProviderRegistry getInstance(Context context) {
		if (ProviderRegistry.instance == null)
			ProviderRegistry.instance = new ProviderRegistry(context);

		return ProviderRegistry.instance;
	}

	public static void release() {
		if (ProviderRegistry.instance != null) {
			ProviderRegistry.instance.destroy();
			ProviderRegistry.instance = null;
		}
	}

	public static ProviderRegistry peekInstance() {
		return ProviderRegistry.instance;
	}

	private void initialize() {
		handler = new Handler();
		listeners = new ArrayList();
		wallpapers = new ArrayList();
		// the built-in wallpapers, drawables named by their source
		addSource("wallpaper1");
		addSource("wallpaper2");
		taskQueue = TaskQueue.getInstance();
	}

	/**
	 * An AddLocalWallpaperTask with select set cancels this 4-second reminder and then posts the
	 * added toast.
	 */
	public void addWallpaper(Uri uri) {
		Toast.makeText(context,
				ResourceUtils.getString(context, R.string.wallpaper_adding),
				Toast.LENGTH_LONG).show();
		// remind the user if adding is still running after a while
		handler.postDelayed(addingRunnable, 4000);

		AddWallpaperTask task = new AddWallpaperTask(this, uri);
		taskQueue.submit(task);
	}

	public void setCurrent(ProviderEntry entry) {
		current = entry;
	}

	/**
	 * Makes the entry with this source the current one; a source that is not listed leaves the
	 * current entry as it is.
	 */
	public void setCurrentWallpaper(String source) {
		for (Object object : wallpapers) {
			ProviderEntry entry = (ProviderEntry) object;
			if (entry.source != null && entry.source.equals(source))
				setCurrent(entry);
		}
	}

	/**
	 * The default wallpaper is the first entry; null when there are none.
	 */
	public ProviderEntry getDefault() {
		return wallpapers.size() > 0 ? (ProviderEntry) wallpapers.get(0) : null;
	}

	public void addListener(ListListener listener) {
		if (listener != null && listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

	/**
	 * A source that already exists is made current and is not added again. A new source is
	 * appended without changing current.
	 */
	public void addSource(String uri) {
		Boolean exists = false;

		for (Object object : wallpapers) {
			ProviderEntry entry = (ProviderEntry) object;
			if (entry.source != null && entry.source.equals(uri)) {
				exists = true;
				this.setCurrent(entry);
			}
		}

		if (!exists) {
			ProviderEntry pe = new ProviderEntry("Wallpaper" + uri, uri, null);
			wallpapers.add(pe);
		}
	}

	public void removeListener(ListListener listener) {
		if (listener != null && listeners.indexOf(listener) != -1)
			listeners.remove(listener);
	}

	public boolean containsSource(String uri) {
		for (Object object : wallpapers) {
			ProviderEntry entry = (ProviderEntry) object;
			if (entry.source != null && entry.source.equals(uri)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Listeners receive the live list, not a copy.
	 */
	protected void notifyChanged() {
		for (Object object : listeners) {
			ListListener listener = (ListListener) object;
			if (listener != null)
				listener.onWallpapersChanged(wallpapers);
		}
	}

	protected void notifyAdded() {
		for (Object object : listeners) {
			ListListener listener = (ListListener) object;
			if (listener != null)
				listener.onCleared();
		}
	}

	/**
	 * Returns the selected entry, or the first entry when none is selected. With no entries,
	 * get(0) throws IndexOutOfBoundsException.
	 */
	public ProviderEntry getCurrent() {
		return current != null ? current : (ProviderEntry) wallpapers.get(0);
	}

	public ArrayList getWallpapers() {
		// Adding to or removing from the returned copy leaves the registry's own list unchanged.
		ArrayList wps = new ArrayList(wallpapers);
		return wps;
	}

	protected void loadLocalWallpapers() {
		// Each file becomes a source with the "local:" prefix and is queued separately. A missing
		// folder or an empty listing adds nothing.
		String dir = Environment.getExternalStorageDirectory() + "/guopi_wallpaper/";
		File file = new File(dir);

		if (file.exists()) {
			File[] files = file.listFiles();

			if (files != null && files.length > 0) {
				for (File f : files) {
					AddLocalWallpaperTask der = new AddLocalWallpaperTask(this,
							context, "local:" + f.getName(), false);
					taskQueue.submit(der);
				}

			}
		}
	}

	protected void destroy() {
		// Pending toasts are removed before handler and context are dropped, so they can't run
		// against a null context. The instance can't be used afterwards, and release clears the
		// static reference.
		context = null;

		if (wallpapers != null) {
			for (Object object : wallpapers) {
				ProviderEntry enty = (ProviderEntry) object;
				enty.clearBitmap();
			}
		}

		handler.removeCallbacks(addedRunnable);
		handler.removeCallbacks(addingRunnable);

		handler = null;
		wallpapers = null;
		current = null;
		taskQueue = null;

		listeners.clear();
	}

	public void load() {
		// Only the first call scans the folder; later calls do nothing, even if files have been
		// added since.
		if (!loaded) {
			loadLocalWallpapers();
			loaded = true;
		}
	}
}
