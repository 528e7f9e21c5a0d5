/*
 * Defers a TextInputLayout action to whenever the runnable is run. Mode 0 clicks the layout's end
 * icon and jumps its drawables straight to their current state, so no state animation plays. Any
 * other mode asks the edit text to lay itself out again.
 */
package app.ui.textinput;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import voice.recorder.voicerecorder.R;

public final class DeferredLayoutRunnable implements Runnable {
    public final int mode;
    public final TextInputLayout layout;

    public DeferredLayoutRunnable(TextInputLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                View view = layout.findViewById(R.id.text_input_end_icon);
                view.performClick();
                view.jumpDrawablesToCurrentState();
                return;
            default:
                layout.getEditText().requestLayout();
                return;
        }
    }
}
