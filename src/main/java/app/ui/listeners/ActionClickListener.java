/*
 * Handles a button click in one of two ways chosen by kind. For kind 0 it deletes the recording
 * through the owning PlayerActivity and then dismisses the dialog passed as payload. For any other
 * kind it shows a long toast with the storage location text followed by the path passed as
 * payload. The owner and payload must be the types the kind expects, or the click throws
 * ClassCastException.
 */
package app.ui.listeners;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import voice.recorder.voicerecorder.R;
import voice.recorder.voicerecorder.activity.PlayerActivity;
import voice.recorder.voicerecorder.activity.SettingsActivity;

public final class ActionClickListener implements View.OnClickListener {
    // 0 deletes the recording shown in PlayerActivity, other values show the storage location.
    public final int kind;
    public final AppCompatActivity owner;
    /**
     * Holds an AlertDialog for kind 0 and a String path for every other kind.
     */
    public final Object payload;

    public ActionClickListener(AppCompatActivity owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) owner;
                AlertDialog alertDialog = (AlertDialog) payload;
                // A failed delete is only logged, so the dialog below is still dismissed.
                try {
                    playerActivity.deleteRecording();
                } catch (Exception e) {
                    Log.e("FileViewerAdapter", "exception", e);
                }
                alertDialog.dismiss();
                break;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) owner;
                String path = (String) payload;
                // The message is the storage_location string, a colon, then the path, with no
                // space after the colon.
                Toast.makeText(settingsActivity, settingsActivity.getString(R.string.storage_location) + ":" + path, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
