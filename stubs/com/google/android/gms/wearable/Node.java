/*
 * Stand-in, not the library: a device on the watch link of com.google.android.gms.wearable (not
 * served here). Tests make the nodes they add to the link.
 */
package com.google.android.gms.wearable;

public class Node {

    private final String id;
    private final boolean nearby;

    public Node(String id, boolean nearby) {
        this.id = id;
        this.nearby = nearby;
    }

    public String getId() {
        return id;
    }

    public boolean isNearby() {
        return nearby;
    }
}
