/*
 * Once registered on an adapter, asks FileViewerActivity to recompute its empty view. Only the
 * whole-data onChanged is overridden, so item-range notifications do not trigger an update.
 */
package app.ui.listeners;

import androidx.recyclerview.widget.RecyclerView;

import voice.recorder.voicerecorder.activity.FileViewerActivity;

/**
 * Keeps the list's empty-state view current whenever the adapter's data changes.
 */
public final class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
    public final FileViewerActivity activity;

    public EmptyStateObserver(FileViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        activity.updateEmptyState();
    }
}
