package app.ui.textinput;

import voice.recorder.voicerecorder.activity.MianActivity;

import app.callback.ReadyListener;

public final class ActivityReadyListener implements ReadyCallback, ReadyListener {

    public ActivityReadyListener() {

    }


    /**
     * Readiness callbacks are accepted and ignored; nothing here changes any state.
     */
    @Override
    public final void onReady() {
        int stop = MianActivity.INITIAL_ZERO;
    }
}
