/*
 * Hosts one Android app widget inside a WidgetLayout's contentLayer. When a widget instance is set
 * and nothing is shown yet, a preview bitmap fills the layer: the provider's preview image, or
 * else its icon. initializeWidget later replaces it with a live AppWidgetHostView from
 * AppWidgetCatalogue and posts a WidgetRefreshTask 500 ms later on the handler. destroy cancels
 * that task and, when asked, frees the host view in the catalogue.
 */
package com.obsadex.android.guopi.appwidget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.FrameLayout;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.core.WallpaperPreviewView;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.android.guopi.widgets.AppWidgetCatalogue;
import com.obsadex.guopi.R;

import java.util.ArrayList;

public class AppWidgetItemView extends WidgetLayout {
	public static String APP_WIDGET_ID = "appWidgetId";
	private WallpaperPreviewView previewView;
	private AppWidgetHostView hostView;
	private Handler handler4;
	/**
	 * Created once per view, so the same Runnable instance is posted by initializeWidget and
	 * removed by destroy.
	 */
	private Runnable refreshTask = new WidgetRefreshTask(this);

	public AppWidgetItemView(Context context) {
		super(context);
		initHandler();
	}


	private void initHandler() {

		handler4 = new Handler();
	}





	/**
	 * A null view leaves the current content untouched. Otherwise the layer is cleared, any
	 * previous host view is released in the catalogue, and the new one is added centred (gravity
	 * 17) and matching its parent (-1) in both directions.
	 */
	private void setAppWidget(AppWidgetHostView appwidgethostview) {
		if (appwidgethostview != null) {
			contentLayer.removeAllViews();
			if (hostView != null) {
				AppWidgetCatalogue.getInstance().deleteView(hostView);
				hostView = null;
			}
			hostView = appwidgethostview;
			FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(-1, -1);
			layoutparams.gravity = 17;
			hostView.setLayoutParams(layoutparams);
			contentLayer.addView(hostView);
		}
	}

	@Override
	protected void destroy(boolean flag) {
		// flag decides whether the catalogue also deletes the host view; either way this view
		// drops its reference and cancels a pending refresh.
		if (flag)
			AppWidgetCatalogue.getInstance().deleteView(hostView);
		hostView = null;
		if (handler4 != null)
			handler4.removeCallbacks(refreshTask);


		super.destroy(flag);
	}

	@Override
	protected void onLoad() {
		setVisibleFlag(false);
	}

	@Override
	protected void initializeWidget() {
		// Without provider info the widget cannot be shown, so it reports itself removed and then
		// calls initialize.
		if (widgetInstance.getProviderInfo() == null) {
			notifyRemoved();
			initialize();
		} else {
			setAppWidget(AppWidgetCatalogue.getInstance().createView(
					widgetInstance.getAppWidgetId(), widgetInstance.getProviderInfo()));
			handler4.postDelayed(refreshTask, 500L);
		}
		setVisibleFlag(true);
	}

	@Override
	protected boolean getDefaultHasInitializedValue() {
		return false;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public ArrayList getWidgetMenuButtons() {
		if(menuButtons == null) {
			menuButtons = new ArrayList();
			removeButton = createButton(ResourceUtils.getString(R.string.widget_remove), Integer.valueOf(R.drawable.widget_menu_button_remove), 4);
		}
		return menuButtons;
	}

	@Override
	public void setWidgetInstance(WidgetInstance instance) {
		super.setWidgetInstance(instance);
		AppWidgetProviderInfo appwidgetproviderinfo = instance.getProviderInfo();
		// A preview is built only when the layer has no child yet, so it never covers a host view
		// that is already attached.
		if (appwidgetproviderinfo != null && contentLayer.getChildCount() == 0) {
			Bitmap bitmap = null;
			try {
				Resources resources = getContext().getPackageManager().getResourcesForApplication(appwidgetproviderinfo.provider.getPackageName());
				// A previewImage of 0 means no resource, so the provider's icon is decoded
				// instead; fillCanvas is set only for a real preview image.
				if (appwidgetproviderinfo.previewImage != 0)
					bitmap = BitmapFactory.decodeResource(resources,
							appwidgetproviderinfo.previewImage);
				else
					bitmap = BitmapFactory.decodeResource(resources,
							appwidgetproviderinfo.icon);

			} catch (PackageManager.NameNotFoundException namenotfoundexception) {
				namenotfoundexception.printStackTrace();
			}

			if (bitmap != null) {
				previewView = new WallpaperPreviewView(getContext());
				previewView.setLayoutParams(LayoutParamsFactory.matchParams());
				if (appwidgetproviderinfo.previewImage != 0)
					previewView.fillCanvas = true;
				previewView.scaled = true;
				previewView.setBitmap(bitmap);
				contentLayer.addView(previewView);
			}
		}
	}
}
