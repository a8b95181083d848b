/*
 * Stand-in, not the library: the in-app billing client of com.anjlab.android.iab.v3 (not served
 * here). It answers unpaid: nothing is owned, purchase() buys nothing and no product is listed.
 * Only a test's own call to setOwned marks a product owned. The key it is given is neither
 * checked nor decoded.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();

        void onPurchaseHistoryRestored();
    }

    /** The products the account owns; empty unless a test marks one. */
    private static final Set<String> owned = new HashSet<String>();

    private final Set<String> loaded = new HashSet<String>();
    private volatile boolean released;

    public BillingProcessor(Context context, String licenseKey, final IBillingHandler handler) {
        // Reports ready on the main thread once built, like the service it stands for.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    handler.onBillingInitialized();
                }
            }
        });
    }

    /** For tests: marks a product owned, or no longer owned, on the account. */
    public static void setOwned(String productId, boolean isOwned) {
        synchronized (owned) {
            if (isOwned) {
                owned.add(productId);
            } else {
                owned.remove(productId);
            }
        }
    }

    /** Loads the account's owned products; false once released. */
    public boolean loadOwnedPurchasesFromGoogle() {
        if (released) {
            return false;
        }
        synchronized (owned) {
            loaded.clear();
            loaded.addAll(owned);
        }
        return true;
    }

    /** Whether the product was among the owned products last loaded. */
    public boolean isPurchased(String productId) {
        return loaded.contains(productId);
    }

    /** There is no store to buy from: nothing is bought and no purchase flow starts. */
    public boolean purchase(Activity activity, String productId) {
        // Always false; the library starts the store's purchase flow.
        return false;
    }

    /** There are no store listings. */
    public SkuDetails getPurchaseListingDetails(String productId) {
        // Always null; the library fetches the listing from the store.
        return null;
    }

    /** No purchase flow is ever started, so no result is the processor's own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        released = true;
    }
}
