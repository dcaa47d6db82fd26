// Stand-in for the anjlab in-app billing library (2.x API): there is no Play billing service here,
// so it always answers unpaid. Nothing is subscribed, SKU lookups and purchases report failure and
// a restore finds nothing owned. Every callback arrives on the main thread.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BillingProcessor {

    /** Error code given to onBillingError: billing is unavailable on this device. */
    static final int BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public interface ISkuDetailsResponseListener {
        void onSkuDetailsResponse(List<SkuDetails> products);

        void onSkuDetailsError(String error);
    }

    public interface IPurchasesResponseListener {
        void onPurchasesSuccess();

        void onPurchasesError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
    }

    /** The stand-in needs no connection; it reports itself ready. */
    public void initialize() {
        mainHandler.post(() -> {
            if (handler != null) {
                handler.onBillingInitialized();
            }
        });
    }

    public boolean isSubscribed(String productId) {
        return false;
    }

    /** null: nothing was bought. */
    public PurchaseInfo getSubscriptionPurchaseInfo(String productId) {
        return null;
    }

    public void getSubscriptionListingDetailsAsync(String productId, ISkuDetailsResponseListener listener) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onSkuDetailsError("Billing is not available");
            }
        });
    }

    /** No purchase can be made: the handler hears onBillingError. */
    public boolean subscribe(Activity activity, String productId) {
        mainHandler.post(() -> {
            if (handler != null) {
                handler.onBillingError(BILLING_UNAVAILABLE, new IllegalStateException("Billing is not available"));
            }
        });
        return false;
    }

    /** The owned purchases load fine and hold nothing, so isSubscribed stays false afterwards. */
    public void loadOwnedPurchasesFromGoogleAsync(IPurchasesResponseListener listener) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onPurchasesSuccess();
            }
        });
    }
}
