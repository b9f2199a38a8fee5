/*
 * Reports the last stored location to widget script as a JSON string read from the default shared
 * preferences, with latitude and longitude when known and "{}" otherwise.
 */
package com.obsadex.android.guopi.webbridge;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import com.obsadex.android.guopi.webview.host.JsApiAdapter;

public class LocationBridge extends JsBridge {

    public static final String APINAME = "Guopi.Widget.Location";

    protected JsApiAdapter locator = null;

    public LocationBridge(HostContext context, WebView webView) {
        super(context, webView, APINAME);
    }

    public String getLocation() {
        JSONObject json = new JSONObject();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.webView.getContext());
        try {
            // Coordinates are stored as the long bit patterns of doubles. A missing key falls back
            // to the bits of 0.0, which convert back to 0.0.
            double latitude = Double.longBitsToDouble(preferences.getLong("prefkey_lastlat", Double.doubleToLongBits(0.0)));
            double longitude = Double.longBitsToDouble(preferences.getLong("prefkey_lastlong", Double.doubleToLongBits(0.0)));
            // Both values must be non-zero to be reported. A stored point on the equator or the
            // prime meridian therefore yields "{}", the same as no location.
            if ((latitude != 0.0d) && (longitude != 0.0d)) {
                json.put("latitude", latitude);
                json.put("longitude", longitude);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
