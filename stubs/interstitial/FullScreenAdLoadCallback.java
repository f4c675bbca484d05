/*
 * Stand-in for the ad service's interstitial load callback. The ad service is not rebuilt here.
 */
package interstitial;

import ads.LoadFailure;

public interface FullScreenAdLoadCallback {

    void onLoaded(FullScreenAd ad);

    void onLoadFailed(LoadFailure loadAdError);
}
