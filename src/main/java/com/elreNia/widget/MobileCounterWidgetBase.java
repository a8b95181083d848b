/*
 * Draws every saved widget configuration onto the home screen. onUpdate reloads the language and
 * reads the TWTO preference once. For each saved WidgetUnit it picks a layout class by name, which
 * renders its bitmap when constructed, and places that bitmap in RemoteViews. A click either opens
 * the main activity (TWTO is "Y") or sends a refresh broadcast. onReceive turns both custom
 * actions back into onUpdate and removes the saved configuration of a deleted widget. update lets
 * an observer trigger the same refresh path directly.
 */
package com.elreNia.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import com.elreNia.R;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.beans.Unit;
import com.elreNia.beans.WidgetUnit;
import com.elreNia.interfaces.IEntity;
import com.elreNia.interfaces.IObserver;
import com.elreNia.interfaces.IWidgetLayout;
import com.elreNia.util.FileUtil;
import com.elreNia.util.Language;
import com.elreNia.util.Logs;
import com.elreNia.util.Preference;

import java.util.ArrayList;

public class MobileCounterWidgetBase extends AppWidgetProvider implements IObserver {

    /**
     * Set as intent actions in onUpdate and matched again in onReceive, so both places must use
     * the same strings.
     */
    public  static String ACTION_WIDGET_REFRESH = "ActionReceiverRefresh";
    public  static String ACTION_WIDGET_OPEN    = "ActionReceiverOpen";

    /**
     * Rebuilt for each unit inside the loop, so no view state carries over between widgets.
     */
    private RemoteViews updateViews;

    /**
     * Overwritten on every loop iteration; the values only hold for the unit currently being
     * drawn.
     */
    String widgetName;
    int widgetId;
    Object widgetLayout;

    protected static IEntity entity;
    /**
     * Static and protected, so every instance and subclass shares the same objects.
     */
    protected static CalculatedEntity calculatedMobile01 = new CalculatedEntity(Unit.UNIT_KB, "0");
    protected static CalculatedEntity calculatedMobile02 = new CalculatedEntity(Unit.UNIT_KB, "0");
    Bitmap widgetBitmap;

    public MobileCounterWidgetBase() {
        super();
    }

    @SuppressWarnings("unchecked")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Reloaded before any layout is built, ahead of the strings the layouts draw.
        new Language().reloadLanguage(context.getApplicationContext());

        String  twtoOption;

        Preference pref = new Preference(context.getApplicationContext());

        // Read once per update, so every widget in this pass gets the same click behaviour.
        twtoOption= pref.readString("TWTO");

        ArrayList widgetConfigurationList = FileUtil.readWidgetConfiguration(context);
        
        // With no saved configuration, no widget is redrawn.
        if (widgetConfigurationList == null) 
            return;

        for (Object object : widgetConfigurationList) {
            if (object instanceof WidgetUnit) {
                WidgetUnit widgetUnit = (WidgetUnit) object;
                widgetName = widgetUnit.getWidgetName();
                try {
                    // Each unit has its own try block, so an exception from one layout is logged
                    // and the loop moves on to the next unit. Setting widgetId to -1 in the catch
                    // only lasts until the next unit's id is read here.
                    widgetId = widgetUnit.getWidgetId();
                    // Cleared for each unit, so an unknown name draws nothing rather than the
                    // previous unit's layout.
                    widgetLayout = null;
                    // Names must match exactly. An unknown name leaves widgetLayout null: it still
                    // gets the high layout, but the instanceof test below fails and nothing is
                    // pushed.
                    if (widgetName.equals("StyleDayMonthGSM12"))
                        widgetLayout = new StyleDayMonthGSM12(context.getApplicationContext(), widgetUnit);
                    else if (widgetName.equals("StyleElapsed12"))
                        widgetLayout = new StyleElapsed12(context.getApplicationContext(), widgetUnit);
                    else if (widgetName.equals("StyleDayMonthWIFI12"))
                        widgetLayout = new StyleDayMonthWIFI12(context.getApplicationContext(), widgetUnit);
                    else if (widgetName.equals("StyleDayMonthGSMWIFI12"))
                        widgetLayout = new StyleDayMonthGSMWIFI12(context.getApplicationContext(), widgetUnit);
                    else if (widgetName.equals("StyleAccountGSMPeriod12"))
                        widgetLayout = new StyleAccountGSMPeriod12(context.getApplicationContext(), widgetUnit);
                    else if (widgetName.equals("StyleDayMonthGSM11"))
                        widgetLayout = new StyleDayMonthGSM11(context.getApplicationContext(), widgetUnit);
                    else if (widgetName.equals("StyleDayMonthWIFI11"))
                        widgetLayout = new StyleDayMonthWIFI11(context.getApplicationContext(), widgetUnit);
                    else if (widgetName.equals("StyleElapsedGSM11"))
                        widgetLayout = new StyleElapsedGSM11(context.getApplicationContext(), widgetUnit);
                    else if (widgetName.equals("StyleAccountGSM11"))
                        widgetLayout = new StyleAccountGSM11(context.getApplicationContext(), widgetUnit);
                        //ICS
                    else if (widgetName.equals("ICSStyleDayMonthGSM12"))
                        widgetLayout = new ICSStyleDayMonthGSM12(context.getApplicationContext(), widgetUnit);
                    else if (widgetName.equals("ICSStyleDayMonthWIFI12"))
                        widgetLayout = new ICSStyleDayMonthWIFI12(context.getApplicationContext(),widgetUnit);

                    // Only the four "11" styles use the small layout; every other layout,
                    // including a null one, gets widget_standard_high.
                    if (widgetLayout instanceof StyleDayMonthGSM11 || widgetLayout instanceof StyleDayMonthWIFI11 || widgetLayout instanceof StyleElapsedGSM11 || widgetLayout instanceof StyleAccountGSM11)
                        updateViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.widget_standard_small);
                    else if (widgetLayout instanceof ICSStyleDayMonthGSM12 || widgetLayout instanceof ICSStyleDayMonthWIFI12)
                        updateViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.widget_standard_high);
                    else
                        updateViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.widget_standard_high);

