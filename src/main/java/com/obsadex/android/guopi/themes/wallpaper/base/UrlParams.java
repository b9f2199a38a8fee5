/*
 * Builds and caches the device query string for requests: screen sizes, half the short side,
 * country, network type and language. setContext must be called first; until then getQueryString
 * returns null. After the first non-blank result, that same string is returned for the rest of the
 * process.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UrlParams {
    
    private static String cachedQuery = null;
    private static Context appContext = null;
    private static String defaultKey = null;
    
    public static String getBaseUrl(){
        return null;
    }
    
    /**
     * Joins non-empty values as key=value with & in map iteration order, URL-encoding each value.
     * For example, w=720 plus an empty lang gives just w=720. An empty map returns null.
     */
    private static String buildQueryString(Map m) {
        String query = "";
        String result = null;

        for (String key : (Set<String>) m.keySet()) {
            String value = (String) m.get(key);

            if (value == null || value.length() <= 0) {
                // empty parameters are left out
                result = query;
            } else {
                result = query + ((query.equals("")) ? "" : "&") + key + "="
                        + URLEncoder.encode(value);
            }
            query = result;
        }

        return result;
    }
    
    public static void setContext(Context context){
        appContext = context;
    }

    public static String getQueryString() {
        if (cachedQuery != null && cachedQuery.trim().length() != 0) {
            return cachedQuery;
        }

        if (appContext == null) {
            return null;
        }

        Map map = new HashMap();
        
        int shortSide;
        // 1280 is the long side kept if the display lookup throws; shortSide then falls back to
        // 720.
        int longSide = 1280;
        try
        {
            shortSide = DisplayUtils.getShortSide(appContext);
            longSide = DisplayUtils.getLongSide(appContext);
            if(longSide>1000 || longSide<=1280){
            	longSide = 1280;
            }
        }
        catch (Exception e)
        {
            shortSide = 720;
        }

        map.put("h", Integer.toString(longSide));
        map.put("w", Integer.toString(shortSide));
        map.put("cw", Integer.toString(DisplayUtils.getShortSide(appContext)/2));
        map.put("lc", MessageUtil.getCountry(appContext));
        map.put("net", getNetworkType());
        map.put("lang", MessageUtil.getLanguage(appContext));

        cachedQuery = buildQueryString(map);
        return cachedQuery;
    }
    
    
    
    /**
     * Returns a fixed value for the net parameter.
     */
    public static String getNetworkType() {
        return "wifi";
    }
    
}
