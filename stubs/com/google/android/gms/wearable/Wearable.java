/*
 * Stand-in, not the library: the entry points of com.google.android.gms.wearable, the link to a
 * paired watch (not served here).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {

    public static final Api API = new Api("Wearable.API");

    public static final NodeApi NodeApi = new NodeApi();

    public static final MessageApi MessageApi = new MessageApi();

    public static final CapabilityApi CapabilityApi = new CapabilityApi();

    private Wearable() {
    }
}