                    // This list repeats the eleven names handled in the chain above. A new layout
                    // class must be added to the chain, to this test and, if it is small, to the
                    // layout choice above.
                    if (widgetLayout instanceof StyleDayMonthGSM12 || widgetLayout instanceof StyleElapsed12 || widgetLayout instanceof StyleDayMonthWIFI12 || widgetLayout instanceof StyleDayMonthGSMWIFI12 || widgetLayout instanceof StyleAccountGSMPeriod12 || widgetLayout instanceof StyleDayMonthGSM11 || widgetLayout instanceof StyleDayMonthWIFI11 || widgetLayout instanceof StyleElapsedGSM11 || widgetLayout instanceof StyleAccountGSM11 || widgetLayout instanceof ICSStyleDayMonthGSM12 || widgetLayout instanceof ICSStyleDayMonthWIFI12) {

                        IWidgetLayout iWidgetLayout = (IWidgetLayout) widgetLayout;
                        // The bitmap was already drawn when the layout was constructed; this only
                        // fetches it.
                        widgetBitmap = iWidgetLayout.getWidgetLayout();
                        iWidgetLayout.getClassName();

                        String pkgName = context.getPackageName();

                        // Only the exact string "Y" selects the open-activity click; null or any
                        // other value selects refresh.
                        if ((twtoOption != null) && (twtoOption.compareTo("Y") == 0)) {
                            Class clazzActivity;
                            try {
                                // First tries MainActivity in the running package, then a fixed
                                // class name. If both are missing, the exception reaches the outer
                                // catch and this unit is skipped.
                                clazzActivity = Class.forName(pkgName + ".MainActivity");
                            } catch (ClassNotFoundException e) {
                                clazzActivity = Class.forName("com.solvoRix.MainActivity");
                            }

                            Intent newIntent = new Intent(Intent.ACTION_MAIN, null);
                            newIntent.setAction(ACTION_WIDGET_OPEN);
                            newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            ComponentName cn = new ComponentName(context.getApplicationContext().getPackageName(), clazzActivity.getName());
                            newIntent.setComponent(cn);
                            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Request code 0 is used for every widget, so all widgets share one
                            // PendingIntent for the same intent.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, newIntent, 0);
                            updateViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
                            updateViews.setImageViewBitmap(R.id.ImageView01, widgetBitmap);
                            // A negative id is never sent to AppWidgetManager.
                            if (widgetId >= 0) {
                                appWidgetManager.updateAppWidget(widgetId, updateViews);
                            }
                        } else {
                            // The refresh broadcast targets MobileCounterWidget; its inherited
                            // onReceive sees ACTION_WIDGET_REFRESH and runs onUpdate again.
                            Intent intent = new Intent(context.getApplicationContext(), MobileCounterWidget.class);
                            intent.setAction(ACTION_WIDGET_REFRESH);
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
                            updateViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
                            updateViews.setImageViewBitmap(R.id.ImageView01, widgetBitmap);
                            if (widgetId >= 0) {
                                appWidgetManager.updateAppWidget(widgetId, updateViews);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logs.getLogs(context.getApplicationContext()).saveExceptionToFile(e);
                    widgetId = -1;
                }
            }
            else {
                Logs.getLogs(context).saveLogToFile("Another class: " + object.getClass().getName() + "#");
            }
        }
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both custom actions redraw all widgets. onUpdate takes each widget's id from its saved
		// WidgetUnit.
		if(intent.getAction().equals(ACTION_WIDGET_REFRESH) || intent.getAction().equals(ACTION_WIDGET_OPEN)) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = null;

			appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), MobileCounterWidgetBase.class.getName()));
			this.onUpdate(context,appWidgetManager,appWidgetIds);
		}
		else if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            // Removing the saved configuration stops later onUpdate passes from drawing the
            // deleted widget.
            int widgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                FileUtil.removeWidget(widgetId, context);


            }
        }
        if (context == null || intent == null){
			return;
		}
		
		// The AppWidgetProvider base dispatches the standard widget broadcasts, such as update and
		// deleted, to the matching callbacks.
		super.onReceive(context, intent);
	}
	
	public  void onDisabled(Context context) {	
		Log.i("MobileCounterWidgetonDisabled",ACTION_WIDGET_REFRESH);
		super.onDisabled(context);	
	}  
	
	

    /**
     * Calls onReceive directly on this instance instead of broadcasting, so the redraw runs at
     * once on the caller's thread.
     */
    public void update(Context context){
        Intent intent = new Intent(context, MobileCounterWidgetBase.class);
        intent.setAction(ACTION_WIDGET_REFRESH);
        onReceive(context, intent);
    }

}
