package app.ui.listeners;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import e.w0_2;

import voice.recorder.voicerecorder.activity.MianActivity;
import voice.recorder.voicerecorder.activity.PlayerActivity;

/**
 * Mode 0 requires the host to be a MianActivity; any other mode requires a PlayerActivity, or the
 * cast throws ClassCastException.
 */
public final class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final e.m_2 host;
    public final int mode;
    public AdLayoutListener(e.m_2 host, int mode) {
        this.host = host;
        this.mode = mode;
    }
    @Override
    public final void onGlobalLayout() {
        switch (mode) {
            case 0:

                // Global layout fires on every layout pass; the flag makes the ad load only once
                // per activity.
                if (!((MianActivity) host).pendingFlag) {

                    ((MianActivity) host).pendingFlag = true;


                    // Here's where you'll initiate your ad loading.
                    ((MianActivity) host).adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    // The ad width follows the container width, or the screen width before layout
                    Display display = ((MianActivity) host).getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    float density = outMetrics.density;
                    View container = ((MianActivity) host).frameLayout;
                    float adWidthPixels = container.getWidth();
                    // Before the first layout the container width is 0, so the screen width is
                    // used.
                    if (adWidthPixels == 0.0F) {
                        adWidthPixels = outMetrics.widthPixels;
                    }
                    ((MianActivity) host).adView.setAdSize(g2.g_2.a((MianActivity) host, (int) (adWidthPixels / density)));


                    w0_2 adBuilder = new w0_2(11);
                    g2.f_2 adRequest =new g2.f_2(adBuilder);
                    ((MianActivity) host).adView.b(adRequest);
                }
                break;
            default:
                // Same single-load guard and width fallback as mode 0, applied to the player
                // screen.
                if (!((PlayerActivity) host).isReady) {

                    ((PlayerActivity) host).isReady = true;


                    // Here's where you'll initiate your ad loading.
                    ((PlayerActivity) host).adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    Display display2 = ((PlayerActivity) host).getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics2 = new DisplayMetrics();
                    display2.getMetrics(outMetrics2);
                    float density2 = outMetrics2.density;
                    View container2 = ((PlayerActivity) host).frameLayout;
                    float adWidthPixels2 = container2.getWidth();
                    if (adWidthPixels2 == 0.0F) {
                        adWidthPixels2 = outMetrics2.widthPixels;
                    }
                    ((PlayerActivity) host).adView.setAdSize(g2.g_2.a((PlayerActivity) host, (int) (adWidthPixels2 / density2)));


                    w0_2 adBuilder2 = new w0_2(11);
                    g2.f_2 adRequest2 =new g2.f_2(adBuilder2);
                    ((PlayerActivity) host).adView.b(adRequest2);
                }
                break;
        }

    }
}
