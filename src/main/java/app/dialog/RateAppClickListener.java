/*
 * Handles the rating dialog's buttons, chosen by the action code. Both paths store in preferences
 * that rating should no longer be offered, then dismiss the dialog. Any non-zero action first
 * tries to open the app's store listing.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

public final class RateAppClickListener implements View.OnClickListener {
    /**
     * Action 0 is the decline path; every other value takes the open-listing path.
     */
    public final int action;
    public final RatingDialogFragment owner;

    public RateAppClickListener(RatingDialogFragment ratingDialogFragment, int action) {
        this.action = action;
        this.owner = ratingDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // The preference file and the key have the same name; apply() writes the value
                // asynchronously.
                SharedPreferences.Editor editor = owner.requireActivity().getSharedPreferences("pref_can_rate", 0).edit();
                editor.putBoolean("pref_can_rate", false);
                editor.apply();
                owner.dismiss();
                return;
            }
            default: {
                SharedPreferences.Editor editor = owner.requireActivity().getSharedPreferences("pref_can_rate", 0).edit();
                editor.putBoolean("pref_can_rate", false);
                editor.apply();
                Activity activity = owner.requireActivity();
                // If no activity can handle the intent, startActivity throws. The exception is
                // caught and printed, so the dialog is still dismissed.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=voice.recorder.voicerecorder"));
                    if (!TextUtils.isEmpty("com.android.vending")) {
                        intent.setPackage("com.android.vending");
                    }
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                owner.dismiss();
                return;
            }
        }
    }
}
