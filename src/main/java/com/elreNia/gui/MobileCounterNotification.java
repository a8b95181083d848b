/*
 * Maintains the app's status-bar notifications, deciding from stored preference flags and the
 * counters in DataContext which notifications to post, replace or cancel. The constructor picks
 * the icon, registers the channel on API 26+ and then runs update, the IObserver callback. Each
 * update pass first shows or cancels the persistent entry (id 1) and then checks the alarms:
 * elapsed mobile data (id 2), daily interval traffic (id 3), the trial notice (id 4) and elapsed
 * Wi-Fi data (id 5). Most alarms write "Y"/"N" flags back into Preference, so each one fires once
 * and stays quiet until its condition resets. Subclasses supply the layout for id 1 through
 * buildNotificationBar.
 */
package com.elreNia.gui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.widget.RemoteViews;

import com.elreNia.R;
import com.elreNia.base.DataContext;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.beans.Unit;
import com.elreNia.interfaces.IObserver;
import com.elreNia.service.BaseService;
import com.elreNia.util.Logs;
import com.elreNia.util.MathUtils;
import com.elreNia.util.Preference;
import com.elreNia.util.WeryfikacjaPlatnosci;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Subclasses only have to fill contentView. Every other decision is made here, and each call to
 * update re-reads all preference keys, so no settings are cached between calls.
 */
public abstract class MobileCounterNotification implements IObserver {

    /**
     * Every builder on API 26+ posts to this channel id, and initNotificationChannel registers the
     * same id, so the two must stay equal or posted notifications have no channel to go to.
     */
    String NOTIFICATION_CHANNEL_ID = "mc_ch_id_01";

    /**
     * Fetched once in the constructor and reused for every notify and cancel call.
     */
    private NotificationManager notificationManager;
    /**
     * Static, so the last built notification is shared by all instances.
     */
    private static Notification dataExceedNotification;

    /**
     * Each of these static fields holds the last notification built by its method. A field is
     * assigned and then posted straight away, so it is not read later in the shown code.
     */
    private static Notification dataExceedNotificationWifi;
    private static Notification dataExceedNotifInterval;
    /**
     * The persistent status entry is rebuilt on each showInNotification call and reposted under id
     * 1, which replaces the one already shown.
     */
    private static Notification applicationNotification;

    /**
     * Must be assigned by buildNotificationBar before showInNotification reads it, and its layout
     * needs an R.id.image view for the icon.
     */
    protected RemoteViews contentView;
    /**
     * Resource id of the small icon and of the image view in every layout. The constructor sets it
     * from the running package name.
     */
    private int notif_icon;


    protected int icon;
    /**
     * Backing store for every key read or written here. Flags are compared as the strings "Y",
     * "N", "C" or "", and modes are read as ints.
     */
    protected Preference preference;
    /**
     * Its jestRozszerzona() result selects which branch of update runs and whether the interval,
     * special-time and AWN-gated alarms run at all.
     */
    WeryfikacjaPlatnosci platnosc;

    /**
     * The order of the steps matters: preference and platnosc must exist before update reads them,
     * and the channel must be registered before update can post on API 26+.
     */
    public MobileCounterNotification(Context context) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        preference= new Preference(context);
        platnosc = new WeryfikacjaPlatnosci(context);

        // Only the exact package name shown gets the white icon variant. Every other package uses
        // the default icon.
        if(context.getApplicationContext().getPackageName().equals("com.mobileCounterLight")) {
            notif_icon  = R.drawable.notificon_white;
        } else {
            notif_icon  = R.drawable.notificon;
        }

        // Runs before update because the first notification may be posted during construction.
        initNotificationChannel();

