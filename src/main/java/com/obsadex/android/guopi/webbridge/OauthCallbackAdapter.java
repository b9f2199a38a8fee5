/*
 * Listener adapter that forwards each completed OAuth result, with its success flag, to
 * UIInterface.sendOauthResponse, which passes the outcome on to the WebView.
 */
package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.list.OAuthOptions;
import com.obsadex.android.guopi.list.OAuthOptionsListener;

class OauthCallbackAdapter
  implements OAuthOptionsListener
{
  final UIInterface owner;

  OauthCallbackAdapter(UIInterface owner)
  {
    this.owner = owner;
  }

  @Override
  public void onCompleted(OAuthOptions options, boolean succeeded)
  {
    this.owner.sendOauthResponse(options, succeeded);
  }
}
