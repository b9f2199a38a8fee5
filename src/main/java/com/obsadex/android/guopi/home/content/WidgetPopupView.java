/*
 * Icon grid that lists widgets to pick from. A circle or highlight overlay fades in over the
 * tapped item, and an app widget with several providers gets a popup menu of provider labels. A
 * tap or menu choice posts dismissRunnable with a 300 ms delay, which hands selectedItem2 to the
 * WidgetCallback; any new tap first removes a pending post. getIconHeight builds the item list
 * from the widget catalogues, and on SDK 16 and above setListItems splits it into GuopiWidget and
 * Android groups. The static sizes must be set before construction, because the constructor builds
 * grid settings and overlays from them.
 */
package com.obsadex.android.guopi.home.content;

import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.core.ButtonClickController;
import com.obsadex.android.guopi.widgets.AppWidgetCatalogue;
import com.obsadex.android.guopi.widgets.AppWidgetEntry;
import com.obsadex.android.guopi.widgets.WidgetCatalogue;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.widgets.WidgetType;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The Class WidgetPopupView.
 */
public class WidgetPopupView extends IconGrid {
	
	/**
	 * showAnimator fades the active overlay from 0 to 1 over 100 ms and is retargeted on every
	 * tap; hideAnimator goes from 1 to 0 over 200 ms after a 300 ms start delay.
	 */
	private ObjectAnimator showAnimator;
		ObjectAnimator hideAnimator;
	
	public static float minSpacing;
	public static float maxSpacing;
	/**
	 * iconSize sets the grid icon and label sizes, and both overlays are twice its size. density
	 * sets anchorOffset to 2 density units at construction. These static fields are shared by
	 * every instance.
	 */
	public static int iconSize;
	public static float anchorOffset = 0;
	public static float density;	
	private WidgetCallback listener;
	/**
	 * Last list built by getIconHeight; release clears it.
	 */
	private ArrayList listItems;
	
	public WidgetPopupView(Context context) {
		super(context);
		computeGridPositions();
	}

	@Override
	protected void drawItemOverlay(Canvas canvas, IconItem item, final Rect iconBounds, IconCellInfo info) {

		// When iconRect is null or differs from the cell bounds, both overlays take the cell's
		// bounds and are invalidated so they redraw.
		if (iconRect == null || iconRect.equals(info.bounds) == false) {
			
			appIcon.setIconRect(info.bounds);
			appIcon.invalidate();
			widgetIcon.setIconRect(info.bounds);
			widgetIcon.invalidate();
		}
	}

	/** The active view. */
	View activeView = null;
	
	private android.widget.PopupMenu.OnMenuItemClickListener menuClickListener ;
	
	/** The app icon. */
	private IconCircleView appIcon;
	
	/** The widget icon. */
	private IconHighlightView widgetIcon = null;
	
	/**
	 * Resolved once per process and shared by every popup: the nested PopupMenu listener type
	 * whose name contains OnDismiss, and the setter that accepts it.
	 */
	private static Class dismissListenerClass;
	
	private static Method setDismissMethod;
	
	Runnable dismissRunnable;
	
	
	
	private int selectedIndex = -1;
	
	Rect iconRect = null;
	
	/**
	 * Set to true when a provider is picked from the menu.
	 */
	boolean pendingSelect = false;
	
	/** The popup menu. */
	private PopupMenu popupMenu = null;
	
	/** The anchor view. */
	private View anchorView = null;
	
	/**
	 * Item last tapped; dismissRunnable delivers it and release clears it.
	 */
	WidgetCatalogue2 selectedItem2 = null;
	
