/*
 * Stand-in, not the library: the receiver of a provider's complication data, of
 * android.support.wearable.complications (the wearable support library is not served here). It
 * keeps what it is given, by complication id, for a test to read.
 */
package android.support.wearable.complications;

import java.util.HashMap;
import java.util.Map;

public class ComplicationManager {

    private final Map<Integer, ComplicationData> data = new HashMap<Integer, ComplicationData>();

    /**
     * Only kept here; the library sends it to the watch.
     */
    public void updateComplicationData(int complicationId, ComplicationData complicationData) {
        data.put(complicationId, complicationData);
    }

    /** For tests: the data last given for the complication, or null. */
    public ComplicationData getComplicationData(int complicationId) {
        return data.get(complicationId);
    }
}
