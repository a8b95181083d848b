/*
 * Wraps package-manager lookups for an application's info, label and icon. A failed lookup returns
 * null instead of throwing. It also picks an icon size from the scaled screen width.
 */
package com.elreNia.applications;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.elreNia.util.ResolutionUtilsOld;

public class ApplicationUtils {

  private ApplicationUtils(){
    // Throwing here stops any instance from being made, reflection included.
    throw new IllegalStateException("Please no instance here");
  }

  public static ApplicationInfo getAppInfo(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    ApplicationInfo applicationInfo;
    try {
      // GET_META_DATA also loads the package's meta-data into the returned info.
      applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      applicationInfo = null;
    }
    return applicationInfo;
  }

  public static String getAppName(Context context, ApplicationInfo applicationInfo) {
    String applicationName;
    try {
      PackageManager packageManager = context.getPackageManager();
      applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
    } catch (Exception e) {
      applicationName = null;
    }
    return applicationName;
  }

  public static Drawable getApIcon(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    Drawable appImage;
    try {
      appImage = packageManager.getApplicationIcon(packageName);
    } catch (Exception e) {
      appImage = null;
    }
    return appImage;
  }

  public static int getIconSize(Context context) {
    float scaledWidth = ResolutionUtilsOld.getScaledWidth(context);
    // Only a scaled width above 1 gives 48; a width of exactly 1 or below gives 24.
    if (scaledWidth > 1) {
      return 48;
    } else if (scaledWidth < 1) {
      return 24;
    } else {
      return 24;
    }
  }

}
