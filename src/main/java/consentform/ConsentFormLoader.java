/*
 * Bridges two consent steps: when onReady fires, it loads the form for the captured MianActivity
 * and passes a new ConsentListener for that same activity.
 */
package consentform;

import app.callback.ReadyListener;
import app.ui.listeners.ConsentListener;

import consent.ConsentForms;

import voice.recorder.voicerecorder.activity.MianActivity;

/**
 * Once the consent information is up to date, loads (and where needed shows) the consent form.
 */
public final class ConsentFormLoader implements ReadyListener {
    public final MianActivity activity;

    public ConsentFormLoader(MianActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        ConsentForms.load(activity, new ConsentListener(activity));
    }
}
