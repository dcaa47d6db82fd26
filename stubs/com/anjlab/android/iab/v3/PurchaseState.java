// Stand-in for the anjlab billing library's PurchaseState: what became of a purchase.
package com.anjlab.android.iab.v3;

public enum PurchaseState {
    PurchasedSuccessfully,
    Canceled,
    SubscriptionExpired
}
