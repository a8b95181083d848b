/*
 * Reports whether the device runs Android API level 26 (O) or later.
 */
package com.elreNia.base;

import android.os.Build;

public class VersionCheck {

    public static boolean isOredoVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

}
