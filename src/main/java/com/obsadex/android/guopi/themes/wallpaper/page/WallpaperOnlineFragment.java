/*
 * Online wallpaper collection list that takes its loading from OnlineListFragment and adds a
 * floating publish-time header over the rows. onCreateView inflates the header hidden, and
 * onPageLoaded reveals it. While the list scrolls, ThemeListScrollListener reaches the private
 * header positioning, title, color blending and tab calls through the static accessors. A tap
 * opens either a single wallpaper preview, which is given its collection's imageUrl, or a whole
 * album.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsadex.android.guopi.themes.ThemesStore;
import com.obsadex.android.guopi.themes.base.page.OnlineListFragment;
import com.obsadex.android.guopi.themes.wallpaper.base.ImageGridAdapter;
import com.obsadex.android.guopi.themes.wallpaper.base.OnlineTheme;
import com.obsadex.android.guopi.themes.wallpaper.base.PageResult;
import com.obsadex.android.guopi.themes.wallpaper.base.DensityUtils;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeGroup;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeListScrollListener;
import com.obsadex.android.guopi.themes.wallpaper.ui.WallpaperOnlineOverviewItem;
import com.obsadex.guopi.R;

public class WallpaperOnlineFragment extends OnlineListFragment implements OnClickListener {
	
	/**
	 * Returned as the title and forwarded to the preview as REQUEST_TYPE.
	 */
	private String requestType = "4";
	
	private TextView publishTimeText;
	private View publishTimeView;
	
	
	/**
	 * Asks the hosting ThemesStore to refresh tab 0; it does nothing under any other parent or
	 * with no parent.
	 */
	private void selectFirstTab() {
		Activity parent = activity.getParent();
		if(parent instanceof ThemesStore){
		   ThemesStore store = (ThemesStore)parent;
		   store.refreshTab(0, false);
		}
	}

	@Override
	protected ImageGridAdapter createAdapter(Context context) {
		return new WallpaperOnlineAdapter(this, context);
	}

	@Override
	protected AbsListView.OnScrollListener createScrollListener() {
		return new ThemeListScrollListener(this, adapter);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The header is added to rootView rather than to the list, so it floats over the rows, and
		// it stays GONE until the first page arrives. Without a header, the list is padded 6 dp at
		// the top instead.
		if(showMoreLoading()){
			publishTimeView = inflater.inflate(R.layout.theme_publish_time_view, rootView, false);
			publishTimeView.setVisibility(View.GONE);
			rootView.addView(publishTimeView);
			publishTimeText = (TextView) publishTimeView.findViewById(R.id.publish_time);
			publishTimeText.setText(context.getString(R.string.theme_latest_collections));
	    }else{
	    	listView.setPadding(0, DensityUtils.dpToPx(context, 6.0F), 0, 0);
	    }
		
		return view;
	}
	
	/**
	 * Always true here, so the padding branch in onCreateView is taken only by a subclass that
	 * overrides this.
	 */
	public boolean showMoreLoading(){
		return true;
	}
	
	/**
	 * Uses the group's formatted date, except at position 0, which shows the latest-collections
	 * label. It does nothing before the header exists.
	 */
	private void setCollectionTitle(int position, ThemeGroup item){
		if(publishTimeView != null){
			String title = item.getFormattedDate(context);
			//Position为零的情况
			if(position == 0){
				title = context.getString(R.string.theme_latest_collections);
			}
			publishTimeText.setText(title);
		}
	}
	
	/**
	 * Moves the header by laying it out directly rather than requesting layout. It also stores the
	 * margin, so a later layout pass keeps the same place. Nothing happens when the header is
	 * already at that top.
	 */
	private void layoutPublishTime(int top) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) publishTimeView.getLayoutParams();
		if (publishTimeView.getTop() != top) {
			lp.topMargin = top;
			publishTimeView.layout(0, top, publishTimeView.getMeasuredWidth(), top + publishTimeView.getMeasuredHeight());
		}
	}
	
	 /**
     * 刷新发布时间view的绘制， 修改三个位置， 一个是最上方，一个是与图集view条目相交，一个是图集view条目隐藏后
     */
	private void updatePublishTimePosition() {
		if(publishTimeView != null){
			View view0 = listView.getChildAt(0);
			if(view0 instanceof WallpaperOnlineOverviewItem){
				((WallpaperOnlineOverviewItem)view0).showPublishTime();
			}
			View view1 = listView.getChildAt(1);
			if (view1 instanceof WallpaperOnlineOverviewItem) {
					WallpaperOnlineOverviewItem item = (WallpaperOnlineOverviewItem) view1;
					if(item.isExpandable()){
						item.hidePublishTime();
						// pTop is the negative top margin, which puts the text flush with the list
						// top; a 10 px margin gives -10.
						int pTop = -((MarginLayoutParams)publishTimeText.getLayoutParams()).topMargin;
						int top1 = item.getContentTop();
						int bottomMargin = ((MarginLayoutParams)publishTimeText.getLayoutParams()).bottomMargin;
						// If the header's bottom, less its bottom margin and plus the divider,
						// would cross the next collection's content, the header is pushed up to
						// end just above it. With height 40, bottom margin 4, divider 2 and
						// content top 30, this gives 30 - 40 + 4 - 2 = -8.
						if(pTop + publishTimeView.getMeasuredHeight() - bottomMargin + listView.getDividerHeight() > top1){
							pTop = top1 - publishTimeView.getMeasuredHeight() + bottomMargin - listView.getDividerHeight();
						}
						layoutPublishTime(pTop);
					}else{
				        // Otherwise the header follows the first row's top, but it never rises
				        // past hiding its own top margin. With a margin of 10, a row top of -25
				        // gives -10, while -5 gives -5.
				        int top0 = view0.getTop();
				        layoutPublishTime(top0 + ((MarginLayoutParams)publishTimeText.getLayoutParams()).topMargin < 0 ? -((MarginLayoutParams)publishTimeText.getLayoutParams()).topMargin : top0);
					}
			}else{
				// Same clamping as above, used when the second visible child is not a collection
				// row.
				int top0 = view0.getTop();
				layoutPublishTime(top0 + ((MarginLayoutParams)publishTimeText.getLayoutParams()).topMargin < 0 ? -((MarginLayoutParams)publishTimeText.getLayoutParams()).topMargin : top0);
			}
		}
	}
	
	/**
	 * Blends each channel linearly and drops alpha: ratio 0 returns color1 and ratio 1 returns
	 * color2. Half of pure red and pure blue gives rgb(127, 0, 127) after truncation.
	 */
	private int blendColor(int color1, int color2, float ratio) {
        float inverseRatio = 1f - ratio;

        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);

        return Color.rgb((int) r, (int) g, (int) b);
    }
	
	/**
	 * Sets the skin color of tab 0 in the hosting ThemesStore; it has no effect under any other
	 * parent.
	 */
	private void openThemesStoreTab(int color) {
		Activity parent = activity.getParent();
		if(parent instanceof ThemesStore){
			((ThemesStore)parent).setTabSkinColor(0, color, false);
		}
	}
	
	@Override
	public String getTitle() {
		return requestType;
	}

	/**
	 * Accessors for ThemeListScrollListener, which follows the list from another package.
	 */
	public static void refreshPublishTime(WallpaperOnlineFragment page) {
		page.updatePublishTimePosition();
	}

	public static ImageGridAdapter getAdapter(WallpaperOnlineFragment page) {
		return page.adapter;
	}

	public static ListView getListView(WallpaperOnlineFragment page) {
		return page.listView;
	}

	public static Context getContext(WallpaperOnlineFragment page) {
		return page.context;
	}

	public static void setCollectionTitle(WallpaperOnlineFragment page, int position, ThemeGroup item) {
		page.setCollectionTitle(position, item);
	}

	public static int blendColor(WallpaperOnlineFragment page, int color1, int color2, float ratio) {
		return page.blendColor(color1, color2, ratio);
	}

	public static void selectTab(WallpaperOnlineFragment page, int color) {
		page.openThemesStoreTab(color);
	}

	public static void selectFirstTabStatic(WallpaperOnlineFragment page) {
		page.selectFirstTab();
	}

	@Override
	public void onPageLoaded(PageResult result) {
		super.onPageLoaded(result);
		//加载完后显示发布时间
		if(publishTimeView != null){
			publishTimeView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		if (tag instanceof OnlineTheme) {
			OnlineTheme item = (OnlineTheme) tag;
			String description = null;
			ViewParent parent = view.getParent();
			// Walks up the view tree to the enclosing collection row so the preview receives the
			// page JSON that group came from (its imageUrl); it stays null if no such row is found.
			while (parent != null) {
				if (parent instanceof WallpaperOnlineOverviewItem) {
					description = ((ThemeGroup)((WallpaperOnlineOverviewItem) parent).getTag()).imageUrl;
					break;
				}
				parent = parent.getParent();
			}
			Intent intent = new Intent(activity, WallpaperOnlinePreviewActivity.class);
			intent.putExtra("REQUEST_TYPE", getTitle());
			intent.putExtra("EXTRA_KEY_ID", item.id);
			intent.putExtra("EXTRA_KEY_DATA", description);
			activity.startActivity(intent);
			return;
		}
		if (tag instanceof ThemeGroup) {
			// A tap on the album row itself opens the album.
			ThemeGroup group = (ThemeGroup) tag;
			Intent intent = new Intent(activity, WallpaperAlbumOnlinePreviewActivity.class);
			intent.putExtra("EXTRA_KEY_ID", group.id);
			// The album screen is tinted with the group's second color, resolved against this
			// context.
			intent.putExtra("EXTRA_SKIN_COLOR", group.getColor2(context));
			activity.startActivity(intent);
		}
	}

}
