/*
 * Requests one adaptive banner ad for the host activity the first time a global layout pass
 * reaches this listener. The mode picks the host: 0 treats it as MianActivity and any other value
 * as PlayerActivity, and each branch reads and writes that activity's adRequested flag, adView and
 * adContainer. The flag is set before loading, so the later layout passes that keep calling
 * onGlobalLayout skip the request.
 */
package app.ui.listeners;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import ads.AdRequest;
import ads.AdSize;

import androidx.appcompat.app.AppCompatActivity;

import voice.recorder.voicerecorder.activity.MianActivity;
import voice.recorder.voicerecorder.activity.PlayerActivity;

public final class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AppCompatActivity host;
    public final int mode;
    public AdLayoutListener(AppCompatActivity host, int mode) {
        this.host = host;
        this.mode = mode;
    }
    @Override
    public final void onGlobalLayout() {
        switch (mode) {
            case 0:

                // The flag is checked and set before any ad work, so a layout pass that fires
                // while this one is running cannot start a second request.
                if (!((MianActivity) host).adRequested) {

                    ((MianActivity) host).adRequested = true;


                    // Here's where you'll initiate your ad loading.
                    ((MianActivity) host).adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    // The ad width follows the container width, or the screen width before layout
                    Display display = ((MianActivity) host).getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    // Density turns container pixels into the dp width the adaptive size expects:
                    // 1080 px at density 2.75 is 392.7, which the int cast truncates to 392 dp.
                    float density = outMetrics.density;
                    View container = ((MianActivity) host).adContainer;
                    float adWidthPixels = container.getWidth();
                    // A width of 0 means the container has not been laid out yet, so the full
                    // display width is used instead.
                    if (adWidthPixels == 0.0F) {
                        adWidthPixels = outMetrics.widthPixels;
                    }
                    ((MianActivity) host).adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize((MianActivity) host, (int) (adWidthPixels / density)));


                    AdRequest.Builder adBuilder = new AdRequest.Builder();
                    AdRequest adRequest = adBuilder.build();
                    ((MianActivity) host).adView.loadAd(adRequest);
                }
                break;
            default:
                // Same steps as mode 0, run against PlayerActivity's fields.
                if (!((PlayerActivity) host).adRequested) {

                    ((PlayerActivity) host).adRequested = true;


                    // Here's where you'll initiate your ad loading.
                    ((PlayerActivity) host).adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    Display display2 = ((PlayerActivity) host).getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics2 = new DisplayMetrics();
                    display2.getMetrics(outMetrics2);
                    float density2 = outMetrics2.density;
                    View container2 = ((PlayerActivity) host).adContainer;
                    float adWidthPixels2 = container2.getWidth();
                    if (adWidthPixels2 == 0.0F) {
                        adWidthPixels2 = outMetrics2.widthPixels;
                    }
                    ((PlayerActivity) host).adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize((PlayerActivity) host, (int) (adWidthPixels2 / density2)));


                    AdRequest.Builder adBuilder2 = new AdRequest.Builder();
                    AdRequest adRequest2 = adBuilder2.build();
                    ((PlayerActivity) host).adView.loadAd(adRequest2);
                }
                break;
        }

    }
}
