/*
 * Handles the player screen's buttons, with kind choosing the action: play or pause, delete,
 * share, rename, or close. Play and pause work on state held by PlayerActivity, namely isPlaying,
 * mediaPlayer, the progress handler and updater, the seek bar and two animators, and flip
 * isPlaying at the end of each click. Delete and rename build a Material dialog from a layout and
 * give its buttons to ActionClickListener, RenameConfirmListener and DialogCloseClickListener,
 * which act on the same activity. Share sends the current recording to a chooser through a URI
 * built according to the Android version.
 */
package app.ui.listeners;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import model.Recording;

import storage.MediaStoreUris;

import voice.recorder.voicerecorder.R;
import voice.recorder.voicerecorder.activity.PlayerActivity;

public final class PlayerButtonListener implements View.OnClickListener {
    // 0 play/pause, 1 delete, 2 share, 3 rename, other values close the screen.
    public final int kind;
    public final PlayerActivity activity;

    public PlayerButtonListener(PlayerActivity playerActivity, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // These are read once before branching; progressUpdater and handler are the
                // activity's shared instances, so removeCallbacks below acts on updates already
                // posted with that updater.
                boolean playing = activity.isPlaying;
                ProgressUpdater progressUpdater = activity.progressUpdater;
                Handler handler = activity.handler;
                if (!playing) {
                    // With no player yet, this is a first play, so a new MediaPlayer is created
                    // and prepared; otherwise the existing paused player is resumed.
                    if (activity.mediaPlayer == null) {
                        ImageView imageView = activity.playButton;
                        Intrinsics.checkNotNull(imageView);
                        imageView.setImageResource(R.drawable.ic_media_pause);
                        activity.mediaPlayer = new MediaPlayer();
                        activity.preparePlayer(true);
                        ProgressBar seekBar = activity.seekBar;
                        Intrinsics.checkNotNull(seekBar);
                        // If the seek bar is past zero, the bar is animated back to 0 over 300 ms,
                        // and a ProgressUpdater of kind 1 runs after the same 300 ms to reset the
                        // shown time to 0 and schedule the next update. When the bar is already at
                        // zero, updates are scheduled at once.
                        if (seekBar.getProgress() > 0) {
                            activity.animateProgress(300, 0);
                            handler.postDelayed(new ProgressUpdater(activity, 1), 300L);
                        } else {
                            activity.scheduleProgressUpdate();
                        }
                        Window window = activity.getWindow();
                        if (window != null) {
                            // Keeps the display on while playing.
                            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    } else {
                        ImageView imageView2 = activity.playButton;
                        Intrinsics.checkNotNull(imageView2);
                        imageView2.setImageResource(R.drawable.ic_media_pause);
                        // Pending runs of the updater are removed before the player restarts and a
                        // new update is scheduled below.
                        handler.removeCallbacks(progressUpdater);
                        MediaPlayer mediaPlayer = activity.mediaPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                        MediaPlayer mediaPlayer2 = activity.mediaPlayer;
                        // A missing player counts as position 0.
                        activity.updateCurrentProgress(mediaPlayer2 != null ? mediaPlayer2.getCurrentPosition() : 0);
                        activity.scheduleProgressUpdate();
                    }
                    // recordBgHolder must be set by the activity before the first play, or the
                    // click fails with an uninitialized-property error.
                    ImageView imageView3 = activity.recordBgHolder;
                    if (imageView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recordBgHolder");
                        throw null;
                    }
                    // A new disc animator replaces the stored one on every play. It makes one full
                    // turn per second, repeats forever, restarts from 0 and runs at
                    // a constant rate.
                    ObjectAnimator discAnimator = ObjectAnimator.ofFloat(imageView3, "rotation", 0.0f, 360.0f);
                    // The animator is kept on the activity, where it stays reachable after this
                    // click returns.
                    activity.discAnimator = discAnimator;
                    if (discAnimator != null) {
                        discAnimator.setDuration(1000L);
                    }
                    ValueAnimator valueAnimator = activity.discAnimator;
                    if (valueAnimator != null) {
                        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    }
                    ValueAnimator valueAnimator2 = activity.discAnimator;
                    if (valueAnimator2 != null) {
                        valueAnimator2.setRepeatMode(ValueAnimator.RESTART);
                    }
                    Animator animator = activity.discAnimator;
                    if (animator != null) {
                        animator.setInterpolator(new LinearInterpolator());
                    }
                    ObjectAnimator objectAnimator = activity.discAnimator;
                    if (objectAnimator != null) {
                        objectAnimator.start();
                    }
                    View view2 = activity.recordIconView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recordIconView");
                        throw null;
                    }
                    // The icon pivots on its top-right corner: pivotX is the view's width and
                    // pivotY is 0. The width is read now, so it is 0 if the view has not been laid
                    // out yet.
                    view2.setPivotX(view2.getWidth());
                    View view3 = activity.recordIconView;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recordIconView");
                        throw null;
                    }
                    view3.setPivotY(0.0f);
                    ImageView imageView4 = activity.recordIconView;
                    if (imageView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recordIconView");
                        throw null;
                    }
                    // The icon turns once from 0 to 10 degrees over 600 ms at a constant rate,
                    // with no repeat, and ends at 10 degrees.
                    ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(imageView4, "rotation", 0.0f, 10.0f);
                    activity.iconRotationAnimator = iconAnimator;
                    if (iconAnimator != null) {
                        iconAnimator.setDuration(600L);
                    }
                    Animator animator2 = activity.iconRotationAnimator;
                    if (animator2 != null) {
                        animator2.setInterpolator(new LinearInterpolator());
                    }
                    ObjectAnimator objectAnimator2 = activity.iconRotationAnimator;
                    if (objectAnimator2 != null) {
                        objectAnimator2.start();
                    }
                } else {
                    try {
                        // The button, the callbacks and the player are touched only when a player
                        // exists. Any exception while pausing is swallowed, so startIconAnimation
                        // and the isPlaying flip still run.
                        if (activity.mediaPlayer != null) {
                            ImageView imageView5 = activity.playButton;
                            Intrinsics.checkNotNull(imageView5);
                            imageView5.setImageResource(R.drawable.ic_media_play);
                            handler.removeCallbacks(progressUpdater);
                            MediaPlayer mediaPlayer3 = activity.mediaPlayer;
                            if (mediaPlayer3 != null) {
                                mediaPlayer3.pause();
                            }
                        }
                    } catch (Exception unused) {
                    }
                    activity.startIconAnimation();
                }
                // isPlaying flips on every kind 0 click, even when the pause branch found no
                // player or threw.
                activity.isPlaying = !activity.isPlaying;
                break;
            case 1:
                // The positive button deletes through ActionClickListener kind 0, which also
                // dismisses this dialog; the negative button gets a DialogCloseClickListener of
                // kind 1.
                View deleteView = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_delete_layout, null);
                MaterialAlertDialogBuilder deleteBuilder = new MaterialAlertDialogBuilder(activity);
                deleteBuilder.setView(deleteView);
                deleteBuilder.setCancelable(true);
                AlertDialog deleteDialog = deleteBuilder.create();
                ((Button) deleteView.findViewById(R.id.positive_button)).setOnClickListener(new ActionClickListener(activity, deleteDialog, 0));
                ((Button) deleteView.findViewById(R.id.negative_button)).setOnClickListener(new DialogCloseClickListener(deleteDialog, 1));
                deleteDialog.show();
                break;
            case 2:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                Uri uriForPath;
                // Android 10 (API 29) and later use a media store URI looked up by the recording's
                // name. API 24 to 28 use a FileProvider content URI for the file path under the
                // app's provider authority, and older versions use a plain file URI. The name or
                // path must be non-null, or checkNotNull throws.
                if (Build.VERSION.SDK_INT >= 29) {
                    Recording recording = activity.recordingItem;
                    String str = recording != null ? recording.name : null;
                    Intrinsics.checkNotNull(str);
                    uriForPath = MediaStoreUris.getRecordingUri(activity, str);
                } else {
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 24) {
                        Recording recording2 = activity.recordingItem;
                        String str2 = recording2 != null ? recording2.filePath : null;
                        Intrinsics.checkNotNull(str2);
                        uriForPath = FileProvider.getUriForFile(activity, "voice.recorder.voicerecorder.provider", new File(str2));
                    } else {
                        Recording recording3 = activity.recordingItem;
                        String str3 = recording3 != null ? recording3.filePath : null;
                        Intrinsics.checkNotNull(str3);
                        uriForPath = Uri.fromFile(new File(str3));
                    }
                }
                intent.putExtra("android.intent.extra.STREAM", uriForPath);
                intent.setType("audio/*");
                activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.send_to)));
                break;
            case 3:
                View renameView = LayoutInflater.from(activity).inflate(R.layout.dialog_rename_file, null);
                // The EditText is handed to RenameConfirmListener, which reads its text only when
                // the positive button is clicked.
                EditText editText = (EditText) renameView.findViewById(R.id.new_name);
                MaterialAlertDialogBuilder renameBuilder = new MaterialAlertDialogBuilder(activity);
                renameBuilder.setView(renameView);
                renameBuilder.setCancelable(true);
                AlertDialog renameDialog = renameBuilder.create();
                ((Button) renameView.findViewById(R.id.positive_button)).setOnClickListener(new RenameConfirmListener(editText, activity, renameDialog));
                ((Button) renameView.findViewById(R.id.negative_button)).setOnClickListener(new DialogCloseClickListener(renameDialog, 0));
                renameDialog.show();
                break;
            default:
                // Any other kind, including unexpected ones, closes the screen.
                activity.finish();
                break;
        }
    }
}
