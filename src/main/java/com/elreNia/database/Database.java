/*
 * Keeps a single process-wide gateway to the SQLite file "database.db" at schema version 2.
 * getSession opens a writable connection lazily and reopens it if it was closed. When the file is
 * first created, the helper builds the Traffic and Logs tables. It then seeds default preference
 * values and DataContext limits, so first-run setup happens on the first getSession call, not at
 * construction. Upgrading from version 1 to version 2 rebuilds only Logs.
 */
package com.elreNia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elreNia.base.DataContext;
import com.elreNia.beans.Unit;
import com.elreNia.util.Preference;
import com.elreNia.util.Semaphore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Database {

    /**
     * Kept from the first getSingletonInstance call; contexts passed on later calls are ignored.
     */
    private static Context context;
    private static DatabaseHelper myDatabaseHelper;
    private static Database instance;
    private SQLiteDatabase db;

    Semaphore semaphore = new Semaphore();

    private Database(Context ctx) {
        Database.context = ctx;
        initializeConnection();
    }

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized Database getSingletonInstance(Context ctx) {
        if (instance == null) {
            instance = new Database(ctx);
        }
        return instance;
    }

    private void initializeConnection() {
        // Version 2 makes SQLiteOpenHelper call onCreate for a new file and onUpgrade(1, 2) for a
        // version-1 file when the database is first opened.
        if (myDatabaseHelper == null) myDatabaseHelper = new DatabaseHelper(Database.context, "database.db", null, 2);
    }

    private Database open() {
        this.db = myDatabaseHelper.getWritableDatabase();
        return Database.this;
    }

    public SQLiteDatabase getSession() {

        // Reopens when the cached connection was closed elsewhere; otherwise the same
        // SQLiteDatabase object is returned each time.
        if (db == null || db.isOpen() == false) this.open();
        return db;
    }


    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            String querycreateTraffic = "create table Traffic (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, value TEXT NOT NULL, updstmp DATE NOT NULL, type TEXT NOT NULL, count TEXT NOT NULL);";
            String querycreateLogs = "create table Logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT NOT NULL, updstmp DATE NOT NULL, type TEXT NOT NULL, gsmtype TEXT NOT NULL, hour TEXT NOT NULL);";

            db.execSQL(querycreateTraffic);
            db.execSQL(querycreateLogs);

            // Reads the outer class's static context, so it runs only after getSingletonInstance
            // has set it.
            Preference p = new Preference(context);
            SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
            // Now plus one day (86,400,000 ms).
            long tomorrow = new Date().getTime() + 24 * 60 * 60 * 1000;


            p.writeString("MRD", "1");
            p.writeString("SD", d.format(new Date()));
            p.writeString("SCDB", "Y");
            p.writeString("SCD", "Y");
            p.writeString("SCDA", "Y");
            p.writeString("KETE", "Y");
            p.writeString("TWTO", "Y");
            p.writeString("KERO", "Y");
            p.writeInt("KNBL", 0);
            p.writeInt("KIiN", 1);
            p.writeInt("KSTT", 1);
            p.writeLong("MENDA", tomorrow);
            // 1048576 is 1024 × 1024, the same value used for the elapsed-transfer settings below.
            p.writeLong("KMCOD", 1048576);
            p.writeLong("MENDAFI", tomorrow);
            p.writeLong("KMCODFI", 1048576);

            p.writeString("KLUN", Unit.UNIT_MB.getName());
            p.writeString("KLUNFI", Unit.UNIT_MB.getName());
            p.writeString("KUUN", Unit.UNIT_MB.getName());
            p.writeString("KUUNFI", Unit.UNIT_MB.getName());

            p.writeInt("KLRP", 30);
            p.writeInt("KLRPFI", 30);
            p.writeInt("KLRPU", 0);
            p.writeInt("KLRPUBFI", 0);

            p.writeString("ASP", "Y");
            p.writeString("ASPFI", "Y");

            DataContext.getInstance(context).setElapsedSavedTransfer(1048576);
            DataContext.getInstance(context).setMobileDateElapsedTransfer(d.format(new Date(tomorrow)));
            DataContext.getInstance(context).setMobileOriginalElapsedTransfer(1048576);
            DataContext.getInstance(context).getMobileEntity().setElapsedTransfer(1048576);
            DataContext.getInstance(context).setWifiElapsedSavedTransfer(1048576);
            DataContext.getInstance(context).setWifiDateElapsedTransfer(d.format(new Date(tomorrow)));
            DataContext.getInstance(context).setWifiOriginalElapsedTransfer(1048576);
            DataContext.getInstance(context).getWirelessEntity().setElapsedTransfer(1048576);
            DataContext.getInstance(context).setMobileDateAccountPeriod(d.format(new Date()));
            // Called only after every setter above has run.
            DataContext.getInstance(context).initizalize();

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Only the exact 1-to-2 step is handled; Traffic rows are kept while all Logs rows are
            // lost.
            if (oldVersion == 1 && newVersion == 2) {
                db.execSQL("DROP TABLE IF EXISTS Logs");
                String querycreateLogs = "create table Logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT NOT NULL, updstmp DATE NOT NULL, type TEXT NOT NULL, gsmtype TEXT NOT NULL, hour TEXT NOT NULL);";
                db.execSQL(querycreateLogs);

            }

        }

    }

}
