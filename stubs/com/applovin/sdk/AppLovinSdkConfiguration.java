/*
 * Stand-in for the AppLovin MAX SDK's configuration (an ad service, not rebuilt here): it holds
 * nothing.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
