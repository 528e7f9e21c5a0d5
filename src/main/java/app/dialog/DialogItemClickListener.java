/*
 * Passes the position of a tapped row in the file options list to the owning dialog's listener,
 * then closes that dialog.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final FileOptionsDialog owner;

    public DialogItemClickListener(FileOptionsDialog fileOptionsDialog) {
        this.owner = fileOptionsDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FileOptionListener listener = owner.itemClickListener;
        // The listener is optional; if none is set, the tap still dismisses the dialog.
        if (listener != null) {
            listener.onOptionSelected(position);
        }
        owner.dismiss();
    }
}
