package com.obsadex.android.guopi.catalogue;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obsadex.android.common.LocalPathFactory;
import com.obsadex.android.common.TaskQueue;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.InternalActivity;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.home.content.ItemCallback;
import com.obsadex.android.guopi.model.AppItem;
import com.obsadex.android.guopi.model.FolderItem;
import com.obsadex.android.guopi.model.Item;
import com.obsadex.android.guopi.model.ShortcutRef;
import com.obsadex.android.guopi.providers.AppClassifyDatabaseHelper;
import com.obsadex.guopi.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide catalogue of launchable activities, their folders and the observers that follow
 * catalogue changes.
 */
public class LaunchableAppCatalogue
{
  /**
   * A single shared instance, created by getInstance and cleared by release.
   */
  private static LaunchableAppCatalogue instance = null;
  private ArrayList folders = null;
  Handler handler;
  PackageManager packageManager;
  private ShortcutInstance trayListener;
  private Comparator comparator = new CatalogueComparator(this);
  IconListener itemListener = new DelayedRefreshTask(this);
  ArrayList apps = null;
  ArrayList items = null;
  boolean ready = false;
  private boolean finished = false;
  private ItemCallback folderListener = new FolderRemovalListener(this) ;
  private ArrayList observers = null;
  /**
   * While this is true, the getEntry and search methods return null instead of reading a
   * half-built list.
   */
  boolean waiting = true;
  private Context context = null;
  public Runnable refreshTask = new ReloadAppsTask(this);
  private Runnable syncTask = new RefreshAllAppsTask(this);
  /**
   * Stops scheduleRefresh from queueing the sync task again before it has run.
   */
  boolean scheduled = false;
  private HashMap categories = null;

  public LaunchableAppCatalogue(Context context)
  {
    this.context = context;
    initialize();
  }

  /**
   * Returns the first entry in the list that matches the given item, or null when either argument
   * is null or nothing matches.
   */
  ShortcutItem findMatchingEntry(ArrayList paramArrayList, ShortcutItem paramShortcutItem)
  {
	  if ((paramArrayList == null) || (paramShortcutItem == null))
		  return null;
	  Iterator localIterator = paramArrayList.iterator();
	  ShortcutItem localShortcutItem;
	  do
	  {
		  if (!localIterator.hasNext())
			  return null;
      localShortcutItem = (ShortcutItem)localIterator.next();
	  }
	  while (!localShortcutItem.isOlderThan(paramShortcutItem));
	  
	  return (ShortcutItem)localShortcutItem;
  }

/**
 * Creates the instance lazily on first use. The context passed on later calls is ignored while an
 * instance exists.
 */
public static LaunchableAppCatalogue getInstance(Context context)
  {
    if (instance == null)
      instance = new LaunchableAppCatalogue(context);
    return (LaunchableAppCatalogue)instance;
  }

  /**
   * Disposes of the shared instance so that the next getInstance call builds a new one bound to a
   * fresh context.
   */
  public static void release()
  {
    if (instance != null)
    {
      instance.dispose();
      instance = null;
    }
  }

  /**
   * Every activity of another package counts as external. Within this package only,
   * InternalActivity and GuopiActivity are excluded, so the launcher never lists itself.
   */
  private boolean isExternalActivity(ResolveInfo paramResolveInfo)
  {
    if (paramResolveInfo.activityInfo.packageName.contentEquals(this.context.getPackageName()))
    {
      if ((!paramResolveInfo.activityInfo.name.contentEquals(InternalActivity.class.getName())) && (!paramResolveInfo.activityInfo.name.contentEquals(GuopiActivity.class.getName())))
        return true;
    }
    else
      return true;
    return false;
  }

  /**
   * Unlike getInstance, this never creates an instance and may return null.
   */
  public static LaunchableAppCatalogue peekInstance()
  {
    return (LaunchableAppCatalogue)instance;
  }

  private void onEntryChanged(ShortcutItem paramShortcutItem)
  {
  }

  /**
   * The notify methods skip null observers and hold the observer list's lock while they call out,
   * so a listener must not block on another thread that needs that lock.
   */
  final void notifyLoaded()
  {
    synchronized (observers)
    {
      Iterator localIterator = observers.iterator();
      while (localIterator.hasNext())
      {
        AppCatalogueListener localAppCatalogueListener = (AppCatalogueListener)localIterator.next();
        if (localAppCatalogueListener == null)
          continue;
        localAppCatalogueListener.onRemoved();
      }
    }
  }

  final void notifyUpdated()
  {
    synchronized (observers)
    {
      Iterator localIterator = observers.iterator();
      while (localIterator.hasNext())
      {
        AppCatalogueListener localAppCatalogueListener = (AppCatalogueListener)localIterator.next();
        if (localAppCatalogueListener == null)
          continue;
        localAppCatalogueListener.onAdded();
      }
    }
  }

