/*
 * Holds one provider's OAuth settings, either passed in directly or read from a JSON description,
 * and collects the parameters an OAuth run returns. The JSON constructor fills a field only when
 * its key is present, so absent keys keep the defaults set on the fields. OauthProcess reads the
 * URLs, keys and argument lists to build its requests. The task classes store returned values
 * through addParam, complete forwards the outcome to the OAuthOptionsListener, and toQueryJson
 * turns the collected parameters into JSON.
 */
package com.obsadex.android.guopi.list;

import android.util.Log;

import com.obsadex.android.common.CryptoUtils;
import com.obsadex.android.common.StringPair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthOptions {
	private OAuthOptionsListener listener;
	/**
	 * The JSON given to the JSON constructor; the other constructors leave it null.
	 */
	private JSONObject json = null;

	private OAuthVersion version = OAuthVersion.V1;
	private String consumerKey = "";
	private String consumerSecret = "";
	private String requestUrl = "";
	/**
	 * Holds StringPair entries built from a request args object; it stays null when there is none.
	 */
	private ArrayList requestArgs = null;
	private String accessUrl = "";
	private ArrayList accessArgs = null;
	private String authorizeUrl = "";
	/**
	 * Holds StringPair entries built from an authorize args object, with placeholders already
	 * expanded; null otherwise.
	 */
	private ArrayList authorizeArgs = null;
    private String logoutUrl = "";
    private String callbackUrl = "";
    /**
     * Parameters returned by an OAuth run, kept in the order they were added; the list is created
     * on the first addParam.
     */
    private ArrayList extraParams = null;
    private String extraSecret = "";
    private String tokenParam = "token";
    private String tokenSecret = "";
    private String pin = "";
    private String mode = "normal";

    /**
     * Builds OAuth 1 settings directly, with no request or authorize args and mode left as normal.
     */
    public OAuthOptions(String request_url, String access_url,
                        String authorize_url, String callback_url,
                        String key, String secret, String extra) {
        version = OAuthVersion.V1;
        requestUrl = request_url;
        accessUrl = access_url;
        authorizeUrl = authorize_url;
        callbackUrl = callback_url;
        consumerKey = key;
        consumerSecret = secret;
        extraSecret = extra;
    }
    
    /**
     * Builds OAuth 2 settings, which need only the authorize URL, callback, client key and extra
     * value; the consumer secret stays empty.
     */
    public OAuthOptions(String authorize_url, String callback_url, String key, 
    		String extra) {
        version = OAuthVersion.V2;
        authorizeUrl = authorize_url;
        callbackUrl = callback_url;
        consumerKey = key;
        extraSecret = extra;
    }

	/**
	 * Each section runs only if its key exists and has its own try. A wrongly typed value is
	 * printed and leaves just that field at its default, while the other fields still load.
	 */
	public OAuthOptions(JSONObject options) {
		json = options;
		
		if (json.has("version")) {
			try {
				String v = json.getString("version");
				// Only the strings 2.0 and 2 select V2; any other string, such as 1.0a, selects
				// V1, and a missing key keeps V1.
				if (v.contentEquals("2.0") || v.contentEquals("2")) {
					version = OAuthVersion.V2;
				} else {
					version = OAuthVersion.V1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (json.has("mode")) {
			try {
				mode = json.getString("mode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (json.has("consumerKey")) {
			try {
				// version is parsed above, so the JSON's own version decides whether the key is
				// decrypted or used as given.
				if (version == OAuthVersion.V1) {
					// V1 consumer keys are stored encrypted in the options
					String key = "YOUR_CONSUMER_KEY_CIPHER_KEY";
					Log.d("GuopiDebug.OAuthOptions","Decrypting consumer key");
					consumerKey = CryptoUtils.decryptBlowfish(json.getString("consumerKey"), key);
				} else {
					consumerKey = json.getString("consumerKey");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		if (json.has("consumerSecret")) {
			// The consumer secret is decrypted for either version.
			try {
				String key = "YOUR_CONSUMER_SECRET_CIPHER_KEY";
				Log.d("GuopiDebug.OAuthOptions","Decrypting consumer secret");
				consumerSecret = CryptoUtils.decryptBlowfish(
						json.getString("consumerSecret"), key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (json.has("callbackURL")) {
			try {
				callbackUrl = json.getString("callbackURL");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (json.has("request")) {
			try {
				if (json.getJSONObject("request").has("url")) {
					requestUrl = json.getJSONObject("request").getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (json.has("access")) {
			try {
				if (json.getJSONObject("access").has("url")) {
					accessUrl = json.getJSONObject("access").getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (json.has("authorize")) {
			try {
				if (json.getJSONObject("authorize").has("url")) {
					authorizeUrl = json.getJSONObject("authorize").getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (json.has("logout")) {
			try {
				if (json.getJSONObject("logout").has("url")) {
					logoutUrl = json.getJSONObject("logout").getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Args are parsed after consumerKey and callbackURL so their placeholders expand to the
		// loaded values; parsing them earlier would substitute empty strings.
		if (json.has("authorize")) {
			try {
				if (json.getJSONObject("authorize").has("args")) {
					authorizeArgs = new ArrayList();
					Log.d("GuopiDebug.OAuthOptions","Getting auth args");
					JSONObject args = json.getJSONObject("authorize").getJSONObject("args");
					for (Iterator i = args.keys(); i.hasNext(); ) {
						String key = (String) i.next();
						authorizeArgs.add(new StringPair(key, expandPlaceholders(args.getString(key), true)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (json.has("request")) {
			try {
				JSONObject jreq = json.getJSONObject("request");
				if (jreq.has("args")) {
					requestArgs = new ArrayList();
					Log.d("GuopiDebug.OAuthOptions","Getting request args");
					JSONObject args = jreq.getJSONObject("args");
					for (Iterator i = args.keys(); i.hasNext(); ) {
						String key = (String) i.next();
						// Request args get the callback URL unencoded, while the authorize args
						// above get it URL-encoded.
						requestArgs.add(new StringPair(key, expandPlaceholders(args.getString(key), false)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private String expandPlaceholders(String arg, boolean encode) {
		String ret = arg.replaceAll("\\$consumerKey", consumerKey);
		if (encode) {
			ret = ret.replaceAll("\\$callbackURL", URLEncoder.encode(callbackUrl));
		} else {
			ret = ret.replaceAll("\\$callbackURL", callbackUrl);
		}
		return ret;
	}

	public String getAccessUrl() {
		return accessUrl;
	}

	public void setListener(OAuthOptionsListener lesn) {
		listener = lesn;
	}

	public void setPin(String pn) {
		pin = pn;
	}
	
	/**
	 * Duplicates are kept, so the same key added twice appears twice in the list.
	 */
	public void addParam(String key, String value) {
		if (extraParams == null) {
			extraParams = new ArrayList();
		}
		extraParams.add(new StringPair(key, value));
	}
	
	/**
	 * Called by OauthProcess.complete; it passes the outcome on to the listener, if one is set.
	 */
	public void complete(boolean succeeded) {
		notifyListener(succeeded);
	}

	public ArrayList getAuthorizeArgs() {
		return authorizeArgs;
	}

	public void setTokenSecret(String oauth_token_secret) {
		tokenSecret = oauth_token_secret;
	}

	protected void notifyListener(boolean succeeded) {
		if (listener != null && listener instanceof OAuthOptionsListener) {
			listener.onCompleted(this, succeeded);
		}
	}

	public String getAuthorizeUrl() {
		return authorizeUrl;
	}

	/**
	 * Builds a JSON object from the collected params; a repeated key keeps the last value added,
	 * and with no params the object is empty.
	 */
	public JSONObject toQueryJson() {
		JSONObject ret = new JSONObject();
		try {
			if (extraParams != null) {
				for (Iterator i = extraParams.iterator(); i.hasNext(); ) {
					StringPair next = (StringPair) i.next();
					Log.d("GuopiDebug.OAuthOptions","Query Params:" + next.first);
					ret.put(next.first, next.second);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public String getMode() {
		return mode;
	}

	public ArrayList getRequestArgs() {
		return requestArgs;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public OAuthVersion getVersion() {
		return version;
	}

}
