/*
 * Models a launcher folder as a title, a child list and link names. It is built either from a
 * catalogue folder or from JSON, and a catalogue folder is written back to JSON. A child folder
 * carries no children of its own: it is stored only as the linked id of its parent folder, while a
 * top-level folder stores its title and contents. Children are a raw list that mixes ShortcutRef
 * wrappers for shortcut instances with plain ComponentName values for other shortcuts.
 */
package com.obsadex.android.guopi.model;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutInstance;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.model.xml.ModelChangeListener;
import com.obsadex.guopi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FolderItem implements Item{

	/**
	 * Default localized title, kept whenever setTitle receives null or an empty string.
	 */
	private String  title = ResourceUtils.getString(R.string.folder);
	
	private String linkedName = "";
	private String linkedTitle = "";
	
	private int position = -1;
	
	private SortType sortType = SortType.NORMAL;
	
	public ArrayList children;
	
	private ModelChangeListener parent;

	public ArrayList getChildren(){
		return children;
	}
	
	public FolderItem(){
		
	}
	
	/**
	 * Only top-level folders copy their apps; each ShortcutInstance becomes a ShortcutRef so it
	 * keeps its instance data, and any other shortcut is reduced to its component.
	 */
	public FolderItem(LaunchableAppFolderInfo folderInfo){
		if(folderInfo!=null){
			if(!folderInfo.isChildFolder()){
				if(folderInfo.getApps()!=null){
					if(folderInfo.getApps().size()>0){
						for(int i = 0; i < folderInfo.getApps().size(); i++){
							ShortcutItem si=(ShortcutItem)folderInfo.getApps().get(i);
							if(si instanceof ShortcutInstance){
								addChild(new ShortcutRef((ShortcutInstance)si));
							} else {
								addChild(si.getComponentName());
							}
						}
					}
				}
			}
		}
		// A null folderInfo keeps the default position, title and linked names.
		if(folderInfo==null){
			return;
		}
		position=folderInfo.getPosition();
		if(!folderInfo.isChildFolder()){
			title=folderInfo.getTitle();
		}
		if(folderInfo.hasLinkedId()){
			linkedTitle=folderInfo.getLinkedId();
		}
		// A child folder takes its linked name from the parent folder's linked id, matching what
		// toJson writes under linkedid.
		if(folderInfo.isChildFolder()){
			if(folderInfo.getParentFolder()!=null){
				linkedName=folderInfo.getParentFolder().getLinkedId();
			}
		}
	}
	
	/**
	 * A linkedid key wins, and label and contents are then ignored. Otherwise each content entry
	 * that parses to an AppItem adds its first component. A parse failure stops reading but still
	 * returns the partly filled folder.
	 */
	public static FolderItem fromJson(JSONObject folderJson){
		FolderItem folderItem = new FolderItem();
		try {									
			if(folderJson.has("linkedid")){
				folderItem.setLinkedName((folderJson.getString("linkedid")));
			} else {
				if(folderJson.has("label")){
					folderItem.setTitle(folderJson.getString("label"));
				}
				if(folderJson.has("contents")){
					JSONArray appArray = folderJson.getJSONArray("contents");
					for(int j = 0; j < appArray.length(); j++){
						JSONObject appJson = appArray.getJSONObject(j);
						AppItem appItem    = AppItem.fromJson(appJson);
						if(appItem!=null){
							if(appItem.getComponents().size()>0){
								folderItem.addChild(appItem.getComponents().get(0));
							}
						}	
					}
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return folderItem;
	}
	
	/**
	 * Entries whose toJson returns null are left out of contents; on failure the partly filled
	 * object is returned.
	 */
	public static JSONObject toJson(LaunchableAppFolderInfo folderInfo){
		
		JSONObject folderJson = new JSONObject();
		try {
			folderJson.put("type", "folder");	
			if(folderInfo.isChildFolder()){
				folderJson.put("linkedid", folderInfo.getParentFolder().getLinkedId());
			} else {
				folderJson.put("label", folderInfo.getTitle());
				ArrayList internal = folderInfo.getApps();
				if(internal!=null){
					JSONArray contents = new JSONArray();
					for(ShortcutItem appItem: (ArrayList<ShortcutItem>)internal){
						JSONObject object = appItem.toJson();
						if(object!=null){
							contents.put(object);
						}
					}
					folderJson.put("contents", contents);
				}				
			}
		
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return folderJson;
	}
	
	protected void setParent(ModelChangeListener parent){
		this.parent=parent;
	}
	
	public void addChild(Object child){
		if(child!=null){
			if(children==null){
				children=new ArrayList();
			}
			children.add(child);
		}
	}

	public void setTitle(String title){
		if(title!=null){
			if(!title.contentEquals("")){
				this.title=title;
			}
		}
	}
	
	public int getPosition(){
		return position;
	}

	public void setLinkedName(String linkedid) {
		this.linkedName = linkedid;
	}

	public String getTitle() {
		return title;
	}

	public void setLinkedTitle(String linkedtitle) {
		this.linkedTitle = linkedtitle;
	}

	public String getLinkedName() {
		return linkedName;
	}

	public String getLinkedTitle() {
		return linkedTitle;
	}
	
}
