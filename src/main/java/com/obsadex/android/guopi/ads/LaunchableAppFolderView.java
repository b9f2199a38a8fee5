/*
 * Floating folder panel that combines a background, the app grid, an editable title and a link
 * toggle. bindFolder connects it to a folder and to the page that is told of changes. onLayout
 * sizes the grid to its contents, builds the panel rectangle around it, and places the panel by
 * FolderOptions alignment. It then lays out the title, icon and background inside that panel. The
 * grid's callbacks, the title dialog listeners and the pending drop runnable all call back into
 * this view's package-level methods and read its folder, pendingItem and dragHandler fields.
 */
package com.obsadex.android.guopi.ads;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.guopi.R;

public class LaunchableAppFolderView extends FrameLayout{

	
	/**
	 * Bound folder; package-visible because PendingDropRunnable edits it. release sets it to null.
	 */
	LaunchableAppFolderInfo folder = null;
	/**
	 * App that PendingDropRunnable removes from the folder when it runs; it is cleared afterwards.
	 */
	ShortcutItem pendingItem = null;
	/**
	 * Page told through notifyItemChanged(null) after title, link or content changes; it may be
	 * null, and each call site checks it.
	 */
	Page dragHandler;
	private FolderListener listener = null;
	private FolderOptions options;
	private FolderContentView contentView;
	private LabelView titleView;
	private FolderBackgroundView backgroundView;
	private LinkedFolderIcon linkIcon;
	/**
	 * Static gap used in CUSTOM placement: a panel placed above its anchor sits 2 times this value
	 * higher.
	 */
	public static int folderPadding = 20;
	
	/**
	 * Created in initChildViews and nulled in release, so release must run only once.
	 */
	private Handler handler = null;
	
	private IconItem dropTarget = null;
	private boolean pending = false;
	
	/**
	 * Dialog currently showing the title editor; finishTitleEdit resets it to null.
	 */
	AlertDialog titleDialog;
	
	
	public LaunchableAppFolderView(Context context){
		super(context);
		
		initChildViews();
	}
	
