/*
 * Routes taps on a list row. A card tap launches the player with that row's recording. A
 * more-button tap opens an options sheet whose choice goes to the adapter's share, rename or
 * delete action for the same row.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import app.dialog.FileOptionsDialog;

import voice.recorder.voicerecorder.activity.PlayerActivity;

/**
 * Kind 0 (the card) opens the recording in PlayerActivity for request 3001; kind 1 (the more
 * button) opens the share, rename and delete sheet for its row.
 */
public final class RecordingClickListener implements View.OnClickListener {
    public final FileViewerAdapter adapter;
    public final RecordingViewHolder holder;
    public final int kind;

    public RecordingClickListener(FileViewerAdapter adapter, RecordingViewHolder holder, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The position is read from the holder at tap time rather than stored, so it follows rows
        // that moved since binding. The lambda below captures this value for the later sheet
        // choice.
        int position = holder.getAdapterPosition();
        if (kind == 0) {
            Intent intent = new Intent(adapter.activity, PlayerActivity.class);
            intent.putExtra("recording_item", adapter.getItem(position));
            adapter.activity.startActivityForResult(intent, 3001);
        } else {
            FileOptionsDialog dialog = new FileOptionsDialog();
            dialog.itemClickListener = option -> {
                if (option == 0) {
                    adapter.shareRecording(position);
                } else if (option == 1) {
                    adapter.showRenameDialog(position);
                } else if (option == 2) {
                    adapter.showDeleteDialog(position);
                }
            };
            dialog.show(adapter.activity.getSupportFragmentManager(), "FileOptionsDialog");
        }
    }
}
