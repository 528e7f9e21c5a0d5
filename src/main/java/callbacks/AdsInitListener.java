/*
 * Only writes a debug log line under the MianActivity tag once the ads SDK reports that it has
 * initialized.
 */
package callbacks;

import android.util.Log;

import ads.OnInitializationCompleteListener;

/**
 * Told by MobileAds when the ads SDK has started; nothing waits on it.
 */
public final class AdsInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete() {
        Log.d("MianActivity", "Mobile ads initialized");
    }
}
