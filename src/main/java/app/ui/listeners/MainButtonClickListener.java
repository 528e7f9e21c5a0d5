/*
 * Handles the main screen's buttons, with the mode picking the action. Mode 0 toggles recording
 * and needs RECORD_AUDIO and WRITE_EXTERNAL_STORAGE. Mode 1 opens DecibelActivity and needs
 * RECORD_AUDIO. Mode 2 opens FileViewerActivity, and any other mode opens SettingsActivity. Both
 * permission paths follow the same order: act when every permission is granted; otherwise show a
 * rationale dialog if any permission needs one; otherwise request the permissions directly.
 * Request codes 200 (recording) and 201 (decibel) tell the two requests apart in the activity's
 * permission result callback.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import voice.recorder.voicerecorder.R;
import voice.recorder.voicerecorder.activity.DecibelActivity;
import voice.recorder.voicerecorder.activity.FileViewerActivity;
import voice.recorder.voicerecorder.activity.MianActivity;
import voice.recorder.voicerecorder.activity.SettingsActivity;

public final class MainButtonClickListener implements View.OnClickListener {


    public final MianActivity activity;

    public final int mode;
    public MainButtonClickListener(MianActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // Check permission
                String[] permissions = {"android.permission.RECORD_AUDIO"};
                // The list is copied into an ArrayList so the storage permission can be appended.
                ArrayList<String> permissionsList = new ArrayList<>(Arrays.asList(permissions));
                permissionsList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                if (!permissionsList.isEmpty()) {
                    boolean permissionsGranted = true;
                    for (String permission : permissionsList) {
                        // The &= makes one denial enough to block the action: audio granted but
                        // storage denied gives true & false = false.
                        permissionsGranted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                    }
                    // Show permission rationale if needed at first
                    if (!permissionsGranted) {
                        boolean showRationale = false;
                        for (String permission : permissionsList) {
                            // The |= shows the rationale if any permission needs one, not only
                            // when all do.
                            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                        }
                        if (showRationale) {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                            builder.setMessage(R.string.permissions_message);
                            // OK hands the permission list to DialogChoiceListener in mode 1, and
                            // Cancel only dismisses the dialog through DialogDismissListener
                            // action 3.
                            builder.setPositiveButton(R.string.ok, new DialogChoiceListener(activity, 1, permissionsList));
                            builder.setNegativeButton(R.string.cancel, new DialogDismissListener(3));
                            builder.create().show();
                        } else {
                            // Request the permission.
                            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[0]),
                                    200);
                        }
                    } else {
                        // The current toggle value is passed and then flipped, so consecutive
                        // clicks alternate the argument toggleRecording receives.
                        activity.toggleRecording(activity.recordToggle);
                        activity.recordToggle = !activity.recordToggle;
                    }
                } else {
                    activity.toggleRecording(activity.recordToggle);
                    activity.recordToggle = !activity.recordToggle;
                }
                break;
            }
            case 1: {

                // Check permission
                int permissionCheck = ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO");
                // A granted audio permission opens the screen at once; the else branch below
                // repeats the same check and rationale flow for that single permission.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    // Start decibel activity
                    Intent intent = new Intent(activity,
                            DecibelActivity.class);
                    activity.startActivity(intent);
                } else {
                    // Check permission
                    String[] permissions2 = {"android.permission.RECORD_AUDIO"};
                    ArrayList<String> permissionsList2 = new ArrayList<>(Arrays.asList(permissions2));
                    if (!permissionsList2.isEmpty()) {
                        boolean permissionsGranted = true;
                        for (String permission : permissionsList2) {
                            permissionsGranted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                        }
                        // Show permission rationale if needed at first
                        if (!permissionsGranted) {
                            boolean showRationale = false;
                            for (String permission : permissionsList2) {
                                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(
                                        activity, permission);
                            }
                            if (showRationale) {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                                builder.setMessage(R.string.permissions_message);
                                // Same dialog as the recording path, but DialogChoiceListener gets
                                // mode 0 and the cancel listener action 2.
                                builder.setPositiveButton(R.string.ok, new DialogChoiceListener(activity, 0, permissionsList2));
                                builder.setNegativeButton(R.string.cancel, new DialogDismissListener(2));
                                builder.create().show();
                            } else {
                                // Request the permission.
                                ActivityCompat.requestPermissions(activity, permissionsList2.toArray(new String[0]),
                                        201);
                            }
                        } else {
                            // Start decibel activity
                            Intent intent = new Intent(activity,
                                    DecibelActivity.class);
                            activity.startActivity(intent);
                        }
                    } else {
                        // Start decibel activity
                        Intent intent = new Intent(activity,
                                DecibelActivity.class);
                        activity.startActivity(intent);
                    }
                }

                break;
            }
            case 2: {
                Intent intent = new Intent(activity,FileViewerActivity.class);
                activity.startActivity(intent);
                break;
            }
            default: {
                Intent intent2 = new Intent(activity,SettingsActivity.class);
                activity.startActivity(intent2);
                break;
            }
        }
    }
}
