/*
 * Logs every finished media scan at debug level under the "RecordingService" tag, giving the
 * scanned path and the content URI it was given.
 */
package voice.recorder.voicerecorder.recording;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Log.d("RecordingService", "Scanned " + path + " as " + uri);
    }
}
