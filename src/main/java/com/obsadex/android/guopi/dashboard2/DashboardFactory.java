/*
 * Shared factory that builds dashboard Pages from XML assets; getInstance creates it lazily with
 * the first Context passed, and release drops it. getDashboard always loads the "default" asset
 * and renames the result, falling back to a new Page with default shortcuts when loading fails.
 * listDashboards makes an ItemLoader for every other file in the dashboards asset folder.
 */
package com.obsadex.android.guopi.dashboard2;

import android.content.Context;

import com.obsadex.android.guopi.GuopiConfig;
import com.obsadex.android.guopi.model.Page;

import java.util.ArrayList;

public class DashboardFactory {

	private Context context = null;
	private ArrayList loaders;
	private static DashboardFactory instance = null;

	public DashboardFactory(Context context) {
		this.context = context;
	}

	public static DashboardFactory getInstance(Context context) {
		// Later calls ignore their context argument and return the instance built with the first
		// one.
		if (instance == null) {
			instance = new DashboardFactory(context);
		}
		return instance;
	}

	public static void release() {
		if (instance != null) {
			instance.clear();
			instance = null;
		}
	}

	public Page getDashboard(String _name) {
		ItemLoader loader = new ItemLoader("default");
		// The loader is always "default"; _name only renames the loaded or newly built page.
		Page cp = loader.load(context);
		if (cp == null) {
			cp = new Page(_name);
			cp.addDefaultShortcuts(context);
		} else {
			cp.name = _name;
		}

		return cp;
	}

	public ArrayList getLoaders() {
		if (loaders == null)
			loaders = new ArrayList();

		return loaders;
	}

	public ArrayList listDashboards() {
		getLoaders();
		ArrayList results = new ArrayList();
		try {
			String list[] = context.getAssets().list(GuopiConfig.dashboardsDir);

			for (String n : list) {
				// Only the text before the first dot is kept, so "news.xml" gives "news", and the
				// default file is skipped below.
				n = n.split("\\.")[0];
				if (n.contentEquals("default"))
					continue;
				ItemLoader loader = new ItemLoader(n);
				loaders.add(loader);
				results.add(loader);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Clears the memory by removing strong references to live elements.
	 */
	protected void clear() {
		context = null;
		if (loaders != null) {
			for (Object l : loaders) {

			}
		}

		loaders = null;
	}
}
