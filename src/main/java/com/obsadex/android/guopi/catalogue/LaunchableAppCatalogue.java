/*
 * Keeps one shared catalogue of launchable activities and the folders, shortcut makers and
 * category groups built from them, and notifies registered observers when these change.
 * getInstance creates the instance lazily, release disposes it, and while the waiting flag is set
 * the lookup and search methods return null. queryEntries resolves an intent through the
 * PackageManager, reusing known entries and loading unknown ones on short-lived worker threads.
 * categorize sorts entries into labelled groups using a classification table first and then the
 * intents each package handles. The launch helpers start activities from the stored context and
 * show a toast when starting fails.
 */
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

public class LaunchableAppCatalogue
{
  /**
   * Created on the first getInstance call; release disposes it and sets it back to null so the
   * next getInstance builds a fresh catalogue.
   */
  private static LaunchableAppCatalogue instance = null;
  /**
   * Null until getFolders first runs, which creates it, so code should go through getFolders
   * rather than read this field.
   */
  private ArrayList folders = null;
  /**
   * Created in initialize on the constructing thread; dispose removes refreshTask and syncTask
   * from it before dropping it.
   */
  Handler handler;
  PackageManager packageManager;
  private ShortcutInstance trayListener;
  private Comparator comparator = new CatalogueComparator(this);
  IconListener itemListener = new DelayedRefreshTask(this);
  /**
   * The app entries that the component, class and search lookups read and that pruneStale checks
   * membership against.
   */
  ArrayList apps = null;
  ArrayList items = null;
  /**
   * Only counts together with finished: isReady needs both set.
   */
  boolean ready = false;
  private boolean finished = false;
  private ItemCallback folderListener = new FolderRemovalListener(this) ;
  private ArrayList observers = null;
  /**
   * Starts true; while it stays true getEntryByComponent, getEntryByClass and searchEntries return
   * null instead of searching.
   */
  boolean waiting = true;
  private Context context = null;
  public Runnable refreshTask = new ReloadAppsTask(this);
  private Runnable syncTask = new RefreshAllAppsTask(this);
  /**
   * Set by scheduleRefresh so repeated calls don't queue syncTask again while this flag is still
   * true.
   */
  boolean scheduled = false;
  /**
   * Null until categorize has run; after that it holds only the non-empty groups.
   */
  private HashMap categories = null;

  public LaunchableAppCatalogue(Context context)
  {
    this.context = context;
    initialize();
  }

  /**
   * Walks the entries in order and returns the first one whose isOlderThan(item) is true, or null
   * when either argument is null or no entry qualifies.
   */
  ShortcutItem findMatchingEntry(ArrayList entries, ShortcutItem item)
  {
	  if ((entries == null) || (item == null))
		  return null;
	  Iterator iterator = entries.iterator();
	  ShortcutItem entry;
	  do
	  {
		  if (!iterator.hasNext())
			  return null;
      entry = (ShortcutItem)iterator.next();
	  }
	  while (!entry.isOlderThan(item));
	  
	  return (ShortcutItem)entry;
  }

/**
 * The context is only used when the instance is first created; later calls return the existing
 * catalogue and ignore their argument.
 */
public static LaunchableAppCatalogue getInstance(Context context)
  {
    if (instance == null)
      instance = new LaunchableAppCatalogue(context);
    return (LaunchableAppCatalogue)instance;
  }

  public static void release()
  {
    if (instance != null)
    {
      instance.dispose();
      instance = null;
    }
  }

  /**
   * Returns true for any activity from another package, and for activities in this app's own
   * package except InternalActivity and GuopiActivity, so those two are left out of queried lists.
   */
  private boolean isExternalActivity(ResolveInfo resolveInfo)
  {
    if (resolveInfo.activityInfo.packageName.contentEquals(this.context.getPackageName()))
    {
      if ((!resolveInfo.activityInfo.name.contentEquals(InternalActivity.class.getName())) && (!resolveInfo.activityInfo.name.contentEquals(GuopiActivity.class.getName())))
        return true;
    }
    else
      return true;
    return false;
  }

  public static LaunchableAppCatalogue peekInstance()
  {
    return (LaunchableAppCatalogue)instance;
  }

  private void onEntryChanged(ShortcutItem item)
  {
  }

  /**
   * Calls onRemoved on each non-null observer while holding the observers lock.
   */
  final void notifyLoaded()
  {
    synchronized (observers)
    {
      Iterator iterator = observers.iterator();
      while (iterator.hasNext())
      {
        AppCatalogueListener listener = (AppCatalogueListener)iterator.next();
        if (listener == null)
          continue;
        listener.onRemoved();
      }
    }
  }

