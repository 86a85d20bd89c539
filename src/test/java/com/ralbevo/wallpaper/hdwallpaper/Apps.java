package com.ralbevo.wallpaper.hdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts the app as Android does, from the launcher activity found by intent, and reads what it stored. */
class Apps {

    private static ExecutorService background;

    static ActivityController<? extends Activity> start() throws Exception {
        background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Starts the activity that the given one started last, as Android would. */
    static ActivityController<? extends Activity> follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    static carbs launch() throws Exception {
        return (carbs) start().get();
    }

    /** Runs the main looper and the background decodes, which run on one thread of their own, until both are done. */
    static void idle() throws Exception {
        for (int i = 0; i < 3; i++) {
            background.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("blender", Context.MODE_PRIVATE);
    }

    /** The full-size image at a gallery position, as the settings name its resource type. */
    static int imageId(int position) {
        Context context = RuntimeEnvironment.getApplication();
        String name = context.getResources().getStringArray(R.array.adding)[position];
        return context.getResources().getIdentifier(name, prefs().getString("offers", ""), context.getPackageName());
    }

    static int color(int position) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), imageId(position)).getPixel(0, 0);
    }

    static Bitmap preview(Activity app) {
        return ((BitmapDrawable) ((ImageView) app.findViewById(R.id.restricted)).getDrawable()).getBitmap();
    }
}
