/*
 * Each bind fills a recycled row from the list filtered in the constructor. The row shows the
 * icon, the name, and the two totals, each rounded by MathUtils into a value and a unit. It also
 * sets a fresh tap listener that hands that row's Application to WeekAppStatsActivity. Positions
 * and the item count both refer to the filtered list, never to DataContext's full list.
 */
package com.solvoRix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvoRix.components.Utils;
import com.elreNia.base.DataContext;
import com.elreNia.beans.Application;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.util.MathUtils;

import java.util.ArrayList;

/**
 * Rows of DataContext.getAllAppsForPeriod() as it is when the adapter is built: icon, name, and
 * the mobile and Wi-Fi amounts. Apps AppHandler left unnamed are not shown. A tap opens the app's
 * week chart.
 */
public class MyApplicationAdapter extends RecyclerView.Adapter<MyApplicationAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Application> applications = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;

        public ViewHolder(View v) {
            super(v);
            mView = v;
        }
    }

    public MyApplicationAdapter(Context context) {
        this.context = context;
        // The application context is handed to DataContext rather than the screen's context, so
        // DataContext gets a context that outlives this screen.
        for (Application application : DataContext.getInstance(context.getApplicationContext()).getAllAppsForPeriod()) {
            if (application.getName() != null && application.getName().length() > 0) {
                applications.add(application);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below can capture it; each bind replaces the listener left
        // from the row's previous use with one for the current app.
        final Application application = applications.get(position);
        View item = holder.mView;
        Typeface typeface = Utils.getFontInstance(context.getApplicationContext(), "Sansation-Light.ttf");

        ((ImageView) item.findViewById(R.id.appIcon)).setImageBitmap(application.getIcon());
        TextView name = (TextView) item.findViewById(R.id.appname);
        name.setText(application.getName());
        name.setTypeface(typeface);

        // The raw total becomes a value and a unit, joined with the localised label as "label:
        // value unit".
        CalculatedEntity mobile = MathUtils.roundedCalculatedEntity(application.getApplicationData().getMobileTotal());
        TextView mobileView = (TextView) item.findViewById(R.id.app_mobile);
        mobileView.setText(context.getString(com.elreNia.R.string.mobile_network) + ": " + mobile.getValue() + " " + mobile.getUnit().getName());
        mobileView.setTypeface(typeface);

        CalculatedEntity wifi = MathUtils.roundedCalculatedEntity(application.getApplicationData().getWirelessTotal());
        TextView wifiView = (TextView) item.findViewById(R.id.app_wifi);
        wifiView.setText(context.getString(com.elreNia.R.string.wifi_network) + ": " + wifi.getValue() + " " + wifi.getUnit().getName());
        wifiView.setTypeface(typeface);

        // The row's own context is the hosting activity, so the screen starts in its task.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WeekAppStatsActivity.class);
                // The extra's key is Application's canonical class name, so WeekAppStatsActivity
                // must read it with the same key; putExtra with an object needs Application to be
                // Serializable or Parcelable.
                intent.putExtra(Application.class.getCanonicalName(), application);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so an app skipped for having no name never gets a position.
        return applications.size();
    }
}
