/*
 * Stand-in, not the library: the nodes that offer a capability on the watch link of
 * com.google.android.gms.wearable (not served here).
 */
package com.google.android.gms.wearable;

import java.util.Set;

public class CapabilityInfo {

    private final Set<Node> nodes;

    CapabilityInfo(Set<Node> nodes) {
        this.nodes = nodes;
    }

    public Set<Node> getNodes() {
        return nodes;
    }
}
