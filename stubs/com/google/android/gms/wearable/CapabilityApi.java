/*
 * Stand-in, not the library: the capabilities of the watch link of
 * com.google.android.gms.wearable (not served here). Every connected node counts as offering
 * each capability asked for, and every connected node is reachable.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.LinkedHashSet;
import java.util.List;

public class CapabilityApi {

    public static final int FILTER_REACHABLE = 1;

    public interface CapabilityListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    CapabilityApi() {
    }

    public PendingResult<GetCapabilityResult> getCapability(GoogleApiClient client, String capability, int filter) {
        List<Node> nodes = Wearable.NodeApi.getConnectedNodes(client).await().getNodes();
        return new PendingResult<GetCapabilityResult>(
                new GetCapabilityResult(new CapabilityInfo(new LinkedHashSet<Node>(nodes))));
    }

    /**
     * The listener is dropped and never called; the library calls it on capability changes.
     */
    public void addCapabilityListener(GoogleApiClient client, CapabilityListener listener, String capability) {
    }

    public static class GetCapabilityResult {
        private final CapabilityInfo capability;

        GetCapabilityResult(CapabilityInfo capability) {
            this.capability = capability;
        }

        public CapabilityInfo getCapability() {
            return capability;
        }
    }
}
