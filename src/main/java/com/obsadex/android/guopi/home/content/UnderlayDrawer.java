/*
 * Frame that holds the apps grid with its tab bar, the widgets grid with a hint text, and from SDK
 * 16 a widgets tab bar, and switches which set is visible by content type. setContentTypeAnimated
 * records the previous type, then either runs the hide and show animators or sets the views' alpha
 * and visibility at once. The child views sit in static fields so that other classes, such as
 * WidgetGroupListener and WidgetTabPoller, can reach them; releaseViews nulls those fields.
 * onSlideOffset and onWidgetItemChanged forward to contentListener when one is set.
 */
package com.obsadex.android.guopi.home.content;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.List;

public class UnderlayDrawer extends FrameLayout {
	
	/**
	 * Static sizes read during construction and layout. bottomInset and RootView.peekHeight decide
	 * where the grids end and where the hint sits.
	 */
	public static int 
		iconSize = 0,
		tabBarHeight = 0,
		widgetSpacing = 0,
		contentSideMargin,
		topInset,
		bottomInset = 0; 
	public static float hintTextSize;
	public static WidgetPopupView widgetsGridView;
	public static FolderGridView appsGridView;
	public static TabBar appsTabBar;
	public static float fadeDistance;
	
	private TextView widgetsHintView;
	private ValueAnimator showAnimator, hideAnimator;
	private Handler handler;
	private ArrayList tabTitles;
	ArrayList widgetTabTitles;
	/**
	 * onLayout posts this one second after each layout, and releaseViews removes it.
	 */
	protected Runnable pollRunnable = new WidgetTabPoller(this);

	
	private String hintText = "";
	UnderlayListener contentListener;
	public static TabBar widgetsTabBar;
	/**
	 * Starting at APPS with NONE before it makes the construction-time transition hide every view
	 * and then show the apps views.
	 */
	ContentType previousContentType = ContentType.NONE, contentType = ContentType.APPS;
	public UnderlayDrawer(Context context) {
		super(context);
		initViews();
	}
	
	

	/**
	 * NONE returns every child view, which callers use to hide everything. widgetsTabBar is added
	 * only when it exists.
	 */
	ArrayList getViewsForType(ContentType type) {
		ArrayList views = new ArrayList();
		if(type == ContentType.APPS) {
			views.add(appsTabBar);
			views.add(appsGridView);
		} else if(type == ContentType.WIDGETS) {
			views.add(widgetsGridView);
			views.add(widgetsHintView);
			if(widgetsTabBar != null) 
				views.add(widgetsTabBar);
		} else if(type == ContentType.NONE) {
			views.add(appsTabBar);
			views.add(appsGridView);
			views.add(widgetsGridView);
			views.add(widgetsHintView);
			if(widgetsTabBar != null) 
				views.add(widgetsTabBar);
		}
		return views;
	}

	void onSlideOffset(float slideOffest) {
		if(contentListener != null) {
			contentListener.onScroll(slideOffest);
		}
	}

	void onWidgetItemChanged(WidgetCatalogue2 item) {
		if(contentListener != null) {
			contentListener.onSelect(item);
		}
	}