  final void notifyChanged()
  {
    synchronized (observers)
    {
      Iterator localIterator = new ArrayList(observers).iterator(); // observers may (un)subscribe from onChanged
      while (localIterator.hasNext())
      {
        AppCatalogueListener localAppCatalogueListener = (AppCatalogueListener)localIterator.next();
        if (localAppCatalogueListener == null)
          continue;
        localAppCatalogueListener.onChanged();
      }
    }
  }

  /**
   * notifyRemoved sends onReset to every observer.
   */
  final void notifyRemoved()
  {
    synchronized (observers)
    {
      Iterator localIterator = observers.iterator();
      while (localIterator.hasNext())
      {
        AppCatalogueListener localAppCatalogueListener = (AppCatalogueListener)localIterator.next();
        if (localAppCatalogueListener == null)
          continue;
        localAppCatalogueListener.onReset();
      }
    }
  }

  /**
   * notifyReset sends onUpdated to every observer. Most structural folder changes go through here.
   */
  private void notifyReset()
  {
    synchronized (observers)
    {
      Iterator localIterator = observers.iterator();
      while (localIterator.hasNext())
      {
        AppCatalogueListener localAppCatalogueListener = (AppCatalogueListener)localIterator.next();
        if (localAppCatalogueListener == null)
          continue;
        localAppCatalogueListener.onUpdated();
      }
    }
  }

  /**
   * The Handler binds to the looper of the thread that builds the catalogue. The refresh and sync
   * tasks are removed from it in dispose.
   */
  private void initialize()
  {
    this.handler = new Handler();
    this.packageManager = this.context.getPackageManager();
    this.apps = new ArrayList();
    this.items = new ArrayList();
    this.observers = new ArrayList();
  }

  /**
   * Finds an entry by exact package and class name. Returns null while loading is still in
   * progress.
   */
  public ShortcutItem getEntryByComponent(ComponentName paramComponentName)
  {
    if (this.waiting)
      return null;
    return findEntryByComponent(paramComponentName, getApps());
  }

  /**
   * Searches the given list instead of the catalogue's own list. Any failure, such as a null entry
   * or name, is logged and gives null.
   */
  public ShortcutItem findEntryByComponent(ComponentName paramComponentName, List paramList)
  {
	try 
	{
      for (int i = 0; i < paramList.size(); i++)
      {
        ShortcutItem localShortcutItem = (ShortcutItem)paramList.get(i);
        if (!localShortcutItem.getPackageName().contentEquals(paramComponentName.getPackageName()))
          continue;
        if (!localShortcutItem.getClassName().contentEquals(paramComponentName.getClassName()))
          continue;
        return (ShortcutItem)localShortcutItem;
      }
	}
	catch (Exception localException)
	{
	 localException.printStackTrace();
	}
    return null;
  }

  public ShortcutItem getEntryByClass(String paramString)
  {
    if (this.waiting)
      return null;
    return findEntryByClass(paramString, getApps());
  }

  /**
   * A null class name, or an entry with a null class name, never matches. It returns the first
   * match only.
   */
  public ShortcutItem findEntryByClass(String paramString, List paramList)
  {
		  ShortcutItem localShortcutItem = null;
		  if (paramString == null)
			  return null;
		  try {
			  for (int i = 0; i < paramList.size(); i++) {
				  localShortcutItem = (ShortcutItem) paramList.get(i);
				  if ((localShortcutItem == null) || (localShortcutItem.getClassName() == null)
						  || (!localShortcutItem.getClassName().contentEquals(paramString)))
					  continue;
				  return (ShortcutItem) localShortcutItem;
			  }
		  } catch (Exception localException) {
			  localException.printStackTrace();
		  }
		  return null;
  }

  /**
   * Adds a copy of the folder under a newly created id and returns the copy, not the argument.
   * Unlike the two-argument overload, this does not register the folder listener on the copy.
   */
  public LaunchableAppFolderInfo addFolder(LaunchableAppFolderInfo paramAppsFolder)
  {
		  LaunchableAppFolderInfo localAppsFolder = paramAppsFolder.copyWithTitle(LocalPathFactory.create());
		  getFolders().add(localAppsFolder);
		  notifyReset();
		  return (LaunchableAppFolderInfo) localAppsFolder;
  }

  /**
   * Adds the folder itself with the removal listener attached. Pass true to suppress the
   * notification, for example while adding many folders in a batch.
   */
  public LaunchableAppFolderInfo addFolder(LaunchableAppFolderInfo paramAppsFolder, boolean paramBoolean)
  {
		  paramAppsFolder.addListener(this.folderListener);
		  getFolders().add(paramAppsFolder);
		  if (!paramBoolean)
			  notifyReset();
		  return (LaunchableAppFolderInfo) paramAppsFolder;
  }

