package com.obsadex.android.common;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rectangle arithmetic for icon, folder and drag layouts. Every method returns a new rect and
 * leaves its arguments unchanged.
 */
public class RectUtils {

	/**
	 * Scales the rect's size by scale, keeping its left and top; callers re-centre it with
	 * centerRect. For example (10,10,110,60) at 1.5 gives (10,10,160,85).
	 */
	public static Rect inflateRect(Rect rect, float scale) {
		// The new size is truncated: a width of 3 at scale 1.5 becomes 4.
		return new Rect(rect.left, rect.top,
				rect.left + (int) (rect.width() * scale),
				rect.top + (int) (rect.height() * scale));
	}

	/**
	 * A rect of inner's size centred in outer.
	 */
	public static Rect centerRect(Rect outer, Rect inner) {
		// An inner rect larger than outer gets a negative offset and overhangs both sides about
		// equally.
		int left = outer.left + (outer.width() - inner.width()) / 2;
		int top = outer.top + (outer.height() - inner.height()) / 2;
		return new Rect(left, top, left + inner.width(), top + inner.height());
	}

	/**
	 * The largest rect with content's aspect ratio that fits in bounds, centred in it; it scales up
	 * as well as down, like LayoutUtils.computeFitRect (not called here, because that one logs
	 * through GuopiActivity and would tie this helper to the launcher's classes).
	 */
	public static Rect fitRectKeepAspect(Rect bounds, Rect content) {
		// The smaller ratio makes both sides fit. Example: bounds 100x100 and content 50x25 give
		// ratio 2, so the result is 100x50 with its top at 25.
		float ratio = Math.min((float) bounds.width() / content.width(), (float) bounds.height() / content.height());
		int width = Math.round(content.width() * ratio);
		int height = Math.round(content.height() * ratio);
		int left = bounds.left + (bounds.width() - width) / 2;
		int top = bounds.top + (bounds.height() - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}

	/**
	 * Fits content in bounds keeping its aspect ratio, centred; without scaleUp a content that
	 * already fits keeps its own size.
	 */
	public static Rect fitRect(Rect bounds, Rect content, boolean scaleUp) {
		// Both sides must fit. A content that is too wide but short enough is still scaled.
		if (!scaleUp && content.width() <= bounds.width() && content.height() <= bounds.height()) {
			return centerRect(bounds, content);
		}
		return fitRectKeepAspect(bounds, content);
	}

	/**
	 * Moves rect vertically so its bottom edge lies on outer's bottom edge.
	 */
	public static Rect alignBottom(Rect outer, Rect rect) {
		Rect result = new Rect(rect);
		result.offset(0, outer.bottom - rect.bottom);
		return result;
	}

	/**
	 * The rect a fraction t of the way from "from" to "to": t 0 gives from, t 1 gives to.
	 */
	public static Rect interpolateRect(Rect from, Rect to, float t) {
		return new Rect(
				from.left + (int) ((to.left - from.left) * t),
				from.top + (int) ((to.top - from.top) * t),
				from.right + (int) ((to.right - from.right) * t),
				from.bottom + (int) ((to.bottom - from.bottom) * t));
	}

	public static RectF interpolateRectF(RectF from, RectF to, float t) {
		return new RectF(
				from.left + (to.left - from.left) * t,
				from.top + (to.top - from.top) * t,
				from.right + (to.right - from.right) * t,
				from.bottom + (to.bottom - from.bottom) * t);
	}

	/**
	 * The smallest rect that holds both a and b.
	 */
	public static Rect largerRect(Rect a, Rect b) {
		Rect result = new Rect(a);
		// union ignores b when b is empty, and takes b whole when a is empty.
		result.union(b);
		return result;
	}
}
