/*
 * On a long press, builds a three-item Material list dialog labelled from string resources. The
 * choice goes to a DialogChoiceListener created with this adapter, the value 2 and the row's
 * holder.
 */
package adapter;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.listeners.DialogChoiceListener;

import voice.recorder.voicerecorder.R;

/**
 * A long press on a card opens the item menu: share, rename, delete.
 */
public final class RecordingLongClickListener implements View.OnLongClickListener {
    public final FileViewerAdapter adapter;
    public final RecordingViewHolder holder;

    public RecordingLongClickListener(FileViewerAdapter adapter, RecordingViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        String[] items = {adapter.activity.getString(R.string.dialog_file_share), adapter.activity.getString(R.string.dialog_file_rename), adapter.activity.getString(R.string.dialog_file_delete)};
        new MaterialAlertDialogBuilder(adapter.activity)
                .setItems(items, new DialogChoiceListener(adapter, 2, holder))
                .show();
        // Returning true consumes the long press, so the card's ordinary click does not also fire.
        return true;
    }
}
