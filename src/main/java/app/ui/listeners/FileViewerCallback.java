package app.ui.listeners;

import j.j3_2;

import voice.recorder.voicerecorder.activity.FileViewerActivity;

/**
 * Holds the file viewer activity for this callback.
 */
public final class FileViewerCallback implements j3_2 {

    public final FileViewerActivity activity;

    public FileViewerCallback(FileViewerActivity activity) {

        this.activity = activity;
    }
}
