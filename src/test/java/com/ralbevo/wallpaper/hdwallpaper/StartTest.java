/*
 * Checks a fresh launch: three stored counters reset to zero, one gallery item per R.array.marin
 * entry, position 0 selected, and a preview that matches the first image.
 */
package com.ralbevo.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;

import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launchResetsTheViewCountersShowsEveryWallpaperAndPreviewsTheFirst() throws Exception {
        // Seeds each counter with 4, so that the reset is visible rather than a default.
        Apps.prefs().edit().putLong("hazardous", 4).putLong("farming", 4).putLong("evaluation", 4).commit();
        carbs app = Apps.launch();
        // The sum is 0 when all three keys are stored as 0.
        assertEquals(0, Apps.prefs().getLong("hazardous", -1) + Apps.prefs().getLong("farming", -1) + Apps.prefs().getLong("evaluation", -1));
        Gallery gallery = app.findViewById(R.id.vitae);
        assertEquals(app.getResources().getStringArray(R.array.marin).length, gallery.getCount());
        assertEquals(0, gallery.getSelectedItemPosition());
        // Idle inside launch has already let the first decode finish, so the preview is ready
        // here.
        assertEquals(Apps.color(0), Apps.preview(app).getPixel(0, 0));
    }
}
