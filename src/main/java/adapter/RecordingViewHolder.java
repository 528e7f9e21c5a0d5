/*
 * Looks up the row's name, length and date text views, the card and the more button once, when the
 * holder is created. Binding and the click listeners then reuse these references instead of
 * searching the view tree on every bind.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import voice.recorder.voicerecorder.R;

/**
 * One card_view row of the recordings list.
 */
public final class RecordingViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView lengthView;
    public final TextView dateView;
    public final View cardView;
    public final View moreButton;

    public RecordingViewHolder(View view) {
        super(view);
        this.nameView = view.findViewById(R.id.file_name_text);
        this.lengthView = view.findViewById(R.id.file_length_text);
        this.dateView = view.findViewById(R.id.file_date_added_text);
        this.cardView = view.findViewById(R.id.card_view);
        this.moreButton = view.findViewById(R.id.more_button);
    }
}
