/*
 * Loads, shows and counts interstitial ads through one of three ad networks: AdMob, Facebook
 * Audience Network or Unity Ads. All state is static and lives in the SharedPreferences file
 * "blender". Callers must run setNetwork and loadSettings before anything else, then loadAd or
 * loadAutoShow, and then showAd for ads loaded by loadAd. Shows and clicks are counted per day
 * under preference keys built from a prefix, the compact current date and a tag. A nonzero delay
 * routes the show through the terribly activity, and its result comes back in onActivityResult.
 */
package com.ralbevo.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Each member is static, so one ad state is shared by the whole process, and each load call
 * replaces the ad that an earlier call of the same kind left behind.
 */
public class AdManager {
    /**
     * Lowercased network name from setNetwork. Every dispatch compares it with the three provider
     * strings; while it is null, the load, show and ready methods throw inside their try blocks.
     */
    private static String network;
    private static String logSuffix;
    /**
     * Reassigned from the calling activity at the start of nearly every method and after each
     * write, so ad callbacks read whichever reference was set last.
     */
    private static SharedPreferences prefs;
    /**
     * Set to "-" by loadSettings; key builders remove it from the date text, so they need
     * loadSettings to have run first.
     */
    private static String dateDash;
    private static String emptyString;
    private static String investedFallback;
    /**
     * The three provider strings come from preferences, and the network name must equal one of
     * them, in lowercase, to pick a branch.
     */
    private static String facebookProvider;
    private static String admobProvider;
    private static String unityProvider;
    private static Context appContext;
    private static Context adContext;
    /**
     * Request code for the terribly delay activity, parsed from preferences and checked again in
     * onActivityResult.
     */
    private static int activityRequestCode;
    /**
     * Activity passed to showAd; it launches the delay activity in the manual path.
     */
    private static Activity pendingActivity;
    public static String placementArid;
    /**
     * Activity of the latest load call; showAd and isAdReady match it against their caller by
     * local class name.
     */
    private static Activity currentActivity;
    /**
     * Tells showPendingAd which slot to show: true after showLoadedAd (the loadAutoShow ads),
     * false after showAd (the loadAd ads).
     */
    private static boolean autoShow;
    /**
     * Placement of the latest load call of either kind.
     */
    public static String lastPlacement;
    /**
     * Placement of the latest loadAutoShow call; click keys in the Unity callbacks of both load
     * methods use it.
     */
    public static String currentPlacement;
    private static AdRequest adRequest;
    /**
     * The slot filled by loadAd, shown later on demand.
     */
    public static InterstitialAd admobInterstitial;
    /**
     * The Alt slots are filled by loadAutoShow and shown as soon as their ads load.
     */
    private static InterstitialAd admobInterstitialAlt;
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    private static com.facebook.ads.InterstitialAd facebookInterstitialAlt;
    /**
     * Game and placement ids split from a "game#placement" string. The Arid pair belongs to loadAd
     * and the other pair to loadAutoShow.
     */
    public static String unityGameIdArid = "";
    public static String unityPlacementArid = "";
    public static String unityGameId = "";
    public static String unityPlacementId = "";
    /**
     * Number of load calls made so far. isAdReady reports false while it is zero.
     */
    private static int adAttempts;
    public static String currentTag;

    /**
     * Lowercasing lets the name match provider strings that are stored in lowercase, whatever case
     * the caller passes.
     */
    public static void setNetwork(String net) {
        network = net.toLowerCase();
    }

    /**
     * Reads the provider strings and the request code once per process. After the first run
     * facebookProvider holds at least the empty string, so later calls change nothing.
     */
    public static void loadSettings(Activity activity) {
        if (facebookProvider == null) {
            prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
            adAttempts = 0;
            emptyString = "";
            logSuffix = prefs.getString("devaraj", emptyString);
            investedFallback = prefs.getString("soothing", emptyString);
            facebookProvider = prefs.getString("bahiyudeen", emptyString);
            admobProvider = prefs.getString("assoc", emptyString);
            unityProvider = prefs.getString("governor", emptyString);
            // Uses "invested", falling back to the "soothing" value. If the result is not an
            // integer, NumberFormatException reaches the caller, with the provider strings already
            // set.
            activityRequestCode = Integer.parseInt(prefs.getString("invested", investedFallback));
            dateDash = "-";
        }
    }

