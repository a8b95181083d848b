package com.elreNia.service;

import android.content.Context;
import android.os.AsyncTask;

import com.elreNia.base.DataContext;
import com.elreNia.database.StorageHandlerNewApi;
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
        this.context = context.getApplicationContext();
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            StorageHandlerNewApi handler = new StorageHandlerNewApi(context);
            handler.mobileHandler(true, DataContext.getInstance(context).getMobileEntity(), context);
            handler.wirelessHandler(true, DataContext.getInstance(context).getWirelessEntity(), context);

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

    private List<IObserver> observers() {
        List<IObserver> observers = new ArrayList<IObserver>();
        if (BaseService.get(context).getNotificationService() != null) {
            observers.add(BaseService.get(context).getNotificationService());
        }
        observers.add(new RefreshTraffic());
        observers.add(new MobileCounterWidget());
        observers.add(new MobileCounterWidgetSmall());
        return observers;
    }
}
