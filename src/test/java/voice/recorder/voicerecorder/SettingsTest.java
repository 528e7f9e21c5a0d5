/*
 * Checks the settings screen and the main screen's startup features under Robolectric, reading
 * results back from SharedPreferences files that each hold one key of the same name. The tests
 * cover the bright theme (stored as 3, with 1 as the other value) and how it recreates both
 * screens, the high-quality flag, rows that open the store, the policy and the storage location,
 * the privacy options row, the rating prompt's launch counts and stars, and the consent and ad
 * lifecycle. The media provider is registered before each test, and idle runs posted main-thread
 * work so that recreation and dialog results settle before the checks.
 */
package voice.recorder.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.RatingDialogFragment;
import consent.ConsentInformation;
import consent.ConsentManager;
import consenterrors.ConsentFailureListener;
import consentform.ConsentFormLoader;
import mediaprovider.MediaStoreProvider;
import tasks.ConsentRequestTask;
import voice.recorder.voicerecorder.activity.MianActivity;
import voice.recorder.voicerecorder.activity.PrivacyPolicyActivity;
import voice.recorder.voicerecorder.activity.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private static void idle() {
        // Runs all main-looper work due now, such as recreation and fragment transactions posted
        // by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int textColor(Activity activity) {
        TypedValue value = new TypedValue();
        // Resolves to 0xFF000000 under the bright theme and 0xFFFFFFFF otherwise.
        activity.getTheme().resolveAttribute(R.attr.themeRecorderTextColor, value, true);
        return value.data;
    }

    private SharedPreferences prefs(String name) {
        // Each preference sits in its own file named after its key, opened here in private mode 0.
        return app.getSharedPreferences(name, 0);
    }

    private SettingsActivity settings() {
        // Builds a fresh screen on each call, so its checkboxes show what is stored rather than
        // what earlier clicks set.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void theBrightThemeRecreatesSettingsAndTheMainScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MianActivity> main = Robolectric.buildActivity(MianActivity.class).setup();
        // Starts a recording, then pauses and stops the main screen, as when settings opens on top
        // of it.
        main.get().mRecordButton.performClick();
        assertTrue(main.get().isRecording);
        main.pause().stop();

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Tapping the row, not just the checkbox, stores theme 3, checks the box and recreates
        // settings with black text.
        settings.get().findViewById(R.id.settings_bright_theme_holder).performClick();
        idle();
        assertEquals(3, prefs("pref_theme").getInt("pref_theme", 1));
        assertTrue(settings.get().brightThemesCheckbox.isChecked());
        assertEquals(0xFF000000, textColor(settings.get()));

        MianActivity before = main.get();
        // Cleared so the next started service read is one caused by returning to the main screen.
        shadowOf(app).clearStartedServices();
        // Returning must stop the recording in progress and recreate the activity, so a new
        // instance gets black text and the white-background recorder image.
        main.restart().start().resume();
        idle();
        assertEquals("voice.recorder.voicerecorder.action.STOP_RECORDING", shadowOf(app).getNextStartedService().getAction());
        assertTrue(before != main.get());
        assertEquals(0xFF000000, textColor(main.get()));
        assertEquals(R.drawable.img_main_recorder_white_bg, shadowOf(main.get().recorderImgHolder.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tappingTheThemeCheckboxItselfSwitchesTheTheme() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().brightThemesCheckbox.performClick();
        idle();
        // Each tap flips the stored theme between 3 and 1; each fallback is the opposite value, so
        // a missing key fails the check.
        assertEquals(3, prefs("pref_theme").getInt("pref_theme", 1));
        assertTrue(settings.get().brightThemesCheckbox.isChecked());
        settings.get().brightThemesCheckbox.performClick();
        idle();
        assertEquals(1, prefs("pref_theme").getInt("pref_theme", 3));
        assertFalse(settings.get().brightThemesCheckbox.isChecked());
        assertEquals(0xFFFFFFFF, textColor(settings.get()));
    }

    @Test
    public void highQualityIsStored() {
        SettingsActivity activity = settings();
        View row = activity.findViewById(R.id.settings_high_quality_holder);
        // The click checks the box and stores the flag; a screen built afterwards must read it
        // back checked.
        row.performClick();
        assertTrue(activity.highQualityCheckbox.isChecked());
        assertTrue(prefs("pref_high_quality").getBoolean("pref_high_quality", false));
        assertTrue(settings().highQualityCheckbox.isChecked());
        row.performClick();
        // The fallback is true here, so only a stored false passes.
        assertFalse(prefs("pref_high_quality").getBoolean("pref_high_quality", true));
    }

    @Test
    public void rowsOpenTheStoreThePolicyAndTheStorageLocation() {
        SettingsActivity activity = settings();
        activity.findViewById(R.id.settings_more_app_holder).performClick();
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // The market search URI is sent to the store app's package so that app handles it.
        assertEquals("market://search?q=pub:Sample Studio Apps", moreApps.getDataString());
        assertEquals("com.android.vending", moreApps.getPackage());
        activity.findViewById(R.id.settings_rate_holder).performClick();
        assertEquals("market://details?id=voice.recorder.voicerecorder", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.settings_privacy_policy_holder).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Built on its own, because the click above only records the started activity; the quit
        // button must finish the policy screen.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        policy.findViewById(R.id.btn_privacy_policy_quit).performClick();
        assertTrue(policy.isFinishing());

        // The storage row fills in the path text and shows a toast made of the storage_location
        // string, a colon and that path.
        activity.findViewById(R.id.settings_storage_location_holder).performClick();
        String path = ((android.widget.TextView) activity.findViewById(R.id.storage_location_text)).getText().toString();
        assertTrue(path, path.endsWith("/Music/VoiceRecorder/"));
        assertEquals(app.getString(R.string.storage_location) + ":" + path, ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_settings_quit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyOptionsShowOnlyWhenTheirFormExists() {
        // With no privacy options form stored, the row is hidden; putting any object in the form
        // slot and building a new screen makes it visible.
        assertEquals(View.GONE, settings().privacyOptionsHolder.getVisibility());
        ConsentInformation information = ConsentManager.getInstance(app).consentInformationProvider.get();
        information.privacyOptionsForm.set(new Object());
        SettingsActivity activity = settings();
        assertEquals(View.VISIBLE, activity.privacyOptionsHolder.getVisibility());
    }

    @Test
    public void theRatingPromptComesOnLaunchesSevenAndTwenty() {
        // Every build of MianActivity counts as a launch; across eight launches the prompt appears
        // only on the seventh.
        for (int launch = 1; launch <= 8; launch++) {
            MianActivity main = Robolectric.buildActivity(MianActivity.class).setup().get();
            boolean shown = main.getSupportFragmentManager().findFragmentByTag("RatingDialog") != null;
            assertEquals("launch " + launch, launch == 7, shown);
        }
        // With the stored count set to 20, the next build must show the prompt again.
        prefs("pref_open_number").edit().putInt("pref_open_number", 20).commit();
        MianActivity main = Robolectric.buildActivity(MianActivity.class).setup().get();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("RatingDialog"));

        // Once pref_can_rate is false, no prompt appears and the count stays at 33, so launches
        // are no longer counted.
        prefs("pref_can_rate").edit().putBoolean("pref_can_rate", false).commit();
        prefs("pref_open_number").edit().putInt("pref_open_number", 33).commit();
        main = Robolectric.buildActivity(MianActivity.class).setup().get();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("RatingDialog"));
        assertEquals(33, prefs("pref_open_number").getInt("pref_open_number", 0));
    }

    private static ImageView star(DialogFragment dialog, int id) {
        return dialog.getView().findViewById(id);
    }

    @Test
    public void starsFillAndBothAnswersEndThePrompt() {
        int[] stars = {R.id.rating_stars_1, R.id.rating_stars_2, R.id.rating_stars_3, R.id.rating_stars_4, R.id.rating_stars_5};
        // Two passes, tapping the fourth star (index 3) and then the first (index 0);
        // pref_can_rate is reset each time so the prompt can end it again.
        for (int tapped : new int[]{3, 0}) {
            prefs("pref_can_rate").edit().putBoolean("pref_can_rate", true).commit();
            MianActivity main = Robolectric.buildActivity(MianActivity.class).setup().get();
            RatingDialogFragment dialog = new RatingDialogFragment();
            dialog.show(main.getSupportFragmentManager(), "RatingDialog");
            idle();
            View button = dialog.getView().findViewById(R.id.dialog_rating_button);
            // The button stays disabled until a star is tapped.
            assertFalse(button.isEnabled());
            star(dialog, stars[tapped]).performClick();
            for (int i = 0; i < stars.length; i++) {
                // Stars up to and including the tapped index show full and the rest empty; for
                // index 3, stars 1 to 4 are full and star 5 is empty.
                int expected = i <= tapped ? R.drawable.ic_star_full : R.drawable.ic_star_empty;
                assertEquals(expected, shadowOf(star(dialog, stars[i]).getDrawable()).getCreatedFromResId());
            }
            assertTrue(button.isEnabled());
            shadowOf(main).clearNextStartedActivities();
            // Either answer must set pref_can_rate to false and dismiss the dialog; only the
            // four-star pass opens the store listing.
            button.performClick();
            idle();
            assertFalse(prefs("pref_can_rate").getBoolean("pref_can_rate", true));
            assertNull(main.getSupportFragmentManager().findFragmentByTag("RatingDialog"));
            Intent store = shadowOf(main).getNextStartedActivity();
            if (tapped == 0) {
                assertNull(store);
            } else {
                assertEquals("market://details?id=voice.recorder.voicerecorder", store.getDataString());
            }
        }
    }

    @Test
    public void startUpRequestsConsentAndLoadsTheAdOnce() {
        ActivityController<MianActivity> controller = Robolectric.buildActivity(MianActivity.class).setup();
        MianActivity main = controller.get();
        // Once startup work has run, the consent request must have finished and allow ads.
        idle();
        ConsentInformation information = main.consentInformation;
        assertFalse(information.requestInProgress);
        assertTrue(information.canRequestAds());

        // Runs a consent request task directly with a null argument; the log under the tag
        // MianActivity must mention that no request parameters were given.
        new ConsentRequestTask(information.taskRunner, main, null, new ConsentFormLoader(main), new ConsentFailureListener(), 3, 0).run();
        assertTrue(ShadowLog.getLogsForTag("MianActivity").stream().anyMatch(log -> log.msg.contains("No request parameters")));

        // The ad view must be the container's first child and be loaded once; the same request
        // object after another layout pass shows that it was not loaded again.
        assertTrue(main.adRequested);
        assertEquals(main.adView, main.adContainer.getChildAt(0));
        ads.AdRequest loaded = main.adView.loadedRequest;
        assertNotNull(loaded);
        main.adContainer.requestLayout();
        idle();
        assertTrue(loaded == main.adView.loadedRequest);
        // The activity's pause, resume and destroy must each reach the ad view.
        controller.pause();
        assertTrue(main.adView.paused);
        controller.resume();
        assertFalse(main.adView.paused);
        controller.pause().stop().destroy();
        assertTrue(main.adView.destroyed);
    }
}
