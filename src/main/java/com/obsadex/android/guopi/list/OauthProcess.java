/*
 * Drives one OAuth sign-in: startOauth picks the OAuth 1 or OAuth 2 path, and handleCallback
 * finishes it when the redirect URI arrives. For OAuth 1, the consumer and provider stored here
 * are shared with the task classes, which do the network steps on worker threads and post their
 * results to the handler. For OAuth 2, the authorize URL opens directly and the redirect's
 * parameters are copied into the options. Each path ends in complete.
 */
package com.obsadex.android.guopi.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

import com.obsadex.android.common.UrlBuilder;

import java.net.URLEncoder;

public class OauthProcess {
	protected OauthListener listener;
	/**
	 * This is null until startOauth; handleCallback and complete dereference it, so startOauth
	 * must run first.
	 */
	OAuthOptions options = null;
    Context context;
    OAuthConsumer oauthClient;
    OAuthProvider tokenService;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so that thread
     * needs one, and every posted task runs there.
     */
    Handler handler = new Handler();

    public OauthProcess(Context ctx) {
    	context = ctx;
    }
    
    private void handleV2Callback(Uri cb_uri) {
		if (cb_uri == null) {
			complete(false);
			return;
		}
    	Log.d("GuopiDebug.OauthProcess","getAccessKeyV2:" + cb_uri.toString());

    	QueryParams params;
    	// The fragment comes back still percent-encoded, while getQuery returns decoded text, so
    	// stored values differ in encoding between the two sources.
    	String query = cb_uri.getEncodedFragment();

    	// Parameters come in the fragment, or in the query when there is none
    	if (query == null || query.contentEquals("")) {
    		query = cb_uri.getQuery();
    	}

    	// A fragment access_token=abc&expires_in=3600 adds the params access_token=abc and
    	// expires_in=3600, then completes as succeeded.
    	params = new QueryParams(this, query);

        if (params == null) {
        	complete(false);
        	return;
        }
        String[] names = params.getNames();
        // names is null only when both the fragment and the query were null, and the run then
        // fails.
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                String key = names[i];
                options.addParam(key, params.getValue(key));
            }
            complete(true);
        } else {
        	complete(false);
        }
    }
    
    private void startV1(OAuthOptions options) {
    	Log.d("GuopiDebug.OauthProcess","startOAuthProcessV1:" + options.getConsumerKey());
        oauthClient = new DefaultOAuthConsumer(options.getConsumerKey(),
                options.getConsumerSecret());
        UrlBuilder request = new UrlBuilder(options.getRequestUrl());
        request.addParams(options.getRequestArgs());
        Log.d("GuopiDebug.OauthProcess","startOAuthProcessV1:" + request.toString() + ":" + options.getAccessUrl() + ":" + 
        		options.getAuthorizeUrl());
        tokenService = new DefaultOAuthProvider(request.toString(), 
                options.getAccessUrl(),
                options.getAuthorizeUrl());
        Log.d("GuopiDebug.OauthProcess","startThread");
        // The request-token fetch is network I/O, so it runs on its own thread; OpenBrowserTask
        // later opens the browser from the handler.
        Thread pre = new Thread(new SetOptionsTask(this, options));
        pre.start();
    }
    
    private void handleV1Callback(Uri cb_uri) {
    	Log.d("GuopiDebug.OauthProcess","getAccessKeysV1:" + cb_uri.toString());
    	final String token = cb_uri.getQueryParameter("oauth_token");
    	final String verifier = cb_uri.getQueryParameter("oauth_verifier");
    	// Only the verifier is passed on; the access-token exchange runs off this thread and
    	// reports back through the handler.
    	Thread keys = new Thread(new AccessKeysV1Task(this, verifier));
    	keys.start();    	
    }
    
    private void startV2(OAuthOptions options) {
    	UrlBuilder request = new UrlBuilder(options.getAuthorizeUrl());
        request.addParam("client_id", options.getConsumerKey());
        request.addParam("redirect_uri", 
        		URLEncoder.encode(options.getCallbackUrl()));
        request.addParams(options.getAuthorizeArgs());
        final String url = request.toString();
        // Listeners get the URL before the browser starts. If the intent cannot start, the run
        // completes as failed; otherwise it waits for handleCallback.
        notifyUrl(url);
        Log.d("GuopiDebug.OauthProcess","startOAuthProcessV2:" + url);
        boolean success = true;
        Intent wa = new Intent(Intent.ACTION_VIEW);
        wa.setData(Uri.parse(url));
        try {
        	context.startActivity(wa);
        } catch (Exception e1) {
        	e1.printStackTrace();
        	success = false;
        }
        if (!success) {
        	complete(false);
        }
    }
    
    public void reset() {
    	
    }
    
	public void handleCallback(Uri cb_uri) {
		if (cb_uri == null) {
			complete(false);
			return;
		}

		Log.d("GuopiDebug.OauthProcess","Got external callback:" + 
				cb_uri.toString());

		// Dispatches on the version of the options given to startOauth, not on the shape of the
		// URI.
		if (options.getVersion() == OAuthVersion.V1) {
    		handleV1Callback(cb_uri);
    	} else {
    		handleV2Callback(cb_uri);
    	}
		return;
	}

    public void startOauth(OAuthOptions options) {
        this.options = options;
        if (options.getVersion() == OAuthVersion.V2) {
        	startV2(options);
        } else {
        	startV1(options);
        }
    }
    
	public void setListener(OauthListener olis) {
		listener = olis;
	}

	protected void notifyUrl(String url) {
		if (listener != null && listener instanceof OauthListener) {
			listener.onUrlReady(url);
		}
	}
	
	public void complete(boolean succeeded) {
		Log.d("GuopiDebug.OauthProcess","completeOauthProcess:" + succeeded);
		// The options listener hears the result before onFinished is sent to the OauthListener.
		options.complete(succeeded);
		notifyFinished();
	}

	protected void notifyFinished() {
		if (listener != null && listener instanceof OauthListener) {
			listener.onFinished();
		}
	}
}
