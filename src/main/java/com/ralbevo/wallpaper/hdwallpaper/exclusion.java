package com.ralbevo.wallpaper.hdwallpaper;

/**
 * Pairs an evan object with a long named struts.
 */
public class exclusion {

    public evan archived;
    public long struts;

}
