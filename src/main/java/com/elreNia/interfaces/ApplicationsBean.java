/*
 * Declares a getter and setter for a list of Application objects.
 */
package com.elreNia.interfaces;

import com.elreNia.beans.Application;

import java.util.List;

public interface ApplicationsBean {

	List<Application> getApplications();
	void setApplications(List<Application> applications);
}
