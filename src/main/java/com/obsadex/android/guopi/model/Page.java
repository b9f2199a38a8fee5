/*
 * Represents one launcher page: a list of model items, a list of rule entries, an optional widget
 * and a list of widget instances, stored under a folder inside the model directory. A
 * ModelChangeListener observer, set through setModel, is told about each add or remove and is
 * attached to the widget and widget instances so their own changes reach it too. Display lists
 * come from getCachedItems, which expands the items through the LaunchableAppCatalogue, and
 * getVisibleItems, which turns that cache back into model items and falls back to the raw items
 * when that yields nothing. Active rules are exported as a RuleSet keyed by the page identifier.
 */
package com.obsadex.android.guopi.model;

import android.content.ComponentName;
import android.content.Context;

import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutInstance;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.contextualization.RuleSet;
import com.obsadex.android.guopi.model.xml.ModelChangeListener;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.common.LocalPathFactory;
import com.obsadex.android.common.PhoneUtils;

import java.io.File;
import java.util.ArrayList;

public class Page {
	
	/** Page name. */
	public  String                name    = "";
	
	/** Name of this page's storage folder. */
	private String                folderName   = "";
	
	/**
	 * Null until setModel; every mutator skips notification while it is null.
	 */
	private ModelChangeListener   observer;
	
	private int 				  pageId  = -1;
	
	/** List tiles that make up this page. */
	private ArrayList             items;
	
	/** List context tiles that make up this page. */
	private ArrayList             rules;
	
	/** Widget tile for this page. **/
	private NamedItem             widget;
	
	/**
	 * Widget instances on this page; each gets the observer attached when added or when setModel
	 * runs.
	 */
	private ArrayList             listeners;
	
	/**
	 * Catalogue expansion of items; stays null until the catalogue has apps, and is rebuilt only
	 * on force or when still null.
	 */
	private ArrayList             cachedItems;
	
	/** Creates a page with a generated folder name.
	 */
	public Page(String name){
		setFolderName(defaultPageName());	
		this.name  = name;		
		listeners  = new ArrayList();
		items      = new ArrayList();
		rules      = new ArrayList();
	}
	
	/** Creates a page with the given folder name, or a generated one if empty.
	 */
	public Page(String folderName, String name){
		setFolderName(folderName==null||folderName.contentEquals("")?defaultPageName():folderName);
		this.name  = name;
		listeners  = new ArrayList();
		items      = new ArrayList();
		rules      = new ArrayList();
	}
	
	private String defaultPageName(){
		return LocalPathFactory.create();
	}
	
	/*----------------------------------------------------------
	 * Helpers and Notifications
	 ---------------------------------------------------------*/

	/** Returns the page's folder directory, creating it if needed.
	 * @param ctx
	 * @return directory
	 */
	public File getDirectory(Context ctx){
		File dir = new File(Model.getModelDir(ctx),folderName);
		if(!dir.exists()){
			dir.mkdir();
		}
		return dir;
	}
	
	/** Return the apps tiles that make up this page.
	 * 
	 * */
	public ArrayList getItems() {

		return items;
	}	
	
	/**
	 * Works on a copy of the list: shortcut instances become ShortcutRef, plain shortcuts an
	 * AppItem labelled with the component class name, folders a FolderItem, and any other icon is
	 * dropped. A null input gives an empty list.
	 */
	public ArrayList toItemList(ArrayList launchableApps){
		ArrayList itemList = new ArrayList();
		if(launchableApps!=null){
			
			ArrayList apps = new ArrayList(launchableApps);
			for(int i = 0; i < apps.size(); i++){
				IconItem ii  = (IconItem)apps.get(i);
				if(ii instanceof ShortcutInstance){						
					itemList.add(new ShortcutRef((ShortcutInstance)ii));
				} else if(ii instanceof ShortcutItem){
					itemList.add(new AppItem(((ShortcutItem)ii).getComponentName().getClassName()));
				} else if(ii instanceof LaunchableAppFolderInfo){
					itemList.add(new FolderItem((LaunchableAppFolderInfo)ii));
				}
			}
			
		}	
		return itemList;
	}
	
	/**
	 * When the catalogue has no apps the previous cache, possibly null, is returned unchanged.
	 */
	public ArrayList getCachedItems(boolean force){
		LaunchableAppCatalogue launchableApps = LaunchableAppCatalogue.peekInstance();
		if(launchableApps.hasApps()){
			if(cachedItems==null||force==true){					
				cachedItems = new ArrayList();
				for(Item item:(ArrayList<Item>)items){
					launchableApps.collectItems(item, cachedItems);
				}
			}	
		}

		return cachedItems;
		
	}
	
	/**
	 * Attaches the observer to the current widget and widget instances; ones added later are
	 * attached by setWidget and addListener.
	 */
	protected void setModel(ModelChangeListener model){
		this.observer=model;
		if(widget!=null){
			widget.attachListener(model);
		}
		if(listeners!=null){
			for(WidgetInstance listener:(ArrayList<WidgetInstance>)listeners){
				listener.attachListener(model);
			}	
		}
	}
	
