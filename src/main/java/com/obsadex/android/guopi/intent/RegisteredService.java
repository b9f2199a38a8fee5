/*
 * Holds a service that finished registration: its package and class name identify it, and its two
 * tokens are stamped onto each intent signed for it; re-registration overwrites the tokens in
 * place.
 */
package com.obsadex.android.guopi.intent;

public class RegisteredService
{
    final RegisteredServiceManager owner;
    
    public String packageName = "";
    public String className = "";
    public String requestToken = "";
    public String responseToken = "";
    
    public RegisteredService(RegisteredServiceManager manager,
                             String packageName,
                             String className,
                             String requestToken,
                             String responseToken)
    {
        this.owner = manager;
        this.packageName = packageName;
        this.className = className;
        this.requestToken = requestToken;
        this.responseToken = responseToken;
    }
}
