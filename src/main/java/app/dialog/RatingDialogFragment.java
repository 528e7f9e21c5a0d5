/*
 * Dialog with five star images and a rating button. Each star gets a StarClickListener that holds
 * the whole star list, its own index, the button and this fragment. The button starts out
 * disabled.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Arrays;
import java.util.List;

import adapter.StarClickListener;

import voice.recorder.voicerecorder.R;

public final class RatingDialogFragment extends DialogFragment {

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.dialog_rating, viewGroup, false);
        // The order of this list sets the index given to each star's listener: the first star gets
        // 0 and the fifth gets 4.
        final List ratingStars = Arrays.asList((ImageView) view.findViewById(R.id.rating_stars_1), (ImageView) view.findViewById(R.id.rating_stars_2), (ImageView) view.findViewById(R.id.rating_stars_3), (ImageView) view.findViewById(R.id.rating_stars_4), (ImageView) view.findViewById(R.id.rating_stars_5));
        final TextView ratingButton = (TextView) view.findViewById(R.id.dialog_rating_button);
        // Nothing in this method enables the button again.
        ratingButton.setEnabled(false);
        int index = 0;
        for (Object obj : ratingStars) {
            int next = index + 1;
            // The index goes negative only if the int counter wraps around, which five stars
            // cannot reach, so this branch is only a guard.
            if (index >= 0) {
                ((ImageView) obj).setOnClickListener(new StarClickListener(ratingStars, index, ratingButton, this));
                index = next;
            } else {
                throw new ArithmeticException("Index overflow has happened.");
            }
        }
        return view;
    }
}
