/*
 * Gathers traffic figures for charts, widgets and app lists from Device, DataContext and
 * AppHandler, and returns them as Double values or entity objects. get() creates a single instance
 * on first use and returns it afterwards. The three weekly methods share one scheme. Each sets a
 * calendar to midnight six days back, reads seven consecutive one-day windows shifted by
 * 86,400,000 ms each, and appends one value per window, oldest first. The per-app chart reads both
 * the "M" and "W" data into one Application per day, and a stored preference picks which of its
 * totals is kept.
 */
package com.elreNia.service;

import android.content.Context;

import com.elreNia.applications.AppHandler;
import com.elreNia.base.DataContext;
import com.elreNia.beans.Application;
import com.elreNia.beans.ApplicationEntity;
import com.elreNia.beans.Entity;
import com.elreNia.interfaces.ApplicationsBean;
import com.elreNia.util.Device;
import com.elreNia.util.Preference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DataService {


    /**
     * Null until the first call to get(). The only assignment is in get().
     */
    private static DataService dataService;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share it.
     */
    public static DataService get() {
        if (dataService == null) {
            dataService = new DataService();
        }
        return dataService;
    }

    /**
     * Private, so the only way to obtain an instance is get().
     */
    private DataService() {
    }

    /**
     * Builds a new ApplicationEntity on each call and lets AppHandler fill it in place for the
     * period given by dateFrom. The result is returned through its ApplicationsBean type, and
     * nothing is cached between calls.
     */
    public ApplicationsBean requestApplications(Context context, Date dateFrom) {
        ApplicationEntity applicationEntity = new ApplicationEntity();
        AppHandler appHandler = new AppHandler(context);
        appHandler.createApplicationsWithTrafficForPeriod(applicationEntity, dateFrom, context);
        return applicationEntity;
    }

    /**
     * Returns a two-element array with the wireless entity at index 0 and the mobile entity at
     * index 1. Both are read from the DataContext bound to the application context. The order is
     * the reverse of requestTotal, so callers must index accordingly.
     */
    public Entity[] requestWidgetData(Context context) {
        Entity wirelessEntity = (Entity) DataContext.getInstance(context.getApplicationContext()).getWirelessEntity();
        Entity mobileEntity = (Entity) DataContext.getInstance(context.getApplicationContext()).getMobileEntity();
        Entity[] entities = {wirelessEntity, mobileEntity};
        return entities;
    }

    /**
     * Builds daily values for one uid, oldest day first and ending with today. The preference read
     * below picks the figure: 0 or 3 keeps getTotal, 1 keeps getMobileTotal and 2 keeps
     * getWirelessTotal. Any other value adds nothing for that day, so the list can have fewer than
     * seven entries.
     */
    public ArrayList<Double> requestChartWeekApps(Context context, int uid) {
        // Read once, so all seven days use the same choice of total.
        int periodToShow = new Preference(context).readInt("KASO");
        ArrayList<Double> weekList = new ArrayList<>();

        Application application;
        // Every day window starts exactly at midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Going back six days makes the seven windows end with today. For example, on a Friday the
        // first window runs from the previous Saturday 00:00 to Sunday 00:00, and the last from
        // Friday 00:00 to Saturday 00:00.
        calendar.add(Calendar.DAY_OF_YEAR, -6);

        // startMills is midnight of the oldest day and endMills the following midnight. After this
        // only the two longs are advanced, and the calendar is not used again.
        long startMills = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long endMills = calendar.getTimeInMillis();
        application = new Application(uid);
        // Both reads fill the same Application object for the same window, one with "M" and one
        // with "W", before one of its totals is taken.
        Device.getInstance(context).readUidData(application, "M", startMills, endMills);
        Device.getInstance(context).readUidData(application, "W", startMills, endMills);
        if(periodToShow == 0 || periodToShow == 3) {
            weekList.add(Double.valueOf(application.getApplicationData().getTotal()));
        }else if (periodToShow == 1){
            weekList.add(Double.valueOf(application.getApplicationData().getMobileTotal()));
        }else if(periodToShow == 2){
            weekList.add(Double.valueOf(application.getApplicationData().getWirelessTotal()));
        }

        // Shifts both bounds by 24 * 60 * 1000 * 60 = 86,400,000 ms, so each window starts where
        // the previous one ended. The same step comes before each of the six later days.
        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        // A new object for each day keeps the previous day's readings out of this window's totals.
        application = new Application(uid);

        Device.getInstance(context).readUidData(application, "M", startMills, endMills);
        Device.getInstance(context).readUidData(application, "W", startMills, endMills);
        if(periodToShow == 0 || periodToShow == 3) {
            weekList.add(Double.valueOf(application.getApplicationData().getTotal()));
        }else if (periodToShow == 1){
            weekList.add(Double.valueOf(application.getApplicationData().getMobileTotal()));
        }else if(periodToShow == 2){
            weekList.add(Double.valueOf(application.getApplicationData().getWirelessTotal()));
        }

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        application = new Application(uid);

        Device.getInstance(context).readUidData(application, "M", startMills, endMills);
        Device.getInstance(context).readUidData(application, "W", startMills, endMills);
        if(periodToShow == 0 || periodToShow == 3) {
            weekList.add(Double.valueOf(application.getApplicationData().getTotal()));
        }else if (periodToShow == 1){
            weekList.add(Double.valueOf(application.getApplicationData().getMobileTotal()));
        }else if(periodToShow == 2){
            weekList.add(Double.valueOf(application.getApplicationData().getWirelessTotal()));
        }

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        application = new Application(uid);

        Device.getInstance(context).readUidData(application, "M", startMills, endMills);
        Device.getInstance(context).readUidData(application, "W", startMills, endMills);

        if(periodToShow == 0 || periodToShow == 3) {
            weekList.add(Double.valueOf(application.getApplicationData().getTotal()));
        }else if (periodToShow == 1){
            weekList.add(Double.valueOf(application.getApplicationData().getMobileTotal()));
        }else if(periodToShow == 2){
            weekList.add(Double.valueOf(application.getApplicationData().getWirelessTotal()));
        }

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        application = new Application(uid);

        Device.getInstance(context).readUidData(application, "M", startMills, endMills);
        Device.getInstance(context).readUidData(application, "W", startMills, endMills);
        if(periodToShow == 0 || periodToShow == 3) {
            weekList.add(Double.valueOf(application.getApplicationData().getTotal()));
        }else if (periodToShow == 1){
            weekList.add(Double.valueOf(application.getApplicationData().getMobileTotal()));
        }else if(periodToShow == 2){
            weekList.add(Double.valueOf(application.getApplicationData().getWirelessTotal()));
        }

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        application = new Application(uid);

        Device.getInstance(context).readUidData(application, "M", startMills, endMills);
        Device.getInstance(context).readUidData(application, "W", startMills, endMills);
        if(periodToShow == 0 || periodToShow == 3) {
            weekList.add(Double.valueOf(application.getApplicationData().getTotal()));
        }else if (periodToShow == 1){
            weekList.add(Double.valueOf(application.getApplicationData().getMobileTotal()));
        }else if(periodToShow == 2){
            weekList.add(Double.valueOf(application.getApplicationData().getWirelessTotal()));
        }

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        application = new Application(uid);

        Device.getInstance(context).readUidData(application, "M", startMills, endMills);
        Device.getInstance(context).readUidData(application, "W", startMills, endMills);
        if(periodToShow == 0 || periodToShow == 3) {
            weekList.add(Double.valueOf(application.getApplicationData().getTotal()));
        }else if (periodToShow == 1){
            weekList.add(Double.valueOf(application.getApplicationData().getMobileTotal()));
        }else if(periodToShow == 2){
            weekList.add(Double.valueOf(application.getApplicationData().getWirelessTotal()));
        }

        // Index 0 holds the oldest day and the last index holds today.
        return weekList;
    }

    /**
     * Uses the same seven midnight-aligned windows as the per-app chart, but each value is the
     * device-wide "M" reading from Device.readData. Every window adds an entry, so the list always
     * has seven values, oldest first.
     */
    public ArrayList<Double> requestWeekChartMobile(Context context) {
        ArrayList weekList = new ArrayList();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -6);

        long startMills = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long endMills = calendar.getTimeInMillis();
        // The reading is boxed into a Double, so the raw list holds only Doubles and matches the
        // declared return type.
        weekList.add(Double.valueOf(Device.getInstance(context).readData("M", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;

        weekList.add(Double.valueOf(Device.getInstance(context).readData("M", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        weekList.add(Double.valueOf(Device.getInstance(context).readData("M", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        weekList.add(Double.valueOf(Device.getInstance(context).readData("M", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        weekList.add(Double.valueOf(Device.getInstance(context).readData("M", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        weekList.add(Double.valueOf(Device.getInstance(context).readData("M", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        weekList.add(Double.valueOf(Device.getInstance(context).readData("M", startMills, endMills)));


        return weekList;
    }

    /**
     * Mirrors requestWeekChartMobile with the "W" key. Any change to the window arithmetic must be
     * made here, in the mobile chart and in the per-app chart to keep the charts aligned.
     */
    public ArrayList<Double> requestWeekChartWifi(Context context) {
        ArrayList weekList = new ArrayList();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -6);

        long startMills = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long endMills = calendar.getTimeInMillis();
        weekList.add(Double.valueOf(Device.getInstance(context).readData("W", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;

        weekList.add(Double.valueOf(Device.getInstance(context).readData("W", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        weekList.add(Double.valueOf(Device.getInstance(context).readData("W", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        weekList.add(Double.valueOf(Device.getInstance(context).readData("W", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        weekList.add(Double.valueOf(Device.getInstance(context).readData("W", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        weekList.add(Double.valueOf(Device.getInstance(context).readData("W", startMills, endMills)));

        startMills += 24 * 60 * 1000 * 60;
        endMills += 24 * 60 * 1000 * 60;
        weekList.add(Double.valueOf(Device.getInstance(context).readData("W", startMills, endMills)));


        return weekList;
    }

    /**
     * Returns a list of two one-element lists. Index 0 holds the mobile entity's total and index 1
     * the wireless entity's total, each as a Double.
     */
    public ArrayList<ArrayList> requestTotal(Context context) {
        ArrayList mobileTotal = new ArrayList();
        ArrayList wirelessTotal = new ArrayList();

        mobileTotal.add(Double.valueOf(DataContext.getInstance(context.getApplicationContext()).getMobileEntity().getTotal()));
        wirelessTotal.add(Double.valueOf(DataContext.getInstance(context.getApplicationContext()).getWirelessEntity().getTotal()));


        ArrayList<ArrayList> totals = new ArrayList();
        totals.add(mobileTotal);
        totals.add(wirelessTotal);

        return totals;
    }

}
