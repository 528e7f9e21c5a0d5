/*
 * Consent callback that ignores consent changes: onConsentChanged does nothing.
 */
package app.ui.listeners;

import app.callback.ConsentCallback;

public final class EmptyConsentListener implements ConsentCallback {
    @Override // app.callback.ConsentCallback
    public final void onConsentChanged() {
    }
}