	/**
	 * Animated: the hide animation runs first, and the show waits 50 ms past its 300 ms duration,
	 * starting at 350 ms; with nothing visible before, the show starts at once. Not animated: the
	 * previous type's views are hidden and the new type's views shown, then for APPS the drop flag
	 * and grid visibility follow the active tab's title.
	 */
	private void applyContentTransition(boolean animate) {
		if(animate) {
			if(previousContentType != ContentType.NONE) {
				// animate hiding the old content type, then showing the new
				// content type after a short delay
				hideAnimator.cancel();
				hideAnimator.start();
				showAnimator.cancel();
				showAnimator.setStartDelay(50 + hideAnimator.getDuration());
				showAnimator.start();
			} else {
				// no contentType was visible, so animate show
				showAnimator.cancel();
				showAnimator.setStartDelay(0);
				showAnimator.start();
			}
		} else {
			if(contentType != ContentType.NONE) {
				// make sure previous type is hidden
				ArrayList previousViews = getViewsForType(previousContentType);
				// An exception while changing views is printed, and the remaining views of that
				// list are skipped.
				try {
					for(Object o : previousViews) {
						View v = (View) o;
						v.setAlpha(0);
						v.setVisibility(View.INVISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// set new type to visible immediately
				ArrayList views = getViewsForType(contentType);
				try {
					for(Object o : views) {
						View v = (View) o;
						v.setAlpha(1);
						v.setVisibility(View.VISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					
				}
				Log.d("GuopiDebug.UnderlayDrawer", "switching Content type:" + contentType);

				if(contentType == ContentType.APPS) {	
					appsGridView.setDropEnabled(true);
					Log.d("GuopiDebug.UnderlayDrawer", "switching Content type:" + contentType);

					// The title of the active apps tab picks which grid is shown. With only the
					// all-apps title in tabTitles, index 0 shows appsGridView.
					if(((String)tabTitles.get(
							appsTabBar.getActiveTab())).contentEquals(ResourceUtils.getString(R.string.all_apps))) {
						appsGridView.setVisibility(View.VISIBLE);
					} else if(((String)tabTitles.get(
							appsTabBar.getActiveTab())).contentEquals(ResourceUtils.getString(R.string.tab_guopi_widgets))) {
						widgetsGridView.setVisibility(View.VISIBLE);
					} else {
						appsGridView.setVisibility(View.INVISIBLE);
						
					}
				} else {
					appsGridView.setDropEnabled(false);
				}
			} else {
				// Switching to NONE without animation hides all views at once.
				for(Object o : getViewsForType(contentType)) {
					View v = (View) o;
					v.setAlpha(0);
					v.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	

	/**
	 * Creation order matters. The closing applyContentTransition reads tabTitles and the tab bars,
	 * and getViewsForType includes widgetsHintView, so every view must exist first.
	 */
	private void initViews() {
		
		handler = new Handler();
		appsGridView = new FolderGridView(getContext());

		
		// locked is still false here, so drops start disabled, and the final APPS transition then
		// enables them.
		appsGridView.setDropEnabled(isLocked());
		appsGridView
				.setScrollListener(new ScrollListener(this));
		appsGridView
				.setGroupListener(new TabSelectListener(this));
		addView(appsGridView);

		appsTabBar = new TabBar(getContext());
		appsTabBar.setLayoutParams(LayoutParamsFactory
				.matchParams());
		tabTitles = new ArrayList();
		tabTitles.add(ResourceUtils.getString(R.string.all_apps));
		appsTabBar.setListener(new AllAppsFilter(this));
		appsTabBar.setTabs(tabTitles);
		addView(appsTabBar);
		// The widgets tab bar and its group listener are created only on SDK 16 or later, so other
		// code checks widgetsTabBar for null.
		if(GuopiActivity.sdkVersion >= 16) {
			widgetsTabBar = new TabBar(getContext());
			widgetsTabBar.setLayoutParams(LayoutParamsFactory
					.matchParams());
			widgetTabTitles = new ArrayList();
			widgetTabTitles.add(ResourceUtils.getString(R.string.tab_guopi_widgets));
			widgetsTabBar.setTabs(widgetTabTitles);
			widgetsTabBar.setListener(new WidgetTabFilter(this));
			addView(widgetsTabBar);
		}
        widgetsGridView = new WidgetPopupView(
				getContext());
		widgetsGridView.setLayoutParams(LayoutParamsFactory
				.matchParams());
		
		widgetsGridView.getIconHeight();
		
		widgetsGridView
				.setListener(new WidgetSelectListener(this));
		widgetsGridView.setScrollListener(new ScrollListenerAlt(this));
		if(GuopiActivity.sdkVersion >= 16) {
			widgetsGridView
					.setGroupListener(new WidgetGroupListener(this));
		}
		addView(widgetsGridView);
		hintText = ResourceUtils.getString(getContext(), R.string.widgets_instructions).toUpperCase();
		widgetsHintView = new TextView(getContext());
		widgetsHintView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
		widgetsHintView.setTextSize(hintTextSize);
		widgetsHintView.setTextColor(Color.WHITE);
		widgetsHintView.setText(hintText);
		widgetsHintView.setTypeface(FontLoader.load("roboto/roboto-regular.ttf", getContext()));
		widgetsHintView.setGravity(Gravity.CENTER);
		widgetsHintView.setOnClickListener(new UnderlayClickListener(this));
		addView(widgetsHintView);

		// Both animators last 300 ms, hide running from 1 to 0 and show from 0 to 1, and they
		// apply their values through the listener objects.
		hideAnimator = new ValueAnimator();
		hideAnimator.setDuration(300);
		hideAnimator.setFloatValues(1.0f, 0.0f);
		hideAnimator
				.addUpdateListener(new PrimaryAlphaListener(this));
		hideAnimator.addListener(new HideOnEndListener(this));

		showAnimator = new ValueAnimator();
		showAnimator.setDuration(300);
		showAnimator.setFloatValues(0.0f, 1.0f);
		showAnimator
				.addUpdateListener(new SecondaryAlphaListener(this));
		showAnimator.addListener(new ShowOnStartListener(this));

		applyContentTransition(false);
	}
	
	/**
	 * Places the hint a quarter of the way into the space left below it. With bottom 1000,
	 * bottomInset 200 and peekHeight 100 the top is 700. A 40 px hint leaves 160, which puts the
	 * hint at y 740.
	 */
	private void positionHint() {
		float top = getBottom() - bottomInset - RootView.peekHeight;
		int emptyHeight = bottomInset - widgetsHintView.getMeasuredHeight();
		float yTweak = 0.25f * emptyHeight;
		widgetsHintView.setY(top + yTweak);
		
	}

	/**
	 * Acts only for NONE, hiding every view without touching alpha.
	 */
	public void hideEmptyContent() {
		if(contentType == ContentType.NONE) {
			ArrayList views = getViewsForType(contentType);
			for(Object o : views) {
				View v = (View) o;
				v.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The same type is a no-op. Any visible type gets a black background at alpha 118 of 255, and
	 * NONE makes the background transparent.
	 */
	public void setContentTypeAnimated(ContentType contentType, boolean animated) {
		if(this.contentType != contentType) {

			previousContentType = this.contentType;
			this.contentType = contentType;
			if(this.contentType != ContentType.NONE) {
				setBackgroundColor(Color.argb(118, 0, 0, 0));
			} else {
				setBackgroundColor(Color.argb(0, 0, 0, 0));
			}
			applyContentTransition(animated);
		}
	}
	/**
	 * Dropping onto the apps grid follows the lock flag. The grid may already be null after
	 * releaseViews.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		if(appsGridView != null) {
			appsGridView.setDropEnabled(locked);
		}

	}
	
	private boolean locked = false;

	/**
	 * Stops the pending poll, releases both grids, detaches the animators' listeners, and nulls
	 * the static view fields. handler is nulled too, so this must run only once and onLayout must
	 * not run afterwards.
	 */
	public void releaseViews() {
		
		removeAllViews();

		handler.removeCallbacks(pollRunnable);
		handler = null;
		
		appsGridView.release();
		appsGridView = null;
		
		appsTabBar.reset();
		appsTabBar = null;

		if(widgetsTabBar != null) {
			widgetsTabBar.reset();
			widgetsTabBar = null;
		}
		
		widgetsGridView.release();
		widgetsGridView = null;

		showAnimator.cancel();
		showAnimator.removeAllListeners();
		showAnimator.removeAllUpdateListeners();
		showAnimator = null;
		hideAnimator.cancel();
		hideAnimator.removeAllListeners();
		hideAnimator.removeAllUpdateListeners();
		hideAnimator =null;

		widgetsHintView = null;
		contentListener = null;
	}



	public boolean isLocked() {
		return locked;
	}

	public void refreshWidgets() {
		widgetsGridView.hideActive();

	}

	public void onResumeContent() {
		
	}
	
	public void refreshWidgetsLayout() {
		widgetsGridView.getIconHeight();
		positionHint();
	}

	public IconGrid getAppsGridView() {
		return appsGridView;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public IconGrid getWidgetsGridView() {
		return widgetsGridView;
	}

	/**
	 * The tab bars take the top tabHeight, and the grids fill the rest down to peekHeight above
	 * the bottom. Without a widgets tab bar, the widgets grid also leaves bottomInset free.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		int bottomInnerMargin = bottom - bottomInset;

		appsGridView.layout(left, top + TabBar.tabHeight,
				right, bottom
					- RootView.peekHeight);
		
		appsTabBar.layout(left, top, right, top + TabBar.tabHeight);

		if(widgetsTabBar != null) {	
			widgetsTabBar.layout(left, top, right, top + TabBar.tabHeight);
			widgetsGridView.layout(left, 
					top + TabBar.tabHeight,
					right, 
					bottom - RootView.peekHeight);
			
			// Replacing the pending poll keeps only one scheduled, one second after the latest
			// layout.
			handler.removeCallbacks(pollRunnable);
			handler.postDelayed(pollRunnable, 1000);
			
		} else {
			widgetsGridView.layout(left,
					top + TabBar.tabHeight,
					right,
					bottomInnerMargin - RootView.peekHeight);
		}
		positionHint();
	}

	/**
	 * Each of these setters adds a named group to the apps grid and does nothing once the grid has
	 * been released.
	 */
	public void setAllApps(List apps) {
				if(appsGridView != null) {
					appsGridView
							.addGroup("Apps", apps);
				}
	}

	/**
	 * The name Folders is the one FolderGridView.drawPage checks for its prompt.
	 */
	public void setAllFolders(List folders) {
		if(appsGridView != null) {
			appsGridView.addGroup("Folders",
					folders);
		}
	}

	public void setAllShortcuts(List shortcuts) {
		if(appsGridView != null) {
			appsGridView.addGroup("Shortcuts",
					shortcuts);
		}
	}

	public void setAllWallpapers(ArrayList imageUris) {
	}
	
    public void setContentType(ContentType contentType) {
    	setContentTypeAnimated(contentType, false);
    }
	

	/**
	 * Resets the grid's page, then shows the grid when animated is true and hides it otherwise.
	 */
	public void setGridToStartPage(boolean animated) {
			appsGridView.refreshPage(false);
				
			if (animated) {
				appsGridView.setVisibility(View.VISIBLE);
			} else {
				appsGridView.setVisibility(View.INVISIBLE);
			}
	}

	public void setListener(UnderlayListener listener) {
		this.contentListener = listener;
	}

}
