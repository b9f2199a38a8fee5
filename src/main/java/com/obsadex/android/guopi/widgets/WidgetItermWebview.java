/*
 * Full-screen activity that shows the page named by the "addressToLoad" intent extra in a WebView.
 * onCreate sets up the window and WebView settings first and only then loads the page. The Back
 * key steps back through the WebView history before falling back to the normal activity handling.
 * FullscreenChromeClient reads webView from this activity to swap in custom views, so webView must
 * be set before any such view is shown.
 */
package com.obsadex.android.guopi.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsadex.guopi.R;

public class WidgetItermWebview extends Activity {

    WebView webView;
    private WebViewClient webViewClient = new ActivityWebViewClient(this);
    /**
     * Built with this activity at construction so it can reach webView later.
     */
    WebChromeClient chromeClient = new FullscreenChromeClient(this);


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_web_view);

        webView = (WebView) findViewById(R.id.hello_web);
        WebSettings webSettings = webView.getSettings();

        // enable JavaScript
        webSettings.setJavaScriptEnabled(true);

        // enable DOM Storage
        webSettings.setDomStorageEnabled(true);

        // the application cache is gone from current WebViews; only the cache mode stays
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // enable file-system access
        webSettings.setAllowFileAccess(true);

        // enable database
        webSettings.setDatabaseEnabled(true);
        // getDir creates the private "database" directory when it is missing; web databases and
        // geolocation permissions both store their data there.
        String databasePath = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);

        // enable geolocation
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);

        // improve rendering performance
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWebView();

        Intent intent = getIntent();
        // The page address comes only from this extra.
        String webPage = intent.getStringExtra("addressToLoad");

        webView.loadUrl(webPage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back first navigates the WebView history; other keys, and Back with no history left, go
        // to the default activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
