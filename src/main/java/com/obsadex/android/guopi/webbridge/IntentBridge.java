/*
 * Lets widget script start activities and services, install downloaded packages, and exchange
 * intent results with the page. intent() posts startIntent to the handler and returns a fresh
 * request id at once. startIntent builds an Intent from a JSON description, stamps it with caller
 * and widget extras, and launches it. Results come back through applyWidgetIntentResponse, which
 * stores them in pendingResponses and calls the page's handleIntentResponse so script can pull the
 * data with collectJSONResponse. queueWidgetIntentResponse holds results in queuedResponses until
 * executeWidgetIntentQueue forwards them.
 */
package com.obsadex.android.guopi.webbridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obsadex.android.common.CopyCallback;
import com.obsadex.android.common.FileDownloader;
import com.obsadex.android.common.LocalPathFactory;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.intent.RegisteredServiceManager;

public class IntentBridge extends JsBridge {

    public static final String APINAME = "Guopi.Widget.Intent";

    public static final String TAG = "GuopiDebug.IntentInterface";

    /**
     * Responses already announced to the page and waiting to be collected by request id. The list
     * is created on first use and dropped in destroy.
     */
    private ArrayList pendingResponses;

    /**
     * Responses held back from the page until executeWidgetIntentQueue runs. The list is created
     * on first use and dropped in destroy.
     */
    private ArrayList queuedResponses;

    public IntentBridge(HostContext context, WebView webView) {
        super(context, webView, APINAME);
    }

    /**
     * Returns null when the host is not a WidgetHost, so callers that read widget data through it
     * fail on null.
     */
    private WidgetHost getHost() {
        return (this.host instanceof WidgetHost ? (WidgetHost) this.host
                : null);
    }

