/*
 * Answers widget script queries about the device and host: UI language, timezone offset in whole
 * hours, app and OS version strings, and dev-mode state, plus a settable type string and a logging
 * hook. Each query reads the web view's context or static platform values at call time. Only the
 * type string is kept between calls.
 */
package com.obsadex.android.guopi.webbridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class InfoBridge extends JsBridge {

    public static final String APINAME = "Guopi.Widget.Info";

    public static final String TAG = "GuopiDebug.GuopiInfoInterface";

    /**
     * Starts as "unknown" until setType replaces it; getType returns whatever was last set, null
     * included.
     */
    private String type = "unknown";

    public InfoBridge(HostContext context, WebView webView) {
        super(context, webView, APINAME);
    }

    /**
     * Returns null when the host does not implement DevModeHost, and isInDevMode reads that as not
     * in dev mode.
     */
    private DevModeHost getHost() {
        return (this.host instanceof DevModeHost ? (DevModeHost) this.host
                : null);
    }

    public String getChameleonDomain() {
        return "http://widgets.example/";
    }


    public String getGuopiPackageName() {
        return "com.obsadex.guopi";
    }

    public String getLanguage() {
        // Reads the locale from the web view's current resource configuration, so the result
        // tracks the language at call time, e.g. "en".
        return this.webView.getContext().getResources().getConfiguration().locale.getLanguage();
    }

    public int getTimezoneOffset() {
        GregorianCalendar mCalendar = new GregorianCalendar();

        // Adds the raw zone offset and the daylight offset in milliseconds, e.g. 3600000 + 3600000
        // = 7200000 ms gives 2. TimeUnit.convert truncates toward zero, so +5:30 (19800000 ms)
        // gives 5 and -3:30 gives -3.
        int zoneOffset = mCalendar.get(Calendar.ZONE_OFFSET) + mCalendar.get(Calendar.DST_OFFSET);
        Log.d("GuopiDebug.ChameleonInfoInterface", "timezone: " + Integer.toString((int) TimeUnit.HOURS.convert(zoneOffset, TimeUnit.MILLISECONDS)));

        return (int) TimeUnit.HOURS.convert(zoneOffset, TimeUnit.MILLISECONDS);
    }

    public String getType() {
        return this.type;
    }

    public boolean isInDevMode() {
        DevModeHost __d = getHost();
        if (__d != null) return __d.isReady();
        return false;
    }

    public void log(String text) {
        Log.d("GuopiDebug.ChameleonInfoInterface", text);
    }

    public boolean ping() {
        return true;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String version() {
        // Stays empty if the package lookup throws, so script gets "" rather than an exception.
        String appVersionName = "";
        try {
            Context context = this.webView.getContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    public String versionAndroid() {
        String androidOSVersion = "";
        try {
            androidOSVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidOSVersion;
    }
}
