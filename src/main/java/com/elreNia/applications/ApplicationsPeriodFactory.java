/*
 * Picks the start of the reporting period from a stored preference and asks the data service for
 * that period's applications. The last bean received is kept in a field, and its list is returned.
 */
package com.elreNia.applications;

import android.content.Context;

import com.elreNia.beans.Application;
import com.elreNia.interfaces.ApplicationsBean;
import com.elreNia.service.DataService;
import com.elreNia.util.MathUtils;
import com.elreNia.util.Preference;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class ApplicationsPeriodFactory {

  private Context context;
  private ApplicationsBean entity;

  /**
   * Package-private, so only classes in this package, such as the async loader, create it.
   */
  ApplicationsPeriodFactory(Context context) {
    this.context = context;
  }

  /**
   * Each case stores the bean it got in entity before returning that bean's list. A period type
   * outside 0 to 3 returns an empty immutable list and leaves entity unchanged.
   */
  public List<Application> getApplicationsWithPeriodData() {
    // 0 = day, 1 = week, 2 = month, 3 = billing period
    switch (getPeriodTypeFromPreference()) {
      case 0: {
        entity = getDayPeriodEntity();
        return entity.getApplications();
      }
      case 1: {
        entity = getWeekPeriodEntity();
        return entity.getApplications();
      }
      case 2: {
        entity = getMonthPeriodEntity();
        return entity.getApplications();
      }
      case 3: {
        entity = getPeriodEntity();
        return entity.getApplications();
      }
      default:
        return Collections.emptyList();
    }
  }

  private ApplicationsBean getDayPeriodEntity() {
    // The current moment is passed as the start of the period.
    GregorianCalendar today = new GregorianCalendar();
    return DataService.get().requestApplications(context.getApplicationContext(), today.getTime());
  }

  private ApplicationsBean getWeekPeriodEntity() {
    // The first day of the week is worked out from the stored preferences.
    return DataService.get().requestApplications(context.getApplicationContext(), MathUtils.getFirstDayInWeek(new Preference(context)));
  }

  private ApplicationsBean getMonthPeriodEntity() {
    return DataService.get().requestApplications(context.getApplicationContext(), MathUtils.getFirstDayInMonth());
  }

  private ApplicationsBean getPeriodEntity() {
    // The billing period starts on the date that MathUtils derives from the context.
    return DataService.get().requestApplications(context.getApplicationContext(), MathUtils.getFirstBillingDate(context));
  }

  private int getPeriodTypeFromPreference() {
    // The stored number selects the branch in getApplicationsWithPeriodData.
    return new Preference(context).readInt("KAPSD");
  }

}
