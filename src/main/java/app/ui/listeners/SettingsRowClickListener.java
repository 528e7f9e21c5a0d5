/*
 * Dispatches taps on the settings rows by the kind passed in. The actions are closing the screen,
 * switching the theme, opening store pages, opening the privacy policy screen, loading the consent
 * form, and flipping and saving the high-quality flag. The listener reaches into
 * SettingsActivity's fields and preferences directly, so rows that share a kind behave the same.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import consent.ConsentForms;

import kotlin.jvm.internal.Intrinsics;

import voice.recorder.voicerecorder.activity.PrivacyPolicyActivity;
import voice.recorder.voicerecorder.activity.SettingsActivity;

/**
 * Handles the settings rows. The id given at construction picks the action, so each row needs its
 * own instance.
 */
public final class SettingsRowClickListener implements View.OnClickListener {
    // Selects the settings row: back, theme, more apps, rate, privacy policy, consent form or high quality toggle.
    public final int kind;
    public final SettingsActivity activity;

    public SettingsRowClickListener(SettingsActivity settingsActivity, int kind) {
        this.kind = kind;
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                // Kind 1 switches the theme without touching the checkbox first, unlike kind 2
                // below.
                activity.toggleBrightTheme();
                break;
            case 2:
                // The tap has already flipped the checkbox; flip it back so toggleBrightTheme's flip is the only one.
                activity.brightThemesCheckbox.toggle();
                activity.toggleBrightTheme();
                break;
            case 3:
                // Both store intents are limited to the Play Store package. Without it installed,
                // startActivity throws and the exception is only printed, so the click does
                // nothing.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://search?q=pub:Sample Studio Apps"));
                    // The package name is a non-empty literal, so this check always passes and the
                    // package is always set.
                    if (!TextUtils.isEmpty("com.android.vending")) {
                        intent.setPackage("com.android.vending");
                    }
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    // Opens the store's detail page for this app's own package id.
                    intent2.setData(Uri.parse("market://details?id=voice.recorder.voicerecorder"));
                    if (!TextUtils.isEmpty("com.android.vending")) {
                        intent2.setPackage("com.android.vending");
                    }
                    activity.startActivity(intent2);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case 5:
                // Starts the privacy policy screen on top of settings. Settings is not finished,
                // so it remains underneath.
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
                break;
            case 6:
                // Errors while loading the consent form are swallowed. The empty callback means
                // nothing happens after a consent change here.
                try {
                    // Each tap calls load again with a newly built listener.
                    ConsentForms.load(activity, new EmptyConsentListener());
                } catch (Exception unused) {
                }
                break;
            default:
                // The row click flips the checkbox itself, then saves the new state in the private
                // preferences file "pref_high_quality" under the same key. apply writes
                // asynchronously.
                CompoundButton checkBox = activity.highQualityCheckbox;
                // These checks follow Kotlin's lateinit access. If the checkbox was never set, the
                // call throws an exception naming the property, so the throw null after it is
                // never reached.
                if (checkBox == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("highQualityCheckbox");
                    throw null;
                }
                checkBox.setChecked(!checkBox.isChecked());
                CompoundButton checkBox2 = activity.highQualityCheckbox;
                if (checkBox2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("highQualityCheckbox");
                    throw null;
                }
                // The state is read back after setChecked, so the saved value is the flipped one:
                // a checkbox that was unchecked before the tap saves true.
                boolean checked = checkBox2.isChecked();
                SharedPreferences.Editor editor = activity.getSharedPreferences("pref_high_quality", 0).edit();
                editor.putBoolean("pref_high_quality", checked);
                editor.apply();
                break;
        }
    }
}
