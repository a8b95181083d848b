/*
 * Checks owned in-app purchases in the background and records three flags in Preference. Each flag
 * is "Y" or "N": "KSAP" for "premium", "KSAPA" for "ads" and "KSAPR" for "pro". execute starts the
 * task and schedules a cancel 10 seconds later. doInBackground builds a BillingProcessor with the
 * key from WeryfikacjaPlatnosci, and the flags are written only from its initialization callback.
 * The processor is released after an error or after initialization.
 */
package com.elreNia.license;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.elreNia.util.Preference;
import com.elreNia.util.WeakReference;
import com.elreNia.util.WeryfikacjaPlatnosci;

public class AsyncBillingVerification extends AsyncTask<String, Void, String> {

    BillingProcessor bp;
    /**
     * When get() returns null, doInBackground returns without building a processor.
     */
    WeakReference<Context> weakReference;

    AsyncBillingVerification(Context activity) {
        weakReference = new WeakReference<Context>(activity);
    }

    /**
     * An overload taking no parameters. From the pending state it runs on the thread-pool
     * executor, so it does not queue behind other tasks on AsyncTask's serial executor.
     */
    public void execute() {
        if (getStatus() == AsyncTask.Status.FINISHED || getStatus() == AsyncTask.Status.RUNNING) {
            super.execute();
        } else {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // A watchdog that fires 10000 ms after start and cancels with interrupt only if the task
        // is still running; the Handler binds to the calling thread's Looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(getStatus() == Status.RUNNING) {
                    cancel(true);
                }
            }
        }, 10000);
    }

    @Override
    protected String doInBackground(String... params) {

        if(weakReference.get() != null) {
            WeryfikacjaPlatnosci weryfikacjaPlatnosci = new WeryfikacjaPlatnosci(weakReference.get());

            bp = new BillingProcessor(weakReference.get(), weryfikacjaPlatnosci.getKey(), new BillingProcessor.IBillingHandler() {
                @Override
                public void onProductPurchased(String productId, TransactionDetails details) {
                }

                @Override
                public void onBillingError(int errorCode, Throwable error) {
                    // Releasing and nulling the processor makes the later null checks skip any
                    // further use of it.
                    if (bp != null) {
                        bp.release();
                        bp = null;
                    }
                }

                @Override
                public void onBillingInitialized() {
                    // If the owned purchases fail to load, all three flags keep their earlier
                    // values.
                    if (bp != null && bp.loadOwnedPurchasesFromGoogle()) {

                        Preference preference = new Preference(weakReference.get());

                        // Each product maps to its own key, and any product not owned writes "N",
                        // so a lost purchase clears its flag.
                        if (bp != null && bp.isPurchased("premium")) {
                            preference.writeString("KSAP", "Y");
                        } else {
                            preference.writeString("KSAP", "N");
                        }

                        if (bp != null && bp.isPurchased("ads")) {
                            preference.writeString("KSAPA", "Y");
                        } else {
                            preference.writeString("KSAPA", "N");
                        }

                        if (bp != null && bp.isPurchased("pro")) {
                            preference.writeString("KSAPR", "Y");
                        } else {
                            preference.writeString("KSAPR", "N");
                        }
                    }

                    // The processor is released whether or not loading succeeded.
                    if (bp != null) {
                        bp.release();
                        bp = null;
                    }
                }

                @Override
                public void onPurchaseHistoryRestored() {
                }
            });
        }
        // Always returns null; the outcome is visible only through the preferences written above.
        return null;
    }
}
