/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only what MainActivity
 * calls. It serves no ads and mediates nothing; initialisation is reported on the main thread,
 * as on a phone.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(final Context context) {
        if (instance == null)
            instance = new AppLovinSdk();
        return instance;
    }

    public void setMediationProvider(final String mediationProvider) {
    }

    public static void initializeSdk(final Context context,
                                     final SdkInitializationListener listener) {
        final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(configuration);
            }
        });
    }
}
