package com.ralbevo.wallpaper.hdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts the app as Android does, from the launcher activity found by intent, and reads what it stored. */
class Apps {

    private static final ExecutorService background = Executors.newSingleThreadExecutor();

    static ActivityController<? extends Activity> start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that the given one started last, as Android would. */
    static ActivityController<? extends Activity> follow(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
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

    /** The settings record stored on this device. */
    static evan record() {
        return new Gson().fromJson(prefs().getString("relevant", ""), evan.class);
    }

    static exclusion remote(long struts, evan record) {
        exclusion remote = new exclusion();
        remote.struts = struts;
        remote.archived = record;
        return remote;
    }

    static String path() {
        return prefs().getString("maintain", "") + prefs().getString("appealing", "");
    }

    /** Installs Play services, puts the given record (or none) at the configured path, and starts the app again. */
    static ActivityController<? extends Activity> relaunch(exclusion remote) throws Exception {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
        FirebaseDatabase.getInstance().getReference(path()).setValue(remote);
        return start();
    }

    /** The record at the configured path in the database. */
    static exclusion readRemote() throws Exception {
        final exclusion[] found = new exclusion[1];
        FirebaseDatabase.getInstance().getReference(path()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                found[0] = snapshot.getValue(exclusion.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return found[0];
    }
}
