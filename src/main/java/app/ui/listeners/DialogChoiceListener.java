/*
 * Handles a choice made in a dialog according to kind. Kinds 0 and 1 ask the system, on behalf of
 * MianActivity, for the permissions held in the payload collection, using request codes 201 and
 * 200 so the activity's result callback can tell the two requests apart. Other kinds treat the
 * target as a FileViewerAdapter and the payload as the clicked item's view holder, and send the
 * chosen menu row to share, rename or delete.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import adapter.FileViewerAdapter;
import adapter.RecordingViewHolder;

import java.util.Collection;

import voice.recorder.voicerecorder.activity.MianActivity;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    // 0 and 1 request permissions for MianActivity, other values handle the recording item menu.
    public final int kind;
    public final Object target;
    public final Object payload;

    public DialogChoiceListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                MianActivity mianActivity = (MianActivity) target;
                // The collection is copied into a String array because requestPermissions takes an
                // array; an empty collection gives an empty array.
                ActivityCompat.requestPermissions(mianActivity, (String[]) ((Collection) payload).toArray(new String[0]), 201);
                return;
            case 1:
                MianActivity mianActivity2 = (MianActivity) target;
                ActivityCompat.requestPermissions(mianActivity2, (String[]) ((Collection) payload).toArray(new String[0]), 200);
                return;
            default:
                FileViewerAdapter adapter = (FileViewerAdapter) target;
                RecordingViewHolder holder = (RecordingViewHolder) payload;
                // which is the index of the chosen row: 0 shares, 1 renames, 2 deletes, and any
                // other index does nothing. The holder's adapter position is read at click time,
                // so the action applies to the item that row shows now.
                if (which != 0) {
                    if (which == 1) {
                        adapter.showRenameDialog(holder.getAdapterPosition());
                        return;
                    } else if (which != 2) {
                        return;
                    } else {
                        adapter.showDeleteDialog(holder.getAdapterPosition());
                        return;
                    }
                }
                adapter.shareRecording(holder.getAdapterPosition());
                return;
        }
    }
}
