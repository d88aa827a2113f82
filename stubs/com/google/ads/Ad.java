/* Stand-in for the Google AdMob SDK (ad service, not rebuilt): an ad. */
package com.google.ads;

public interface Ad {
}
