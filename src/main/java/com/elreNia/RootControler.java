package com.elreNia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elreNia.applications.AsyncLoadApplicationFactory;
import com.elreNia.base.DataContext;
import com.elreNia.beans.Application;
import com.elreNia.database.Database;
import com.elreNia.interfaces.ApplicationsMasterDataTask;
import com.elreNia.license.License;
import com.elreNia.service.JobSchedulerTask;
import com.elreNia.service.NetworkListener;
import com.elreNia.util.Language;

import java.util.List;

public class RootControler {

  private Handler            handler;
  private View               pagerView;
  private static RootControler rootControler;

  public RootControler(Activity instance, Handler handler,View pagerView) {
    this.handler = handler;
    this.pagerView = pagerView;
    new MobileCounter(instance);
  }

  public RootControler(){
  }

  public View getPagerView() {
    return pagerView;
  }

  /**
   * Order matters: the database is opened first, since its first-run defaults overwrite settings;
   * then language and license are set up before the delayed app load, listener registration and
   * job scheduling.
   */
  public void initializeSteps(Context context) {
    Database.getSingletonInstance(context).getSession();
    new Language().reloadLanguage(context);
    new License().licenseCheck(context);
    initializeAppsWithPeriodData(context);
    new NetworkListener(context).addListener();

    JobSchedulerTask.scheduleJob(context);
  }

  /**
   * Each call hands the singleton the calling activity, handler and pager, so a recreated activity
   * gets the load results and the old one is let go.
   */
  public static RootControler getInstance(Activity activity, Handler handler,View mViewPager) {
    if (rootControler == null) {
      rootControler = new RootControler(activity, handler, mViewPager);
    } else {
      rootControler.handler = handler;
      rootControler.pagerView = mViewPager;
      new MobileCounter(activity);
    }
    return rootControler;
  }

  /**
   * If this runs first, the singleton has no handler until the call above gives it one.
   */
  public static RootControler getInstance() {
    if (rootControler == null) {
      rootControler = new RootControler();
    }
    return rootControler;
  }

  /**
   * Waits 1000 ms on the calling thread's looper, then loads asynchronously; results go to
   * DataContext and a message with obj 0 is sent to the handler.
   */
  public void initializeAppsWithPeriodData(final Context context) {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        new AsyncLoadApplicationFactory(context, new ApplicationsMasterDataTask() {
          @Override
          public void perform(List<Application> applications) {
            DataContext.getInstance(context).setAllAppsForPeriod(applications);
            Message msg = new Message();
            msg.obj = new Integer(0);
            handler.sendMessage(msg);
          }
        }).loadApplicationsForPeriod();
      }
    }, 1000);
  }

}
