// Stand-in for Google's mobile ads SDK (no registry serves it): hears how an ad load went.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
