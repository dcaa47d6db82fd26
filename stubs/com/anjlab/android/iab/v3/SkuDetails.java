// Stand-in for the anjlab billing library's SkuDetails: a product's store listing. The billing
// stand-in never finds a listing, so the app never receives one.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String title;
    public final String priceText;
    public final String description;

    public SkuDetails(String title, String priceText, String description) {
        this.title = title;
        this.priceText = priceText;
        this.description = description;
    }
}