        // Running update here shows or clears the notifications to match the current settings as
        // soon as the object is created.
        update(context);
    }

    /**
     * Builds and posts the persistent entry under id 1. It uses either a plain-text speed readout
     * or the subclass's custom contentView. Both variants get FLAG_NO_CLEAR and
     * FLAG_ONGOING_EVENT, so the user cannot swipe them away, and a null tickerText keeps each
     * repost from scrolling a ticker.
     */
    private void showInNotification(Context context) {
        // Must come first: contentView is used right after this call and again by the non-speed
        // branch below.
        buildNotificationBar(context);

        contentView.setImageViewResource(R.id.image, notif_icon);

        Class classToLaunch;
        try {
            // The activity is found by reflection from the runtime package name, so the same code
            // serves each package variant. If the class is missing, the method logs the failure
            // and posts nothing.
            classToLaunch = Class.forName(context.getPackageName()+".MainActivity");
        } catch (ClassNotFoundException e) {
            Logs.getLogs(context).saveLogToFile("ClassNotFoundException in showInNotification");
            return;
        }

        // 6 = speed test shown in the notification bar
        if(preference.readInt("KNBL") == 6) {
            CalculatedEntity downloadSpeed;
            CalculatedEntity uploadSpeed;
            // With no running speed-test thread, both readings fall back to "0.0" in
            // Unit.UNIT_KBS, so the text still has the form "Down: 0.0 <unit>, Up: 0.0 <unit>".
            if (BaseService.get(context).getSpeedTestThread() != null) {
                BaseService service  = BaseService.get(context);
                downloadSpeed = service.getSpeedTestThread().getReceivedCalc();
                uploadSpeed = service.getSpeedTestThread().getSentCalc();
            } else {
                //jeœli w¹tek nie istnieje
                downloadSpeed = new CalculatedEntity(Unit.UNIT_KBS,"0.0");
                uploadSpeed = new CalculatedEntity(Unit.UNIT_KBS,"0.0");
            }
            Intent notificationIntentSpeed = new Intent(context, classToLaunch);
            notificationIntentSpeed.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, 0,
                    notificationIntentSpeed, 0);

            // SDK_INT > 25 means API 26 and later, where the builder needs a channel id.
            // setOnlyAlertOnce keeps the frequent reposts of id 1 from alerting again.
            if(android.os.Build.VERSION.SDK_INT > 25) {
                applicationNotification = new Notification.Builder(context,NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(notif_icon)
                        .setContentTitle("Internet Speed")
                        .setContentIntent(pi)
                        .setOnlyAlertOnce(true)
                        .setContentText("Down: "+downloadSpeed.getValue()+" "+downloadSpeed.getUnit().getName()+", Up: "+uploadSpeed.getValue()+" "+uploadSpeed.getUnit().getName()).build();
            } else {
                applicationNotification = new Notification.Builder(context)
                        .setSmallIcon(notif_icon)
                        .setContentTitle("Internet Speed")
                        .setContentIntent(pi)
                        .setContentText("Down: "+downloadSpeed.getValue()+" "+downloadSpeed.getUnit().getName()+", Up: "+uploadSpeed.getValue()+" "+uploadSpeed.getUnit().getName()).build();
            }
            applicationNotification.flags |= Notification.FLAG_NO_CLEAR;
            applicationNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            applicationNotification.tickerText = null;

            // hideInNotification and update cancel this same id 1, so the show and hide paths stay
            // paired.
            notificationManager.notify(1, applicationNotification);
        } else {

            Intent notificationIntent = new Intent(context, classToLaunch);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);

            if(android.os.Build.VERSION.SDK_INT > 25) {
                applicationNotification = new Notification.Builder(context,NOTIFICATION_CHANNEL_ID)
                        .setContent(contentView)
                        .setOnlyAlertOnce(true)
                        .setSmallIcon(notif_icon)
                        .setContentIntent(contentIntent).build();
            } else {
                applicationNotification = new Notification.Builder(context)
                        .setContent(contentView)
                        .setSmallIcon(notif_icon)
                        .setContentIntent(contentIntent).build();
            }
            applicationNotification.flags |= Notification.FLAG_NO_CLEAR;
            applicationNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            applicationNotification.tickerText = null;

            notificationManager.notify(1, applicationNotification);
        }
    }

    /**
     * Cancels id 1 even when this process built no status notification, since one posted by an
     * earlier process may still be shown.
     */
    private void hideInNotification() {
        if (notificationManager != null)
            notificationManager.cancel(1);
    }

    /**
     * Called at the start of every showInNotification. It must leave contentView non-null, because
     * the icon is set on it right after this call.
     */
    abstract void buildNotificationBar(Context context);

    @Override
    public void update(Context context) {
        String androidNotification = preference.readString("AN");
        int iconInNotification = preference.readInt("KIiN");

        // displayNotificationAlarmAtSpecialTime runs only in this branch, ahead of the show and
        // hide decision for id 1.
        if (platnosc.jestRozszerzona()) {
            displayNotificationAlarmAtSpecialTime(context);
            String intervalInfoInNotification = preference.readString("KHIN");
            String wifiState = preference.readString("WS");
            String mobileState = preference.readString("MS");
            if ((androidNotification.compareTo("Y") == 0 && iconInNotification==-1)
                    || iconInNotification>0) {
                if ((iconInNotification == 1) || (
                        iconInNotification == 2
                                && (mobileState.equals("C") || wifiState.equals("C")))
                        || (iconInNotification == 3 && mobileState.equals("C"))
                        || (iconInNotification == 4 && wifiState.equals("C"))) {
                    showInNotification(context);
                } else if(iconInNotification==-1
                        && ((intervalInfoInNotification.compareTo("Y")==0 && (wifiState.equals("C") || mobileState.equals("C")))
                        || intervalInfoInNotification.compareTo("Y")!=0)) {
                    showInNotification(context);
                } else {
                    hideInNotification();
                }
            } else {
                // With AN neither "Y" nor "N" and KIiN -1, neither condition holds, so id 1 is
                // left exactly as it was.
                if (androidNotification.compareTo("N") == 0 || iconInNotification==0) {
                    hideInNotification();
                }
            }

        } else {
            // In the non-extended branch, AN "Y" or any positive KIiN shows id 1 regardless of the
            // connection states.
            if (androidNotification.compareTo("Y") == 0 || iconInNotification>0) {
                showInNotification(context);
            } else if (androidNotification.compareTo("N") == 0 || iconInNotification==0) {
                // Cancels id 1 directly, which has the same effect as hideInNotification.
                if (notificationManager != null)
                    notificationManager.cancel(1);
                if (notificationManager != null)
                    notificationManager.cancel(1);
            }
        }

        String alarmAtSpecifiedTime= preference.readString("ASP");
        String alarmAtElapsedTransfer= preference.readString("AWN");
        // The elapsed mobile-data alarm needs AWN "Y" in the extended tier. In the other tier it
        // runs whenever ASP is not "Y", including when ASP is empty.
        if(platnosc.jestRozszerzona() && alarmAtElapsedTransfer.equals("Y")) {
            displayNotificationAlarmWhenNoData(context);
        } else if(!platnosc.jestRozszerzona() && alarmAtSpecifiedTime.compareTo("Y")!=0) {
            displayNotificationAlarmWhenNoData(context);
        }

        String alarmAtSpecifiedTimeWifi = preference.readString("AWNW");
        // The Wi-Fi alarm is gated only by AWNW, so it runs in both tiers.
        if(alarmAtSpecifiedTimeWifi.equals("Y")) {
            displayNotificationAlarmWhenNoDataWifi(context);
        }

        String intervalAlarmWhenExceed= preference.readString("KAWI");
        if(platnosc.jestRozszerzona() && intervalAlarmWhenExceed.equals("Y")) {
            displayIntervalDataExceedNotification(context);
        }

        // KETN is written as "Y" before the notice is posted. Later update calls then see a
        // non-empty value and skip it, so the notice appears at most once per stored preference
        // set.
        if(context.getApplicationContext().getPackageName().equals("com.mobileCounterTrial")) {
            String trial = preference.readString("KETN");
            if (!platnosc.jestRozszerzona()) {
                if(trial.equals("")) {
                    preference.writeString("KETN","Y");
                    trialVersionExpiredNotification(context);
                }
            }
        }

    }

    /**
     * Posts a fixed-text notice under id 4 that opens MainActivity when tapped. The method does
     * not read or write any preference, so callers decide when it may run.
     */
    public void trialVersionExpiredNotification(Context context) {
        Class classToLaunch;
        try {
            classToLaunch = Class.forName(context.getPackageName()+".MainActivity");
        } catch (ClassNotFoundException e) {
            Logs.getLogs(context).saveLogToFile("ClassNotFoundException in trialVersionExpiredNotification");
            return;
        }

        Notification notification=null;
        Intent notificationIntent = new Intent(context,classToLaunch);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
        if(android.os.Build.VERSION.SDK_INT > 25) {
            notification = new Notification.Builder(context,NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("Trial version expired !!!")
                    .setContentText("You can buy Pro version on Google Play")
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(notif_icon).setContentIntent(contentIntent)
                    .setColor(Color.parseColor("#08131A")).build();
        } else {
            notification = new Notification.Builder(context)
                    .setContentTitle("Trial version expired !!!")
                    .setContentText("You can buy Pro version on Google Play")
                    .setSmallIcon(notif_icon).setContentIntent(contentIntent)
                    .setColor(Color.parseColor("#08131A")).build();
        }
        // FLAG_AUTO_CANCEL removes the notice when it is tapped, and FLAG_ONGOING_EVENT keeps it
        // out of a clear-all.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Each alarm sets its number equal to its notify id: 2, 3, 4 and 5.
        notification.number = 4;
        notification.tickerText = context.getApplicationContext().getString(R.string.notification_title);
        notificationManager.notify(4, notification);

    }

    /**
     * A two-phase daily alarm driven by KIN and KILD. When KIN is "" or "Y" and now is past
     * midnight of the KILD day, the first branch only arms it: it sets KIN to "N", KILD to now and
     * KILT to the elapsed transfer. On a later call with KIN "N", the second branch posts id 3
     * once day traffic reaches KIST, then pushes KILD a day ahead and sets KIN back to "Y".
     */
    public void displayIntervalDataExceedNotification(Context context) {
        Class classToLaunch;
        try {
            classToLaunch = Class.forName(context.getPackageName()+".MainActivity");
        } catch (ClassNotFoundException e) {
            Logs.getLogs(context).saveLogToFile("ClassNotFoundException in displayIntervalDataExceedNotification",true);
            return;
        }
        int mobileIntNotificationAtDataLimit = preference.readInt("KIST");

        // A zero or negative KIST threshold turns the alarm off before any preference is touched.
        if(mobileIntNotificationAtDataLimit<=0) return;

        long totalTransfer = DataContext.getInstance(context).getMobileEntity()
                .getElapsedTransfer();
        long intNotAlarmDay = preference.readLong("KILD");
        Date notificateDate = new Date(intNotAlarmDay);
        // Formatting and then reparsing with yyyy-MM-dd drops the time of day. The check below
        // therefore compares against midnight, in the default time zone, of the stored day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateNotification;
        try {
            String date = sdf.format(notificateDate);
            dateNotification = sdf.parse(date); // only date
        } catch (ParseException e) {
            // If parsing fails, this uses the current time minus one day, so the "now is later"
            // test below passes and the state machine can still advance.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DATE, -1);
            dateNotification = cal.getTime();
        }

        String intNot = preference.readString("KIN");
        // Both branches require a positive elapsed transfer, so nothing changes while the mobile
        // counter is at zero or below.
        if (totalTransfer > 0 && (intNot.equals("Y") || intNot.equals("")) &&
                Calendar.getInstance().getTimeInMillis() > dateNotification.getTime()) {
            preference.writeString("KIN","N");

            preference.writeLong("KILD",Calendar.getInstance().getTimeInMillis());
            preference.writeLong("KILT",DataContext.getInstance(context).getMobileEntity().getElapsedTransfer());

        } else if (totalTransfer > 0 && intNot.equals("N") &&
                Calendar.getInstance().getTimeInMillis() > dateNotification.getTime() &&
                mobileIntNotificationAtDataLimit<=DataContext.getInstance(context).getMobileEntity()
                        .getDayTraffic()) {

            CalculatedEntity totalTran = MathUtils.roundedCalculatedEntity(totalTransfer);
            CalculatedEntity statisticsTran = MathUtils.roundedCalculatedEntity(DataContext.getInstance(context)
                    .getMobileEntity().getDayTraffic());

            Date currentTime = new Date();
            Date expireDate = DataContext.getInstance(context).getMobileParsedDateElapsedTransfer();
            String days = context.getApplicationContext().getString(R.string.notification_days);

            int numDays = 0;
            if(expireDate.getTime()-currentTime.getTime()>0) {
                // The long division gives whole days and then one is added. For example, 36 hours
                // left gives 1 + 1 = 2. A past or equal expiry leaves numDays at 0.
                numDays = (int)Math.round((expireDate.getTime()-currentTime.getTime())/(1000*60*60*24))+1;
            }

            String firstRow=context.getApplicationContext().getString(R.string.used)+" ("+context.getString(R.string.today)+"): "+statisticsTran.getValue()+" "+statisticsTran.getUnit().getName();
            String secondRow=context.getApplicationContext().getString(R.string.elapsed_data)+" "+totalTran.getValue()+" "+totalTran.getUnit().getName()+", "+numDays+" "+days;

            RemoteViews contentViewDataLimitExceed = new RemoteViews(context
                    .getPackageName(), R.layout.notification_alarm);

            contentViewDataLimitExceed.setTextViewText(R.id.title, firstRow);

            contentViewDataLimitExceed.setTextViewText(R.id.desc, secondRow);

            contentViewDataLimitExceed.setImageViewResource(R.id.image, notif_icon);

            Intent notificationIntentWarning = new Intent(context, classToLaunch);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntentWarning, 0);


            if(android.os.Build.VERSION.SDK_INT > 25) {
                dataExceedNotifInterval = new Notification.Builder(context,NOTIFICATION_CHANNEL_ID)
                        .setContent(contentViewDataLimitExceed)
                        .setOnlyAlertOnce(true)
                        .setSmallIcon(notif_icon)
                        .setContentIntent(contentIntent).build();
            } else {
                dataExceedNotifInterval = new Notification.Builder(context)
                        .setContent(contentViewDataLimitExceed)
                        .setSmallIcon(notif_icon)
                        .setContentIntent(contentIntent).build();
            }
            // Tapping the alarm dismisses it. Without FLAG_NO_CLEAR, the user can also swipe it
            // away.
            dataExceedNotifInterval.flags |= Notification.FLAG_AUTO_CANCEL;

            dataExceedNotifInterval.number = 3;
            dataExceedNotifInterval.tickerText = context.getApplicationContext().getString(R.string.notification_title);

            notificationManager.notify(3, dataExceedNotifInterval);

            // KILD becomes this time tomorrow, which truncates to tomorrow's midnight. If the
            // alarm is posted at 15:00 Monday, no branch matches until Tuesday 00:00, so it fires
            // at most once per calendar day.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, 1);
            preference.writeLong("KILD",cal.getTimeInMillis());
            preference.writeString("KIN","Y");

            // The channel has vibration turned off, so this one-second (1000 ms) buzz through
            // Vibrator is the only vibration, and only when KEV is "Y".
            String vibration = preference.readString("KEV");
            if(vibration.equals("Y")) {
                long intVibrate = 1 * 1000;
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(intVibrate);
            }
        }
    }

    /**
     * Wi-Fi counterpart of displayNotificationAlarmWhenNoData, posting id 5 and using the KMNFI
     * flag. Like the other alarms it vibrates only when KEV is "Y".
     */
    public void displayNotificationAlarmWhenNoDataWifi(Context context) {
        Class classToLaunch;
        try {
            classToLaunch = Class.forName(context.getPackageName()+".MainActivity");
        } catch (ClassNotFoundException e) {
            Logs.getLogs(context).saveLogToFile("ClassNotFoundException in displayNotificationAlarmWhenNoDataWifi");
            return;
        }
        Date expireDateWifi = DataContext.getInstance(context).getWifiParsedDateElapsedTransfer();
        String notificationManagedWifi = preference.readString("KMNFI");

        Long totalTransfer= DataContext.getInstance(context).getWirelessEntity().getElapsedTransfer();
        // Same flag logic as the mobile alarm, but using KMNFI, the Wi-Fi counter and the Wi-Fi
        // expiry date.
        if(((totalTransfer>0 && expireDateWifi.getTime()+86400000>=new Date().getTime()) || notificationManagedWifi.compareTo("N")!=0)) {
            if(totalTransfer>0 && expireDateWifi.getTime()>new Date().getTime()) {
                if(notificationManagedWifi.compareTo("Y")==0)
                    preference.writeString("KMNFI", "N");
            }
        } else {
            preference.writeString("KMNFI","Y");

            String notificationTitle=context.getApplicationContext().getString(R.string.notification_title);
            String notificationText= context.getApplicationContext().getString(R.string.notification_text_expired2);
            String firstRow=notificationTitle+" (WIFI)";

            RemoteViews contentViewWifi = new RemoteViews(context
                    .getPackageName(), R.layout.notification_alarm);

            contentViewWifi.setTextViewText(R.id.title, firstRow);

            contentViewWifi.setTextViewText(R.id.desc, notificationText);

            contentViewWifi.setImageViewResource(R.id.image, notif_icon);
            Intent notificationIntentData = new Intent(context, classToLaunch);

            PendingIntent ipContentWifi= PendingIntent.getActivity(context, 0,
                    notificationIntentData, 0);

            if(android.os.Build.VERSION.SDK_INT > 25) {
                dataExceedNotificationWifi = new Notification.Builder(context,NOTIFICATION_CHANNEL_ID)
                        .setContent(contentViewWifi)
                        .setOnlyAlertOnce(true)
                        .setSmallIcon(notif_icon)
                        .setContentIntent(ipContentWifi).build();
            } else {
                dataExceedNotificationWifi = new Notification.Builder(context)
                        .setContent(contentViewWifi)
                        .setSmallIcon(notif_icon)
                        .setContentIntent(ipContentWifi).build();
            }
            dataExceedNotificationWifi.flags |= Notification.FLAG_AUTO_CANCEL;
            dataExceedNotificationWifi.number = 5;
            // The ticker text adds the same " (WIFI)" suffix as the title row, which tells it
            // apart from the mobile alarm at id 2.
            dataExceedNotificationWifi.tickerText = notificationTitle+" (WIFI)";


            notificationManager.notify(5, dataExceedNotificationWifi);

            String vibration= preference.readString("KEV");
            if(vibration.equals("Y")) {
                long intVibrate = 1 * 1000;
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(intVibrate);
            }
        }
    }

    /**
     * Posts the elapsed mobile-data alarm under id 2, gated by the MN flag. It fires only when MN
     * is exactly "N" and either no transfer is left or the expiry is more than a day (86400000 ms)
     * in the past. After posting it sets MN to "Y". A "Y" goes back to "N" only once transfer is
     * left and the expiry is in the future again.
     */
    public void displayNotificationAlarmWhenNoData(Context context) {
        Class classToLaunch;
        try {
            classToLaunch = Class.forName(context.getPackageName()+".MainActivity");
        } catch (ClassNotFoundException e) {
            Logs.getLogs(context).saveLogToFile("ClassNotFoundException in displayNotificationAlarmWhenNoData");
            return;
        }
        Date expireDate = DataContext.getInstance(context).getMobileParsedDateElapsedTransfer();
        String notificationManaged = preference.readString("MN");

        Long totalTransfer= DataContext.getInstance(context).getMobileEntity().getElapsedTransfer();
        // Example: with total 0 and MN "N", the condition is false, so the alarm is posted and MN
        // becomes "Y". After a top-up with a future expiry, the inner branch resets MN to "N".
        if((totalTransfer>0 && expireDate.getTime()+86400000>=new Date().getTime()) || notificationManaged.compareTo("N")!=0) {
            if(totalTransfer>0 && expireDate.getTime()>new Date().getTime()) {
                if(notificationManaged.compareTo("Y")==0)
                    preference.writeString("MN","N");
            }
        } else {
            preference.writeString("MN","Y");

            String title=context.getApplicationContext().getString(R.string.notification_title);
            String notificationText= context.getApplicationContext().getString(R.string.notification_text_expired2);

            RemoteViews contentViewData = new RemoteViews(context
                    .getPackageName(), R.layout.notification_alarm);

            contentViewData.setTextViewText(R.id.title, title);

            contentViewData.setTextViewText(R.id.desc, notificationText);

            contentViewData.setImageViewResource(R.id.image, notif_icon);

            Intent notificationIntentData = new Intent(context, classToLaunch);

            PendingIntent ipContent= PendingIntent.getActivity(context, 0,
                    notificationIntentData, 0);
            if(android.os.Build.VERSION.SDK_INT > 25) {
                dataExceedNotification = new Notification.Builder(context,NOTIFICATION_CHANNEL_ID)
                        .setContent(contentViewData)
                        .setOnlyAlertOnce(true)
                        .setSmallIcon(notif_icon)
                        .setContentIntent(ipContent).build();
            }else {
                dataExceedNotification = new Notification.Builder(context)
                        .setContent(contentViewData)
                        .setSmallIcon(notif_icon)
                        .setContentIntent(ipContent).build();
            }
            dataExceedNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            dataExceedNotification.number = 2;
            dataExceedNotification.tickerText = title;

            notificationManager.notify(2, dataExceedNotification);

            String vibration= preference.readString("KEV");
            if(vibration.equals("Y")) {
                long intVibrate = 1 * 1000;
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(intVibrate);
            }
        }
    }

    /**
     * Posts id 2 when either of two independent triggers fires in this call. The first trigger is
     * AAST "Y" with the elapsed transfer at or below MNSTD, latched by MNST. The second is KADC
     * "Y" with the end date MENDA within MNSTP days, latched by MNSTDD. Either one alone posts a
     * single alarm, and vibration follows KEV.
     */
    public void displayNotificationAlarmAtSpecialTime(Context context) {
        Class classToLaunch;
        try {
            classToLaunch = Class.forName(context.getPackageName()+".MainActivity");
        } catch (ClassNotFoundException e) {
            Logs.getLogs(context).saveLogToFile("ClassNotFoundException in displayNotificationAlarmAtSpecialTime");
            return;
        }
        Date expireDate = DataContext.getInstance(context).getMobileParsedDateElapsedTransfer();
        Date currentTime = new Date();

        int notificateAlarmData=preference.readInt("MNSTD");
        String alarmAtSpecialTime=preference.readString("AAST");
        int notificateAlarmDays=preference.readInt("MNSTP");
        String alarmAtEndDate=preference.readString("KADC");
        String notificationManagedST = preference.readString("MNST");

        Long totalTransfer= DataContext.getInstance(context).getMobileEntity().getElapsedTransfer();
        boolean alarmValid=false;
        // The MNST latch fires once while the transfer is at or below MNSTD. It re-arms by going
        // back to "N" only after the transfer rises above MNSTD again.
        if(alarmAtSpecialTime.equals("Y") && ((totalTransfer<=notificateAlarmData) && !notificationManagedST.equals("Y"))) {
            alarmValid=true;
            preference.writeString("MNST", "Y");
        } else if(alarmAtSpecialTime.equals("Y") && ((totalTransfer>notificateAlarmData) && notificationManagedST.equals("Y")==true)) {
            preference.writeString("MNST", "N");
        }
        Calendar endDateCal = Calendar.getInstance();
        endDateCal.setTimeInMillis(preference.readLong("MENDA"));
        String notificationManagedDD = preference.readString("MNSTDD");

        // The 86400000L literal keeps the product in long. In int arithmetic, 25 days
        // (2,160,000,000 ms) would overflow. For example, with MNSTP 3 and MENDA two days away,
        // now plus 3 days is at or past the end date, so the alarm fires. MNSTDD is never reset in
        // this method.
        if(alarmAtEndDate.equals("Y") && (currentTime.getTime()+(notificateAlarmDays*86400000L) >= endDateCal.getTimeInMillis() && !notificationManagedDD.equals("Y"))) {
            alarmValid=true;
            preference.writeString("MNSTDD", "Y");
        }
        if(alarmValid) {
            CalculatedEntity totalTranCalc = MathUtils.roundedCalculatedEntity(totalTransfer);

            String title=context.getApplicationContext().getString(R.string.notification_text_expired3);
            String firstRowPartA= context.getApplicationContext().getString(R.string.elapsed);
            String days = context.getApplicationContext().getString(R.string.notification_days);

            int numDays = 0;
            if(expireDate.getTime()-currentTime.getTime()>0) {
                numDays = (int)Math.round((expireDate.getTime()-currentTime.getTime())/(1000*60*60*24))+1;
            }
            String firstRowPartB=numDays+" " + days;
            String firstRow=firstRowPartA+" "+totalTranCalc.getValue()+" "+totalTranCalc.getUnit().getName()+", "+firstRowPartB;

            RemoteViews contentViewAlarm = new RemoteViews(context
                    .getPackageName(), R.layout.notification_alarm);

            contentViewAlarm.setTextViewText(R.id.title, title);

            contentViewAlarm.setTextViewText(R.id.desc, firstRow);

            contentViewAlarm.setImageViewResource(R.id.image, notif_icon);

            Intent notificationIntentData = new Intent(context, classToLaunch);

            PendingIntent ipContent= PendingIntent.getActivity(context, 0,
                    notificationIntentData, 0);

            if(android.os.Build.VERSION.SDK_INT > 25) {
                // This reuses id 2 and the same static field as
                // displayNotificationAlarmWhenNoData, so either alarm replaces the other on
                // screen.
                dataExceedNotification = new Notification.Builder(context,NOTIFICATION_CHANNEL_ID)
                        .setContent(contentViewAlarm)
                        .setSmallIcon(notif_icon)
                        .setContentIntent(ipContent)
                        .setOnlyAlertOnce(true).build();
            }else {
                dataExceedNotification = new Notification.Builder(context)
                        .setContent(contentViewAlarm)
                        .setSmallIcon(notif_icon)
                        .setContentIntent(ipContent).build();
            }
            dataExceedNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            dataExceedNotification.number = 2;
            dataExceedNotification.tickerText = title;


            notificationManager.notify(2, dataExceedNotification);

            String vibration= preference.readString("KEV");
            if(vibration.equals("Y")) {
                long intVibrate = 1 * 1000;
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(intVibrate);
            }
        }
    }

    /**
     * Registers the channel on API 26+ with default importance, no sound, no lights and no
     * vibration. Calling createNotificationChannel again with an existing id does not reset the
     * settings the user has changed, so this can run on every construction.
     */
    private void initNotificationChannel() {
        if(android.os.Build.VERSION.SDK_INT > 25) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"Mobile Counter", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.enableLights(false);
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            // VISIBILITY_PUBLIC shows the full counter content on the lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);

        }
    }
}
