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
import model.Recording;
import voice.recorder.voicerecorder.activity.DecibelActivity;
import voice.recorder.voicerecorder.activity.FileViewerActivity;
import voice.recorder.voicerecorder.activity.MianActivity;
import voice.recorder.voicerecorder.activity.PlayerActivity;
import voice.recorder.voicerecorder.activity.PrivacyPolicyActivity;
import voice.recorder.voicerecorder.activity.SettingsActivity;

/**
 * Every screen starts with its own layout and the stored theme. launcherStarts is also how the
 * app is started here (README).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static int themeTextColor(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themeRecorderTextColor, value, true);
        return value.data;
    }

    private static <T extends AppCompatActivity> T start(Class<T> type, Intent intent, int viewId) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        assertNotNull(type.getSimpleName(), activity.findViewById(viewId));
        assertEquals(0xFFFFFFFF, themeTextColor(activity));
        return activity;
    }

    @Test
    public void launcherStarts() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MianActivity main = start(MianActivity.class, null, R.id.btnRecord);
        assertTrue(main.frameLayout.getChildCount() == 1);
    }

    @Test
    public void everyOtherScreenStarts() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        start(DecibelActivity.class, null, R.id.meterView);
        start(FileViewerActivity.class, null, R.id.recyclerView);
        start(SettingsActivity.class, null, R.id.settings_bright_theme_holder);
        start(PrivacyPolicyActivity.class, null, R.id.btn_privacy_policy_quit);
        Intent player = new Intent().putExtra("recording_item", new Recording(1, "a.m4a", "/x/a.m4a", 65000, 0));
        PlayerActivity activity = start(PlayerActivity.class, player, R.id.fab_play);
        assertEquals("01:05", activity.fileLengthView.getText().toString());
    }
}
