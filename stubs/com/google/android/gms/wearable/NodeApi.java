/*
 * Stand-in, not the library: the connected nodes of the watch link of
 * com.google.android.gms.wearable (not served here). There are none until a test adds one with
 * addConnectedNode.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class NodeApi {

    private final List<Node> nodes = new ArrayList<Node>();

    NodeApi() {
    }

    /** For tests: a watch joins the link. */
    public synchronized void addConnectedNode(Node node) {
        nodes.add(node);
    }

    /** For tests: a watch leaves the link. */
    public synchronized void removeConnectedNode(Node node) {
        nodes.remove(node);
    }

    synchronized boolean isConnected(String nodeId) {
        for (Node node : nodes) {
            if (node.getId().equals(nodeId)) {
                return true;
            }
        }
        return false;
    }

    public synchronized PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult(new ArrayList<Node>(nodes)));
    }

    public static class GetConnectedNodesResult {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }
}
