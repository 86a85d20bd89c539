// Stand-in for Facebook Audience Network's Ad: the ad that a listener call is about.
package com.facebook.ads;

public interface Ad {
}
