/*
 * View that splits its width evenly among string titles, draws each title centered, and fades the
 * end of any title it had to shorten. onDraw records each tab's hit rectangle, which touch
 * handling then uses. A move over a tab makes it pending, and release commits it as activeTab and
 * reports its title to the TabListener. The static sizes are shared by all tab bars, and
 * tabTextSize is read only when a bar is constructed, so it must be set before then.
 */
package com.obsadex.android.guopi.home.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.obsadex.android.common.TextMetrics;
import com.obsadex.android.guopi.FontLoader;

import java.util.ArrayList;

public class TabBar extends View {

	private int activeTab = 0;
	private Rect[] tabBounds;
	public static int 
		tabHeight,
		tabTextOffset,
		tabPadding;
	public static float 
		tabTextSize;
	private Paint activeTabPaint, hoverPaint, tabTextPaint, dividerPaint;
	private ArrayList tabTitles;
	private TabListener tabListener;
	private boolean touchActive = false;
	/**
	 * The tab under the finger during a move, or -1 when there is none. Only this value is
	 * committed on release.
	 */
	private int pendingTab = -1;

	public TabBar(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Acts only on an index inside the title list, and passes the title rather than the index.
	 */
	private void notifyTabSelected() {
		if(tabListener != null && tabTitles != null && activeTab > -1
				&& activeTab < tabTitles.size()) {

			tabListener.onTabSelected((String) tabTitles.get(activeTab));
		}
	}

	private void initPaints() {
		activeTabPaint = new Paint();
		activeTabPaint.setStyle(Paint.Style.FILL);
		activeTabPaint.setColor(0xff33b5e5);

		hoverPaint = new Paint();
		hoverPaint.setStyle(Paint.Style.FILL);
		hoverPaint.setColor(0x4433b5e5);

		tabTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tabTextPaint.setStyle(Paint.Style.FILL);
		tabTextPaint.setColor(0xffffffff);
		tabTextPaint.setTypeface(FontLoader.load("roboto/roboto-bold.ttf", getContext()));
		tabTextPaint.setTextSize(tabTextSize);

		dividerPaint = new Paint();
		dividerPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setColor(0x20ffffff);

	}

	public void reset() {
		
	}
	
	public int getActiveTab() {
		return activeTab;
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// Half of the height left after tabTextOffset. A 48 px bar with offset 8 gives 20.
		int textVOffset = Math.round(.5f * (height - tabTextOffset));
		// Each tab gets an equal integer share, with tabPadding reserved from it. For example, 720
		// px over 3 titles gives 240 px each.
		int tabSize = (tabTitles == null || tabTitles.size() == 0) ? 0
				: (int) (width / (float) tabTitles.size());

		int maxTextWidth = tabSize - tabPadding;

		if(tabTitles != null && tabTitles.size() > 0) {
			int xOffset = 0;
			for(int i = 0; i < tabTitles.size(); i++) {
				String title = (String) tabTitles.get(i);
				// A null title is skipped without advancing xOffset, so it takes no width and gets
				// no new hit rectangle.
				if(title == null) {
					continue;
				}
				float textWidth = tabTextPaint.measureText(title);
				boolean truncated = false;
				// Drops one trailing character at a time, but never cuts a title below four
				// characters, so a short title can still overflow.
				while(textWidth > maxTextWidth && title.length() >= 5) {
					title = title.substring(0, title.length() - 1);
					textWidth = tabTextPaint.measureText(title);
					truncated = true;
				}

				int textHOffset = Math.round(.5f * (tabSize - textWidth));

				if(truncated) {
					// fade out the end of a truncated title
					int[] colors = { 0xffffffff, 0xffffffff, 0xffffff };
					float[] stops = { 0f, .9f, 1f };
					LinearGradient shader = new LinearGradient(xOffset + textHOffset,
							0, xOffset + textHOffset + textWidth, 0,
							colors, stops, Shader.TileMode.CLAMP);
					tabTextPaint.setShader(shader);
				} else {
					tabTextPaint.setShader(null);
				}

				// The baseline computed by TextMetrics is scaled by 1.5.
				canvas.drawText(title, xOffset + textHOffset,
						(3/2f) * TextMetrics.getCenteredBaseline(tabTextPaint, textVOffset),
						tabTextPaint);

				Rect hitRect = new Rect();
				hitRect.left = xOffset;
				// The hit area spans the whole tab width from half the text offset down to the
				// bottom, so the top strip does not react.
				hitRect.top = textVOffset/2;
				hitRect.right = xOffset + tabSize;
				hitRect.bottom = height;

				// setTabs sizes tabBounds, and onTouchEvent sees null entries until the first
				// draw.
				tabBounds[i] = hitRect;

				xOffset += tabSize;
			}

		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// touch events are ignored after a second pointer goes down, until the next down event
		boolean consumeEvent = true;
		
		// A new gesture clears the multi-touch lock.
		if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			touchActive = false;
		}
		
		if(!touchActive) {
		
			int x = Math.round(event.getX());
			int y = Math.round(event.getY());
			
			int hitTab = -1;
	
			switch(event.getAction() & MotionEvent.ACTION_MASK) {
	
				// No break here, so a down event also runs the up branch, committing any tab still
				// pending and redrawing.
				case MotionEvent.ACTION_DOWN:
					touchActive = false;
	
				// Selection needs at least one move event inside a tab before release, so a tap
				// with no move selects nothing.
				case MotionEvent.ACTION_UP:
					if(pendingTab != -1) {
						activeTab = pendingTab;
						pendingTab = -1;
						notifyTabSelected();
					}
					invalidate();
				break;
	
				case MotionEvent.ACTION_MOVE:
					
					if(tabBounds != null && tabBounds.length > 0) {
						int tab = 0;
						for(;tab < tabBounds.length; tab++) {
							Rect bounds = tabBounds[tab];
							if(bounds != null && bounds.contains(x, y)) {
								hitTab = tab;
								break;
							}
						}
					}
	
					// Leaving all tabs sets pendingTab to -1, so a release outside every tab
					// selects nothing.
					int newTab = hitTab;
					if(newTab != pendingTab) {
	
						pendingTab = hitTab;
						invalidate();
					}
				break;
	
				// Dropping the pending choice means the release of this gesture commits nothing.
				case MotionEvent.ACTION_POINTER_DOWN:
					touchActive = true;
					pendingTab = -1;
					invalidate();
				break;
			}
		} else {
			consumeEvent = false;
		}
		
		return consumeEvent;
	}

	/**
	 * Changes the highlighted index without calling the listener.
	 */
	public void setActiveTab(int newTab) {
		if(newTab != activeTab) {
			activeTab = newTab;
			invalidate();
		}
	}

	public void setListener(TabListener tabController) {
		tabListener = tabController;
	}

	/**
	 * Null or empty lists are ignored and the previous titles kept. Otherwise the hit rectangles
	 * restart as a new array of nulls.
	 */
	public void setTabs(ArrayList titles) {
		if(titles != null && titles.size() > 0) {
			tabTitles = titles;
			tabBounds = new Rect[tabTitles.size()];
			invalidate();
		}
	}

}
