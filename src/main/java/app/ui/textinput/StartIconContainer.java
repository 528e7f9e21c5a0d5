package app.ui.textinput;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.d_2;

import com.google.android.gms.internal.ads.qr0;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import j.i1_2;

import java.util.WeakHashMap;

import l0.g0_2;
import l0.i0_2;
import l0.w0_2;

import voice.recorder.voicerecorder.R;

/**
 * Horizontal strip holding the start icon and the prefix text. It stays GONE unless at least one
 * of the two is shown.
 */
public final class StartIconContainer extends LinearLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton startIconView;
    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;
    public View.OnLongClickListener startIconLongClickListener;
    public int startIconSize;
    public ImageView.ScaleType startIconScaleType;
    public final i1_2 prefixTextView;
    public CharSequence prefixText;
    public boolean prefixHidden;

    /**
     * Both children are set up before either is added, and a negative icon size throws before any
     * child is attached.
     */
    public StartIconContainer(TextInputLayout textInputLayout, d_2 typedArray) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        // Starts GONE (8), horizontal (0), wrap_content wide, match_parent tall, gravity START
        // (8388611), until updateVisibility decides otherwise.
        setVisibility(8);
        setOrientation(0);
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, 8388611));
        this.startIconView = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(R.layout.design_text_input_start_icon, this, false);
        n4.a_2.v(this.startIconView);
        i1_2 textView = new i1_2(getContext(), null);
        this.prefixTextView = textView;
        if (qr0.g(getContext())) {
            l0.n_2.g((ViewGroup.MarginLayoutParams) this.startIconView.getLayoutParams(), 0);
        }
        // No listeners exist yet at construction, so this leaves the icon with neither a click nor
        // a long-click listener.
        CheckableImageButton checkableImageButton = this.startIconView;
        View.OnLongClickListener onLongClickListener = this.startIconLongClickListener;
        checkableImageButton.setOnClickListener(null);
        n4.a_2.w(checkableImageButton, onLongClickListener);
        this.startIconLongClickListener = null;
        CheckableImageButton checkableImageButton2 = this.startIconView;
        checkableImageButton2.setOnLongClickListener(null);
        n4.a_2.w(checkableImageButton2, null);
        // Tint list and mode must be read before the drawable is set, because setStartIconDrawable
        // applies whatever tint fields hold at that moment.
        if (typedArray.y(69)) {
            this.startIconTintList = qr0.d(getContext(), typedArray, 69);
        }
        if (typedArray.y(70)) {
            this.startIconTintMode = i4.a_2.w(typedArray.s(70, -1), null);
        }
        if (typedArray.y(66)) {
            setStartIconDrawable(typedArray.p(66));
            // Content description and checkable state are only read when a drawable is given.
            if (typedArray.y(65)) {
                CharSequence contentDescription = typedArray.x(65);
                if (this.startIconView.getContentDescription() != contentDescription) {
                    this.startIconView.setContentDescription(contentDescription);
                }
            }
            this.startIconView.setCheckable(typedArray.l(64, true));
        }
        int iconSize = typedArray.o(67, getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        // A negative icon size is rejected below
        if (iconSize >= 0) {
            // Only a changed size is applied; startIconSize starts at 0, so a size of 0 leaves the
            // minimum width and height untouched.
            if (iconSize != this.startIconSize) {
                this.startIconSize = iconSize;
                CheckableImageButton checkableImageButton3 = this.startIconView;
                checkableImageButton3.setMinimumWidth(iconSize);
                checkableImageButton3.setMinimumHeight(iconSize);
            }
            if (typedArray.y(68)) {
                ImageView.ScaleType scaleType = n4.a_2.g(typedArray.s(68, -1));
                this.startIconScaleType = scaleType;
                this.startIconView.setScaleType(scaleType);
            }
            textView.setVisibility(8);
            textView.setId(R.id.textinput_prefix_text);
            textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            WeakHashMap weakHashMap = w0_2.a;
            i0_2.f(textView, 1);
            n5.u_2.x(textView, typedArray.u(60, 0));
            if (typedArray.y(61)) {
                textView.setTextColor(typedArray.m(61));
            }
            CharSequence prefix = typedArray.x(59);
            // An empty prefix is stored as null, so updateVisibility treats "" the same as no
            // prefix while the view still receives the text.
            this.prefixText = TextUtils.isEmpty(prefix) ? null : prefix;
            textView.setText(prefix);
            // Visibility is settled before the views are added, so the container starts GONE when
            // there is neither an icon nor a prefix.
            updateVisibility();
            addView(this.startIconView);
            addView(textView);
            return;
        }
        throw new IllegalArgumentException("startIconSize cannot be less than 0");
    }

    /**
     * The icon counts only while VISIBLE (0); a GONE or INVISIBLE icon adds nothing to the total.
     */
    public final int getPrefixTotalWidth() {
        int measuredWidth;
        CheckableImageButton checkableImageButton = this.startIconView;
        if (checkableImageButton.getVisibility() == 0) {
            measuredWidth = l0.n_2.b((ViewGroup.MarginLayoutParams) checkableImageButton.getLayoutParams()) + checkableImageButton.getMeasuredWidth();
        } else {
            measuredWidth = 0;
        }
        WeakHashMap weakHashMap = w0_2.a;
        return g0_2.f(this) + g0_2.f(this.prefixTextView) + measuredWidth;
    }

    /**
     * A non-null drawable gets its tint before the icon is shown. Null hides the icon and also
     * drops its listeners and content description.
     */
    public final void setStartIconDrawable(Drawable drawable) {
        CheckableImageButton checkableImageButton = this.startIconView;
        checkableImageButton.setImageDrawable(drawable);
        if (drawable != null) {
            ColorStateList colorStateList = this.startIconTintList;
            PorterDuff.Mode mode = this.startIconTintMode;
            TextInputLayout textInputLayout = this.textInputLayout;
            n4.a_2.a(textInputLayout, checkableImageButton, colorStateList, mode);
            setStartIconVisible(true);
            n4.a_2.r(textInputLayout, checkableImageButton, this.startIconTintList);
            return;
        }
        setStartIconVisible(false);
        CheckableImageButton checkableImageButton2 = this.startIconView;
        View.OnLongClickListener onLongClickListener = this.startIconLongClickListener;
        checkableImageButton2.setOnClickListener(null);
        n4.a_2.w(checkableImageButton2, onLongClickListener);
        this.startIconLongClickListener = null;
        CheckableImageButton checkableImageButton3 = this.startIconView;
        checkableImageButton3.setOnLongClickListener(null);
        n4.a_2.w(checkableImageButton3, null);
        if (checkableImageButton3.getContentDescription() != null) {
            checkableImageButton3.setContentDescription(null);
        }
    }

    /**
     * No-op when the icon already matches, so padding and visibility are only recomputed on a real
     * change. Hidden means GONE, not INVISIBLE.
     */
    public final void setStartIconVisible(boolean visible) {
        CheckableImageButton checkableImageButton = this.startIconView;
        if ((checkableImageButton.getVisibility() == 0) != visible) {
            int visibility = 0;
            if (!visible) {
                visibility = 8;
            }
            checkableImageButton.setVisibility(visibility);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    /**
     * Returns without change while the layout's k field is null. The prefix's top and bottom
     * padding follow the edit text's compound padding so both line up.
     */
    public final void updatePrefixPadding() {
        int startPadding;
        TextView editText = this.textInputLayout.k;
        if (editText == null) {
            return;
        }
        // With the icon showing, the icon supplies the start spacing, so the prefix gets none.
        if (this.startIconView.getVisibility() == 0) {
            startPadding = 0;
        } else {
            WeakHashMap weakHashMap = w0_2.a;
            startPadding = g0_2.f(editText);
        }
        int compoundPaddingTop = editText.getCompoundPaddingTop();
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
        int compoundPaddingBottom = editText.getCompoundPaddingBottom();
        WeakHashMap weakHashMap2 = w0_2.a;
        g0_2.k(this.prefixTextView, startPadding, compoundPaddingTop, dimensionPixelSize, compoundPaddingBottom);
    }

    /**
     * The prefix shows only when it is non-null and not hidden; the container shows if the icon or
     * the prefix does.
     */
    public final void updateVisibility() {
        boolean prefixVisible;
        int prefixVisibility = 0;
        if (this.prefixText != null && !this.prefixHidden) {
            prefixVisible = true;
        } else {
            prefixVisible = false;
        }
        int containerVisibility = 8;
        if (this.startIconView.getVisibility() == 0 || prefixVisible) {
            containerVisibility = 0;
        }
        setVisibility(containerVisibility);
        i1_2 textView = this.prefixTextView;
        if (!prefixVisible) {
            prefixVisibility = 8;
        }
        textView.setVisibility(prefixVisibility);
        this.textInputLayout.q();
    }

    /**
     * Padding depends on the edit text's current state, so it is recomputed after every measure
     * pass.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePrefixPadding();
    }
}
