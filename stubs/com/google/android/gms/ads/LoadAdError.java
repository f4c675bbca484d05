/*
 * Stand-in for the ad service's load error. The ad service is not rebuilt here, and the
 * stand-in never fails to load.
 */
package com.google.android.gms.ads;

public class LoadAdError {
}
