// Stand-in for the ad SDK's listener that hears when initialization has completed.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    /**
     * The SDK's listener receives an InitializationStatus; here the type is Object, and MobileAds
     * passes null.
     */
    void onInitializationComplete(Object initializationStatus);
}
