package com.elreNia.plan;

import android.content.Context;

import com.elreNia.base.DataContext;
import com.elreNia.util.Device;
import com.elreNia.util.Preference;

/**
 * The mobile plan: its size is MEO, its start is kept under PSD, and its use is the amount
 * already used at the start (PUS) plus the mobile traffic history since the start.
 */
public class PlanMobileConfigurationImpl implements PlanConfiguration {

    private Context context;

    public PlanMobileConfigurationImpl(Context context) {
        this.context = context;
    }

    @Override
    public long readStartDatePlan() {
        return new Preference(context).readLong("PSD");
    }

    @Override
    public boolean isPlanSet() {
        return DataContext.getInstance(context).getMobileOriginalElapsedTransfer() > 0;
    }

    @Override
    public long calculateLeftTransfer() {
        // PUS is counted on top of the history: with PUS 1000 kB and 300 kB of mobile traffic
        // since the start, 1300 kB are used.
        long used = new Preference(context).readLong("PUS") + Device.getInstance(context).readData("M", readStartDatePlan());
        // Going over the plan shows 0 left, never a negative amount.
        return Math.max(0L, DataContext.getInstance(context).getMobileOriginalElapsedTransfer() - used);
    }

    @Override
    public void setNewPlan(long startMs) {
        // The interface form, with none of the plan already used.
        setNewPlan(startMs, 0L);
    }

    /**
     * Starts the plan at startMs with usedKb of it already used, as the setup wizard saves it.
     */
    public void setNewPlan(long startMs, long usedKb) {
        new Preference(context).writeLong("PSD", startMs);
        new Preference(context).writeLong("PUS", usedKb);
    }
}