  /**
   * Calls onAdded on each non-null observer while holding the observers lock.
   */
  final void notifyUpdated()
  {
    synchronized (observers)
    {
      Iterator iterator = observers.iterator();
      while (iterator.hasNext())
      {
        AppCatalogueListener listener = (AppCatalogueListener)iterator.next();
        if (listener == null)
          continue;
        listener.onAdded();
      }
    }
  }

  /**
   * Calls onChanged on each non-null observer.
   */
  final void notifyChanged()
  {
    synchronized (observers)
    {
      Iterator iterator = new ArrayList(observers).iterator(); // observers may (un)subscribe from onChanged
      while (iterator.hasNext())
      {
        AppCatalogueListener listener = (AppCatalogueListener)iterator.next();
        if (listener == null)
          continue;
        listener.onChanged();
      }
    }
  }

  /**
   * Calls onReset on each non-null observer while holding the observers lock.
   */
  final void notifyRemoved()
  {
    synchronized (observers)
    {
      Iterator iterator = observers.iterator();
      while (iterator.hasNext())
      {
        AppCatalogueListener listener = (AppCatalogueListener)iterator.next();
        if (listener == null)
          continue;
        listener.onReset();
      }
    }
  }

  /**
   * Calls onUpdated on each non-null observer; folder adds and removals, markFinished and
   * refreshFolders all report through this method.
   */
  private void notifyReset()
  {
    synchronized (observers)
    {
      Iterator iterator = observers.iterator();
      while (iterator.hasNext())
      {
        AppCatalogueListener listener = (AppCatalogueListener)iterator.next();
        if (listener == null)
          continue;
        listener.onUpdated();
      }
    }
  }

  private void initialize()
  {
    // A Handler built with no arguments is bound to the Looper of the thread running the
    // constructor, so the catalogue must be created on a thread that has one.
    this.handler = new Handler();
    this.packageManager = this.context.getPackageManager();
    this.apps = new ArrayList();
    this.items = new ArrayList();
    this.observers = new ArrayList();
  }

  /**
   * Searches the live apps list, but gives null without looking while loading is still waiting.
   */
  public ShortcutItem getEntryByComponent(ComponentName component)
  {
    if (this.waiting)
      return null;
    return findEntryByComponent(component, getApps());
  }

  /**
   * An entry matches only when both its package name and class name equal the component's. A null
   * entry or null component throws inside the loop, which is logged and reported as no match.
   */
  public ShortcutItem findEntryByComponent(ComponentName component, List entries)
  {
	try 
	{
      for (int i = 0; i < entries.size(); i++)
      {
        ShortcutItem entry = (ShortcutItem)entries.get(i);
        if (!entry.getPackageName().contentEquals(component.getPackageName()))
          continue;
        if (!entry.getClassName().contentEquals(component.getClassName()))
          continue;
        return (ShortcutItem)entry;
      }
	}
	catch (Exception e)
	{
	 e.printStackTrace();
	}
    return null;
  }

  public ShortcutItem getEntryByClass(String className)
  {
    if (this.waiting)
      return null;
    return findEntryByClass(className, getApps());
  }

