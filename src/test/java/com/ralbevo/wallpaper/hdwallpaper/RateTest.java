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
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

    /** Launches the app, optionally as one already rated and with a stored record of the kind that the settings name under kindKey, and sets a wallpaper. */
    private static Activity rateScreen(long payout, String kindKey) throws Exception {
        carbs app = Apps.launch();
        SharedPreferences prefs = Apps.prefs();
        evan record = new Gson().fromJson(prefs.getString("relevant", ""), evan.class);
        if (kindKey != null) {
            record.therein = prefs.getString(kindKey, "");
        }
        prefs.edit().putLong("payout", payout).putString("relevant", new Gson().toJson(record)).commit();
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
        Activity rate = rateScreen(0, null);
        SharedPreferences prefs = Apps.prefs();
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
        assertEquals(View.VISIBLE, rate.findViewById(R.id.acoustics).getVisibility());

        rate.findViewById(R.id.finely).performClick();
        Intent opened = shadowOf(rate).getNextStartedActivity();
        assertEquals(prefs.getString("dominica", ""), opened.getComponent().getPackageName());
        assertEquals(prefs.getString("boise", "") + packageName(), opened.getDataString());
        assertEquals(1, prefs.getLong("payout", 0));
    }

    @Test
    public void withoutTheStoreAppTheActionOpensTheWebPage() throws Exception {
        Activity rate = rateScreen(0, null);
        rate.findViewById(R.id.finely).performClick();
        assertEquals(Apps.prefs().getString("scoring", "") + packageName(), shadowOf(rate).getNextStartedActivity().getDataString());
        assertEquals(1, Apps.prefs().getLong("payout", 0));
    }

    @Test
    public void aStoreLinkThatNothingOpensClosesTheScreen() throws Exception {
        Activity rate = rateScreen(0, null);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.findViewById(R.id.finely).performClick();
        assertTrue(rate.isFinishing());
        assertEquals(0, Apps.prefs().getLong("payout", 0));
    }

    @Test
    public void onceRatedTheActionOpensThePromoAddressForItsKind() throws Exception {
        Activity rate = rateScreen(1, "barid");
        SharedPreferences prefs = Apps.prefs();
        assertEquals(prefs.getString("cole", ""), text(rate, R.id.limerick));
        assertEquals(View.GONE, rate.findViewById(R.id.acoustics).getVisibility());
        rate.findViewById(R.id.finely).performClick();
        Intent promo = shadowOf(rate).getNextStartedActivity();
        assertEquals(prefs.getString("analysed", "") + prefs.getString("alleviate", ""), promo.getDataString());
        assertEquals(Integer.parseInt(prefs.getString("megapixel", "")), promo.getFlags());
        assertEquals(prefs.getString("earnings", ""), prefs.getString("those", ""));
    }

    @Test
    public void onceRatedTheActionOpensNewsfeedForOtherKinds() throws Exception {
        Activity rate = rateScreen(1, null);
        rate.findViewById(R.id.finely).performClick();
        Activity news = Apps.follow(rate).get();
        assertTrue(news instanceof newsfeed);
        assertEquals(3, ((Gallery) news.findViewById(R.id.vitae)).getCount());
    }

    @Test
    public void backAndContinueWithoutAReadyAdCloseTheRateScreen() throws Exception {
        Activity rate = rateScreen(0, null);
        rate.findViewById(R.id.fault).performClick();
        assertTrue(rate.isFinishing());
        rate = rateScreen(0, null);
        rate.findViewById(R.id.quilt).performClick();
        assertTrue(rate.isFinishing());
    }
}
