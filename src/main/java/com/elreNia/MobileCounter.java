/*
 * Keeps the activity given to the latest constructor call in a static field, shared by every
 * caller of getInstance.
 */
package com.elreNia;

import android.app.Activity;

public class MobileCounter {

  private static Activity mobileCounter;

  public MobileCounter(Activity activity) {
    mobileCounter = activity;
  }

  public static Activity getInstance() {
    return mobileCounter;
  }

}
