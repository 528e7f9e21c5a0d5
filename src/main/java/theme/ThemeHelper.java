/*
 * Reads the stored int each time it is called, so a changed preference takes effect the next time
 * an activity applies it.
 */
package theme;

import android.app.Activity;

import voice.recorder.voicerecorder.R;

/**
 * Sets the stored theme on an activity before it inflates its views: "pref_theme" 3 is the
 * bright theme, anything else (1 by default) the dark one.
 */
public final class ThemeHelper {
    public static void applyTheme(Activity activity) {
        int theme = activity.getSharedPreferences("pref_theme", 0).getInt("pref_theme", 1);
        activity.setTheme(theme == 3 ? R.style.AppTheme_Bright : R.style.AppTheme_Dark);
    }
}