  /**
   * Builds a sorted list of external activities that match the intent. Activities already in apps
   * are reused as they are, and only unknown ones are loaded through AppLoaderThread.
   */
  protected ArrayList queryEntries(Intent paramIntent, Class paramClass)
  {
		  ArrayList localArrayList1 = new ArrayList();
		  if (this.packageManager.queryIntentActivities(paramIntent, 0) == null)
			  return localArrayList1;
		  // The query runs again on every pass, so the package manager is asked for the full list
		  // once per loop step.
		  for (int i = 0; i < this.packageManager.queryIntentActivities(paramIntent, 0).size(); i++) {
			  ResolveInfo localResolveInfo = (ResolveInfo) this.packageManager.queryIntentActivities(paramIntent, 0).get(
					  i);
			  if (!isExternalActivity(localResolveInfo))
				  continue;
			  AppLoaderThread localAppLoaderThread;
			  ShortcutItem localShortcutItem = null;
			  if (this.apps != null) {
				  for (int j = 0; j < this.apps.size(); j++) {
					  if (!((ShortcutItem) this.apps.get(j)).matchesActivity(localResolveInfo.activityInfo))
						  continue;
					  localShortcutItem = (ShortcutItem) this.apps.get(j);
					  break;
				  }
			  }
			  if (localShortcutItem != null) {
				  localArrayList1.add((ShortcutItem) localShortcutItem);
				  continue;
			  }
			  // Unknown activities are loaded on a worker thread that gets at most one second
			  localAppLoaderThread = new AppLoaderThread(this, paramClass, localResolveInfo, localArrayList1);
			  localAppLoaderThread.start();
			  try {
				  localAppLoaderThread.join(1000L);
			  } catch (InterruptedException localInterruptedException) {
				  localInterruptedException.printStackTrace();
			  }
			  // A loader that outlives its second is interrupted and dropped, so that activity may
			  // be missing from the result.
			  if (!localAppLoaderThread.isAlive())
				  continue;
			  localAppLoaderThread.interrupt();
		  }
		  // With CatalogueComparator this sort keeps the order in which entries were added.
		  Collections.sort(localArrayList1, this.comparator);
		  return (ArrayList) localArrayList1;
  }

  /**
   * Returns null, not an empty list, while loading is still in progress.
   */
  public ArrayList searchEntries(String[] paramArrayOfString)
  {
    if (this.waiting)
      return null;
    return searchEntriesIn(paramArrayOfString, getApps());
  }

  /**
   * Matches each term as a substring of the lowercased package or class name, so terms should be
   * lowercase. An entry that matches several terms is added once per matching term.
   */
  public ArrayList searchEntriesIn(String[] paramArrayOfString, List paramList)
  {
		  ArrayList localArrayList = new ArrayList();
		  try {
			  for (int i = 0; i < paramList.size(); i++) {
				  ShortcutItem localShortcutItem = (ShortcutItem) paramList.get(i);
				  for (int j = 0; j < paramArrayOfString.length; j++) {
					  if ((!localShortcutItem.getPackageName().toLowerCase().contains(paramArrayOfString[j]))
							  && (!localShortcutItem.getClassName().toLowerCase().contains(paramArrayOfString[j])))
						  continue;
					  localArrayList.add(localShortcutItem);
				  }
			  }
			  return localArrayList;
		  } catch (Exception localException) {
			  localException.printStackTrace();
		  }
		  return localArrayList;

  }

  /**
   * Only an Activity context can start the intent. With any other context the call does nothing. A
   * non-negative request code asks for a result.
   */
  public void launchIntent(Intent paramIntent, int paramInt)
  {
	try
	{
      if (!(this.context instanceof Activity))
        return;
      Activity localActivity = (Activity)this.context;
      // -1 or any lower value means no result is wanted.
      if (paramInt > -1)
        localActivity.startActivityForResult(paramIntent, paramInt);
      else
        localActivity.startActivity(paramIntent);
	}catch (Exception localException)
	{
		localException.printStackTrace();
		Toast.makeText(this.context, ResourceUtils.getString(R.string.application_launch_error) + ": " + localException.getLocalizedMessage(), Toast.LENGTH_LONG).show();
	}		
  }

