/*
 * Tests the rate screen reached through the gallery's set button. rateScreen prepares the stored
 * payout flag and an edited record before that screen opens. With payout 0 the action opens the
 * store app or, failing that, the web page, and sets payout to 1. With payout 1 it opens either a
 * promo address or newsfeed, depending on the record's therein value. Further cases cover the
 * centred layout for a tagged record and closing the screen when no ad is ready.
 */
package com.ralbevo.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

    /** Launches the app, optionally as one already rated and with its stored record changed, and sets a wallpaper. */
    private static Activity rateScreen(long payout, Consumer<evan> change) throws Exception {
        carbs app = Apps.launch();
        evan record = Apps.record();
        change.accept(record);
        // The edited record is stored as JSON under "relevant" before the click, so the rate
        // screen reads the changed copy.
        Apps.prefs().edit().putLong("payout", payout).putString("relevant", new Gson().toJson(record)).commit();
        app.findViewById(R.id.construed).performClick();
        return Apps.follow(app).get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String packageName() {
        return RuntimeEnvironment.getApplication().getPackageName();
    }

    @Test
    public void rateScreenShowsTheMessageAndPromptAndTheActionOpensTheStoreApp() throws Exception {
        Activity rate = rateScreen(0, record -> { });
        SharedPreferences prefs = Apps.prefs();
        // Registers a store activity for the "boise" link, so that this intent resolves to the
        // "dominica" package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = prefs.getString("dominica", "");
        store.activityInfo.packageName = store.activityInfo.applicationInfo.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getString("boise", "") + packageName())), store);

        assertEquals(prefs.getString("quality", ""), text(rate, R.id.ruchir));
        assertEquals(prefs.getString("occur", ""), text(rate, R.id.buff));
        assertEquals(prefs.getString("noted", ""), text(rate, R.id.limerick));
        // The acoustics view is visible while the app is not yet rated.
        assertEquals(View.VISIBLE, rate.findViewById(R.id.acoustics).getVisibility());

        rate.findViewById(R.id.finely).performClick();
        Intent opened = shadowOf(rate).getNextStartedActivity();
        // The action targets the store package directly and marks the app rated by setting payout
        // to 1.
        assertEquals(prefs.getString("dominica", ""), opened.getComponent().getPackageName());
        assertEquals(prefs.getString("boise", "") + packageName(), opened.getDataString());
        assertEquals(1, prefs.getLong("payout", 0));
    }

    @Test
    public void withoutTheStoreAppTheActionOpensTheWebPage() throws Exception {
        Activity rate = rateScreen(0, record -> { });
        rate.findViewById(R.id.finely).performClick();
        // With no store activity registered, the action falls back to the "scoring" web address.
        assertEquals(Apps.prefs().getString("scoring", "") + packageName(), shadowOf(rate).getNextStartedActivity().getDataString());
        assertEquals(1, Apps.prefs().getLong("payout", 0));
    }

    @Test
    public void aStoreLinkThatNothingOpensClosesTheScreen() throws Exception {
        Activity rate = rateScreen(0, record -> { });
        // Makes startActivity throw when nothing resolves. The screen then closes, and payout
        // stays 0.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.findViewById(R.id.finely).performClick();
        assertTrue(rate.isFinishing());
        assertEquals(0, Apps.prefs().getLong("payout", 0));
    }

    @Test
    public void onceRatedTheActionOpensThePromoAddressForItsKind() throws Exception {
        // A record whose therein equals "barid" selects the promo branch once rated.
        Activity rate = rateScreen(1, record -> record.therein = Apps.prefs().getString("barid", ""));
        SharedPreferences prefs = Apps.prefs();
        assertEquals(prefs.getString("cole", ""), text(rate, R.id.limerick));
        assertEquals(View.GONE, rate.findViewById(R.id.acoustics).getVisibility());
        rate.findViewById(R.id.finely).performClick();
        Intent promo = shadowOf(rate).getNextStartedActivity();
        assertEquals(prefs.getString("analysed", "") + prefs.getString("alleviate", ""), promo.getDataString());
        // The promo intent's flags are the number stored as text under "megapixel".
        assertEquals(Integer.parseInt(prefs.getString("megapixel", "")), promo.getFlags());
        // After the click, the stored "those" string matches "earnings".
        assertEquals(prefs.getString("earnings", ""), prefs.getString("those", ""));
    }

    @Test
    public void onceRatedTheActionOpensNewsfeedForOtherKinds() throws Exception {
        Activity rate = rateScreen(1, record -> { });
        rate.findViewById(R.id.finely).performClick();
        Activity news = Apps.follow(rate).get();
        assertTrue(news instanceof newsfeed);
        // newsfeed reuses the gallery layout, which here holds three items.
        assertEquals(3, ((Gallery) news.findViewById(R.id.vitae)).getCount());
    }

    @Test
    public void aRecordOfTheExpectedTagHidesContinueCentresTheActionAndCountsTheEvaluation() throws Exception {
        Activity rate = rateScreen(0, record -> {
            // The tag must equal the "axial" setting, and laos is set to 0.
            record.ellen = Apps.prefs().getString("axial", "");
            record.laos = 0;
        });
        assertEquals(View.GONE, rate.findViewById(R.id.quilt).getVisibility());
        RelativeLayout.LayoutParams action = (RelativeLayout.LayoutParams) rate.findViewById(R.id.finely).getLayoutParams();
        // The action is centred in place of being right-aligned, because continue is gone.
        assertEquals(RelativeLayout.TRUE, action.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(0, action.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        // Opening the screen with this record counts one evaluation.
        assertEquals(1, Apps.prefs().getLong("evaluation", 0));
    }

    @Test
    public void backAndContinueWithoutAReadyAdCloseTheRateScreen() throws Exception {
        Activity rate = rateScreen(0, record -> { });
        // fault is the back button; with no ad loaded it closes at once.
        rate.findViewById(R.id.fault).performClick();
        assertTrue(rate.isFinishing());
        // A fresh launch gives a new rate screen for the continue case.
        rate = rateScreen(0, record -> { });
        rate.findViewById(R.id.quilt).performClick();
        assertTrue(rate.isFinishing());
    }
}
