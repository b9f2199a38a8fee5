/*
 * Delayed task posted on ImageButton2's touch-up that returns an enabled button to NORMAL; a
 * disabled button keeps DISABLED.
 */
package com.obsadex.android.guopi.core;

class ResetStateTask implements Runnable {
  final ImageButton2 owner;
  
  ResetStateTask(ImageButton2 button) {
    this.owner = button;
  }
  
  public void run() {
    if (this.owner.enabled)
      this.owner.updateState(ButtonState.NORMAL);
  }
}
