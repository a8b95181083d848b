/*
 * Backs up the network traffic rows of NetworkSQLHandler and a fixed set of preferences to JSON
 * files in a mobileCounter folder on external storage, and restores them. performExport and
 * performImport show a progress dialog on the UI thread and start an AsyncTask on the thread pool.
 * In the background, export writes settings and then traffic, while import reads settings, then
 * traffic, then a backup_apps file. Each file holds one line of Gson JSON, and I/O or parse
 * failures are passed to Logs instead of being thrown. When a task ends, its onPostExecute
 * dismisses the shared dialog, finishes the activity and shows a toast.
 */
package com.elreNia.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elreNia.MobileCounter;
import com.elreNia.R;
import com.elreNia.base.DataContext;
import com.elreNia.base.Setting;
import com.elreNia.base.TrafficUnit;
import com.elreNia.database.INetworkHandler;
import com.elreNia.database.LogsSQLHandler;
import com.elreNia.database.NetworkSQLHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Backup {
    /**
     * Keys importSettings may write back. It holds the same keys exportSettings saves, so a key
     * added to the export must also be added here or its value will be skipped on import.
     */
    private static final Set<String> SETTING_KEYS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "MED", "MEDA", "KMCOD", "MEDAO", "KAWI", "KIST", "APD", "MEO", "MRD", "SD", "MN", "AN",
            "SCD", "SCDA", "SCDB", "TWTO", "ASP", "ASPTD", "SRD", "APV", "KFS", "KFDI", "KHIN", "KSINN",
            "KIiN", "KFFD", "AWN", "AAST", "MNST", "MNSTD", "MNSTP", "KNBL", "KSTT", "KKA", "KLA", "KLUN",
            "KUUN", "KADC", "KEV", "KCSD", "KCRD", "KLRP", "KLRPU", "KLIOT", "SRT", "REW", "REH", "KTSE",
            "KTLU", "KTFU", "KHON", "KHN", "KHE", "KETE", "KERO", "KSTC", "KSTCT", "KSTCTS")));

    /**
     * Read once, when the instance is created; the files backup, backup_settings and backup_apps
     * are all resolved under this folder.
     */
    private String root = Environment.getExternalStorageDirectory().toString() + "/mobileCounter/";
    private Context context;
    private Activity activity;
    /**
     * Set by performImport or performExport and dismissed in the task's onPostExecute, so a task
     * must only be started through one of those two methods.
     */
    private ProgressDialog progDailog;
    private AsyncExportTask asyncExportTask;
    private AsyncImportTask asyncImportTask;

    /**
     * The activity serves as the context for dialogs, strings, preferences and database handlers,
     * and it is the screen that is finished once a task completes.
     */
    public Backup(final Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    /**
     * Must run on the UI thread because it shows a dialog; THREAD_POOL_EXECUTOR runs the task in
     * parallel instead of queuing it on the serial default executor.
     */
    public void performImport() {
        this.progDailog = ProgressDialog.show(context, context.getString(R.string.appslist_progresbar_title), context.getString(R.string.loading), true);
        this.asyncImportTask = new AsyncImportTask();
        this.asyncImportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void performExport() {
        this.progDailog = ProgressDialog.show(context, context.getString(R.string.appslist_progresbar_title), context.getString(R.string.loading), true);
        asyncExportTask = new AsyncExportTask();
        this.asyncExportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Turns every row returned by getNetworkEntry(null) into a TrafficUnit and writes the list as
     * one JSON array to the backup file; an empty table writes "[]".
     */
    private void exportData() {
        NetworkSQLHandler networkSQLHandler = new NetworkSQLHandler(context);
        BufferedWriter bufferedWriter = null;

        // The handler's getters return column indexes, which are passed to crs.getString; every
        // column is copied as a string.
        Cursor crs = networkSQLHandler.getNetworkEntry(null);
        Collection<TrafficUnit> trafficUnitCollection = new ArrayList<>();

        // moveToFirst returns false on an empty cursor, so the do-while body never runs for an
        // empty table.
        if (crs.moveToFirst()) {
            do {
                String key = crs.getString(networkSQLHandler.getKey());
                String value = crs.getString(networkSQLHandler.getValue());
                String updstmp = crs.getString(networkSQLHandler.getUpdstmp());
                String type = crs.getString(networkSQLHandler.getType());
                String count = crs.getString(networkSQLHandler.getCount());
                // The constructor takes key, update stamp, value, type, count, which is not the
                // order the columns were read in.
                TrafficUnit trafficUnit = new TrafficUnit(key, updstmp, value, type, count);
                trafficUnitCollection.add(trafficUnit);
            } while (crs.moveToNext());
        }
        crs.close();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson serializes the
        // collection's elements as TrafficUnit.
        Type trafficUnitsType = new TypeToken<Collection<TrafficUnit>>() {
        }.getType();

        // The mkdirs result is not checked; if the folder still does not exist, FileWriter throws
        // an IOException, which is logged.
        File fileDirectory = new File(root);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }

        // The old file is deleted only when external storage is writable, so the previous backup
        // survives when no new one can be made.
        File file = new File(root + "/" + "backup");
        if (file.exists() && Environment.getExternalStorageDirectory().canWrite()) {
            file.delete();
        }

        try {
            if (Environment.getExternalStorageDirectory().canWrite()) {
                File backup = new File(root, "backup");
                FileWriter fileWriter = new FileWriter(backup);
                bufferedWriter = new BufferedWriter(fileWriter);
                // Gson's compact output escapes line breaks inside strings, so the whole array
                // lands on one line, and importData reads it back with a single readLine.
                bufferedWriter.write(gson.toJson(trafficUnitCollection, trafficUnitsType));
            }
        } catch (final IOException e) {
            Logs.getLogs(context).saveExceptionToFile(e);
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (final IOException e) {
                Logs.getLogs(context).saveExceptionToFile(e);
            }
        }
    }

    /**
     * Reads and parses the first line of backup_apps, if the file exists and storage is readable.
     */
    private void importAppsData(){
        File file = new File(root + "/" + "backup_apps");

        if (!file.exists()) {
            return;
        }

        BufferedReader bufferedReader = null;
        try {
            if (Environment.getExternalStorageDirectory().canRead()) {
                File backup = new File(root, "backup_apps");
                FileReader fileReader = new FileReader(backup);
                bufferedReader = new BufferedReader(fileReader);

                String apps = bufferedReader.readLine();

                Collection<Object> customApps = new Gson().fromJson(apps, new TypeToken<Collection<Object>>() {
                }.getType());
                // A ClassCastException here is a RuntimeException, so it is logged by the catch
                // below like a JSON syntax error.
                ArrayList<Object> arrayList = (ArrayList<Object>) customApps;
            }
        } catch (final IOException | RuntimeException e) {
            Logs.getLogs(context).saveExceptionToFile(e);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (final IOException e) {
                Logs.getLogs(context).saveExceptionToFile(e);
            }
        }
    }

    /**
     * Replaces all stored networks with the units from the backup file and updates the saved
     * mobile transfer. The file is fully parsed before anything is deleted.
     */
    private void importData() {
        File file = new File(root + "/" + "backup");

        if (!file.exists()) {
            return;
        }

        ArrayList<TrafficUnit> trafficUnits = null;
        BufferedReader bufferedReader = null;
        try {
            if (Environment.getExternalStorageDirectory().canRead()) {
                File backup = new File(root, "backup");
                FileReader fileReader = new FileReader(backup);
                bufferedReader = new BufferedReader(fileReader);

                // A single readLine matches the one-line JSON that exportData writes.
                String units = bufferedReader.readLine();

                // If the storage is unreadable, the file is empty or its JSON is malformed,
                // trafficUnits stays null and no network is deleted.
                trafficUnits = new Gson().fromJson(units, new TypeToken<Collection<TrafficUnit>>() {
                }.getType());
            }
        } catch (final IOException | RuntimeException e) {
            Logs.getLogs(context).saveExceptionToFile(e);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (final IOException e) {
                Logs.getLogs(context).saveExceptionToFile(e);
            }
        }

        if (trafficUnits == null) {
            return;
        }

        new LogsSQLHandler(context);
        INetworkHandler networkSQLHandler = new NetworkSQLHandler(context);
        networkSQLHandler.deleteAllNetworks();

        try {
            // The inserts commit only if setTransactionSuccessful is reached before endTransaction
            // in the finally block; if any saveNetwork throws, ending the transaction discards
            // them.
            networkSQLHandler.getSession().beginTransaction();
            for (TrafficUnit unit : trafficUnits) {
                networkSQLHandler.saveNetwork(unit);
            }
            networkSQLHandler.getSession().setTransactionSuccessful();

            // These DataContext steps run after the transaction is marked successful, so an
            // exception here is logged but does not undo the inserted rows.
            DataContext.getInstance(context).getMobileEntity().clearAll();
            DataContext.getInstance(context).getWirelessEntity().clearAll();

            // Carry the mobile transfer counted since the start mark over into the saved elapsed transfer
            long mobileCurrentTransfer = Device.getInstance(context.getApplicationContext()).readMobileReceivedData() + Device.getInstance(context.getApplicationContext()).readMobileSentData();
            long settedMobileStartTransfer = DataContext.getInstance(context.getApplicationContext()).getMobileStartTransfer();
            long elapsed = 0;
            // Example: a current total of 5,000 with a start of 3,000 gives an elapsed value of
            // 2,000; a current total of 1,000 with the same start leaves it at 0, so the saved
            // transfer never goes down.
            if ((mobileCurrentTransfer - settedMobileStartTransfer) > 0) {
                elapsed = mobileCurrentTransfer - settedMobileStartTransfer;
            }
            // With a saved value of 10,000 and an elapsed value of 2,000, the mobile entity gets
            // 10,000 and the stored saved value becomes 12,000.
            long mobileTransfer = DataContext.getInstance(context.getApplicationContext()).getElapsedSavedTransfer();
            DataContext.getInstance(context.getApplicationContext()).getMobileEntity().setElapsedTransfer(mobileTransfer);
            DataContext.getInstance(context.getApplicationContext()).setElapsedSavedTransfer(mobileTransfer + elapsed);
        } catch (Exception e) {
            Logs.getLogs(context).saveExceptionToFile(e);
        } finally {
            // The session is checked for null, and endTransaction is called only while a
            // transaction is open, because beginTransaction itself may have thrown.
            if (networkSQLHandler.getSession() != null) {
                if (networkSQLHandler.getSession().inTransaction()) {
                    networkSQLHandler.getSession().endTransaction();
                }
            }
        }
    }

    /**
     * Writes each allowed setting from backup_settings to Preference and then calls
     * DataContext.initizalize. It is public, and the import task calls it first.
     */
    public void importSettings() {
        File file = new File(root + "/" + "backup_settings");

        if (!file.exists()) {
            return;
        }

        ArrayList<Setting> settings = null;
        BufferedReader bufferedReader = null;
        try {
            if (Environment.getExternalStorageDirectory().canRead()) {
                File backup = new File(root, "backup_settings");
                FileReader fileReader = new FileReader(backup);
                bufferedReader = new BufferedReader(fileReader);

                String savedSettings = bufferedReader.readLine();

                Collection<Setting> collection = new Gson().fromJson(savedSettings, new TypeToken<Collection<Setting>>() {
                }.getType());
                // A ClassCastException is caught below as a RuntimeException and leaves settings
                // null.
                settings = (ArrayList<Setting>) collection;
            }
        } catch (final IOException | RuntimeException e) {
            Logs.getLogs(context).saveExceptionToFile(e);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (final IOException e) {
                Logs.getLogs(context).saveExceptionToFile(e);
            }
        }
        // A missing, unreadable, empty or malformed file leaves settings null, and no preference is
        // touched.
        if (settings == null) {
            return;
        }
        Preference preference = new Preference(context);
        for (Setting setting : settings) {
            // JSON null entries, null keys and keys outside SETTING_KEYS are skipped.
            if (setting == null || setting.getKey() == null || !SETTING_KEYS.contains(setting.getKey())) {
                continue;
            }
            // The stored type is chosen in order: a non-null string, then an int unless it is -1,
            // then a long unless it is -1. A setting with none of these is not written.
            if (setting.getValue() != null) {
                preference.writeString(setting.getKey(), setting.getValue());
            } else if (setting.getValueInt() != -1) {
                preference.writeInt(setting.getKey(), setting.getValueInt());
            } else if (setting.getValueLong() != -1) {
                preference.writeLong(setting.getKey(), setting.getValueLong());
            }
        }

        // This runs whenever the file parsed to a list, even an empty one.
        DataContext.getInstance(context.getApplicationContext()).initizalize();
    }

    /**
     * Saves each preference in SETTING_KEYS, read with the reader that matches its type, as one
     * JSON array in backup_settings. The int, long or string reader chosen for each key decides
     * which branch importSettings takes when it writes the value back.
     */
    private void exportSettings() {
        Collection<Setting> settings = new ArrayList<>();
        Preference preference = new Preference(context);

        settings.add(new Setting("MED", preference.readLong("MED")));
        settings.add(new Setting("MEDA", preference.readString("MEDA")));
        settings.add(new Setting("KMCOD", preference.readLong("KMCOD")));
        settings.add(new Setting("MEDAO", preference.readString("MEDAO")));
        settings.add(new Setting("KAWI", preference.readString("KAWI")));
        settings.add(new Setting("KIST", preference.readInt("KIST")));
        settings.add(new Setting("APD", preference.readString("APD")));
        settings.add(new Setting("MEO", preference.readLong("MEO")));
        settings.add(new Setting("MRD", preference.readString("MRD")));
        settings.add(new Setting("SD", preference.readString("SD")));
        settings.add(new Setting("MN", preference.readString("MN")));
        settings.add(new Setting("AN", preference.readString("AN")));
        settings.add(new Setting("SCD", preference.readString("SCD")));
        settings.add(new Setting("SCDA", preference.readString("SCDA")));
        settings.add(new Setting("SCDB", preference.readString("SCDB")));
        settings.add(new Setting("TWTO", preference.readString("TWTO")));
        settings.add(new Setting("ASP", preference.readString("ASP")));
        settings.add(new Setting("ASPTD", preference.readString("ASPTD")));
        settings.add(new Setting("SRD", preference.readString("SRD")));
        settings.add(new Setting("APV", preference.readInt("APV")));
        settings.add(new Setting("KFS", preference.readInt("KFS")));
        settings.add(new Setting("KFDI", preference.readInt("KFDI")));
        settings.add(new Setting("KHIN", preference.readString("KHIN")));
        settings.add(new Setting("KSINN", preference.readString("KSINN")));
        settings.add(new Setting("KIiN", preference.readInt("KIiN")));
        settings.add(new Setting("KFFD", preference.readInt("KFFD")));
        settings.add(new Setting("AWN", preference.readString("AWN")));
        settings.add(new Setting("AAST", preference.readString("AAST")));
        settings.add(new Setting("MNST", preference.readString("MNST")));
        settings.add(new Setting("MNSTD", preference.readInt("MNSTD")));
        settings.add(new Setting("MNSTP", preference.readInt("MNSTP")));
        settings.add(new Setting("KNBL", preference.readInt("KNBL")));
        settings.add(new Setting("KSTT", preference.readInt("KSTT")));
        settings.add(new Setting("KKA", preference.readString("KKA")));
        settings.add(new Setting("KLA", preference.readString("KLA")));
        settings.add(new Setting("KLUN", preference.readString("KLUN")));
        settings.add(new Setting("KUUN", preference.readString("KUUN")));
        settings.add(new Setting("KADC", preference.readString("KADC")));
        settings.add(new Setting("KEV", preference.readString("KEV")));
        settings.add(new Setting("KCSD", preference.readString("KCSD")));
        settings.add(new Setting("KCRD", preference.readString("KCRD")));
        settings.add(new Setting("KLRP", preference.readInt("KLRP")));
        settings.add(new Setting("KLRPU", preference.readInt("KLRPU")));
        settings.add(new Setting("KLIOT", preference.readString("KLIOT")));
        settings.add(new Setting("SRT", preference.readString("SRT")));
        settings.add(new Setting("REW", preference.readInt("REW")));
        settings.add(new Setting("REH", preference.readInt("REH")));
        settings.add(new Setting("KTSE", preference.readInt("KTSE")));
        settings.add(new Setting("KTLU", preference.readString("KTLU")));
        settings.add(new Setting("KTFU", preference.readString("KTFU")));
        settings.add(new Setting("KHON", preference.readString("KHON")));
        settings.add(new Setting("KHN", preference.readString("KHN")));
        settings.add(new Setting("KHE", preference.readString("KHE")));
        settings.add(new Setting("KETE", preference.readString("KETE")));
        settings.add(new Setting("KERO", preference.readString("KERO")));
        settings.add(new Setting("KSTC", preference.readString("KSTC")));
        settings.add(new Setting("KSTCT", preference.readInt("KSTCT")));
        settings.add(new Setting("KSTCTS", preference.readInt("KSTCTS")));

        Gson gson = new Gson();
        Type settingsType = new TypeToken<Collection<Setting>>() {
        }.getType();

        File fileDirectory = new File(root);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }

        // Same pattern as exportData: the old file is removed only when the storage is writable.
        File file = new File(root + "/backup_settings");
        if (file.exists() && Environment.getExternalStorageDirectory().canWrite()) {
            file.delete();
        }
        BufferedWriter bufferedWriter = null;
        try {
            // Same pattern as exportData: one write of the whole JSON line, and close in finally
            // to flush it.
            if (Environment.getExternalStorageDirectory().canWrite()) {
                File backup = new File(root, "backup_settings");
                FileWriter fileWriter = new FileWriter(backup);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(gson.toJson(settings, settingsType));
            }
        } catch (final IOException e) {
            Logs.getLogs(context).saveExceptionToFile(e);
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (final IOException e) {
                Logs.getLogs(context).saveExceptionToFile(e);
            }
        }
    }

    /**
     * Settings come first, so DataContext.initizalize has already run on the imported preferences
     * when importData reads the mobile start and saved transfer from DataContext.
     */
    private class AsyncImportTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(final String... args) {
            importSettings();
            importData();
            importAppsData();
            // The result string is not used by onPostExecute.
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            // Runs on the UI thread. The toast uses MobileCounter's instance as its context
            // instead of the activity that was just finished.
            progDailog.dismiss();
            activity.finish();
            // Only shows the toast when the main instance exists; the export task makes the same
            // check.
            if (MobileCounter.getInstance() != null) {
                Toast.makeText(MobileCounter.getInstance(), MobileCounter.getInstance().getString(R.string.settings_data_imported), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes only the settings and traffic files; backup_apps is read on import but never written
     * here.
     */
    private class AsyncExportTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(final String... args) {
            exportSettings();
            exportData();
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            progDailog.dismiss();
            activity.finish();
            if (MobileCounter.getInstance() != null) {
                Toast.makeText(MobileCounter.getInstance(), MobileCounter.getInstance().getString(R.string.settings_data_exported), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
