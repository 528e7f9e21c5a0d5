/*
 * Builds the settings screen: each row is wired to SettingsRowClickListener with its own integer
 * from 0 to 7, the bright-theme and high-quality checkboxes start from their SharedPreferences
 * files, and the storage folder is shown and passed to ActionClickListener. The theme preference
 * is an int where 3 means bright and 1 means otherwise. toggleBrightTheme writes that value and
 * recreates the activity so the new theme takes effect. Any expected view missing from the layout
 * makes onCreate throw at that point.
 */
package voice.recorder.voicerecorder.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.appcompat.app.AppCompatActivity;

import consent.ConsentInformation;
import consent.ConsentManager;

import kotlin.jvm.internal.Intrinsics;

import theme.ThemeHelper;

import app.ui.listeners.ActionClickListener;
import app.ui.listeners.SettingsRowClickListener;

import voice.recorder.voicerecorder.R;

public final class SettingsActivity extends AppCompatActivity {
    /**
     * Checked exactly when pref_theme holds 3; toggleBrightTheme keeps the preference and the
     * checkbox in step.
     */
    public AppCompatCheckBox brightThemesCheckbox;

    /**
     * Mirrors the boolean pref_high_quality, which defaults to false.
     */
    public AppCompatCheckBox highQualityCheckbox;
    /**
     * Shown or hidden in onCreate depending on whether the consent state offers a privacy options
     * form.
     */
    public LinearLayout privacyOptionsHolder;

