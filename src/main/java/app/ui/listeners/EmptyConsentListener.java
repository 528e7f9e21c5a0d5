package app.ui.listeners;

import app.callback.ConsentCallback;

import voice.recorder.voicerecorder.activity.SettingsActivity;

/**
 * Consent callback that ignores changes, for callers needing no reaction.
 */
public final class EmptyConsentListener implements ConsentCallback {
    @Override // app.callback.ConsentCallback
    public final void onConsentChanged() {
        int i = SettingsActivity.INITIAL_VALUE;
    }
}