  @TargetApi(16)
public void launchWithAnimation(Intent paramIntent, View paramView, Point paramPoint, Rect paramRect)
  {
	  try {
		  if (Build.VERSION.SDK_INT >= 16) {
			  // ActivityOptions is reached by reflection so older platforms still load this class
			  Class localClass = Class.forName("android.app.ActivityOptions");
			  Method localMethod1 = localClass.getMethod("makeScaleUpAnimation",
					  new Class[] { View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE });
			  // The scale-up animation starts from the rect's top-left corner with its width and
			  // height. For example, the rect (10,20)-(110,220) gives 10, 20, 100, 200. The Point
			  // is not used.
			  Object localObject1 = localMethod1.invoke(localClass, new Object[] { paramView, Integer.valueOf(paramRect.left),
					  Integer.valueOf(paramRect.top), Integer.valueOf(paramRect.width()),
					  Integer.valueOf(paramRect.height()) });
			  Method localMethod2 = localClass.getMethod("toBundle");
			  Object localObject2 = localMethod2.invoke(localObject1, (Object[]) null);
			  this.context.startActivity(paramIntent, (Bundle) localObject2);
		  } else {
			  // Below API 16 the app starts without the animation.
			  this.context.startActivity(paramIntent);
		  }
	  } catch (Exception localException) {
		  localException.printStackTrace();
		  Toast.makeText(this.context,
				  ResourceUtils.getString(R.string.application_launch_error) + ": " + localException.getLocalizedMessage(), 1)
				  .show();
	  }
  }

  /**
   * A null entry, or one whose canLaunch is false, is ignored without any message.
   */
  @TargetApi(16)
public void launchEntry(ShortcutItem paramShortcutItem, View paramView, Point paramPoint, Rect paramRect)
  {
    if (paramShortcutItem == null)
      return;
    if (!paramShortcutItem.canLaunch())
      return;
    onEntryChanged(paramShortcutItem);
    launchWithAnimation(paramShortcutItem.getIntent(), paramView, paramPoint, paramRect);
  }

  /**
   * Ignores null listeners and listeners already registered, so each listener is notified at most
   * once per event.
   */
  public void addObserver(AppCatalogueListener paramAppCatalogueListener)
  {
    if ((paramAppCatalogueListener != null) && (this.observers.indexOf(paramAppCatalogueListener) == -1))
      this.observers.add(paramAppCatalogueListener);
  }

  /**
   * The tray listener is used once. createShortcut and clearTrayListener both clear it after use.
   */
  public void setTrayListener(ShortcutInstance paramShortcutInstance)
  {
    this.trayListener = paramShortcutInstance;
  }

  /**
   * Expands one model item into launchable entries added to the list. An AppItem gives its
   * components, then either package-name matches or a label match. A FolderItem gives a folder,
   * and a ShortcutRef gives a stored shortcut.
   */
  public void collectItems(Item paramItem, ArrayList paramArrayList)
  {
		  int i = 0;
		  LaunchableAppFolderInfo localAppsFolder = null;
		  ShortcutItem localShortcutItem = null;
		  if (paramItem == null)
			  return;
		  if ((paramItem instanceof AppItem)) {
			  AppItem localAppItem = (AppItem) paramItem;
			  if ((localAppItem.getComponents() != null) && (localAppItem.getComponents().size() > 0)) {
				  Iterator localIterator = ((AppItem) paramItem).getComponents().iterator();
				  // A limit equal to defaultLimit means no limit. Otherwise the loop stops after
				  // that many resolved components, and unresolved ones are not counted.
				  while (localIterator.hasNext() && ((((AppItem) paramItem).limit == AppItem.defaultLimit)
						  || (i < ((AppItem) paramItem).limit))) {
					  ComponentName localComponent = (ComponentName) localIterator.next();
					  localShortcutItem = getEntryByComponent(localComponent);
					  if (localShortcutItem == null)
						  continue;
					  paramArrayList.add(localShortcutItem);
					  ++i;
				  }
			  }
			  if (((AppItem) paramItem).hasPackageNames()) {
				  // searchEntries returns null while loading is still in progress, and then
				  // nothing is added.
				  ArrayList localMatches = getInstance(this.context).searchEntries(((AppItem) paramItem).packageNames);
				  if (localMatches != null)
					  paramArrayList.addAll(localMatches);
     }else if (((AppItem)paramItem).label != null){
      if (getInstance(this.context).getEntryByClass(
				  ((AppItem) paramItem).label) != null) {
				 paramArrayList.add(getInstance(this.context).getEntryByClass(
					      (String) ((AppItem) paramItem).label));
	        }
     }
	  
		  }
     else if ((paramItem instanceof FolderItem)) {
			  String str = "GuopiDebug.LaunchableAppCatalogue";
			  localAppsFolder = new LaunchableAppFolderInfo((Context) this.context, (FolderItem) paramItem);
			  // An empty top-level folder is dropped. An empty child folder is still kept.
			  if ((localAppsFolder.isEmpty()) && (!localAppsFolder.isChildFolder()))
				  Log.d(str, "XMLDeltaModelIO Folder: Getting Folder, is empty");
			  else {
				  Log.d(str, "XMLDeltaModelIO Folder: Getting Folder, not empty");
				  paramArrayList.add(localAppsFolder);
			  }
		  } else if ((paramItem instanceof ShortcutRef)) {
			  String str = "GuopiDebug.LaunchableAppCatalogue";
			  Log.d(str, "ShortcutInstance: Adding to tray");
			  ShortcutInstance localShortcutInstance = new ShortcutInstance(((ShortcutRef) paramItem).id);
			  localShortcutInstance.loadFromDisk((Context) this.context);
			  Log.d(str,
					  "ShortcutInstance: Adding to tray:"
							  + localShortcutInstance.key
							  + ":"
							  + localShortcutInstance.getIntent());
			  paramArrayList.add(localShortcutInstance);
		  }
  }

