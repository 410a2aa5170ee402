/*
 * Stand-in for Amazon APS (an ad service, not rebuilt here): the MRAID policy in use.
 */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
