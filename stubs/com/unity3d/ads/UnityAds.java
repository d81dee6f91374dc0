// Stand-in for Unity Ads 3.x com.unity3d.ads.UnityAds (rewarded video; not served by Maven
// Central). Only the members the app calls. No ad is ever ready; showing one reports an error and
// never a finished video, so no reward is ever earned.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    private UnityAds() {}

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR }

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        // Only stores the listener; Unity Ads also loads ads and calls onUnityAdsReady for each
        // ready placement.
        listener = adsListener;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
        if (listener != null) listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no ad is ready for " + placementId);
    }
}
