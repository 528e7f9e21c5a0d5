/*
 * Plays back one recording passed in the launching intent under "recording_item" and lets the user
 * delete or rename it, reporting the outcome to the caller through setResult with an "action"
 * extra. onCreate binds the views, shows the name and length, attaches the listeners and adds an
 * ad view whose pause, resume and destroy follow the activity lifecycle. preparePlayer loads the
 * recording into mediaPlayer, from a MediaStore Uri on API 29 and above or from the stored file
 * path below, and sizes the seek bar to the duration. Progress runs by posting progressUpdater to
 * handler every updateIntervalMs. stopPlaying removes that callback, releases the player and nulls
 * mediaPlayer, so a new player must be assigned before preparePlayer runs again.
 */
package voice.recorder.voicerecorder.activity;

import ads.AdView;

import android.animation.ObjectAnimator;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.listeners.AdLayoutListener;
import app.ui.listeners.PlaybackCompletionListener;
import app.ui.listeners.PlayerButtonListener;
import app.ui.listeners.PlayerPreparedListener;
import app.ui.listeners.ProgressUpdater;
import app.ui.listeners.SeekBarChangeListener;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import storage.MediaStoreUris;

import theme.ThemeHelper;

import database.RecordingDatabase;

import voice.recorder.voicerecorder.R;

import model.Recording;

public final class PlayerActivity extends AppCompatActivity {
    /**
     * Tag for the Log calls in preparePlayer, renameRecording and stopPlaying; delete logs under
     * other tags.
     */
    public final String logTag = "PlaybackActivity";
    public Recording recordingItem;

    public ImageView recordBgHolder;
    public ImageView recordIconView;
    /**
     * Cleared by onPause and stopPlaying whenever playback is interrupted or torn down.
     */
    public boolean isPlaying;

    public TextView fileNameView;
    public TextView fileLengthView;
    public TextView currentProgressView;
    public SeekBar seekBar;
    public ImageButton playButton;

    public ObjectAnimator discAnimator;
    public ObjectAnimator iconRotationAnimator;
    /**
     * Built on the activity's construction thread, so posted progress updates run on the UI
     * thread.
     */
    public final Handler handler = new Handler();
    /**
     * Delay in milliseconds between progress updates; stopPlaying also uses it as the duration of
     * the final seek-bar slide.
     */
    public final int updateIntervalMs = 50;
    /**
     * The same Runnable instance is posted and removed, so removeCallbacks in onPause and
     * stopPlaying cancels exactly the pending update.
     */
    public final ProgressUpdater progressUpdater = new ProgressUpdater(this, 0);
    /**
     * Null before playback is set up and again after stopPlaying; onPause and onDestroy check it
     * before touching playback.
     */
    public MediaPlayer mediaPlayer;

    public FrameLayout adContainer;
    public AdView adView;
    public boolean adRequested;
    /**
     * Created in onCreate; deleteRecording and renameRecording throw if it is still null.
     */
    public RecordingDatabase database;

    @Override
    public final void onPause() {
        // adView is assigned near the end of onCreate, so a null here means onCreate never got
        // that far, and the method throws instead of continuing.
        AdView adView2 = this.adView;
        if (adView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            throw null;
        }
        adView2.pause();
        super.onPause();
        // Pauses rather than stops, so the prepared player keeps its position; the play icon is
        // restored and pending progress updates are cancelled while paused.
        if (this.mediaPlayer != null) {
            ImageButton imageButton = this.playButton;
            Intrinsics.checkNotNull(imageButton);
            imageButton.setImageResource(R.drawable.ic_media_play);
            this.handler.removeCallbacks(this.progressUpdater);
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            this.isPlaying = false;
        }
    }

    /**
     * ofInt with a single value animates from the seek bar's current progress to the target, e.g.
     * from 3200 to 5000 over 50 ms when stopPlaying calls it.
     */
    public final void animateProgress(int time, int progress) {
        ObjectAnimator animator = ObjectAnimator.ofInt(this.seekBar, "progress", progress);
        animator.setDuration(time);
        animator.start();
    }

