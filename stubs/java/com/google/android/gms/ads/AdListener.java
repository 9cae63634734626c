/*
 * Stand-in for Google Mobile Ads' AdListener, which can't be had here: the callbacks an app may
 * override. The stand-in ads never call them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
