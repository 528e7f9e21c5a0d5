/*
 * Builds and manages the row in front of a TextInputLayout's text: a checkable start icon followed
 * by a prefix text view, both styled from the layout's typed attributes. The constructor reads
 * tint, drawable, description, checkable and prefix attributes, then adds the icon and the prefix
 * in that order. setStartIconDrawable drives setStartIconVisible, which re-pads the prefix and
 * recomputes visibility. updateVisibility shows the container while the icon or the prefix is
 * shown and asks the layout to measure again. Every measure pass re-pads the prefix so its
 * vertical padding tracks the edit text.
 */
package app.ui.textinput;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.textfield.TextInputLayout;

import voice.recorder.voicerecorder.R;

public final class StartIconContainer extends LinearLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton startIconView;
    /**
     * Read only from attributes here and applied whenever a non-null drawable is set.
     */
    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;
    public View.OnLongClickListener startIconLongClickListener;
    public int startIconSize;
    public ImageView.ScaleType startIconScaleType;
    public final AppCompatTextView prefixTextView;
    /**
     * Null whenever the prefix attribute is empty, which keeps the prefix view hidden.
     */
    public CharSequence prefixText;
    /**
     * Nothing in this class sets this, so it stays false unless other code changes it.
     */
    public boolean prefixHidden;

    public StartIconContainer(TextInputLayout textInputLayout, TintTypedArray typedArray) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        // Starts GONE, horizontal, wrap_content wide, match_parent tall, gravity START,
        // until updateVisibility decides otherwise.
        setVisibility(View.GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        // Inflated without attaching; addView at the end of the constructor puts it first in the
        // row, before the prefix.
        this.startIconView = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(R.layout.design_text_input_start_icon, this, false);
        // Material 1.4.0's icon layout starts visible: the icon shows only once it has a drawable.
        this.startIconView.setVisibility(View.GONE);
        StartIconHelper.setRippleBackground(this.startIconView);
        AppCompatTextView textView = new AppCompatTextView(getContext(), null);
        this.prefixTextView = textView;
        // At large font scales the icon's end margin is set to zero, giving the text more width.
        if (MaterialResources.isFontScaleAtLeast1_3(getContext())) {
            MarginLayoutParamsCompat.setMarginEnd((ViewGroup.MarginLayoutParams) this.startIconView.getLayoutParams(), 0);
        }
        CheckableImageButton checkableImageButton = this.startIconView;
        // Clears any click and long-click handlers on the new icon; startIconLongClickListener is
        // still null here, so both helper calls receive null.
        View.OnLongClickListener onLongClickListener = this.startIconLongClickListener;
        checkableImageButton.setOnClickListener(null);
        StartIconHelper.setLongClickListener(checkableImageButton, onLongClickListener);
        this.startIconLongClickListener = null;
        CheckableImageButton checkableImageButton2 = this.startIconView;
        checkableImageButton2.setOnLongClickListener(null);
        StartIconHelper.setLongClickListener(checkableImageButton2, null);
        // Tint list and mode are read before the drawable, because setStartIconDrawable applies
        // them at once.
        if (typedArray.hasValue(R.styleable.TextInputLayout_startIconTint)) {
            this.startIconTintList = MaterialResources.getColorStateList(getContext(), typedArray, R.styleable.TextInputLayout_startIconTint);
        }
        if (typedArray.hasValue(R.styleable.TextInputLayout_startIconTintMode)) {
            this.startIconTintMode = ViewUtils.parseTintMode(typedArray.getInt(R.styleable.TextInputLayout_startIconTintMode, -1), null);
        }
        if (typedArray.hasValue(R.styleable.TextInputLayout_startIconDrawable)) {
            setStartIconDrawable(typedArray.getDrawable(R.styleable.TextInputLayout_startIconDrawable));
            if (typedArray.hasValue(R.styleable.TextInputLayout_startIconContentDescription)) {
                CharSequence contentDescription = typedArray.getText(R.styleable.TextInputLayout_startIconContentDescription);
                // The comparison is by reference, so an equal but separate CharSequence is still
                // set again.
                if (this.startIconView.getContentDescription() != contentDescription) {
                    this.startIconView.setContentDescription(contentDescription);
                }
            }
            // Only icons given through attributes reach this; a missing startIconCheckable
            // attribute leaves the icon checkable.
            this.startIconView.setCheckable(typedArray.getBoolean(R.styleable.TextInputLayout_startIconCheckable, true));
        }
        // Material 1.4.0 has no startIconMinSize attribute, so the size keeps its default.
        int iconSize = getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size);
        // A negative icon size is rejected below
        if (iconSize >= 0) {
            // startIconSize starts at 0, so the first call always applies the size unless the
            // resource is also 0.
            if (iconSize != this.startIconSize) {
                this.startIconSize = iconSize;
                CheckableImageButton checkableImageButton3 = this.startIconView;
                checkableImageButton3.setMinimumWidth(iconSize);
                checkableImageButton3.setMinimumHeight(iconSize);
            }
            // Nor has it startIconScaleType: startIconScaleType stays unset.
            textView.setVisibility(View.GONE);
            // The id lets findViewById(R.id.textinput_prefix_text) on an ancestor find this prefix
            // view.
            textView.setId(R.id.textinput_prefix_text);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A polite live region makes accessibility services announce prefix changes without
            // interrupting current speech.
            ViewCompat.setAccessibilityLiveRegion(textView, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
            TextViewCompat.setTextAppearance(textView, typedArray.getResourceId(R.styleable.TextInputLayout_prefixTextAppearance, 0));
            if (typedArray.hasValue(R.styleable.TextInputLayout_prefixTextColor)) {
                textView.setTextColor(typedArray.getColorStateList(R.styleable.TextInputLayout_prefixTextColor));
            }
            CharSequence prefix = typedArray.getText(R.styleable.TextInputLayout_prefixText);
            // The raw text still goes to the view, but an empty prefix is stored as null, so
            // updateVisibility keeps it hidden.
            this.prefixText = TextUtils.isEmpty(prefix) ? null : prefix;
            textView.setText(prefix);
            updateVisibility();
            addView(this.startIconView);
            addView(textView);
            return;
        }
        // Reached only when the touch-target size resolves to a negative number.
        throw new IllegalArgumentException("startIconSize cannot be less than 0");
    }

    /**
     * The icon counts only while VISIBLE; a GONE or INVISIBLE icon adds nothing to the total.
     */
    public final int getPrefixTotalWidth() {
        int measuredWidth;
        CheckableImageButton checkableImageButton = this.startIconView;
        if (checkableImageButton.getVisibility() == View.VISIBLE) {
            measuredWidth = MarginLayoutParamsCompat.getMarginEnd((ViewGroup.MarginLayoutParams) checkableImageButton.getLayoutParams()) + checkableImageButton.getMeasuredWidth();
        } else {
            measuredWidth = 0;
        }
        // Example: container padding 0, prefix start padding 16, and a visible 48 px icon with an
        // 8 px end margin give 0 + 16 + 56 = 72.
        return ViewCompat.getPaddingStart(this) + ViewCompat.getPaddingStart(this.prefixTextView) + measuredWidth;
    }

    public final void setStartIconDrawable(Drawable drawable) {
        CheckableImageButton checkableImageButton = this.startIconView;
        checkableImageButton.setImageDrawable(drawable);
        // A non-null drawable is tinted, shown and its drawable state refreshed. A null one hides
        // the icon and strips its click handlers and content description.
        if (drawable != null) {
            ColorStateList colorStateList = this.startIconTintList;
            PorterDuff.Mode mode = this.startIconTintMode;
            TextInputLayout textInputLayout = this.textInputLayout;
            StartIconHelper.applyTint(textInputLayout, checkableImageButton, colorStateList, mode);
            setStartIconVisible(true);
            StartIconHelper.refreshDrawableState(textInputLayout, checkableImageButton, this.startIconTintList);
            return;
        }
        setStartIconVisible(false);
        CheckableImageButton checkableImageButton2 = this.startIconView;
        View.OnLongClickListener onLongClickListener = this.startIconLongClickListener;
        checkableImageButton2.setOnClickListener(null);
        StartIconHelper.setLongClickListener(checkableImageButton2, onLongClickListener);
        this.startIconLongClickListener = null;
        CheckableImageButton checkableImageButton3 = this.startIconView;
        checkableImageButton3.setOnLongClickListener(null);
        StartIconHelper.setLongClickListener(checkableImageButton3, null);
        // The description is cleared only when one is set, so a repeated call does no extra work.
        if (checkableImageButton3.getContentDescription() != null) {
            checkableImageButton3.setContentDescription(null);
        }
    }

    public final void setStartIconVisible(boolean visible) {
        CheckableImageButton checkableImageButton = this.startIconView;
        // Acts only on a real change, so repeated calls with the same value trigger no re-padding
        // or relayout.
        if ((checkableImageButton.getVisibility() == View.VISIBLE) != visible) {
            int visibility = View.VISIBLE;
            if (!visible) {
                // GONE, never INVISIBLE, so a hidden icon takes no room in the row.
                visibility = View.GONE;
            }
            checkableImageButton.setVisibility(visibility);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    /**
     * Returns without change while the layout has no edit text. The prefix's top and bottom
     * padding follow the edit text's compound padding so both line up.
     */
    public final void updatePrefixPadding() {
        int startPadding;
        TextView editText = this.textInputLayout.getEditText();
        if (editText == null) {
            return;
        }
        // With the icon visible, the prefix gets no start padding because the icon and its margin
        // already supply the gap. Without it, the prefix takes the edit text's start padding so it
        // begins where text would.
        if (this.startIconView.getVisibility() == View.VISIBLE) {
            startPadding = 0;
        } else {
            startPadding = ViewCompat.getPaddingStart(editText);
        }
        int compoundPaddingTop = editText.getCompoundPaddingTop();
        // The end padding is the material gap between the prefix and the typed text.
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
        int compoundPaddingBottom = editText.getCompoundPaddingBottom();
        ViewCompat.setPaddingRelative(this.prefixTextView, startPadding, compoundPaddingTop, dimensionPixelSize, compoundPaddingBottom);
    }

    public final void updateVisibility() {
        boolean prefixVisible;
        int prefixVisibility = View.VISIBLE;
        // Example: prefix "$" with the icon GONE leaves the prefix and container VISIBLE; no
        // prefix and no icon makes the container GONE.
        if (this.prefixText != null && !this.prefixHidden) {
            prefixVisible = true;
        } else {
            prefixVisible = false;
        }
        int containerVisibility = View.GONE;
        if (this.startIconView.getVisibility() == View.VISIBLE || prefixVisible) {
            containerVisibility = View.VISIBLE;
        }
        setVisibility(containerVisibility);
        AppCompatTextView textView = this.prefixTextView;
        if (!prefixVisible) {
            prefixVisibility = View.GONE;
        }
        textView.setVisibility(prefixVisibility);
        // TextInputLayout re-pads its edit text for the start views on its next measure.
        this.textInputLayout.requestLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the measure so any change to the edit text's compound padding since the last
        // pass reaches the prefix.
        updatePrefixPadding();
    }
}
