/*
 * Base service that registers with a registrar service in one of a fixed set of packages and then
 * passes widget requests to subclasses. Registration is a handshake: startRegistration sends a
 * fresh request token, and the registrar's confirmation carrying that token supplies a response
 * token. sendConfirmRegistration then echoes both tokens back together with the ids of requests
 * queued meanwhile. The two token fields define the state onHandleIntent branches on: both empty
 * means unregistered, only the request token means awaiting a reply, and both set means
 * registered. Once registered, intents carrying both tokens become PendingRequest objects for
 * onWidgetRequest, and subclasses answer through respondToWidget.
 */
package com.obsadex.android.guopi.intent;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public abstract class GuopiWidgetService extends IntentService {

	/**
	 * Set when a register request is sent and cleared when a matching confirmation is accepted; a
	 * confirmation is accepted only while this is true.
	 */
	private boolean awaitingConfirm = false;
	/**
	 * Empty string means unset; these fields keep their values only while this service instance
	 * lives, since nothing here saves them.
	 */
	private String requestToken = "";
	private String responseToken = "";

	/**
	 * Raw list of Intents holding a widget request id, queued while registration is pending;
	 * created lazily and emptied when their ids go out with the confirmation.
	 */
	private ArrayList pendingIntents;
	
	public GuopiWidgetService() {
		super("ChameleonRemoteService");
	}
	
	public GuopiWidgetService(String name) {
		super(name);
	}

	/**
	 * Receives each request that arrives with matching tokens once the service is registered.
	 */
	public abstract void onWidgetRequest(PendingRequest intent);
	
	/*
	 * Called for intents that are not handled; does nothing by default.
	 */
	protected void onUnhandledIntent(Intent data) {
		return;
	}
	
	/**
	 * With an empty cls, true when the package is installed; otherwise true when an activity or
	 * service of that package has exactly that class name. Any exception, such as a missing
	 * package, is printed and gives false.
	 */
	private boolean hasComponent(Context context, String pck, String cls) {
		PackageManager pckManager;

		pckManager = context.getPackageManager();

		try {
			PackageInfo pckInfo = pckManager.getPackageInfo(pck,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);

			if (cls.contentEquals("")) {
				if (pckInfo != null) {
					return true;
				}
			} else {
				if (pckInfo.activities != null) {
					for (int i = 0; i < pckInfo.activities.length; i++) {
						if (pckInfo.activities[i].name.contentEquals(cls)) {
							return true;
						}
					}
				}

				if (pckInfo.services != null) {
					for (int i = 0; i < pckInfo.services.length; i++) {
						if (pckInfo.services[i].name.contentEquals(cls)) {
							return true;
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	private String newToken() {
		// Random UUID string, so each registration attempt gets a token that a confirmation for an
		// earlier attempt is unlikely to match.
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Second half of the handshake: sends both tokens to the registrar, plus any queued request
	 * ids under the resend extra. Returns false, sending nothing, when no registrar resolves.
	 */
	private boolean sendConfirmRegistration(Intent data) {
		Intent outgoing;
		ComponentName widgetName;
		
		// resolve the registrar to talk to
		widgetName = resolveRegistrar(data);
		
		if (widgetName != null) {
			outgoing = new GuopiWidgetServiceIntent();
			outgoing.setAction("com.obsadex.guopi.registerservice.ACTION_SERVICE_CONFIRM_REGISTER");
			outgoing.setComponent(widgetName);
			
			outgoing.putExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN", requestToken);
			outgoing.putExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN", responseToken);
			outgoing.putExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME", getPackageName());
			outgoing.putExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME", getClass().getName());
			
			if (pendingIntents != null && pendingIntents.size() > 0) {
				// Draining here empties the queue, so the same ids are not sent in a later
				// confirmation.
				outgoing.putExtra("com.obsadex.guopi.registerservice.EXTRA_RESEND_INTENTS", drainResendRequestIds());
			}
			
			startService(outgoing);
		}
		else
			return false;
		
		return true;
	}
	
	/**
	 * Collects the request-id extra of each queued Intent in queue order, then clears the queue;
	 * returns null when the queue is null or empty. Example: two queued intents with ids a and b
	 * give {a, b} and leave an empty list.
	 */
	private String[] drainResendRequestIds() {
		String[] result = null;
		int index = 0;
		
		if (pendingIntents != null && pendingIntents.size() > 0) {
			result = new String[pendingIntents.size()];
			
			for (Object intent:pendingIntents) {
				result[index] = ((Intent) intent).getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID");
				
				index++;
			}
			
			pendingIntents.clear();
		}
		
		return result;
	}

	/**
	 * A sender named in EXTRA_REQUEST_SENTFROM wins if it is one of the three allowed packages;
	 * otherwise the packages are probed for an installed RemoteServiceRegistrar in the order
	 * written. Example: no sender extra and only the second probed package installed gives that
	 * package's registrar; none installed gives null.
	 */
	private ComponentName resolveRegistrar(Intent data) {
		String widgetName = "";

		// try and resolve it...
		if (data.hasExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_SENTFROM")) {
			widgetName = data.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_SENTFROM");
		}

		if (!widgetName.contentEquals("")
				&& (widgetName.contentEquals("com.obsadex.guopi")
						|| widgetName.contentEquals("com.obsadex.turkcell") || widgetName
						.contentEquals("com.obsadex.phone") )) {
			return new ComponentName(widgetName, "com.obsadex.android.guopi.intent.RemoteServiceRegistrar");
		} else if (hasComponent(this, "com.obsadex.guopi", "com.obsadex.android.guopi.intent.RemoteServiceRegistrar")) {
			return new ComponentName("com.obsadex.guopi", "com.obsadex.android.guopi.intent.RemoteServiceRegistrar");
		} else if (hasComponent(this, "com.obsadex.phone", "com.obsadex.android.guopi.intent.RemoteServiceRegistrar")) {
			return new ComponentName("com.obsadex.phone", "com.obsadex.android.guopi.intent.RemoteServiceRegistrar");
		} else if (hasComponent(this, "com.obsadex.turkcell", "com.obsadex.android.guopi.intent.RemoteServiceRegistrar")) {
			return new ComponentName("com.obsadex.turkcell",
					"com.obsadex.android.guopi.intent.RemoteServiceRegistrar");
		}

		return null;
	}

	private void ensurePendingList() {
		if (pendingIntents == null) {
			pendingIntents = new ArrayList();
		}
	}
	
	/**
	 * Contract requests restart registration whatever state the service is in.
	 */
	private boolean isContractRequest(Intent data) {
		return data != null 
				&& data.getAction() != null 
				&& data.getAction().contentEquals(
				   "com.obsadex.guopi.registerservice.ACTION_REQUEST_CONTRACT");
	}

	/**
	 * Both token extras must be present and equal the stored tokens, so requests carrying tokens
	 * from an earlier registration are not dispatched.
	 */
	private boolean tokensMatch(Intent data) {
		return data != null
				&& data.hasExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN")
				&& data.hasExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN")
				&& data.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN").contentEquals(requestToken)
				&& data.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN").contentEquals(responseToken);
	}
	
	/**
	 * Accepts the registrar's confirmation when it carries our request token
	 * and stores the response token it hands back.
	 */
	private boolean acceptRegisterConfirmation(Intent data) {
		if (data != null && awaitingConfirm && data.getAction() != null
				&& data.getAction().contentEquals("com.obsadex.guopi.registerservice.ACTION_SERVICE_REQUEST_REGISTER_CONFIRMATION") 
				&& data.hasExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN")
				&& data.hasExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN")
				&& data.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN") != null
				&& data.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN").contentEquals(requestToken)) {
			
			// Storing a response token moves the service into the registered state that
			// isRegistered checks.
			responseToken = data.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN");
			awaitingConfirm = false;
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only intents carrying a widget request id are kept; anything else is left to the caller.
	 */
	private boolean queuePendingRequest(Intent data) {
		if (data != null && data.hasExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID")) {
			ensurePendingList();
			pendingIntents.add(data);
			return true;
		}
		
		return false;
	}
	
	/*
	 * Registered once both the request and the response token are set.
	 */
	protected boolean isRegistered() {
		if (!requestToken.contentEquals("") && !responseToken.contentEquals("")) {
			return true;
		}
			
		return false;
	}
	/*
	 * Sends a response for the given request back to the registrar.
	 */
	public void respondToWidget(PendingRequest data, JSONObject responseData) {
		// The registrar is resolved again from the original request Intent, so the reply goes to
		// the allowed sender it named or to the first installed registrar; with none found nothing
		// is sent.
		Intent widgetRequestIntent;
		ComponentName widgetName;
		
		// resolve the registrar to talk to
		widgetName = resolveRegistrar(data.intent);
		
		Log.e("respondssssssssssss4"," widgetRequest "+data+" widgetRequestExtraData "+responseData+" widgetName "+widgetName);
		
		if (widgetName != null) {
			widgetRequestIntent = new Intent();
			widgetRequestIntent.setAction("com.obsadex.guopi.ACTION_WIDGET_RESPONSE");
			
			// The widget id and request id that dispatchWidgetRequest read go back under the same
			// keys they arrived with.
			widgetRequestIntent.putExtra("com.obsadex.guopi.EXTRA_WIDGET_ID", data.responseToken);			
			widgetRequestIntent.putExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID", data.sender);
			
			if(responseData != null){
				// Without response data the JSON extra is omitted.
				widgetRequestIntent.putExtra("com.obsadex.guopi.EXTRA_JSON_DATA", responseData.toString());
			}
			
			// always tell the widget how it knows us
			widgetRequestIntent.putExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN", requestToken);
			widgetRequestIntent.putExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN", responseToken);
			// always tell the widget our service names
			widgetRequestIntent.putExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME", this.getPackageName());
			widgetRequestIntent.putExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME", this.getClass().getName());
			
			widgetRequestIntent.setComponent(widgetName);
			
			Log.e("respondssssssssssss4"," widgetRequestIntent "+widgetRequestIntent);
			startService(widgetRequestIntent);
		}
	}
	
	/**
	 * Routes each intent by token state. Example: before any registration, a request with a widget
	 * request id is queued and triggers startRegistration; a second request arriving while
	 * awaiting a reply is only queued; the confirmation then sends both queued ids. A null intent
	 * ends in onUnhandledIntent in every state.
	 */
	protected void onHandleIntent(Intent data) {
		if (isContractRequest(data)) {
			startRegistration(data);
		}
		else if (isRegistered()) {
			if (tokensMatch(data)) {
				dispatchWidgetRequest(data);
			}
			else {
				onUnhandledIntent(data);
			}
		}
		else if (!isAwaitingResponse()) {
			if (queuePendingRequest(data)) {
				startRegistration(data);
			}
			else {
				onUnhandledIntent(data);
			}
		}
		else if (acceptRegisterConfirmation(data)) {
			sendConfirmRegistration(data);
		}
		else if (!queuePendingRequest(data)) {
			onUnhandledIntent(data);
		}
		
		return;
	}
	
	protected boolean isAwaitingResponse() {
		if (!requestToken.contentEquals("") && responseToken.contentEquals("")) {
			return true;
		}
			
		return false;
	}
	
	/**
	 * Missing extras become empty strings, and JSON that fails to parse is printed and leaves
	 * extras null. The PendingRequest requestToken field is filled from the base-URL extra.
	 */
	protected void dispatchWidgetRequest(Intent data) {
		String widgetRequestToken = "";
		String widgetResponseToken = "";
		String sender = "";
		JSONObject widgetRequestExtraData = null;
		
		
		if (data.hasExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL")) {
			widgetRequestToken = data.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL");
		}
		
		if (data.hasExtra("com.obsadex.guopi.EXTRA_WIDGET_ID")) {
			widgetResponseToken = data.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_ID");
		}
		
		if (data.hasExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID")) {
			sender = data.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID");
		}
		
		if(data.hasExtra("com.obsadex.guopi.EXTRA_JSON_DATA")){
			try {
				widgetRequestExtraData = new JSONObject(data.getStringExtra("com.obsadex.guopi.EXTRA_JSON_DATA"));
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		PendingRequest pendingRequest = new PendingRequest();
		pendingRequest.intent = data;
		pendingRequest.requestToken = widgetRequestToken;
		pendingRequest.responseToken = widgetResponseToken;
		pendingRequest.sender = sender;
		pendingRequest.extras = widgetRequestExtraData;
		
		onWidgetRequest(pendingRequest);
	}
	
	/**
	 * Restarts the handshake: both tokens are cleared first, so the service ends up unregistered
	 * if no registrar resolves and awaiting a reply if the request is sent.
	 */
	public boolean startRegistration(Intent data) {
		Intent outgoing;
		
		ComponentName widgetName;

		requestToken = "";
		responseToken = "";
		
		// resolve the registrar to talk to
		widgetName = resolveRegistrar(data);
		
		if (widgetName != null) {
			outgoing = new GuopiWidgetServiceIntent();
			outgoing.setAction("com.obsadex.guopi.registerservice.ACTION_SERVICE_REQUEST_REGISTER");
			outgoing.setComponent(widgetName);
			
			requestToken = newToken();
			
			outgoing.putExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN", requestToken);
			outgoing.putExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME", getPackageName());
			outgoing.putExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME", getClass().getName());
			
			// Only from here on can acceptRegisterConfirmation take the registrar's reply.
			awaitingConfirm = true;
			startService(outgoing);
		}
		else 
			return false;
		
		return true;
	}
	
	
	/*
	 * The main service method, normally you don't override this
	 * but your subclass has to implement onWidgetRequest
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Calling onHandleIntent here without the superclass method handles the intent
		// synchronously on the thread that delivers onStartCommand, bypassing the IntentService
		// worker queue.
		onHandleIntent(intent);

		// After a sticky restart the intent may be null, which onHandleIntent passes to
		// onUnhandledIntent.
		return START_STICKY;
	}
}
