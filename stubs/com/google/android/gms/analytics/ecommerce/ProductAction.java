/*
 * Stand-in, not the library: the purchase record of com.google.android.gms.analytics.ecommerce
 * (analytics are not served here). It keeps what it is given and sends nothing.
 */
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {

    private final String action;
    private String transactionId;
    private String transactionAffiliation;
    private double transactionRevenue;
    private String transactionCouponCode;

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public ProductAction setTransactionAffiliation(String transactionAffiliation) {
        this.transactionAffiliation = transactionAffiliation;
        return this;
    }

    public ProductAction setTransactionRevenue(double transactionRevenue) {
        this.transactionRevenue = transactionRevenue;
        return this;
    }

    public ProductAction setTransactionCouponCode(String transactionCouponCode) {
        this.transactionCouponCode = transactionCouponCode;
        return this;
    }
}
