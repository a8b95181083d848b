/*
 * Computes per-period traffic totals for a wireless or a mobile entity and publishes the filled
 * entity through DataContext. Construction creates a NetworkSQLHandler and reads stored
 * preferences that set DataContext's round value and a start date. wirelessHandler and
 * mobileHandler each call Device.readData with a series of start times (today, last 7 and 30 days,
 * calendar week and month, billing period, all time) and then ask a plan configuration for the
 * remaining transfer. Both are synchronized because they share the isSuccess and
 * WIRELESS_VALUE_TO_SAVE fields.
 */
package com.elreNia.database;

import android.content.Context;
import android.util.Log;

import com.elreNia.base.DataContext;
import com.elreNia.interfaces.IEntity;
import com.elreNia.plan.PlanConfiguration;
import com.elreNia.plan.PlanMobileConfigurationImpl;
import com.elreNia.plan.PlanWirelessConfigurationImpl;
import com.elreNia.util.DateUtils;
import com.elreNia.util.Device;
import com.elreNia.util.Logs;
import com.elreNia.util.MathUtils;
import com.elreNia.util.Preference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Main traffic database handler and manager.
 */
public class StorageHandlerNewApi {

	private Date					startDate;

	/**
	 * Difference between DataContext's wireless session data and its start transfer, floored at
	 * zero and recomputed on each wirelessHandler call.
	 */
	private long					WIRELESS_VALUE_TO_SAVE		= 0;

	protected INetworkHandler	networkHandler;
	private Preference				pref;

	/**
	 * Outcome of the refresh in progress; because it is a field, the handlers are synchronized so
	 * one call cannot overwrite another's result.
	 */
	private boolean					isSuccess					= true;

	public StorageHandlerNewApi(Context ctx) {
		init(ctx);
	}

	private void init(Context ctx) {
		/*
		 * Network Handler
		 */

		this.networkHandler = new NetworkSQLHandler(ctx);

		initPreferences(ctx);
	}

	private void initPreferences(Context ctx) {
		//initialize starting values.
		pref = new Preference(ctx);
		SimpleDateFormat pattern = new SimpleDateFormat("yyyy-MM-dd");
		String tempStartDate = pref.readString("SD");
		String tempRoundValue = pref.readString("MRD");

		// An empty stored value gives a round value of "1".
		if (tempRoundValue.length() > 0) {
			DataContext.getInstance(ctx).setRoundValue(tempRoundValue);
		} else {
			DataContext.getInstance(ctx).setRoundValue("1");
		}

		// The start date falls back to the current time both when nothing is stored and when the
		// stored text does not parse as yyyy-MM-dd.
		if (tempStartDate.length() > 0) {
			try {
				startDate = pattern.parse(tempStartDate);
			} catch (ParseException e) {
				startDate = new Date();
			}
		} else {
			startDate = new Date();
		}
	}

