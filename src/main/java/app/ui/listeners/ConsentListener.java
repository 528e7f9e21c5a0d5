package app.ui.listeners;

import app.callback.ConsentCallback;

import p3.w0_2;

import voice.recorder.voicerecorder.activity.MianActivity;

public final class ConsentListener implements ConsentCallback {
    public final MianActivity activity;

    public ConsentListener(MianActivity mianActivity) {
        this.activity = mianActivity;
    }

    @Override // app.callback.ConsentCallback
    public final void onConsentChanged() {
        // A missing consentInformation ends in a throw, so this callback must only fire after the
        // activity has set it.
        w0_2 consentInformation = this.activity.consentInformation;
        if (consentInformation == null) {
            i4.a_2.E("consentInformation");
            throw null;
        }
        if (consentInformation.b()) {
            consentInformation.a.b.getInt("consent_status", 0);
        }
    }
}