    /**
     * Saves uri to file through FileDownloader. When it completes with a path, that file is handed
     * to the system installer; the plain onComplete callback does nothing.
     */
    private void download(Uri uri, File file) {
        FileDownloader.downloadWithCallback(uri.toString(), file.getAbsolutePath(), new CopyCallback() {
            @Override
            public void onCompleteWith(String downloadedFile) {
                installApk(new File(downloadedFile));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void installApk(File file) {
        // A VIEW intent with the package-archive MIME type lets the system installer take the
        // file. It is started from the web view's context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        webView.getContext().startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startIntent(String json, String intentID) {
        JSONObject returnData = null;
        Intent invokeIntent;
        // Stays "activity" when the component or its type is absent. Only "activity", "service"
        // and "guopiservice" lead to a launch; any other type does nothing.
        String componentType = "activity";
        boolean chameleonContract = false;

        try {
            invokeIntent = new Intent();
            JSONObject jsonRequest = new JSONObject(json);

            String componentName = "";
            String componentPackage = "";

            if (jsonRequest.has("component")) {
                JSONObject jsonComponent = jsonRequest.getJSONObject("component");

                if (jsonComponent.has("type")) {
                    componentType = jsonComponent.getString("type");
                }

                if (jsonComponent.has("name")) {
                    componentName = jsonComponent.getString("name");
                }

                if (jsonComponent.has("package")) {
                    componentPackage = jsonComponent.getString("package");
                }

                // When both package and name are set, they give an explicit component. Package
                // alone swaps in that package's launch intent if one exists and keeps the empty
                // intent otherwise. The swap is harmless because nothing has been set on the old
                // intent yet.
                if ((!componentName.contentEquals("")) && (!componentPackage.contentEquals(""))) {
                    ComponentName cn = new ComponentName(componentPackage, componentName);
                    invokeIntent.setComponent(cn);
                } else if (!componentPackage.contentEquals("")) {
                    Intent pkgIntent = this.webView.getContext().getPackageManager().getLaunchIntentForPackage(componentPackage);
                    if (pkgIntent != null) {
                        invokeIntent = pkgIntent;
                    }
                }
            }

            String action = "";
            if (jsonRequest.has("action")) {
                action = jsonRequest.getString("action");
            }

            if (!action.contentEquals("")) {
                invokeIntent.setAction(action);
            }

            boolean dataFlag = true;

            if (jsonRequest.has("data")) {
                try {
                    returnData = jsonRequest.getJSONObject("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    dataFlag = false;
                }

                if (!dataFlag) {
                    String data = jsonRequest.getString("data");
                    if (!data.contentEquals("")) {
                        Uri dataUri = Uri.parse(data);
                        invokeIntent.setData(dataUri);
                    }
                }
            }

            String type = "";
            if (jsonRequest.has("type")) {
                type = jsonRequest.getString("type");
            }
            // An empty or absent type leaves the intent's type unset.
            if (!type.contentEquals("")) {
                invokeIntent.setType(type);
            }

            // Every extra must have both "name" and "value", and both are put as strings. A
            // missing key throws and aborts the whole request.
            if (jsonRequest.has("extras")) {
                JSONArray extras = jsonRequest.getJSONArray("extras");
                for (int i = 0; i < extras.length(); i++) {
                    JSONObject extra = extras.getJSONObject(i);
                    invokeIntent.putExtra(extra.getString("name"), extra.getString("value"));
                }
            }

            if (jsonRequest.has("chameleon_contract")) {
                chameleonContract = jsonRequest.getBoolean("chameleon_contract");
            }

            jsonRequest.has("expectingResult");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The host context must be an Activity. This cast sits outside any try, so a different
        // context type throws to the handler's thread.
        Activity currCtx = (Activity) this.host.getContext();

        if (currCtx != null) {
            try {
                WidgetHost widgetHost = getHost();

                // Each launch carries the calling activity and package, the widget guid, base URL
                // and session id, and the same request id that intent() returned to script.
                invokeIntent.putExtra("com.obsadex.guopi.EXTRA_ACTIVITY_NAME", currCtx.getLocalClassName());
                invokeIntent.putExtra("com.obsadex.guopi.EXTRA_PACKAGE_NAME", currCtx.getPackageName());
                // If the host is not a WidgetHost, widgetHost is null here. The exception is
                // caught below and nothing is launched.
                invokeIntent.putExtra("com.obsadex.guopi.EXTRA_WIDGET_GUID", widgetHost.getDataStore().getWidgetInfo().getGuid());
                invokeIntent.putExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL", widgetHost.getDataStore().getEffectiveUrl());

                if (returnData != null) {
                    invokeIntent.putExtra("com.obsadex.guopi.EXTRA_JSON_DATA", returnData.toString());
                }

                invokeIntent.putExtra("com.obsadex.guopi.EXTRA_WIDGET_ID", widgetHost.getDataStore().getSessionId());
                invokeIntent.putExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID", intentID);

                if (componentType.contentEquals("activity")) {
                    // setFlags replaces any flags already present, including those from a package
                    // launch intent.
                    invokeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The bounds cover the whole web view, so the scale-up animation grows from
                    // its full area.
                    Rect sourceBounds = new Rect(0, 0, this.webView.getWidth(), this.webView.getHeight());

                    if (isActionAllowed(invokeIntent)) {
                        // On API 16 and up, if the reflective ActivityOptions path fails, the
                        // exception is logged and the activity is not started at all. Only older
                        // releases use the plain startActivity call.
                        if (Build.VERSION.SDK_INT >= 16) {
                            try {
                                // ActivityOptions is reached through reflection to scale the launch up from the web view
                                Class activityOptionsClass = Class.forName("android.app.ActivityOptions");
                                Method makeScaleUpAnimMethod = activityOptionsClass.getMethod("makeScaleUpAnimation", View.class, int.class, int.class, int.class, int.class);
                                Object activityOptions = makeScaleUpAnimMethod.invoke(activityOptionsClass, this.webView, sourceBounds.left, sourceBounds.top, sourceBounds.width(), sourceBounds.height());

                                Method toBundleMethod = activityOptionsClass.getMethod("toBundle");
                                Object bundle = toBundleMethod.invoke(activityOptions);
                                currCtx.startActivity(invokeIntent, (Bundle) bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            currCtx.startActivity(invokeIntent);
                        }

                    } else {
                        // The user sees a toast naming the refused action, and the request id gets
                        // no response.
                        Toast.makeText(currCtx, (CharSequence) ("The action " + invokeIntent.getAction() + " is not allowed from Chameleon widgets"), Toast.LENGTH_LONG).show();
                    }
                } else if ((componentType.contentEquals("service")) || (componentType.contentEquals("guopiservice"))) {
                    // With the contract flag set, the intent is passed to
                    // RegisteredServiceManager.signIntent instead of being started here. Without
                    // it, the intent goes straight to startService.
                    if (chameleonContract) {
                        Log.d(TAG, "Demands Service Contract:" + widgetHost.getDataStore().getSessionId());
                        RegisteredServiceManager.getInstance(currCtx).signIntent(invokeIntent, true, true);
                    } else {
                        Log.d(TAG, "Start as Service: sent from:" + widgetHost.getDataStore().getSessionId());
                        // The sender's package name is added only on the direct startService path.
                        invokeIntent.putExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_SENTFROM", currCtx.getApplicationInfo().packageName);
                        currCtx.startService(invokeIntent);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only ACTION_CALL is refused. An intent with no action passes, because equals on the constant
     * returns false for null.
     */
    private boolean isActionAllowed(Intent intent) {
        return !Intent.ACTION_CALL.equals(intent.getAction());
    }

    /**
     * Returns true only when the stored setting is positive. An absent setting reads as the
     * default 0, so the result is false.
     */
    public boolean allowsNonMarketInstalls() {
        return Settings.System.getInt(webView.getContext().getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS, 0) > 0;
    }

    /**
     * The response is stored before the page is notified, so the page handler can collect it with
     * the same id. The script calls handleIntentResponse only when window.guopi defines it;
     * otherwise the response stays pending until collected or until destroy.
     */
    public void applyWidgetIntentResponse(String requestId, String data) {
        if (this.pendingResponses == null)
            this.pendingResponses = new ArrayList();

        this.pendingResponses.add(new IntentResponse(this, requestId, data));

        String jsCall = "javascript:if((window.guopi !=null) && (typeof window.guopi.handleIntentResponse != 'undefined'))window.guopi.handleIntentResponse('" + requestId + "')";
        this.webView.loadUrl(jsCall);
    }

    /**
     * Returns "{}" when requestId is null, nothing is pending, or no entry matches. The first
     * match is removed, so a second collect for the same id returns "{}" unless a duplicate was
     * stored. The break after remove stops the index loop from skipping past the shifted list.
     */
    public String collectJSONResponse(String requestId) {
        String strJSON = "{}";
        if ((requestId != null) && (this.pendingResponses != null) && (this.pendingResponses.size() > 0)) {
            try {
                for (int i = 0; i < this.pendingResponses.size(); i++) {
                    IntentResponse __r = (IntentResponse) this.pendingResponses.get(i);

                    if ((__r != null) && (__r.requestId != null) && (__r.requestId.contentEquals(requestId))) {
                        strJSON = __r.data;
                        this.pendingResponses.remove(__r);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return strJSON;
    }

    /**
     * Looks the package up with its activities and services. Returns true only when classname
     * exactly matches the name of one of them, checking activities first. An unknown package, or a
     * null classname, throws; the exception is caught and the result is false. An empty classname
     * returns false.
     */
    public boolean componentExists(String name, String classname) {
        boolean exist = false;
        PackageManager pm = this.webView.getContext().getPackageManager();
        try {
            PackageInfo pckg = pm.getPackageInfo(name, (PackageManager.GET_META_DATA | PackageManager.GET_SERVICES | PackageManager.GET_ACTIVITIES));
            if ((classname.contentEquals("")) || (classname == null)) return exist;

            if (pckg.activities != null) {
                for (int i = 0; i < pckg.activities.length; i++) {
                    if (pckg.activities[i].name.contentEquals(classname)) {
                        exist = true;
                        return exist;
                    }
                }
            }
            if (pckg.services != null) {
                for (int i = 0; i < pckg.services.length; i++) {
                    if (pckg.services[i].name.contentEquals(classname)) {
                        exist = true;
                        return exist;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exist;
    }

    /**
     * Both response lists are cleared before the base class drops the handler and host. Later
     * apply or queue calls would recreate the lists lazily.
     */
    @Override
    public void destroy() {
        if (this.pendingResponses != null) {
            this.pendingResponses.clear();
            this.pendingResponses = null;
        }

        if (this.queuedResponses != null) {
            this.queuedResponses.clear();
            this.queuedResponses = null;
        }

        super.destroy();
    }

    /**
     * Forwards each queued response through applyWidgetIntentResponse in insertion order, which
     * moves it to pending and notifies the page. The queue is cleared once after the loop, because
     * removing items inside the for-each would throw ConcurrentModificationException.
     */
    public void executeWidgetIntentQueue() {
        if ((this.queuedResponses != null) && (this.queuedResponses.size() > 0)) {

            for(Object qr:this.queuedResponses){
                IntentResponse intentResponse = (IntentResponse) qr;
                applyWidgetIntentResponse(intentResponse.requestId,intentResponse.data);
            }


            this.queuedResponses.clear();
        }
    }

    public String findComponents(String keys) {
        String strJSON = "[]";
        return strJSON;
    }

    public void install(String uri) {
        WidgetHost __h = getHost();

        Uri result = Uri.parse(uri);
        if (!result.isAbsolute()) {
            result = Uri.parse(__h.getDataStore().getWidgetInfo().getBaseUrl() + uri);
        }

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), new File(result.getLastPathSegment()).getName());

        download(result, file);
    }

    /**
     * The id is created and returned before the launch runs on the handler's thread, so it says
     * nothing about success. After destroy the handler is null, so the task is dropped but an id
     * is still returned.
     */
    public String intent(final String json) {
        final String intentID = LocalPathFactory.create();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                startIntent(json, intentID);
            }
        };

        if (this.handler != null) {
            this.handler.post(task);
        }

        return intentID;
    }

    /**
     * Searches the catalogue with name as the only term and launches the first hit, animating from
     * the web view's centre. Nothing happens if peekInstance returns null or there are no results.
     */
    public void launchApp(String name) {
        LaunchableAppCatalogue catalogue = LaunchableAppCatalogue.peekInstance();

        if (catalogue != null) {
            ArrayList results = catalogue.searchEntries(new String[]{name});
            if ((results != null) && (results.size() > 0)) {
                ShortcutItem item = (ShortcutItem) results.get(0);

                Rect sourceBounds = new Rect(0, 0, this.webView.getWidth(), this.webView.getHeight());
                catalogue.launchEntry(item, this.webView, new Point(sourceBounds.centerX(), sourceBounds.centerY()), sourceBounds);
            }
        }
    }

    /**
     * Builds a bare intent from action plus an optional data URI; pass "" for no data, because a
     * null uri throws before the try. Unlike startIntent it adds no extras or flags and skips the
     * ACTION_CALL check. Failures inside the try, including reflection errors, are only logged.
     */
    @TargetApi(16)
    public void launchIntent(String action, String uri) {
        Intent intent = new Intent(action);
        if (!uri.contentEquals("")) {
            intent.setData(Uri.parse(uri));
        }

        try {
            Activity currCtx = (Activity) host.getContext();

            Rect sourceBounds = new Rect((int) 0, (int) 0, this.webView.getWidth(), this.webView.getHeight());

            if (Build.VERSION.SDK_INT >= 16) {
                Class activityOptionsClass = Class.forName("android.app.ActivityOptions");
                Method makeScaleUpAnimMethod = activityOptionsClass.getMethod("makeScaleUpAnimation", View.class, int.class, int.class, int.class, int.class);
                Object activityOptions = makeScaleUpAnimMethod.invoke(activityOptionsClass, this.webView, sourceBounds.left, sourceBounds.top, sourceBounds.width(), sourceBounds.height());
                Method toBundleMethod = activityOptionsClass.getMethod("toBundle");
                Object bundle = toBundleMethod.invoke(activityOptions);
                currCtx.startActivity(intent, (Bundle) bundle);
            } else {
                currCtx.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null uri does nothing. With no try here, a failed startActivity, e.g.
     * ActivityNotFoundException, propagates to the caller.
     */
    public void launchWebView(String name, String uri) {
        if (uri != null) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
            Activity currCtx = (Activity) host.getContext();
            currCtx.startActivity(intent);
        }
    }

    /**
     * Stores the response without touching the page. executeWidgetIntentQueue later forwards it.
     */
    public void queueWidgetIntentResponse(String requestId, String data) {
        if (this.queuedResponses == null)
            this.queuedResponses = new ArrayList();

        this.queuedResponses.add(new IntentResponse(this, requestId, data));
    }
}