    /**
     * Sets the data source and prepares synchronously, so the duration is known as soon as
     * prepare() returns and becomes the seek bar max. A PlayerPreparedListener is attached only
     * when updateProgress is true, while the completion listener is attached on every call that
     * gets that far. An IOException from setDataSource or prepare is only logged, which leaves the
     * seek bar max and both listeners unset.
     */
    public final void preparePlayer(boolean updateProgress) {
        try {
            // API 29+ looks the recording up by name through a MediaStore Uri; older versions read
            // the stored file path directly.
            if (Build.VERSION.SDK_INT >= 29) {
                Intrinsics.checkNotNull(mediaPlayer);
                Recording recording = this.recordingItem;
                // Fails fast when recordingItem or its name is null, before any data source is
                // set.
                Intrinsics.checkNotNull(recording != null ? recording.name : null);
                mediaPlayer.setDataSource(this, MediaStoreUris.getRecordingUri(this, recording.name));
            } else {
                MediaPlayer mediaPlayer2 = this.mediaPlayer;
                Intrinsics.checkNotNull(mediaPlayer2);
                Recording recording2 = this.recordingItem;
                Intrinsics.checkNotNull(recording2);
                mediaPlayer2.setDataSource(recording2.filePath);
            }
            MediaPlayer mediaPlayer3 = this.mediaPlayer;
            Intrinsics.checkNotNull(mediaPlayer3);
            mediaPlayer3.prepare();
            SeekBar seekBar2 = this.seekBar;
            Intrinsics.checkNotNull(seekBar2);
            MediaPlayer mediaPlayer4 = this.mediaPlayer;
            Intrinsics.checkNotNull(mediaPlayer4);
            // getDuration is in milliseconds, so seek bar positions map one to one onto player
            // positions, e.g. a 5000 ms clip gives max 5000.
            seekBar2.setMax(mediaPlayer4.getDuration());
            if (updateProgress) {
                MediaPlayer mediaPlayer5 = this.mediaPlayer;
                Intrinsics.checkNotNull(mediaPlayer5);
                mediaPlayer5.setOnPreparedListener(new PlayerPreparedListener(this));
            }
            MediaPlayer mediaPlayer6 = this.mediaPlayer;
            Intrinsics.checkNotNull(mediaPlayer6);
            mediaPlayer6.setOnCompletionListener(new PlaybackCompletionListener(this));
        } catch (IOException e) {
            Log.e(this.logTag, "IOException ", e);
        }
    }

    /**
     * On API 29+ the row is deleted through MediaStore, and below that the file is deleted by
     * path. Unless the delete waits for the user's consent or throws, the database row is then
     * removed and the activity finishes with action "delete".
     */
    public final void deleteRecording() {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                ContentResolver resolver = getContentResolver();
                Recording recording = this.recordingItem;
                Intrinsics.checkNotNull(recording != null ? recording.name : null);
                Uri uri = MediaStoreUris.getRecordingUri(this, recording.name);
                // result is the number of rows removed and is only logged; zero rows still
                // continues to the database delete below.
                int result = resolver.delete(uri, null, null);
                StringBuilder message = new StringBuilder();
                message.append(result);
                Log.e("TAG", message.toString());
            } catch (SecurityException securityException) {
                RecoverableSecurityException exception;
                // On scoped storage a RecoverableSecurityException carries a system dialog that
                // lets the user allow the delete; request code 1001 identifies this prompt's
                // result.
                if (securityException instanceof RecoverableSecurityException) {
                    exception = (RecoverableSecurityException) securityException;
                } else {
                    exception = null;
                }
                if (exception != null) {
                    // Ask the user for permission to delete the media item
                    IntentSender sender = exception.getUserAction().getActionIntent().getIntentSender();
                    Intrinsics.checkNotNullExpressionValue(sender, "getIntentSender(...)");
                    try {
                        startIntentSenderForResult(sender, 1001, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException intentSenderException) {
                        intentSenderException.printStackTrace();
                    }
                    return;
                } else {
                    // Any other SecurityException is rethrown unchecked, so the database row and
                    // the activity result stay as they were.
                    throw new RuntimeException(securityException.getMessage(), securityException);
                }
            }
        } else {
            Recording recording2 = this.recordingItem;
            // new File(null) throws NullPointerException, so a missing recordingItem fails here on
            // older API levels.
            File file = new File(recording2 != null ? recording2.filePath : null);
            // A failed file delete is only logged; the database row is still removed below.
            boolean deleted = file.delete();
            StringBuilder message2 = new StringBuilder();
            message2.append(deleted ? "File Deleted :" : "File Not Deleted :");
            message2.append(file.getAbsolutePath());
            Log.d("FileViewerAdapter", message2.toString());
        }
        RecordingDatabase recordingDatabase = this.database;
        if (recordingDatabase != null) {
            Recording recording3 = this.recordingItem;
            Integer id = recording3 != null ? recording3.id : null;
            Intrinsics.checkNotNull(id);
            int idValue = id;
            String valueOf = String.valueOf(idValue);
            SQLiteDatabase db = recordingDatabase.getWritableDatabase();
            // The id is bound as a string to the _ID placeholder, e.g. id 7 becomes "7".
            db.delete("saved_recordings", "_ID=?", new String[]{valueOf});
            Intent returnIntent = new Intent();
            // The caller reads the "action" extra to tell a delete from a rename.
            returnIntent.putExtra("action", "delete");
            setResult(RESULT_OK, returnIntent);
            finish();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("database");
        throw null;
    }

