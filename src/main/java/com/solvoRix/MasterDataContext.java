/*
 * Holds the latest plan and transfer figures in one process-wide instance that the complication
 * providers read. getInstance creates it on the first call and returns that same object
 * afterwards. The fields are public, so they can be changed directly or through the setters. The
 * text fields use the "<amount> <unit>" form, which readers split on a space; the "0 MB" defaults
 * already follow that form.
 */
package com.solvoRix;

public class MasterDataContext {

    static MasterDataContext masterDataContext;

    public static MasterDataContext getInstance(){

        if (masterDataContext == null){
            masterDataContext = new MasterDataContext();
        }

        return masterDataContext;
    }

    //variables

    public long percentTotal, percentActual = 0;

    public String remainingPlan = "0 MB";

    public String todayGsm = "0 MB";

    public String monthGsm = "0 MB";

    //setters and getters

    public long getPercentTotal() {
        return percentTotal;
    }

    public void setPercentTotal(long percentTotal) {
        this.percentTotal = percentTotal;
    }

    public long getPercentActual() {
        return percentActual;
    }

    public void setPercentActual(long percentActual) {
        this.percentActual = percentActual;
    }

    public String getRemainingPlan() {
        return remainingPlan;
    }

    public void setRemainingPlan(String remainingPlan) {
        this.remainingPlan = remainingPlan;
    }

    public String getTodayGsm() {
        return todayGsm;
    }

    public void setTodayGsm(String todayGsm) {
        this.todayGsm = todayGsm;
    }

    public String getMonthGsm() {
        return monthGsm;
    }

    public void setMonthGsm(String monthGsm) {
        this.monthGsm = monthGsm;
    }


}
