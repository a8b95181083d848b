/*
 * Checks three things behind Preference and Language: an object written under a key in a named
 * preference file reads back with its fields, a stored language code is applied to the app's
 * resources, and some resource ids keep fixed values.
 */
package com.elreNia.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elreNia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {
    /**
     * Plain holder with no setters; the round trip has to restore it field by field.
     */
    public static class Plan {
        String name;
        long size;
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void objectRoundTripsThroughGson() {
        Plan plan = new Plan();
        plan.name = "gsm";
        plan.size = 1536L;
        new Preference(context, "plans").writeObject("P", plan);

        // readObject returns a plain object, hence the cast; a fresh Preference on the same
        // "plans" name must see what the first one wrote.
        Plan read = (Plan) new Preference(context, "plans").readObject("P", Plan.class);

        assertEquals("gsm", read.name);
        assertEquals(1536L, read.size);
    }

    @Test
    public void savedLanguageIsApplied() {
        new Preference(context).writeString("KLA", "pl");

        // Reloading after writing "KLA" applies the stored code, so both the configuration's first
        // locale and Language.getLocale report Polish.
        new Language().reloadLanguage(context);

        assertEquals("pl", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(new Locale("pl"), Language.getLocale(context));
    }

    @Test
    public void numericIdsInTheCodeKeepTheirValues() {
        // The library's ids must equal the app's for the same names, and the literals below make
        // any shift in resource numbering fail the test.
        assertEquals(com.zentevia.single.library.R.layout.date_picker, R.layout.date_picker);
        assertEquals(com.zentevia.single.library.R.id.time_years, R.id.time_years);
        assertEquals(2131296515, R.id.save);
        assertEquals(2131165332, com.solvoRix.R.dimen.text_size14);
        assertEquals(2131755014, R.style.PopupAnimation);
    }
}
