// Stand-in for Google Mobile Ads' initialisation result (no ad adapters here, so it holds nothing).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
