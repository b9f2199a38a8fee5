/*
 * Records one service's registration handshake: the request token it sent, the response token
 * generated for it, and, once confirm() runs, a fixed copy of both that later widget responses are
 * checked against.
 */
package com.obsadex.android.guopi.intent;

public class PendingService
{
    final RemoteServiceRegistrar registrar;
    
    public boolean confirmed;
    public String packageName = "";
    public String serviceName = "";
    public String requestToken = "";
    public String responseToken = "";
    public String confirmedRequestToken = "";
    public String confirmedResponseToken = "";
    
    public PendingService(RemoteServiceRegistrar registrar,
                          String packageName,
                          String serviceName,
                          String requestToken)
    {
        this.registrar = registrar;
        this.confirmed = false;
        this.packageName = packageName;
        this.serviceName = serviceName;
        this.requestToken = requestToken;
    }

    /**
     * Copying keeps the confirmed pair stable while a re-registration overwrites requestToken and
     * responseToken.
     */
    public void confirm()
    {
        this.confirmedRequestToken = this.requestToken;
        this.confirmedResponseToken = this.responseToken;
        this.confirmed = true;
    }
}