	/**
	 * Fills a wireless entity with its period totals, stores it in DataContext only if no
	 * exception occurred, and returns that outcome; isService is not read.
	 */
	public synchronized boolean wirelessHandler(boolean isService, IEntity iEntity, Context ctx) {
		// Each refresh starts as a success; only its own failure makes it report one.
		isSuccess = true;

		// Example: session data 5000 and start transfer 3000 give 2000 to save, while 3000 and
		// 5000 give 0 rather than a negative value.
		if (DataContext.getInstance(ctx).getWirelessSessionData()
				- DataContext.getInstance(ctx).getWirelessStartTransfer() > 0) {
			WIRELESS_VALUE_TO_SAVE = DataContext.getInstance(ctx).getWirelessSessionData()
					- DataContext.getInstance(ctx).getWirelessStartTransfer();
		} else {
			WIRELESS_VALUE_TO_SAVE = 0;
		}

		try {

			// An entity of any other type is left unchanged but is still stored in DataContext,
			// and the call reports success.
			if (iEntity.getType().equals("W")) {
				/*
				 * Read Today Traffic
				 */

				Calendar todayCal = Calendar.getInstance();
				// The day-based windows start at local midnight so readData counts whole days.
				todayCal.set(Calendar.HOUR_OF_DAY, 0);
				todayCal.set(Calendar.MINUTE, 0);
				todayCal.set(Calendar.SECOND, 0);
				todayCal.set(Calendar.MILLISECOND, 0);

				long todayMidnight = todayCal.getTimeInMillis();
				iEntity.setDayTraffic(Device.getInstance(ctx).readData("W", todayMidnight));

				/*
				 * Read Last 7 days Traffic
				 */
				Preference pref = new Preference(ctx);

				Calendar last7DaysCal = Calendar.getInstance();
				// Going back 6 days from today gives a 7-day window that includes today; the
				// 30-day window below goes back 29 for the same reason.
				last7DaysCal.add(Calendar.DAY_OF_YEAR, -6);
				last7DaysCal.set(Calendar.HOUR_OF_DAY, 0);
				last7DaysCal.set(Calendar.MINUTE, 0);
				last7DaysCal.set(Calendar.SECOND, 0);
				last7DaysCal.set(Calendar.MILLISECOND, 0);
				long last7DaysTime = last7DaysCal.getTimeInMillis();
				iEntity.setWeekTraffic(Device.getInstance(ctx).readData("W", last7DaysTime));

				/*
				 * Read Calendar Week Traffic
				 */
				Calendar weekCalendar = Calendar.getInstance();
				// The week start is used as MathUtils returns it, without the midnight reset
				// applied to the day windows.
				weekCalendar.setTime(MathUtils.getFirstDayInWeek(pref));
				long calendarWeekTime = weekCalendar.getTimeInMillis();

				iEntity.setCalendarWeekTransfer(Device.getInstance(ctx).readData("W",
						calendarWeekTime));

				/*
				 * Read Last 30 Days Traffic
				 */
				Calendar last30DaysCal = Calendar.getInstance();
				last30DaysCal.add(Calendar.DAY_OF_YEAR, -29);
				last30DaysCal.set(Calendar.HOUR_OF_DAY, 0);
				last30DaysCal.set(Calendar.MINUTE, 0);
				last30DaysCal.set(Calendar.SECOND, 0);
				last30DaysCal.set(Calendar.MILLISECOND, 0);
				long last30DaysTime = last30DaysCal.getTimeInMillis();

				iEntity.setMonthTraffic(Device.getInstance(ctx)
						.readData("W", last30DaysTime));

				/*
				 * Read Calendar Month Traffic
				 */
				Calendar monthCalendar = Calendar.getInstance();
				monthCalendar.setTime(MathUtils.getFirstDayInMonth());
				long monthTime = monthCalendar.getTimeInMillis();

				iEntity.setCalendarMonthTransfer(Device.getInstance(ctx).readData("W",
						monthTime));

				/*
				 * Read Account Period Month Traffic
				 */
				Calendar billingPeriodCalendar = monthCalendar;

				// This reuses the monthCalendar object; monthTime was already read from it, so
				// moving it to the billing date does not change the calendar-month total.
				billingPeriodCalendar.setTime(MathUtils.getFirstBillingDate(ctx));
				billingPeriodCalendar.set(Calendar.HOUR_OF_DAY, 0);
				billingPeriodCalendar.set(Calendar.MINUTE, 0);
				billingPeriodCalendar.set(Calendar.MILLISECOND, 0);
				long billingPeriodTime = billingPeriodCalendar.getTimeInMillis();

				iEntity.setAccountPeriodMonth(Device.getInstance(ctx).readData("W",
						billingPeriodTime));

				/*
				 * Read total traffic
				 */

				iEntity.setTotal(Device.getInstance(ctx).readData("W", 0L));

				// The remaining transfer is computed only when a plan start date is stored and the
				// plan is set; otherwise it is set to zero.
				PlanConfiguration planCfiguration = new PlanWirelessConfigurationImpl(ctx);

				if (planCfiguration.readStartDatePlan() > 0 && planCfiguration.isPlanSet()) {
					iEntity.setElapsedTransfer(planCfiguration.calculateLeftTransfer());
				} else {
					iEntity.setElapsedTransfer(0L);
				}
			}

		} catch (Exception e) {
			// Any failure in the reads leaves the entity unpublished and makes the call return
			// false; the exception is written to the log file and to logcat.
			isSuccess = false;
			Logs.getLogs(ctx).saveExceptionToFile(e);
			Log.d("BLAD", e.getMessage(), e.getCause());
		}
		if (isSuccess) {
			DataContext.getInstance(ctx).setWirelessEntity(iEntity);
		}
		return isSuccess;
	}

