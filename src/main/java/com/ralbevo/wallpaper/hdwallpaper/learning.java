/*
 * Turns one comma-separated setting string into six numeric limits plus a network name and ad
 * unit, as read by cites.
 */
package com.ralbevo.wallpaper.hdwallpaper;

public class learning {

    long delayLimit;
    long delay;
    long clickLimit;
    long skipCount;
    long interval;
    long capLimit;
    String network;
    String adUnit;

    public learning(String setting) {
        // comma-separated settings; spaces are ignored
        String[] pieces = setting.split(",");
        if (pieces.length > 7) {
            // Only the first six pieces must parse as longs. A leading sign is accepted, so "-5"
            // counts as numeric.
            if (isNumeric(pieces[0].replace(" ", "")) && isNumeric(pieces[1].replace(" ", "")) && isNumeric(pieces[2].replace(" ", "")) && isNumeric(pieces[3].replace(" ", "")) && isNumeric(pieces[4].replace(" ", "")) && isNumeric(pieces[5].replace(" ", ""))) {
                // Example: "3, 2, 1, 0, 0, 5, NetA, u1" gives delayLimit 3, delay 2, clickLimit 1,
                // skipCount 0, interval 0 raised to 1, capLimit 5, network "neta" and adUnit "u1".
                delayLimit = Long.parseLong(pieces[0].replace(" ", ""));
                delay = Long.parseLong(pieces[1].replace(" ", ""));
                clickLimit = Long.parseLong(pieces[2].replace(" ", ""));
                skipCount = Long.parseLong(pieces[3].replace(" ", ""));
                interval= Long.parseLong(pieces[4].replace(" ", ""));
                // Raised to at least 1 on the parsed path only; the fallback paths leave interval
                // at 0.
                if (interval<1) {
                    interval=1;
                }
                capLimit = Long.parseLong(pieces[5].replace(" ", ""));
                network = pieces[6].replace(" ", "").toLowerCase();
                adUnit = pieces[7].replace(" ", "");
            } else {
                // configuration pushed is in unknown format
                delayLimit = 0;
                delay = 0;
                clickLimit = 0;
                skipCount = 0;
                interval= 0;
                capLimit = 0;
                network = "";
                adUnit = "";
            }
        } else {
            // configuration pushed is in unknown format
            delayLimit = 0;
            delay = 0;
            clickLimit = 0;
            skipCount = 0;
            interval= 0;
            capLimit = 0;
            network = "";
            adUnit = "";
        }
    }

    /**
     * Reports whether the string parses as a long, using the exception as the false case.
     */
    public boolean isNumeric(String notNumVal) {
        try { Long.parseLong(notNumVal); }
        catch(NumberFormatException e) { return false; }
        return true;
    }

}
