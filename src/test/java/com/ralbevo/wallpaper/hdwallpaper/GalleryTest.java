/*
 * Drives the gallery activity carbs with native graphics, so decoded bitmaps carry real pixels.
 * Most checks compare the top-left pixel of a resource image, taken from Apps.color, with what the
 * preview or the wallpaper manager holds. Tests cover selection preview, cancelling a stale
 * decode, setting the wallpaper, saving into Downloads behind the storage permission, and sharing
 * through a content URI. Completed actions start a follow-up screen, which Apps.follow opens or
 * the shadow's started-activity queue reports.
 */
package com.ralbevo.wallpaper.hdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Idle after selecting lets the selection callback and its background decode both finish
     * before the preview is read.
     */
    private static carbs select(int position) throws Exception {
        carbs app = Apps.launch();
        ((Gallery) app.findViewById(R.id.vitae)).setSelection(position);
        Apps.idle();
        return app;
    }

    @Test
    public void browsingShowsTheSelectedImage() throws Exception {
        carbs app = select(2);
        assertEquals(Apps.color(2), Apps.preview(app).getPixel(0, 0));
    }

    @Test
    public void aNewerSelectionCancelsTheOlderDecode() throws Exception {
        carbs app = Apps.launch();
        // The decode currently running for the preview is held in this private field.
        Field task = carbs.class.getDeclaredField("loadTask");
        task.setAccessible(true);
        // Calling onItemSelected twice without idling keeps the first decode pending when the
        // second selection arrives.
        app.onItemSelected(null, null, 1, 1);
        AsyncTask<?, ?, ?> older = (AsyncTask<?, ?, ?>) task.get(app);
        app.onItemSelected(null, null, 2, 2);
        Apps.idle();
        // The older task is cancelled, and only the newer selection reaches the preview.
        assertTrue(older.isCancelled());
        assertEquals(Apps.color(2), Apps.preview(app).getPixel(0, 0));
    }

    @Test
    public void setMakesTheSelectedImageTheWallpaperAndOpensTheRateScreen() throws Exception {
        carbs app = select(1);
        SharedPreferences prefs = Apps.prefs();
        // Counter read before the click; setting a wallpaper raises it by one.
        long views = prefs.getLong("hazardous", 0);
        app.findViewById(R.id.construed).performClick();
        assertEquals(Apps.color(1), shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        // Setting the wallpaper also sets RESULT_OK on the gallery activity.
        assertEquals(Activity.RESULT_OK, shadowOf(app).getResultCode());
        assertEquals(views + 1, prefs.getLong("hazardous", 0));
        Activity rate = Apps.follow(app).get();
        assertEquals(prefs.getString("quality", ""), ((TextView) rate.findViewById(R.id.ruchir)).getText().toString());
    }

    /**
     * Expected path of the saved copy: the public Downloads folder, then five stored settings with
     * the image name from R.array.adding between them.
     */
    private static File saved(carbs app, int position) {
        SharedPreferences prefs = Apps.prefs();
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + prefs.getString("tropical", "") + prefs.getString("ninad", "") + prefs.getString("veterinary", "")
                + app.getResources().getStringArray(R.array.adding)[position] + prefs.getString("baxter", "") + prefs.getString("cumfiesta", ""));
    }

    private static byte[] image(int position) throws Exception {
        // Raw resource bytes, so the check demands an exact byte copy rather than a re-encoded
        // image.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(Apps.imageId(position))) {
            return in.readAllBytes();
        }
    }

    @Test
    public void saveCopiesTheSelectedImageIntoDownloadsReplacingAnEarlierCopy() throws Exception {
        // Granted up front so that the save runs at once without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        carbs app = select(2);
        app.findViewById(R.id.plated).performClick();
        assertArrayEquals(image(2), Files.readAllBytes(saved(app, 2).toPath()));
        Activity rate = Apps.follow(app).get();
        String message = ((TextView) rate.findViewById(R.id.ruchir)).getText().toString();
        assertTrue(message, message.startsWith(Apps.prefs().getString("currencies", "")));
        // The rate message is the "currencies" text followed by the tail of the saved file's path.
        assertTrue(message, saved(app, 2).getPath().endsWith(message.substring(Apps.prefs().getString("currencies", "").length())));
        // Saving the same image again overwrites the earlier copy and leaves identical bytes.
        app.findViewById(R.id.plated).performClick();
        assertArrayEquals(image(2), Files.readAllBytes(saved(app, 2).toPath()));
    }

    @Test
    public void saveWithoutPermissionAsksAndResumesOnlyOnGrant() throws Exception {
        carbs app = select(1);
        app.findViewById(R.id.plated).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(saved(app, 1).exists());

        String[] asked = shadowOf(app).getLastRequestedPermission().requestedPermissions;
        // Discards anything the click started, so that the null check after the denial sees only
        // what the denial itself starts.
        shadowOf(app).getNextStartedActivity();
        // A denial writes no file and starts nothing.
        app.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved(app, 1).exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A grant resumes the interrupted save and then opens cites.
        app.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(image(1), Files.readAllBytes(saved(app, 1).toPath()));
        assertEquals(cites.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheSelectedImageThroughTheFileProviderOnceAllowed() throws Exception {
        carbs app = select(1);
        app.findViewById(R.id.watercolor).performClick();
        // Clears the started-activity queue before the grant, so that the next entry is the
        // chooser.
        shadowOf(app).getNextStartedActivity();
        app.onRequestPermissionsResult(0, shadowOf(app).getLastRequestedPermission().requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI authority is the package name, and the same URI is both the stream and the data.
        assertEquals(app.getPackageName(), uri.getAuthority());
        assertEquals(uri, send.getData());
        assertEquals("image/png", send.getType());
        // Opening the URI through the content resolver proves that the provider serves the
        // selected image.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(Apps.color(1), BitmapFactory.decodeStream(in).getPixel(0, 0));
        }
    }
}
