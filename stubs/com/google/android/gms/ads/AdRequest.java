/*
 * Stand-in, not the library: the ad request of com.google.android.gms.ads (ads are not served
 * here). Built with new AdRequest.Builder().build() and handed to AdView.loadAd.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
