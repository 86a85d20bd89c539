package com.ralbevo.wallpaper.hdwallpaper;

/**
 * The screen that cites opens once the user has rated: the wallpaper gallery again.
 */
public class newsfeed extends carbs {
}
