/*
 * Describes one traffic record of a given type. It holds day, week, month, accounting-period,
 * calendar-month, elapsed and total figures, plus tethering, hotspot and roaming breakdowns. Those
 * breakdowns cover today, the accounting period, the calendar month and the last 30 days. clearAll
 * resets the record.
 */
package com.elreNia.interfaces;

public interface IEntity {

	public String getType();
	public void setType(String type);
	
	public long getTetheringPeriodMonth();
	public void setTetheringPeriodMonth(long tetheringPeriodMonth);
	
	public long getDayTraffic();
	public void setDayTraffic(long dayTraffic);
	
	public long getMonthTraffic();
	public void setMonthTraffic(long monthTraffic);
	
	public long getAccountPeriodMonth();
	public void setAccountPeriodMonth(long accountPeriodMonth);
	
	public long getCalendarMonthTransfer();
	public void setCalendarMonthTransfer(long calendarMonthTransfer);

	public long getElapsedTransfer();
	public void setElapsedTransfer(long elapsedTransfer);
	
	public long getTetheringToday();
	public void setTetheringToday(long tetheringToday);
	
	public long getRoamingPeriodMonth();
	public void setRoamingPeriodMonth(long roamingPeriodMonth);
	
	public long getRoamingToday();	
	public void setRoamingToday(long roamingToday);
	
	/**
	 * The week figures can be set through this contract but not read back.
	 */
	public void setWeekTraffic(long weekTraffic);
	public void setCalendarWeekTransfer(long calendarWeekTransfer);
	
	public void setTotal(long total);
	
	/**
	 * The calendar-month and last-30 figures for tethering, hotspot and roaming are read-only
	 * here; no setter in this contract changes them.
	 */
	public long getTetheringCalendarMonth();
	public long getHotspotCalendarMonth();
	public long getRoamingCalendarMonth();
	
	public long getHotspotPeriodMonth();
	public long getHotspotToday();
	
	public long getTetheringLast30();
	public long getHotspotLast30();
	public long getRoamingLast30();
	
	public long getTotal();
	
	public void clearAll();
}
