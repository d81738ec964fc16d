// Stand-in for the Google ads SDK's InterstitialAd: only the type of an unused field.
package com.google.android.gms.ads;

public class InterstitialAd {
}
