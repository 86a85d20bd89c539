/*
 * Tests how launch reconciles the stored settings record with the remote one at Apps.path, by
 * comparing the remote struts with the "malay" threshold. With no remote record, launch writes the
 * threshold and the local record there. A remote version equal to the threshold, or 999, keeps the
 * local record and sets "balachandrav". Version 2 replaces the local record and stores 2 under
 * "saxophone". The local record also applies without Play services or while offline. Whichever
 * record applies, its melt sets "towing".
 */
package com.ralbevo.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private static long threshold() {
        return Long.parseLong(Apps.prefs().getString("malay", ""));
    }

    /** Stores a local record whose melt turns the debug toasts on, and returns a remote one that differs only there. */
    private static evan debugLocallyOnly() {
        SharedPreferences prefs = Apps.prefs();
        evan local = Apps.record();
        local.melt = prefs.getString("constant", "");
        // Setting culturally to the threshold lets assertLocalApplied expect that value under
        // "saxophone".
        local.culturally = threshold();
        prefs.edit().putString("relevant", new Gson().toJson(local)).commit();
        evan remote = Apps.record();
        remote.melt = prefs.getString("jalindra", "");
        return remote;
    }

    private static void assertLocalApplied(String local) {
        assertEquals(local, Apps.prefs().getString("relevant", ""));
        assertEquals(threshold(), Apps.prefs().getLong("saxophone", 0));
        // Towing true shows that the local melt was applied, not the remote one.
        assertTrue(Apps.prefs().getBoolean("towing", false));
    }

    @Test
    public void withNoRemoteRecordTheDefaultOneIsWrittenThere() throws Exception {
        Apps.launch();
        String local = Apps.prefs().getString("relevant", "");
        // Passing null puts no remote record at the path, so launch writes the local one there.
        Apps.relaunch(null);
        exclusion written = Apps.readRemote();
        assertEquals(threshold(), written.struts);
        assertEquals(local, new Gson().toJson(written.archived));
    }

    @Test
    public void equalOrAcceptingRemoteVersionsApplyTheLocalRecord() throws Exception {
        Apps.launch();
        evan remote = debugLocallyOnly();
        String local = Apps.prefs().getString("relevant", "");
        // Both the threshold itself and 999 count as accepting versions.
        for (long struts : new long[] {threshold(), 999}) {
            Apps.relaunch(Apps.remote(struts, remote));
            assertLocalApplied(local);
            assertTrue(Apps.prefs().getBoolean("balachandrav", false));
        }
    }

    @Test
    public void aDifferentRemoteVersionIsFetchedStoredAndApplied() throws Exception {
        Apps.launch();
        evan remote = Apps.record();
        remote.melt = Apps.prefs().getString("constant", "");
        // The remote record carries the debug melt, so a true towing flag proves that the remote
        // copy was applied.
        remote.culturally = 0;
        Apps.relaunch(Apps.remote(2, remote));
        assertEquals(2, Apps.prefs().getLong("saxophone", 0));
        assertEquals(new Gson().toJson(remote), Apps.prefs().getString("relevant", ""));
        assertTrue(Apps.prefs().getBoolean("towing", false));
        // A fetched remote record clears the flag that the accepting versions set.
        assertFalse(Apps.prefs().getBoolean("balachandrav", true));
    }

    @Test
    public void withoutPlayServicesOrOfflineTheLocalRecordIsApplied() throws Exception {
        Apps.launch();
        evan remote = debugLocallyOnly();
        String local = Apps.prefs().getString("relevant", "");
        // Writes the remote record without installing Play services, so this plain launch still
        // uses the local record.
        FirebaseDatabase.getInstance().getReference(Apps.path()).setValue(Apps.remote(2, remote));
        Apps.launch();
        assertLocalApplied(local);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline. relaunch installs Play services, so the missing network
        // alone keeps the local record.
        shadowOf(network).setActiveNetworkInfo(null);
        Apps.relaunch(Apps.remote(2, remote));
        assertLocalApplied(local);
    }
}
