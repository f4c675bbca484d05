/*
 * Stand-in for the ad service's full-screen ad callback. The ad service is not rebuilt here.
 */
package com.google.android.gms.ads;

public interface FullScreenContentCallback {

    void onAdDismissedFullScreenContent();

    void onAdFailedToShowFullScreenContent(AdError adError);
}
