/*
 * Builds the list of per-app traffic entries shown for the day of a given date and hands it to an
 * ApplicationsBean. The private reader asks Device for data twice, with the codes "M" and "W",
 * into one SparseArray, which is then turned into a list of Application beans. Each entry's uid is
 * resolved to a package name and icon through the PackageManager and ApplicationUtils. Entries
 * that cannot be resolved are dropped. Survivors get a resized icon and a share of the total, and
 * the list is sorted before it is published. The "KCSD" preference decides whether sent bytes are
 * counted at all.
 */
package com.elreNia.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.elreNia.R;
import com.elreNia.applications.ApplicationUtils;
import com.elreNia.applications.BitmapCreator;
import com.elreNia.beans.Application;
import com.elreNia.util.DateUtils;
import com.elreNia.interfaces.ApplicationsBean;
import com.elreNia.util.Device;
import com.elreNia.util.ListUtils;
import com.elreNia.util.Logs;
import com.elreNia.util.PhotoUtil;
import com.elreNia.util.Preference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AppHandler extends BaseHandler {

    public static int SYSTEM_ID = -10;
    public static int SORT_ID = -1;

    public AppHandler(Context ctx) {
        networkHandler = new NetworkSQLHandler(ctx);
    }

    /**
     * Fills one SparseArray keyed as Device returns it, for the day that contains the given date.
     */
    private SparseArray prepareApplicationsDataForPeriodFromAndroidSystem(Date date, Context ctx) {

        // Both reads are anchored at midnight of the date, so any time within that day gives the
        // same result.
        long timeInMiliseconds = DateUtils.createMidnightDateInMilisec(date);
        SparseArray networkDataSparseArray = new SparseArray();

        // The array returned by the first call is the one passed to the second, so the second read
        // works on what the first produced.
        networkDataSparseArray = Device.getInstance(ctx).readApplicationData(networkDataSparseArray, "M", timeInMiliseconds);
        networkDataSparseArray = Device.getInstance(ctx).readApplicationData(networkDataSparseArray, "W", timeInMiliseconds);

        return networkDataSparseArray;
    }

    public void createApplicationsWithTrafficForPeriod(ApplicationsBean applications, Date date, Context ctx) {

        String applicationName;
        Drawable applicationIcon;

        // The total is taken from this unfiltered list, before any entry is removed below.
        List<Application> applicationList = ListUtils.asList(prepareApplicationsDataForPeriodFromAndroidSystem(date, ctx));
        float totalDataUsagedForApplications = calculateTotalDataForApplications(applicationList, ctx);

        // Runs over a copy, so that skipped entries can be taken out of the published list.
        for (Application application : new ArrayList<>(applicationList)) {
            try {
                int actualApplicationUid = application.getUid();

                String[] packagesNames = getPackageNamesForApplicationUid(actualApplicationUid, ctx);

                // A uid with no package is dropped unless it is SYSTEM_ID. For SYSTEM_ID the null
                // array makes the info and icon lookups below return null.
                if (packagesNames == null && actualApplicationUid != SYSTEM_ID) {
                    applicationList.remove(application);
                    continue;
                }

                // The SYSTEM_ID bucket has no package, so it is named "System" here and gets the
                // launcher icon below.
                ApplicationInfo appInfo = getApplicationInfoForPackageName(packagesNames, ctx);
                applicationName = actualApplicationUid == SYSTEM_ID ? "System" : getApplicationNameForApplicationInfo(appInfo, ctx);
                // Caps names at 28 characters; a 30-character name becomes its first 28 characters
                // plus "..", so 30 in all.
                applicationName = changeLengthForApplicationName(applicationName, 28);

                applicationIcon = getApplicationIconForPackageName(packagesNames, ctx);

                if (actualApplicationUid == SYSTEM_ID) {
                    applicationIcon = ctx.getResources().getDrawable(R.drawable.ic_launcher);
                }

                // Entries whose name contains "Mobile Counter" are dropped, as are those with no
                // name or icon.
                if (applicationName.equals("") || applicationIcon == null || applicationName.contains("Mobile Counter")) {
                    applicationList.remove(application);
                    continue;
                }

                // The icon is drawn to a bitmap and scaled to a square of the launcher icon size
                // from ApplicationUtils.
                int size = ApplicationUtils.getIconSize(ctx);
                Bitmap bitmap = BitmapCreator.get(applicationIcon).createBitmap();
                application.setName(applicationName);
                application.setIcon(PhotoUtil.resizeImage(bitmap, size, size));

                // The total was summed without the sent bytes that are zeroed here.
                if (isNotAllowedToCountSentData(ctx)) {
                    application.getApplicationData().setMobileSentTransfer(0L);
                    application.getApplicationData().setWirelessSentTransfer(0L);
                }

                // Runs only for entries that reached this point; skipped entries are dropped.
                application = setPercentForApplication(application, totalDataUsagedForApplications);

            } catch (Exception e) {
                // Any failure for one entry removes only that entry and logs it to a file; the
                // loop then moves on to the next one.
                applicationList.remove(application);
                Logs.getLogs(ctx).saveExceptionToFile(e);
                e.printStackTrace();
            }
        }

        //sort
        Collections.sort(applicationList);
        // SORT_ID is public and static, so this reset to -1 is seen by every user of the class
        // after each rebuild.
        SORT_ID = -1;
        applications.setApplications(applicationList);
    }

    /**
     * Sum of getTotal() over every entry, including those later skipped, so shown percentages may
     * add up to less than 100. Sent bytes are left out when sent data is not counted.
     */
    private float calculateTotalDataForApplications(List<Application> applicationList, Context ctx) {
        float totalDataUsagedForApplications = 0;
        boolean receivedOnly = isNotAllowedToCountSentData(ctx);

        for (Application app : applicationList) {
            totalDataUsagedForApplications += receivedOnly ? app.getApplicationData().getMobileReceivedTransfer() + app.getApplicationData().getWirelessReceivedTransfer()
                    : app.getApplicationData().getTotal();
        }
        return totalDataUsagedForApplications;
    }

    /**
     * Example: an entry with a total of 50 against a sum of 200 gives 25.0, stored as 25. The int
     * cast truncates, so 33.9 becomes 33. A zero sum makes float division yield NaN or infinity
     * instead of throwing; the cast turns these into 0 or Integer.MAX_VALUE.
     */
    private Application setPercentForApplication(Application application, float calculatedSumApplicationData) {
        float percent = ((application.getApplicationData().getTotal() / calculatedSumApplicationData) * 100);
        application.getApplicationData().setProgressPercent((int) percent);
        return application;
    }

    private String[] getPackageNamesForApplicationUid(int actualApplicationUid, Context ctx) {
        return ctx.getPackageManager().getPackagesForUid(actualApplicationUid);
    }

    private ApplicationInfo getApplicationInfoForPackageName(String[] packagesNames, Context ctx) {
        // When several packages share one uid, only the first name in the array is used.
        if (packagesNames != null) return ApplicationUtils.getAppInfo(ctx.getApplicationContext(), packagesNames[0]);
        else return null;
    }

    /**
     * Returns null for a null array, which the caller treats as a reason to drop the entry, except
     * for SYSTEM_ID.
     */
    public Drawable getApplicationIconForPackageName(String[] packagesNames, Context ctx) {
        if (packagesNames != null) return ApplicationUtils.getApIcon(ctx.getApplicationContext(), packagesNames[0]);
        else return null;
    }

    public String getApplicationNameForApplicationInfo(ApplicationInfo appInfo, Context ctx) {
        String applicationName = ApplicationUtils.getAppName(ctx.getApplicationContext(), appInfo);

        if (appInfo.uid == SYSTEM_ID) {
            applicationName = "System";
        }

        // A missing name becomes "", which makes the caller drop the entry.
        if (applicationName == null) {
            applicationName = "";
        }
        return applicationName;
    }

    private String changeLengthForApplicationName(String applicationName, int MAX_LENTH_APPLICATION_NAME) {
        if (applicationName.length() > MAX_LENTH_APPLICATION_NAME) {
            applicationName = applicationName.substring(0, MAX_LENTH_APPLICATION_NAME) + "..";
        }
        return applicationName;
    }


    private boolean isNotAllowedToCountSentData(Context ctx) {
        String parameterNotCountSends = getCalculationSentDataParameterFromPreferences(ctx);
        // Any stored value containing "Y" counts as true, not only the exact string "Y".
        if (parameterNotCountSends.contains("Y")) return true;
        else return false;
    }

    private String getCalculationSentDataParameterFromPreferences(Context ctx) {
        return new Preference(ctx).readString("KCSD");
    }

}
