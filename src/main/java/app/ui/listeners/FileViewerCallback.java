/*
 * Filters the file viewer's adapter live as search text changes, through the activity's
 * fileViewerAdapter.
 */
package app.ui.listeners;

import androidx.appcompat.widget.SearchView;

import voice.recorder.voicerecorder.activity.FileViewerActivity;

public final class FileViewerCallback implements SearchView.OnQueryTextListener {

    public final FileViewerActivity activity;

    public FileViewerCallback(FileViewerActivity activity) {

        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling, since the list is
        // already filtered.
        return false;
    }

    /**
     * The list is filtered by name on every keystroke.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        activity.fileViewerAdapter.filter(newText);
        // True marks the change as handled here.
        return true;
    }
}
