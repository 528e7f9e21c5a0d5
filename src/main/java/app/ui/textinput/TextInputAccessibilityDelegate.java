/*
 * Fills in the accessibility node for a TextInputLayout's edit text. The spoken text, hint, error,
 * max length, traversal order and label links come from the layout's current text, hint, error,
 * placeholder, counter, prefix and helper views. Version checks pick framework node calls on API
 * 21, 22 and 26, with compat calls or folded text below; under 26 the hint is joined into the node
 * text.
 */
package app.ui.textinput;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.textfield.TextInputLayout;

import voice.recorder.voicerecorder.R;

public final class TextInputAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final TextInputLayout textInputLayout;

    public TextInputAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        CharSequence text;
        boolean hasText;
        boolean hasHint;
        boolean showPlaceholder;
        boolean hasError;
        boolean showError;
        String hintText;
        int maxTextLength;
        super.onInitializeAccessibilityNodeInfo(view, info);
        TextInputLayout textInputLayout2 = this.textInputLayout;
        EditText editText2 = textInputLayout2.getEditText();
        if (editText2 != null) {
            text = editText2.getText();
        } else {
            text = null;
        }
        CharSequence hint = textInputLayout2.getHint();
        CharSequence error = textInputLayout2.getError();
        CharSequence placeholderText = textInputLayout2.getPlaceholderText();
        int counterMaxLength = textInputLayout2.getCounterMaxLength();
        // getCounterOverflowDescription() is not public in Material 1.4.0: the counter's own description once the limit is passed.
        TextView counterView = textInputLayout2.findViewById(R.id.textinput_counter);
        // The overflow description is used only when the counter view exists and the text is
        // longer than the maximum: with a maximum of 10, 12 characters qualify.
        CharSequence counterOverflowDescription = counterView != null && text != null && text.length() > counterMaxLength ? counterView.getContentDescription() : null;
        boolean isEmpty = TextUtils.isEmpty(text);
        if (isEmpty) {
            hasText = false;
        } else {
            hasText = true;
        }
        if (TextUtils.isEmpty(hint)) {
            hasHint = false;
        } else {
            hasHint = true;
        }
        // isHintExpanded() is not public in Material 1.4.0: the hint is expanded while expanding is enabled and the field has no focus.
        if (!(textInputLayout2.isExpandedHintEnabled() && (editText2 == null || !editText2.hasFocus()))) {
            showPlaceholder = true;
        } else {
            showPlaceholder = false;
        }
        if (!TextUtils.isEmpty(error)) {
            hasError = true;
        } else {
            hasError = false;
        }
        // Either an error or a counter overflow description is reported as the node's error
        showError = hasError || !TextUtils.isEmpty(counterOverflowDescription);
        if (hasHint) {
            hintText = hint.toString();
        } else {
            hintText = "";
        }
        TextView prefixView = textInputLayout2.getPrefixTextView();
        // A visible prefix is labelled by this node and read before it; otherwise the node is read
        // after the start icon.
        if (prefixView.getVisibility() == View.VISIBLE) {
            info.unwrap().setLabelFor(prefixView);
            if (Build.VERSION.SDK_INT >= 22) {
                info.setTraversalAfter(prefixView);
            }
        } else if (Build.VERSION.SDK_INT >= 22) {
            info.setTraversalAfter(textInputLayout2.findViewById(R.id.text_input_start_icon));
        }
        // Typed text wins, then the hint, then the placeholder alone. Hint "Name" with a shown
        // placeholder "file1" gives "Name, file1".
        if (hasText) {
            info.setText(text);
        } else if (!TextUtils.isEmpty(hintText)) {
            info.setText(hintText);
            if (showPlaceholder && placeholderText != null) {
                info.setText(hintText + ", " + placeholderText);
            }
        } else {
            if (placeholderText != null) {
                info.setText(placeholderText);
            }
        }
        if (!TextUtils.isEmpty(hintText)) {
            if (Build.VERSION.SDK_INT >= 26) {
                info.setHintText(hintText);
            } else {
                // Below API 26 the hint is folded into the text, so "abc" with hint "Name" becomes
                // "abc, Name", replacing what was set above.
                if (hasText) {
                    hintText = text + ", " + hintText;
                }
                info.setText(hintText);
            }
            if (Build.VERSION.SDK_INT >= 26) {
                // The node reports showing hint text exactly when the field is empty.
                info.unwrap().setShowingHintText(isEmpty);
            } else {
                info.setShowingHintText(isEmpty);
            }
        }
        // A maximum length is reported only when the length equals the counter maximum exactly:
        // with 10, a length of 10 gives 10, while 9 or 11 give -1.
        if (text == null || text.length() != counterMaxLength) {
            maxTextLength = -1;
        } else {
            maxTextLength = counterMaxLength;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            info.unwrap().setMaxTextLength(maxTextLength);
        }
        if (showError) {
            // Without a layout error, the counter overflow description is reported as the error.
            if (!hasError) {
                error = counterOverflowDescription;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                info.unwrap().setError(error);
            }
        }
        TextView helperTextView = textInputLayout2.findViewById(R.id.textinput_helper_text);
        if (helperTextView != null) {
            // Marks this node as the label for the helper text view when the layout has one.
            info.unwrap().setLabelFor(helperTextView);
        }
    }

    /**
     * The event is handled by the base class first; Material 1.4.0 has no public end icon
     * delegate to pass it on to.
     */
    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
    }

}
