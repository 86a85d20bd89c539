/*
 * Builds a prompt screen whose texts, limits and targets all come from the "blender" preferences,
 * where "relevant" holds a JSON settings object parsed into evan and its two comma-separated
 * strings are split by learning. onCreate reads every preference, decides whether to show a rating
 * prompt or call AdManager's auto-show path, and sets up three buttons. The key "those" acts as a
 * handoff flag: it is reset to savedState on create, destroy and resume, and set to chosenState
 * just before the action button opens an external link. onResume compares it with stateOne,
 * stateTwo and savedState to decide whether the secondary ad is reloaded or the activity finishes.
 */
package com.ralbevo.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class cites extends Activity {

    private Button continueButton;
    private Button actionButton;

    String savedState;
    String expectedTag;
    SharedPreferences prefs;

    /**
     * Never assigned or read outside onCreate; the listeners parse their own settings instead.
     */
    evan remoteConfig;
    /**
     * Counters read once from preferences; hazardCount plus farmingCount drives the rating-layout
     * test and the link parity check in ActionClickListener.
     */
    long hazardCount;
    long farmingCount;
    long meaningCount;
    long obscureCount;
    long terribleCount;
    long payoutCount;
    long evaluationCount;
    SharedPreferences.Editor editor;

    /**
     * Counts onResume calls since onCreate, so the first resume after creation is 1 and only later
     * returns run the state checks.
     */
    long resumeCount;
    String extraText1, alternatePrefix, webPrefix, extraText6, marketPrefix, extraText3, extraText4;
    String targetPackage, extraText5;
    String kindA, kindB, chosenState;
    String primaryId, stateOne, stateTwo;
    String secondaryId, extraText8;
    String extraText2, tertiaryId;
    String flagsDefault;
    String placeholder;
    String extraText7;
    /**
     * Flags added to the external link intent in ActionClickListener.
     */
    int intentFlags;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate always runs before the first onResume, so resetting here makes that first
        // onResume see 1.
        resumeCount = 0;
        remoteConfig = new evan();
        prefs = getSharedPreferences("blender", MODE_PRIVATE);
        savedState=prefs.getString("ahsan","");
        primaryId = prefs.getString("equal", "");
        secondaryId = prefs.getString("uzbekistan", "");
        stateOne = prefs.getString("unlawful","");
        stateTwo = prefs.getString("manjeet","");
        chosenState = prefs.getString("earnings", "");
        tertiaryId = prefs.getString("reception","");
        kindA = prefs.getString("abuse", "");
        kindB = prefs.getString("barid", "");
        targetPackage = prefs.getString("dominica", "");
        placeholder = "";
        extraText1 = prefs.getString("devaraj", "");
        extraText2 = prefs.getString("fade", "");
        extraText3 = prefs.getString("baxter", "");
        extraText4 = prefs.getString("analyze", "");
        extraText5 = prefs.getString("tropical", "");
        extraText6 = prefs.getString("durham", "");
        extraText7 = prefs.getString("cumfiesta","");
        marketPrefix = prefs.getString("boise", "");
        webPrefix = prefs.getString("scoring", "");
        alternatePrefix = prefs.getString("analysed", "");
        extraText8 = prefs.getString("divorced", "");
        flagsDefault = prefs.getString("pilot", "");
        expectedTag = prefs.getString("axial", "");
        // "megapixel", or "pilot" when it is absent, must hold a decimal integer, otherwise
        // parseInt throws and onCreate stops here.
        intentFlags = Integer.parseInt(prefs.getString("megapixel",flagsDefault));


        SharedPreferences prefsNew = getSharedPreferences("blender", MODE_PRIVATE);
        // Resets the handoff flag so a value left over from an earlier run cannot steer the next
        // onResume.
        prefsNew.edit().putString("those", savedState).apply();
        // Parsed once here; its omanand31, omanand32, laos and ellen values feed the decisions
        // below.
        evan remoteConfigLocal = new Gson().fromJson(prefs.getString("relevant",""), evan.class);

        hazardCount = prefs.getLong("hazardous",0);
        farmingCount = prefs.getLong("farming",0);
        meaningCount = prefs.getLong("meaningful",0);
        obscureCount = prefs.getLong("obscure",0);
        terribleCount = prefs.getLong("terrible",0);
        payoutCount = prefs.getLong("payout",0);
        evaluationCount = prefs.getLong("evaluation",0);



        setContentView(R.layout.kenny);


        actionButton = findViewById(R.id.finely);
        actionButton.setText(prefs.getString("logging", ""));
        continueButton = findViewById(R.id.quilt);
        continueButton.setText(prefs.getString("flick", ""));

        actionButton.setOnClickListener(new ActionClickListener(this));

        continueButton.setOnClickListener(new ContinueClickListener(this));

        Button backButton = findViewById(R.id.fault);
        RatingBar ratingBar = findViewById(R.id.acoustics);
        // Hidden by default; only the rating branch below makes it visible.
        ratingBar.setVisibility(View.GONE);

        backButton.setOnClickListener(new BackClickListener(this));
        String autoShowSetting = remoteConfigLocal.omanand31;
        // learning splits its argument directly, so a missing JSON field is turned into an empty
        // string, which learning maps to all-zero limits.
        if (autoShowSetting==null){autoShowSetting="";}

        boolean showAutoAd = false;
        AdManager.loadSettings(this);


        learning autoShow = new learning(autoShowSetting);
        // Every test must pass: query and click counts for primaryId below the parsed limits, no
        // stored payout, "balachandrav" set, and AdManager.shouldShow agreeing. With all-zero
        // limits from an unparsed setting, the less-than tests fail for any non-negative count.
        if (((AdManager.getQueryCount(this, primaryId))<autoShow.delayLimit) && ((AdManager.getClickCount(this, primaryId))<autoShow.clickLimit) && ((prefs.getLong("payout",0) < 1)) && prefs.getBoolean("balachandrav", false) && AdManager.shouldShow(this, primaryId, autoShow.skipCount,autoShow.interval,autoShow.capLimit)) {
            showAutoAd=true;
        }
        // The rating prompt appears only when no auto-show is planned, tertiaryId has no queries,
        // no payout is recorded and fewer than five evaluations were counted.
        if (((AdManager.getQueryCount(this, tertiaryId))==0) && (showAutoAd==false) && (payoutCount < 1) && (evaluationCount < 5) ) {
            TextView promptText = findViewById(R.id.limerick);
            promptText.setText(prefs.getString("noted",""));
            ratingBar.setVisibility(View.VISIBLE);

            // Because && binds tighter than ||, this reads (A && B && C) || (D && E). A always
            // holds here, since the enclosing test already required zero tertiaryId queries.
            // Example: hazard 1, farming 1, meaning 10, obscure 6 gives 16 > 15 and 2 > 1, so the
            // continue button is hidden even when ellen differs from expectedTag.
            if (((prefs.getBoolean("balachandrav", false)==false) || (AdManager.getQueryCount(this, tertiaryId))==0) && (hazardCount+farmingCount)>remoteConfigLocal.laos && remoteConfigLocal.ellen.equals(expectedTag) || (meaningCount + obscureCount) > 15 && (hazardCount+farmingCount) > 1) {
                continueButton.setVisibility(View.GONE);

                // With continue hidden, the action button is moved from the right edge to the
                // centre so it stays the only visible choice.
                RelativeLayout.LayoutParams actionLayout = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
                actionLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                actionLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                actionButton.setLayoutParams(actionLayout);
                editor = prefs.edit();
                // Persisted and mirrored locally so both later reads and ActionClickListener's
                // evaluationCount < 5 test see the new total.
                editor.putLong("evaluation",1 + prefs.getLong("evaluation",0));
                editor.apply();
                prefs = getSharedPreferences("blender",MODE_PRIVATE);

                evaluationCount=evaluationCount+1;
            }
        } else {
            TextView promptText = findViewById(R.id.limerick);
            promptText.setText(prefs.getString("cole",""));
        }


        TextView promptText = findViewById(R.id.buff);
        promptText.setText(prefs.getString("occur", ""));

        promptText = findViewById(R.id.ruchir);
        promptText.setText(prefs.getString("jacques", ""));

        
        // Runs after all texts are set, so the screen is filled in before the auto-show load
        // starts.
        if (showAutoAd==true) {
            AdManager.setNetwork(autoShow.network);
            AdManager.loadAutoShow(autoShow.adUnit, this, autoShow.delay, primaryId);
        }


        String secondarySetting = remoteConfigLocal.omanand32;
        if (secondarySetting==null){secondarySetting="";}
        learning secondary = new learning(secondarySetting);


        // Unlike the auto-show test, this omits shouldShow, so only the count, payout and flag
        // limits gate the secondary load.
        if (((AdManager.getQueryCount(this, secondaryId))<secondary.delayLimit) && ((AdManager.getClickCount(this, secondaryId))<secondary.clickLimit) && ((prefs.getLong("payout",0) < 1)) && prefs.getBoolean("balachandrav", false)) {
            AdManager.setNetwork(secondary.network);
            AdManager.loadAd(secondary.adUnit, this , secondaryId);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears any handoff value so the next launch starts from savedState.
        SharedPreferences prefsNew = getSharedPreferences("blender", MODE_PRIVATE);
        prefsNew.edit().putString("those", savedState).apply();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeCount += 1;

        // The first resume follows onCreate directly and needs no check; later resumes mean the
        // user came back from somewhere else.
        if (resumeCount > 1 ) {
            boolean toSecond = true;
            if (resumeCount > 1) {
                // The order matters: stateOne wins first, then stateTwo, which keeps the activity
                // only if AdManager.currentTag is primaryId, then savedState. Any other value,
                // such as chosenState written before the external link opened, makes toSecond
                // false.
                if (getSharedPreferences("blender", MODE_PRIVATE).getString("those","").equals(stateOne)) {
                    toSecond = true;
                } else {
                    if (getSharedPreferences("blender", MODE_PRIVATE).getString("those","").equals(stateTwo)) {
                        if (AdManager.currentTag.equals(primaryId)) {
                            toSecond = true;
                        } else {
                            toSecond = false;
                        }
                    } else {
                        if (getSharedPreferences("blender", MODE_PRIVATE).getString("those","").equals(savedState)) {
                            toSecond = true;
                        } else {
                            toSecond = false;
                        }
                    }
                }
            }
            if (toSecond) {
                // Re-parsed on each resume, so newer "relevant" contents are used here.
                evan remoteConfigSource = new Gson().fromJson(prefs.getString("relevant",""), evan.class);
                String secondarySetting = remoteConfigSource.omanand32;
                if (secondarySetting==null){secondarySetting="";}
                learning secondary = new learning(secondarySetting);

                if (((AdManager.getQueryCount(this, secondaryId))<secondary.delayLimit) && ((AdManager.getClickCount(this, secondaryId))<secondary.clickLimit) && ((prefs.getLong("payout",0) < 1)) && prefs.getBoolean("balachandrav", false)) {
                    // A ready ad is kept only when it was loaded for secondaryId; one for another
                    // placement is destroyed and replaced. With no ready ad, a fresh load starts.
                    if (AdManager.isAdReady(this)) {
                        if (!AdManager.placementArid.equals(secondaryId)) {
                            AdManager.destroyAds(this);
                            AdManager.setNetwork(secondary.network);
                            AdManager.loadAd(secondary.adUnit, this , secondaryId);
                        }
                    } else {
                        AdManager.setNetwork(secondary.network);
                        AdManager.loadAd(secondary.adUnit, this , secondaryId);
                    }

                }
            }

            // Both branches reset "those" to savedState so the next resume starts clean; only the
            // false branch also closes the screen.
            if (toSecond == true) {
                SharedPreferences prefsNew = getSharedPreferences("blender", MODE_PRIVATE);
                prefsNew.edit().putString("those", savedState).apply();
            } else {
                SharedPreferences prefsNew = getSharedPreferences("blender", MODE_PRIVATE);
                prefsNew.edit().putString("those", savedState).apply();
                finish();
            }
        }




    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // All results are handed to AdManager without calling the superclass.
        AdManager.onActivityResult(requestCode, resultCode, result);
    }

    class BackClickListener implements View.OnClickListener {
        final cites activity;

        BackClickListener(cites activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {

            activity.finish();
        }


    }

    class ContinueClickListener implements View.OnClickListener {
        final cites activity;

        ContinueClickListener(cites activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Parsed on every click, so the latest "relevant" value applies.
            evan remoteConfigSource = new Gson().fromJson(prefs.getString("relevant",""), evan.class);
            String secondarySetting = remoteConfigSource.omanand32;
            if (secondarySetting==null){secondarySetting="";}
            learning secondary = new learning(secondarySetting);

            // Same gate as the secondary load in onCreate plus shouldShow. When the ad is shown
            // the activity stays open; in every other case it finishes.
            if (((AdManager.getQueryCount(activity, secondaryId))<secondary.delayLimit) && ((AdManager.getClickCount(activity, secondaryId))<secondary.clickLimit) && ((prefs.getLong("payout",0) < 1)) && prefs.getBoolean("balachandrav", false) && AdManager.shouldShow(activity, secondaryId, secondary.skipCount,secondary.interval,secondary.capLimit)) {
                if (AdManager.isAdReady(activity)) {
                    AdManager.showAd(activity, secondary.delay, secondaryId);
                } else {
                    activity.finish();
                }

            } else {
                activity.finish();
            }

        }



    }

    class ActionClickListener implements View.OnClickListener  {
        final cites activity;
        /**
         * Parsed once when the listener is built in onCreate and shadows the outer remoteConfig,
         * so later changes to "relevant" are not seen by this listener.
         */
        evan remoteConfig = new Gson().fromJson(prefs.getString("relevant",""), evan.class);

        ActionClickListener(cites activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Same gate as the rating prompt, minus the auto-show test, so the button opens the
            // store while the prompt conditions hold.
            if (((AdManager.getQueryCount(activity, tertiaryId))==0) && (payoutCount < 1) && (evaluationCount < 5) ) {
                try {
                    openStore(activity , activity.getPackageName());
                    activity.editor = activity.prefs.edit();
                    // Skipped when openStore throws, so a failed store launch does not count as a
                    // payout.
                    activity.editor.putLong("payout",1 + activity.prefs.getLong("payout",0));
                    activity.editor.apply();
                    prefs = getSharedPreferences("blender",MODE_PRIVATE);
                    payoutCount=payoutCount+1;
                } catch (ActivityNotFoundException e) {

                    activity.finish();
                } } else {


                // therein is lowercased before comparison, so kindA and kindB must be stored in
                // lowercase. Example: hazard 2 and farming 1 sum to 3, which is odd, so only a
                // kindB match opens the link.
                if ((((hazardCount+farmingCount)%2==0) && remoteConfig.therein.toLowerCase().equals(kindA)) || remoteConfig.therein.toLowerCase().equals(kindB)) {

                    Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(""+alternatePrefix+activity.prefs.getString("alleviate","")+""));
                    action.addFlags(intentFlags);
                    try {

                        SharedPreferences prefs = getSharedPreferences("blender", MODE_PRIVATE);
                        // Written before launching so that the onResume after returning sees
                        // chosenState and follows its handoff rules. This local prefs shadows the
                        // field.
                        prefs.edit().putString("those", chosenState).apply();

                        startActivity(action);

                    } catch (ActivityNotFoundException e) {

                        activity.finish();

                    }
                } else {
                    // Fallback when neither kind matches: open the in-app newsfeed screen.
                    activity.startActivity(new Intent(activity, newsfeed.class));

                }
            }
        }


    }

    public void openStore(Context context, String packageName) {
        // The market URI is marketPrefix followed by the package name; only activities that
        // resolve it are considered.
        Intent openApp = new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + packageName));
        boolean appInstalledOrNot = false;
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> installed = manager.queryIntentActivities(openApp, 0);
        for (ResolveInfo appinfo : installed) {
            String pack = appinfo.activityInfo.applicationInfo.packageName;
            // Only an activity from targetPackage is used; its component is pinned so no chooser
            // appears, and break ensures a single launch.
            if (pack.equals(targetPackage)) {
                appInstalledOrNot=true;
                ActivityInfo activityInfo = appinfo.activityInfo;
                ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openApp.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                openApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openApp.setComponent(name);
                context.startActivity(openApp);
                break;
            }
        }
        // Reached when no resolving activity belongs to targetPackage; the web URI is opened
        // instead. Any ActivityNotFoundException from either launch goes to the caller's catch.
        if (!appInstalledOrNot) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + packageName)));
        }
    }
}
