// Stand-in for the anjlab billing library's PurchaseData: the state of one purchase.
package com.anjlab.android.iab.v3;

public class PurchaseData {
    public PurchaseState purchaseState;

    public PurchaseData(PurchaseState purchaseState) {
        this.purchaseState = purchaseState;
    }
}
