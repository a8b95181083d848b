/*
 * Stand-in, not the library: a message on the watch link of com.google.android.gms.wearable (not
 * served here): its path and data, and the node it went to or came from.
 */
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String nodeId;
    private final String path;
    private final byte[] data;

    public MessageEvent(String nodeId, String path, byte[] data) {
        this.nodeId = nodeId;
        this.path = path;
        this.data = data;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
