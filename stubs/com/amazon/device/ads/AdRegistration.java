/*
 * Stand-in for Amazon APS's registration (an ad service, not rebuilt here): it serves no ads, so
 * the settings it is given are not used.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static AdRegistration instance;

    public static synchronized AdRegistration getInstance(final String appKey,
                                                          final Context context) {
        if (instance == null)
            instance = new AdRegistration();
        return instance;
    }

    public static void setAdNetworkInfo(final DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(final String[] versions) {
    }

    public static void setMRAIDPolicy(final MRAIDPolicy policy) {
    }
}
