/*
 * Stand-in, not the library: a purchase's record, of com.anjlab.android.iab.v3 (in-app billing is
 * not served here). The stand-in sells nothing, so it makes none.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final String orderId;

    TransactionDetails(String orderId) {
        this.orderId = orderId;
    }
}
