/*
 * One listener class shared by several dialog buttons; the kind passed at construction picks
 * cancel or dismiss for the captured AlertDialog.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes one dialog. Cancel also runs the dialog's cancel listener and dismiss does not, which is
 * the only difference between the kinds.
 */
public final class DialogCloseClickListener implements View.OnClickListener {
    // 0 and 2 cancel the dialog, other values dismiss it.
    public final int kind;
    public final AlertDialog dialog;

    public DialogCloseClickListener(AlertDialog alertDialog, int id) {
        this.kind = id;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 1, all kinds above 2 and negative kinds all dismiss.
        switch (kind) {
            case 0:
                dialog.cancel();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.cancel();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
