/*
 * Responds to a consent change for MianActivity by reading the activity's consent information and,
 * when ads can be requested, reading the stored consent_status preference.
 */
package app.ui.listeners;

import app.callback.ConsentCallback;

import consent.ConsentInformation;

import kotlin.jvm.internal.Intrinsics;

import voice.recorder.voicerecorder.activity.MianActivity;

public final class ConsentListener implements ConsentCallback {
    public final MianActivity activity;

    public ConsentListener(MianActivity mianActivity) {
        this.activity = mianActivity;
    }

    @Override // app.callback.ConsentCallback
    public final void onConsentChanged() {
        ConsentInformation consentInformation = this.activity.consentInformation;
        // An unset consentInformation is reported as an uninitialized-property error, and the
        // method ends by throwing.
        if (consentInformation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        if (consentInformation.canRequestAds()) {
            // The value read is not kept here; 0 is returned when no status is stored.
            consentInformation.preferences.getInt("consent_status", 0);
        }
    }
}
