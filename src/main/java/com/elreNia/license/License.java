/*
 * Decides when to start a purchase re-verification: when "KVL" is non-null and not "Y", or when it
 * is "Y" and "KVLT" plus 90 days is in the past. It then launches AsyncBillingVerification and at
 * once stores "KVL" as "Y" with the current time.
 */
package com.elreNia.license;

import android.content.Context;

import com.elreNia.util.Preference;

import java.util.Calendar;
import java.util.Date;

public class License {

	public void licenseCheck(Context context) {

			final Preference preference = new Preference(context);

			String isKeyChecked = preference.readString("KVL");
			
			long timeOfLastCheck = preference.readLong("KVLT");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeOfLastCheck);
            // Example: a last check on day 10 gives a threshold of day 100, so a call on day 101
            // triggers verification.
            calendar.add(Calendar.DAY_OF_YEAR, 90);

            // Verify purchases if not checked yet, or if the last check is more than 90 days old
            if(
                    (isKeyChecked != null && !isKeyChecked.equals("Y"))
                            || (isKeyChecked != null && isKeyChecked.equals("Y") && calendar.getTimeInMillis() < new Date().getTime())) {

                AsyncBillingVerification asyncBillingVerification = new AsyncBillingVerification(context);
                asyncBillingVerification.execute();

                // The check counts as done when it is launched, not when it succeeds, so a failed
                // or cancelled verification waits another 90 days.
                preference.writeString("KVL", "Y");
                preference.writeLong("KVLT", new Date().getTime());
            }


	}
}
