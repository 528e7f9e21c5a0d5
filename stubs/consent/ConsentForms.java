package consent;

import android.app.Activity;

import app.callback.ConsentCallback;

/**
 * Stand-in for the consent SDK's forms: with no form required there is nothing to show, so the
 * callback hears at once that the form has been handled.
 */
public final class ConsentForms {
    public static void load(Activity activity, ConsentCallback callback) {
        callback.onConsentChanged();
    }
}
