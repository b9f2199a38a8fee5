/*
 * Signs outgoing service intents with per-service tokens, queues intents for services not yet
 * registered and sends them once registration arrives. signIntent is the entry point: if the
 * intent's component matches a registered service it stamps the sender package and that service's
 * tokens and starts it; otherwise it can queue the intent and ask the target for a contract.
 * registerService adds or refreshes a service, drains the queued intents for it and replays
 * remembered widget intents by request ID. The three lists are created lazily and shared by all
 * methods through one process-wide instance.
 */
package com.obsadex.android.guopi.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class RegisteredServiceManager
{
    /**
     * Created by the first getInstance call; the Context given then is the one kept, and later
     * callers' contexts are ignored.
     */
    private static RegisteredServiceManager instance;        
    /**
     * RegisteredService entries, at most one per package and class pair, because registerService
     * looks a pair up before adding it.
     */
    private ArrayList services;
    /**
     * Intents waiting for their target to register, removed once it does.
     */
    private ArrayList pendingIntents;
    /**
     * Latest signed intent per EXTRA_WIDGET_ID, kept so intents can be replayed by their widget
     * request ID.
     */
    private ArrayList widgetIntents;
    private Context context;
    private Handler handler = new Handler();
    
    public RegisteredServiceManager(Context context)
    {
        this.context = context;
    }
    
    public static RegisteredServiceManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new RegisteredServiceManager(context);
        }
        
        return instance;
    }

    /**
     * Linear scan that needs both class and package name to match; returns null for a null
     * component, e.g. an intent addressed only by action, or when nothing matches.
     */
    private RegisteredService findService(ComponentName serviceComponentName)
    {
        ensureServiceList();
        RegisteredService ret = null;
        
        if (serviceComponentName != null)
        {            
            for (Iterator it = services.iterator(); it.hasNext();)
            {
                RegisteredService next = (RegisteredService)it.next();
                
                if (next.className.contentEquals(serviceComponentName.getClassName()) &&
                    next.packageName.contentEquals(serviceComponentName.getPackageName()))
                {
                    ret = next;
                    break;
                }
            }
        }
        
        return ret;
    }

    private void ensureWidgetList()
    {
        if (widgetIntents == null)
            widgetIntents = new ArrayList();       
    }

    /**
     * Matches are collected first and removed afterwards because removing from an ArrayList while
     * its iterator walks it throws ConcurrentModificationException; the new intent is then
     * appended, so each widget ID keeps one entry.
     */
    private void replaceWidgetIntent(Intent widgetIntent)
    {
        ensureWidgetList();
       
        // widgets are uniquely identified by widget guid
        ArrayList toRemove = new ArrayList();
        
        for (Iterator it = widgetIntents.iterator(); it.hasNext();)
        {
            Intent existingWidget = (Intent)it.next();
            
            // Both intents must carry EXTRA_WIDGET_ID, since a missing extra yields null and
            // contentEquals cannot compare against it.
            if (existingWidget.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_ID").contentEquals(
               widgetIntent.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_ID")))
            {
                toRemove.add(existingWidget);
            }
        }
        
        for (Iterator it = toRemove.iterator(); it.hasNext();)
        {
            widgetIntents.remove((Intent)it.next());
        }
        
        toRemove.clear();
        
        widgetIntents.add(widgetIntent);
    }
    
    /**
     * Called right after a service registers; each queued intent addressed to the same package and
     * class is signed, sent and dropped from the queue.
     */
    private void resendPendingIntents(RegisteredService service)
    {
        ensurePendingList();
        
        ArrayList toRemove = new ArrayList();
        
        for (Iterator it = pendingIntents.iterator(); it.hasNext();)
        {
            Intent pendingIntent = (Intent)it.next();
            ComponentName pc = pendingIntent.getComponent();
            
            // signIntent gets addpending false so a failed match cannot call requestContract and
            // add to pendingIntents during this iteration, and replaceWidget true so the sent
            // intent is remembered under its widget ID.
            if ((pc != null) &&
                pc.getClassName().contentEquals(service.className) &&
                pc.getPackageName().contentEquals(service.packageName))
            {
                // we matched the pending intent with the newly registered service
                signIntent(pendingIntent, false, true); // see if its really available for resend
                
                toRemove.add(pendingIntent); // assume the pending intent was resent
            }
        }
        
        // Removal waits until the scan ends for the same iterator reason as in
        // replaceWidgetIntent.
        for (Iterator it = toRemove.iterator(); it.hasNext();)
        {
            pendingIntents.remove((Intent)it.next());
        }

        toRemove.clear();
    }

    private RegisteredService findServiceFor(Intent intent)
    {
        ensureServiceList();
        return findService(intent.getComponent());
    }

    private void ensurePendingList()
    {
        if (pendingIntents == null)
            pendingIntents = new ArrayList();
    }

    private void ensureServiceList()
    {
        if (services == null)
            services = new ArrayList();
    }

    /**
     * Only intents with an explicit component are queued, since the contract request is sent to
     * that same component; an action-only intent is dropped with no request. The request names
     * this app's package as sender, and the queued intent is sent by resendPendingIntents when
     * that component registers.
     */
    private void requestContract(Intent intent)
    {
        if (intent.getComponent() != null)
        {
            // widget service, request contract
            ensurePendingList();
            pendingIntents.add(intent); // add to pending list to be resent later on
            
            GuopiWidgetServiceIntent requestIntent = new GuopiWidgetServiceIntent();
            
            requestIntent.setComponent(intent.getComponent());
            requestIntent.setAction("com.obsadex.guopi.registerservice.ACTION_REQUEST_CONTRACT");
            requestIntent.putExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_SENTFROM", context.getApplicationInfo().packageName);
            
            Log.d("GuopiDebug.RegisteredRemoteServices", "Initiating Contract:");
            context.startService(requestIntent);
        }
    }
    
    /**
     * Collects every remembered widget intent whose EXTRA_WIDGET_REQUEST_ID equals guid and signs
     * each, which starts it again when its service is registered. replaceWidget is false there
     * because replacing would change widgetIntents while this loop walks it. With consume true the
     * matches are also removed; an unmatched guid returns an empty list.
     */
    public ArrayList takeWidgetIntents(String guid, boolean consume)
    {
        ensureWidgetList();
        
        ArrayList ret = new ArrayList();
        
        for (Iterator it = widgetIntents.iterator(); it.hasNext();)
        {
            Intent next = (Intent)it.next();
            
            // widget request guid is uniquely identifiable
            if (guid.contentEquals(next.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID")))
            {
                ret.add(next);
                
                // sign all intents to be returned since all of them are returned
                // if they don't belong to an already registered widget, the sign will fail
                // but in case they do, we take this opportunity to sign it as well
                signIntent(next, false, false); 
            }
        }
        
        // if the returned intents are consumed, now is the right time to remove them from the widget list
        if (consume)
        {
            for (Iterator it = ret.iterator(); it.hasNext();)
            {
                widgetIntents.remove((Intent)it.next());
            }
        }
        
        return ret;
    }

    /**
     * Parameters come class first, package second, while ComponentName takes package first.
     * findService has already created the service list, so the add below always has a list to add
     * to.
     */
    public void registerService(String className,
                                String packageName,
                                String requestToken,
                                String responseToken,
                                String[] resendIntents)
    {
        RegisteredService srv = findService(new ComponentName(packageName, className));
               
        if (srv == null)
        {
            srv = new RegisteredService(this, packageName, className, requestToken, responseToken);
            services.add(srv);
        }
        else
        {
            // reinitializing means it is ok to replace old request/response token
            srv.requestToken = requestToken;
            srv.responseToken = responseToken;
        }
        
        // Runs after the tokens are stored, so queued intents are signed with the current pair.
        resendPendingIntents(srv);
        
        // Each entry is a widget request ID; takeWidgetIntents signs and resends its matches
        // without removing them, and all are removed together here, e.g. two IDs matching one and
        // two intents remove three.
        if (resendIntents != null)
        {
            ArrayList toKill = new ArrayList();

            for (int i = 0; i < resendIntents.length; i++)
            {
                ArrayList wlist = takeWidgetIntents(resendIntents[i], false);
                
                toKill.addAll(wlist);
            }
            
            for (Iterator it = toKill.iterator(); it.hasNext();)
            {
                widgetIntents.remove((Intent)it.next());
            }
            
            toKill.clear();
        }        
    }

    // true - intent is signed
    // false - unavailable registered service
    public boolean signIntent(final Intent intent, boolean addpending, boolean replaceWidget)
    {
        // Returns true only when a registered service matches the intent's component; the intent
        // then gets this app's package as sender and that service's current tokens, is optionally
        // remembered for its widget ID, and is started. With no match nothing is sent, and only
        // addpending true queues it and requests a contract.
        boolean ret = false;
        
        if (findServiceFor(intent) != null)
        {
            Log.d("GuopiDebug.RegisteredRemoteServices", "Sign Intent 4:" + context.getApplicationInfo().packageName);
            
            intent.putExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_SENTFROM", context.getApplicationInfo().packageName);
            intent.putExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN", findServiceFor(intent).requestToken);
            intent.putExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN", findServiceFor(intent).responseToken);
            
            // The same Intent object is stored, so when takeWidgetIntents later re-signs it, the
            // stored entry's extras are updated too.
            if (replaceWidget)
                replaceWidgetIntent(intent);
            
            Log.d("GuopiDebug.RegisteredRemoteServices", "Sign Intent 5:" + 
                                                         context.getApplicationInfo().packageName);
            
            context.startService(intent);
            ret = true;
        }
        else
        {
            Log.d("GuopiDebug.RegisteredRemoteServices", "Sign Intent 6:");
            if (addpending)
            {
                requestContract(intent);
            }
        }
        
        return ret;
    }
}
