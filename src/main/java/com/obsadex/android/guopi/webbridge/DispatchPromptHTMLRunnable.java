/*
 * Deferred task that hands a prepared array of link destinations to its owning UIInterface through
 * dispatchPromptDestinations when the handler finally runs it.
 */
package com.obsadex.android.guopi.webbridge;

import com.obsadex.android.guopi.model.LinkItem;

class DispatchPromptHTMLRunnable
  implements Runnable
{
  final UIInterface owner;
  private final LinkItem[] destinations;

  DispatchPromptHTMLRunnable(UIInterface owner, LinkItem[] destinations)
  {
    this.owner = owner;
    this.destinations = destinations;
  }

  @Override
  public void run()
  {
    this.owner.dispatchPromptDestinations(this.destinations);
  }
}
