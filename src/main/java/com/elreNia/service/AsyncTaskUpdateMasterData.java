/*
 * Runs each IObserver from observers() on a background thread, giving each the application
 * context. Once that pass ends, it calls the optional IServiceTask's perform on the main thread.
 */
package com.elreNia.service;

import android.content.Context;
import android.os.AsyncTask;

import com.elreNia.interfaces.IObserver;
import com.elreNia.util.Logs;
import com.elreNia.widget.MobileCounterWidget;
import com.elreNia.widget.MobileCounterWidgetSmall;
import com.elreNia.widget.RefreshTraffic;

import java.util.ArrayList;
import java.util.List;

/**
 * Recomputes the mobile and wireless entities in the background, refreshes what shows them, then
 * runs the task, if any, on the main thread.
 */
public class AsyncTaskUpdateMasterData extends AsyncTask<Void, Void, Void> {

    private Context context;
    private IServiceTask task;

    public AsyncTaskUpdateMasterData(Context context) {
        this(context, null);
    }

    public AsyncTaskUpdateMasterData(Context context, IServiceTask task) {
        // The application context is kept so that this task, which can outlive its caller, holds
        // no Activity.
        this.context = context.getApplicationContext();
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // An exception from one observer skips the observers after it in the list. The exception
        // is logged, and onPostExecute still runs the task.
        try {
            for (IObserver observer : observers()) {
                observer.update(context);
            }
        } catch (Exception e) {
            Logs.getLogs(context).saveExceptionToFile(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (task != null) {
            task.perform();
        }
    }

    /**
     * A new list is built on each run, in a fixed order that starts with RefreshTraffic.
     */
    private List<IObserver> observers() {
        List<IObserver> observers = new ArrayList<IObserver>();
        observers.add(new RefreshTraffic());
        // BaseService makes the notification anew if preference KNBL has changed, so a layout
        // change shows on this pass.
        observers.add(BaseService.get(context).getNotificationService());
        observers.add(new MobileCounterWidget());
        observers.add(new MobileCounterWidgetSmall());
        observers.add(new WearDevice("", context, "/complication"));
        return observers;
    }
}
