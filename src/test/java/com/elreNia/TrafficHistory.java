package com.elreNia;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.INetworkStatsService;
import android.os.Process;

import com.elreNia.RootControler;
import com.elreNia.base.DataContext;
import com.elreNia.database.Database;
import com.elreNia.gui.FragmentFactory;
import com.elreNia.service.BaseService;
import com.elreNia.util.Device;
import com.elreNia.util.DeviceBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's traffic history for tests: Robolectric has no netstats service, so these shadows
 * of NetworkStatsManager and NetworkStats serve buckets that the test adds.
 * <p>
 * Use: {@code @Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})},
 * call {@link #register()} in {@code @Before}, then {@link #add} buckets. A query takes the
 * buckets of its network type (ConnectivityManager.TYPE_MOBILE or TYPE_WIFI) whose [start, end)
 * overlaps the asked range, each whole: querySummaryForDevice sums them, querySummary lists them
 * one by one with their uid and roaming state.
 */
public class TrafficHistory {

    /**
     * The list is static, so buckets outlive a test unless register() or reset() clears them.
     * query() and fill() read the indices in the order noted here.
     */
    private static final List<long[]> buckets = new ArrayList<>(); // type, uid, start, end, rx, tx, roaming

    /**
     * Publishes the netstats service, grants usage access and READ_PHONE_STATE (the mobile
     * subscriber id needs it), forgets all buckets and the app's singletons (Device, the
     * interfaces DeviceBase found, DataContext, Database, BaseService, RootControler and
     * FragmentFactory), which keep the first context or state they were given.
     */
    public static void register() {
        // Clears first, so a bucket left by an earlier test never answers this test's queries.
        reset();
        // Registered so the system service lookup finds a binder. The shadowed queries never call
        // it, and the null proxy answers null or zero to anything else.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                ReflectionHelpers.createNullProxy(INetworkStatsService.class));
        Context context = RuntimeEnvironment.getApplication();
        // Usage access is an app op, not a permission, so it is allowed for this uid and package.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Cleared so each singleton is built again from this test's application and grants.
        ReflectionHelpers.setStaticField(Device.class, "device", null);
        ReflectionHelpers.setStaticField(DeviceBase.class, "mobile", null);
        ReflectionHelpers.setStaticField(DeviceBase.class, "wifi", null);
        ReflectionHelpers.setStaticField(DataContext.class, "masterDataContext", null);
        ReflectionHelpers.setStaticField(Database.class, "instance", null);
        ReflectionHelpers.setStaticField(Database.class, "myDatabaseHelper", null);
        ReflectionHelpers.setStaticField(BaseService.class, "baseService", null);
        ReflectionHelpers.setStaticField(RootControler.class, "rootControler", null);
        ReflectionHelpers.setStaticField(FragmentFactory.class, "instance", null);
    }

    /**
     * Installs an app with a label, an icon and the given uid, whose traffic the per-uid buckets
     * then carry.
     */
    public static void installApp(String packageName, int uid) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        // The package name doubles as the label shown for the app.
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Maps the uid back to the package, so a per-uid bucket can be named.
        shadowOf(context.getPackageManager()).setPackagesForUid(uid, packageName);
        shadowOf(context.getPackageManager()).setApplicationIcon(packageName, new BitmapDrawable(context.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
    }

    public static void reset() {
        buckets.clear();
    }

    /**
     * Traffic of the whole device (uid UID_ALL), not roaming.
     */
    public static void add(int networkType, long start, long end, long rxBytes, long txBytes) {
        add(networkType, NetworkStats.Bucket.UID_ALL, start, end, rxBytes, txBytes, false);
    }

    public static void add(int networkType, int uid, long start, long end, long rxBytes, long txBytes, boolean roaming) {
        // Stored as the platform's roaming constants, so fill() can copy the value straight into
        // mRoaming.
        buckets.add(new long[]{networkType, uid, start, end, rxBytes, txBytes,
                roaming ? NetworkStats.Bucket.ROAMING_YES : NetworkStats.Bucket.ROAMING_NO});
    }

    private static List<long[]> query(int networkType, long start, long end) {
        List<long[]> found = new ArrayList<>();
        for (long[] b : buckets) {
            // A half-open overlap test. A bucket [0, 3600000) misses a query starting at 3600000.
            // A bucket that overlaps only in part still counts in full.
            if (b[0] == networkType && b[2] < end && b[3] > start) found.add(b);
        }
        return found;
    }

    private static void fill(NetworkStats.Bucket bucket, long[] b) {
        // Platform field names of NetworkStats.Bucket. uid and roaming are narrowed back to int.
        ReflectionHelpers.setField(bucket, "mUid", (int) b[1]);
        ReflectionHelpers.setField(bucket, "mBeginTimeStamp", b[2]);
        ReflectionHelpers.setField(bucket, "mEndTimeStamp", b[3]);
        ReflectionHelpers.setField(bucket, "mRxBytes", b[4]);
        ReflectionHelpers.setField(bucket, "mTxBytes", b[5]);
        ReflectionHelpers.setField(bucket, "mRoaming", (int) b[6]);
    }

    @Implements(NetworkStatsManager.class)
    public static class ShadowManager {

        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId, long start, long end) {
            // With no matching bucket the summary still comes back, with zero bytes.
            long rx = 0, tx = 0;
            for (long[] b : query(networkType, start, end)) {
                rx += b[4];
                tx += b[5];
            }
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            // The summary carries the asked range, not the buckets' own times, and ROAMING_ALL.
            fill(bucket, new long[]{networkType, NetworkStats.Bucket.UID_ALL, start, end, rx, tx, NetworkStats.Bucket.ROAMING_ALL});
            return bucket;
        }

        @Implementation
        protected NetworkStats querySummary(int networkType, String subscriberId, long start, long end) {
            // The instance is made without running a constructor, so its rows are set through its
            // shadow.
            NetworkStats stats = Shadow.newInstanceOf(NetworkStats.class);
            ((ShadowStats) Shadow.extract(stats)).rows = query(networkType, start, end);
            return stats;
        }
    }

    @Implements(NetworkStats.class)
    public static class ShadowStats {
        private List<long[]> rows = new ArrayList<>();
        /**
         * Each NetworkStats gets its own cursor starting at the first row.
         */
        private int next;

        @Implementation
        protected boolean hasNextBucket() {
            return next < rows.size();
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket bucket) {
            // Past the end, the bucket passed in is left untouched.
            if (next >= rows.size()) return false;
            fill(bucket, rows.get(next++));
            return true;
        }

        @Implementation
        protected void close() {
        }
    }
}
