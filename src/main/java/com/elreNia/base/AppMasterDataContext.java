/*
 * Holds one shared, mutable list of Application beans; the getter hands out that live list, and
 * the setter clears and refills it in place.
 */
package com.elreNia.base;

import com.elreNia.beans.Application;

import java.util.ArrayList;
import java.util.List;

public class AppMasterDataContext {

    private ArrayList<Application> allAppsForPeriod = new ArrayList<Application>();

    public ArrayList<Application> getAllAppsForPeriod() {
        return allAppsForPeriod;
    }

    /**
     * Copies into the existing list, so references obtained earlier from the getter see the new
     * contents.
     */
    public void setAllAppsForPeriod(List<Application> allPackage) {
        allAppsForPeriod.clear();
        allAppsForPeriod.addAll(allPackage);
    }
}
