/*
 * Stand-in for Amazon APS (an ad service, not rebuilt here): the network that bids.
 */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {

    public DTBAdNetworkInfo(final DTBAdNetwork adNetwork) {
    }
}
