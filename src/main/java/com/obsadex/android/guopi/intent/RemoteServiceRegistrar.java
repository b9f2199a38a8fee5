/*
 * Runs a token handshake with other apps' services and gates their widget responses. A register
 * request carrying a request token creates or refreshes a PendingService and answers the named
 * component with that token plus a freshly generated response token. A confirm request echoing
 * both tokens marks the service confirmed and announces it by in-process broadcast, optionally
 * with widget request IDs to resend. Widget responses are rebroadcast in-process only when they
 * carry the confirmed token pair.
 */
package com.obsadex.android.guopi.intent;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class RemoteServiceRegistrar extends IntentService
{
    /**
     * PendingService entries, one per package and service name pair; created lazily and held only
     * in this service instance's memory.
     */
    private ArrayList registeredServices;

    /**
     * Exact match on both names; null when none matches.
     */
    private PendingService findService(String packageName, String serviceName)
    {
        ensureServiceList();
        PendingService ret = null;
        
        for (Iterator it = registeredServices.iterator(); it.hasNext();)
        {
            PendingService next = (PendingService)it.next();
            
            if (next.packageName.contentEquals(packageName) &&
                next.serviceName.contentEquals(serviceName))
            {
                ret = next;
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * A random UUID in its 36-character hyphenated form, 8-4-4-4-12 hex digits; a new one is made
     * for each registration request.
     */
    private String generateToken()
    {
        String token = "";
        
        UUID uuid = UUID.randomUUID();
    
        token = uuid.toString();
        
        return token;
    }
    
    /**
     * Needs package, service name and request token extras, and both tokens must equal those now
     * held for the service, so only a confirm echoing the latest sendConfirmation succeeds; an
     * unknown service or any mismatch is ignored without reply.
     */
    private void confirmService(Intent confirmIntent)
    {
        Log.d("GuopiDebug.RemoteServiceRegistrar", "confirmService:");
        
        if (confirmIntent.hasExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN") &&
            confirmIntent.hasExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME") &&
            confirmIntent.hasExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME"))
        {
            String packageName = confirmIntent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME");
            String serviceName = confirmIntent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME");
            String requestToken = confirmIntent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN");
            String responseToken = confirmIntent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN");
            PendingService service = findService(packageName, serviceName);
            
            if (service != null)
            {
                if (service.requestToken.contentEquals(requestToken) &&
                    service.responseToken.contentEquals(responseToken))
                {
                    Log.d("GuopiDebug.RemoteServiceRegistrar", "confirmService:confirmed");
                    // Fixes the current pair; widget responses are checked against this copy, not
                    // the live tokens.
                    service.confirm();
                    
                    // check for children services' intents to resend
                    String[] resendIntents = null;
                    
                    // Optional widget request IDs passed on in the broadcast so those widget
                    // intents are resent.
                    if (confirmIntent.hasExtra("com.obsadex.guopi.registerservice.EXTRA_RESEND_INTENTS"))
                    {
                        resendIntents = confirmIntent.getStringArrayExtra("com.obsadex.guopi.registerservice.EXTRA_RESEND_INTENTS");
                        
                        String x = "";
                        // Builds a comma-joined string just for the log, e.g. IDs a and b give
                        // "a,b,".
                        for (int j = 0; j < resendIntents.length; j++)
                        {
                            x += resendIntents[j] + ",";
                        }
                        
                        Log.d("GuopiDebug.RemoteServiceRegistrar", "confirmService:resend intents:" + x);
                    }
                    
                    sendConfirmedService(service, resendIntents);
                }
            }
        }
    }

    private void addService(PendingService serviceInfo)
    {
        ensureServiceList();
        registeredServices.add(serviceInfo);        
    }
    
    /**
     * Sends the confirmed tokens, not the live ones, through LocalBroadcastManager, so only
     * receivers in this process get it; the resend list is attached only when given.
     */
    private void sendConfirmedService(PendingService serviceInfo, String[] resendIntents)
    {
        Log.d("GuopiDebug.RemoteServiceRegistrar", "sendConfirmedServiceToGuopi");
        
        Context context = getApplicationContext();
        Intent intent = new Intent();
        
        intent.setAction("com.obsadex.guopi.registerservice.ACTION_ADD_REGISTERED_SERVICE");
        intent.putExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN", serviceInfo.confirmedRequestToken);
        intent.putExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN", serviceInfo.confirmedResponseToken);
        intent.putExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME", serviceInfo.packageName);
        intent.putExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME", serviceInfo.serviceName);
        
        if (resendIntents != null)
        {
            intent.putExtra("com.obsadex.guopi.registerservice.EXTRA_RESEND_INTENTS", resendIntents);
        }
        
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void ensureServiceList()
    {
        if (registeredServices == null)
            registeredServices = new ArrayList();        
    }

    /**
     * Every call replaces the response token, so a re-registration makes a confirm carrying the
     * older pair fail. The reply starts the registering component with both tokens and this app's
     * package as sender.
     */
    private void sendConfirmation(PendingService service)
    {
        service.responseToken = this.generateToken();
        
        Log.d("GuopiDebug.RemoteServiceRegistrar", "sendConfirmation:" + service.packageName + ":" + 
                                                   service.serviceName);
        
        GuopiWidgetServiceIntent intent = new GuopiWidgetServiceIntent();
        
        intent.setComponent(new ComponentName(service.packageName, service.serviceName));
        intent.setAction("com.obsadex.guopi.registerservice.ACTION_SERVICE_REQUEST_REGISTER_CONFIRMATION");
        intent.putExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN", service.requestToken);
        intent.putExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN", service.responseToken);
        intent.putExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_SENTFROM", this.getApplicationInfo().packageName);
        
        startService(intent);
    }

    private boolean isConfirmAction(Intent lastIntent)
    {
        return lastIntent.getAction().contentEquals("com.obsadex.guopi.registerservice.ACTION_SERVICE_CONFIRM_REGISTER");
    }

    private boolean isRegisterRequestAction(Intent lastIntent)
    {
        return lastIntent.getAction().contentEquals("com.obsadex.guopi.registerservice.ACTION_SERVICE_REQUEST_REGISTER");
    }

    private boolean isWidgetResponseAction(Intent lastIntent)
    {
        return lastIntent.getAction().contentEquals("com.obsadex.guopi.ACTION_WIDGET_RESPONSE");
    }
    
    /**
     * Returns false only on rejection: unknown service, not yet confirmed, or tokens that differ
     * from the confirmed pair. A response lacking any of the four extras is neither forwarded nor
     * rejected and still returns true. After a re-registration the earlier confirmed pair keeps
     * passing until the new confirm arrives.
     */
    private boolean handleWidgetResponse(Intent responseIntent)
    {
        if (responseIntent.hasExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN") &&
            responseIntent.hasExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN") &&
            responseIntent.hasExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME") &&
            responseIntent.hasExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME"))
        {
            String packageName = responseIntent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME");
            String serviceName = responseIntent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME");
            String requestToken = responseIntent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN");
            String responseToken = responseIntent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN");
            PendingService service = findService(packageName, serviceName);
 
            if (service == null ||
                !service.confirmed ||
                !service.confirmedRequestToken.contentEquals(requestToken) ||
                !service.confirmedResponseToken.contentEquals(responseToken))
            {
                Log.d("GuopiDebug.RemoteServiceRegistrar", "Reject response!");
                return false;
            }
            else
            {
                Log.d("GuopiDebug.RemoteServiceRegistrar", "Response is ok to send to Chameleon");
                
                // Clears the explicit target the intent arrived with before rebroadcasting it
                // in-process.
                responseIntent.setComponent(null);
                android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(responseIntent);
            }
        }
        
        return true;
    }
    
    /**
     * Without package, service name and request token extras nothing happens. A repeat
     * registration keeps the same PendingService, including its confirmed flag and confirmed
     * tokens, and only swaps the request token before a new confirmation is sent.
     */
    private void registerService(Intent registerIntent)
    {
        Log.d("GuopiDebug.RemoteServiceRegistrar", "registerService:");
        
        if (registerIntent.hasExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN") &&
            registerIntent.hasExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME") &&
            registerIntent.hasExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME"))
        {
            String packageName = registerIntent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME");
            String serviceName = registerIntent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME");
            String requestToken = registerIntent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN");

            Log.d("GuopiDebug.RemoteServiceRegistrar", "registerService:" + packageName + ":" + serviceName);
            
            PendingService service = findService(packageName, serviceName);
            
            if (service == null)
            {
                service = new PendingService(this, packageName, serviceName, requestToken);
                addService(service);
            }
            else
            {
                // reinitializing means it is ok to replace previous request token
                service.requestToken = requestToken;
            }
            
            sendConfirmation(service);
        }
    }
    
    /**
     * IntentService names its worker thread from this string.
     */
    public RemoteServiceRegistrar()
    {
        super("RemoteServiceRegistrar");
    }

    /**
     * The null check matters because a sticky restart may deliver a null intent. Actions are
     * matched exactly, in the order widget response, register request, confirm; any other action
     * is ignored.
     */
    @Override
    protected void onHandleIntent(Intent lastIntent)
    {
        if (lastIntent != null)
        {
            Log.d("GuopiDebug.RemoteServiceRegistrar", "onHandleIntent:" + lastIntent.getAction());
            
            if (isWidgetResponseAction(lastIntent))
            {
                handleWidgetResponse(lastIntent);
            }
            else if (isRegisterRequestAction(lastIntent))
            {
                registerService(lastIntent);
            }
            else if (isConfirmAction(lastIntent))
            {
                confirmService(lastIntent);
            }
        }
    }

    /**
     * Not calling super means IntentService never queues the intent to its worker thread or stops
     * itself afterwards; each intent is handled at once on the thread that calls onStartCommand.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        onHandleIntent(intent);
        
        // sticky: restart after being terminated
        return START_STICKY;
    }
}
