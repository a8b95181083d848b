package com.elreNia.plan;

/**
 * A data plan (mobile or Wi-Fi) as SettingsPlan and SettingsPlanWifi set it: a size in kB and a
 * start time from which its use is counted.
 */
public interface PlanConfiguration {

    /**
     * The plan's start in ms; 0 or less means no start was set.
     */
    long readStartDatePlan();

    /**
     * True when the plan has a size above 0.
     */
    boolean isPlanSet();

    /**
     * kB left of the plan: its size less the traffic since its start, never below 0.
     */
    long calculateLeftTransfer();

    /**
     * Starts the plan at startMs, in ms. Use is counted from that time on.
     */
    void setNewPlan(long startMs);
}