	/**
	 * Fills a mobile entity like wirelessHandler does, plus roaming and tethering totals, building
	 * midnight times with DateUtils; there is no try block here, so an exception from a read
	 * reaches the caller.
	 */
	public synchronized boolean mobileHandler(boolean isService, IEntity iEntity, Context ctx) {
		isSuccess = true;
		// The period reads run only for an entity of type "M"; the plan step and publishing below
		// run for any entity.
		if (iEntity != null && iEntity.getType() != null && iEntity.getType().equals("M")) {
			/*
			 * Read Today Traffic
			 */
			long todayMidnight = DateUtils.createMidnightDateInMilisec(new Date());

			iEntity.setDayTraffic(Device.getInstance(ctx).readData("M", todayMidnight));

			/*
			 * Read Last 7 days Traffic
			 */
			long last7DaysTime = DateUtils.createMidnightDateInMilisec(new Date(), -6);

			iEntity.setWeekTraffic(Device.getInstance(ctx).readData("M", last7DaysTime));

			/*
			 * Read Calendar Week Traffic
			 */
			long calendarWeekTime = MathUtils.getFirstDayInWeek(pref).getTime();

			// Uses the pref field set up during construction, whereas wirelessHandler builds a new
			// Preference for the week start.
			iEntity.setCalendarWeekTransfer(Device.getInstance(ctx).readData("M",
					calendarWeekTime));

			/*
			 * Read Last 30 Days Traffic
			 */
			long last30DaysTime = DateUtils.createMidnightDateInMilisec(new Date(), -29);

			iEntity.setMonthTraffic(Device.getInstance(ctx).readData("M", last30DaysTime));

			/*
			 * Read Calendar Month Traffic
			 */
			long monthTime = MathUtils.getFirstDayInMonth().getTime();

			iEntity.setCalendarMonthTransfer(Device.getInstance(ctx).readData("M", monthTime));

			/*
			 * Read Account Period Month Traffic
			 */
			long billingPeriodTime = MathUtils.getFirstBillingDate(ctx).getTime();

			iEntity.setAccountPeriodMonth(Device.getInstance(ctx).readData("M",
					billingPeriodTime));

			/*
			 * Read todays roaming traffic
			 */

			long todayRoamingMidnight = DateUtils.createMidnightDateInMilisec(new Date());

			// The third readData argument narrows the mobile read: 1 for the roaming totals here,
			// 2 for the tethering totals below.
			iEntity.setRoamingToday(Device.getInstance(ctx).readData("M", todayRoamingMidnight, 1));

			long billingRoamingTime = MathUtils.getFirstBillingDate(ctx).getTime();

			iEntity.setRoamingPeriodMonth(Device.getInstance(ctx).readData("M", billingRoamingTime,
					1));

			/*
			 * Read todays tethering traffic
			 */

			long todayTetheringMidnight = DateUtils.createMidnightDateInMilisec(new Date());

			iEntity.setTetheringToday(Device.getInstance(ctx).readData("M", todayTetheringMidnight,
					2));

			long billingTetheringTime = MathUtils.getFirstBillingDate(ctx).getTime();

			iEntity.setTetheringPeriodMonth(Device.getInstance(ctx).readData("M",
					billingTetheringTime, 2));

			/*
			 * Read total traffic
			 */

			iEntity.setTotal(Device.getInstance(ctx).readData("M", 0L));

		}

		PlanConfiguration planConfiguration = new PlanMobileConfigurationImpl(ctx);

		// There is no isPlanSet check on this path, and when no plan start date is stored the
		// entity keeps whatever elapsed transfer it already had.
		if (planConfiguration.readStartDatePlan() > 0) {

			iEntity.setElapsedTransfer(planConfiguration.calculateLeftTransfer());
		}
		// The entity is published unconditionally and isSuccess stays true, so a normal return
		// always reports success.
		DataContext.getInstance(ctx).setMobileEntity(iEntity);

		return isSuccess;
	}
}
