/*
 * Represents a user shortcut whose label, launch intent and icon are stored as a Parcel-marshalled
 * Bundle in a "<key>.dat" file under the model directory's shortcutinstance folder. The init
 * method fills the fields, notifies listeners, then saves and reloads the file, while loadFromDisk
 * alone restores a shortcut built from a key or ShortcutRef. The loadIcon method hands out scaled
 * copies of the stored bitmap through the inherited bitmap cache, and release removes the file.
 * Registered ItemCallback listeners are told when the item changes or is cancelled.
 */
package com.obsadex.android.guopi.catalogue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import com.obsadex.android.common.LocalPathFactory;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.home.content.ItemCallback;
import com.obsadex.android.guopi.home.content.ObservableIconItem;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.ShortcutRef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ShortcutInstance extends ShortcutItem implements ObservableIconItem {

    /**
     * Names the backing file, so two instances with the same key read and write the same data.
     */
    public String key;

    private boolean cancelled;

    private ArrayList listeners;

    private String label2;

    private boolean autoIcon;

    private Bitmap icon2;

    private Intent intent;

    private Context mContext;
    
    public ShortcutInstance () {
        autoIcon = true;
        key = "";
        cancelled = false;
        label2 = "";
    }

    public ShortcutInstance(ShortcutRef ref) {
        autoIcon = true;
        key = "";
        cancelled = false;
        label2 = "";
        key = ref.id;
        
    }
    
    public ShortcutInstance (String filename) {
        autoIcon = true;
        key = "";
        cancelled = false;
        label2 = "";
        key = filename;
    }

    /**
     * Called before each file access so the folder exists; mkdir simply fails when it is already
     * there.
     */
    public static File getShortcutDir(Context context) {
        File iconFile = new File(Model.getModelDir(context), "shortcutinstance");
        iconFile.mkdir();
        return iconFile;
    }

    public static ShortcutRef fromJson2(JSONObject json) {
        return ShortcutRef.fromJson(json);
    }

    @Override
    public Bitmap loadIcon(Context context, int i, int j, boolean fallback) {
        Bitmap bitmap = findCachedBitmap(i, j);
        if(bitmap == null && icon2 != null) {
        	bitmap = Bitmap.createScaledBitmap(icon2, i, j, true);
        	cacheBitmap(bitmap);
        }
        return bitmap;
    }
    
    public void init(Context context, String label, Intent intent, Intent.ShortcutIconResource iconResource, Bitmap bitmap) {
        autoIcon = false;
        mContext = context;
        label2 = label;
        if (bitmap != null) {
            // Cached scaled copies are dropped before the icon changes so loadIcon cannot return
            // the previous picture.
            clearCachedBitmaps();
            icon2 = bitmap;
        } else if (iconResource != null) {
            try {
                clearCachedBitmaps();
                Context ccontext = context.getApplicationContext()
                        .createPackageContext(iconResource.packageName, 2);
                Resources resources = ccontext.getResources();
                // The resource is resolved by its full "package:type/name" string inside the other
                // package's context; any failure is only printed and icon2 keeps its old value.
                int i = resources.getIdentifier(iconResource.resourceName, null, null);
                
                icon2 = ResourceUtils.getBitmap(ccontext, i);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        this.intent = intent;
        notifyListener();
        notifyListeners();
        // Saving and then reloading makes the in-memory fields match exactly what was written to
        // the file.
        saveToDisk(context);
        loadFromDisk(context);
    }

    @Override
    public void addListener(ItemCallback itemCallback) {
        // The list is created on first use, and a callback already present is not added a second
        // time.
        if (listeners == null)
            listeners = new ArrayList();
        if (!listeners.contains(itemCallback))
            listeners.add(itemCallback);
    }

    public void initCustom(String label, Bitmap bitmap) {
        autoIcon = true;
        // A fresh key gives the custom shortcut its own file; nothing is written to disk and no
        // intent is set, so canLaunch stays false until one is.
        key = LocalPathFactory.create();
        label2 = label;
        icon2 = bitmap;
    }
    
    @Override
    public boolean matchesActivity(ActivityInfo activityinfo) {
        return false;
    }

    @Override
    public String getTitle() {
        return label2;
    }

    public void deleteFromDisk(Context context) {
        Log.d("ShortCut", "LaunchableShortcutInstance.clearFromDisk");
        // Uses the same "<key>.dat" path as saveToDisk and loadFromDisk; a missing file is
        // silently ignored.
        File iconfile = new File(getShortcutDir(context), (new StringBuilder(String.valueOf(key))).append(
                ".dat").toString());
        if (iconfile.exists())
            iconfile.delete();
    }

    @Override
    public void removeListener(ItemCallback itemCallback) {
        if (listeners != null && listeners.contains(itemCallback))
            listeners.remove(itemCallback);
    }

    @Override
    public JSONObject toJson() {
        return ShortcutRef.toJson(this);
    }

    public void loadFromDisk(Context context) {
        mContext = context;
        File file = new File(getShortcutDir(context), (new StringBuilder(String.valueOf(key))).append(
                ".dat").toString());
        if (file.exists()) {
            byte bytes[] = null;
            Bundle bundle = null;
            try {
                FileInputStream fileinputstream = new FileInputStream(file);
                // The buffer is sized to the whole file and filled with a single read call.
                bytes = new byte[(int)file.length()];
                fileinputstream.read(bytes);
                fileinputstream.close();
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                // After unmarshall the parcel is rewound to position 0 so readBundle starts from
                // the beginning of the data.
                parcel.setDataPosition(0);
                bundle = parcel.readBundle();
                parcel.recycle();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Each field is overwritten only when the stored Bundle holds a non-null value, so a
            // missing or unreadable file leaves the current state unchanged. The keys are the
            // platform's standard shortcut extras for name, intent and icon.
            if (bundle != null) {
                if (bundle.getString("android.intent.extra.shortcut.NAME") != null)
                    label2 = bundle.getString("android.intent.extra.shortcut.NAME");
                Intent shortcutintent = (Intent)bundle.getParcelable("android.intent.extra.shortcut.INTENT");
                if (shortcutintent != null)
                    intent = shortcutintent;
                Bitmap bitmap = (Bitmap)bundle.getParcelable("android.intent.extra.shortcut.ICON");
                if (bitmap != null)
                    icon2 = bitmap;
            }
        }
    }

    @Override
    public boolean isSameItem(ShortcutItem shortcutitem) {
        return false;
    }

    @Override
    public void release() {
        // The file is deleted only when a Context has already been seen through init, loadFromDisk
        // or saveToDisk.
        super.release();
        if (mContext != null)
            deleteFromDisk(mContext);
    }

    public void saveToDisk(Context BContext) {
        mContext = BContext;
        Bundle bundle = new Bundle();
        // The label is always written, but the intent and icon only when set, matching the null
        // checks in loadFromDisk.
        bundle.putString("android.intent.extra.shortcut.NAME", label2);
        if (intent != null)
            bundle.putParcelable("android.intent.extra.shortcut.INTENT", intent);
        if (icon2 != null)
            bundle.putParcelable("android.intent.extra.shortcut.ICON", icon2);
        File iconfile = new File(getShortcutDir(BContext),
                (new StringBuilder(String.valueOf(key))).append(".dat").toString());
        try {
            iconfile.createNewFile();
            // Opening the stream truncates any earlier contents, so each save fully replaces the
            // file.
            FileOutputStream fileoutputstream = new FileOutputStream(iconfile);
            Parcel parcel = Parcel.obtain();
            bundle.writeToParcel(parcel, 0);
            byte abyte0[] = parcel.marshall();
            fileoutputstream.write(abyte0);
            fileoutputstream.close();
            parcel.recycle();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public IconItem getOrigin() {
        return this;
    }

    @Override
    public Intent getShortcutIntent() {
        return intent;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public boolean canLaunch() {
        // Launchable only once an intent has been set by init or loaded from disk.
        return intent != null;
    }

    @Override
    public int getDragType() {
        return -1;
    }

    @Override
    public boolean isCopyable() {
        return false;
    }

    /**
     * Marks the item cancelled and tells listeners, who can then check isCancelled.
     */
    public void loadLabelAndInfo() {
        Log.d("ShortcutInstance", "ShortcutInstance:cancelAndRemove");
        cancelled = true;
        notifyListeners();
    }

    protected void notifyListeners() {
        ArrayList list = listeners;
        try {
            if (list != null) {
                // Iterating over a copy lets callbacks add or remove listeners during dispatch
                // without a ConcurrentModificationException. An exception from one callback ends
                // the loop, and the remaining callbacks are not called.
                Iterator it1 = (new ArrayList(listeners)).iterator();
                do {
                    if (!it1.hasNext())
                        break;
                    ItemCallback itemCallback = (ItemCallback)it1.next();
                    itemCallback.onItemEvent(this);
                } while (true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

}
