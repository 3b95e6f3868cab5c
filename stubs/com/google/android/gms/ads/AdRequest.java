// Stand-in for the ad SDK's ad request. Ads are a service that is not rebuilt here: the request
// carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * Stand-in for the ad request's builder.
     */
    public static class Builder {

        public AdRequest build() {

            return new AdRequest();
        }
    }
}
