/*
 * Closes the dialog when one of its buttons is clicked, ignoring which button it was. Actions 0 to
 * 3 all dismiss it; any other action cancels it, which also fires the dialog's cancel listener if
 * one is set.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogDismissListener(int action) {
        this.action = action;
    }

    @Override

    public final void onClick(DialogInterface dialog, int which) {

        switch (action) {

            case 0: {

                dialog.dismiss();

                break;
            }
            case 1: {

                dialog.dismiss();

                break;
            }

            case 2: {

                dialog.dismiss();

                break;
            }
            case 3: {

                dialog.dismiss();

                break;
            }
            default:
                dialog.cancel();
                break;

        }
    }
}
