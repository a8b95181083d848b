/*
 * Stand-in, not the library: asks the watch to update every complication of one provider, of
 * android.support.wearable.complications (the wearable support library is not served here). It
 * keeps each provider asked for, so a test can read the requests.
 */
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProviderUpdateRequester {

    private static final List<ComponentName> requested =
            Collections.synchronizedList(new ArrayList<ComponentName>());

    private final ComponentName provider;

    public ProviderUpdateRequester(Context context, ComponentName provider) {
        this.provider = provider;
    }

    public void requestUpdateAll() {
        // Only recorded; the library asks the system to update them.
        requested.add(provider);
    }

    /** For tests: every provider asked for so far, oldest first. */
    public static List<ComponentName> getRequests() {
        return requested;
    }
}