    /**
     * Returns today's show-request count for the given tag, as recorded by showAd and
     * showLoadedAd, or 0 when there is none.
     */
    public static long getQueryCount(Activity activity, String appendix) {
        Date date = new Date(System.currentTimeMillis());
        // java.sql.Date prints yyyy-mm-dd, so with the dashes removed the key for a day is query
        // plus eight digits plus the appendix, and each day starts again at 0.
        String prefName = "query" + date.toString().replace(dateDash, emptyString) + appendix;
        prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
        return prefs.getLong(prefName, 0);
    }

    /**
     * Returns today's click count for the appendix, as written by the ad click callbacks under the
     * "believer" prefix, or 0.
     */
    public static long getClickCount(Activity activity, String appendix) {
        Date date = new Date(System.currentTimeMillis());
        String prefName = "believer" + date.toString().replace(dateDash, emptyString) + appendix;
        prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
        return prefs.getLong(prefName, 0);
    }

    // Counts this call; true once more than sc calls were made, on every ic-th call after that, while clicks stay below cl.
    public static Boolean shouldShow(Activity activity, String placementId, Long sc, Long ic, Long cl) {
        // ic must be nonzero, because the check takes num % ic.
        prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String prefName = "relativity" + placementId;
        // The call counter is stored before the decision, so a call that returns false still
        // counts.
        long count = prefs.getLong(prefName, 0) + 1;
        editor.putLong(prefName, count);
        editor.apply();
        prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
        // Clicks are read from the key kishorekumar plus placementId, which is separate from the
        // dated "believer" keys that this class writes.
        Long clickCount = prefs.getLong("kishorekumar" + placementId, 0);
        // Example with sc=2, ic=3 and cl=5: counts 1 and 2 fail the count > sc test, and count 3
        // gives num 0, so it shows if clicks are below 5. Counts 4 and 5 give 1 and 2, and count 6
        // gives 3, which shows again.
        Long num = count - sc - 1;
        if (count > sc) {
            if (num % ic == 0) {
                if (clickCount < cl) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads an interstitial into the Alt slot and shows it once it is ready. For AdMob, Cp is the
     * delay passed to showLoadedAd; Facebook and Unity show at once without it.
     */
    public static void loadAutoShow(String arid, Activity activity, Long Cp, String placementId) {
        prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            adContext = activity;
            currentPlacement = placementId;
            lastPlacement = placementId;
            adAttempts += 1;
            // Only one branch runs, chosen by matching network against the provider strings. An
            // unmatched network loads nothing here.
            if (network.equals(admobProvider)) {
                admobInterstitialAlt = new InterstitialAd(activity);
                admobInterstitialAlt.setAdUnitId(arid);
                adRequest = new AdRequest.Builder().build();
                admobInterstitialAlt.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (admobInterstitialAlt != null) {
                            // Shows through showLoadedAd, which counts the show request and may
                            // insert the delay activity first.
                            showLoadedAd(currentActivity, Cp, placementId);
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // logSuffix is added to the AdMob error code in both the printout and the
                        // toast.
                        System.out.println(errorCode + logSuffix);
                        // Errors are toasted only while the boolean "towing" is true.
                        if (prefs.getBoolean("towing", false)) {
                            Toast.makeText(adContext, errorCode + logSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // A tap that leaves the app counts one click for today under this
                        // placement and one under the placement named by "reception", giving a
                        // per-placement tally and a shared one.
                        SharedPreferences.Editor editor = prefs.edit();
                        Date date = new Date(System.currentTimeMillis());
                        String prefName = "believer" + date.toString().replace(dateDash, emptyString) + currentPlacement;
                        editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                        prefName = "believer" + date.toString().replace(dateDash, emptyString) + prefs.getString("reception", emptyString);
                        editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                        editor.apply();
                        // Reloads prefs from currentActivity after the write, keeping the shared
                        // reference on the latest activity.
                        prefs = currentActivity.getSharedPreferences("blender", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                admobInterstitialAlt.loadAd(adRequest);
            } else if (network.equals(facebookProvider)) {
                facebookInterstitialAlt = new com.facebook.ads.InterstitialAd(activity, arid);
                facebookInterstitialAlt.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("towing", false)) {
                            Toast.makeText(adContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookInterstitialAlt != null) {
                            // Facebook ads loaded here are shown directly and skip showLoadedAd,
                            // so no show request is counted for them.
                            facebookInterstitialAlt.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        Date date = new Date(System.currentTimeMillis());
                        String prefName = "believer" + date.toString().replace(dateDash, emptyString) + currentPlacement;
                        editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                        prefName = "believer" + date.toString().replace(dateDash, emptyString) + prefs.getString("reception", emptyString);
                        editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("blender", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                facebookInterstitialAlt.loadAd();
            } else if (network.equals(unityProvider)) {
                // The arid for Unity must be "gameId#placementId". Any other number of parts
                // clears both ids and only toasts a stored message.
                String[] arids = arid.split("#");
                unityGameId = "";
                unityPlacementId = "";
                if (arids.length == 2) {
                    unityGameId = arids[0];
                    unityPlacementId = arids[1];
                    // Initializes, and so waits for the ready callback, only when the placement is
                    // not ready already. If it is ready, nothing is shown here.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // Unity reports readiness per placement, so only the placement
                                // asked for here is shown.
                                if (s.equals(unityPlacementId)) {
                                    UnityAds.show(currentActivity, unityPlacementId);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Completed and errored finishes both add a click under the same
                                // two keys. Skipped finishes add nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    Date date = new Date(System.currentTimeMillis());
                                    String prefName = "believer" + date.toString().replace(dateDash, emptyString) + currentPlacement;
                                    editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                                    prefName = "believer" + date.toString().replace(dateDash, emptyString) + prefs.getString("reception", emptyString);
                                    editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("blender", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    Date date = new Date(System.currentTimeMillis());
                                    String prefName = "believer" + date.toString().replace(dateDash, emptyString) + currentPlacement;
                                    editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                                    prefName = "believer" + date.toString().replace(dateDash, emptyString) + prefs.getString("reception", emptyString);
                                    editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("blender", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("towing", false)) {
                                    Toast.makeText(adContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("towing", false));
                    }
                } else {
                    if (prefs.getBoolean("towing", false)) {
                        Toast.makeText(adContext, prefs.getString("rushil", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the load is printed and, if "towing" is set, toasted, so it never
            // reaches the caller.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("towing", false)) {
                Toast.makeText(adContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads an interstitial into the main slot without showing it. showAd, or isAdReady followed
     * by showAd, shows it later.
     */
    public static void loadAd(String arid, Activity activity, String placement) {
        prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            adContext = activity;
            // Click callbacks in the AdMob and Facebook branches use placementArid as their
            // per-placement key.
            placementArid = placement;
            lastPlacement = placement;
            adAttempts += 1;
            if (network.equals(admobProvider)) {
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(arid);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Errors from this path go to Logcat under the tag "persistent" instead of
                        // standard output.
                        Log.e("persistent", errorCode + logSuffix);
                        if (prefs.getBoolean("towing", false)) {
                            Toast.makeText(adContext, errorCode + logSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        Date date = new Date(System.currentTimeMillis());
                        // Same two-key daily click count as in loadAutoShow, keyed by the
                        // placement given to loadAd.
                        String prefName = "believer" + date.toString().replace(dateDash, emptyString) + placementArid;
                        editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                        prefName = "believer" + date.toString().replace(dateDash, emptyString) + prefs.getString("reception", emptyString);
                        editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("blender", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                admobInterstitial.loadAd(adRequest);
            } else if (network.equals(facebookProvider)) {
                facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, arid);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("persistent", adError.getErrorMessage() + logSuffix);
                        if (prefs.getBoolean("towing", false)) {
                            Toast.makeText(adContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        Date date = new Date(System.currentTimeMillis());
                        String prefName = "believer" + date.toString().replace(dateDash, emptyString) + placementArid;
                        editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                        prefName = "believer" + date.toString().replace(dateDash, emptyString) + prefs.getString("reception", emptyString);
                        editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("blender", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }
                });
                facebookInterstitial.loadAd();
            } else if (network.equals(unityProvider)) {
                // The Unity ids for this path go to the Arid pair, which isAdReady and the manual
                // show path read.
                String[] arids = arid.split("#");
                unityGameIdArid = "";
                unityPlacementArid = "";
                if (arids.length == 2) {
                    unityGameIdArid = arids[0];
                    unityPlacementArid = arids[1];
                    // The ready callback does nothing here, so this only prepares the placement;
                    // showPendingAd later shows unityPlacementArid.
                    if (!UnityAds.isReady(unityPlacementArid)) {
                        UnityAds.initialize(currentActivity, unityGameIdArid, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {

                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    Date date = new Date(System.currentTimeMillis());
                                    // This listener keys its clicks by currentPlacement, the
                                    // placement of the last loadAutoShow call, not by the
                                    // placement passed here.
                                    String prefName = "believer" + date.toString().replace(dateDash, emptyString) + currentPlacement;
                                    editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                                    prefName = "believer" + date.toString().replace(dateDash, emptyString) + prefs.getString("reception", emptyString);
                                    editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("blender", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    Date date = new Date(System.currentTimeMillis());
                                    String prefName = "believer" + date.toString().replace(dateDash, emptyString) + currentPlacement;
                                    editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                                    prefName = "believer" + date.toString().replace(dateDash, emptyString) + prefs.getString("reception", emptyString);
                                    editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("blender", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("towing", false)) {
                                    Toast.makeText(adContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("towing", false));
                    }
                }
            } else {
                // Reached when the network matches none of the providers; it toasts the stored
                // message "rushil" when "towing" is set.
                if (prefs.getBoolean("towing", false)) {
                    Context context = adContext;
                    SharedPreferences preferences = context.getSharedPreferences("blender", Context.MODE_PRIVATE);
                    Toast.makeText(context, preferences.getString("rushil", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("persistent", e.getMessage() + logSuffix);
            if (prefs.getBoolean("towing", false)) {
                Toast.makeText(adContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports whether the loadAd slot holds a loaded ad that can be shown to this activity.
     */
    public static boolean isAdReady(Activity activity) {
        if (currentActivity == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
        // The load and the show must come from the same activity class; an ad loaded in one screen
        // is not offered to another.
        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }
        try {
            // Before any load call the slots may still be null, so readiness is false.
            if (adAttempts == 0) {
                return false;
            }
            if (network.equals(admobProvider)) {
                if (admobInterstitial == null) {
                    return false;
                }
                return admobInterstitial.isLoaded();
            } else if (network.equals(facebookProvider)) {
                if (facebookInterstitial == null) {
                    return false;
                }
                return facebookInterstitial.isAdLoaded();
            } else if (network.equals(unityProvider)) {
                // Checking readiness clears the loadAutoShow Unity ids, and only the loadAd
                // placement is checked.
                unityGameId = "";
                unityPlacementId = "";
                return UnityAds.isReady(unityPlacementArid);
            } else {
                if (prefs.getBoolean("towing", false)) {
                    Toast.makeText(activity, prefs.getString("rushil", emptyString), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception e) {
            Log.e("persistent", e.getMessage() + logSuffix);
            if (prefs.getBoolean("towing", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Shows the loadAd ad, counting the request first. With delay 0 it shows at once; otherwise it
     * opens terribly and shows on its OK result.
     */
    public static void showAd(Activity activity, long delay, String tag) {
        prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
        // Picks the main slots in showPendingAd, which also runs later from onActivityResult.
        autoShow = false;
        try {
            pendingActivity = activity;
            appContext = activity.getApplicationContext();
            // Needs a prior load call, since currentActivity null throws here and the catch only
            // logs. A class-name mismatch toasts "chaaruchandra" and counts nothing.
            if (!currentActivity.getLocalClassName().equals(pendingActivity.getLocalClassName())) {
                if (prefs.getBoolean("towing", false)) {
                    Toast.makeText(appContext, prefs.getString("chaaruchandra", emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }
            currentTag = tag;
            // Counts one show request for today under the tag and one under the "reception"
            // placement; getQueryCount reads these.
            SharedPreferences.Editor editor = prefs.edit();
            Date date = new Date(System.currentTimeMillis());
            String prefName = "query" + date.toString().replace(dateDash, emptyString) + tag;
            editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
            prefName = "query" + date.toString().replace(dateDash, emptyString) + prefs.getString("reception", emptyString);
            editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
            if (delay == 0) {
                showPendingAd();
            } else {
                // The delay goes in the "asin" extra, and the "purple" preference value is passed
                // along too.
                Intent i = new Intent(appContext, terribly.class);
                i.putExtra("asin", delay);
                i.putExtra("purple", prefs.getString("purple", emptyString));
                // startActivityForResult needs the host activity to forward its result to
                // onActivityResult, or the ad is never shown.
                pendingActivity.startActivityForResult(i, activityRequestCode);
            }
        } catch (Exception e) {
            Log.e("persistent", e.getMessage() + logSuffix);
            if (prefs.getBoolean("towing", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Used by loadAutoShow's AdMob listener once the Alt ad has loaded; it counts the request like
     * showAd but has no activity match check.
     */
    public static void showLoadedAd(Activity activity, long delay, String tag) {
        prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
        autoShow = true;
        try {
            currentTag = tag;
            SharedPreferences.Editor editor = prefs.edit();
            Date date = new Date(System.currentTimeMillis());
            String prefName = "query" + date.toString().replace(dateDash, emptyString) + tag;
            editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
            prefName = "query" + date.toString().replace(dateDash, emptyString) + prefs.getString("reception", emptyString);
            editor.putLong(prefName, prefs.getLong(prefName, 0) + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("blender", Context.MODE_PRIVATE);
            if (delay == 0) {
                showPendingAd();
            } else {
                // Writes the "unlawful" value into "those" before the delay screen; showPendingAd
                // overwrites it with "manjeet" when it shows.
                prefs.edit().putString("those", prefs.getString("unlawful", emptyString)).apply();
                Intent i = new Intent(adContext, terribly.class);
                i.putExtra("asin", delay);
                i.putExtra("purple", prefs.getString("purple", emptyString));
                // Launches from currentActivity, the loading activity, because this path has no
                // caller-supplied pending activity.
                currentActivity.startActivityForResult(i, activityRequestCode);
            }
        } catch (Exception e) {
            // Exceptions here are not logged and are only toasted when "towing" is set.
            if (prefs.getBoolean("towing", false)) {
                Toast.makeText(adContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases the loaded ads of the current network; it does nothing until setNetwork has run.
     */
    public static void destroyAds(Activity activity) {
        try {
            if (network != null) {
                if (network.equals(admobProvider)) {
                    if (admobInterstitial != null) {
                        // AdMob references are dropped to null, so isAdReady reports false
                        // afterwards.
                        admobInterstitial = null;
                    }
                    if (admobInterstitialAlt != null) {
                        admobInterstitialAlt = null;
                    }
                } else if (network.equals(facebookProvider)) {
                    if (facebookInterstitial != null) {
                        // Facebook ads are destroyed but keep their references, and Unity has
                        // nothing to release.
                        facebookInterstitial.destroy();
                    }
                    if (facebookInterstitialAlt != null) {
                        facebookInterstitialAlt.destroy();
                    }
                } else if (network.equals(unityProvider)) {
                } else {
                    if (prefs.getBoolean("towing", false)) {
                        Toast.makeText(activity, prefs.getString("rushil", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("persistent", e.getMessage());
            if (prefs.getBoolean("towing", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Delay-activity callback: the host forwards its result here, and an OK result with the
     * matching request code shows the pending ad.
     */
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == activityRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showPendingAd();
            }
        }
    }

    // autoShow picks the ad loaded by loadAutoShow, otherwise the one loaded by loadAd.
    static void showPendingAd() {
        try {
            // Each branch copies "manjeet" into "those" just before showing, so the stored value
            // changes only when a show is attempted.
            String shownState = prefs.getString("manjeet", emptyString);
            if (network.equals(admobProvider)) {
                if (autoShow) {
                    // A null slot means nothing was loaded for that path, so nothing is shown and
                    // no error is raised.
                    if (admobInterstitialAlt != null) {
                        prefs.edit().putString("those", shownState).apply();
                        admobInterstitialAlt.show();
                    }
                } else {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("those", shownState).apply();
                        admobInterstitial.show();
                    }
                }
            } else if (network.equals(facebookProvider)) {
                if (autoShow) {
                    if (facebookInterstitialAlt != null) {
                        prefs.edit().putString("those", shownState).apply();
                        facebookInterstitialAlt.show();
                    }
                } else {
                    if (facebookInterstitial != null) {
                        prefs.edit().putString("those", shownState).apply();
                        facebookInterstitial.show();
                    }
                }
            } else if (network.equals(unityProvider)) {
                // Unity shows by placement id: the loadAutoShow id when autoShow is set, otherwise
                // the loadAd id.
                if (autoShow) {
                    prefs.edit().putString("those", shownState).apply();
                    UnityAds.show(currentActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("those", shownState).apply();
                    UnityAds.show(currentActivity, unityPlacementArid);
                }
            } else {
                if (prefs.getBoolean("towing", false)) {
                    // Uses appContext, which only showAd sets; on the showLoadedAd path it may
                    // still be null.
                    Toast.makeText(appContext, prefs.getString("rushil", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("persistent", e.getMessage());
            if (prefs.getBoolean("towing", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