    /**
     * On API 29+ the MediaStore row found by the old name gets the new display name and mime type,
     * and the database stores that row's Uri string. Below API 29 the file is moved inside
     * /VoiceRecorder/ under external storage, and the database stores the new absolute path; e.g.
     * "memo.m4a" becomes <external root>/VoiceRecorder/memo.m4a.
     */
    public final void renameRecording(String newName) {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put("_display_name", newName);
                values.put("mime_type", "audio/mp4");
                Recording recording = this.recordingItem;
                Intrinsics.checkNotNull(recording != null ? recording.name : null);
                Uri uri = MediaStoreUris.getRecordingUri(this, recording.name);
                // The updated row count is not checked, so the database rename runs even if no row
                // matched the old name.
                resolver.update(uri, values, null, null);
                RecordingDatabase recordingDatabase = this.database;
                if (recordingDatabase != null) {
                    Recording recording2 = this.recordingItem;
                    Intrinsics.checkNotNull(recording2);
                    String uri2 = uri.toString();
                    Intrinsics.checkNotNullExpressionValue(uri2, "toString(...)");
                    recordingDatabase.renameItem(recording2, newName, uri2);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("database");
                    throw null;
                }
            } catch (SecurityException securityException) {
                if (securityException instanceof RecoverableSecurityException) {
                    // Ask the user for permission to modify the media item
                    IntentSender sender = ((RecoverableSecurityException) securityException).getUserAction().getActionIntent().getIntentSender();
                    Intrinsics.checkNotNullExpressionValue(sender, "getIntentSender(...)");
                    try {
                        // Request code 1002 keeps the rename consent result apart from delete's
                        // 1001; returning here leaves the name, database and result unchanged.
                        startIntentSenderForResult(sender, 1002, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException intentSenderException) {
                        intentSenderException.printStackTrace();
                    }
                    return;
                } else {
                    throw new RuntimeException(securityException.getMessage(), securityException);
                }
            }
        } else {
            String renamedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceRecorder/" + newName;
            Log.d(this.logTag, "mFilePath : " + renamedPath);
            File newFile = new File(renamedPath);
            // The move goes ahead when the target path is free or is a directory; an existing
            // regular file gets the "file exists" toast instead.
            if (!newFile.exists() || newFile.isDirectory()) {
                Recording recording3 = this.recordingItem;
                Intrinsics.checkNotNull(recording3 != null ? recording3.filePath : null);
                File mOldFile = new File(recording3.filePath);
                // A failed renameTo returns silently, leaving the database and the UI on the old
                // name.
                if (!mOldFile.renameTo(newFile)) {
                    return;
                }
                RecordingDatabase recordingDatabase2 = this.database;
                if (recordingDatabase2 != null) {
                    Recording recording4 = this.recordingItem;
                    Intrinsics.checkNotNull(recording4);
                    recordingDatabase2.renameItem(recording4, newName, renamedPath);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("database");
                    throw null;
                }
            } else {
                Toast.makeText(this, getString(R.string.toast_file_exists, newName), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Runs only after a rename that went through; the toast, permission-prompt and failed
        // renameTo paths return above.
        Recording recording5 = this.recordingItem;
        if (recording5 != null) {
            // Keeping recordingItem.name current matters on API 29+, where later MediaStore
            // lookups in preparePlayer, deleteRecording and renameRecording find the row by this
            // name.
            recording5.name = newName;
        }
        TextView textView = this.fileNameView;
        if (textView != null) {
            textView.setText(newName);
        }
        // Unlike deleteRecording, the activity stays open after setting the rename result.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("action", "rename");
        setResult(RESULT_OK, returnIntent);
    }

    /**
     * Tears playback down: cancels the disc animation through startIconAnimation, cancels pending
     * progress updates, then stops, resets and releases the player and drops the reference. The
     * seek bar then slides to its max and the elapsed-time label copies the total length, so the
     * screen shows the end state. Clearing FLAG_KEEP_SCREEN_ON lets the screen time out again.
     */
    public final void stopPlaying() {
        startIconAnimation();
        Log.d(this.logTag, "stopPlaying");
        ImageButton imageButton = this.playButton;
        Intrinsics.checkNotNull(imageButton);
        imageButton.setImageResource(R.drawable.ic_media_play);
        // Removed before the player is released, so no update is still pending after the player is
        // gone.
        this.handler.removeCallbacks(this.progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        MediaPlayer mediaPlayer2 = this.mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.reset();
        }
        MediaPlayer mediaPlayer3 = this.mediaPlayer;
        if (mediaPlayer3 != null) {
            mediaPlayer3.release();
        }
        this.mediaPlayer = null;
        SeekBar seekBar2 = this.seekBar;
        Intrinsics.checkNotNull(seekBar2);
        // e.g. with max 5000 the bar animates to 5000 over updateIntervalMs (50 ms).
        int max = seekBar2.getMax();
        animateProgress(this.updateIntervalMs, max);
        this.isPlaying = false;
        TextView textView = this.currentProgressView;
        Intrinsics.checkNotNull(textView);
        TextView textView2 = this.fileLengthView;
        Intrinsics.checkNotNull(textView2);
        textView.setText(textView2.getText());
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Cancels discAnimator and swings the icon from 10 degrees back to 0 over 600 ms at
     * constant speed. Throws if the icon view was not found in onCreate.
     */
    public final void startIconAnimation() {
        ObjectAnimator objectAnimator = this.discAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        ImageView imageView = this.recordIconView;
        if (imageView != null) {
            this.iconRotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{10.0f, 0.0f});
            ObjectAnimator objectAnimator2 = this.iconRotationAnimator;
            if (objectAnimator2 != null) {
                objectAnimator2.setDuration(600);
            }
            ObjectAnimator objectAnimator3 = this.iconRotationAnimator;
            if (objectAnimator3 != null) {
                objectAnimator3.setInterpolator(new LinearInterpolator());
            }
            ObjectAnimator objectAnimator4 = this.iconRotationAnimator;
            if (objectAnimator4 != null) {
                objectAnimator4.start();
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("recordIconView");
        throw null;
    }

    /**
     * delta is a position in milliseconds shown through formatTime, e.g. 65000 displays 01:05;
     * nothing happens if the label view was not found.
     */
    public final void updateCurrentProgress(int delta) {
        TextView textView = this.currentProgressView;
        if (textView != null) {
            textView.setText(formatTime(delta));
        }
    }

    /**
     * Each call queues one run of progressUpdater after updateIntervalMs.
     */
    public final void scheduleProgressUpdate() {
        this.handler.postDelayed(this.progressUpdater, this.updateIntervalMs);
    }

    @Override
    public final void onDestroy() {
        // The ad is destroyed first; if a player is still held, stopPlaying releases it and clears
        // pending updates so nothing stays posted on handler after the activity is gone.
        AdView adView2 = this.adView;
        if (adView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            throw null;
        }
        adView2.destroy();
        super.onDestroy();
        if (this.mediaPlayer != null) {
            stopPlaying();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdView adView2 = this.adView;
        if (adView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            throw null;
        }
        adView2.resume();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // use it.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        this.database = new RecordingDatabase(this);
        this.recordBgHolder = (ImageView) findViewById(R.id.player_record_bg_holder);
        this.recordIconView = (ImageView) findViewById(R.id.player_record_icon);
        this.fileNameView = (TextView) findViewById(R.id.file_name_text_view);
        this.fileLengthView = (TextView) findViewById(R.id.file_length_text_view);
        this.currentProgressView = (TextView) findViewById(R.id.current_progress_text_view);
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        SeekBar seekBar2 = this.seekBar;
        if (seekBar2 != null) {
            seekBar2.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        }
        this.playButton = (ImageButton) findViewById(R.id.fab_play);
        ImageButton imageButton = this.playButton;
        if (imageButton != null) {
            imageButton.setOnClickListener(new PlayerButtonListener(this, 0));
        }
        // May be null if the extra is missing; the length then shows 00:00 and the name label is
        // set to null.
        this.recordingItem = getIntent().getParcelableExtra("recording_item");
        try {
            Recording recording = this.recordingItem;
            int i = 0;
            if (recording != null) {
                // length is treated as milliseconds by formatTime, e.g. 125000 displays 02:05.
                i = recording.length;
            }
            int duration = i;
            TextView textView = this.fileLengthView;
            if (textView != null) {
                textView.setText(formatTime(duration));
            }
        } catch (Exception e) {
        }
        TextView textView2 = this.fileNameView;
        if (textView2 != null) {
            Recording recording2 = this.recordingItem;
            textView2.setText(recording2 != null ? recording2.name : null);
        }
        // PlayerButtonListener serves the play button and these four buttons, each given its own
        // integer from 0 to 4; a button missing from the layout makes onCreate throw.
        ImageView deleteButton = (ImageView) findViewById(R.id.btn_delete);
        if (deleteButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deleteButton");
            throw null;
        }
        deleteButton.setOnClickListener(new PlayerButtonListener(this, 1));
        ImageView shareButton = (ImageView) findViewById(R.id.btn_share);
        if (shareButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("shareButton");
            throw null;
        }
        shareButton.setOnClickListener(new PlayerButtonListener(this, 2));
        ImageView renameButton = (ImageView) findViewById(R.id.btn_rename);
        if (renameButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("renameButton");
            throw null;
        }
        renameButton.setOnClickListener(new PlayerButtonListener(this, 3));
        ImageView backButton = (ImageView) findViewById(R.id.btn_player_quit);
        if (backButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backButton");
            throw null;
        }
        backButton.setOnClickListener(new PlayerButtonListener(this, 4));
        // Assigning adView here is what onResume, onPause and onDestroy rely on; they throw if
        // this line was never reached.
        this.adView = new AdView(this);
        this.adContainer = (FrameLayout) findViewById(R.id.ad_player_view_container);
        FrameLayout frameLayout = this.adContainer;
        if (frameLayout != null) {
            AdView adView2 = this.adView;
            if (adView2 != null) {
                frameLayout.addView(adView2);
                FrameLayout frameLayout2 = this.adContainer;
                if (frameLayout2 != null) {
                    frameLayout2.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this, 1));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("adContainer");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adContainer");
        throw null;
    }


    /**
     * Works in whole seconds, dropping the leftover milliseconds, and shows hours only when
     * nonzero: 3725000 ms gives 3725 s, so 1 h, 2 min, 5 s prints "1:02:05", while 65999 ms prints
     * "01:05".
     */
    public static String formatTime(long millis) {
        long time = millis / 1000;
        long hours = time / 3600;
        long minutes = (time % 3600) / 60;
        long seconds = time % 60;
        String result = hours > 0 ? String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3)) : String.format("%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2));
        Intrinsics.checkNotNullExpressionValue(result, "format(...)");
        return result;
    }
}
