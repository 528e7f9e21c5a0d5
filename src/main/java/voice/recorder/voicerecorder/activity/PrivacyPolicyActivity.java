/*
 * Shows the privacy policy layout with the app theme applied before inflation, and closes the
 * screen when its quit button is tapped.
 */
package voice.recorder.voicerecorder.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.listeners.FinishClickListener;

import kotlin.jvm.internal.Intrinsics;

import theme.ThemeHelper;

import voice.recorder.voicerecorder.R;

public final class PrivacyPolicyActivity extends AppCompatActivity {


    @Override
    public final void onCreate(Bundle savedInstance) {
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_privacy_policy);
        // The quit button must exist in the layout; a missing one makes onCreate throw.
        ImageView quitButton = (ImageView) findViewById(R.id.btn_privacy_policy_quit);
        if (quitButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quitButton");
            throw null;
        }
        quitButton.setOnClickListener(new FinishClickListener(this));
    }
}
