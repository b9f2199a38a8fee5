/*
 * Shows launchable items (apps, folders and shortcuts) in a FolderGridView and stores the list as
 * a JSON array under the key "apps" in the widget's local data. If the app catalogue is ready,
 * initializeWidget loads the saved list at once. Otherwise it registers appsListener as a
 * catalogue observer. On restore the list can be seeded from getInitializeWith, either with a
 * dropped icon or with every app in the catalogue. syncGridLayout writes the list back, and a menu
 * button with id 6 opens a rename dialog.
 */
package com.obsadex.android.guopi.appwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.catalogue.AppCatalogueListener;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutInstance;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.drag.AnimatedDragItem;
import com.obsadex.android.guopi.drag.DragItem;
import com.obsadex.android.guopi.home.content.FolderGridView;
import com.obsadex.android.guopi.home.appwidget.ColorView;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLauncherWidget extends WidgetLayout {
    ArrayList apps;
    FolderGridView listView;
    Handler uiHandler = new Handler();
    private boolean hasInitialized;
    /**
     * Set once saved text has been read and is non-null; until then syncGridLayout writes nothing,
     * so a widget that never loaded cannot overwrite its stored list.
     */
    private boolean hasSavedApps;
    /**
     * The raw saved text is read at most once (savedLoaded records the read, even one that
     * returned null), and savedArray caches its parse for later loads.
     */
    private String savedJson;
    private JSONArray savedArray;
    private boolean savedLoaded;
    private ColorView titleBar;
    boolean visible;
    AlertDialog renameDialog;
    private AppCatalogueListener appsListener;
    protected ArrayList launcherMenuButtons;

    public AppLauncherWidget(Context context) {
        super(context);
        this.hasSavedApps = false;
        this.hasInitialized = false;
        this.savedLoaded = false;
        this.visible = true;
        this.renameDialog = null;
        this.appsListener = new HostCallbacks(this);
        this.hasSavedApps = false;
        initViews();
        isLayoutEditing();
        this.launcherMenuButtons = null;
    }

    /**
     * Puts each item's toJson into a JSON array, skipping items that return null; a null list
     * gives an empty array. Any exception leaves the returned string empty, and the result is
     * logged.
     */
    private String getAppsAsJSON() {
        String str = "";
        try {
            JSONArray array = new JSONArray();
            if (this.apps != null) {
                Iterator it = this.apps.iterator();
                while (it.hasNext()) {
                    JSONObject json = ((IconItem) it.next()).toJson();
                    if (json != null) {
                        array.put(json);
                    }
                }
            }
            str = array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("GuopiDebug.AppLauncherWidget", "JSON output:" + str);
        return str;
    }

    /**
     * Seeds the list once. Until the view has a non-zero size and both apps and listView exist,
     * the call only redraws and can be repeated on a later restore. After that, hasInitialized
     * blocks any further seeding.
     */
    private void isConnectionAvailable() {
        Object initializeWith = getInitializeWith();
        if (!this.hasInitialized && getWidth() > 0 && getHeight() > 0 && this.apps != null && this.listView != null) {
            // A DragItem seed is checked first. A String must equal start_with_all_apps exactly.
            // Any other value, null included, marks the widget initialized without adding items.
            if (initializeWith == null || !(initializeWith instanceof DragItem)) {
                if (initializeWith == null || !(initializeWith instanceof String) || !((String) initializeWith).contentEquals("start_with_all_apps")) {
                    this.hasInitialized = true;
                } else {
                    this.apps.addAll(LaunchableAppCatalogue.peekInstance().getApps());
                    this.listView.setListItems(this.apps);
                    this.hasInitialized = true;
                }
            } else if (this.apps != null) {
                DragItem dragItem = (DragItem) initializeWith;
                IconItem iconItem = dragItem.getSource().getOrigin();
                this.apps.add(iconItem);
                this.listView.setListItems(this.apps);
                this.listView.getItemState(iconItem).setIntValue("just_added", 1);
                dragItem.getDropResult().addMessage("just_added", iconItem);
                // getIconBounds is called after setListItems, once the icon is part of the grid,
                // so the drop animates into its slot.
                if (dragItem instanceof AnimatedDragItem) {
                    ((AnimatedDragItem) dragItem).dropOnView(this.listView.getIconBounds(iconItem), this.listView);
                }
                this.hasInitialized = true;
                syncGridLayout();
            }
        }
        invalidate();
    }

    /**
     * Loads the saved list. With null saved text nothing changes. Otherwise each entry is built by
     * its "type" (app, folder or shortcut) and handed, with the new list, to the catalogue's
     * collectItems. The text "{}" and a failed parse of the whole array both leave the list empty.
     */
    final void isInLayoutMode() {
        if (!this.savedLoaded) {
            this.savedJson = getWidgetInstance().readLocalData(getContext(), "apps");
            this.savedLoaded = true;
        }
        if (this.savedJson != null) {
            this.hasSavedApps = true;
            ArrayList list = new ArrayList();
            if (!(this.savedJson == null || this.savedJson.contentEquals("{}"))) {
                try {
                    if (this.savedArray == null) {
                        this.savedArray = new JSONArray(this.savedJson);
                    }
                    int i = 0;
                    while (i < this.savedArray.length()) {
                        // Entries with an unknown "type" are skipped. An entry that fails to
                        // parse is skipped too, and the loop goes on with the next one.
                        try {
                            JSONObject object = (JSONObject) this.savedArray.get(i);
                            if (object != null) {
                                String string = object.getString("type");
                                if (string.contentEquals("app")) {
                                    LaunchableAppCatalogue.peekInstance().collectItems(ShortcutItem.fromJson(object), list);
                                } else if (string.contentEquals("folder")) {
                                    LaunchableAppCatalogue.peekInstance().collectItems(LaunchableAppFolderInfo.fromJson(object), list);
                                } else if (string.contentEquals("shortcut")) {
                                    LaunchableAppCatalogue.peekInstance().collectItems(ShortcutInstance.fromJson2(object), list);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The rebuilt list replaces apps rather than merging with it, so items seeded before
            // the load are no longer shown.
            this.apps = list;
            this.listView.setListItems(this.apps);
            LaunchableAppCatalogue.peekInstance().removeObserver(this.appsListener);
            invalidate();
        }
    }

    /**
     * Binds a fresh empty list to the grid; listView must already exist, which the constructor
     * ensures by calling initViews first.
     */
    private void isLayoutEditing() {
        this.apps = new ArrayList();
        this.listView.setListItems(this.apps);
        invalidate();
    }

    /**
     * With a visible title bar the grid starts TitleBarView.titleBarBottom pixels lower; e.g. a
     * top of 0 and a titleBarBottom of 48 place the grid from 48 down. Otherwise the grid fills
     * the whole content box.
     */
    @Override
    public void layoutContent(int i, int i2, int i3, int i4) {
        super.layoutContent(i, i2, i3, i4);
        if (getWidgetManifest().titleBarVisible) {
            this.listView.layout(i, i2 + TitleBarView.titleBarBottom, i3, i4);
        } else {
            this.listView.layout(i, i2, i3, i4);
            if (this.titleBar != null) {
            }
        }
    }

    /**
     * Id 6 is the rename entry added by getWidgetMenuButtons. Other ids go to the base class, and
     * a null button is ignored.
     */
    @Override
    public void onButtonClick(TitleBarButton titleBarButton) {
        if (titleBarButton != null) {
            switch (titleBarButton.getId()) {
                case 6:
                    maximize();
                    break;
                default:
                    super.onButtonClick(titleBarButton);
                    break;
            }
        }
    }

    @Override
    public boolean onHitPoint(Point point) {
        return this.listView.findItemAt(point) != null;
    }

    /**
     * Unregisters from the catalogue and releases the grid before the base teardown runs.
     */
    @Override
    protected void destroy(boolean z) {
        LaunchableAppCatalogue.peekInstance().removeObserver(this.appsListener);
        this.listView.release();
        super.destroy(z);
    }

    @Override
    public void onPrepare() {
        this.listView.clearItemAnimators();
        this.listView.invalidatePages();
    }

    /**
     * The colour strip exists only when the title bar is hidden. It is shown while the widget is
     * collapsed and made INVISIBLE, keeping its layout, while it is expanded.
     */
    @Override
    protected void animateCollapse(boolean z) {
        super.animateCollapse(z);
        if (this.titleBar != null) {
            this.titleBar.setVisibility(0);
        }
    }

    protected void initViews() {
        this.listView = new AppLauncherWidget2(this, getContext(), this);
        this.contentLayer.addView(this.listView);
    }

    @Override
    protected void animateExpand(boolean z) {
        super.animateExpand(z);
        if (this.titleBar != null) {
            this.titleBar.setVisibility(4);
        }
    }

    @Override
    public boolean isOkToLoad() {
        return true;
    }

    /**
     * Releases each ShortcutInstance in the list before the base action runs; other item types are
     * left alone.
     */
    @Override
    protected void openWidgetAction() {
        if (this.apps != null) {
            Iterator it = this.apps.iterator();
            while (it.hasNext()) {
                IconItem iconItem = (IconItem) it.next();
                if (iconItem instanceof ShortcutInstance) {
                    ((ShortcutInstance) iconItem).release();
                }
            }
        }
        super.openWidgetAction();
    }

    /**
     * With a ready catalogue the saved list loads at once; otherwise appsListener is registered
     * and the method returns without loading.
     */
    @Override
    protected void initializeWidget() {
        Log.d("GuopiDebug.AppLauncherWidget", "onLoadWidget");
        super.initializeWidget();
        if (LaunchableAppCatalogue.peekInstance().isReady()) {
            Log.d("GuopiDebug.AppLauncherWidget", "onLoadWidget:Already initialized Apps");
            isInLayoutMode();
            return;
        }
        Log.d("GuopiDebug.AppLauncherWidget", "onLoadWidget:Wait for initialized Apps");
        LaunchableAppCatalogue.peekInstance().addObserver(this.appsListener);
    }

    @Override
    protected boolean getDefaultHasInitializedValue() {
        return false;
    }

    /**
     * Built once from a copy of the base buttons, with the rename entry (id 6) placed first. Later
     * calls return the same cached list.
     */
    @Override
    public ArrayList getWidgetMenuButtons() {
        if (this.launcherMenuButtons == null) {
            this.launcherMenuButtons = new ArrayList(super.getWidgetMenuButtons());
            this.launcherMenuButtons.add(0, createButton("重命名", Integer.valueOf(R.drawable.music_artists_normal), 6));
        }
        return this.launcherMenuButtons;
    }

    @Override
    public void onRestore() {
        isConnectionAvailable();
    }

    /**
     * Opens a dialog whose text field is filled with the current title. The focus, key, update and
     * cancel listeners each receive that field, and the shown dialog is kept in renameDialog.
     */
    public void maximize() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Rename Folder");
        builder.setMessage("Change Folder's name");
        EditText editText = new EditText(getContext());
        editText.setSingleLine();
        editText.setText(this.title);
        editText.setOnFocusChangeListener(new SelectAllOnFocusListener(this, editText));
        editText.setOnKeyListener(new RenameKeyListener(this, editText));
        builder.setView(editText);
        builder.setPositiveButton(ResourceUtils.getString(getContext(), R.string.update), new RenameClickListener(this, editText));
        builder.setNegativeButton(ResourceUtils.getString(getContext(), R.string.cancel), new HideKeyboardClickListener(this, editText));
        this.renameDialog = builder.show();
    }

    /**
     * A ColorView strip in the manifest colour is added only when the manifest hides the title
     * bar; otherwise titleBar stays null, which the null checks in the collapse and expand code
     * rely on.
     */
    @Override
    protected void applyWidgetSetup() {
        super.applyWidgetSetup();
        if (!getWidgetManifest().titleBarVisible) {
            this.titleBar = new ColorView(getContext());
            addView(this.titleBar);
            this.titleBar.setColor(getWidgetManifest().color);
        }
    }

    public void minimize() {
        syncGridLayout();
        getWidgetInstance().notifyChanged();
    }

    @Override
    public void showWidget() {
        this.visible = true;
        super.showWidget();
    }

    /**
     * After the base sync, writes the list as JSON under "apps", but only when saved data has been
     * loaded and a widget instance exists.
     */
    @Override
    public void syncGridLayout() {
        super.syncGridLayout();
        if (this.hasSavedApps && getWidgetInstance() != null) {
            getWidgetInstance().saveLocalData(getContext(), "apps", getAppsAsJSON());
        }
    }

    /**
     * Writes the title into the instance JSON as "category", sets it as the url, and then
     * notifies. Without instance JSON only the notification happens, and a failed put skips both
     * setters.
     */
    public void refreshWidget() {
        JSONObject json = this.widgetInstance.getJson();
        if (json != null) {
            try {
                json.put("category", getTitle());
                this.widgetInstance.setJson(json);
                this.widgetInstance.setUrl(this.title);

            } catch (Exception e) {
            }
        }
        getWidgetInstance().notifyChanged();
    }
}
