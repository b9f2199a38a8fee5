/*
 * Folder of launcher shortcuts that can be drawn as a stacked icon, serialized through FolderItem,
 * and linked to another folder. A root folder owns its apps list and title. A child, marked by
 * isChild or a stored linked name, forwards reads and writes of apps and title to its parentFolder
 * and resolves that parent lazily from the catalogue by name. Changes mark the cached icon dirty;
 * a layout notification then calls the single layout listener and every registered ItemCallback,
 * with this folder as the source. Folders subscribe to observable apps and to their parent, so
 * changes in either redraw the folder and propagate to its own listeners.
 */
package com.obsadex.android.guopi.catalogue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.obsadex.android.common.RectUtils;
import com.obsadex.android.guopi.ads.LinkedFolderIcon;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.home.content.ItemCallback;
import com.obsadex.android.guopi.home.content.ObservableIconItem;
import com.obsadex.android.guopi.model.FolderItem;
import com.obsadex.android.guopi.model.ShortcutRef;
import com.obsadex.guopi.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class LaunchableAppFolderInfo implements LauncherItem, ObservableIconItem, ItemCallback {
    /**
     * The three background and badge bitmaps are static and shared by all folders; each is decoded
     * from resources on first use by createFolderIcon, loadIcon, getIcon or getLinkedBadge.
     */
    public static Bitmap folderBackground = null;
    public static Bitmap folderBackgroundSelected = null;
    /**
     * createFolderIcon scales this badge to fit an iconSize square, but only if it decodes it
     * first; if getLinkedBadge runs first, the bitmap stays at its resource size.
     */
    public static Bitmap linkedFolderBitmap = null;

    private static Bitmap defaultBitmap = null;

    /**
     * Told about layout changes before the ItemCallback listeners are; destroy clears it.
     */
    private FolderLayoutListener layoutListener;

    public static int sortIndex = 0;

    /**
     * Set only for a child; it is the folder that actually holds the apps and title this folder
     * reads and writes.
     */
    private LaunchableAppFolderInfo parentFolder;
    /**
     * Cached rendered icon, reused by loadIcon while needsRedraw is false and the requested size
     * matches.
     */
    private Bitmap folderBitmap = null;

    private Context context;
    /**
     * Created on the first addListener call; each callback is notified with this folder as the
     * event source.
     */
    private ArrayList listeners;
    /**
     * Own list of ShortcutItems; while this folder is a child it is not read, because getApps
     * returns the parent's list.
     */
    private ArrayList apps = null;
    private Paint paint = null;
    /**
     * An empty title means untitled; getFolderTitle then derives a name from the first app.
     */
    private String title;

    /**
     * Size of the last loadIcon request, -1 until the first draw.
     */
    private int cachedWidth;
    private int cachedHeight;

    /**
     * An empty string means no linked id; hasLinkedId tests for exactly that.
     */
    private String linkedId;

    private boolean isChild;
    private boolean selected;
    /**
     * Per-instance forwarder that only marks this folder dirty; each constructor creates a new
     * one.
     */
    protected ItemCallback stateListener;
    /**
     * Starts true so that the first loadIcon call always draws.
     */
    private boolean needsRedraw;
    /**
     * Id of the parent folder restored from a FolderItem; a non-empty value makes this folder a
     * child even before parentFolder is resolved.
     */
    private String linkedFolderName;
    /**
     * -1 until it is restored from a FolderItem.
     */
    private int position;

    /**
     * Creates an empty root folder with no title, link or parent.
     */
    public LaunchableAppFolderInfo(final Context context) {
        this.linkedFolderName = "";

        this.position = -1;

        this.selected = false;
        this.isChild = false;
        this.needsRedraw = true;
        this.stateListener = new FolderChangeForwarder(this);

        this.linkedId = "";

        this.cachedWidth = -1;
        this.cachedHeight = -1;
        this.title = "";

        this.context = context;

        // Allocates the apps list; the other methods dereference apps without first checking it
        // for null.
        initFields();
    }

    /**
     * Restores a folder from its model. Component names resolve to existing catalogue entries,
     * shortcut references are rebuilt and loaded from disk, and then position, title, linked id
     * and linked parent name are copied.
     */
    public LaunchableAppFolderInfo(final Context context, final FolderItem folder) {
        this.linkedFolderName = "";

        this.position = -1;

        this.selected = false;
        this.isChild = false;
        this.needsRedraw = true;
        this.stateListener = new FolderChangeForwarder(this);

        this.linkedId = "";

        this.cachedWidth = -1;
        this.cachedHeight = -1;
        this.title = "";

        this.context = context;

        initFields();
        Log.d("GuopiDebug.LaunchableAppFolderInfo", "XMLDeltaModelIO Folder: building info");

        final LaunchableAppCatalogue catalogue = LaunchableAppCatalogue.peekInstance();

        if ((folder != null) && (folder.getChildren() != null)) {
            Log.d("GuopiDebug.LaunchableAppFolderInfo", "XMLDeltaModelIO Folder: building info, adding components:" + folder.getChildren().size());
            for (int i = 0; i < folder.getChildren().size(); i += 1) {
                final Object component = folder.getChildren().get(i);

                if (component instanceof ComponentName) {
                    final ShortcutItem target =
                            catalogue.getEntryByComponent((ComponentName) component);
                    Log.d("GuopiDebug.LaunchableAppFolderInfo", "XMLDeltaModelIO Folder: building info, adding component:" + target);

                    // Components the current catalogue instance does not know are skipped
                    // silently.
                    if (target != null) {
                        // Apps are added before the linked name is set below, so they land in this
                        // folder's own list instead of being forwarded, and no layout listener
                        // exists yet to notify.
                        addApp(target, false);
                    }
                } else if (component instanceof ShortcutRef) {
                    final ShortcutInstance shortcutInstance = new ShortcutInstance((ShortcutRef) component);
                    shortcutInstance.loadFromDisk(context);
                    Log.d("GuopiDebug.LaunchableAppFolderInfo", "XMLDeltaModelIO Folder: adding shortcut:" + shortcutInstance.getClassName() + ":" + shortcutInstance.getShortcutIntent());

                    if (shortcutInstance != null) {
                        addApp(shortcutInstance, false);
                    }
                }
            }
        }

        this.position = folder.getPosition();
        this.title = folder.getTitle();

        this.setLinkedId(folder.getLinkedTitle());

        // A non-empty linked name turns this folder into a child and tries to resolve its parent
        // at once; if no folder with that id exists yet, ensureLinkedFolder retries on each later
        // access.
        if (!folder.getLinkedName().contentEquals("")) {
            this.linkedFolderName = folder.getLinkedName();

            ensureLinkedFolder();
        }
    }

    /**
     * The layout listener is told first, then every ItemCallback; callers mark the icon dirty
     * before calling this.
     */
    private void notifyLayoutChanged() {
        if (this.layoutListener != null) {
            this.layoutListener.onFolderUpdated(this);
        }

        notifyListeners();
    }

    private void initFields() {
        this.apps = new ArrayList();
        this.paint = new Paint(2);
    }


    /**
     * Computes the layout rectangles for a folder icon inside sourceRect. target is sourceRect
     * fitted to the aspect of the selected background. target2 is a square 0.65 of target's width,
     * centred in target: a 100-wide target gives a 65 by 65 square. The two stack rectangles are
     * inflated copies of target2 shifted left and right. linkedRect fits the badge to the bottom
     * of target.
     */
    public static RectSet createFolderIcon(final Context context, final Rect sourceRect) {
        if (LaunchableAppFolderInfo.folderBackground == null) {
            LaunchableAppFolderInfo.folderBackground =
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.folder_background_default);
        }

        if (LaunchableAppFolderInfo.folderBackgroundSelected == null) {
            LaunchableAppFolderInfo.folderBackgroundSelected =
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.folder_background_selected);
        }

        if (LaunchableAppFolderInfo.linkedFolderBitmap == null) {
            LaunchableAppFolderInfo.linkedFolderBitmap =
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.linked_folder);

            // Done only when the badge is first decoded, so later calls reuse the scaled copy.
            final Rect bitmapBounds = RectUtils.fitRectKeepAspect(new Rect(0, 0, LinkedFolderIcon.iconSize, LinkedFolderIcon.iconSize),
                    new Rect(0, 0, LaunchableAppFolderInfo.linkedFolderBitmap.getWidth(), LaunchableAppFolderInfo.linkedFolderBitmap.getHeight()));
            LaunchableAppFolderInfo.linkedFolderBitmap =
                    Bitmap.createScaledBitmap(LaunchableAppFolderInfo.linkedFolderBitmap, bitmapBounds.width(), bitmapBounds.height(), true);
        }

        final float defaultSize = 0.65f;
        final float defaultOffset = 0.6f;

        Rect target = RectUtils.fitRectKeepAspect(sourceRect,
                new Rect(0, 0, LaunchableAppFolderInfo.folderBackgroundSelected.getWidth(), LaunchableAppFolderInfo.folderBackgroundSelected.getHeight()));
        final Rect target2 = RectUtils.centerRect(
                target,
                new Rect(0, 0, (int) (target.width() * defaultSize), (int) (target.width() * defaultSize)));

        final Rect stackRect1 = new Rect(RectUtils.inflateRect(target2, defaultOffset));
        // Shifted left by 0.65 of its own width; a 60-wide rectangle moves 39 pixels, the integer
        // part of 60 times 0.65.
        stackRect1.offset(-(int) (stackRect1.width() * 0.65), 0);

        final Rect stackRect2 = new Rect(RectUtils.inflateRect(target2, defaultSize));
        // Mirrors the first stack rectangle, shifted right by the same fraction of its own width.
        stackRect2.offset((int) (stackRect2.width() * 0.65), 0);

        final Rect linkedRect = RectUtils.alignBottom(target, RectUtils.fitRect(target, new Rect(0, 0, LaunchableAppFolderInfo.linkedFolderBitmap.getWidth(), LaunchableAppFolderInfo.linkedFolderBitmap.getHeight()), false));

        return new RectSet(target, target2, stackRect1, stackRect2, linkedRect);
    }

    /**
     * Delegates parsing to the model class and returns a FolderItem, not a folder info.
     */
    public static FolderItem fromJson(final JSONObject o) {
        return FolderItem.fromJson(o);
    }


    /**
     * Looks the parent up by id; a null result leaves the folder as it was, because
     * setParentFolder ignores null.
     */
    private void linkFolderById(final String linkedFolderId) {
        final LaunchableAppCatalogue catalogue = LaunchableAppCatalogue.peekInstance();
        setParentFolder(catalogue.getFolderById(linkedFolderId));
    }

    /**
     * Resolves the parent lazily for a folder restored with a linked name; it does nothing once
     * the parent is set or when no name is stored.
     */
    private void ensureLinkedFolder() {
        if ((!this.linkedFolderName.contentEquals("")) && (getParentFolder() == null)) {
            Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder State Change: building linked folder");

            linkFolderById(this.linkedFolderName);
        }
    }

    /**
     * Registers a linked copy of this folder in the catalogue and makes that copy the parent, so
     * the folder's apps and title are shared through it.
     */
    private void loadLinkedChild() {
        final LaunchableAppCatalogue catalogue = LaunchableAppCatalogue.peekInstance();
        // setParentFolder also registers this folder as a listener on the returned folder, so that
        // folder's notifications reach onItemEvent here.
        setParentFolder(catalogue.addFolder(this));
    }

    private void unlink() {
        // A restored child knows its parent only by name until first use; it is resolved before
        // the name is cleared.
        ensureLinkedFolder();

        if (this.parentFolder != null) {
            this.parentFolder.removeListener(this);
        }

        // isChild and the link name are cleared before adding; otherwise copyInto's addApp calls
        // would forward back to the parent.
        this.isChild = false;
        this.linkedFolderName = "";

        if (this.parentFolder != null) {
            // copyInto runs while parentFolder is still set, so it reads the parent's list.
            this.parentFolder.copyInto(this);
        }

        // Cleared only after the copy; from here on the folder owns its apps list and title.
        this.parentFolder = null;

        // Only the ItemCallbacks are told here; the layout listener is not called.
        notifyListeners();
    }

    /**
     * Returns the cached bitmap when nothing has changed and the same size is requested from the
     * cache. Otherwise it redraws the stack preview into a reused or new ARGB_8888 bitmap and
     * clears needsRedraw. Example: two calls at 96 by 96 with fromCache true return the same
     * bitmap, while a later call at 72 by 72 allocates a new one.
     */
    @Override
    public Bitmap loadIcon(final Context context, final int w, final int h, final boolean fromCache) {
        if ((!this.needsRedraw) && (fromCache) && (this.folderBitmap != null) &&
                (this.cachedWidth == w) && (this.cachedHeight == h)) {
            return this.folderBitmap;
        } else {
            this.cachedWidth = w;
            this.cachedHeight = h;

            // Reuse the bitmap only when it already has the requested size
            if ((this.folderBitmap == null) || (((this.folderBitmap.getWidth() != w) || (this.folderBitmap.getHeight() != h)) || !fromCache)) {
                // When fromCache is false a fresh bitmap is always allocated, so a bitmap returned
                // earlier keeps its content.
                this.folderBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } else {
                // The reused bitmap is cleared first so the previous drawing does not show through
                // the new one.
                this.folderBitmap.eraseColor(Color.TRANSPARENT);
            }

            final Canvas sink = new Canvas(this.folderBitmap);

            // Decoded here as well, since loadIcon may run before createFolderIcon or getIcon.
            if (LaunchableAppFolderInfo.folderBackgroundSelected == null) {
                LaunchableAppFolderInfo.folderBackgroundSelected =
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.folder_background_selected);
            }

            IconDrawer.drawStackPreview(context, sink, this, new Rect(0, 0, w, h), false);

            this.needsRedraw = false;

            return this.folderBitmap;
        }
    }


    /**
     * Returns a new folder whose parent is this one; it registers as this folder's listener and
     * forwards its apps and title here.
     */
    public LaunchableAppFolderInfo createChild() {
        final LaunchableAppFolderInfo newFolder = new LaunchableAppFolderInfo(this.context);
        newFolder.setParentFolder(this);

        Log.d("GuopiDebug.LaunchableAppFolderInfo", "\tFolder State Change:creating new child:" + newFolder + ":" + this);

        return newFolder;
    }


    /**
     * Makes an independent root folder holding the same app objects and this folder's display
     * title; nextTitle becomes the copy's linked id, not its title. If this folder is untitled,
     * the copy stores the derived name as a real title.
     */
    public LaunchableAppFolderInfo copyWithTitle(final String nextTitle) {
        final LaunchableAppFolderInfo newFolder = new LaunchableAppFolderInfo(this.context);

        newFolder.setTitle(getFolderTitle(), false);
        newFolder.setLinkedId(nextTitle);

        if ((getApps() != null)) {
            for (final ShortcutItem item : (ArrayList<ShortcutItem>) getApps()) {
                newFolder.addApp(item, false);
            }
        }

        return newFolder;
    }


    /**
     * Adds and notifies layout.
     */
    public void addApp(final ShortcutItem shortcutItem) {
        addApp(shortcutItem, true);
    }

    /**
     * Inserts the item at pos, or appends it when pos is at or past the end; with three apps, pos
     * 5 appends it as the fourth and pos 1 puts it before the second. pos must not be negative,
     * because ArrayList.add rejects it. An item already present, by equals, is ignored. A child
     * forwards to its parent, which must be resolvable.
     */
    public void addAppAt(final ShortcutItem shortcutItem, final int pos) {
        Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder:add at");
        if (isChildFolder()) {
            Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder:pass to parent");
            ensureLinkedFolder();
            getParentFolder().addAppAt(shortcutItem, pos);
        } else {
            if (this.apps.indexOf(shortcutItem) == -1) {
                if (pos >= this.apps.size()) {
                    this.apps.add(shortcutItem);
                } else {
                    this.apps.add(pos, shortcutItem);
                }

                if (shortcutItem instanceof ObservableIconItem) {
                    ((ObservableIconItem) shortcutItem).addListener(this);
                }

                // Always notifies layout, unlike addApp with notifyLayout false.
                markDirty();
                notifyLayoutChanged();
            }
        }
    }

    /**
     * Null items are ignored. A child forwards to the parent's notifying addApp whatever
     * notifyLayout is. A root appends the item if it is not already present, subscribes to it if
     * it is observable so its events redraw this folder, and notifies layout only when asked.
     */
    public void addApp(final ShortcutItem shortcutItem, final boolean notifyLayout) {
        Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder:add");
        if (shortcutItem != null) {
            if (isChildFolder()) {
                Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder:pass to parent");
                ensureLinkedFolder();

                if (getParentFolder() != null) {
                    getParentFolder().addApp(shortcutItem);
                }
            } else if ((this.apps != null) && (this.apps.indexOf(shortcutItem) == -1)) {
                Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder:actually adding app:" + shortcutItem);
                this.apps.add(shortcutItem);

                if (shortcutItem instanceof ObservableIconItem) {
                    ((ObservableIconItem) shortcutItem).addListener(this);
                }

                markDirty();

                if (notifyLayout) {
                    notifyLayoutChanged();
                }
            }
        }
    }

    /**
     * Removes every app that is not a ShortcutInstance and that the catalogue no longer reports
     * through isDuplicate; shortcut instances are always kept. Iterates over a copy because
     * removeApp changes the live list, which is the parent's for a child.
     */
    public void pruneApps(final LaunchableAppCatalogue menuApps) {
        final ArrayList<ShortcutItem> il = new ArrayList<ShortcutItem>(getApps());

        for (final ShortcutItem si : il) {
            if (!(si instanceof ShortcutInstance)) {
                final boolean match = menuApps.isDuplicate(si);

                if (!match) {
                    removeApp(si);
                }
            }
        }
    }

    /**
     * Copies the display title and app references into newFolder without layout notifications; if
     * newFolder is a child, the apps go to its parent.
     */
    public void copyInto(final LaunchableAppFolderInfo newFolder) {
        newFolder.setTitle(getFolderTitle(), false);

        for (final ShortcutItem item : (ArrayList<ShortcutItem>) getApps()) {
            newFolder.addApp(item, false);
        }
    }


    /**
     * Runs when an observed app or the parent changes. Cancelled shortcut instances are removed,
     * then the icon is marked for redraw and layout is notified, which passes the event on to this
     * folder's own listeners.
     */
    @Override
    public void onItemEvent(final ObservableIconItem stateSource) {
        Log.d("GuopiDebug.LaunchableAppFolderInfo", "\t\tFolder State Change:onStateChanged:" + this + ":" + stateSource);

        if (stateSource instanceof ShortcutInstance) {
            final ShortcutInstance instance = (ShortcutInstance) stateSource;

            // When removeApp removes the item it notifies layout itself; the notification below
            // still runs afterwards.
            if (instance.isCancelled()) {
                removeApp(instance);
            }
        }

        this.needsRedraw = true;

        markDirty();
        notifyLayoutChanged();
    }

    /**
     * Creates the list on first use and keeps each listener only once.
     */
    @Override
    public void addListener(final ItemCallback listener) {
        Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder State Change:add listener:" + listener + ":" + this);

        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }

        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }


    /**
     * A child sends the title to its parent, which always notifies, so notify is ignored; a root
     * stores the title and notifies only when asked.
     */
    public void setTitle(final String nextTitle, final boolean notify) {

        if (isChildFolder()) {
            ensureLinkedFolder();

            if (getParentFolder() != null) {
                getParentFolder().setTitle(nextTitle, true);
            }
        } else {
            this.title = nextTitle;

            markDirty();

            if (notify) {
                notifyLayoutChanged();
            }
        }
    }

    /**
     * true creates a linked folder in the catalogue and makes it the parent; false copies the
     * parent's apps and title back into this folder and detaches. isChild is then set to linked,
     * so setLinked(true) leaves it true even if addFolder returned null.
     */
    public void setLinked(final boolean linked) {
        this.needsRedraw = true;

        if (linked) {
            loadLinkedChild();
        } else {
            unlink();
        }

        this.isChild = linked;
    }

    /**
     * An unresolved child reports an empty title, whereas getFolderTitle falls back to the stored
     * title; a root returns its display title, derived if untitled.
     */
    @Override
    public String getTitle() {
        if (isChildFolder()) {
            ensureLinkedFolder();
            if (getParentFolder() != null) {
                return getParentFolder().getTitle();
            }

            return "";
        }

        return getFolderTitle();
    }

    /**
     * Null is ignored, so a failed lookup keeps the previous parent and child status. Registering
     * with the parent makes parent events reach onItemEvent.
     */
    public void setParentFolder(final LaunchableAppFolderInfo parentFolder) {
        if (parentFolder != null) {
            this.isChild = true;
            this.parentFolder = parentFolder;
            this.parentFolder.addListener(this);

            notifyListeners();
        }
    }

    @Override
    public void removeListener(final ItemCallback listener) {
        if (this.listeners != null) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    public void setLinkedId(final String s) {
        this.linkedId = s;
    }

    /**
     * Redraws and notifies only when the selection actually changes.
     */
    public void setFocused(final boolean focused) {
        if (focused != this.selected) {
            this.selected = focused;
            this.needsRedraw = true;
            notifyListeners();
        }
    }

    /**
     * Checks the effective list, which is the parent's for a child; returns false when that list
     * cannot be resolved.
     */
    public boolean containsApp(final ShortcutItem shortcutItem) {
        return (getApps() != null) && (getApps().indexOf(shortcutItem) > -1);
    }

    @Override
    public JSONObject toJson() {
        return FolderItem.toJson(this);
    }

    public void setTitleAndNotify(final String s) {
        setTitle(s, true);
    }


    /**
     * A child forwards to its parent. A root removes the item if it is present, stops observing
     * it, marks the icon dirty and notifies layout. Items that are not present are ignored.
     */
    public void removeApp(final ShortcutItem instance) {
        if (isChildFolder()) {
            ensureLinkedFolder();
            Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder State Change: remove: pass to parent:" + this);

            getParentFolder().removeApp(instance);
        } else {
            if (this.apps.indexOf(instance) != -1) {
                this.apps.remove(instance);
                Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder Remove:" + instance);

                if (instance instanceof ObservableIconItem) {
                    ((ObservableIconItem) instance).removeListener(this);
                }

                markDirty();

                notifyLayoutChanged();
            }
        }
    }

    /**
     * Empties the own list and notifies layout once so observers see the empty folder, then
     * detaches from the parent and drops all listeners. Listeners are cleared only after that
     * notification, so they still receive it.
     */
    public void destroy() {
        Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder State Change:destroy:" + this);

        this.apps.clear();

        notifyLayoutChanged();

        if (this.parentFolder != null) {
            this.parentFolder.removeListener(this);
        }

        clearListeners();

        this.parentFolder = null;
        this.layoutListener = null;
    }

    /**
     * Iterates over a snapshot so callbacks can add or remove listeners during notification
     * without a ConcurrentModificationException. An exception from any callback is printed and
     * skips the callbacks after it.
     */
    protected void notifyListeners() {
        final ArrayList l = this.listeners;

        try {
            if (l != null) {
                Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder State Change:updating listeners:" + hasLinkedId() + ":" + this);

                final ArrayList<ItemCallback> ll = new ArrayList<ItemCallback>(l);
                for (final ItemCallback callback : ll) {
                    Log.d("GuopiDebug.LaunchableAppFolderInfo", "\tFolder State Change:updating listener:" + callback + ":" + this);
                    callback.onItemEvent(this);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Effective app list: the parent's for a child, or null if the parent is unresolved, otherwise
     * the own list. Callers receive the live list, not a copy.
     */
    public ArrayList getApps() {
        ArrayList result = null;

        if (isChildFolder()) {
            ensureLinkedFolder();

            if (getParentFolder() != null) {
                result = getParentFolder().getApps();
            }
        } else {
            result = this.apps;
        }

        return result;
    }

    /**
     * A folder with a linked id returns a new child linked to itself, which shares its apps and
     * title; any other folder returns itself.
     */
    @Override
    public IconItem getOrigin() {
        LaunchableAppFolderInfo result = this;

        if (hasLinkedId()) {
            Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder State Change: dropping as clone");
            result = createChild();
        } else {
            Log.d("GuopiDebug.LaunchableAppFolderInfo", "Folder State Change: dropping as me");
        }

        return result;
    }

    /**
     * Folders have no launch intent.
     */
    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public int getDragType() {
        return -1;
    }

    /**
     * Returns only the background image, selected or default according to focus.
     */
    public Bitmap getIcon() {
        if (LaunchableAppFolderInfo.folderBackground == null) {
            LaunchableAppFolderInfo.folderBackground =
                    BitmapFactory.decodeResource(this.context.getResources(), R.drawable.folder_background_default);
        }

        if (LaunchableAppFolderInfo.folderBackgroundSelected == null) {
            LaunchableAppFolderInfo.folderBackgroundSelected =
                    BitmapFactory.decodeResource(this.context.getResources(), R.drawable.folder_background_selected);
        }

        return isSelected() ? LaunchableAppFolderInfo.folderBackgroundSelected : LaunchableAppFolderInfo.folderBackground;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Gives a badge only for folders with a linked id or child status, and null otherwise.
     */
    public Bitmap getLinkedBadge() {
        Bitmap linkedBadge = null;

        if (hasLinkedId() || isChildFolder()) {
            if (LaunchableAppFolderInfo.linkedFolderBitmap == null) {
                LaunchableAppFolderInfo.linkedFolderBitmap =
                        BitmapFactory.decodeResource(this.context.getResources(), R.drawable.linked_folder);
            }

            linkedBadge = LaunchableAppFolderInfo.linkedFolderBitmap;
        }

        return linkedBadge;
    }

    public LaunchableAppFolderInfo getParentFolder() {
        return this.parentFolder;
    }

    @Override
    public boolean isCopyable() {
        return false;
    }

    public String getLinkedId() {
        return this.linkedId;
    }

    /**
     * For a root with apps and an empty title, formats the untitled_folder string with the first
     * app's title: apps Camera and Clock with title "" give untitled_folder formatted with
     * "Camera". A child uses its parent's title, or its own stored title when the parent cannot be
     * resolved.
     */
    public String getFolderTitle() {
        if (isChildFolder()) {
            ensureLinkedFolder();
            if (getParentFolder() != null) {
                return getParentFolder().getFolderTitle();
            }

            return this.title;
        }

        if ((this.apps.size() > 0) && (this.title.contentEquals(""))) {
            final Object[] argParms = {((ShortcutItem) this.apps.get(0)).getTitle()};
            return String.format(this.context.getResources().getString(R.string.untitled_folder), argParms);
        } else {
            return this.title;
        }
    }

    public void markDirty() {
        this.needsRedraw = true;
    }

    /**
     * True when the effective list is missing or empty, so an unresolved child counts as empty.
     */
    public boolean isEmpty() {
        final ArrayList appsList = getApps();
        return (appsList == null) || (appsList.size() == 0);
    }

    /**
     * A stored linked name makes the folder a child even before its parent is resolved.
     */
    public boolean isChildFolder() {
        return this.isChild || (!this.linkedFolderName.contentEquals(""));
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * A non-empty linked id drives getOrigin and the badge.
     */
    public boolean hasLinkedId() {
        return !this.linkedId.contentEquals("");
    }

    public void clearListeners() {
        if (this.listeners != null) {
            this.listeners.clear();
        }
    }

    /**
     * Non-null only when the effective list holds exactly one app; FolderRemovalListener uses this
     * together with isEmpty to decide whether to remove a folder.
     */
    public ShortcutItem getSingleApp() {
        if ((getApps() != null) && (getApps().size() == 1)) {
            return (ShortcutItem) getApps().get(0);
        }

        return null;
    }
}
