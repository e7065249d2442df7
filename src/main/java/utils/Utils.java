package utils;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Utils {
    /**
     * The banner becomes visible only after an ad loads and is set to GONE when loading fails, so
     * a failed ad takes no layout space.
     */
    public static void LoadAds(final AdView mAdView){
        try {
            // The listener is attached before loadAd so the load result reaches it.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    //admob
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
