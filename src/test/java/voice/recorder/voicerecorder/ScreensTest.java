/*
 * Builds the launcher activity and checks that its record button exists, that the theme's recorder
 * text color resolves to opaque white by default, and that the ad container holds exactly one
 * view.
 */
package voice.recorder.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mediaprovider.MediaStoreProvider;
import voice.recorder.voicerecorder.activity.MianActivity;

/**
 * The launcher screen starts with its own layout and the stored theme; this is also how the app
 * is started here (README).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static int themeTextColor(Activity activity) {
        // Resolves the attribute through the activity's theme with references followed, so
        // value.data is the final color, for example 0xFFFFFFFF for white.
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themeRecorderTextColor, value, true);
        return value.data;
    }

    private static <T extends AppCompatActivity> T start(Class<T> type, Intent intent, int viewId) {
        // Builds through setup, fails with the class's simple name if the view is missing, and
        // requires the default white text color.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        assertNotNull(type.getSimpleName(), activity.findViewById(viewId));
        assertEquals(0xFFFFFFFF, themeTextColor(activity));
        return activity;
    }

    @Test
    public void launcherStarts() {
        // Registers the fake media provider before the launcher is built, since this class has no
        // setUp.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MianActivity main = start(MianActivity.class, null, R.id.btnRecord);
        assertTrue(main.adContainer.getChildCount() == 1);
    }
}
