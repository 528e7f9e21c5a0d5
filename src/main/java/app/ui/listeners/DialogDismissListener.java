package app.ui.listeners;

import android.content.DialogInterface;

import voice.recorder.voicerecorder.activity.MianActivity;

/**
 * Actions 0 to 3 dismiss the dialog; any other value cancels it instead, which also triggers any
 * cancel listener.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogDismissListener(int action) {
        this.action = action;
    }

    @Override

    public final void onClick(DialogInterface dialog, int which) {

        switch (action) {

            case 0: {
                int stop = MianActivity.INITIAL_ZERO;


                dialog.dismiss();

                break;
            }
            case 1: {

                int stop = MianActivity.INITIAL_ZERO;


                dialog.dismiss();

                break;
            }

            case 2: {

                int stop = MianActivity.INITIAL_ZERO;


                dialog.dismiss();

                break;
            }
            case 3: {

                int stop = MianActivity.INITIAL_ZERO;
                dialog.dismiss();

                break;
            }
            default:
                dialog.cancel();
                break;

        }
    }
}
