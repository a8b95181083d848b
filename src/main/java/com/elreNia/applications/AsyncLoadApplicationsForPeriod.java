/*
 * Loads the period's applications on a worker thread and then hands the list to the task on the UI
 * thread. The list is kept in a field between the two steps. The string result carries nothing.
 */
package com.elreNia.applications;

import android.content.Context;
import android.os.AsyncTask;

import com.elreNia.beans.Application;
import com.elreNia.interfaces.ApplicationsMasterDataTask;

import java.util.List;

public class AsyncLoadApplicationsForPeriod extends AsyncTask<String, Void, String> {

  private List<Application> applications;
  private Context context;
  private ApplicationsMasterDataTask applicationsMasterDataTask;

  AsyncLoadApplicationsForPeriod(Context context, ApplicationsMasterDataTask applicationsMasterDataTask) {
    this.context = context;
    this.applicationsMasterDataTask = applicationsMasterDataTask;
  }

  public void execute() {
    // A new task runs on the shared thread pool, so it can run alongside other async tasks instead
    // of queueing on the serial executor.
    if (this.getStatus() != AsyncTask.Status.FINISHED && this.getStatus() != AsyncTask.Status.RUNNING) {
      executeOnExecutor(THREAD_POOL_EXECUTOR);
    } else {
      super.execute();
    }

  }

  @Override
  protected String doInBackground(String... params) {
    try {
      applications = new ApplicationsPeriodFactory(context).getApplicationsWithPeriodData();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Called with no arguments, so the result is always the empty string.
    return prepareResponse();
  }

  private String prepareResponse(String... params) {
    return (params != null && params.length > 0 && params[0] != null) ? params[0] : "";
  }

  @Override
  protected void onPostExecute(String resp) {
    try {
      applicationsMasterDataTask.perform(applications);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
