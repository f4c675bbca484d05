/*
 * Stand-in for the ad service's full-screen ad callback. The ad service is not rebuilt here.
 */
package ads;

public interface FullScreenCallback {

    void onDismissed();

    void onShowFailed(AdFailure adError);
}
