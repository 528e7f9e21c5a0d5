/*
 * Confirms a delete: it asks the adapter to delete the row index captured when the dialog was
 * built, then dismisses that same dialog. The index is fixed at construction, not read again on
 * click.
 */
package adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * The delete dialog's confirm button.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final FileViewerAdapter adapter;
    public final int position;
    public final AlertDialog dialog;

    public DeleteClickListener(FileViewerAdapter adapter, int position, AlertDialog dialog) {
        this.adapter = adapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        adapter.deleteRecording(position);
        dialog.dismiss();
    }
}
