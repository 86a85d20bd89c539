// Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: initialize keeps the
// listener and then reports ready, on the main looper, each placement that was asked about;
// show prints the placement and plays it to COMPLETED.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INTERNAL_ERROR }

    private static final Set<String> asked = new HashSet<>();
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    public static synchronized void initialize(Activity activity, String gameId, final IUnityAdsListener unityListener, boolean testMode) {
        listener = unityListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String placementId : new ArrayList<>(asked)) {
                    ready.add(placementId);
                    unityListener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static synchronized boolean isReady(String placementId) {
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static synchronized void show(Activity activity, String placementId) {
        if (ready.remove(placementId)) {
            System.out.println("Unity ad shown: " + placementId);
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
