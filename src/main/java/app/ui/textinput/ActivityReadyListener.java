/*
 * Implements ReadyListener with an onReady that does nothing.
 */
package app.ui.textinput;

import app.callback.ReadyListener;

public final class ActivityReadyListener implements ReadyListener {

    public ActivityReadyListener() {

    }

    @Override
    public final void onReady() {
    }
}
