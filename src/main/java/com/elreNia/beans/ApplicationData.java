/*
 * Holds the bytes one app received and sent on mobile and on wireless networks, plus a progress
 * percentage that starts at 0. The total getters add the stored counters on every call rather than
 * caching them, so they always reflect the latest setters.
 */
package com.elreNia.beans;

public class ApplicationData {

    private long rx_Mobile;
    private long rx_Wireless;
    private long tx_Mobile;
    private long tx_Wireless;
    /**
     * Only read and written through its getter and setter; no method here derives it from the
     * counters.
     */
    private int progressPercent = 0;

    public ApplicationData() {
        super();
    }

    public long getWirelessReceivedTransfer() {
        return rx_Wireless;
    }

    public long getWirelessSentTransfer() {
        return tx_Wireless;
    }

    public void setWirelessReceivedTransfer(long rx) {
        this.rx_Wireless = rx;
    }

    public void setWirelessSentTransfer(long tx) {
        this.tx_Wireless = tx;
    }

    public long getMobileTotal() {
        return this.getMobileSentTransfer() + this.getMobileReceivedTransfer();
    }

    public long getWirelessTotal() {
        return this.getWirelessReceivedTransfer() + this.getWirelessSentTransfer();
    }

    public long getMobileSentTransfer() {
        return this.tx_Mobile;
    }

    public void setMobileSentTransfer(long tx) {
        this.tx_Mobile = tx;
    }

    public long getMobileReceivedTransfer() {
        return this.rx_Mobile;
    }

    public void setMobileReceivedTransfer(long rx) {
        this.rx_Mobile = rx;
    }

    /**
     * Sum of all four counters, equal to getMobileTotal() plus getWirelessTotal().
     */
    public long getTotal() {
        return this.getMobileSentTransfer() + this.getMobileReceivedTransfer()
                + this.getWirelessReceivedTransfer() + this.getWirelessSentTransfer();
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

}
