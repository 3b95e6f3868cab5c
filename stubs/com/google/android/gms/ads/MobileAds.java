// Stand-in for the ad SDK's initializer. Ads are a service that is not rebuilt here: starting it
// contacts nothing and reports completion at once, with no status.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {

        listener.onInitializationComplete(null);
    }
}
