/*
 * Requests plan data from other nodes over the Wearable Data Layer and passes replies on. The
 * constructor builds a GoogleApiClient and starts connecting. Once connected, this object listens
 * for messages and asks, on a background thread, which nodes with the named capability are
 * reachable; it also follows later capability changes. Each capability result sends an empty
 * message on the /plan path to one chosen node. An incoming /plan message with a non-empty payload
 * is handed as a string to the IHandler given at construction.
 */
package com.solvoRix;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.Set;

public class MessageConnection implements MessageApi.MessageListener, GoogleApiClient.ConnectionCallbacks {

    public static long PERCENT_TOTAL, PERCENT_ACTUAL = 0;

    public static String REMAINING = "0 MB";

    public static String TODAY = "0 MB";

    public static String BILLING = "0 MB";

    private static final String CAPABILITY_NAME = "voice_transcription";

    private static final String WEAR_MESSAGE_PLAN = "/plan";

    /**
     * Every Wearable call here goes through this client; listeners and the first request are set
     * up from onConnected.
     */
    private GoogleApiClient mApiClient;

    private Context context;

    private IHandler handler;

    public GoogleApiClient getmApiClient() {
        return mApiClient;
    }

    public MessageConnection(Context context, IHandler handler) {

        // The context is stored before initGoogleApiClient runs, because the client builder needs
        // it.
        this.context = context;

        this.handler = handler;

        initGoogleApiClient();
    }

    private void initGoogleApiClient() {

        mApiClient = new GoogleApiClient.Builder(context)
                .addApi( Wearable.API )
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        //connection failed
                    }
                })
                .build();

        // Connects only when the new client is neither connected nor connecting; success then
        // arrives through onConnected.
        if( mApiClient != null && !( mApiClient.isConnected() || mApiClient.isConnecting() ) )
            mApiClient.connect();

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        // The path match ignores case, so /Plan is accepted too; messages on any other path are
        // dropped.
        if( messageEvent.getPath().equalsIgnoreCase( WEAR_MESSAGE_PLAN ) ) {

            // Bytes are decoded with the platform default charset. An empty payload, like the
            // requests this class sends itself, is not passed to the handler.
            String toParse = new String(messageEvent.getData() );

            if (toParse != null && toParse.length() > 0){

                handler.perform(toParse);

            }
        }

    }


    @Override
    public void onConnected(Bundle bundle) {

        // The listener is registered before setupNode sends the first request, so a prompt reply
        // already has somewhere to go.
        Wearable.MessageApi.addListener(mApiClient, this);

        setupNode();

        // Later changes in reachable nodes for the same capability also run updateCapability, and
        // each change sends another request.
        Wearable.CapabilityApi.addCapabilityListener(
                mApiClient,
                capabilityListener,
                CAPABILITY_NAME);

    }

    @Override
    public void onConnectionSuspended(int cause) {


    }

    private void setupNode() {

        // getCapability is started on a new thread; its result callback picks a node and sends the
        // request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Wearable.CapabilityApi.getCapability(
                        mApiClient,
                        CAPABILITY_NAME,
                        CapabilityApi.FILTER_REACHABLE)
                        .setResultCallback(new ResultCallback<CapabilityApi.GetCapabilityResult>() {
                            @Override
                            public void onResult(CapabilityApi.GetCapabilityResult result) {
                                updateCapability(result.getCapability());
                            }
                        });
            }
        }).start();
    }


    /**
     * Registered in onConnected; every capability change reruns node selection.
     */
    CapabilityApi.CapabilityListener capabilityListener = new CapabilityApi.CapabilityListener() {
        @Override
        public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
            updateCapability(capabilityInfo);
        }
    };

    // Sends an empty plan request to the best reachable node
    private void updateCapability(CapabilityInfo capabilityInfo) {

        Set<Node> connectedNodes = capabilityInfo.getNodes();
        String bestNodeId = pickBestNodeId(connectedNodes);

        String mes = "";

        // With no reachable node, no request is sent.
        if (bestNodeId != null)
            sendPlanRequest(mes.getBytes(), bestNodeId);

    }

    private void sendPlanRequest(byte[] payload, String nodeId) {

        if (nodeId != null) {

            Wearable.MessageApi.sendMessage(
                    mApiClient,
                    nodeId,
                    WEAR_MESSAGE_PLAN,
                    payload)
                    .setResultCallback(
                            new ResultCallback<MessageApi.SendMessageResult>() {
                                @Override
                                public void onResult(
                                        @NonNull MessageApi.SendMessageResult sendMessageResult) {
                                    if (!sendMessageResult.getStatus().isSuccess()) {}
                                }
                            }
                    );

        }
    }

    // Prefers a nearby node, otherwise the last one seen
    private String pickBestNodeId(Set<Node> nodes) {
        String bestNodeId = null;
        // Nearby means the first such node in the set's iteration order. An empty set returns
        // null, and updateCapability then sends nothing.
        for (Node node : nodes) {
            if (node.isNearby()) {
                return node.getId();
            }
            bestNodeId = node.getId();
        }

        return bestNodeId;
    }

}
