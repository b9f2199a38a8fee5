package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.list.OAuthOptions;
import com.obsadex.android.guopi.list.OAuthOptionsListener;

/**
 * Routes an OAuth completion back to the owning UIInterface, which stores the result and notifies
 * the page.
 */
class OauthCallbackAdapter
  implements OAuthOptionsListener
{
  final UIInterface owner;

  OauthCallbackAdapter(UIInterface paramUIInterface)
  {
    this.owner = paramUIInterface;
  }

  @Override
  public void onCompleted(OAuthOptions paramOAuthOptions, boolean paramBoolean)
  {
    this.owner.sendOauthResponse(paramOAuthOptions, paramBoolean);
  }
}
