/*
 * Exercises the ad flow end to end. Each test launches once, rewrites the stored record with ad
 * lines for the gallery and the rate screen, and relaunches against a remote record of version 2.
 * It then checks what AdManager did. A unit name appearing on captured standard output counts as
 * that ad having been shown. Held ads pass through the terribly delay screen, which delayScreen
 * drives by hand and answers with an activity result. Counters are read back through AdManager's
 * getQueryCount and getClickCount, keyed by stored settings.
 */
package com.ralbevo.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The record's vrajesh: the gallery's first ad is due once more than this many views, plus five, were asked for. */
    private static final int FIRST_AD_PACE = 20;

    /**
     * Collects everything printed during a test so that shown can search it; it must be in place
     * before the first launch.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream console;

    /**
     * Runs before each test so that output from launch onward is captured. Autoflush makes each
     * println land in the buffer at once.
     */
    @Before
    public void watchShows() {
        console = System.out;
        System.setOut(new PrintStream(out, true));
    }

    /**
     * Puts the real console back so that later test classes print normally.
     */
    @After
    public void restore() {
        System.setOut(console);
    }

    @Test
    public void galleryAdsLoadShowPaceAndReloadWithFacebook() throws Exception {
        Apps.launch();
        // The gallery gets an auto-show ad with no delay and a held ad with a 500 ms delay on the
        // network stored under "bahiyudeen". The rate screen gets none.
        ActivityController<? extends Activity> gallery = withAds(ad(0, "bahiyudeen", "fb-gallery-auto"), ad(500, "bahiyudeen", "fb-gallery-held"), "", "");
        carbs app = (carbs) gallery.get();
        // The auto-show ad appears during launch, and a fresh interstitial is loaded straight
        // after it.
        assertTrue(shown("fb-gallery-auto"));
        assertTrue(AdManager.isAdReady(app));
        // Makes 26 view requests, one past the 20 + 5 that make the first ad due.
        browse(app);
        // With a 500 ms delay the held ad first starts the delay screen, so nothing is shown yet.
        assertFalse(shown("fb-gallery-held"));
        // Letting the delay pass returns RESULT_OK, and only then is the held ad shown.
        delayScreen(app, false);
        assertTrue(shown("fb-gallery-held"));
        assertEquals(1, AdManager.getQueryCount(app, setting("newsgator")));

        // Reads AdManager's static Facebook interstitial and its private listener reflectively, so
        // that a click can be simulated without a real network.
        com.facebook.ads.InterstitialAd held = (com.facebook.ads.InterstitialAd) field(AdManager.class, null, "facebookInterstitial");
        ((InterstitialAdListener) field(held.getClass(), held, "listener")).onAdClicked(held);
        // One click is counted both under the network's key and under "reception".
        assertEquals(1, AdManager.getClickCount(app, setting("newsgator")));
        assertEquals(1, AdManager.getClickCount(app, setting("reception")));

        assertFalse(AdManager.isAdReady(app));
        // After a click the ad is no longer ready. A pause and resume starts a new load, and idle
        // lets it finish.
        gallery.pause().resume();
        Apps.idle();
        assertTrue(AdManager.isAdReady(app));
        gallery.pause().stop().destroy();
        // Destroying the gallery leaves the held interstitial unloaded.
        assertFalse(((com.facebook.ads.InterstitialAd) field(AdManager.class, null, "facebookInterstitial")).isAdLoaded());
    }

    @Test
    public void rateScreenAdsShowAfterTheirDelayOnContinueAndThenClose() throws Exception {
        Apps.launch();
        // Only the rate screen has ads here: an AdMob auto-show with a 500 ms delay and a held one
        // with none.
        ActivityController<? extends Activity> gallery = withAds("", "", ad(500, "assoc", "admob-rate-auto"), ad(0, "assoc", "admob-rate-held"));
        carbs app = (carbs) gallery.get();
        app.findViewById(R.id.construed).performClick();
        ActivityController<? extends Activity> rate = Apps.follow(app);
        // The auto-show ad waits for the delay screen that the rate screen started for a result.
        assertFalse(shown("admob-rate-auto"));
        delayScreen(rate.get(), false);
        assertTrue(shown("admob-rate-auto"));

        // A resume while an ad is pending neither closes the rate screen nor drops the reloaded
        // ad.
        rate.pause().resume();
        Apps.idle();
        assertFalse(rate.get().isFinishing());
        assertTrue(AdManager.isAdReady(rate.get()));

        // The continue button shows the held ad directly, because its delay of 0 skips the delay
        // screen.
        rate.get().findViewById(R.id.quilt).performClick();
        assertTrue(shown("admob-rate-held"));
        ((AdListener) field(InterstitialAd.class, AdManager.admobInterstitial, "listener")).onAdLeftApplication();
        assertEquals(1, AdManager.getClickCount(rate.get(), setting("uzbekistan")));
        assertEquals(1, AdManager.getClickCount(rate.get(), setting("reception")));

        // Once the held ad has been shown, the next resume closes the rate screen.
        rate.pause().resume();
        assertTrue(rate.get().isFinishing());
        gallery.pause().stop().destroy();
        // Destroying the gallery clears the shared AdMob interstitial to null.
        assertNull(AdManager.admobInterstitial);
    }

    @Test
    public void unityAdsShowWhenReadyAndCountCompletedPlays() throws Exception {
        Apps.launch();
        // Unity units take the form game#placement; the placement part is what gets printed.
        carbs app = (carbs) withAds(ad(0, "governor", "game#unity-gallery-auto"), ad(0, "governor", "game#unity-gallery-held"), "", "").get();
        assertTrue(shown("unity-gallery-auto"));
        assertTrue(AdManager.isAdReady(app));
        browse(app);
        assertTrue(shown("unity-gallery-held"));
        // Both completed plays are counted under "reception".
        assertEquals(2, AdManager.getClickCount(app, setting("reception")));
    }

    @Test
    public void backOnTheDelayScreenShowsNoAd() throws Exception {
        Apps.launch();
        // Only a held AdMob ad with a 500 ms delay, so that the delay screen appears.
        carbs app = (carbs) withAds("", ad(500, "assoc", "admob-gallery-held"), "", "").get();
        browse(app);
        delayScreen(app, true);
        assertFalse(shown("admob-gallery-held"));
        // A cancelled delay leaves the loaded ad unused and still ready.
        assertTrue(AdManager.isAdReady(app));
    }

    @Test
    public void shouldShowFollowsItsWorkedExampleAndTheClickCap() throws Exception {
        Activity app = Apps.launch();
        // With these arguments the third and sixth calls show, and the calls between them do not.
        boolean[] expected = {false, false, true, false, false, true};
        for (boolean show : expected) {
            assertEquals(show, AdManager.shouldShow(app, "worked-example", 2L, 3L, 1L));
        }
        // A fresh key with these limits does not show even on its first call.
        assertFalse(AdManager.shouldShow(app, "capped", 0L, 1L, 0L));
    }

    @Test
    public void anUnknownNetworkOrAMalformedUnityUnitLoadsNothing() throws Exception {
        Activity app = Apps.launch();
        // Turns the debug toasts on, so that a failed load reports itself with the "rushil" text.
        Apps.prefs().edit().putBoolean("towing", true).commit();
        AdManager.setNetwork("Nowhere");
        AdManager.loadAd("unit", app, "somewhere");
        assertEquals(setting("rushil"), ShadowToast.getTextOfLatestToast());
        assertFalse(AdManager.isAdReady(app));

        ShadowToast.reset();
        AdManager.setNetwork(setting("governor").toUpperCase());
        // A unit without a '#' cannot be split into game and placement, so nothing loads and no
        // placement id is kept.
        AdManager.loadAutoShow("no-separator", app, 0L, "somewhere");
        Apps.idle();
        assertEquals(setting("rushil"), ShadowToast.getTextOfLatestToast());
        assertEquals("", AdManager.unityPlacementId);
    }

    private boolean shown(String unit) {
        // Searches everything printed so far, so once a unit has been seen this stays true for the
        // rest of the test.
        return out.toString().contains(unit);
    }

    private static String setting(String key) {
        return Apps.prefs().getString(key, "");
    }

    /** "delay limit, delay, click limit, sc, ic, cl, network, ad unit": shown on every call, well under every limit. */
    private static String ad(long delay, String networkKey, String unit) {
        // For example, ad(500, "assoc", "u") gives "10, 500, 10, 0, 1, 1000, " followed by the
        // stored "assoc" value and ", u".
        return "10, " + delay + ", 10, 0, 1, 1000, " + setting(networkKey) + ", " + unit;
    }

    /** Starts the app again, after a first start, on a remote record with the given gallery (auto-show, held) and rate screen (auto-show, held) ads. */
    private static ActivityController<? extends Activity> withAds(String galleryAuto, String galleryHeld, String rateAuto, String rateHeld) throws Exception {
        // Starts from the record that the first launch stored, so Apps.launch must run before
        // this.
        evan record = Apps.record();
        record.culturally = Long.parseLong(setting("malay"));
        record.vrajesh = FIRST_AD_PACE;
        record.omanand21 = galleryAuto;
        record.omanand22 = galleryHeld;
        record.omanand31 = rateAuto;
        record.omanand32 = rateHeld;
        // Version 2 differs from the threshold, so launch fetches this remote record and applies
        // it instead of the local one.
        return Apps.relaunch(Apps.remote(2, record));
    }

    /** Asks the gallery for item views, as browsing does, until the first ad is due. */
    private static void browse(carbs app) {
        // Item views are requested straight from the adapter, since counting views needs no
        // layout.
        Gallery gallery = app.findViewById(R.id.vitae);
        // With FIRST_AD_PACE at 20, i runs from 0 to 25, which is 26 requests.
        for (int i = 0; i <= FIRST_AD_PACE + 5; i++) {
            // Cycles through positions 0 to 2 so that each request names a real item.
            gallery.getAdapter().getView(i % 3, null, gallery);
        }
    }

    /** Runs the delay screen that the activity started, lets its delay pass or presses back, and hands its result back. */
    private static void delayScreen(Activity from, boolean back) {
        // Takes the intent passed to startActivityForResult, which carries the delay under "asin"
        // and the text under "purple".
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(terribly.class.getName(), started.getComponent().getClassName());
        // setup runs onCreate, which posts the delayed finish on the main looper.
        terribly screen = Robolectric.buildActivity(terribly.class, started).setup().get();
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(setting("purple"), text.getText().toString());
        assertFalse(screen.isFinishing());
        if (back) {
            // Back finishes the screen as cancelled before the delay elapses, so the posted
            // runnable later sees isFinishing and leaves the result alone.
            screen.onBackPressed();
        }
        // Advancing the paused main looper by exactly the requested delay runs the posted finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started.getLongExtra("asin", 0)));
        assertEquals(back ? Activity.RESULT_CANCELED : Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // Hands the screen's result to the starting activity's onActivityResult, as the framework
        // would.
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), null);
    }

    /**
     * Reads a private field reflectively. Pass a null owner for a static field.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
