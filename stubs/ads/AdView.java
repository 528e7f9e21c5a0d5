package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view (the SDK is not served here). It shows a plain grey box
 * of the requested size once an ad is "loaded" and serves nothing; it only remembers what it was
 * asked.
 */
public final class AdView extends View {
    public String adUnitId;
    public AdSize adSize;
    public AdRequest loadedRequest;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public final void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public final void loadAd(AdRequest request) {
        this.loadedRequest = request;
        setBackgroundColor(Color.LTGRAY);
        requestLayout();
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final void destroy() {
        destroyed = true;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null || loadedRequest == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.widthDp * density), (int) (adSize.heightDp * density));
    }
}
