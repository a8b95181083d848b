package com.zentevia.single.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A date picker made of three number pickers (day, month 1-12, year) from the layout date_picker.
 * The calendar given to setCalendar keeps its time of day; getCalendar returns it with the date
 * the pickers show.
 */
public class DatePickerNew extends LinearLayout {

	private Calendar calendar = Calendar.getInstance();

	private NumberPicker days;

	private NumberPicker mouths;

	private NumberPicker years;

	public DatePickerNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DatePickerNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.date_picker, this, true);
		days = (NumberPicker) findViewById(R.id.time_days);
		mouths = (NumberPicker) findViewById(R.id.time_mouths);
		years = (NumberPicker) findViewById(R.id.time_years);
		// Months are shown 1-12 while Calendar counts 0-11, hence the +1 and -1 below.
		mouths.setMinValue(1);
		mouths.setMaxValue(12);
		years.setMinValue(1970);
		years.setMaxValue(2100);
		days.setMinValue(1);
		NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Writes the pickers into calendar, so the length below is that of the newly
				// picked month and year. Lowering the maximum also lowers a larger day, e.g. 31
				// becomes 28 in a 28-day February.
				getCalendar();
				days.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		mouths.setOnValueChangedListener(monthLength);
		years.setOnValueChangedListener(monthLength);
		// The pickers start at the current date.
		setCalendar(calendar);
	}

	public void setCalendar(Calendar c) {
		// Cloned, so the pickers' edits never change the caller's calendar.
		calendar = (Calendar) c.clone();
		years.setValue(calendar.get(Calendar.YEAR));
		mouths.setValue(calendar.get(Calendar.MONTH) + 1);
		// The maximum is set before the day, since setValue caps the day at the old maximum, e.g.
		// 31 after a 30-day month would become 30.
		days.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		days.setValue(calendar.get(Calendar.DAY_OF_MONTH));
	}

	public Calendar getCalendar() {
		// The day is set last and capped at the month's length, so 31 in a 30-day month gives 30.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, years.getValue());
		calendar.set(Calendar.MONTH, mouths.getValue() - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(days.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// Returns the picker's own calendar, not a copy, so a caller's change to it stays until
		// the next getCalendar.
		return calendar;
	}
}
