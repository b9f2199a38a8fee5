/*
 * Deferred task that keeps a URL and two sizes from the time it was posted and passes them
 * unchanged to UIInterface.dispatchPrompt when it runs.
 */
package com.obsadex.android.guopi.webbridge;

class DispatchPromptRunnable
  implements Runnable
{
  final UIInterface owner;
  private final String url;
  private final int x;
  private final int y;

  DispatchPromptRunnable(UIInterface owner, String url, int x, int y)
  {
    this.owner = owner;
    this.url = url;
    this.x = x;
    this.y = y;
  }

  @Override
  public void run()
  {
    this.owner.dispatchPrompt(this.url, this.x, this.y);
  }
}
