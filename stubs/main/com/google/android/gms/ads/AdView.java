// Stand-in for the Google Mobile Ads SDK, which is not served here: a blank banner view of its ad
// size that serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize = new AdSize(0, 0);

    public AdView(Context context) {
        super(context);
    }

    /**
     * Repeated calls are accepted here, unlike the SDK, which throws once a size is set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** No ad is served, so the unit is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Serves no ad: the banner stays blank. */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density));
    }
}