  /**
   * Only has an effect when a tray listener is waiting. The listener is cleared afterwards, so a
   * second call does nothing.
   */
  public void createShortcut(String paramString, Intent paramIntent, Intent.ShortcutIconResource paramShortcutIconResource, Bitmap paramBitmap)
  {
    if (this.trayListener != null)
    {
      this.trayListener.init(this.context, paramString, paramIntent, paramShortcutIconResource, paramBitmap);
      this.trayListener = null;
    }
  }

  /**
   * Sorts the entries into labelled groups and replaces the categories map. Classification codes
   * come from the appclassification table first. Entries with no row or an unknown code then go
   * through intent probes and a preinstalled-app check. Empty groups get no key in the map.
   */
  public void categorize(ArrayList paramArrayList)
  {
      ArrayList localArrayList1 = new ArrayList();
      ArrayList localArrayList2 = new ArrayList();
      ArrayList localArrayList3 = new ArrayList();
      ArrayList localArrayList4 = new ArrayList();
      ArrayList localArrayList5 = new ArrayList();
      ArrayList localArrayList6 = new ArrayList();
      ArrayList localArrayList7 = new ArrayList();
      ArrayList localArrayList8 = new ArrayList();
      ArrayList localArrayList9 = new ArrayList();
      ArrayList localArrayList10 = new ArrayList();
      ArrayList localArrayList11 = new ArrayList();
      ArrayList localArrayList12 = new ArrayList();
      ArrayList localArrayList13 = new ArrayList();
      Iterator localIterator1 = paramArrayList.iterator();
      AppClassifyDatabaseHelper appClassifyDatabaseHelper = null;
      SQLiteDatabase localSQLiteDatabase = null;
      try
      {
        appClassifyDatabaseHelper = new AppClassifyDatabaseHelper(this.context);
        localSQLiteDatabase = appClassifyDatabaseHelper.getReadableDatabase();
        while (localIterator1.hasNext())
        {
          ShortcutItem localShortcutItem1 = (ShortcutItem)localIterator1.next();
          // Each entry needs its own query by package name, so one cursor is opened and closed per
          // entry.
          Cursor localCursor = localSQLiteDatabase.query("appclassification", new String[] { "classification" }, "packagename = ?", new String[] { localShortcutItem1.getPackageName() }, null, null, null);
          if ((localCursor != null) && (localCursor.moveToFirst())){
             switch (localCursor.getInt(0))
              {
          case 4:
            localArrayList5.add(localShortcutItem1);
            break;
          case 13:
            localArrayList10.add(localShortcutItem1);
            break;
          case 1:
            localArrayList2.add(localShortcutItem1);
            break;
          case 8:
            localArrayList9.add(localShortcutItem1);
            break;
          case 2:
            localArrayList3.add(localShortcutItem1);
            break;
          case 0:
            localArrayList1.add(localShortcutItem1);
            break;
          case 3:
            localArrayList4.add(localShortcutItem1);
            break;
          case 7:
            localArrayList8.add(localShortcutItem1);
            break;
          // Codes 6 and 12 share a list, and so do codes 9 and 13.
          case 6:
          case 12:
            localArrayList7.add(localShortcutItem1);
            break;
          case 5:
            localArrayList6.add(localShortcutItem1);
            break;
          case 9:
            localArrayList10.add(localShortcutItem1);
            break;
          case 10:
            localArrayList11.add(localShortcutItem1);
            break;
           default:
              localArrayList12.add(localShortcutItem1);
              break;
            
            }
	         
	      }
          else
          {
        	  localArrayList12.add(localShortcutItem1);
          }

          if (localCursor != null)
            localCursor.close();
        }
      }
      catch (Exception localException2)
      {
        // A database failure stops the classification loop. Entries not yet reached are not placed
        // in any group.
        localException2.printStackTrace();
      }
      finally
      {
        // The database is closed before its helper in every case, including after a failure.
        if (localSQLiteDatabase != null)
          localSQLiteDatabase.close();
        if (appClassifyDatabaseHelper != null) {
        	appClassifyDatabaseHelper.close();
        }
      }
      // Unclassified apps are sorted further by the intents they can handle
      PackageManager localPackageManager = this.context.getPackageManager();
      Intent localIntent1 = new Intent("android.intent.action.MAIN");
      localIntent1.addCategory("android.intent.category.HOME");
      List localList1 = localPackageManager.queryIntentActivities(localIntent1, 0);
      // Each probe moves at most one unclassified entry per resolved activity, and the break
      // restarts the scan after each removal. This keeps the index valid after the remove.
      for (int m = 0; m < localList1.size(); ++m)
        for (int k = 0; k < localArrayList12.size(); ++k)
        {
          if (((ShortcutItem)localArrayList12.get(k)).getPackageName().equals(((ResolveInfo)localList1.get(m)).activityInfo.packageName))
          {
            localArrayList1.add((ShortcutItem)localArrayList12.get(k));
            localArrayList12.remove(k);
            break;
          }
        }
      Intent localIntent2 = new Intent("android.intent.action.VIEW");
      localIntent2.addCategory("android.intent.category.DEFAULT");
      localIntent2.addCategory("android.intent.category.BROWSABLE");
      localIntent2.setDataAndType(Uri.parse("http://"), null);
      List localList2 = localPackageManager.queryIntentActivities(localIntent2, 0);
      if (localList2 != null)
        for (int i = 0; i < localList2.size(); ++i)
          for (int j = 0; j < localArrayList12.size(); ++j)
          {
             if (((ShortcutItem)localArrayList12.get(j)).getPackageName().equals(((ResolveInfo)localList2.get(i)).activityInfo.packageName))
             {
               localArrayList5.add((ShortcutItem)localArrayList12.get(j));
               localArrayList12.remove(j);
               break;
             }
          }
      Intent localIntent3 = new Intent("android.intent.action.MAIN");
      // Below API 15 the category is an empty string.
      String str1 = Build.VERSION.SDK_INT >= 15 ? "android.intent.category.APP_GALLERY" : "";
      localIntent3.addCategory(str1);
      List localList3 = localPackageManager.queryIntentActivities(localIntent3, 0);
      if (localList3 != null)
        for (int i1 = 0; i1 < localList3.size(); ++i1)
          for (int i2 = 0; i2 < localArrayList12.size(); ++i2)
          {
             if (((ShortcutItem)localArrayList12.get(i2)).getPackageName().equals(((ResolveInfo)localList3.get(i1)).activityInfo.packageName))
             {
               localArrayList1.add((ShortcutItem)localArrayList12.get(i2));
               localArrayList12.remove(i2);
               break;
             }
          }
      Intent localIntent4 = new Intent("android.intent.action.SEND");
      localIntent4.setData(Uri.parse("mailto:"));
      localIntent4.putExtra("android.intent.extra.SUBJECT", "");
      localIntent4.putExtra("android.intent.extra.TEXT", "");
      List localList4 = localPackageManager.queryIntentActivities(localIntent4, 0);
      if (localList4 != null)
        for (int i4 = 0; i4 < localList4.size(); ++i4)
          for (int i5 = 0; i5 < localArrayList12.size(); ++i5)
          {
             if (!((ShortcutItem)localArrayList12.get(i5)).getPackageName().equals(((ResolveInfo)localList4.get(i4)).activityInfo.packageName))
              continue;
             localArrayList5.add((ShortcutItem)localArrayList12.get(i5));
             localArrayList12.remove(i5);
             break;
          }
      Intent localIntent5 = new Intent("android.intent.action.VIEW");
      localIntent5.setData(Uri.parse("smsto:"));
      localIntent5.putExtra("", "");
      List localList5 = localPackageManager.queryIntentActivities(localIntent5, 0);
      if (localList5 != null)
        for (int i7 = 0; i7 < localList5.size(); ++i7)
          for (int i8 = 0; i8 < localArrayList12.size(); ++i8)
          {
             if (!((ShortcutItem)localArrayList12.get(i8)).getPackageName().equals(((ResolveInfo)localList5.get(i7)).activityInfo.packageName))
              continue;
             localArrayList5.add((ShortcutItem)localArrayList12.get(i8));
             localArrayList12.remove(i8);
             break;
          }
      Intent localIntent6 = new Intent("android.intent.action.MAIN");
      localIntent6.addCategory("android.intent.category.LAUNCHER");
      List localList6 = localPackageManager.getInstalledApplications(8192);
      for (int i9 = 0; i9 < localList6.size(); ++i9)
      {
        ApplicationInfo localApplicationInfo = (ApplicationInfo)localList6.get(i9);
        // Only preinstalled system apps that were never updated
        int isSystemApp;
        // Only flag 0x80 (updated system app) or the absence of flag 1 (system app) excludes an
        // app. Only system apps that were never updated fall into the preinstalled group.
        if ((localApplicationInfo.flags & 0x80) != 0) {
      		isSystemApp = 0;
      	}else{
      		if((localApplicationInfo.flags & 1) == 0){
      		isSystemApp = 0;
      	} else isSystemApp = 1;}
        if (isSystemApp == 0)
          continue;
        for (int k = 0; k < localArrayList12.size(); ++k)
        {
           if (!((ShortcutItem)localArrayList12.get(k)).getPackageName().equals(((ApplicationInfo)localList6.get(i9)).packageName))
            continue;
           localArrayList13.add((ShortcutItem)localArrayList12.get(k));
           localArrayList12.remove(k);
           break;
        }
      }
      // Readers of getCategories see null until the first call, and after that a new map each
      // time.
      this.categories = new HashMap();
      if ((localArrayList1 != null) && (localArrayList1.size() > 0))
        this.categories.put("桌面美化", localArrayList1);
      if ((localArrayList2 != null) && (localArrayList2.size() > 0))
        this.categories.put("教育学习", localArrayList2);
      if ((localArrayList3 != null) && (localArrayList3.size() > 0))
        this.categories.put("游戏", localArrayList3);
      if ((localArrayList4 != null) && (localArrayList4.size() > 0))
        this.categories.put("影音图像", localArrayList4);
      if ((localArrayList5 != null) && (localArrayList5.size() > 0))
        this.categories.put("网络应用", localArrayList5);
      if ((localArrayList6 != null) && (localArrayList6.size() > 0))
        this.categories.put("实用工具", localArrayList6);
      if ((localArrayList7 != null) && (localArrayList7.size() > 0))
        this.categories.put("生活购物", localArrayList7);
      if ((localArrayList8 != null) && (localArrayList8.size() > 0))
        this.categories.put("社交聊天", localArrayList8);
      if ((localArrayList9 != null) && (localArrayList9.size() > 0))
        this.categories.put("旅行出行", localArrayList9);
      if ((localArrayList10 != null) && (localArrayList10.size() > 0))
        this.categories.put("金融理财", localArrayList10);
      if ((localArrayList11 != null) && (localArrayList11.size() > 0))
        this.categories.put("资讯阅读", localArrayList11);
      if ((localArrayList12 != null) && (localArrayList12.size() > 0))
        this.categories.put("其它应用", localArrayList12);
      if ((localArrayList13 != null) && (localArrayList13.size() > 0))
        this.categories.put("系统预装", localArrayList13);
  }

