/*
 * Feeds a RecyclerView with saved recordings read from RecordingDatabase, and handles the delete,
 * rename and share actions for each row. The constructor, reload and refresh copy every non-null
 * database row into allRecordings and then mirror it into filteredRecordings, which is what the
 * list shows; filter narrows that copy by name. Adapter positions therefore index
 * filteredRecordings through getItem. On API 29 and up, files are reached through MediaStore uris
 * built from the recording name, and a user-consent intent is launched on
 * RecoverableSecurityException. Older versions use the stored file path. After a change, refresh
 * rebuilds both lists.
 */
package adapter;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.ui.listeners.DialogCloseClickListener;

import storage.MediaStoreUris;
import database.RecordingDatabase;
import callbacks.ItemCallbacks;
import model.Recording;

import voice.recorder.voicerecorder.R;
import voice.recorder.voicerecorder.activity.FileViewerActivity;

/**
 * Implements ItemCallbacks so that the constructor can register the adapter in RecordingDatabase's
 * static callbacks field.
 */
public final class FileViewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemCallbacks {
    public final AppCompatActivity activity;
    public final RecordingDatabase database;
    /**
     * Holds every non-null row read from the database, in getItemAt order. filter reads from it
     * but never changes it.
     */
    public final ArrayList allRecordings;
    /**
     * Holds the rows currently shown. getItemCount and getItem both use it, so every adapter
     * position is an index into this list.
     */
    public final ArrayList filteredRecordings;
    /**
     * Each onBindViewHolder call overwrites this, so it holds the row bound last, not necessarily
     * a row the user chose.
     */
    public Recording selectedRecording;
    public final FileViewerActivity fileViewerActivity;

