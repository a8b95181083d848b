/*
 * Builds the per-application traffic list for a period and fills in the display fields of each
 * entry. Mobile and wireless readings since midnight of the start date are merged into one array
 * and turned into a list. The list is totalled once, and then each entry gets its name, icon and
 * share of that total. The entries are then sorted and handed to the bean. The preference read by
 * isNotAllowedToCountSentData decides both the total and the per-entry sent values, so the two
 * always agree.
 */
package com.elreNia.applications;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.elreNia.R;
import com.elreNia.beans.Application;
import com.elreNia.database.INetworkHandler;
import com.elreNia.database.NetworkSQLHandler;
import com.elreNia.interfaces.ApplicationsBean;
import com.elreNia.util.DateUtils;
import com.elreNia.util.Device;
import com.elreNia.util.ListUtils;
import com.elreNia.util.Logs;
import com.elreNia.util.PhotoUtil;
import com.elreNia.util.Preference;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AppHandler {

  /**
   * Set back to -1 after every sort in createApplicationsWithTrafficForPeriod.
   */
  public static int SORT_ID = -1;
  /**
   * Uid of the bucket that holds system traffic; it has no package behind it.
   */
  public static int SYSTEM_ID = -10;

  protected INetworkHandler networkHandler;

  public AppHandler(Context context) {
    networkHandler = new NetworkSQLHandler(context);
  }

  public void createApplicationsWithTrafficForPeriod(ApplicationsBean applicationsBean, Date from, Context context) {
    List<Application> applications = ListUtils.asList(prepareApplicationsDataForPeriodFromAndroidSystem(from, context));
    float dataAmountPerApplicationsTotal = calculateTotalDataForApplications(applications, context);

    // A failure on one entry is logged and skipped, so the rest of the list is still processed.
    for (Application application : applications)
      try {
        int uid = application.getUid();
        String[] packages = getPackageNamesForApplicationUid(uid, context);
        // Entries whose uid resolves to no package, and which are not the system bucket, keep
        // whatever fields they came with.
        if (packages != null || uid == SYSTEM_ID) {
          // The system bucket has no package, so it takes its name here and its icon below.
          String name = uid == SYSTEM_ID ? "System" : getApplicationNameForApplicationInfo(getApplicationInfoForPackageName(packages, context),context);
          name = changeLengthForApplicationName(name, 28);
          Drawable icon = getApplicationIconForPackageName(packages, context);
          if (uid == SYSTEM_ID) {
            icon = context.getResources().getDrawable(R.drawable.ic_launcher);
          }

          // Only entries with a non-empty name and an icon are named and given a percent, and
          // names containing "Mobile Counter" are left out. Entries left out stay in the list and
          // are still sorted and returned.
          if (!name.equals("") && icon != null && !name.contains("Mobile Counter")) {
            int iconSize = ApplicationUtils.getIconSize(context);
            /**
             * Prepare a bitmap for given icon
             */
            Bitmap bitmap = BitmapCreator.get(icon).createBitmap();
            /**
             * at the end we will hold there
             * a right size of bitmap with a right name of an application
             */
            application.setName(name);
            application.setIcon(PhotoUtil.resizeImage(bitmap, iconSize, iconSize));
            // Sent traffic is cleared before the percent is taken, so the percent uses the same
            // received-only figure as the total.
            if (isNotAllowedToCountSentData(context)) {
              application.getApplicationData().setMobileSentTransfer(0L);
              application.getApplicationData().setWirelessSentTransfer(0L);
            }
            setPercentForApplication(application, dataAmountPerApplicationsTotal);
          }
        }
      } catch (Exception ex) {
        Logs.getLogs(context).saveExceptionToFile(ex);
        ex.printStackTrace();
      }
    // Sorting uses the natural order of Application, and happens after the names, icons and
    // percents are set.
    Collections.sort(applications);
    SORT_ID = -1;
    applicationsBean.setApplications(applications);
  }

  private String changeLengthForApplicationName(String name, int length) {
    // For example, a 30-character name with length 28 becomes its first 28 characters plus "..",
    // 30 characters in all.
    return name.length() > length ? name.substring(0, length) + ".." : name;
  }

  private float calculateTotalDataForApplications(List<Application> applications, Context context) {
    float total = 0;
    // Sent traffic that is not counted is zeroed in the entries, so it stays out of the total too.
    boolean receivedOnly = isNotAllowedToCountSentData(context);
    for (Application app : applications) {
      total += receivedOnly ? app.getApplicationData().getMobileReceivedTransfer() + app.getApplicationData().getWirelessReceivedTransfer()
          : app.getApplicationData().getTotal();
    }
    return total;
  }

  private SparseArray prepareApplicationsDataForPeriodFromAndroidSystem(Date from, Context context) {
    // Reading starts at midnight of the given day, whatever time from holds.
    long millis = DateUtils.createMidnightDateInMilisec(from);
    SparseArray data = new SparseArray();
    // "M" reads mobile traffic, "W" wireless traffic
    data = Device.getInstance(context).readApplicationData(data, "M", millis);
    // Each read gets the array returned by the one before, so wireless figures go into the same
    // array as the mobile ones.
    data = Device.getInstance(context).readApplicationData(data, "W", millis);
    return data;
  }

  private String[] getPackageNamesForApplicationUid(int uid, Context context) {
    return context.getPackageManager().getPackagesForUid(uid);
  }

  private ApplicationInfo getApplicationInfoForPackageName(String[] packageNames, Context context) {
    // Only the first package of a shared uid is looked up.
    if (packageNames != null) {
      return ApplicationUtils.getAppInfo(context.getApplicationContext(), packageNames[0]);
    }
    return null;
  }

  public String getApplicationNameForApplicationInfo(ApplicationInfo info,Context context) {
    String name = ApplicationUtils.getAppName(context.getApplicationContext(), info);
    // The system uid is named "System" whatever label the package manager gives.
    if (info.uid == SYSTEM_ID) {
      name = "System";
    }
    // A name that could not be resolved becomes the empty string, which the filter in
    // createApplicationsWithTrafficForPeriod then rejects.
    if (name == null) {
      return "";
    } else {
      return name;
    }
  }

  public Drawable getApplicationIconForPackageName(String[] packageNames, Context context) {
    if (packageNames != null) {
      return ApplicationUtils.getApIcon(context.getApplicationContext(), packageNames[0]);
    }
    return null;
  }

  private Application setPercentForApplication(Application application, float totalDataForAllApplications) {
    // Share of the total as a whole percent, truncated. For example, 250 out of 1000 gives 25.
    application.getApplicationData().setProgressPercent((int) ((float) (application.getApplicationData().getTotal()) / totalDataForAllApplications * 100));
    return application;
  }

  private boolean isNotAllowedToCountSentData(Context context) {
    // Any value containing "Y" switches counting to received traffic only.
    return getCalculationSentDataParameterFromPreferences(context).contains("Y");
  }

  private String getCalculationSentDataParameterFromPreferences(Context context) {
    return new Preference(context).readString("KCSD");
  }
}
