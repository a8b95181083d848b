/*
 * Observer that updates stored traffic on each notification, running the mobile handler and then
 * the wireless handler, each with its entity from the shared DataContext.
 */
package com.elreNia.widget;

import android.content.Context;

import com.elreNia.base.DataContext;
import com.elreNia.database.StorageHandlerNewApi;
import com.elreNia.interfaces.IObserver;
import com.elreNia.util.Permissions;

public class RefreshTraffic implements IObserver{



	public void update(Context context) {

		// Without permission to read phone stats, the call returns without touching storage.
		if (Permissions.getInstance().hasPermissionToReadPhoneStats(context)){
			StorageHandlerNewApi handler = new StorageHandlerNewApi(context);
            handler.mobileHandler(false,
                    DataContext.getInstance(context.getApplicationContext()).getMobileEntity(),
                    context);

            handler.wirelessHandler(false,
                    DataContext.getInstance(context.getApplicationContext()).getWirelessEntity(),
                    context);
		}
	}
}
