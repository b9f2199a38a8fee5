/*
 * Singleton that owns the user's page set and its storage: loadModel either reads a stored model
 * or, when none exists, builds one from the dashboards supplied by DashboardFactory. The storage
 * is a DebouncedModelSaver created in the constructor; when it is a ModelChangeListener,
 * setPageSet attaches it to the page set so later page edits reach storage. persistModel and
 * flushModel forward to storage unless a save is in progress, and completeSave clears that flag
 * and notifies the LoadSaveListener.
 */
package com.obsadex.android.guopi.model;

import android.content.Context;
import android.util.Log;

import com.obsadex.android.guopi.dashboard2.DashboardFactory;
import com.obsadex.android.guopi.dashboard2.ItemLoader;
import com.obsadex.android.guopi.model.xml.DebouncedModelSaver;
import com.obsadex.android.guopi.model.xml.ModelChangeListener;
import com.obsadex.android.guopi.model.xml.ModelStore;
import com.obsadex.android.guopi.model.xml.XmlModelStore;
import com.obsadex.android.common.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class Model {
	
	/**
	 * User data model singleton.
	 */

	/* Model Storage */
	private ModelStore      storage;
	
	/* Page Set */
	private UserModel        pageSet;
	
	/* Instance Reference */
	private Context         context;
	private static Model    instance;
	
	/* Listener for save/load events */
	private LoadSaveListener listener;
	
	/*----------------------------------------------------------
	 * Constructor and Factory Methods
	 ---------------------------------------------------------*/

	public static Model getInstance(Context context){
		// The context of the first call is kept; later calls ignore their argument until reset
		// clears the instance.
		if(instance==null){
			instance = new Model(context);
		}
		return instance;
	}
	
	public static void reset(){
		if(instance!=null){
			instance.unloadModel();
			instance = null;
		}
	}
	
	public Model(Context ctx){
		context = ctx;
		createStorage();
	}
		
	/**
	 * mkdir creates only this last directory level, and its result is not checked.
	 */
	public static File getModelDir(Context ctx){
		File dir = new File(FileUtils.filesDir(ctx),"model");
		if(!dir.exists()){
			dir.mkdir();
		}
		return dir;
	}
	
	/*----------------------------------------------------------
	 * Initialization and GuopiLifecycle
	 ---------------------------------------------------------*/

	private void buildModel(){
		
		/* Create model PageSet */
		UserModel model = new UserModel("me");
		
		/* Retrieve dashboard from factory */
		DashboardFactory factory = DashboardFactory.getInstance(context);
		ArrayList        loaders = factory.listDashboards();
		Page          main    = null;
		for(int i = 0; i < loaders.size(); i++){
			ItemLoader loader = (ItemLoader)loaders.get(i);
			Page   page   = loader.load(context);
			if(page!=null){
				model.addPage(page);
				if(page.name.contentEquals("主页面")){
					main=page;
				}
			}
		}
		
		/* Move home screen to the front */
		if(main!=null){
			// The page whose name matches the home page name is moved to index 0 so it comes
			// first; if none matches, the dashboard order stays.
			ArrayList pages = model.getPages();
			pages.remove(main);
			pages.add(0,main);
		}
		
		// Storage is marked dirty before setPageSet attaches it as listener to the new pages.
		flushModel();
		
		/* Attach storage to the new page set */
		setPageSet(model,true);
		
		notifyLoadComplete();
	}
	
	/*----------------------------------------------------------
	 * State and Getters
	 ---------------------------------------------------------*/

	private String  pendingMessage = "";
	private boolean saving         = false;
	private boolean loading        = false;
	
	private boolean isModelLoadable() {
		return storage.hasModel();
	}
	
	/**
	 * Creates the model storage.
	 */
	private void createStorage() {
		storage = new DebouncedModelSaver(this);
	}
	
	private void notifyLoadStart(){
		if(listener!=null){
			listener.onLoadStart();
		}
	}
	
	private void notifySaveStart(){
		if(listener!=null){
			listener.onSaveStart();
		}
	}
		
	/**
	 * Clearing the static instance here as well means the next getInstance builds a fresh model.
	 */
	private void unloadModel() {
		setPageSet(null, false);
		context = null;
		instance = null;
	}
	
	public void setListener(LoadSaveListener listener){
		this.listener = listener;
	}

	/**
	 * download also makes this model, which holds the page set, the owner of the storage.
	 */
	public void setPageSet(UserModel pageSet, boolean download) {
		this.pageSet = pageSet;
		if(pageSet!=null) {			
			if (storage instanceof ModelChangeListener) {
				pageSet.attachListener((ModelChangeListener) storage);
			}
            if (download && storage instanceof ModelChangeListener) {
                ((XmlModelStore) storage).setOwner(this);
            }
		}
	}
	
	public boolean storageContains(String pageFolderName, String appListName){
		return storage.hasModelEntry(pageFolderName, appListName);
	}

	public Context getContext(){
		return context;
	}
	
	public UserModel getPageSet() {
		return pageSet;
	}

	/**
	 * Model Serialization
	 */

	public void loadModel() {
		
		// The previous page set is dropped first, so getPageSet returns null until a new page set
		// is set.
		setPageSet(null,false);
		
		if(isModelLoadable()){
			Log.d("GuopiDebug.Model", "loadModel");
			storage.loadModel();
		} else {
			Log.d("GuopiDebug.Model", "buildModel");
			buildModel();
		}
	}
	
	public void notifyLoadComplete(){
		notifyLoadStart();
		Log.d("GuopiDebug.Model","Model Load Complete");
	}
	
	public void persistModel(){
		// Skipped while saving is true; only completeSave resets that flag in this class.
		if(saving==false){
			storage.saveModel();
		}	
		
	}

	public void flushModel(){
		if(saving==false){
			storage.markDirty();	 
		}	
	}
	
	public void completeSave(){
		Log.d("GuopiDebug.Model","Complete Save Model");
		saving = false;
		notifySaveStart();
	}
	
}