    public FileViewerAdapter(AppCompatActivity appCompatActivity, FileViewerActivity fileViewerActivity, LinearLayoutManager linearLayoutManager) {
        super();
        Intrinsics.checkNotNullParameter(appCompatActivity, "appCompatActivity");
        Intrinsics.checkNotNullParameter(fileViewerActivity, "fileViewerActivity");
        this.activity = appCompatActivity;
        this.fileViewerActivity = fileViewerActivity;
        // Each adapter builds its own RecordingDatabase on the given activity.
        this.database = new RecordingDatabase(appCompatActivity);
        this.allRecordings = new ArrayList();
        this.filteredRecordings = new ArrayList();

        // Enable callbacks
        RecordingDatabase.callbacks = this;

        // Rows for which getItemAt returns null are skipped, so allRecordings can be shorter than
        // getCount.
        int count = this.database.getCount();
        for (int i = 0; i < count; ++i) {
            Recording recording = this.database.getItemAt(i);
            if (recording != null) {
                this.allRecordings.add(recording);
            }
        }

        // The shown list starts as a full copy, so every recording appears until filter is called.
        this.filteredRecordings.addAll(this.allRecordings);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // passed only for layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view, viewGroup, false);
        Intrinsics.checkNotNull(view);
        return new RecordingViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        return this.filteredRecordings.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {
        RecordingViewHolder fileInfoHolder = (RecordingViewHolder) recyclerViewHolder;

        if (i >= 0 && i < this.database.getCount()) {
            Recording recording;
            try {
                recording = this.getItem(i);
            } catch (NullPointerException e) {
                Log.e("FileViewerAdapter", "Failed to get item at position " + i, e);
                return;
            }
            this.selectedRecording = recording;
            Recording recording2 = this.selectedRecording;

            // A missing recording counts as length 0 and is shown as 00:00.
            int duration = recording2 != null ? recording2.length : 0;
            String fileName = recording != null ? recording.name : null;

            fileInfoHolder.nameView.setText(fileName);

            // The length is in milliseconds. For example, 3725000 gives 3725 s, which is 1 hour, 2
            // minutes and 5 seconds, shown as 1:02:05. 65000 gives 65 s, shown as 01:05.
            long durationInSeconds = (long) duration / 1000;
            long hours = durationInSeconds / 3600;
            long minutes = (durationInSeconds % 3600) / 60;
            long seconds = durationInSeconds % 60;
            String durationFormatted;
            // The hour field appears only when it is nonzero, so short clips keep the two-field
            // mm:ss form.
            if (hours > 0) {
                durationFormatted = String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{hours, minutes, seconds}, 3));
            } else {
                durationFormatted = String.format("%02d:%02d", Arrays.copyOf(new Object[]{minutes, seconds}, 2));
            }
            Intrinsics.checkNotNullExpressionValue(durationFormatted, "format(...)");

            fileInfoHolder.lengthView.setText(durationFormatted);

            Recording recording1 = this.selectedRecording;
            long dateAdded = recording1 != null ? recording1.time : 0;
            // The time value is passed as epoch milliseconds; the flags request a numeric date
            // with the year plus the time of day. A missing recording falls back to 0, the epoch
            // start.
            String formattedDate = DateUtils.formatDateTime(activity, dateAdded, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);

            fileInfoHolder.dateView.setText(formattedDate);
            // The same listener class serves the card click and the more button, with 0 for the
            // card and 1 for the button. All three listeners are rebuilt on every bind.
            fileInfoHolder.cardView.setOnClickListener(new RecordingClickListener(this, fileInfoHolder, 0));
            fileInfoHolder.cardView.setOnLongClickListener(new RecordingLongClickListener(this, fileInfoHolder));
            fileInfoHolder.moreButton.setOnClickListener(new RecordingClickListener(this, fileInfoHolder, 1));
        } else {
            Log.e("FileViewerAdapter", "Invalid position " + i + " for data set size " + this.database.getCount());
        }
    }

    public final void showDeleteDialog(int i) {
        String string;
        Context context = this.activity;
        // The view is inflated with no parent because the dialog becomes its container through
        // setView.
        View inflate = LayoutInflater.from(context).inflate(R.layout.custom_dialog_delete_layout, null);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setView(inflate);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        string = context.getString(R.string.dialog_text_delete);
        TextView message = inflate.findViewById(R.id.message);
        message.setText(string);
        Button button = (Button) inflate.findViewById(R.id.positive_button);
        // The delete runs only from this listener, which receives the position and the dialog.
        button.setOnClickListener(new DeleteClickListener(this, i, dialog));
        Button button2 = (Button) inflate.findViewById(R.id.negative_button);
        button2.setOnClickListener(new DialogCloseClickListener(dialog, 3));
        dialog.show();
    }

    public final void filter(String str) {
        ArrayList arrayList = this.filteredRecordings;
        arrayList.clear();
        // An empty query restores the full list instead of matching every name against an empty
        // string.
        if (str.length() == 0) {
            arrayList.addAll(this.allRecordings);
        } else {
            // Both sides are lowercased with Locale.ROOT, so matching ignores case whatever the
            // device locale is. For example, the query "Meet" becomes "meet" and matches "Team
            // Meeting" through "team meeting".
            String lowerCase = str.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            ArrayList recordingList = this.allRecordings;
            for (final Object obj : recordingList) {
                String fileName = ((Recording) obj).name;
                // A recording whose name is null never matches a non-empty query.
                if (fileName != null) {
                    String fileNameLowercase = fileName.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(fileNameLowercase, "toLowerCase(...)");
                    if (StringsKt.indexOf(fileNameLowercase, lowerCase, 0, false) >= 0) {
                        arrayList.add(obj);
                    }
                }
            }
        }
        // The whole list is announced as changed, since any number of rows may have entered or
        // left.
        notifyDataSetChanged();
    }

    public final Recording getItem(int i) {
        return (Recording) this.filteredRecordings.get(i);
    }

    /**
     * Rebuilds both lists from the database like refresh, but leaves the activity's empty state
     * alone.
     */
    public final void reload() {
        ArrayList arrayList = this.allRecordings;
        arrayList.clear();
        int count = this.database.getCount();
        for (int i = 0; i < count; ++i) {
            Recording recording = this.database.getItemAt(i);
            if (recording != null) {
                arrayList.add(recording);
            }
        }
        ArrayList arrayList2 = this.filteredRecordings;
        arrayList2.clear();
        arrayList2.addAll(arrayList);
        notifyDataSetChanged();
    }

    public final void refresh() {
        ArrayList arrayList = this.allRecordings;
        arrayList.clear();
        int count = this.database.getCount();
        for (int i = 0; i < count; ++i) {
            Recording recording = this.database.getItemAt(i);
            if (recording != null) {
                arrayList.add(recording);
            }
        }
        ArrayList arrayList2 = this.filteredRecordings;
        arrayList2.clear();
        arrayList2.addAll(arrayList);
        notifyDataSetChanged();
        // Runs after the adapter is notified, so the activity sees the rebuilt filteredRecordings.
        this.fileViewerActivity.updateEmptyState();
    }

    public final void deleteRecording(int i) {
        Context context = this.activity;
        RecordingDatabase database = this.database;

        if (i >= 0 && i < database.getCount()) {
            // On API 29 and up, the file is removed through MediaStore. Older versions delete it
            // by path.
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    String fileName = this.getItem(i).name;
                    Intrinsics.checkNotNull(fileName);
                    // The MediaStore uri is looked up from the recording's name. The count of
                    // deleted rows is only logged and never checked.
                    int deletedCount = contentResolver.delete(MediaStoreUris.getRecordingUri(context, fileName), null, null);
                    Log.e("TAG", String.valueOf(deletedCount));
                } catch (SecurityException e) {
                    RecoverableSecurityException securityException = e instanceof RecoverableSecurityException ? (RecoverableSecurityException) e : null;
                    if (securityException == null) {
                        // A plain SecurityException with no user action is rethrown unchecked and
                        // leaves this method, so the database row is kept.
                        throw new RuntimeException(e.getMessage(), e);
                    }
                    // Ask the user for permission to modify the file
                    IntentSender intentSender = securityException.getUserAction().getActionIntent().getIntentSender();
                    Intrinsics.checkNotNullExpressionValue(intentSender, "getIntentSender(...)");
                    try {
                        // Request code 1001 marks delete consent and 1002 in renameRecording marks
                        // rename consent, keeping the two results apart. The row stays until a
                        // delete goes through.
                        activity.startIntentSenderForResult(intentSender, 1001, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException intentSender1) {
                        intentSender1.printStackTrace();
                    }
                    return;
                }
            } else {
                // Below API 29, the result of File.delete is only logged, and the database row is
                // removed whichever way it went.
                File sourceFile = new File(this.getItem(i).filePath);
                Log.d("FileViewerAdapter", (sourceFile.delete() ? "File Deleted :" : "File Not Deleted :") + sourceFile.getAbsolutePath());
            }

            // The id must be read before refresh, which rebuilds both lists. A delete that waits
            // for consent returns above and never reaches here.
            int id = this.getItem(i).id;
            // The row is removed from the saved_recordings table by its _ID column.
            database.getWritableDatabase().delete("saved_recordings", "_ID=?", new String[]{String.valueOf(id)});
            this.refresh();
        } else {
            Log.e("FileViewerAdapter", "Invalid position " + i + " for data set size " + database.getCount());
        }
    }

    public final void renameRecording(int i, String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        // On API 29 and up, the rename goes through MediaStore. Older versions rename the file on
        // disk.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                ContentResolver contentResolver = activity.getContentResolver();
                ContentValues contentValues = new ContentValues();
                // The new name is stored as the display name exactly as given, and the mime type
                // is set to audio/mp4 along with it.
                contentValues.put("_display_name", str);
                contentValues.put("mime_type", "audio/mp4");
                String fileName = this.getItem(i).name;
                Intrinsics.checkNotNull(fileName);
                // The uri is resolved from the old name, before the update changes the display
                // name.
                Uri fileUri = MediaStoreUris.getRecordingUri(activity, fileName);
                contentResolver.update(fileUri, contentValues, null, null);
                Recording recording = this.getItem(i);
                String fileUriString = fileUri.toString();
                Intrinsics.checkNotNullExpressionValue(fileUriString, "toString(...)");
                // The database stores the content uri string as the recording's new path.
                this.database.renameItem(recording, str, fileUriString);
                // The single-item notify is followed by refresh, which rebuilds and redraws the
                // whole list.
                notifyItemChanged(i);
                this.refresh();
            } catch (SecurityException e) {
                // On this consent path, the database is not touched. Request code 1002 lets the
                // activity tell this result apart from a delete.
                RecoverableSecurityException securityException = e instanceof RecoverableSecurityException ? (RecoverableSecurityException) e : null;
                if (securityException == null) {
                    throw new RuntimeException(e.getMessage(), e);
                }
                // Ask the user for permission to modify the file
                IntentSender intentSender = securityException.getUserAction().getActionIntent().getIntentSender();
                Intrinsics.checkNotNullExpressionValue(intentSender, "getIntentSender(...)");
                try {
                    activity.startIntentSenderForResult(intentSender, 1002, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException intentSender1) {
                    intentSender1.printStackTrace();
                }
            }
        } else {
            // The target is the VoiceRecorder folder in external storage. The given name is used
            // as the whole file name, with no extension added.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceRecorder/" + str;
            Log.d("FileViewerAdapter", "mFilePath : " + filePath);
            File file = new File(filePath);
            // An existing file with that name stops the rename: a toast shows the name, and
            // neither the file nor the database changes.
            if (file.exists() && !file.isDirectory()) {
                Toast.makeText(activity, activity.getString(R.string.toast_file_exists, str), Toast.LENGTH_SHORT).show();
            } else {
                // The database is updated only when renameTo succeeds. getItem is read before
                // refresh rebuilds the lists.
                if (new File(this.getItem(i).filePath).renameTo(file)) {
                    this.database.renameItem(this.getItem(i), str, filePath);
                }
                // The notify and refresh run whether or not renameTo succeeded.
                notifyItemChanged(i);
                this.refresh();
            }
        }
    }

    public final void showRenameDialog(int i) {
        AppCompatActivity baseActivity = this.activity;
        View inflate = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_rename_file, null);
        // The EditText goes to RenameClickListener, which reads the new name from it when the
        // positive button is pressed.
        EditText editText = inflate.findViewById(R.id.new_name);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(baseActivity);
        builder.setView(inflate);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        Button button = (Button) inflate.findViewById(R.id.positive_button);
        button.setOnClickListener(new RenameClickListener(editText, this, i, dialog));
        Button button2 = (Button) inflate.findViewById(R.id.negative_button);
        button2.setOnClickListener(new DialogCloseClickListener(dialog, 2));
        dialog.show();
    }

    public final void shareRecording(int i) {
        // getItem returns null only for a null element; a position outside filteredRecordings
        // throws instead.
        if (this.getItem(i) == null) {
            Log.e("FileViewerAdapter", "Cannot share file, item at position " + i + " is null");
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        Uri fileUri;

        if (Build.VERSION.SDK_INT >= 29) {
            // On API 29 and up, the MediaStore uri is found from the recording's name, and no
            // grant flag is added on this branch.
            String fileName = this.getItem(i).name;
            Intrinsics.checkNotNull(fileName);

            fileUri = MediaStoreUris.getRecordingUri(activity, fileName);
        } else {
            // From API 24 to 28 a FileProvider content uri is shared, and
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read it. Below 24 a plain file
            // uri is sent.
            if (Build.VERSION.SDK_INT >= 24) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority string has to match a FileProvider declared by the app, or
                // getUriForFile throws.
                fileUri = FileProvider.getUriForFile(activity, "voice.recorder.voicerecorder.provider", new File(this.getItem(i).filePath));
            } else {
                fileUri = Uri.fromFile(new File(this.getItem(i).filePath));
            }
        }

        shareIntent.putExtra("android.intent.extra.STREAM", fileUri);
        shareIntent.setType("audio/*");

        // A chooser titled with send_to is always shown, so the user picks the target app each
        // time.
        activity.startActivity(Intent.createChooser(shareIntent, activity.getText(R.string.send_to)));
    }
}
