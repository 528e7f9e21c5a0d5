/*
 * Lets the search action view expand freely. When it collapses, the file viewer's adapter is
 * filtered with an empty query.
 */
package app.ui.listeners;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import voice.recorder.voicerecorder.activity.FileViewerActivity;

public final class SearchCollapseListener implements MenuItem.OnActionExpandListener{
    public final FileViewerActivity activity;

    public SearchCollapseListener(FileViewerActivity activity) {
        this.activity = activity;

    }

    @Override
    public final boolean onMenuItemActionExpand(@NonNull MenuItem item) {
        // Returning true allows the expansion to go ahead.
        return true;
    }

    @Override
    public final boolean onMenuItemActionCollapse(@NonNull MenuItem item) {

        activity.fileViewerAdapter.filter("");

        // Returning true allows the collapse, after the filter has been reset.
        return true;
    }

}
