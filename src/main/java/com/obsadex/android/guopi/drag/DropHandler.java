/*
 * Drag item that acts on the drop target's messages once the dragged item finishes returning. An
 * APPINFO message opens app settings for a shortcut. An UNINSTALL message uninstalls a shortcut,
 * or deletes a linked folder after a confirmation dialog. Otherwise a copyable source has its
 * intent launched. handleMessages sets two flags from the drop result and onReturnEnd reads them
 * later, so messages must be handled before the return ends. linkedFolder is shared with the two
 * dialog listeners, which either clear it or remove that folder.
 */
package com.obsadex.android.guopi.drag;

import android.app.AlertDialog;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutInstance;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.ads.LaunchableAppShelfView;
import com.obsadex.android.guopi.appwidget.AppLauncherWidget2;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.home.content.ItemStateHost;
import com.obsadex.guopi.R;

import java.util.ArrayList;

public class DropHandler extends AnimatedDragItem {

	public DropHandler(DragData data, DragListener listener, Rect rect, Point point) {
		super(data, listener, rect, point);
	}

	/**
	 * Only handleMessages sets these, and nothing here resets them; onReturnEnd checks the
	 * app-info flag before the uninstall flag.
	 */
	private boolean isAppInfoDrop = false, isUninstallDrop = false;

	private void confirmDeleteFolder(LaunchableAppFolderInfo folder) {
	
		// Stored before the dialog is shown, so ConfirmDeleteListener knows which folder to remove
		// and CancelDeleteListener can clear it.
		linkedFolder = folder;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getDragContext());
		
		builder.setTitle(ResourceUtils.getString(this.getDragContext(), R.string.delete_linkedfolder_title));
		builder.setMessage(ResourceUtils.getString(this.getDragContext(), R.string.delete_linkedfolder_message));
		builder.setNegativeButton(ResourceUtils.getString(this.getDragContext(),R.string.cancel), new CancelDeleteListener(this));
		builder.setPositiveButton(ResourceUtils.getString(this.getDragContext(),R.string.delete), new ConfirmDeleteListener(this));
		builder.show();
	}
		
	@Override
	public void onMove(Point point) {
		
		super.onMove(point);
	}

    @Override
    public void onDrop(Point point, DropResult result) {
        super.onDrop(point, result);
    }

    @Override
    protected void handleMessages(DropResult result) {
    	
    	super.handleMessages(result);
    	
    	if (result.messages != null) {
			// Keys are compared exactly and other keys are ignored. APPINFO counts only for a
			// ShortcutItem source, and UNINSTALL only for a ShortcutItem or
			// LaunchableAppFolderInfo source.
			for (DropExtra extra : (ArrayList<DropExtra>)result.messages) {
				
				Log.d("test", "onDrop message:"+extra.key);
				
				if (extra.key.contentEquals("APPINFO")) {
					
					if (this.getSource() instanceof ShortcutItem) {
						isAppInfoDrop = true;
					}
				}
				else if (extra.key.contentEquals("UNINSTALL")) {
					
					if (this.getSource() instanceof ShortcutItem || this.getSource() instanceof LaunchableAppFolderInfo) {
						isUninstallDrop = true;
					}
				}
			}
    	}
    }
    
    @Override
    protected void onReturnEnd() {
    	
    	DropResult result = this.getDropResult();
    	
    	if (result != null) {
	    	// A just_added value is the icon the target has just received. When the target is an
	    	// ItemStateHost, that icon's just_added state is reset to 0 and the item is redrawn.
	    	Object value = result.getMessageValue("just_added");
	    	
	    	if (result!= null && value != null && result.target instanceof ItemStateHost) {

	    		((ItemStateHost)result.target).getItemState((IconItem)value).setIntValue("just_added", 0);
	    		((ItemStateHost)result.target).refreshItem((IconItem)value);
	    	}
	    		    	
    		// Only one branch runs. App info takes precedence over uninstall, and the intent is
    		// launched only when neither flag is set and the source is copyable.
    		if (isAppInfoDrop) {
    			this.dropped = true;
    			openAppInfo();
    		}
    		else if (isUninstallDrop) {
    			this.dropped = true;
    			this.resolveDrop();
    		}
    		else if (this.getSource().isCopyable()) {
    			LaunchableAppCatalogue.peekInstance().launchIntent(this.getSource().getIntent(), this.getSource().getDragType());
    		}
    	}
    	
    	// Runs even when there is no drop result, so a drop back onto the origin still releases a
    	// ShortcutInstance source.
    	if (this.getDestination() == DropDestination.HERE) {
    		this.discardDrop();
    	}
    }
    
	/**
	 * Decides what an uninstall drop does. A ShortcutItem whose listener is an AppLauncherWidget2
	 * or LaunchableAppShelfView, or a ShortcutItem that is a ShortcutInstance, is only discarded.
	 * Any other ShortcutItem is uninstalled through the catalogue. A folder with a linked id goes
	 * to the confirmation dialog. An unlinked folder, or any other source, is discarded.
	 */
	protected void resolveDrop() {
		
		if (this.getSource() instanceof ShortcutItem) {
			if (getListener() instanceof AppLauncherWidget2 || getListener() instanceof LaunchableAppShelfView) {
				discardDrop();
			}
			else {
				if (this.getSource() instanceof ShortcutInstance) {
					discardDrop();
				}
				else {
					LaunchableAppCatalogue.peekInstance().uninstallEntry((ShortcutItem)this.getSource());
				}
			}
		}
		else if (this.getSource() instanceof LaunchableAppFolderInfo) {
			LaunchableAppFolderInfo folder = (LaunchableAppFolderInfo)this.getSource();
			
			if (folder.hasLinkedId()) {
				confirmDeleteFolder(folder);
			}
			else {
				discardDrop();
			}
		}
		else {
			discardDrop();
		}
	}	
    
    /**
     * Only a ShortcutInstance source is released; other sources need nothing here.
     */
    protected void discardDrop() {
    
    	Log.d("discard", "Drag Drop Discard");
    	
    	if (this.getSource() instanceof ShortcutInstance) {
    		((ShortcutInstance)this.getSource()).release();
    	}
    }
    
	/**
	 * The unchecked cast holds because onReturnEnd reaches this only when handleMessages saw a
	 * ShortcutItem source.
	 */
	protected void openAppInfo() {
		
		ShortcutItem shortcut = (ShortcutItem)this.getSource();
		Log.d("test", "App Info:" + shortcut );
		
		LaunchableAppCatalogue.peekInstance().openAppSettings(shortcut);
	}
	
	/**
	 * Package-visible so the dialog listeners can read and clear it; it starts null and is nulled
	 * again on cancel.
	 */
	LaunchableAppFolderInfo linkedFolder;
}
