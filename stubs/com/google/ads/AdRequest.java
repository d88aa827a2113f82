/* Stand-in for the Google AdMob SDK (ad service, not rebuilt): the request's error codes. */
package com.google.ads;

public final class AdRequest {
    public enum ErrorCode {
        /**
         * Two codes only; the AdMob SDK also has INVALID_REQUEST and INTERNAL_ERROR.
         */
        NO_FILL, NETWORK_ERROR
    }
}
