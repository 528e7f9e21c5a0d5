/*
 * Confirms a rename from the rename dialog. It trims the typed name, ignores the click when
 * nothing is left, and otherwise asks PlayerActivity to rename the recording to that name plus
 * ".m4a" before cancelling the dialog.
 */
package app.ui.listeners;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import kotlin.text.StringsKt;

import voice.recorder.voicerecorder.activity.PlayerActivity;

public final class RenameConfirmListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final PlayerActivity activity;

    public RenameConfirmListener(EditText editText, PlayerActivity playerActivity, AlertDialog alertDialog) {
        this.input = editText;
        this.activity = playerActivity;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String string = StringsKt.trim(input.getText().toString()).toString();
        // An empty or all-blank name leaves the dialog open. Example: "  memo " becomes
        // "memo.m4a".
        if (string.length() != 0) {
            // A failed rename is only logged, and the dialog is still closed.
            try {
                activity.renameRecording(StringsKt.trim(input.getText().toString()).toString() + ".m4a");
            } catch (Exception e) {
                Log.e(activity.logTag, "exception", e);
            }
            this.dialog.cancel();
        }
    }
}