	/**
	 * When notify is true, the typed title is saved, the page is refreshed and the label is
	 * updated. The keyboard is hidden in every case. Only close dismisses the dialog, because
	 * AlertDialog buttons already dismiss it themselves.
	 */
	final void finishTitleEdit(EditText titleText, boolean notify, boolean close) {
		if(notify){
			folder.setTitleAndNotify(titleText.getText().toString());
			if(dragHandler!=null)
				dragHandler.notifyItemChanged(null);
			if(titleView!=null){
				titleView.setText(titleText.getText().toString());
			}
		}
		InputMethodManager inputMethodManager=(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(titleText.getWindowToken(), 0);
		
		if(close&&titleDialog!=null){
			titleDialog.dismiss();
		}
		titleDialog = null;
	}
	
	final void notifyListenerClose(boolean progress){
		if(listener!=null){
			listener.onFolderClosing(progress);
		}
	}
	
	final void notifyListenerClosed(){
		if(listener!=null){
			listener.onFolderClosed();
		}
	}
	
	/**
	 * The order of addView sets the drawing order: background first, then the grid, the title, and
	 * the link icon on top.
	 */
	private void initChildViews(){
		handler = new Handler();
		
		backgroundView = new FolderBackgroundView(getContext());
		backgroundView.setLayoutParams(LayoutParamsFactory.wrapParams());
		addView(backgroundView);
		
		contentView = new FolderContentView(getContext());
		contentView.setLayoutParams(LayoutParamsFactory.matchParams());
		contentView.setCloseFolderListener(new FolderCloseListener(this));
		addView(contentView);
		
		titleView = new LabelView(getContext());
		// This 100 by 50 size is only the starting size; onLayout measures and places the title
		// exactly.
		titleView.setLayoutParams(LayoutParamsFactory.sizedParams(100, 50));
		titleView.setOnClickListener(new TitleClickListener(this));
		titleView.setTextColor(Color.GRAY);
		titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		titleView.setTextSize(GuopiActivity.scalePx(14));
		titleView.setTypeface(FontLoader.load("roboto/roboto-regular.ttf", getContext()));
		addView(titleView);
		
		linkIcon = new LinkedFolderIcon(getContext());
		linkIcon.setLayoutParams(LayoutParamsFactory.sizedParams(LinkedFolderIcon.iconSize, LinkedFolderIcon.iconSize));
		linkIcon.setOnClickListener(new LinkToggleListener(this));
		if(folder!=null)
			linkIcon.setIsLinked(folder.isChildFolder());
		addView(linkIcon);
	}
	
	final void showTitleDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.folder_title_prompt_title));
        builder.setMessage(getContext().getResources().getString(R.string.folder_title_prompt_desc));
        // A single-line editor prefilled with the current title. The focus listener selects all of
        // it, and the editor action listener can commit it.
        final EditText titleText = new EditText(getContext());
        titleText.setText(folder.getTitle());
        titleText.setMaxLines(1);
        titleText.setLines(1);
        titleText.setSingleLine(true);
        titleText.setOnFocusChangeListener(new TitleFocusListener(this, titleText));
        titleText.setOnEditorActionListener(new TitleEditorActionListener(this, titleText));
        builder.setView(titleText);
        builder.setNegativeButton(ResourceUtils.getString(getContext(), R.string.cancel), new TitleCancelListener(this, titleText));
        builder.setPositiveButton(ResourceUtils.getString(getContext(), R.string.apply), new TitleApplyListener(this, titleText));
        builder.setOnCancelListener(new DialogCancelListener(this));
        // The shown dialog is kept so the editor action can dismiss it.
        titleDialog = builder.show();
	}
	
	final void toggleLink(){
		if(folder!=null&&linkIcon!=null){
			// The icon is updated from isChildFolder after setLinked, so it shows the value the
			// folder actually holds.
			boolean newval = !folder.isChildFolder();
			folder.setLinked(newval);
			linkIcon.setIsLinked(folder.isChildFolder());
			Log.d("GuopiDebug.LaunchableAppFolderView", "Folder link status:"+folder.isChildFolder());
			
			if(dragHandler!=null)
				dragHandler.notifyItemChanged(null);
		}
	}
	
	/**
	 * Queued on handler; release removes it so it cannot run after the view is released.
	 */
	private Runnable pendingRunnable = new PendingDropRunnable(this);
	
	final void checkPending(){
		if(pending){
		}
	}
	
	/**
	 * The grid is released before its reference is dropped, and queued callbacks are removed
	 * before handler is nulled.
	 */
	public void release(){
		folder = null;
		listener = null;
		if(contentView!=null){
			contentView.release();
			contentView = null;
		}
		handler.removeCallbacks(pendingRunnable);
		handler = null;
		pendingItem = null;
	}
	
	/**
	 * A null folder is ignored and the old binding stays. If the app list is null, the grid is not
	 * refilled. PendingDropRunnable calls this again to rebind after removing an app.
	 */
	public void bindFolder(LaunchableAppFolderInfo folder, Page dragHandler){
		if(folder!=null){
			this.folder = folder;
			this.dragHandler = dragHandler;
			if(folder.getApps()!=null){
				contentView.setFolder(folder);
			}
			if(titleView!=null){
				titleView.setText(folder.getFolderTitle());
			}
			if(folder!=null&&linkIcon!=null)
				linkIcon.setIsLinked(folder.isChildFolder());
		}
	}
	
	public void collapseFolder(){
		if(folder!=null)
			folder.setFocused(false);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		Log.d("GuopiDebug.LaunchableAppFolderView", "onLayout:"+changed+":"+left+":"+top+":"+right+":"+bottom+":"+(right-left)+":"+(bottom-top));
		
		//Set position and dimensions of content view
		contentView.setY(0);
		// The grid is first laid out over the whole area so that getGridDimensions reflects all
		// available space.
		contentView.setX(0);
		contentView.layout(left, top, right, bottom);
		
		Rect r = new Rect(contentView.getGridDimensions());
		
		Log.d("GuopiDebug.LaunchableAppFolderView", "onLayout:grid dimensions before:"+r.left+":"+r.top+":"+r.right+":"+r.bottom);
		
		//Layout content view normally and constrict its dimensions based on default padding
		contentView.layout(0, 0, r.right+contentView.getGridLayoutSettings().paddingLeft+GuopiActivity.scalePx(5), 
				r.bottom+contentView.getGridLayoutSettings().paddingTop+GuopiActivity.scalePx(5));
		// The grid is then cut down to its item area plus padding and 5 scaled pixels. The same
		// size becomes its drop rectangle.
		contentView.setGridSize(r.right+contentView.getGridLayoutSettings().paddingLeft+GuopiActivity.scalePx(5), 
				r.bottom+contentView.getGridLayoutSettings().paddingTop+GuopiActivity.scalePx(5));
		
		int labelPadding = 18;
		int topPadding = 16;
		// Screens under 6 inches use tighter label and top padding.
		if(GuopiActivity.screenInches<6f){
			labelPadding = 12;
			topPadding = 8;
		}
		
		//Calculate initial grid bounds
		r.left -= contentView.getGridLayoutSettings().paddingLeft*2;
		// The panel grows by twice the left padding on each side. Its top grows by the top
		// padding, the icon row and twice the top padding. Its bottom grows by 4 times the top
		// padding. For example, a grid of (10,10,310,210) with paddings of 10, iconSize 40 and a
		// scaled topPadding of 16 gives (-10,-72,330,250).
		r.top -= contentView.getGridLayoutSettings().paddingTop +LinkedFolderIcon.iconSize+GuopiActivity.scalePx(topPadding)*2;
		r.right += contentView.getGridLayoutSettings().paddingLeft*2;
		r.bottom += contentView.getGridLayoutSettings().paddingTop*4;
		
		int w = r.right - r.left;
		// Continuing the example, w=340 and h=322.
		int h = r.bottom - r.top;
		
		//Move the folder's position based on options
		if(options!=null){
			Log.d("GuopiDebug.LaunchableAppFolderView", "Align:"+options.alignment);
			if(options.alignment==Alignment.CENTER||
					options.alignment==Alignment.BOTTOM ){
				// The panel is centred horizontally: with a width of 1080, offset=540-170=370, so
				// r spans from 360 to 700.
				int offset = ((right-left)/2)-w/2;
				r.left += offset;
				r.right += offset;
				contentView.setX(offset);
			}
			if(options.alignment==Alignment.BOTTOM){
				// The panel bottom rests just above the peek area: with bottom 1920 and peekHeight
				// 200, offset=1720-250=1470, so r runs from 1398 to 1720.
				int offset = bottom-RootView.peekHeight-r.bottom;
				contentView.setY(offset);
				r.top += offset;
				r.bottom = r.bottom + offset;
			}
			else if(options.alignment==Alignment.CENTER){
				// Takes half the space left above the peek area; with the example numbers,
				// (1720-322)/2=699, so r runs from 627 to 949.
				int offset = ((bottom-RootView.peekHeight)-h)/2;
				contentView.setY(offset);
				r.top += offset;
				r.bottom = r.bottom + offset;
			}
			else if(options.alignment==Alignment.CUSTOM){
				// CUSTOM needs customBounds. In order, it tries to start at the anchor's right,
				// start at its left, end at its right, or end at its left, and otherwise centres
				// the panel.
				boolean fitsRight = options.customBounds.right+w < right;
				boolean fitsLeft = options.customBounds.left+w < right;
				boolean fitsLeft2 = options.customBounds.left-w > left;
				boolean fitsRight2 = options.customBounds.right-w > left;
				// The panel goes below the anchor when it ends above the peek area; otherwise it
				// is placed above the anchor.
				boolean coverUp = options.customBounds.bottom+h < bottom-RootView.peekHeight;
				
				int finx;
				if(fitsRight){
					finx = options.customBounds.right;
				}
				else if(fitsLeft){
					finx = options.customBounds.left;
				}
				else if(fitsRight2){
					finx = options.customBounds.right-w;
				}
				else if(fitsLeft2){
					finx =  options.customBounds.left-w;
				}	
				else{
					// For example, anchor (800,500,900,600) with w=340 and right=1080 fails both
					// right-side checks, and fitsRight2 (560>0) picks finx=560, so shiftX=570.
					finx = (right-left-(r.right-r.left))/2;
				}
				int finy = options.customBounds.bottom;
				if(!coverUp){
					finy = options.customBounds.top-h-folderPadding*2;
				}
				int shiftX = finx-r.left;
				contentView.setX(shiftX);
				r.left += shiftX;
				r.right = r.right + shiftX;
				// Placement above the anchor that would start off the top falls back to the CENTER
				// offset.
				if(finy<0){
					//offscreen up
					int offset = ((bottom-RootView.peekHeight)-h)/2;
					contentView.setY(offset);
					r.top += offset;
					r.bottom = r.bottom + offset;
				}
				else{
					// setY shifts by the distance from the unshifted top: with finy=600 and
					// r.top=-72, the grid moves down 672.
					contentView.setY((finy-r.top));
					r.top = finy;
					r.bottom = r.top+h;
				}
			}
		}
		
		//Clip content when it spans more than one page
		if(contentView.getNumPages()>1)
			contentView.setClipRect(new RectF(contentView.getGridLayoutSettings().paddingLeft, 0, (r.right-r.left)-contentView.getGridLayoutSettings().paddingLeft, (r.bottom-r.top)));
		else
			contentView.setClipRect(null);
		
		//Layout link icon, title and background
		if(linkIcon!=null)
			linkIcon.layout(r.right-LinkedFolderIcon.iconSize-GuopiActivity.scalePx(labelPadding), r.top+GuopiActivity.scalePx(topPadding), 
					r.right-GuopiActivity.scalePx(labelPadding), r.top+GuopiActivity.scalePx(topPadding)+LinkedFolderIcon.iconSize);
		Rect r3 = new Rect();
		r3.left = r.left+GuopiActivity.scalePx(labelPadding);
		r3.top = r.top+GuopiActivity.scalePx(topPadding);
		// The title fills the space from the left inset up to the link icon, with a double inset
		// before it, and is as tall as the icon row.
		r3.right = r.right-LinkedFolderIcon.iconSize-GuopiActivity.scalePx(labelPadding)*2;
		r3.bottom = r.top+GuopiActivity.scalePx(topPadding)+LinkedFolderIcon.iconSize;
		// The title is measured at exactly these bounds so that its text lays out for them before
		// layout places it.
		titleView.measure(MeasureSpec.makeMeasureSpec(r3.width(), MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(r3.height(), MeasureSpec.EXACTLY));
		titleView.layout(r3.left, r3.top, r3.right, r3.bottom);
		
		backgroundView.layout(r.left, r.top, r.right, r.bottom);
	}

	public void setListener(FolderListener listener) {
		this.listener = listener;
	}
	
	public void setOptions(FolderOptions options){
		this.options = options;
	}
	
	
}
