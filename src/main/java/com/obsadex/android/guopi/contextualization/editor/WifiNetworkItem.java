/*
 * Grid item for one Wi-Fi network, identified by its SSID with any double quotes removed. Its icon
 * is drawn on first request by the wifi rule type, with the SSID as text, and is cached until
 * clearIcon drops it. Serialization returns null.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.graphics.Bitmap;

import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.model.ContextRuleType;

import org.json.JSONObject;

public class WifiNetworkItem
    implements IconItem
{
    public String ssid;
    private Bitmap icon;
    final WifiEditView owner;

    public WifiNetworkItem(WifiEditView owner, String ssid)
    {
        this.owner = owner;
        this.ssid = "";
        // The quotes are removed again here, so an item built from a raw configured SSID still
        // matches a scanned one.
        String compSsid = ssid.replace("\"", "");
        this.ssid = compSsid;
    }

    public Bitmap loadIcon(Context ctx, int width, int height)
    {
        // The bitmap is rendered once; later calls with another width or height still return the
        // first size, for example a 100x100 icon when 200x200 is asked for later.
        if (this.icon == null)
        {
            ContextRuleType type = ContextRuleType.findByName("wifi");
            this.icon = type.renderChicklet(ctx, getTitle(), width, height);
        }
        return this.icon;
    }

    @Override
    public Bitmap loadIcon(Context ctx, int width, int height, boolean secure)
    {
        // The secure flag is ignored, and both overloads share one cache.
        return loadIcon(ctx, width, height);
    }

    public void clearIcon() {
        this.icon = null;
    }

    @Override
    public String getTitle()
    {
        return this.ssid;
    }

    @Override
    public JSONObject toJson()
    {
        return null;
    }
}
