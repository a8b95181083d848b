/*
 * A callback contract that receives a list of Application objects to handle.
 */
package com.elreNia.interfaces;

import com.elreNia.beans.Application;

import java.util.List;

public interface ApplicationsMasterDataTask {

	public void perform(List<Application> applications);
}
