/*
 * Stand-in for the ad service's interstitial ad. The ad service is not rebuilt here: load
 * hands back an ad at once, and show reports it dismissed without showing anything.
 */
package interstitial;

import android.app.Activity;
import android.content.Context;

import ads.AdRequestData;
import ads.FullScreenCallback;

public class FullScreenAd {

    private FullScreenCallback callback;

    public static void load(Context context, String adUnitId, AdRequestData request, FullScreenAdLoadCallback loadCallback) {
        loadCallback.onLoaded(new FullScreenAd());
    }

    public void setCallback(FullScreenCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onDismissed();
        }
    }
}
