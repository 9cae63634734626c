/*
 * Stand-in for Google Mobile Ads' MobileAds, which can't be had here. Initialising does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
