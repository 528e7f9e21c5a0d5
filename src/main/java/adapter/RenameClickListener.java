/*
 * Sits on the rename dialog's confirm button and connects the dialog's text field to the adapter's
 * rename. The row index is fixed at construction.
 */
package adapter;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import kotlin.text.StringsKt;

/**
 * The list's rename dialog confirm button: an empty or blank name keeps the dialog open;
 * otherwise the trimmed name plus ".m4a" becomes the row's new name.
 */
public final class RenameClickListener implements View.OnClickListener {
    public final EditText input;
    public final FileViewerAdapter adapter;
    public final int position;
    public final AlertDialog dialog;

    public RenameClickListener(EditText input, FileViewerAdapter adapter, int position, AlertDialog dialog) {
        this.input = input;
        this.adapter = adapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // For example "  memo " becomes "memo" and the row is renamed to "memo.m4a"; a field of
        // only spaces becomes an empty string.
        String name = StringsKt.trim(input.getText().toString()).toString();
        if (name.length() != 0) {
            try {
                adapter.renameRecording(position, name + ".m4a");
            } catch (Exception e) {
                // Any failure from the rename is only logged under the adapter's tag, and the
                // dialog still closes below, so the user sees no error.
                Log.e("FileViewerAdapter", "exception", e);
            }
            dialog.cancel();
        }
    }
}
