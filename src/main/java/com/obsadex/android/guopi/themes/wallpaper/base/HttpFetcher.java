/*
 * Performs HTTP GET requests through Android's HttpClient for bitmaps, files and text bodies,
 * either synchronously or via AsyncRequestThread. Each request has redirects enabled and a gzip
 * Accept-Encoding header. It also gets a proxy from applyProxy when the active network is not
 * Wi-Fi, and a Cookie header when a cookie map is given. Bodies come through getResponseStream,
 * which unwraps gzip when the server declares it. A fresh client is created per call and closed in
 * a finally block, and failures are logged and turned into null or false.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.message.BasicHeader;

import com.obsadex.android.common.FileUtils;

public class HttpFetcher {

    /**
     * Shared by every request here and by AsyncRequestThread.
     */
    static final Header acceptEncodingHeader = new BasicHeader("Accept-Encoding", "gzip");

    /**
     * Used only for the connectivity and proxy lookups in applyProxy.
     */
    private final Context context;

    public HttpFetcher(Context context) {
        this.context = context;
    }

    /**
     * Each line is appended with a trailing newline, so a body of a, CRLF, b comes back as a\nb\n.
     * On an IOException the text read so far is returned, and the reader is closed in either case.
     */
    private static String readStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder data = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                data.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data.toString();
    }

    public static String cookieHeader(Map cookies) {
        return null;
    }

    /**
     * Used by AsyncRequestThread; the whole body is read into memory as text.
     */
    public static String readResponseBody(HttpResponse response) {
        return readStream(getResponseStream(response));
    }

    /**
     * Parent folders are created first. If FileUtils.writeStream reports failure, any partial file
     * is deleted, the stream is closed and an IOException is thrown, which downloadFile turns into
     * false.
     */
    private static void saveResponseToFile(HttpResponse response, File file) throws IOException {
        InputStream in = getResponseStream(response);
        File parent = file.getParentFile();

        if ((parent != null) && !parent.exists())
            parent.mkdirs();

        if (!FileUtils.writeStream(in, file)) {
            if ((file != null) && file.exists())
                file.delete();
            if (in != null)
                in.close();
            throw new IOException("Writing the response to file failed.");
        }

        if (in != null)
            in.close();
    }

    /**
     * Only non-Wi-Fi networks get a proxy; with Wi-Fi or no active network the request goes
     * direct. A negative port is skipped, and the proxy is stored in this request's own
     * parameters, not in the client's.
     */
    void applyProxy(HttpUriRequest req) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr == null ? null : connMgr.getActiveNetworkInfo();
        if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
            String proxy = Proxy.getHost(context);
            if (proxy != null) {
                int port = Proxy.getPort(context);
                if (port >= 0) {
                    HttpHost httpProxy = new HttpHost(proxy, port);
                    ConnRouteParams.setDefaultProxy(req.getParams(), httpProxy);
                }
            }
        }
    }

    /**
     * Element names are matched exactly and case-sensitively, so a Content-Encoding of gzip
     * matches but GZIP does not.
     */
    private static boolean hasHeaderElement(Header header, String element) {
        if (header == null)
            return false;

        if (element == null)
            return false;

        HeaderElement[] headerElements = header.getElements();
        for (HeaderElement elem : headerElements) {
            if (element.equals(elem.getName()))
                return true;
        }

        return false;
    }

    /**
     * Returns the decompressed stream for gzip-encoded entities and the raw content otherwise;
     * content that cannot be opened yields null.
     */
    private static InputStream getResponseStream(HttpResponse response) {
        HttpEntity entity = response.getEntity();

        try {
            if (hasHeaderElement(entity.getContentEncoding(), "gzip"))
                return AndroidHttpClient.getUngzippedContent(entity);
            else
                return entity.getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null for any status other than 200 and for any failure. Without atRequestedSize the
     * bitmap is decoded with the default ARGB_8888 config.
     */
    public Bitmap fetchBitmap(String url, Map cookies, boolean atRequestedSize) {
        Bitmap bitmap = null;
        AndroidHttpClient httpClient = null;
        try {
            httpClient = AndroidHttpClient.newInstance("guopi-launcher");
            HttpClientParams.setRedirecting(httpClient.getParams(), true);

            HttpGet req = new HttpGet(url);

            applyProxy(req);

            req.addHeader(acceptEncodingHeader);
            if (cookies != null)
                req.addHeader("Cookie", cookieHeader(cookies));

            HttpResponse resp = httpClient.execute(req);

            StatusLine status = resp.getStatusLine();
            if (status == null || resp == null)
                return bitmap;

            if (status.getStatusCode() != 200)
                return bitmap;

            InputStream in = getResponseStream(resp);

            // At the requested size the bitmap is decoded with the memory-saving options
            // (purgeable, RGB_565) that BitmapUtils.withOptions also sets.
            if (atRequestedSize) {
                final BitmapFactory.Options decodeOpts = new BitmapFactory.Options();

                decodeOpts.inPurgeable = true;
                decodeOpts.inPreferredConfig = Bitmap.Config.RGB_565;
                decodeOpts.inDither = false;
                decodeOpts.inInputShareable = true;

                bitmap = BitmapFactory.decodeStream(in, null, decodeOpts);
            } else
                bitmap = BitmapFactory.decodeStream(in);
        } catch (ClientProtocolException e) {
            Log.e("Launcher.Global", "HTTP protocol error.", e);
        } catch (IOException e) {
            Log.e("Launcher.Global", "Perform GET request failed.", e);
        } catch (Throwable thrown) {
            Log.e("Launcher.Global", "Unexpected exception has thrown.", thrown);
        } finally {
            if (httpClient != null) {
                try {
                    httpClient.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns at once. Each call starts a new thread and the callback runs on that thread, so the
     * caller must post any UI work back itself.
     */
    public void fetchAsync(final String url, final Map cookies, ResponseCallback callback) {
        AsyncRequestThread runner = new AsyncRequestThread(this, callback, url, cookies);
        runner.start();
    }

    /**
     * Returns false for a non-200 status or any failure, and true once the body has been written
     * to target.
     */
    public boolean downloadFile(String url, Map cookies, File target) {
        AndroidHttpClient httpClient = null;
        boolean saved = false;
        try {
            httpClient = AndroidHttpClient.newInstance("guopi-launcher");
            HttpClientParams.setRedirecting(httpClient.getParams(), true);

            HttpGet req = new HttpGet(url);
            applyProxy(req);

            req.addHeader(acceptEncodingHeader);

            if (cookies != null)
                req.addHeader("Cookie", cookieHeader(cookies));

            HttpResponse resp = httpClient.execute(req);

            StatusLine status = resp.getStatusLine();
            if (status == null || resp == null)
                return false;

            if (status.getStatusCode() != 200)
                return false;

            saveResponseToFile(resp, target);
            saved = true;
        } catch (ClientProtocolException e) {
            Log.e("Launcher.Global", "HTTP protocol error.", e);
            return false;
        } catch (IOException e) {
            Log.e("Launcher.Global", "Perform GET request failed.", e);
            return false;
        } catch (Throwable thrown) {
            Log.e("Launcher.Global", "Unexpected exception has thrown.", thrown);
            return false;
        } finally {
            // Because this deletion sits in finally, a file already at target is also removed when
            // the call returns false early, for example on a 404.
            if (httpClient != null) {
                try {
                    httpClient.close();
                    // a file that was not saved completely is removed
                    if (!saved && (target != null) && target.exists())
                        target.delete();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return true;
    }

}
