// Stand-in for the ad SDK's banner view. Ads are a service that is not rebuilt here: this view
// shows nothing and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The SDK's AdView is a ViewGroup; this one extends View, so it cannot hold child views.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * Loads a banner for the request. The stand-in has no ad service, so nothing is loaded.
     */
    public void loadAd(AdRequest request) {
    }
}
