/*
 * Opens the system application-details settings screen for this app when a dialog button is
 * clicked. Mode 0 and every other mode run the same steps, and the clicked button is ignored.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import voice.recorder.voicerecorder.activity.MianActivity;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final MianActivity activity;

    public final int mode;



    public SettingsClickListener(MianActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {

                // Go to app settings
                Intent setIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Uri.fromParts builds a "package:" URI with this app's package name, which tells
                // the settings action which app's details to show.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                setIntent.setData(uri);
                activity.startActivity(setIntent);

                break;
            }
            default: {

                // Go to app settings
                Intent setIntent1 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Same URI as mode 0, so both modes land on the same settings screen.
                Uri uri1 = Uri.fromParts("package", activity.getPackageName(), null);
                setIntent1.setData(uri1);
                activity.startActivity(setIntent1);

                break;
            }
        }
    }
}
