/*
 * Deferred task for JSON-described OAuth requests: it records the request as current, attaches the
 * owner's result listener first, and then dispatches it through the owner's prompt adapter.
 */
package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.list.OAuthOptions;

class PromptOauthRunnable
  implements Runnable
{
  final UIInterface owner;
  private final OAuthOptions oauthRequest;

  PromptOauthRunnable(UIInterface owner, OAuthOptions oauthRequest)
  {
    this.owner = owner;
    this.oauthRequest = oauthRequest;
  }

  @Override
  public void run()
  {
    this.owner.oauthRequest = this.oauthRequest;
    this.owner.oauthRequest.setListener(this.owner.oauthResultListener);
    this.owner.dispatchOauth(this.oauthRequest);
  }
}
