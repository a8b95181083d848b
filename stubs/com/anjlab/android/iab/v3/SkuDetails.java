/*
 * Stand-in, not the library: a product's store listing, of com.anjlab.android.iab.v3 (in-app
 * billing is not served here). The stand-in has no store listings, so it makes none.
 */
package com.anjlab.android.iab.v3;

public class SkuDetails {

    public final String priceText;
    public final String currency;
    public final Double priceValue;

    SkuDetails(String priceText, String currency, Double priceValue) {
        this.priceText = priceText;
        this.currency = currency;
        this.priceValue = priceValue;
    }
}
