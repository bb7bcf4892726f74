/*
 * Static holder for an application Context; isBoBoApp compares its package name to one fixed name,
 * so mContext must be set first or the call throws NullPointerException.
 */
package com.lanvevio.base;

import android.content.Context;

public class AppContext {
  private static final String BO_APP_PACKAGE_NAME = "com.lanvevio.splayer";
  private static final String BO_LIVE_APP_PACKAGE_NAME="com.lanvevio.live";

  public static Context mContext;
  public static final boolean isBoBoApp() {
    if (BO_APP_PACKAGE_NAME.equals(mContext.getPackageName())) {
      return true;
    }
    return false;
  }
  
}