	/**
	 * Called from the constructor. Builds grid settings from iconSize, with labels 1.5 times the
	 * icon size (iconSize 48 gives 72). Then wires the popup menu and its dismiss hook, and adds
	 * the anchor and the two overlay views, which start fully transparent.
	 */
	private void computeGridPositions() {
		
		GridSettings gridLayoutSettings = new GridSettings();
		gridLayoutSettings.iconSize = iconSize;
		gridLayoutSettings.defaultIconSize = iconSize;		
		gridLayoutSettings.labelSize = (int)(1.5f * gridLayoutSettings.iconSize);
		gridLayoutSettings.labelHeight = gridLayoutSettings.labelSize;
		gridLayoutSettings.horizontalSpacing = GuopiActivity.scalePx(6);
		gridLayoutSettings.verticalSpacing = GuopiActivity.scalePx(24);
		gridLayoutSettings.animate = false;
		
		setGridLayoutSettings(gridLayoutSettings);
		
		dismissRunnable = new DismissRunnable(this);

		// PopupMenu's dismiss listener is looked up by reflection and hooked through a proxy
		try {
			// The lookup runs only while setDismissMethod is null, so later popups reuse the
			// result. A failure is printed and shown as a toast, and construction continues
			// without the hook.
			if (setDismissMethod == null) {
				
				// If several nested classes match, the last one scanned wins.
				for (Class nestedClass : PopupMenu.class.getClasses()) {
					if (nestedClass != null && nestedClass.getName() != null &&
							nestedClass.getName().indexOf("OnDismiss") != -1) {
						dismissListenerClass = nestedClass;
					}
				}
				
				if (dismissListenerClass != null) {
					setDismissMethod = PopupMenu.class.getMethod("setOnDismissListener", dismissListenerClass);
				}
			}
			
		}
		catch (Exception e) {
			
			e.printStackTrace();
			Toast.makeText(this.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		anchorOffset = 2f * density;
		
		anchorView = new View(getContext());
		popupMenu = new PopupMenu(this.getContext(), anchorView);
		
		menuClickListener = new MenuItemClickHandler(this);
		
		popupMenu.setOnMenuItemClickListener(menuClickListener);
		
		if (dismissListenerClass != null && setDismissMethod != null) {
	    	try {
	    		// A dynamic proxy implements the dismiss listener interface and routes its calls
	    		// to a DismissHandler bound to this view.
	    		Object listener = Proxy.newProxyInstance(dismissListenerClass.getClassLoader(), 
	    				new Class[] { dismissListenerClass }, new DismissHandler(this));
	    		
	    		setDismissMethod.invoke(popupMenu, listener);
	    	}
	    	catch (Exception e) {
	    		
				e.printStackTrace();
				Toast.makeText(this.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
	    	}
		}
		
		// The anchor is a plain child view that is moved to the tapped cell before the menu shows,
		// so the menu opens at that cell.
		addView(anchorView);
		appIcon = new IconCircleView(this, getContext());
		appIcon.setAlpha(0f);
		addView(appIcon);
		
		widgetIcon = new IconHighlightView(this, getContext());
		widgetIcon.setAlpha(0f);
		addView(widgetIcon);
		
		showAnimator = new ObjectAnimator();
		showAnimator.setDuration(100);
		showAnimator.setInterpolator(new AccelerateInterpolator());
		showAnimator.setPropertyName("alpha");
		showAnimator.setFloatValues(0,1.0f);
		
		hideAnimator = new ObjectAnimator();
		hideAnimator.setStartDelay(300);
		hideAnimator.setDuration(200);
		hideAnimator.setInterpolator(new DecelerateInterpolator());
		hideAnimator.setPropertyName("alpha");
		hideAnimator.setFloatValues(1.0f,0);
	}
	
	/**
	 * Order matters here. The pending delivery is removed before handler is nulled, and the menu
	 * listeners are detached before the menu is dropped. The dismiss setter is invoked with one
	 * null argument, and any error from it is ignored.
	 */
	@Override
	public void release() {
		handler.removeCallbacks(dismissRunnable);
		handler = null;
		selectedItem2 = null;
		
		popupMenu.setOnMenuItemClickListener(null);
		
		if (dismissListenerClass != null && setDismissMethod != null) {
	    	try {
	    		setDismissMethod.invoke(popupMenu, new Object[1]);
	    	}
	    	catch (Exception e) {}
		}
		
		popupMenu = null;
		
		if (listItems != null) {
			listItems.clear();
		}
		
		super.release();
	}
	
	@Override
	protected void onItemClicked(IconItem item, Point touchPoint,
			Rect iconBounds) {
		
		// Items with BLANK render mode are ignored. Any other tap gives click feedback, cancels a
		// pending delivery and becomes the new selection.
		if (item != null && item instanceof WidgetCatalogue2) {
			
			WidgetCatalogue2 realItem = (WidgetCatalogue2)item;
			
			if (realItem.getRenderMode() != WidgetType.BLANK) {

				ButtonClickController.getInstanceWithoutButton().click();
				this.selectedItem2 = realItem;
				handler.removeCallbacks(dismissRunnable);
				
				float toX, toY;
				
				Rect bounds = getCellBounds(selectedItem2);
				
				// Centers the double-size overlay in the cell: a cell with left 100 and width 120,
				// with iconSize 48, gives 100 + (120 - 96) * 0.5 = 112.
				toX = bounds.left + (bounds.width() - (iconSize * 2) ) * 0.5f;
				toY = bounds.top + (bounds.height() - (iconSize * 2) ) * 0.5f;
				
				if (this.selectedItem2 instanceof AppWidgetEntry) {
					
					AppWidgetEntry entry = (AppWidgetEntry)this.selectedItem2;
					
					widgetIcon.setX(toX);
					widgetIcon.setY(toY);
					activeView = widgetIcon;
					showAnimator.cancel();
					showAnimator.setTarget(activeView);
					showAnimator.start();
					
					// With more than one provider, the menu lists every provider label and
					// delivery waits for a choice. With one provider or none, delivery is posted
					// after 300 ms.
					if (entry.getProviderInfos() != null && entry.getProviderInfos().size() > 1) {
						
						anchorView.setX(bounds.left);
						anchorView.setY(bounds.top);
						popupMenu.getMenu().clear();
						
						for(AppWidgetProviderInfo info : (ArrayList<AppWidgetProviderInfo>)entry.getProviderInfos()) {
							popupMenu.getMenu().add(info.label);
						}
						
					    popupMenu.show();
					}
					else {
						handler.postDelayed(dismissRunnable, 300);
					}
				}
				else if (this.selectedItem2 instanceof WidgetCatalogue2) {
					
					// Any other catalogue entry uses the circle overlay and is always delivered
					// after 300 ms.
					appIcon.setX(toX);
					appIcon.setY(toY);
					activeView = appIcon;

					showAnimator.cancel();
					showAnimator.setTarget(activeView);
					showAnimator.start();
					handler.postDelayed(dismissRunnable, 300);					
				}
			}
		}
	}

	/**
	 * Hide active.
	 */
	public void hideActive() {

		// Sets the last overlay's alpha to 0 at once; before the first tap there is no overlay and
		// nothing happens.
		if (activeView != null) {
			activeView.setAlpha(0);
		}
	}
	
	// Passes the selected widget on to the listener.
	final void getIconWidth() {
		
		// Without a callback the selection is not reported.
		if (listener != null) {
			listener.onWidgetSelected(selectedItem2);
		}
	}

	// Rebuilds and sorts the list of widgets shown in the grid.
	public void getIconHeight() {
		
		// Does nothing while the WidgetCatalogue instance is null. Only catalogue entries with
		// autoRefresh set are listed. On SDK 16 and above the cached app widgets are added too,
		// and the size comparator replaces the name comparator before sorting.
		if (WidgetCatalogue.instance != null) {

			listItems = new ArrayList();
			Comparator sorter = nameComparator;
			
			ArrayList cataItems = WidgetCatalogue.instance.getWidgetList();
			
			if (cataItems != null) {
			
				for (WidgetCatalogue2 catItem : (ArrayList<WidgetCatalogue2>)cataItems) {
	
					if (catItem.autoRefresh) {
						
						listItems.add(catItem);
					}
				}
			}
				
			if (GuopiActivity.sdkVersion >= 16) {
				listItems.addAll(AppWidgetCatalogue.getInstance().getCachedWidgets());
	    		sorter = sizeComparator;
			}
			
			Collections.sort(listItems, sorter);
			
			setListItems(listItems);
		}
	}
	
    /**
     * Both comparators are built with this view; getIconHeight picks one by SDK level.
     */
    private Comparator nameComparator = new FeaturedWidgetComparator(this);

    private Comparator sizeComparator = new UtilityWidgetComparator(this);

	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Overlays are laid out at the origin at twice iconSize and then positioned with setX and
		// setY on tap; the anchor is 1.5 times iconSize square.
		appIcon.layout(0,0,iconSize * 2, iconSize * 2);
		widgetIcon.layout(0,0,iconSize * 2, iconSize * 2);
	
		int anchorSize = (int)(1.5f * iconSize);
		
		anchorView.layout(0, 0, anchorSize, anchorSize);
	}

	@Override
	public void setListItems(ArrayList items) {

		// On SDK 16 and above, APP_WIDGET entries go to the Android group and all other
		// WidgetCatalogue2 entries go to the GuopiWidget group, each keeping list order. Items
		// that are not WidgetCatalogue2 are dropped. Older SDKs use the flat list.
		if (GuopiActivity.sdkVersion >= 16) {
			
			ArrayList guopiWidgets = new ArrayList();
			ArrayList appWidgets = new ArrayList();
			
			for (int i=0; i < items.size(); i++) {
				
				IconItem item = (IconItem)items.get(i);
				
				if (item instanceof WidgetCatalogue2) {
					
					WidgetCatalogue2 widget = (WidgetCatalogue2)item;

					if (widget.getRenderMode() == WidgetType.APP_WIDGET) {
						appWidgets.add(widget);
					}
					else {
						guopiWidgets.add(widget);
					}
				}
			}
			
			IconGroup catIcons = new IconGroup("GuopiWidget", guopiWidgets); 
			IconGroup appIcons = new IconGroup("Android", appWidgets);
			
			ArrayList group = new ArrayList();
			group.add(catIcons);
			group.add(appIcons);
			
			setGroups(group);
		}
		else {
			super.setListItems(items);
		}
	}
	
	public void setListener(WidgetCallback callback) {
		listener = callback;
	}
}
