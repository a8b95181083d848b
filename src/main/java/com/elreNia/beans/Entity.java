/*
 * Collects traffic byte counters for one connection type string. They are split by time window
 * (day, week, month, calendar and account periods) and by hotspot, roaming and tethering use. A
 * total is exposed through the IEntity interface. Every counter starts at 0 and changes only
 * through its setter or when clearAll resets it. Getter and setter names do not always match field
 * names, so check each accessor's body for the field it touches.
 */
package com.elreNia.beans;

import com.elreNia.interfaces.IEntity;

public class Entity implements IEntity {

    private long dayTransfer = 0;
    private long weekTransfer = 0;
    private long monthTransfer = 0;
    private long elapsedTransfer = 0;
    private long calendarMonthTransfer = 0;
    private long calendarWeekTransfer = 0;
    private long accountPeriodWeek = 0;
    private long accountPeriodMonth = 0;
    private long hotspotLast30 = 0;
    private long hotspotLast7 = 0;
    private long hotspotPeriodMonth = 0;
    private long hotspotCalendarMonth = 0;
    private long hotspotToday = 0;
    private long roamingToday = 0;
    private long roamingLast30 = 0;
    private long roamingLast7 = 0;
    private long roamingPeriod = 0;
    private long roamingCalendarMonth = 0;
    private long tethToday = 0;
    private long tethLast30 = 0;
    private long tethLast7 = 0;
    private long tethPeriod = 0;
    private long tethCalendarMonth = 0;
    private long total = 0;

    /**
     * Set by the constructor and changeable afterwards; nothing here checks it for null.
     */
    private String type;

    public Entity(String type) {
        this.type = type;
    }

    public long getHotspotLast30() {
        return hotspotLast30;
    }

    public long getHotspotPeriodMonth() {
        return hotspotPeriodMonth;
    }

    public long getHotspotCalendarMonth() {
        return hotspotCalendarMonth;
    }

    public long getAccountPeriodMonth() {
        return accountPeriodMonth;
    }

    public void setAccountPeriodMonth(long accountPeriodMonth) {
        this.accountPeriodMonth = accountPeriodMonth;
    }

    public long getCalendarMonthTransfer() {
        return calendarMonthTransfer;
    }

    public void setCalendarMonthTransfer(long calendarMonthTransfer) {
        this.calendarMonthTransfer = calendarMonthTransfer;
    }

    public void setCalendarWeekTransfer(long calendarWeekTransfer) {
        this.calendarWeekTransfer = calendarWeekTransfer;
    }

    public long getElapsedTransfer() {
        return elapsedTransfer;
    }

    public void setElapsedTransfer(long elapsedTransfer) {
        this.elapsedTransfer = elapsedTransfer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads dayTransfer; the traffic accessors map onto the fields ending in Transfer.
     */
    public long getDayTraffic() {
        return this.dayTransfer;
    }

    public void setDayTraffic(long dayTransfer) {
        this.dayTransfer = dayTransfer;
    }

    public void setWeekTraffic(long weekTransfer) {
        this.weekTransfer = weekTransfer;
    }

    public long getMonthTraffic() {
        return this.monthTransfer;
    }

    public void setMonthTraffic(long monthTransfer) {
        this.monthTransfer = monthTransfer;
    }

    /**
     * Returns the fully qualified class name, not the type or any counter, so every instance
     * prints the same text.
     */
    @Override
    public String toString() {
        return Entity.class.getName();
    }

    /**
     * Resets only the day, week, month, elapsed, calendar month, calendar week and total counters.
     * The account period, hotspot, roaming and tethering fields keep their values after a call.
     */
    @Override
    public void clearAll() {
        dayTransfer = 0;
        weekTransfer = 0;
        monthTransfer = 0;
        elapsedTransfer = 0;
        calendarMonthTransfer = 0;
        calendarWeekTransfer = 0;
        total = 0;
    }

	public long getHotspotToday() {
		return hotspotToday;
	}

	public long getRoamingToday() {
		return roamingToday;
	}

	public void setRoamingToday(long roamingToday) {
		this.roamingToday = roamingToday;
	}

	public long getRoamingCalendarMonth() {
		return roamingCalendarMonth;
	}

	/**
	 * Backed by the roamingPeriod field; the tethering period accessors likewise use tethPeriod.
	 */
	public long getRoamingPeriodMonth() {
		return roamingPeriod;
	}

	public void setRoamingPeriodMonth(long roamingPeriod) {
		this.roamingPeriod = roamingPeriod;
	}

	public long getRoamingLast30() {
		return roamingLast30;
	}

	public long getTetheringToday() {
		return tethToday;
	}

	public void setTetheringToday(long tethToday) {
		this.tethToday = tethToday;
	}

	public long getTetheringCalendarMonth() {
		return tethCalendarMonth;
	}

	public long getTetheringPeriodMonth() {
		return tethPeriod;
	}

	public void setTetheringPeriodMonth(long tethPeriod) {
		this.tethPeriod = tethPeriod;
	}

	public long getTetheringLast30() {
		return tethLast30;
	}

    /**
     * Stored as given, with no check against the window counters, so the caller keeps it
     * consistent with them.
     */
    @Override
    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public long getTotal() {
        return total;
    }
}
