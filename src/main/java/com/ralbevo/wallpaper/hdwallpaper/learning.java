package com.ralbevo.wallpaper.hdwallpaper;

public class learning {

    long delayLimit;
    long codeValue;
    long finderLimit;
    long scenarioValue;
    long minimumValue;
    long pearLimit;
    String scriptName;
    String gentleName;

    public learning(String are) {
        // comma-separated settings; spaces are ignored
        String[] pieces = are.split(",");
        if (pieces.length > 7) {
            if (isNumeric(pieces[0].replace(" ", "")) && isNumeric(pieces[1].replace(" ", "")) && isNumeric(pieces[2].replace(" ", "")) && isNumeric(pieces[3].replace(" ", "")) && isNumeric(pieces[4].replace(" ", "")) && isNumeric(pieces[5].replace(" ", ""))) {
                delayLimit = Long.parseLong(pieces[0].replace(" ", ""));
                codeValue = Long.parseLong(pieces[1].replace(" ", ""));
                finderLimit = Long.parseLong(pieces[2].replace(" ", ""));
                scenarioValue = Long.parseLong(pieces[3].replace(" ", ""));
                minimumValue= Long.parseLong(pieces[4].replace(" ", ""));
                if (minimumValue<1) {
                    minimumValue=1;
                }
                pearLimit = Long.parseLong(pieces[5].replace(" ", ""));
                scriptName = pieces[6].replace(" ", "").toLowerCase();
                gentleName = pieces[7].replace(" ", "");
            } else {
                // configuration pushed is in unknown format
                delayLimit = 0;
                codeValue = 0;
                finderLimit = 0;
                scenarioValue = 0;
                minimumValue= 0;
                pearLimit = 0;
                scriptName = "";
                gentleName = "";
            }
        } else {
            // configuration pushed is in unknown format
            delayLimit = 0;
            codeValue = 0;
            finderLimit = 0;
            scenarioValue = 0;
            minimumValue= 0;
            pearLimit = 0;
            scriptName = "";
            gentleName = "";
        }
    }

    public boolean isNumeric(String notNumVal) {
        try { Long.parseLong(notNumVal); }
        catch(NumberFormatException e) { return false; }
        return true;
    }

}
