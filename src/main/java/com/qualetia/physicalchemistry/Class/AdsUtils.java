/*
 * Builds a banner ad view at runtime and adds it to the given layout. The banner is sized from the
 * current display so it spans the full width, then it requests an ad.
 */
package com.qualetia.physicalchemistry.Class;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsUtils {

    // Google's sample banner unit, which serves test ads only.
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    /**
     * Adds an adaptive banner as wide as the display to llads and requests an ad for it.
     */
    public static void showGoogleBannerAd(Activity activity, LinearLayout llads, WindowManager windowManager) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Converts pixels to dp, since the adaptive size is given in dp. For example, 1080 px at
        // density 2.75 gives 392.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

        AdView adView = new AdView(activity);
        // The unit and the size are both set before loadAd, which the SDK requires.
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth));
        llads.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
