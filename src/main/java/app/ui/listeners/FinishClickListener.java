/*
 * Holds one activity and finishes it on any click, which closes that screen as a normal finish
 * would.
 */
package app.ui.listeners;

import android.app.Activity;
import android.view.View;

/**
 * A quit button: closes its screen.
 */
public final class FinishClickListener implements View.OnClickListener {
    public final Activity activity;

    public FinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
