package app.ui.textinput;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import j.i1_2;

public final class TextInputAccessibilityDelegate extends l0.c_2 {
    public final TextInputLayout textInputLayout;

    public TextInputAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    /**
     * The base node info is filled first, and the fields below overwrite it.
     */
    @Override
    public final void d(View view, m0.h_2 info) {
        CharSequence text;
        boolean hasText;
        boolean hasHint;
        boolean showPlaceholder;
        boolean hasError;
        boolean showError;
        String hintText;
        int maxTextLength;
        // Text precedence: typed text, otherwise the hint, otherwise the placeholder.
        this.a.onInitializeAccessibilityNodeInfo(view, info.a);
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
        CharSequence counterOverflowDescription = textInputLayout2.getCounterOverflowDescription();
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
        if (!textInputLayout2.A0) {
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
        // The node labels the prefix only while it is VISIBLE; otherwise the start icon is used.
        i1_2 prefixView = textInputLayout2.i.prefixTextView;
        if (prefixView.getVisibility() == 0) {
            info.a.setLabelFor(prefixView);
            if (Build.VERSION.SDK_INT >= 22) {
                b0.f_2.b(prefixView, info.a);
            }
        } else if (Build.VERSION.SDK_INT >= 22) {
            b0.f_2.b(textInputLayout2.i.startIconView, info.a);
        }
        if (hasText) {
            info.j(text);
        } else if (!TextUtils.isEmpty(hintText)) {
            info.j(hintText);
            // With hint "City" and placeholder "Paris", the text becomes "City, Paris".
            if (showPlaceholder && placeholderText != null) {
                info.j(hintText + ", " + placeholderText);
            }
        } else {
            if (placeholderText != null) {
                info.j(placeholderText);
            }
        }
        // From API 26 the hint is reported on its own. Below that it is folded into the text:
        // typed "42" with hint "Age" becomes "42, Age".
        if (!TextUtils.isEmpty(hintText)) {
            if (Build.VERSION.SDK_INT >= 26) {
                info.i(hintText);
            } else {
                if (hasText) {
                    hintText = text + ", " + hintText;
                }
                info.j(hintText);
            }
            if (Build.VERSION.SDK_INT >= 26) {
                info.a.setShowingHintText(isEmpty);
            } else {
                info.g(4, isEmpty);
            }
        }
        // A max length is reported only when the text is exactly at the counter limit: with a
        // limit of 10, 10 characters gives 10 and 9 gives -1.
        if (text == null || text.length() != counterMaxLength) {
            maxTextLength = -1;
        } else {
            maxTextLength = counterMaxLength;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            info.a.setMaxTextLength(maxTextLength);
        }
        // Error text wins; the counter overflow description is only used when there is no error.
        if (showError) {
            if (!hasError) {
                error = counterOverflowDescription;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                info.a.setError(error);
            }
        }
        i1_2 counterView = textInputLayout2.q.y;
        if (counterView != null) {
            info.a.setLabelFor(counterView);
        }
        textInputLayout2.j_3.b().n(info);
    }

    /**
     * The event is handled by the base class first and then passed on.
     */
    @Override
    public final void e(View view, AccessibilityEvent accessibilityEvent) {
        super.e(view, accessibilityEvent);
        this.textInputLayout.j_3.b().o(accessibilityEvent);
    }
}