  /**
   * Always removes element 0, because each removal shrinks the list. Pass true to skip the final
   * notification.
   */
  public void removeAllFolders(boolean paramBoolean)
  {
	  Log.d("MODEL", "XMLModel removing all folders:");
	  List localList = getFolders();
	  while (localList.size() > 0)
		  removeFolder((LaunchableAppFolderInfo) localList.get(0), false);
	  if (paramBoolean)
		  return;
	  notifyReset();
  }

  /**
   * Compares against every app with isSameItem. A null argument throws.
   */
  public boolean isDuplicate(ShortcutItem paramShortcutItem)
  {
		  Iterator localIterator = getApps().iterator();
		  ShortcutItem localShortcutItem;
		  do {
			  if (!localIterator.hasNext())
				  return false;
			  localShortcutItem = (ShortcutItem) localIterator.next();
		  } while (!paramShortcutItem.isSameItem(localShortcutItem));
	  return true;
		}

  public boolean hasEntry(AppItem paramAppItem)
  {
    return (paramAppItem != null) && (getEntryByClass(paramAppItem.label) != null);
  }

  /**
   * Walks the list backwards so removals do not shift entries that are still to be visited.
   * Shortcut instances are always kept. Entries missing from apps are removed and destroyed.
   * Folders are only trimmed, and a folder change alone does not set the returned flag.
   */
  public boolean pruneStale(List paramList)
  {
		  boolean bool = false;
		  for (int i = paramList.size() - 1; i >= 0; --i) {
			  IconItem localIconItem = (IconItem) paramList.get(i);
			  if ((localIconItem instanceof ShortcutInstance))
				  continue;
			  if ((localIconItem instanceof ShortcutItem)) {
				  ShortcutItem localShortcutItem = (ShortcutItem) localIconItem;
				  if (this.apps.indexOf(localShortcutItem) != -1)
					  continue;
				  paramList.remove(i);
				  localShortcutItem.release();
				  bool = true;
				  continue;
			  }
			  if (!(localIconItem instanceof LaunchableAppFolderInfo))
				  continue;
			  ArrayList localArrayList = ((LaunchableAppFolderInfo) localIconItem).getApps();
			  if (localArrayList == null)
				  continue;
			  for (int j = localArrayList.size() - 1; j >= 0; --j) {
				  ShortcutItem localShortcutItem = (ShortcutItem) localArrayList.get(j);
				  if ((localShortcutItem instanceof ShortcutInstance) || (this.apps.indexOf(localShortcutItem) != -1))
					  continue;
				  ((LaunchableAppFolderInfo) localIconItem).removeApp(localShortcutItem);
			  }
		  }
		  return bool;
  }

