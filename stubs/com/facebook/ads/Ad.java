// Stand-in for the ad SDK's Ad type (an outside ad service, not rebuilt here).
package com.facebook.ads;

public interface Ad {
}
