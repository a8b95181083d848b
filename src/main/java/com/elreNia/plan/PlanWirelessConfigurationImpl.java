package com.elreNia.plan;

import android.content.Context;

import com.elreNia.base.DataContext;
import com.elreNia.util.Device;
import com.elreNia.util.Preference;

/**
 * The Wi-Fi plan: its size is MEODFI, its start is kept under PSDFI, and its use is the Wi-Fi
 * traffic history since the start.
 */
public class PlanWirelessConfigurationImpl implements PlanConfiguration {

    private Context context;

    public PlanWirelessConfigurationImpl(Context context) {
        this.context = context;
    }

    @Override
    public long readStartDatePlan() {
        return new Preference(context).readLong("PSDFI");
    }

    @Override
    public boolean isPlanSet() {
        return DataContext.getInstance(context).getWifiOriginalElapsedTransfer() > 0;
    }

    @Override
    public long calculateLeftTransfer() {
        // Unlike the mobile plan, nothing used before the start is added: only the W history since
        // PSDFI counts.
        long used = Device.getInstance(context).readData("W", readStartDatePlan());
        return Math.max(0L, DataContext.getInstance(context).getWifiOriginalElapsedTransfer() - used);
    }

    @Override
    public void setNewPlan(long startMs) {
        // Only the start is saved. The size, read from DataContext, is not touched here.
        new Preference(context).writeLong("PSDFI", startMs);
    }
}
