/*
 * Stand-in for Amazon APS (an ad service, not rebuilt here): the mediation networks in use.
 */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
