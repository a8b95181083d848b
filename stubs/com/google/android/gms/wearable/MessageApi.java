/*
 * Stand-in, not the library: the messages of the watch link of com.google.android.gms.wearable
 * (not served here). sendMessage keeps every message it is given, so a test can read them with
 * getSentMessages; a message succeeds when its node is connected.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    private final List<MessageEvent> sent = Collections.synchronizedList(new ArrayList<MessageEvent>());

    MessageApi() {
    }

    /**
     * The listener is dropped, so no message reaches it here.
     */
    public void addListener(GoogleApiClient client, MessageListener listener) {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        // Kept even when the send fails.
        sent.add(new MessageEvent(nodeId, path, data));
        return new PendingResult<SendMessageResult>(new SendMessageResult(
                new Status(client.isConnected() && Wearable.NodeApi.isConnected(nodeId))));
    }

    /** For tests: every message sent so far, oldest first. */
    public List<MessageEvent> getSentMessages() {
        return sent;
    }

    public static class SendMessageResult {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