    @Override
    public final void onCreate(Bundle savedInstance) {
        // Applied before super.onCreate and setContentView so the inflated layout uses the stored
        // theme.
        ThemeHelper.applyTheme(this);
        String path;
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_settings);
        ImageView quitButton = (ImageView) findViewById(R.id.btn_settings_quit);
        if (quitButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quitButton");
            throw null;
        }
        quitButton.setOnClickListener(new SettingsRowClickListener(this, 0));
        this.brightThemesCheckbox = (AppCompatCheckBox) findViewById(R.id.settings_bright_theme_checkbox);
        AppCompatCheckBox appCompatCheckBox = this.brightThemesCheckbox;
        if (appCompatCheckBox != null) {
            boolean bright = true;
            // The preference defaults to 1, so with nothing stored the checkbox starts unchecked;
            // any stored value other than 3 also reads as not bright.
            if (getSharedPreferences("pref_theme", 0).getInt("pref_theme", 1) != 3) {
                bright = false;
            }
            appCompatCheckBox.setChecked(bright);
            LinearLayout brightThemesHolder = (LinearLayout) findViewById(R.id.settings_bright_theme_holder);
            if (brightThemesHolder == null) {
                Intrinsics.throwUninitializedPropertyAccessException("brightThemesHolder");
                throw null;
            }
            brightThemesHolder.setOnClickListener(new SettingsRowClickListener(this, 1));
            AppCompatCheckBox appCompatCheckBox2 = this.brightThemesCheckbox;
            if (appCompatCheckBox2 != null) {
                // The clickable checkbox handles its own taps rather than passing them to the row,
                // so it gets its own listener (code 2) next to the row's (code 1).
                appCompatCheckBox2.setOnClickListener(new SettingsRowClickListener(this, 2));
                LinearLayout moreAppHolder = (LinearLayout) findViewById(R.id.settings_more_app_holder);
                if (moreAppHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("moreAppHolder");
                    throw null;
                }
                moreAppHolder.setOnClickListener(new SettingsRowClickListener(this, 3));
                LinearLayout rateHolder = (LinearLayout) findViewById(R.id.settings_rate_holder);
                if (rateHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rateHolder");
                    throw null;
                }
                rateHolder.setOnClickListener(new SettingsRowClickListener(this, 4));
                LinearLayout privacyPolicyHolder = (LinearLayout) findViewById(R.id.settings_privacy_policy_holder);
                if (privacyPolicyHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("privacyPolicyHolder");
                    throw null;
                }
                privacyPolicyHolder.setOnClickListener(new SettingsRowClickListener(this, 5));
                this.privacyOptionsHolder = (LinearLayout) findViewById(R.id.settings_privacy_options_holder);
                LinearLayout linearLayout9 = this.privacyOptionsHolder;
                if (linearLayout9 != null) {
                    linearLayout9.setOnClickListener(new SettingsRowClickListener(this, 6));
                    // Any exception from the consent lookup is swallowed, leaving the row at its
                    // layout visibility.
                    try {
                        // Show the privacy options entry only when the consent SDK provides a form
                        ConsentInformation consentInformation = ConsentManager.getInstance(this).consentInformationProvider.get();
                        if (consentInformation.privacyOptionsForm.get() != null) {
                            LinearLayout linearLayout10 = this.privacyOptionsHolder;
                            if (linearLayout10 != null) {
                                linearLayout10.setVisibility(View.VISIBLE);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("privacyOptionsHolder");
                                throw null;
                            }
                        } else {
                            LinearLayout linearLayout11 = this.privacyOptionsHolder;
                            if (linearLayout11 != null) {
                                linearLayout11.setVisibility(View.GONE);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("privacyOptionsHolder");
                                throw null;
                            }
                        }
                    } catch (Exception e) {
                    }
                    this.highQualityCheckbox = (AppCompatCheckBox) findViewById(R.id.settings_high_quality_checkbox);
                    AppCompatCheckBox appCompatCheckBox3 = this.highQualityCheckbox;
                    if (appCompatCheckBox3 != null) {
                        appCompatCheckBox3.setChecked(getSharedPreferences("pref_high_quality", 0).getBoolean("pref_high_quality", false));
                        LinearLayout highQualityHolder = (LinearLayout) findViewById(R.id.settings_high_quality_holder);
                        if (highQualityHolder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("highQualityHolder");
                            throw null;
                        }
                        highQualityHolder.setOnClickListener(new SettingsRowClickListener(this, 7));
                        // The shown folder depends on the API level: <external
                        // root>/Music/VoiceRecorder/ on API 29+, otherwise <external
                        // root>/VoiceRecorder/, matching the path PlayerActivity renames into on
                        // older versions.
                        if (Build.VERSION.SDK_INT >= 29) {
                            path = "/Music/VoiceRecorder/";
                        } else {
                            path = "/VoiceRecorder/";
                        }
                        String savingPath = Environment.getExternalStorageDirectory() + path;
                        TextView storageLocationText = (TextView) findViewById(R.id.storage_location_text);
                        if (storageLocationText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("storageLocationText");
                            throw null;
                        }
                        storageLocationText.setText(savingPath);
                        LinearLayout storageLocationHolder = (LinearLayout) findViewById(R.id.settings_storage_location_holder);
                        if (storageLocationHolder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("storageLocationHolder");
                            throw null;
                        }
                        // The same path string that is displayed is handed to ActionClickListener
                        // with code 1.
                        storageLocationHolder.setOnClickListener(new ActionClickListener(this, savingPath, 1));
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("highQualityCheckbox");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("privacyOptionsHolder");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("brightThemesCheckbox");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("brightThemesCheckbox");
        throw null;
    }

    /**
     * Flips the checkbox, stores 3 for bright or 1 otherwise in pref_theme, then reapplies the
     * theme and recreates the activity. The recreated onCreate reads the value back into the
     * checkbox. apply() writes to disk in the background, but the in-memory preferences already
     * hold the new value. It throws if the checkbox was not found.
     */
    public final void toggleBrightTheme() {
        int theme;
        AppCompatCheckBox appCompatCheckBox = this.brightThemesCheckbox;
        if (appCompatCheckBox != null) {
            if (appCompatCheckBox != null) {
                appCompatCheckBox.setChecked(!appCompatCheckBox.isChecked());
                AppCompatCheckBox appCompatCheckBox2 = this.brightThemesCheckbox;
                if (appCompatCheckBox2 != null) {
                    boolean bright = appCompatCheckBox2.isChecked();
                    if (bright) {
                        theme = 3;
                    } else {
                        theme = 1;
                    }
                    SharedPreferences.Editor editor = getSharedPreferences("pref_theme", 0).edit();
                    editor.putInt("pref_theme", theme);
                    editor.apply();
                    ThemeHelper.applyTheme(this);
                    recreate();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("brightThemesCheckbox");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("brightThemesCheckbox");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("brightThemesCheckbox");
        throw null;
    }

}
