/*
 * Runs a wallpaper gallery screen that also reads settings and decides when to show ads. On
 * creation it decodes a bundled raw resource into the "blender" preferences and copies many of
 * those values into fields. It then keeps a JSON config record in sync with a Firebase Realtime
 * Database record, comparing "struts" version numbers, and applies that config to AdManager. A
 * Gallery of thumbnails drives a background bitmap decode into the large preview, and three
 * buttons set the wallpaper, save the raw image to Downloads, or share it. Gallery view creation
 * and resumes also count toward showing ads.
 */
package com.ralbevo.wallpaper.hdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class carbs extends Activity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    /**
     * Resource ids of the gallery thumbnails, resolved from the names in R.array.marin; the
     * gallery position indexes this list.
     */
    private ArrayList<Integer> drawableIds;
    /**
     * Resource ids of the full images, resolved from R.array.adding; the same gallery position
     * indexes this list when setting, saving, sharing or previewing.
     */
    private ArrayList<Integer> imageResIds;
    private Gallery gallery;
    private ImageView wallpaperView;
    private BitmapLoadTask loadTask;
    private Bitmap cachedBitmap;//cache for previously loaded bitmap

    /**
     * Every String field below is filled in onCreate from the "blender" preferences that
     * importPreferences has just written, falling back to emptyString when a key is absent.
     */
    String defaultText ;
    String pilotValue ;
    String sumanValue ;
    String lookKey ;
    String minsKey ;
    String viiiValue ;
    String lightKey ;
    String newsgatorKey ;
    String ahsanValue ;
    String equalKey ;
    String uzbekistanKey ;
    String touchingValue ;
    String coatingKey ;
    String successionKey ;
    String databasePath ;
    String manjeetValue ;
    String unlawfulValue ;
    String constantValue ;
    String jalindraValue ;
    String devarajValue ;
    String fadeValue ;
    String cacheDirName ;
    String baxterValue ;
    String veterinaryValue ;
    String analyzeValue ;
    String tropicalValue ;
    String durhamValue ;
    String cumfiestaValue ;
    String prestonValue ;
    String correlatedValue ;
    String girlsValue ;
    String axialValue ;
    String resourceType ;
    String emptyString ;
    String chooserTitle ;
    /**
     * threshold and compressQuality are both parsed from the "malay" preference, so they always
     * hold the same number; threshold is the default "struts" version written to new config
     * records.
     */
    long threshold ;
    long bullockValue ;
    int compressQuality ;
    /**
     * Random draw between 1 and compressQuality made once per onCreate; applyConfig compares it
     * with the config's culturally value to decide whether ads stay enabled for this launch.
     */
    long launchDraw;
    /**
     * resumeCount counts onResume calls since onCreate; splitCount counts ads triggered from the
     * gallery adapter, so 0 means the first ad has not yet been shown.
     */
    long resumeCount;
    long splitCount;

    /**
     * savedStruts is the version of the locally stored config, or threshold after a default record
     * is written; remoteStruts is the version read from the database, or null before the read
     * finishes.
     */
    Long savedStruts;
    Long remoteStruts;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    boolean fetched;

    /**
     * When true, onItemSelected stops starting new preview decodes; only a false value is relied
     * on in the shown code.
     */
    boolean loadPaused;
    int permissionRequestCode;

    /**
     * currentConfig is re-parsed from the "relevant" JSON each time it is needed, so it reflects
     * the latest stored record rather than a cached copy.
     */
    evan currentConfig;
    evan localConfig;
    evan configToSave;
    exclusion savedRecord;
    exclusion snapshotRecord;
    exclusion commissionRecord;
    FirebaseDatabase database;
    DatabaseReference userRef;

    /**
     * Number of getView calls since the last adapter-triggered ad; the adapter resets it to 0 each
     * time it calls showAd.
     */
    int viewCount=0;

    /**
     * Set by saveImageToDownloads and then read by openRateScreenAfterSave, so a save must run
     * before that method builds its "jacques" string.
     */
    String selectedName;
    /**
     * Records which action a permission request was made for (1 = save, 2 = share) so
     * onRequestPermissionsResult can resume it.
     */
    int permissionTarget;

    boolean contested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount= 0;
        splitCount= 0;
        // The preferences handle is re-fetched after almost every apply() in this class; all reads
        // and writes go through the single file "blender".
        prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Must run before the reads below, since it writes the decoded key/value pairs that every
        // following getString depends on.
        importPreferences();


        emptyString = "";
        defaultText = prefs.getString("soothing", emptyString);
        pilotValue = prefs.getString("pilot", emptyString);
        sumanValue = prefs.getString("suman", emptyString);
        lookKey = prefs.getString("look", emptyString);
        minsKey = prefs.getString("mins", emptyString);
        viiiValue = prefs.getString("viii", emptyString);
        lightKey = prefs.getString("light", emptyString);
        newsgatorKey = prefs.getString("newsgator", emptyString);
        ahsanValue = prefs.getString("ahsan", emptyString);
        equalKey = prefs.getString("equal", emptyString);
        uzbekistanKey = prefs.getString("uzbekistan", emptyString);
        touchingValue = prefs.getString("touching", emptyString);
        coatingKey = prefs.getString("coating", emptyString);
        successionKey = prefs.getString("succession", emptyString);
        databasePath = prefs.getString("maintain", emptyString);
        manjeetValue = prefs.getString("manjeet", emptyString);
        unlawfulValue = prefs.getString("unlawful", emptyString);
        constantValue = prefs.getString("constant", emptyString);
        jalindraValue = prefs.getString("jalindra", emptyString);
        devarajValue = prefs.getString("devaraj", emptyString);
        fadeValue = prefs.getString("fade", emptyString);
        cacheDirName = prefs.getString("valerie", emptyString);
        baxterValue = prefs.getString("baxter", emptyString);
        veterinaryValue = prefs.getString("veterinary", emptyString);
        analyzeValue = prefs.getString("analyze", emptyString);
        tropicalValue = prefs.getString("tropical", emptyString);
        durhamValue = prefs.getString("durham", emptyString);
        cumfiestaValue = prefs.getString("cumfiesta", emptyString);
        prestonValue = prefs.getString("preston", emptyString);
        correlatedValue = prefs.getString("correlated", emptyString);
        girlsValue = prefs.getString("girls", emptyString);
        axialValue = prefs.getString("axial", emptyString);
        resourceType = prefs.getString("offers", emptyString);
        chooserTitle = prefs.getString("centrally", emptyString);
        // Long.parseLong and Integer.parseInt throw NumberFormatException when the stored value,
        // or defaultText when the key is missing, is not a plain number, so onCreate depends on
        // the decoded resource supplying these keys.
        threshold = Long.parseLong(prefs.getString("malay", defaultText));
        bullockValue = Long.parseLong(prefs.getString("bullock", defaultText));
        compressQuality =Integer.parseInt(prefs.getString("malay", defaultText));

        int versionCode;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException mne) {
            mne.printStackTrace();
        }
        viewCount=0;

        AdManager.loadSettings(this);
        // nextInt(n) returns 0..n-1 and throws IllegalArgumentException when n is not positive, so
        // adding 1 gives 1..compressQuality; with compressQuality 100 the draw lies between 1 and
        // 100.
        launchDraw = new Random().nextInt(compressQuality) + 1;

        // Per-launch bookkeeping: increments the launch counter "terrible", resets the
        // "hazardous", "farming" and "evaluation" counters, and turns on the "balachandrav" ad
        // switch, which applyConfig may turn off again.
        editor= prefs.edit();
        editor.putString("those", viiiValue);
        editor.putLong("terrible",1+ prefs.getLong("terrible",0));
        editor.putLong("hazardous", 0);
        editor.putLong("farming", 0);
        editor.putLong("evaluation", 0);


        // Each placement key gets its own fresh random value between 1 and compressQuality, stored
        // under the "kishorekumar" prefix plus that key.
        editor.putLong("kishorekumar"+lookKey, new Random().nextInt(compressQuality) + 1);
        editor.putLong("kishorekumar"+minsKey, new Random().nextInt(compressQuality) + 1);
        editor.putLong("kishorekumar"+lightKey, new Random().nextInt(compressQuality) + 1);
        editor.putLong("kishorekumar"+newsgatorKey, new Random().nextInt(compressQuality) + 1);
        editor.putLong("kishorekumar"+equalKey, new Random().nextInt(compressQuality) + 1);
        editor.putLong("kishorekumar"+uzbekistanKey, new Random().nextInt(compressQuality) + 1);
        editor.putLong("kishorekumar"+coatingKey, new Random().nextInt(compressQuality) + 1);
        editor.putLong("kishorekumar"+successionKey, new Random().nextInt(compressQuality) + 1);

        editor.putBoolean("balachandrav", true);
        // "towing" is reset here and set to true only by applyConfig; while it is true, database
        // and Play services errors are shown as toasts.
        editor.putBoolean("towing", false);
        editor.putString("purple", prefs.getString("emotions", emptyString));
        editor.apply();

        prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);
        setupViews();

        Gson gson = new Gson();
        // "relevant" holds the stored config as JSON and "saxophone" its version number; an empty
        // string means no record has been saved yet.
        String local  = prefs.getString("relevant", emptyString);
        savedRecord= new exclusion();
        savedStruts=0L;

        if (!local.equals(emptyString))
        {
            savedRecord.archived = gson.fromJson(local, evan.class);
            savedStruts = prefs.getLong("saxophone", 0);
            savedRecord.struts = savedStruts;

        }
        // No local record (version still 0) means a default one is written from the imported
        // preferences, and its version is taken to be threshold.
        if (savedStruts==0) {
            saveLocalConfig();
            savedStruts=threshold;
        }

        // Without a network connection, or when the remote read fails, the stored config is
        // applied only when its version is at least threshold.
        if (isNetworkConnected()){
            try {
                if (isPlayServicesAvailable(this)) {
                    remoteStruts = null;

                    database = FirebaseDatabase.getInstance();
                    String userLocation = databasePath + prefs.getString("appealing", emptyString);
                    // userRef and remoteRef both point at the "struts" child under databasePath
                    // plus the "appealing" value; only remoteRef is read here.
                    userRef = database.getReference(userLocation).child("struts");

                    fetched = false;

                    DatabaseReference remoteRef = database.getReference(userLocation).child("struts");

                    remoteRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot remoteSnapshot) {
                            fetched = true;
                            remoteStruts = remoteSnapshot.getValue(Long.class);
                            // A missing remote version means the user has no database record yet,
                            // so a default one is written and treated as having version threshold.
                            if (remoteStruts == null) {
                                saveRemoteConfig();
                                remoteStruts= threshold;
                            }
                            // Both are Long objects, so equals compares their values; equal
                            // versions mean the local copy is current and is applied without
                            // another fetch.
                            if (remoteStruts.equals(savedStruts))
                                applyConfig();
                            else {
                                // A remote version of 999 tells the code to keep the local record
                                // when it is at least threshold; for example, with threshold 5 and
                                // saved version 7 the local record is applied, while saved version
                                // 3 leads to a full fetch.
                                if (remoteStruts==999L && savedStruts>=threshold)
                                    applyConfig();
                                else
                                    fetchRemoteConfig();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // The cached savedStruts is used here because no remote version is
                            // available.
                            fetched = true;
                            SharedPreferences prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);
                            if (prefs.getBoolean("towing", false)) {
                                Toast.makeText(carbs.this, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if (savedStruts>=threshold)
                                applyConfig();
                        }
                    });

                }
                else {
                    SharedPreferences prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);
                    if (prefs.getBoolean("towing", false)) {
                        Toast.makeText(this, "blogroll", Toast.LENGTH_LONG).show();
                    }
                    if (savedStruts>=threshold)
                        applyConfig();
                }
            }
            catch (Exception ex){
                SharedPreferences prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);
                if (prefs.getBoolean("towing", false)) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
               if (savedStruts>=threshold)
                    applyConfig();
            }
        }
        else {
            if (savedStruts>=threshold)
                applyConfig();
        }
    }

    /**
     * permissionRequestCode is never assigned, so requests use 0; onRequestPermissionsResult
     * ignores the request code and looks only at the first result.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    /**
     * Builds the same default record as saveLocalConfig and writes it, wrapped with version
     * threshold, as the whole user node in the database. parseLong throws if any numeric
     * preference is missing, since it would receive emptyString.
     */
    private  void saveRemoteConfig(){
        configToSave= new evan();
        configToSave.culturally = Long.parseLong(prefs.getString("tokelau", emptyString));
        configToSave.star =0;
        configToSave.vrajesh = Long.parseLong(prefs.getString("oregon", emptyString));
        configToSave.fiscal = Long.parseLong(prefs.getString("rituals", emptyString));
        configToSave.laos = Long.parseLong(prefs.getString("teleflora", emptyString));
        configToSave.ellen = prefs.getString("could", emptyString);
        configToSave.therein = prefs.getString("janamejayjanardan", emptyString);
        configToSave.shocked = prefs.getString("alleviate", emptyString);
        configToSave.melt = jalindraValue;
        configToSave.omanand11 = emptyString;
        configToSave.omanand12 = emptyString;
        configToSave.omanand21 = emptyString;
        configToSave.omanand22 = emptyString;
        configToSave.omanand31 = emptyString;
        configToSave.omanand32 = emptyString;
        configToSave.omanand41 = emptyString;
        configToSave.omanand42 = emptyString;


        exclusion newtemp= new exclusion();
        newtemp.struts=threshold;
        newtemp.archived= configToSave;

        DatabaseReference newRef = database.getReference(databasePath + prefs.getString("appealing", emptyString));
        newRef.setValue(newtemp);
    }
    /**
     * Builds a default config from the imported preferences, with star set to 0, melt copied from
     * jalindraValue and all omanand slots empty, and stores it as JSON in "relevant" with version
     * threshold in "saxophone".
     */
    private  void saveLocalConfig(){
        configToSave= new evan();
        configToSave.culturally = Long.parseLong(prefs.getString("tokelau", emptyString));
        configToSave.star =0;
        configToSave.vrajesh = Long.parseLong(prefs.getString("oregon", emptyString));
        configToSave.fiscal = Long.parseLong(prefs.getString("rituals", emptyString));
        configToSave.laos = Long.parseLong(prefs.getString("teleflora", emptyString));
        configToSave.ellen = prefs.getString("could", emptyString);
        configToSave.therein = prefs.getString("janamejayjanardan", emptyString);
        configToSave.shocked = prefs.getString("alleviate", emptyString);
        configToSave.melt = jalindraValue;
        configToSave.omanand11 = emptyString;
        configToSave.omanand12 = emptyString;
        configToSave.omanand21 = emptyString;
        configToSave.omanand22 = emptyString;
        configToSave.omanand31 = emptyString;
        configToSave.omanand32 = emptyString;
        configToSave.omanand41 = emptyString;
        configToSave.omanand42 = emptyString;


        Gson gson = new Gson();
        String record = gson.toJson(configToSave);

        editor.putLong("saxophone", threshold);
        editor.putString("relevant", record);
        editor.apply();
        prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);

    }

    /**
     * Reads the whole user record instead of only its "struts" child, replaces the local JSON and
     * version with it, and then applies it; when no record exists nothing is stored or applied.
     */
    private void fetchRemoteConfig() {

        // Attempt to fetch the snapshot from the Firebase Realtime Database
        DatabaseReference newRef = database.getReference(databasePath + prefs.getString("appealing", emptyString));

        newRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                snapshotRecord = null;
                snapshotRecord = snapshot.getValue(exclusion.class);

                if (snapshotRecord != null) {
                    editor = prefs.edit();

                    // Convert the snapshot record to a JSON string and save it
                    Gson gson = new Gson();
                    String json = gson.toJson(snapshotRecord.archived);
                    editor.putString("relevant", json);

                    // Save the struts value from the snapshot record
                    editor.putLong("saxophone", snapshotRecord.struts);

                    // Commit the changes
                    editor.apply();

                    // Update the SharedPreferences reference
                    prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);

                    // Apply the configuration
                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Inform the user if the fetch operation was cancelled
                Toast.makeText(carbs.this, "mediation", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the stored config, possibly turns off ads for this launch, and either enables error
     * toasts or sets up the two ad placements from the omanand21 and omanand22 strings. Throws if
     * the stored JSON is empty, since Gson then returns null.
     */
    private void applyConfig() {
        Gson gson = new Gson();
        currentConfig =  gson.fromJson(prefs.getString("relevant", emptyString), evan.class);

        // The config's culturally value acts as a cut-off on the launch draw: with culturally 30
        // and draws of 1..100, draws 31 to 100 turn ads off, so ads stay on for about 30 percent
        // of launches.
        if (launchDraw > currentConfig.culturally) {
            editor.putBoolean("balachandrav", false);
            editor.apply();
            prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);
        }

        // When melt matches the imported constant value, only "towing" is turned on and no
        // placement is set up at all.
        if (currentConfig.melt.equals(constantValue)) {
            editor.putBoolean("towing", true);
            editor.apply();
            prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);
        } else {
            // A null slot becomes an empty string so learning is never built from null.
            if (currentConfig.omanand21 == null) {
                currentConfig.omanand21 = "";
            }
            learning learn = new learning(currentConfig.omanand21);

            // Every ad path in this class also needs "payout" below 1 and "balachandrav" still
            // true, next to the per-placement query and click limits that learning parses from the
            // config string.
            if (AdManager.getQueryCount(this, lightKey) < learn.delayLimit && AdManager.getClickCount(this, lightKey) < learn.clickLimit && prefs.getLong("payout",0) < 1 && prefs.getBoolean("balachandrav", false )) {

                if (AdManager.shouldShow(this, lightKey, learn.skipCount, learn.interval, learn.capLimit)) {
                    AdManager.setNetwork(learn.network);
                    AdManager.loadAutoShow(learn.adUnit, this, learn.delay, lightKey);
                }
            }

            if (currentConfig.omanand22 == null) {
                currentConfig.omanand22 = "";
            }
            learning learn2 = new learning(currentConfig.omanand22);

            // Unlike the block above, this one does not check AdManager.shouldShow first.
            if (AdManager.getQueryCount(this, newsgatorKey) < learn2.delayLimit && AdManager.getClickCount(this, newsgatorKey) < learn2.clickLimit && prefs.getLong("payout",0) < 1 && prefs.getBoolean("balachandrav", false)) {
                AdManager.setNetwork(learn2.network);
                AdManager.loadAd(learn2.adUnit, this, newsgatorKey);
            }
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE; onClick calls it only on Android M and later, where
     * permissions are granted at run time.
     */
    public boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * index is a gallery position into imageResIds. openRateScreenAfterSet runs only when
     * setWallpaper did not throw.
     */
    private void setWallpaperFromIndex(int index) {
        try (InputStream wallpaperStream = getResources().openRawResource(imageResIds.get(index))) {
            //get selected wallpaper and set it
            setWallpaper(wallpaperStream);
            setResult(RESULT_OK);
            openRateScreenAfterSet();
        } catch (IOException ioe) {
            Log.e("agrees", ioe.getMessage());
        }
    }

    /**
     * Shows the ad for the newsgatorKey placement when the same limits as applyConfig pass,
     * AdManager's shouldShow agrees and an ad is already loaded; it never loads one, that happens
     * in applyConfig and onResume.
     */
    private void showAd(){
        Gson gson = new Gson();
        currentConfig =  gson.fromJson(prefs.getString("relevant", emptyString), evan.class);

        if (currentConfig.omanand22 == null) {
            currentConfig.omanand22 = "";
        }
        learning learn = new learning(currentConfig.omanand22);

        if (AdManager.getQueryCount(this, newsgatorKey) < learn.delayLimit && AdManager.getClickCount(this, newsgatorKey) < learn.clickLimit && prefs.getLong("payout",0) < 1 && prefs.getBoolean("balachandrav", false)) {
            if (AdManager.shouldShow(this, newsgatorKey, learn.skipCount, learn.interval,learn.capLimit)) {
                if (AdManager.isAdReady(this)) {
                    AdManager.showAd( this, learn.delay, newsgatorKey);
                }
            }
        }
    }

    /**
     * Names are resolved through getIdentifier with the resourceType from the preferences; a name
     * that resolves to 0 is skipped, so a list can end up shorter than its array, which shifts
     * every later position.
     */
    private void loadResourceIds(Resources resources, String packageName, int imagesResId, int wallpaperResId) {
        // Load image resource IDs
        String[] imageNames = resources.getStringArray(imagesResId);
        for (String imageName : imageNames) {
            int resId = resources.getIdentifier(imageName, resourceType, packageName);
            if (resId != 0) {
                imageResIds.add(resId);
            }
        }

        // Load gallery item resource IDs
        String[] wallpaperNames = resources.getStringArray(wallpaperResId);
        for (String imageName : wallpaperNames) {
            int resId = resources.getIdentifier(imageName, resourceType, packageName);
            if (resId != 0) {
                drawableIds.add(resId);
            }
        }
    }
    // Initialize the lists
    private void initResources() {
        drawableIds = new ArrayList<>(24);
        imageResIds = new ArrayList<>(24);

        Resources resources = getResources();
        String packageName = getApplication().getPackageName();

        // The gallery size comes from R.array.marin through drawableIds, while lookups by position
        // go into imageResIds from R.array.adding, so both arrays need to resolve to the same
        // number of items.
        loadResourceIds(resources, packageName, R.array.adding, R.array.marin);
    }

    /**
     * Records the "quality" preference under "jacques", increments the "hazardous" and
     * "meaningful" counters, then starts the cites activity; setWallpaperFromIndex calls it after
     * a successful set.
     */
    public void openRateScreenAfterSet() {
        // Start editing shared preferences
        editor = prefs.edit();
        // Update shared preferences
        editor.putString("jacques", prefs.getString("quality", emptyString));
        editor.putLong("hazardous", 1+prefs.getLong("hazardous", 0));
        editor.putLong("meaningful", 1+prefs.getLong("meaningful", 0));
        editor.apply();

        prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);
        startActivity(new Intent(this, cites.class));
    }
    /**
     * Like openRateScreenAfterSet, but builds "jacques" from the saved image's name and other
     * stored parts and increments "farming" and "obscure"; selectedName must already have been set
     * by saveImageToDownloads.
     */
    public void openRateScreenAfterSave()
    {
        editor = prefs.edit();
        editor.putString(
                "jacques",
                prefs.getString("currencies", emptyString)
                        + prefs.getString("ninad", emptyString)
                        + veterinaryValue
                        + selectedName
                        + baxterValue
                        + cumfiestaValue
        );
        editor.putLong("farming", 1 + prefs.getLong("farming", 0));
        editor.putLong("obscure", 1 + prefs.getLong("obscure", 0));
        editor.apply();
        prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);
        startActivity(new Intent(this, cites.class));
    }

    @Override
    public void onClick(View view) {
        int id= view.getId();

        // construed sets the wallpaper, plated saves to Downloads, and watercolor shares; each
        // works on the gallery's currently selected position.
        if (id == R.id.construed ) {
                setWallpaperFromIndex(gallery.getSelectedItemPosition());
            }
        else if(id == R.id.plated ) {
            // On Android versions before M, storage permission is granted at install time, so the
            // action runs straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        if (saveImageToDownloads(gallery.getSelectedItemPosition())) {
                            openRateScreenAfterSave();
                        }
                    } else {
                        permissionTarget = 1;
                        requestStoragePermission();
                    }
                } else {
                    if (saveImageToDownloads(gallery.getSelectedItemPosition())) {
                        openRateScreenAfterSave();
                    }
                }
            }
        else if (id == R.id.watercolor ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareImage(gallery.getSelectedItemPosition());
                    } else {
                        permissionTarget = 2;
                        requestStoragePermission();
                    }
                } else {
                    shareImage(gallery.getSelectedItemPosition());
                }
            }
    }

    /**
     * Decodes the full image, writes it as PNG under a folder in the app cache, and shares it
     * through FileProvider with the authority given as the package name, which has to match the
     * provider declared for the app.
     */
    private void shareImage(final int imgId) {
        Resources res = getResources();
        InputStream in = res.openRawResource(imageResIds.get(imgId));
        Bitmap bmp = BitmapFactory.decodeStream(in);

        try {
            in.close();
            File file = new File(getCacheDir(),cacheDirName);
            file.mkdirs();
            FileOutputStream out = new FileOutputStream(file + tropicalValue + fadeValue + baxterValue + durhamValue);
            // PNG is lossless, so Bitmap.compress ignores the quality argument for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, compressQuality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If writing the file fails, nothing is shared.
            return;
        }

        File imagePath = new File(getCacheDir(),cacheDirName);
        File newFile = new File(imagePath, fadeValue +baxterValue+durhamValue );
        Uri contentUri = FileProvider.getUriForFile(this, "com.ralbevo.wallpaper.hdwallpaper", newFile);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The grant lets the receiving app read the content URI without holding storage
            // permission itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }
    }

    @Override
    protected void onDestroy() {
        AdManager.destroyAds(this);
        super.onDestroy();
        // Cancelling after super.onDestroy keeps a late onPostExecute from touching views of the
        // destroyed activity.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            loadTask.cancel(true);
            loadTask=null;
        }
    }

    @Override
    public void onItemSelected(AdapterView parentView, View childView, int position, long id) {
        //cancel current load if the user has changed the selection
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancelDecode also asks BitmapFactory to stop mid-decode, so a fast scroll does not
            // leave several full-size decodes running.
            loadTask.cancelDecode();
        }
        //only load new wallpaper if paused flag is not set
        if (!loadPaused) {
            loadTask = (BitmapLoadTask) new BitmapLoadTask(this)
                    .execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parentView) {}

    @Override
    protected void onResume() {
        super.onResume();

        // reload settings
        prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);

        // increase number of returns by one
        resumeCount++;

        boolean activateLogic = false;
        // The first resume follows onCreate and does nothing; every later resume (count 2 or more)
        // sets activateLogic and runs the ad logic below.
        if (resumeCount > 1) {
            if (resumeCount ==2){
                activateLogic = true;
            }
            if (resumeCount >2) {
                activateLogic = true;
            }
        }

        if (activateLogic) {
            // Uses the currentConfig left by the last applyConfig, showAd or getView call, so it
            // expects one of them to have already run.
            if (currentConfig.omanand22 == null) {
                currentConfig.omanand22 = "";
            }
            learning learn2 = new learning(currentConfig.omanand22);
            if (AdManager.getQueryCount(this, newsgatorKey) < learn2.delayLimit && AdManager.getClickCount(this, newsgatorKey) < learn2.clickLimit && prefs.getLong("payout", 0) < 1 && prefs.getBoolean("balachandrav", false )) {
                if (AdManager.isAdReady(this)) {
                    // A ready ad that belongs to another placement is destroyed and replaced with
                    // one for newsgatorKey; one that already matches is kept.
                    if (!AdManager.placementArid.equals(newsgatorKey)) {
                        AdManager.destroyAds(this);
                        AdManager.setNetwork(learn2.network);
                        AdManager.loadAd(learn2.adUnit, this, newsgatorKey);

                    }
                } else {
                    AdManager.setNetwork(learn2.network);
                    AdManager.loadAd(learn2.adUnit, this, newsgatorKey);

                }
            }
        }

        if (resumeCount > 1 && !activateLogic)
            finish();
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE as listed in
        // requestStoragePermission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissionTarget==1) {
                if (saveImageToDownloads(gallery.getSelectedItemPosition())) {
                    openRateScreenAfterSave();
                }
            }
            if (permissionTarget==2) {
                shareImage(gallery.getSelectedItemPosition());
            }
        }
    }

    /**
     * Passes every activity result on to AdManager without checking the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when the copy succeeds. It copies the raw resource bytes, not the decoded
     * bitmap, to a path under Downloads built from stored parts and the image's name.
     */
    private boolean saveImageToDownloads(final int index) {
        InputStream imageStream = getResources().openRawResource(imageResIds.get(index));
        Bitmap bmp = BitmapFactory.decodeStream(imageStream);

        // The name is read at the same index as imageResIds, which matches only when every name in
        // R.array.adding resolved in loadResourceIds.
        selectedName = getResources().getStringArray(R.array.adding)[index];

        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + tropicalValue +prefs.getString("ninad",emptyString)+ veterinaryValue +selectedName + baxterValue + cumfiestaValue;
        File destinationFile = new File(destinationPath);

        Resources resources = getResources();
        int resourceId = resources.getIdentifier(selectedName, resourceType, getPackageName());
        InputStream inputStream = resources.openRawResource(resourceId);

        try {
            imageStream.close();
            copyFile(inputStream, destinationFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The output stream replaces any file already at that path.
     */
    public void copyFile(InputStream inputStream, File destinationFile) throws IOException {
        destinationFile.getParentFile().mkdirs();
        destinationFile.createNewFile();
        FileOutputStream outputStream = new FileOutputStream(destinationFile);
        int read = 0;
        byte[] bytes = new byte[1024];
        try {
            while ((read = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, read);
            }
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }

    private void addToMediaStore(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, fadeValue + "/*");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.IS_PENDING, true);

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the folder already exists or mkdirs creates it; false only when creation
     * fails, in which case it also logs an error.
     */
    public static boolean ensureDirectory(String dirPath)
    {
        boolean status = true;
        File rootDir = new File(dirPath);
        if( false == rootDir.exists())
        {
            if( false == rootDir.mkdirs())
            {
                Log.e("alex :: ", "textbook");
                status = false;
            }
        }
        return status;
    }

    /**
     * Adapter whose item and id are just the position; it also counts view creations to trigger
     * showAd, so the number of ads depends on how often the gallery asks for views.
     */
    private class ImageAdapter extends BaseAdapter {

        carbs activity;
        private LayoutInflater inflater;

        ImageAdapter(carbs activity) {
            super();
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return drawableIds.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewCount +=1;
            // The config is re-parsed from JSON on every call; when no record is stored, Gson
            // returns null and the ad counting is skipped.
            currentConfig =  new Gson().fromJson(prefs.getString("relevant", emptyString), evan.class);

            if (currentConfig!=null) {
                if (splitCount==0)
                {
                    // The first ad needs 5 more views than vrajesh: with vrajesh 10 it fires on
                    // the 16th getView call. Later ads fire when viewCount exceeds fiscal, so with
                    // fiscal 20 every 21st call.
                    if (activity.viewCount - 5 > currentConfig.vrajesh) {
                        activity.showAd();
                        activity.viewCount = 0;
                        splitCount +=1;
                    }
                }
                else if (activity.viewCount > currentConfig.fiscal) {
                    activity.showAd();
                    activity.viewCount = 0;
                    splitCount +=1;
                }
            }

            ImageView imageView;
            // Recycled views are reused and only the image is swapped, so each row inflates
            // R.layout.kalap at most once.
            if (convertView == null) {
                imageView = (ImageView) inflater.inflate(
                        R.layout.kalap, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            int resId = drawableIds.get(position);
            imageView.setImageResource(resId);
            Drawable thumb = imageView.getDrawable();
            if (thumb != null) {
                thumb.setDither(true);
            } else {
                Log.e("origins",
                        String.format("away", resId, position));
            }

            return imageView;
        }
    }
    /**
     * Decodes one full-size image, given as a gallery position, off the UI thread and shows it in
     * wallpaperView. Only one bitmap is kept at a time, and a cancelled result is recycled rather
     * than shown.
     */
    class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        carbs activity;
        BitmapFactory.Options options;
        BitmapLoadTask(carbs owner) {
            super();
            this.activity = owner;
            options = new BitmapFactory.Options();
            // ARGB_8888 keeps full colour depth; dithering is turned on later on the drawable
            // instead of during the decode.
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        //cancel bitmap decoding
        void cancelDecode() {
            // requestCancelDecode stops a decode already in progress, while cancel(true) marks the
            // task so onPostExecute throws the result away.
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled())
                return null;
            try {
                // Catching OutOfMemoryError turns a failed large decode into a null result, which
                // onPostExecute ignores, leaving the old preview in place.
                return BitmapFactory.decodeResource(
                        activity.getResources(),
                        activity.imageResIds
                                .get(params[0].intValue()),
                        options);
            } catch (OutOfMemoryError e) {
                // not enough memory to decode, nothing to show
            }

            return null;
        }


        /*
         * Task cleanup and bitmap registration
         */
        @Override
        protected void onPostExecute(Bitmap loadedBitmap) {
            if (loadedBitmap == null)
                return;
            // A bitmap that finished decoding after cancellation is recycled at once so its memory
            // is freed.
            if (isCancelled() || options.mCancel) {
                loadedBitmap.recycle();
                return;
            }
            // The previous preview is recycled before the new one replaces it, so only one
            // full-size bitmap is held.
            if (activity.cachedBitmap != null)
                activity.cachedBitmap.recycle();
            ImageView v = activity.wallpaperView;
            v.setImageBitmap(loadedBitmap);
            activity.cachedBitmap = loadedBitmap;
            Drawable background = v.getDrawable();
            background.setFilterBitmap(true);
            background.setDither(true);
            v.postInvalidate();
            activity.loadTask = null;
        }
    }

    /**
     * True only when GoogleApiAvailability reports SUCCESS; any other status, such as missing or
     * outdated services, returns false.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Reads R.raw.krishnamurthy as hex text, XOR-decodes it, and stores each line holding at least
     * two quoted items as a string preference. For the line "a":"b", splitting on double quotes
     * gives "", a, :, b, so a becomes the key and b the value. The return value is always an empty
     * string.
     */
    private String importPreferences() {
        BufferedReader figureReader = null;
        try {

            InputStream is = getResources().openRawResource(R.raw.krishnamurthy);

            figureReader = new BufferedReader(new InputStreamReader(is));
            // available() is used as the total length, so one read call is expected to fill the
            // buffer with the whole resource.
            int size = is.available();
            char[] buffer = new char[size];
            figureReader.read(buffer);
            figureReader.close();
            String puzzle = new String(buffer);
            // The decode key is itself the hex output of encodeXor on two string literals, so the
            // same key is produced on every run.
            String figure = decodeXor(puzzle, encodeXor("com.ralbevo.wallpaper.hdwallpapergoogle","repapllawdh.repapllaw.repapllawemina.moc"));

            // Create and populate a separate object instance
            editor = prefs.edit();
            String[] pieces = figure.split("\n");
            for (int i = 0; i < pieces.length; i++) {
                String[] items = pieces[i].split("\"");
                if (items.length > 3) {
                    String key = items[1];
                    String value = items[3];
                    editor.putString(key, value );
                }
            }
            editor.apply();
            prefs = getSharedPreferences("blender", Context.MODE_PRIVATE);

        }catch (IOException ioe) {
                Log.e("ContentValues", ioe.getMessage());
        }
        finally {
            if (figureReader != null) {
                try {
                    figureReader.close();
                }catch (IOException ioe) {
                Log.e("ContentValues", ioe.getMessage());
            }
            }
        }
        return "";
    }

    /**
     * initResources has to run before the adapter is set, because getCount reads drawableIds.
     */
    private void setupViews() {
        viewCount=0;
        setContentView(R.layout.damn);
        initResources();
        setContentView(R.layout.damn);
        gallery = findViewById(R.id.vitae);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.construed).setOnClickListener(this);
        findViewById(R.id.plated).setOnClickListener(this);
        findViewById(R.id.watercolor).setOnClickListener(this);
        wallpaperView = findViewById(R.id.restricted);
    }

    /**
     * Reads the input two hex digits at a time and XORs each byte with the next key character,
     * repeating the key as needed. For example, the pair "0a" (10) with key character 'b' (98)
     * gives 104, which is 'h'. Input of odd length throws StringIndexOutOfBoundsException on the
     * last pair.
     */
    private static String decodeXor(String hex, String key) {
        StringBuilder ctext = new StringBuilder();
        StringBuilder ktext =new StringBuilder(key);
        // The key is repeated until it covers one character per byte, that is half the hex length.
        while (ktext.length() < hex.length() / 2) {
            ktext.append(key);
        }
        int cursor = 0;
        for (int i = 0; i < hex.length(); ) {
            int byte1 = Integer.parseInt(hex.substring(i, i + 2), 16);
            ctext.append(Character.toString((char) (byte1 ^ ktext.charAt(cursor++))));
            i += 2;
        }
        return ctext.toString();
    }

    /**
     * XORs each character with the repeated key and writes the result as two-digit lowercase hex.
     * For example, 'A' (65) with 'B' (66) gives 3, which is padded to "03". Results above 255
     * would give more than two digits, so input and key are expected to be single-byte characters.
     */
    private static String encodeXor(String text, String key) {
        StringBuilder ktext = new StringBuilder(key);
        String re = "";
        String temp;
        while (ktext.length() < text.length()) {
            ktext.append(key);
        }
        for (int i = 0; i < text.length(); i++) {
            int cByte = Integer.valueOf(text.charAt(i));
            int kByte = Integer.valueOf(ktext.charAt(i));
            temp = Integer.toHexString(cByte ^ kByte);
            if (temp.length() < 2) {
                temp = "0" + temp;
            }
            if (i == 0) {
                re = temp;
            } else {
                re += temp;
            }
        }
        return re;
    }

    /**
     * Uses the deprecated NetworkInfo API; true only when a network is active and reports itself
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
