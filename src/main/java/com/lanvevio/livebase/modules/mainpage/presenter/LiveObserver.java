/*
 * Callback handed a LiveBundle; instances are kept in the LiveObservers registry.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

public interface LiveObserver {
   public void update( LiveBundle returns);
}
