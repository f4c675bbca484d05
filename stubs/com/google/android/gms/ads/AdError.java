/*
 * Stand-in for the ad service's show error. The ad service is not rebuilt here, and the
 * stand-in never fails to show.
 */
package com.google.android.gms.ads;

public class AdError {
}
