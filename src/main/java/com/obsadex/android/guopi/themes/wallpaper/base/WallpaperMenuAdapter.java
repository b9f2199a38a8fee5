/*
 * List adapter that turns resolved activities into menu rows showing each activity's label and
 * icon. The constructor loads every label and icon through the package manager once and records
 * the activity's package and class name as a ComponentName on the item. getView only binds these
 * stored values, and getItem returns the item, so a caller can read its component.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.List;

public class WallpaperMenuAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    private final ArrayList items = new ArrayList();

    public WallpaperMenuAdapter(Context context, List list) {

        final PackageManager pm = context.getPackageManager();
        inflater = LayoutInflater.from(context);
        // Every element must be a ResolveInfo for an activity; an element with a null activityInfo
        // throws a NullPointerException here.
        for (final Object element : list) {
            final ResolveInfo info = (ResolveInfo)element;
            final ComponentMenuItem item = new ComponentMenuItem(this);
            item.label = info.loadLabel(pm);
            item.icon = info.loadIcon(pm);
            item.component = new ComponentName(info.activityInfo.applicationInfo.packageName,
                    info.activityInfo.name);
            this.items.add(item);
        }

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // A recycled row is reused and only rebound. A new row is inflated with attachToRoot
        // false, because the list attaches it itself.
        if (contentView == null) {
            contentView = this.inflater.inflate(R.layout.menu_window, parent, false);
        }

        // Only the label and icon are shown; the component stays on the item for whoever reads it
        // through getItem.
        final MenuItem2 item = (MenuItem2)items.get(position);
        ((ImageView)contentView.findViewById(R.id.iconView)).setImageDrawable(item.icon);
        ((TextView)contentView.findViewById(R.id.mainTextView)).setText(item.label);
        return contentView;
    }
}
