package com.obsadex.android.guopi.contextualization.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obsadex.android.guopi.home.content.IconGrid;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * Test side: the rule editor sheet (ContextWindowViewWrapper) a running launcher shows, and a
 * finger on the window.
 */
class EditorSheet {

	final Activity activity;
	final Page page;
	final ContextWindowViewWrapper wrapper;

	EditorSheet(Activity activity) {
		this.activity = activity;
		this.wrapper = find(activity.getWindow().getDecorView(), ContextWindowViewWrapper.class);
		this.page = wrapper == null ? null : wrapper.getDashboard();
	}

	/** The first shown view of a type under root, or null. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root) && root.isShown()) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The items of a grid in the order it shows them (rows from the top, left to right). */
	static List<IconItem> items(IconGrid grid) {
		List<IconItem> found = new ArrayList<IconItem>();
		for (int y = 5; y < grid.getHeight(); y += 10) {
			for (int x = 5; x < grid.getWidth(); x += 10) {
				IconItem item = grid.findItemAt(new Point(x, y));
				if (item != null && !found.contains(item)) {
					found.add(item);
				}
			}
		}
		return found;
	}

	/** The edit view on show. */
	ContextEditView active() {
		return (ContextEditView) wrapper.getChildAt(0);
	}

	/** Lays out and draws the window, and runs the main looper. */
	void settle() {
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 400, 640);
		root.draw(new Canvas(Bitmap.createBitmap(400, 640, Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
	}

	void tap(View view) {
		tap(view, new Rect(0, 0, view.getWidth(), view.getHeight()));
	}

	/** A tap at the centre of a rectangle in the view's coordinates. */
	void tap(View view, Rect area) {
		hold(view, area, 0);
	}

	/** A finger held at the centre of a rectangle in the view's coordinates for ms of the looper's clock. */
	void hold(View view, Rect area, long ms) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + area.exactCenterX();
		float y = at[1] + area.exactCenterY();
		long now = SystemClock.uptimeMillis();
		View root = activity.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + ms + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Taps the slot of a rule type in the type list, placed as RuleSlotsView.onDraw places it. */
	void tapType(String typeName) {
		RuleSlotsView slots = find(active(), RuleSlotsView.class);
		int index = ContextRuleType.getAllTypes().indexOf(ContextRuleType.findByName(typeName));
		int count = ContextRuleType.getAllTypes().size();
		int step = (int) (1.1111112f * RuleGridView.slotSize);
		int full = count * step + RuleGridView.slotGap * (count - 1);
		int x = Math.round(0.5f * (slots.getWidth() - full));
		int y = Math.round(0.5f * (slots.getHeight() - step));
		if (x >= 0) {
			x += index * (step + RuleGridView.slotGap);
		} else {
			x = Math.round(0.5f * (slots.getWidth() - step));
			y = Math.round(0.5f * (slots.getHeight() - full)) + index * (step + RuleGridView.slotGap);
		}
		tap(slots, new Rect(x, y, x + RuleGridView.iconSize, y + RuleGridView.iconSize));
	}

	/** Taps the window button of a type. */
	void press(WindowButtonType type) {
		for (int i = 0; i < wrapper.getChildCount(); i++) {
			View child = wrapper.getChildAt(i);
			if (child instanceof WindowButtonView && ((WindowButtonView) child).getButtonType().type == type) {
				tap(child);
				return;
			}
		}
		throw new AssertionError("no " + type + " button");
	}
}
