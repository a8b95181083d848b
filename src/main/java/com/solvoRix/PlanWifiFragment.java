package com.solvoRix;

import com.elreNia.R;

/**
 * The Wi-Fi plan page: PlanFragment's page for the Wi-Fi plan, whose menu opens the Wi-Fi plan
 * editor and the Wi-Fi alarms.
 */
public final class PlanWifiFragment extends PlanFragment {

    /**
     * The same three views as PlanFragment, loaded from the Wi-Fi figures instead of the mobile
     * ones.
     */
    @Override
    protected void reload() {
        percentView.reloadWifiDataInPercent(true);
        elapsedView.reloadWifiData();
        daysView.setWifiDrawProgress(true);
    }

    @Override
    protected int titleText() {
        return R.string.plan_wifi_activity_title;
    }

    /**
     * Each URI's scheme picks the Wi-Fi screen that answers the ACTION_PICK.
     */
    @Override
    protected String editorUri() {
        return "settings_plan_wifi://settings_plan_wifi";
    }

    @Override
    protected String alarmsUri() {
        return "alarm_plan_wifi://alarm_plan_wifi";
    }
}
