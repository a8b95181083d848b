/*
 * Bean behind ApplicationsBean that starts as an empty list; setApplications replaces it with the
 * given list by reference.
 */
package com.elreNia.beans;

import com.elreNia.interfaces.ApplicationsBean;

import java.util.ArrayList;
import java.util.List;

public class ApplicationEntity implements ApplicationsBean {

    private List<Application> applications = new ArrayList<Application>();

    public List<Application> getApplications() {
        return applications;
    }

    public void setApplications(List<Application> applications) {
        this.applications = applications;
    }
}