  /**
   * Returns the first non-null entry whose class name equals className, skipping entries without a
   * class name; a null className returns null at once.
   */
  public ShortcutItem findEntryByClass(String className, List entries)
  {
		  ShortcutItem entry = null;
		  if (className == null)
			  return null;
		  try {
			  for (int i = 0; i < entries.size(); i++) {
				  entry = (ShortcutItem) entries.get(i);
				  if ((entry == null) || (entry.getClassName() == null)
						  || (!entry.getClassName().contentEquals(className)))
					  continue;
				  return (ShortcutItem) entry;
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  return null;
  }

  public LaunchableAppFolderInfo addFolder(LaunchableAppFolderInfo folder)
  {
		  LaunchableAppFolderInfo copy = folder.copyWithTitle(LocalPathFactory.create());
		  getFolders().add(copy);
		  notifyReset();
		  return (LaunchableAppFolderInfo) copy;
  }

  /**
   * Adds the given folder itself, not a copy, and attaches folderListener first; silent true skips
   * the notifyReset call, which helps when many folders are added in a row.
   */
  public LaunchableAppFolderInfo addFolder(LaunchableAppFolderInfo folder, boolean silent)
  {
		  folder.addListener(this.folderListener);
		  getFolders().add(folder);
		  if (!silent)
			  notifyReset();
		  return (LaunchableAppFolderInfo) folder;
  }

  /**
   * Builds the list for one intent. Each resolved activity that passes isExternalActivity is taken
   * from apps when an entry there already matches it; otherwise an AppLoaderThread is given the
   * result list to work with. A null query result returns an empty list.
   */
  protected ArrayList queryEntries(Intent intent, Class componentClass)
  {
		  ArrayList result = new ArrayList();
		  if (this.packageManager.queryIntentActivities(intent, 0) == null)
			  return result;
		  for (int i = 0; i < this.packageManager.queryIntentActivities(intent, 0).size(); i++) {
			  ResolveInfo resolveInfo = (ResolveInfo) this.packageManager.queryIntentActivities(intent, 0).get(
					  i);
			  if (!isExternalActivity(resolveInfo))
				  continue;
			  AppLoaderThread loader;
			  ShortcutItem entry = null;
			  if (this.apps != null) {
				  for (int j = 0; j < this.apps.size(); j++) {
					  if (!((ShortcutItem) this.apps.get(j)).matchesActivity(resolveInfo.activityInfo))
						  continue;
					  entry = (ShortcutItem) this.apps.get(j);
					  break;
				  }
			  }
			  if (entry != null) {
				  result.add((ShortcutItem) entry);
				  continue;
			  }
			  // Unknown activities are loaded on a worker thread that gets at most one second
			  loader = new AppLoaderThread(this, componentClass, resolveInfo, result);
			  loader.start();
			  try {
				  loader.join(1000L);
			  } catch (InterruptedException e) {
				  e.printStackTrace();
			  }
			  // If the loader has not ended after its second it is interrupted and the loop goes
			  // on to the next activity without waiting further.
			  if (!loader.isAlive())
				  continue;
			  loader.interrupt();
		  }
		  // The comparator calls every pair equal and Collections.sort is stable, so the list
		  // keeps the order in which entries were added.
		  Collections.sort(result, this.comparator);
		  return (ArrayList) result;
  }

  public ArrayList searchEntries(String[] terms)
  {
    if (this.waiting)
      return null;
    return searchEntriesIn(terms, getApps());
  }

  /**
   * Each term is matched as a substring of the lower-cased package or class name, and the terms
   * themselves are not lower-cased. An entry is added once per matching term: with terms
   * {"example", "mail"}, an entry for com.example.mail appears twice. Any exception ends the scan
   * and returns the matches found so far.
   */
  public ArrayList searchEntriesIn(String[] terms, List entries)
  {
		  ArrayList matches = new ArrayList();
		  try {
			  for (int i = 0; i < entries.size(); i++) {
				  ShortcutItem entry = (ShortcutItem) entries.get(i);
				  for (int j = 0; j < terms.length; j++) {
					  if ((!entry.getPackageName().toLowerCase().contains(terms[j]))
							  && (!entry.getClassName().toLowerCase().contains(terms[j])))
						  continue;
					  matches.add(entry);
				  }
			  }
			  return matches;
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  return matches;

  }

  /**
   * Does nothing unless the context is an Activity. A requestCode of zero or more starts the
   * activity for a result; -1 or lower starts it plainly. Launch failures show a long toast with
   * the error message.
   */
  public void launchIntent(Intent intent, int requestCode)
  {
	try
	{
      if (!(this.context instanceof Activity))
        return;
      Activity activity = (Activity)this.context;
      if (requestCode > -1)
        activity.startActivityForResult(intent, requestCode);
      else
        activity.startActivity(intent);
	}catch (Exception e)
	{
		e.printStackTrace();
		Toast.makeText(this.context, ResourceUtils.getString(R.string.application_launch_error) + ": " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
	}		
  }

  /**
   * On API 16 and later the activity opens with a scale-up animation that starts from the rect's
   * left, top, width and height relative to the view. Older platforms start it with no options.
   * Any failure is shown as a long toast, since 1 is the value of Toast.LENGTH_LONG.
   */
  @TargetApi(16)
public void launchWithAnimation(Intent intent, View view, Point point, Rect rect)
  {
	  try {
		  if (Build.VERSION.SDK_INT >= 16) {
			  // ActivityOptions is reached by reflection so older platforms still load this class
			  Class optionsClass = Class.forName("android.app.ActivityOptions");
			  Method makeScaleUp = optionsClass.getMethod("makeScaleUpAnimation",
					  new Class[] { View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE });
			  Object options = makeScaleUp.invoke(optionsClass, new Object[] { view, Integer.valueOf(rect.left),
					  Integer.valueOf(rect.top), Integer.valueOf(rect.width()),
					  Integer.valueOf(rect.height()) });
			  Method toBundle = optionsClass.getMethod("toBundle");
			  Object bundle = toBundle.invoke(options, (Object[]) null);
			  this.context.startActivity(intent, (Bundle) bundle);
		  } else {
			  this.context.startActivity(intent);
		  }
	  } catch (Exception e) {
		  e.printStackTrace();
		  Toast.makeText(this.context,
				  ResourceUtils.getString(R.string.application_launch_error) + ": " + e.getLocalizedMessage(), 1)
				  .show();
	  }
  }

  /**
   * Null items and items whose canLaunch is false are ignored; otherwise the item's own intent is
   * launched with the animation.
   */
  @TargetApi(16)
public void launchEntry(ShortcutItem item, View view, Point point, Rect rect)
  {
    if (item == null)
      return;
    if (!item.canLaunch())
      return;
    onEntryChanged(item);
    launchWithAnimation(item.getIntent(), view, point, rect);
  }

  /**
   * Ignores null and listeners already present, as judged by indexOf, so one listener is never
   * notified twice for the same event.
   */
  public void addObserver(AppCatalogueListener listener)
  {
    if ((listener != null) && (this.observers.indexOf(listener) == -1))
      this.observers.add(listener);
  }

  public void setTrayListener(ShortcutInstance shortcut)
  {
    this.trayListener = shortcut;
  }

  /**
   * Turns one model item into catalogue objects appended to entries. An AppItem contributes its
   * resolved components, then either its package-name search matches or the entry for its label. A
   * FolderItem becomes a new folder, and a ShortcutRef becomes a shortcut loaded from disk. A null
   * item adds nothing.
   */
  public void collectItems(Item item, ArrayList entries)
  {
		  int i = 0;
		  LaunchableAppFolderInfo folder = null;
		  ShortcutItem entry = null;
		  if (item == null)
			  return;
		  if ((item instanceof AppItem)) {
			  AppItem appItem = (AppItem) item;
			  if ((appItem.getComponents() != null) && (appItem.getComponents().size() > 0)) {
				  Iterator iterator = ((AppItem) item).getComponents().iterator();
				  // The limit is only applied when it differs from AppItem.defaultLimit. With a
				  // limit of 3 and five components of which the second cannot be found, the loop
				  // stops after the fourth component, once three entries have been added. Unfound
				  // components don't count toward the limit.
				  while (iterator.hasNext() && ((((AppItem) item).limit == AppItem.defaultLimit)
						  || (i < ((AppItem) item).limit))) {
					  ComponentName component = (ComponentName) iterator.next();
					  entry = getEntryByComponent(component);
					  if (entry == null)
						  continue;
					  entries.add(entry);
					  ++i;
				  }
			  }
			  if (((AppItem) item).hasPackageNames()) {
				  // searchEntries returns null while loading is still in progress, and then
				  // nothing is added.
				  ArrayList matches = getInstance(this.context).searchEntries(((AppItem) item).packageNames);
				  if (matches != null)
					  entries.addAll(matches);
     }else if (((AppItem)item).label != null){
      if (getInstance(this.context).getEntryByClass(
				  ((AppItem) item).label) != null) {
				 entries.add(getInstance(this.context).getEntryByClass(
					      (String) ((AppItem) item).label));
	        }
     }
	  
		  }
     else if ((item instanceof FolderItem)) {
			  String tag = "GuopiDebug.LaunchableAppCatalogue";
			  folder = new LaunchableAppFolderInfo((Context) this.context, (FolderItem) item);
			  // A folder is added unless it is empty and also not a child folder, so empty child
			  // folders are still kept.
			  if ((folder.isEmpty()) && (!folder.isChildFolder()))
				  Log.d(tag, "XMLDeltaModelIO Folder: Getting Folder, is empty");
			  else {
				  Log.d(tag, "XMLDeltaModelIO Folder: Getting Folder, not empty");
				  entries.add(folder);
			  }
		  } else if ((item instanceof ShortcutRef)) {
			  String tag = "GuopiDebug.LaunchableAppCatalogue";
			  Log.d(tag, "ShortcutInstance: Adding to tray");
			  // The shortcut is built from the reference id and filled from saved data before it
			  // is appended.
			  ShortcutInstance shortcut = new ShortcutInstance(((ShortcutRef) item).id);
			  shortcut.loadFromDisk((Context) this.context);
			  Log.d(tag,
					  "ShortcutInstance: Adding to tray:"
							  + shortcut.key
							  + ":"
							  + shortcut.getIntent());
			  entries.add(shortcut);
		  }
  }

  /**
   * One-shot: the pending tray shortcut is set up with the given label, intent and icon, then
   * forgotten, so a second call without a new setTrayListener does nothing.
   */
  public void createShortcut(String label, Intent intent, Intent.ShortcutIconResource iconResource, Bitmap bitmap)
  {
    if (this.trayListener != null)
    {
      this.trayListener.init(this.context, label, intent, iconResource, bitmap);
      this.trayListener = null;
    }
  }

  /**
   * Builds categories from the given entries. Each package's stored classification picks its first
   * group, and packages without one go to the other group. Other-group entries are then moved out
   * by matching their package against home, browser, gallery, mail and SMS handlers and finally
   * against unmodified system apps. The database is closed even when a query fails.
   */
  public void categorize(ArrayList entries)
  {
      ArrayList desktopApps = new ArrayList();
      ArrayList educationApps = new ArrayList();
      ArrayList gameApps = new ArrayList();
      ArrayList mediaApps = new ArrayList();
      ArrayList internetApps = new ArrayList();
      ArrayList utilityApps = new ArrayList();
      ArrayList lifestyleApps = new ArrayList();
      ArrayList socialApps = new ArrayList();
      ArrayList travelApps = new ArrayList();
      ArrayList financeApps = new ArrayList();
      ArrayList newsApps = new ArrayList();
      ArrayList otherApps = new ArrayList();
      ArrayList preinstalledApps = new ArrayList();
      Iterator iterator = entries.iterator();
      AppClassifyDatabaseHelper appClassifyDatabaseHelper = null;
      SQLiteDatabase database = null;
      try
      {
        appClassifyDatabaseHelper = new AppClassifyDatabaseHelper(this.context);
        database = appClassifyDatabaseHelper.getReadableDatabase();
        while (iterator.hasNext())
        {
          ShortcutItem entry = (ShortcutItem)iterator.next();
          // One query per entry; at most the first row's classification is read.
          Cursor cursor = database.query("appclassification", new String[] { "classification" }, "packagename = ?", new String[] { entry.getPackageName() }, null, null, null);
          if ((cursor != null) && (cursor.moveToFirst())){
             // Codes 9 and 13 both go to the finance group and 6 and 12 to the lifestyle group.
             // Any code without a case, such as 11, goes to the other group.
             switch (cursor.getInt(0))
              {
          case 4:
            internetApps.add(entry);
            break;
          case 13:
            financeApps.add(entry);
            break;
          case 1:
            educationApps.add(entry);
            break;
          case 8:
            travelApps.add(entry);
            break;
          case 2:
            gameApps.add(entry);
            break;
          case 0:
            desktopApps.add(entry);
            break;
          case 3:
            mediaApps.add(entry);
            break;
          case 7:
            socialApps.add(entry);
            break;
          case 6:
          case 12:
            lifestyleApps.add(entry);
            break;
          case 5:
            utilityApps.add(entry);
            break;
          case 9:
            financeApps.add(entry);
            break;
          case 10:
            newsApps.add(entry);
            break;
           default:
              otherApps.add(entry);
              break;
            
            }
	         
	      }
          else
          {
        	  // Packages with no row in the table, or a null cursor, fall into the other group and
        	  // may still be moved by the intent checks below.
        	  otherApps.add(entry);
          }

          if (cursor != null)
            cursor.close();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (database != null)
          database.close();
        if (appClassifyDatabaseHelper != null) {
        	appClassifyDatabaseHelper.close();
        }
      }
      // Unclassified apps are sorted further by the intents they can handle
      PackageManager pm = this.context.getPackageManager();
      Intent homeIntent = new Intent("android.intent.action.MAIN");
      homeIntent.addCategory("android.intent.category.HOME");
      List homeActivities = pm.queryIntentActivities(homeIntent, 0);
      // For each resolved activity at most the first matching other-group app is moved; the break
      // right after remove keeps the index from pointing past a shifted element.
      for (int m = 0; m < homeActivities.size(); ++m)
        for (int k = 0; k < otherApps.size(); ++k)
        {
          if (((ShortcutItem)otherApps.get(k)).getPackageName().equals(((ResolveInfo)homeActivities.get(m)).activityInfo.packageName))
          {
            desktopApps.add((ShortcutItem)otherApps.get(k));
            otherApps.remove(k);
            break;
          }
        }
      Intent browserIntent = new Intent("android.intent.action.VIEW");
      browserIntent.addCategory("android.intent.category.DEFAULT");
      browserIntent.addCategory("android.intent.category.BROWSABLE");
      // A bare http URI with a VIEW action and the BROWSABLE category asks for activities that can
      // open web links.
      browserIntent.setDataAndType(Uri.parse("http://"), null);
      List browserActivities = pm.queryIntentActivities(browserIntent, 0);
      if (browserActivities != null)
        for (int i = 0; i < browserActivities.size(); ++i)
          for (int j = 0; j < otherApps.size(); ++j)
          {
             if (((ShortcutItem)otherApps.get(j)).getPackageName().equals(((ResolveInfo)browserActivities.get(i)).activityInfo.packageName))
             {
               internetApps.add((ShortcutItem)otherApps.get(j));
               otherApps.remove(j);
               break;
             }
          }
      Intent galleryIntent = new Intent("android.intent.action.MAIN");
      // On API 15 and later this adds the APP_GALLERY category to a MAIN intent to find gallery
      // apps; matches go to the desktop group.
      String galleryCategory = Build.VERSION.SDK_INT >= 15 ? "android.intent.category.APP_GALLERY" : "";
      galleryIntent.addCategory(galleryCategory);
      List galleryActivities = pm.queryIntentActivities(galleryIntent, 0);
      if (galleryActivities != null)
        for (int i = 0; i < galleryActivities.size(); ++i)
          for (int j = 0; j < otherApps.size(); ++j)
          {
             if (((ShortcutItem)otherApps.get(j)).getPackageName().equals(((ResolveInfo)galleryActivities.get(i)).activityInfo.packageName))
             {
               desktopApps.add((ShortcutItem)otherApps.get(j));
               otherApps.remove(j);
               break;
             }
          }
      // A SEND intent with a mailto URI resolves mail handlers; those packages move to the
      // internet group.
      Intent mailIntent = new Intent("android.intent.action.SEND");
      mailIntent.setData(Uri.parse("mailto:"));
      mailIntent.putExtra("android.intent.extra.SUBJECT", "");
      mailIntent.putExtra("android.intent.extra.TEXT", "");
      List mailActivities = pm.queryIntentActivities(mailIntent, 0);
      if (mailActivities != null)
        for (int i = 0; i < mailActivities.size(); ++i)
          for (int j = 0; j < otherApps.size(); ++j)
          {
             if (!((ShortcutItem)otherApps.get(j)).getPackageName().equals(((ResolveInfo)mailActivities.get(i)).activityInfo.packageName))
              continue;
             internetApps.add((ShortcutItem)otherApps.get(j));
             otherApps.remove(j);
             break;
          }
      // A VIEW intent with an smsto URI resolves messaging handlers; those packages move to the
      // internet group as well.
      Intent smsIntent = new Intent("android.intent.action.VIEW");
      smsIntent.setData(Uri.parse("smsto:"));
      smsIntent.putExtra("", "");
      List smsActivities = pm.queryIntentActivities(smsIntent, 0);
      if (smsActivities != null)
        for (int i = 0; i < smsActivities.size(); ++i)
          for (int j = 0; j < otherApps.size(); ++j)
          {
             if (!((ShortcutItem)otherApps.get(j)).getPackageName().equals(((ResolveInfo)smsActivities.get(i)).activityInfo.packageName))
              continue;
             internetApps.add((ShortcutItem)otherApps.get(j));
             otherApps.remove(j);
             break;
          }
      Intent launcherIntent = new Intent("android.intent.action.MAIN");
      launcherIntent.addCategory("android.intent.category.LAUNCHER");
      List installedApps = pm.getInstalledApplications(8192);
      for (int i = 0; i < installedApps.size(); ++i)
      {
        ApplicationInfo appInfo = (ApplicationInfo)installedApps.get(i);
        // Only preinstalled system apps that were never updated
        int isSystemApp;
        // 0x80 is ApplicationInfo.FLAG_UPDATED_SYSTEM_APP and 1 is FLAG_SYSTEM, so isSystemApp is
        // 1 only for a system app that has no update installed.
        if ((appInfo.flags & 0x80) != 0) {
      		isSystemApp = 0;
      	}else{
      		if((appInfo.flags & 1) == 0){
      		isSystemApp = 0;
      	} else isSystemApp = 1;}
        if (isSystemApp == 0)
          continue;
        // Moves the first other-group app from that system package into the preinstalled group.
        for (int k = 0; k < otherApps.size(); ++k)
        {
           if (!((ShortcutItem)otherApps.get(k)).getPackageName().equals(((ApplicationInfo)installedApps.get(i)).packageName))
            continue;
           preinstalledApps.add((ShortcutItem)otherApps.get(k));
           otherApps.remove(k);
           break;
        }
      }
      // A new map replaces any earlier one, and only non-empty groups get a key, so callers must
      // allow a label to be missing. HashMap does not keep the insertion order shown here.
      this.categories = new HashMap();
      if ((desktopApps != null) && (desktopApps.size() > 0))
        this.categories.put("桌面美化", desktopApps);
      if ((educationApps != null) && (educationApps.size() > 0))
        this.categories.put("教育学习", educationApps);
      if ((gameApps != null) && (gameApps.size() > 0))
        this.categories.put("游戏", gameApps);
      if ((mediaApps != null) && (mediaApps.size() > 0))
        this.categories.put("影音图像", mediaApps);
      if ((internetApps != null) && (internetApps.size() > 0))
        this.categories.put("网络应用", internetApps);
      if ((utilityApps != null) && (utilityApps.size() > 0))
        this.categories.put("实用工具", utilityApps);
      if ((lifestyleApps != null) && (lifestyleApps.size() > 0))
        this.categories.put("生活购物", lifestyleApps);
      if ((socialApps != null) && (socialApps.size() > 0))
        this.categories.put("社交聊天", socialApps);
      if ((travelApps != null) && (travelApps.size() > 0))
        this.categories.put("旅行出行", travelApps);
      if ((financeApps != null) && (financeApps.size() > 0))
        this.categories.put("金融理财", financeApps);
      if ((newsApps != null) && (newsApps.size() > 0))
        this.categories.put("资讯阅读", newsApps);
      if ((otherApps != null) && (otherApps.size() > 0))
        this.categories.put("其它应用", otherApps);
      if ((preinstalledApps != null) && (preinstalledApps.size() > 0))
        this.categories.put("系统预装", preinstalledApps);
  }

  /**
   * Always removes index 0 of the live list, which removeFolder shrinks by one each pass, until
   * none remain. Each removal is silent, and a single notifyReset follows unless silent is true.
   */
  public void removeAllFolders(boolean silent)
  {
	  Log.d("MODEL", "XMLModel removing all folders:");
	  List folderList = getFolders();
	  while (folderList.size() > 0)
		  removeFolder((LaunchableAppFolderInfo) folderList.get(0), false);
	  if (silent)
		  return;
	  notifyReset();
  }

  /**
   * Compares against every app with isSameItem. A null argument throws.
   */
  public boolean isDuplicate(ShortcutItem item)
  {
		  Iterator iterator = getApps().iterator();
		  ShortcutItem entry;
		  do {
			  if (!iterator.hasNext())
				  return false;
			  entry = (ShortcutItem) iterator.next();
		  } while (!item.isSameItem(entry));
	  return true;
		}

  /**
   * The AppItem's label is taken as a class name; this also reports false while the catalogue is
   * still waiting, since the lookup then returns null.
   */
  public boolean hasEntry(AppItem appItem)
  {
    return (appItem != null) && (getEntryByClass(appItem.label) != null);
  }

  /**
   * Walks the icons from the end so that removing one does not shift the indices still to be
   * visited. Top-level entries missing from apps are removed and released, folders lose their
   * missing entries, and shortcut instances are never touched. The result is true only for
   * top-level removals, not for removals inside folders.
   */
  public boolean pruneStale(List iconItems)
  {
		  boolean changed = false;
		  for (int i = iconItems.size() - 1; i >= 0; --i) {
			  IconItem iconItem = (IconItem) iconItems.get(i);
			  if ((iconItem instanceof ShortcutInstance))
				  continue;
			  if ((iconItem instanceof ShortcutItem)) {
				  ShortcutItem entry = (ShortcutItem) iconItem;
				  if (this.apps.indexOf(entry) != -1)
					  continue;
				  iconItems.remove(i);
				  entry.release();
				  changed = true;
				  continue;
			  }
			  if (!(iconItem instanceof LaunchableAppFolderInfo))
				  continue;
			  ArrayList folderApps = ((LaunchableAppFolderInfo) iconItem).getApps();
			  if (folderApps == null)
				  continue;
			  for (int j = folderApps.size() - 1; j >= 0; --j) {
				  ShortcutItem entry = (ShortcutItem) folderApps.get(j);
				  if ((entry instanceof ShortcutInstance) || (this.apps.indexOf(entry) != -1))
					  continue;
				  ((LaunchableAppFolderInfo) iconItem).removeApp(entry);
			  }
		  }
		  return changed;
  }

  /**
   * Returns the first folder whose linked id equals id, or null if none does.
   */
  public LaunchableAppFolderInfo getFolderById(String id) {
	  Log.d("GuopiDebug.LaunchableAppCatalogue", "Folder: getting link by ID:" + id);
	  Iterator iterator = getFolders().iterator();
	  while (iterator.hasNext()) {
		  LaunchableAppFolderInfo folder = (LaunchableAppFolderInfo) iterator.next();
		  Log.d("GuopiDebug.LaunchableAppCatalogue", "Folder: examining:" + folder.getLinkedId());
		  if (folder.getLinkedId().contentEquals(id))
			  return folder;

	  }
	  return null;
  }

  /**
   * Opens the system application details screen for the item's package.
   */
  public void openAppSettings(ShortcutItem item)
  {
    Intent intent = new Intent();
    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    intent.setData(Uri.fromParts("package", item.getPackageName(), null));
    this.context.startActivity(intent);
    
  }

  /**
   * Ignores null and listeners that are not registered.
   */
  public void removeObserver(AppCatalogueListener listener)
  {
    if ((listener != null) && (this.observers.indexOf(listener) != -1))
      this.observers.remove(listener);
  }

  /**
   * A null folder is skipped, but shouldNotify still triggers notifyReset. Otherwise the folder
   * listener is detached before the folder is destroyed and dropped from the list.
   */
  public void removeFolder(LaunchableAppFolderInfo folder, boolean shouldNotify)
  {
	  if (folder != null) {
			Log.d("MODEL", "XMLModel removing folder:" + folder.getTitle());
			folder.removeListener(this.folderListener);
			folder.destroy();
			getFolders().remove(folder);
		}
		if (shouldNotify)
			notifyReset();

  }

  /**
   * Sets finished, which isReady also needs, and tells observers through notifyReset.
   */
  public void markFinished()
  {
    this.finished = true;
    notifyReset();
  }

  /**
   * Sends the platform DELETE intent for the item's package, which asks the user to confirm the
   * uninstall.
   */
  public void uninstallEntry(ShortcutItem item)
  {
    Intent intent = new Intent("android.intent.action.DELETE", Uri.fromParts("package", item.getPackageName(), null));
    this.context.startActivity(intent);
  }

  /**
   * getPackageInfo throws NameNotFoundException for an unknown package, so reaching the next line
   * means the package is installed.
   */
  public boolean isPackageInstalled(String packageName)
  {
    boolean installed = false;
    try
    {
      this.packageManager.getPackageInfo(packageName, 0);
      installed = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return (boolean)installed;
  }

  /**
   * Lets a pending tray shortcut load its label and info before the reference is dropped.
   */
  public void clearTrayListener()
  {
    if (this.trayListener != null)
      this.trayListener.loadLabelAndInfo();
    this.trayListener = null;
  }

  /**
   * Returns the live list itself, so changes made by callers affect every lookup.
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
    // Returns the live list, not a copy.
    return this.items;
  }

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

  /**
   * True only after both ready and finished have been set.
   */
  public boolean isReady()
  {
    return (this.ready) && (this.finished);
  }

  /**
   * Releases every non-null app entry, drops the context and package manager, clears the observers
   * and cancels both queued tasks. The instance can't be used afterwards, which is why release
   * also clears the singleton.
   */
  protected void dispose()
  {
    Iterator iterator;
    if (this.apps != null)
    {
      iterator = this.apps.iterator();
      while (iterator.hasNext())
      {
        ShortcutItem entry = (ShortcutItem)iterator.next();
        if (entry == null)
          continue;
        entry.release();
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
   * Queues syncTask on the shared TaskQueue instead of this handler, so it does not run on the
   * catalogue's thread.
   */
  public void scheduleRefresh()
  {
    if (this.scheduled)
      return;
    this.scheduled = true;
    TaskQueue.getInstance().submit(this.syncTask);
  }

  /**
   * Each folder drops the apps this catalogue no longer holds; a failure in one folder is logged
   * and does not stop the rest. Observers get one notifyReset at the end.
   */
  public void refreshFolders()
  {
    for (int i = 0; i < getFolders().size(); ++i)
    {
      try
      {
        ((LaunchableAppFolderInfo)getFolders().get(i)).pruneApps(this);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    notifyReset();
  }
  
}
