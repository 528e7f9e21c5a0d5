/*
 * Watches the directory given to the constructor and logs the path of each file deleted from it,
 * ignoring every other event type; nothing is reported until the owner calls startWatching.
 */
package app.ui.listeners;

import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

import voice.recorder.voicerecorder.activity.FileViewerActivity;

public final class FileDeletionObserver extends FileObserver {
    public FileDeletionObserver(FileViewerActivity activity, String path) {
        super(path);
        this.activity = activity;
    }
    public final FileViewerActivity activity;

    @Override
    public final void onEvent(int event, String path) {
        if (event == FileObserver.DELETE) {
            // The event path is relative to the watched directory, and the logged path joins it to
            // the VoiceRecorder folder on external storage.
            String p = Environment.getExternalStorageDirectory() + "/VoiceRecorder/" + path;
            Log.d("FileViewerActivity", "File deleted [" + p + "]");
        }

    }
}
