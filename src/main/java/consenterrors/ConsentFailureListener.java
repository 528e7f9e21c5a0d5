/*
 * Logs the consent error's code and message at warning level under the MianActivity tag; nothing
 * is retried or shown to the user.
 */
package consenterrors;

import android.util.Log;

import app.callback.CallbackListener;

import consent.ConsentError;

/**
 * A failed consent update is only logged; the app goes on without it.
 */
public final class ConsentFailureListener implements CallbackListener {
    @Override
    public final void onReceived(ConsentError response) {
        Log.w("MianActivity", "Consent update failed: " + response.code + " " + response.message);
    }
}
