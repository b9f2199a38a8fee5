package com.obsadex.android.guopi.webbridge;

/**
 * Delivers the resolved prompt URL and its two size values to the owner on the handler thread.
 */
class DispatchPromptRunnable
  implements Runnable
{
  final UIInterface owner;
  private final String url;
  private final int x;
  private final int y;

  DispatchPromptRunnable(UIInterface paramUIInterface, String paramString, int paramInt1, int paramInt2)
  {
    this.owner = paramUIInterface;
    this.url = paramString;
    this.x = paramInt1;
    this.y = paramInt2;
  }

  @Override
  public void run()
  {
    this.owner.dispatchPrompt(this.url, this.x, this.y);
  }
}
