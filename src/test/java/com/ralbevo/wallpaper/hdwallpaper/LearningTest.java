/*
 * Checks how learning parses one comma-separated ad line into eight fields. Spaces are dropped
 * everywhere, the network name is lower-cased and the interval is raised to at least 1. Every
 * field becomes zero or empty when the line has the wrong number of parts or a numeric part that
 * does not parse.
 */
package com.ralbevo.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LearningTest {

    private static String fields(learning parsed) {
        return parsed.delayLimit + "|" + parsed.delay + "|" + parsed.clickLimit + "|" + parsed.skipCount + "|"
                + parsed.interval + "|" + parsed.capLimit + "|" + parsed.network + "|" + parsed.adUnit;
    }

    @Test
    public void parsesTheEightFieldsIgnoringSpaces() {
        // " 3 000 " becomes 3000, "AdMob" becomes "admob", and "ca app pub" becomes "caapppub".
        assertEquals("5|3000|2|1|4|60|admob|ca app pub".replace(" ", ""),
                fields(new learning(" 5, 3 000 ,2, 1,4, 60, AdMob , ca app pub")));
    }

    @Test
    public void anIntervalBelowOneCountsAsOne() {
        // The fifth field, the interval, is given as 0 and comes back as 1.
        assertEquals(1, new learning("5, 0, 2, 1, 0, 60, unity, game#video").interval);
    }

    @Test
    public void anyOtherShapeGivesZeros() {
        // Five zero numbers, the interval also zero rather than 1, and an empty network and unit.
        String zeros = "0|0|0|0|0|0||";
        assertEquals(zeros, fields(new learning("")));
        // Only seven parts, so nothing is kept.
        assertEquals(zeros, fields(new learning("5, 0, 2, 1, 4, 60, admob")));
        assertEquals(zeros, fields(new learning("five, 0, 2, 1, 4, 60, admob, unit")));
        assertEquals(zeros, fields(new learning("5, 0, 2, , 4, 60, admob, unit")));
        assertEquals(zeros, fields(new learning("5, 0, 2, one, 4, 60, admob, unit")));
        assertEquals(zeros, fields(new learning("5, 0, 2, 1, 4, sixty, admob, unit")));
    }
}
