/*
 * Starts a new background load of the current period's applications and passes the result to the
 * given task.
 */
package com.elreNia.applications;

import android.content.Context;

import com.elreNia.interfaces.ApplicationsMasterDataTask;

public class AsyncLoadApplicationFactory {

  private Context                     context;
  private ApplicationsMasterDataTask applicationsMasterDataTask;

  public AsyncLoadApplicationFactory(Context context, ApplicationsMasterDataTask task) {
    this.applicationsMasterDataTask = task;
    this.context = context;
  }


  /**
   * Each call makes a new task object, so one factory can start several loads.
   */
  public void loadApplicationsForPeriod() {
    new AsyncLoadApplicationsForPeriod(context, applicationsMasterDataTask).execute();
  }

}