	/**
	 * The observer is notified even when item is null and nothing was added.
	 */
	public void addItem(Item item){
		if(item!=null){
			items.add(item);
		}
		if(observer!=null){
			observer.onAppTrayAdded(this, item);
		}		
	}
	
	public void addRule(RuleEntry rule){
		rules.add(rule);
		if(observer!=null){
			observer.onDashboardItemAdded(this, rule);
			observer.onDashboardListChanged(this, rules);
		}
	}
	
	/**
	 * position follows ArrayList.add, so it must lie between 0 and the rule count.
	 */
	public void insertRule(RuleEntry ruleEntry, int position){
		rules.add(position,ruleEntry);
		if(observer!=null){
			observer.onDashboardItemAdded(this, ruleEntry);
			observer.onDashboardListChanged(this, rules);
		}
	}
	
	public void setWidget(NamedItem widget){
		this.widget=widget;
		if(observer!=null){
			widget.attachListener(observer);
			observer.onDashboardItemChanged(this, widget);
		}
	}
	
	public void addListener(WidgetInstance listener){
		listeners.add(listener);
		if(observer!=null){
			listener.attachListener(observer);
			observer.onWidgetAdded(this, listener);
		}				
	}
	
	public void setFolderName(String name){
		folderName=name;
	}

	public ArrayList getItemList() {
		return getCachedItems(false);
	}

	/**
	 * Adds straight to items, so no observer callback fires. Each entry has limit 1, so
	 * getLimitedComponents returns only its first component; the browser lists two candidates and
	 * exposes the first one.
	 */
	public void addDefaultShortcuts(Context context) {
		
		/* Add default phone */
		if(PhoneUtils.isPhone(context)){			
			AppItem phone = new AppItem();
			phone.limit = 1;
			phone.addComponent(new ComponentName("com.android.contacts","com.android.contacts.activities.DialtactsActivity"));
			items.add(phone);
		}
		
		/* Add default browser */
		AppItem browser = new AppItem();
		browser.limit   = 1;
		browser.addComponent(new ComponentName("com.android.chrome","com.google.android.apps.chrome.Main"));
		browser.addComponent(new ComponentName("com.android.browser","com.android.browser.BrowserActivity"));
		items.add(browser);
		
		/* Add default settings */
		AppItem settings = new AppItem();
		
		settings.limit   = 1;
		settings.addComponent(new ComponentName("com.android.settings","com.android.settings.Settings"));
		items.add(settings);
			
	}

	public void removeItem(Item item) {
		if(item!=null){
			items.remove(item);
		}
		if(observer!=null){
			observer.onAppTrayRemoved(this, item);
		}							
	}
	
	public void removeRule(RuleEntry rule){
		rules.remove(rule);
		if(observer!=null){
			observer.onDashboardItemRemoved(this, rule);
			observer.onDashboardListChanged(this, rules);
		}
	}
	
	public void removeListener(WidgetInstance listener){
		listeners.remove(listener);
		if(observer!=null){
			observer.onWidgetRemoved(this, listener);
		}				
	}
	
	/**
	 * Since toItemList(null) returns an empty list, a page with no cache, or a cache that maps to
	 * no items, shows its raw items.
	 */
	public ArrayList getVisibleItems(){
		ArrayList visibleItems = toItemList(cachedItems);
		if(visibleItems!=null){
			if(visibleItems.size()==0){
				visibleItems = items;
			}
		} else {
			visibleItems = items;
		}
		return visibleItems;
	}
	
	public void notifyItemChanged(Item item){
		if(observer!=null){
			observer.onFolderTrayUpdated(this,item);
		}		
	}
	
	/**
	 * Rule entries that are null, have no trigger, or whose trigger is not active are left out of
	 * the set.
	 */
	public RuleSet toContextualizationInfo() {
		RuleSet rules = new RuleSet(getIdentifier());
		for(RuleEntry ruleDefinition:(ArrayList<RuleEntry>)this.rules){
			if(ruleDefinition!=null){
				if(ruleDefinition.getTrigger()!=null){
					if(ruleDefinition.getTrigger().isActive()){
						rules.addRule(ruleDefinition.toContextInfo());
					}
				}
			}
		}
		return rules;
	}
	
	/**
	 * With pageId 3 the identifier is "3"; while it stays at its initial -1 the folder name is
	 * used.
	 */
	public String getIdentifier(){
		String identifier = folderName;
		if(pageId>-1){
			identifier = String.valueOf(pageId);
		}
		return identifier;		
	}

	public int getPageId() {
		return pageId;
	}

	public ArrayList<RuleEntry> getRules() {
		return rules;
	}

	public NamedItem getWidget() {
		return widget;
	}
	
	public synchronized ArrayList getListeners(){
		return listeners;
	}
	
	/**
	 * A non-null cache counts even when empty.
	 */
	public boolean hasItems(){
		boolean result = false;
		if(getItems().size()>0){
			result=true;
		} else if(cachedItems!=null){
			result=true;
		}
		return result;
	}

	/**
	 * Only tells the observer; nothing is written without one.
	 */
	public void save() {
		if(observer!=null){
			observer.onDashboardUpdated(this);
		}
	}

}
