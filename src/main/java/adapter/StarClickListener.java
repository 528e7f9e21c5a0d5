/*
 * Each star view gets its own instance carrying its index. A tap repaints the whole row of stars
 * and rebinds the rating button to a RateAppClickListener for that index, so the last tapped star
 * decides what the button does.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.dialog.RateAppClickListener;
import app.dialog.RatingDialogFragment;

import voice.recorder.voicerecorder.R;

/**
 * Fills the stars up to the tapped one and empties the rest, then enables the rating button.
 * The tapped index is the button's action: the first star declines, any other opens the store.
 */
public final class StarClickListener implements View.OnClickListener {
    public final List stars;
    public final int index;
    public final TextView ratingButton;
    public final RatingDialogFragment dialog;

    public StarClickListener(List stars, int index, TextView ratingButton, RatingDialogFragment dialog) {
        this.stars = stars;
        this.index = index;
        this.ratingButton = ratingButton;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // With index 2 and five stars, stars 0 to 2 show full and 3 to 4 empty. Every element of
        // the list must be an ImageView, or the cast throws.
        for (int i = 0; i < stars.size(); i++) {
            ((ImageView) stars.get(i)).setImageResource(i <= index ? R.drawable.ic_star_full : R.drawable.ic_star_empty);
        }
        ratingButton.setEnabled(true);
        ratingButton.setOnClickListener(new RateAppClickListener(dialog, index));
    }
}
