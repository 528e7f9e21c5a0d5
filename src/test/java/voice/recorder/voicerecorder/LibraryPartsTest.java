/*
 * Exercises helper classes used with the Material text field and with animations, each against a
 * real, set-up activity so resources and themes resolve. It covers reading one custom style
 * attribute into a shared map, turning animator resources or animator objects into timing specs,
 * the start icon and prefix of a text field, the accessibility node a text field reports, a
 * deferred runnable that either clicks the end icon or requests layout, and small helpers for job
 * extras, the status bar, finishing a job and asynchronous main-thread messages.
 */
package voice.recorder.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.compat.JobCompat;
import app.compat.StyleAttribute;
import app.mainthread.MainHandler;
import app.motion.AnimationTiming;
import app.motion.Interpolators;
import app.motion.MotionSpec;
import app.ui.textinput.DeferredLayoutRunnable;
import app.ui.textinput.StartIconContainer;
import app.ui.textinput.TextInputAccessibilityDelegate;
import voice.recorder.voicerecorder.activity.PrivacyPolicyActivity;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /**
     * Builds and fully sets up a PrivacyPolicyActivity, giving tests a themed context and a window
     * for setContentView.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
    }

    private static TextInputLayout layoutWithEditText(Activity activity) {
        TextInputLayout layout = new TextInputLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the EditText has to be a child so that
        // getEditText() returns it to the helpers under test.
        layout.addView(new EditText(activity), new LinearLayout.LayoutParams(-1, -2));
        activity.setContentView(layout);
        return layout;
    }

    @Test
    public void styleAttributeReadsOneCustomAttribute() {
        Activity activity = activity();
        HashMap<String, StyleAttribute> map = new HashMap<>();
        AttributeSet color = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.attributeName, "textColor")
                .addAttribute(R.attr.customColorValue, "#FF0000").build();
        // The built attribute set is cast to XmlResourceParser because parseAttributes takes one;
        // each call adds at most one entry to the shared map.
        StyleAttribute.parseAttributes(activity, (XmlResourceParser) color, map);
        AttributeSet method = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.methodName, "setLabel")
                .addAttribute(R.attr.customStringValue, "hello").build();
        StyleAttribute.parseAttributes(activity, (XmlResourceParser) method, map);
        AttributeSet dimension = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.attributeName, "textSize")
                .addAttribute(R.attr.customDimension, "12px").build();
        StyleAttribute.parseAttributes(activity, (XmlResourceParser) dimension, map);
        // An attribute set naming neither attributeName nor methodName adds nothing, which is why
        // the map ends with three entries.
        AttributeSet nameless = Robolectric.buildAttributeSet().addAttribute(R.attr.customBoolean, "true").build();
        StyleAttribute.parseAttributes(activity, (XmlResourceParser) nameless, map);

        assertEquals(3, map.size());
        // Keys from attributeName are capitalized ("textColor" becomes "TextColor") and are not
        // overrides, while a methodName key is kept as written and marked as an override.
        assertEquals(Color.RED, map.get("TextColor").colorValue);
        assertFalse(map.get("TextColor").isOverride);
        assertEquals("hello", map.get("setLabel").stringValue);
        assertTrue(map.get("setLabel").isOverride);
        // The dimension "12px" is read as 12 pixels.
        assertEquals(12f, map.get("TextSize").floatValue, 0f);
    }

    @Test
    public void motionSpecReadsAnimatorResources() {
        Activity activity = activity();
        // Reads the platform's fade_in animator, whose single alpha animation starts at once with
        // an accelerate interpolator.
        MotionSpec fadeIn = MotionSpec.fromResource(activity, android.R.animator.fade_in);
        AnimationTiming alpha = (AnimationTiming) fadeIn.timings.get("alpha");
        assertEquals(0, alpha.delay);
        assertTrue(alpha.duration > 0);
        assertSame(Interpolators.ACCELERATE, alpha.interpolator);
        assertEquals(1, fadeIn.values.size());
        // Two reads of the same resource compare equal, so MotionSpec equality goes by contents,
        // not identity.
        assertEquals(fadeIn, MotionSpec.fromResource(activity, android.R.animator.fade_in));

        ArrayList<Animator> plain = new ArrayList<>(Arrays.asList(ObjectAnimator.ofFloat(new View(activity), "alpha", 0f, 1f)));
        MotionSpec fromCode = MotionSpec.fromAnimators(plain);
        // An ObjectAnimator built in code with no interpolator set maps to ACCELERATE_DECELERATE,
        // which makes this spec differ from fadeIn.
        assertSame(Interpolators.ACCELERATE_DECELERATE, ((AnimationTiming) fromCode.timings.get("alpha")).interpolator);
        assertNotEquals(fadeIn, fromCode);
        ArrayList<Animator> notObject = new ArrayList<>(Arrays.asList(ValueAnimator.ofFloat(0f, 1f)));
        // A plain ValueAnimator is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> MotionSpec.fromAnimators(notObject));
        // A resource that is not an animator, such as a layout, yields null and logs under the
        // "MotionSpec" tag instead of throwing.
        assertNull(MotionSpec.fromResource(activity, R.layout.activity_main));
        assertTrue(ShadowLog.getLogsForTag("MotionSpec").size() > 0);
    }

    @Test
    public void startIconContainerShowsIconAndPrefix() {
        Activity activity = activity();
        TextInputLayout layout = layoutWithEditText(activity);
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.startIconDrawable, "@drawable/ic_mic")
                .addAttribute(R.attr.startIconTint, "#FF00FF00")
                .addAttribute(R.attr.startIconContentDescription, "Microphone")
                .addAttribute(R.attr.startIconCheckable, "false")
                .addAttribute(R.attr.prefixText, "+49").build();
        // The container reads its icon, tint, description, checkability and prefix from the
        // TextInputLayout styleable; #FF00FF00 is opaque green, equal to Color.GREEN.
        StartIconContainer container = new StartIconContainer(layout, TintTypedArray.obtainStyledAttributes(activity, attributes, R.styleable.TextInputLayout));
        CheckableImageButton icon = container.startIconView;
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals("Microphone", icon.getContentDescription());
        assertFalse(icon.isCheckable());
        assertEquals(Color.GREEN, container.startIconTintList.getDefaultColor());
        assertEquals("+49", container.prefixTextView.getText().toString());
        assertEquals(View.VISIBLE, container.prefixTextView.getVisibility());

        // Clearing the drawable hides the icon and drops its content description too.
        container.setStartIconDrawable(null);
        assertEquals(View.GONE, icon.getVisibility());
        assertNull(icon.getContentDescription());
        EditText editText = layout.getEditText();
        // Uneven top and bottom padding shows that the prefix copies the EditText's compound top
        // padding and its start padding, keeping prefix and text in line.
        editText.setPadding(0, 31, 0, 17);
        container.updatePrefixPadding();
        assertEquals(editText.getCompoundPaddingTop(), container.prefixTextView.getPaddingTop());
        assertEquals(editText.getPaddingStart(), container.prefixTextView.getPaddingStart());

        // With no start icon and no prefix text the whole container is GONE.
        StartIconContainer empty = new StartIconContainer(layout, TintTypedArray.obtainStyledAttributes(activity, Robolectric.buildAttributeSet().build(), R.styleable.TextInputLayout));
        assertEquals(View.GONE, empty.getVisibility());
    }

    private static AccessibilityNodeInfoCompat nodeOf(TextInputLayout layout) {
        // A fresh node per call keeps text, hint and error from an earlier call from carrying
        // over.
        AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain();
        new TextInputAccessibilityDelegate(layout).onInitializeAccessibilityNodeInfo(layout.getEditText(), info);
        return info;
    }

    @Test
    public void accessibilityNodeTellsTextHintCounterErrorAndLabel() {
        TextInputLayout layout = layoutWithEditText(activity());
        layout.setHint("City");
        layout.setPlaceholderText("Paris");
        layout.setCounterEnabled(true);
        layout.setCounterMaxLength(3);

        AccessibilityNodeInfoCompat info = nodeOf(layout);
        // With an empty field the hint is reported as both the text and the hint text.
        assertEquals("City", info.getText().toString());
        assertEquals("City", info.getHintText().toString());
        assertTrue(info.isShowingHintText());
        layout.getEditText().requestFocus();
        // Once the field is focused, the placeholder is appended to the hint after a comma.
        assertEquals("City, Paris", nodeOf(layout).getText().toString());

        layout.getEditText().setText("abc");
        info = nodeOf(layout);
        assertEquals("abc", info.getText().toString());
        assertFalse(info.isShowingHintText());
        // Within the counter limit the node carries the limit of 3 and no error.
        assertEquals(3, info.getMaxTextLength());
        assertNull(info.getError());

        layout.getEditText().setText("abcd");
        info = nodeOf(layout);
        // At four characters the limit is exceeded: the max length becomes -1 and the counter's
        // content description is reported as the error.
        assertEquals(-1, info.getMaxTextLength());
        assertEquals(layout.findViewById(R.id.textinput_counter).getContentDescription(), info.getError());
        layout.setError("Unknown city");
        // An explicit error text replaces the counter's description as the node's error.
        assertEquals("Unknown city", nodeOf(layout).getError().toString());

        layout.setHelperText("Where you live");
        View[] labelled = new View[1];
        // An anonymous node captures the view passed to setLabelFor, so the test can compare it
        // with the helper text view.
        AccessibilityNodeInfo node = new AccessibilityNodeInfo() {
            @Override
            public void setLabelFor(View view) {
                labelled[0] = view;
            }
        };
        new TextInputAccessibilityDelegate(layout).onInitializeAccessibilityNodeInfo(layout.getEditText(), AccessibilityNodeInfoCompat.wrap(node));
        assertSame(layout.findViewById(R.id.textinput_helper_text), labelled[0]);
    }

    @Test
    public void deferredLayoutClicksTheEndIconOrRelaysOut() {
        TextInputLayout layout = layoutWithEditText(activity());
        EditText editText = layout.getEditText();
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        layout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        // Mode 0 clicks the end icon; for the password toggle that reveals the text by removing
        // the transformation method.
        new DeferredLayoutRunnable(layout, 0).run();
        assertNull(editText.getTransformationMethod());

        // Measuring and laying out first clears any pending layout request, so a later request can
        // only come from the runnable with mode 1.
        editText.measure(0, 0);
        editText.layout(0, 0, 100, 50);
        assertFalse(editText.isLayoutRequested());
        new DeferredLayoutRunnable(layout, 1).run();
        assertTrue(editText.isLayoutRequested());
    }

    @Test
    public void jobCompatAndMainHandler() {
        PersistableBundle extras = new PersistableBundle();
        // An empty bundle has no work spec id and yields null; the id is read from the
        // "EXTRA_WORK_SPEC_ID" key.
        assertFalse(JobCompat.hasWorkSpecId(extras));
        assertNull(JobCompat.getWorkSpecId(extras));
        extras.putString("EXTRA_WORK_SPEC_ID", "spec-1");
        assertTrue(JobCompat.hasWorkSpecId(extras));
        assertEquals("spec-1", JobCompat.getWorkSpecId(extras));

        Activity activity = activity();
        JobCompat.clearStatusBarColor(activity.getWindow());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        SystemJobService service = Robolectric.buildService(SystemJobService.class).get();
        // Finishing with null job parameters still marks the job finished and asks for it to be
        // rescheduled.
        JobCompat.finishJob(service, null);
        assertTrue(shadowOf(service).getIsJobFinished());
        assertTrue(shadowOf(service).getIsRescheduleNeeded());

        Handler handler = MainHandler.createMainHandler(Looper.getMainLooper());
        assertSame(Looper.getMainLooper(), handler.getLooper());
        // Sending through the handler marks the message asynchronous, which shows
        // createMainHandler builds an asynchronous handler on the given looper.
        Message message = Message.obtain(handler, () -> { });
        handler.sendMessage(message);
        assertTrue(message.isAsynchronous());
    }
}
