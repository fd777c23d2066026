// Stand-in for the StartApp ad SDK, which cannot be had here: it shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void showAd(Context context) {
    }
}
