/*
 * Exercises the backup screen end to end. Export writes the preferences and the network table as
 * JSON files under mobileCounter on external storage, and import, offered only after a pro
 * purchase, reads them back. Each test resets the static DataContext and Database singletons, runs
 * AsyncTasks inline, and seeds one network row plus three preferences of string, int and long
 * type. Clicks go through the list and are followed by an idle main looper, so toasts and
 * finishing are visible to the asserts.
 */
package com.elreNia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.elreNia.MobileCounter;
import com.elreNia.R;
import com.elreNia.base.DataContext;
import com.elreNia.base.TrafficUnit;
import com.elreNia.database.Database;
import com.elreNia.database.NetworkSQLHandler;
import com.elreNia.license.License;
import com.elreNia.util.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Preference pref = new Preference(context);
    /**
     * Both backup files, backup and backup_settings, are read from and written to this folder.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "mobileCounter");

    @Before
    public void setUp() {
        // Clearing these statics makes each test work against newly built singletons rather than
        // ones left by an earlier test.
        ReflectionHelpers.setStaticField(DataContext.class, "masterDataContext", null);
        ReflectionHelpers.setStaticField(Database.class, "instance", null);
        ReflectionHelpers.setStaticField(Database.class, "myDatabaseHelper", null);
        // AsyncTasks run on the calling thread, so their background part has finished when
        // performItemClick returns; the looper idle in click then runs what they post.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new NetworkSQLHandler(context).saveNetwork(new TrafficUnit("2024-05-01", "1714521600000", "1048576", "0", "3"));
        pref.writeString("MN", "Orange");
        pref.writeInt("KIST", 7);
        pref.writeLong("MED", 1234L);
    }

    @After
    public void tearDown() {
        // setOwned is called on the class, so the purchase is undone here to keep it from carrying
        // into the next test.
        BillingProcessor.setOwned("pro", false);
    }

    private ListView open() {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // Constructing MobileCounter with the activity fills MobileCounter.mobileCounter, which
        // the restored-screen test clears to cover the case without it.
        new MobileCounter(activity);
        return (ListView) activity.findViewById(R.id.backuplist);
    }

    private void click(ListView list, int position) {
        // A null view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void becomePro() {
        BillingProcessor.setOwned("pro", true);
        new License().licenseCheck(context);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rows() {
        Cursor cursor = new NetworkSQLHandler(context).getNetworkEntry(null);
        String rows = "";
        while (cursor.moveToNext()) {
            // Columns 1 to 5 come out as key, value, timestamp, type and count, an order that
            // differs from the TrafficUnit constructor's key, timestamp, value order.
            rows += cursor.getString(1) + "|" + cursor.getString(2) + "|" + cursor.getString(3) + "|" + cursor.getString(4) + "|" + cursor.getString(5) + ";";
        }
        cursor.close();
        return rows;
    }

    @Test
    public void routeOpensUnpaidScreenWithExportOnly() {
        Intent route = new Intent(Intent.ACTION_PICK, Uri.parse("backup" + "://" + "backup"));
        assertEquals(BackupActivity.class.getName(),
                context.getPackageManager().resolveActivity(route, 0).activityInfo.name);

        ListView list = open();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Export", list.getAdapter().getItem(0));
    }

    @Test
    public void exportWritesSettingsAndRows() throws Exception {
        click(open(), 0);

        String settings = new String(Files.readAllBytes(new File(dir, "backup_settings").toPath()), "UTF-8");
        String data = new String(Files.readAllBytes(new File(dir, "backup").toPath()), "UTF-8");
        // A string preference keeps its text in value, with -1 for valueInt and valueLong; int and
        // long entries have no value field and hold -1 in the unused number.
        assertTrue(settings.contains("{\"key\":\"MN\",\"value\":\"Orange\",\"valueInt\":-1,\"valueLong\":-1}"));
        assertTrue(settings.contains("{\"key\":\"KIST\",\"valueInt\":7,\"valueLong\":-1}"));
        assertTrue(settings.contains("{\"key\":\"MED\",\"valueInt\":-1,\"valueLong\":1234}"));
        assertEquals("[{\"key\":\"2024-05-01\",\"updstmp\":\"1714521600000\",\"value\":\"1048576\",\"type\":\"0\",\"count\":\"3\"}]", data);
        assertEquals("Settings and data exported", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(context.getFilesDir(), "logs.txt").exists());
    }

    @Test
    public void exportFromABackupScreenRestoredWithoutTheMainScreenFinishes() {
        // With no MobileCounter instance, the export still writes the file and then finishes the
        // activity.
        ReflectionHelpers.setStaticField(MobileCounter.class, "mobileCounter", null);
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();

        click((ListView) activity.findViewById(R.id.backuplist), 0);

        assertTrue(new File(dir, "backup").exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void proImportRestoresSettingsAndRows() {
        // Exporting first, then changing every seeded preference and adding a second row, shows
        // that import replaces both: the 2024-05-02 row is gone and the old values return.
        click(open(), 0);
        pref.writeString("MN", "Play");
        pref.writeInt("KIST", 2);
        pref.writeLong("MED", 99L);
        new NetworkSQLHandler(context).saveNetwork(new TrafficUnit("2024-05-02", "1714608000000", "5", "1", "1"));
        becomePro();

        ListView list = open();
        assertEquals("Import", list.getAdapter().getItem(1));
        click(list, 1);

        assertEquals("Orange", pref.readString("MN"));
        assertEquals(7, pref.readInt("KIST"));
        assertEquals(1234L, pref.readLong("MED"));
        assertEquals("2024-05-01|1048576|1714521600000|0|3;", rows());
        assertEquals("Settings and data imported", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(context.getFilesDir(), "logs.txt").exists());
    }

    @Test
    public void importWithoutBackupFileKeepsRows() {
        // No backup has been exported in this test, so import runs against a missing file.
        assertFalse(new File(dir, "backup").exists());
        becomePro();

        click(open(), 1);

        assertEquals("2024-05-01|1048576|1714521600000|0|3;", rows());
    }

    @Test
    public void importOfEmptyOrCutBackupKeepsRowsAndSettings() throws Exception {
        becomePro();
        dir.mkdirs();
        File backup = new File(dir, "backup");
        assertTrue(backup.createNewFile());

        // An empty backup file is imported without touching the seeded row.
        click(open(), 1);
        assertEquals("2024-05-01|1048576|1714521600000|0|3;", rows());

        // Files cut off mid-object leave both the row and the MN preference as they were, yet the
        // toast still reports the import.
        Files.write(backup.toPath(), "[{\"key\":\"2024-05-02\",".getBytes("UTF-8"));
        Files.write(new File(dir, "backup_settings").toPath(), "[{\"key\":\"MN\",".getBytes("UTF-8"));
        click(open(), 1);
        assertEquals("2024-05-01|1048576|1714521600000|0|3;", rows());
        assertEquals("Orange", pref.readString("MN"));
        assertEquals("Settings and data imported", ShadowToast.getTextOfLatestToast());
    }
}