  /**
   * Returns the first folder whose linked id equals id, or null. A folder with a null linked id
   * throws.
   */
  public LaunchableAppFolderInfo getFolderById(String id) {
	  Log.d("GuopiDebug.LaunchableAppCatalogue", "Folder: getting link by ID:" + id);
	  Iterator localIterator = getFolders().iterator();
	  while (localIterator.hasNext()) {
		  LaunchableAppFolderInfo localAppsFolder = (LaunchableAppFolderInfo) localIterator.next();
		  Log.d("GuopiDebug.LaunchableAppCatalogue", "Folder: examining:" + localAppsFolder.getLinkedId());
		  if (localAppsFolder.getLinkedId().contentEquals(id))
			  return localAppsFolder;

	  }
	  return null;
  }

  public void openAppSettings(ShortcutItem paramItem)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    localIntent.setData(Uri.fromParts("package", paramItem.getPackageName(), null));
    this.context.startActivity(localIntent);
    
  }

  public void removeObserver(AppCatalogueListener paramAppCatalogueListener)
  {
    if ((paramAppCatalogueListener != null) && (this.observers.indexOf(paramAppCatalogueListener) != -1))
      this.observers.remove(paramAppCatalogueListener);
  }

  /**
   * Detaches the listener before destroying the folder, so the folder's teardown does not call
   * back into this catalogue. A null folder only leads to the notification.
   */
  public void removeFolder(LaunchableAppFolderInfo paramAppsFolder, boolean paramBoolean)
  {
	  if (paramAppsFolder != null) {
			Log.d("MODEL", "XMLModel removing folder:" + paramAppsFolder.getTitle());
			paramAppsFolder.removeListener(this.folderListener);
			paramAppsFolder.destroy();
			getFolders().remove(paramAppsFolder);
		}
		if (paramBoolean)
			notifyReset();

  }

  /**
   * Once finished is set, isReady depends only on ready.
   */
  public void markFinished()
  {
    this.finished = true;
    notifyReset();
  }

  /**
   * This starts the system uninstall screen. The catalogue itself does not change until a later
   * refresh.
   */
  public void uninstallEntry(ShortcutItem paramShortcutItem)
  {
    Intent localIntent = new Intent("android.intent.action.DELETE", Uri.fromParts("package", paramShortcutItem.getPackageName(), null));
    this.context.startActivity(localIntent);
  }

  /**
   * Any failure, including a missing package, counts as not installed.
   */
  public boolean isPackageInstalled(String paramString)
  {
    boolean bool = false;
    try
    {
      this.packageManager.getPackageInfo(paramString, 0);
      bool = true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return (boolean)bool;
  }

  /**
   * Loads the pending shortcut's label and info before it drops the listener.
   */
  public void clearTrayListener()
  {
    if (this.trayListener != null)
      this.trayListener.loadLabelAndInfo();
    this.trayListener = null;
  }

  /**
   * Returns the live list, not a copy.
   */
  public List getApps()
  {
    return this.apps;
  }

  public HashMap getCategories()
  {
    return this.categories;
  }

  /**
   * The shortcut makers (CREATE_SHORTCUT activities) found by the last refresh; the drawer offers
   * them in its Shortcuts group.
   */
  public List getItems()
  {
    return this.items;
  }

  /**
   * Creates the folder list on first use, so this never returns null.
   */
  public List getFolders()
  {
    if (this.folders == null)
      this.folders = new ArrayList();
    return this.folders;
  }

  public boolean isFinished()
  {
    return this.finished;
  }

  public boolean hasApps()
  {
    return (this.apps != null) && (this.apps.size() > 0);
  }

  public boolean isReady()
  {
    return (this.ready) && (this.finished);
  }

  /**
   * Destroys the entries and clears the references. The catalogue cannot be used after this call,
   * because the handler and context are null.
   */
  protected void dispose()
  {
    Iterator localIterator;
    if (this.apps != null)
    {
      localIterator = this.apps.iterator();
      while (localIterator.hasNext())
      {
        ShortcutItem localItem = (ShortcutItem)localIterator.next();
        if (localItem == null)
          continue;
        localItem.release();
      }
    }
    this.context = null;
    this.packageManager = null;
    this.observers.clear();
    this.handler.removeCallbacks(this.refreshTask);
    this.handler.removeCallbacks(this.syncTask);
    this.handler = null;
  }

  /**
   * The flag is cleared by code outside this method, and until then later calls are ignored.
   */
  public void scheduleRefresh()
  {
    if (this.scheduled)
      return;
    this.scheduled = true;
    TaskQueue.getInstance().submit(this.syncTask);
  }

  /**
   * A failure in one folder is logged and does not stop the others from being pruned.
   */
  public void refreshFolders()
  {
    for (int i = 0; i < getFolders().size(); ++i)
    {
      try
      {
        ((LaunchableAppFolderInfo)getFolders().get(i)).pruneApps(this);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    notifyReset();
  }
  
}
