/*
 * Static helpers for a TextInputLayout start icon, each taking the CheckableImageButton to change.
 * They cover a background for older APIs, long-click wiring that keeps focus and accessibility in
 * step, and two tinting paths. One tinting path applies a tint list and mode; the other bakes in
 * the color for the layout's current drawable state.
 */
package app.ui.textinput;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The start icon's upkeep that Material 1.4.0 keeps private to TextInputLayout.
 */
public final class StartIconHelper {

    /**
     * Before API 23 the icon's theme background shows no ripple, so it gets a plain one.
     */
    public static void setRippleBackground(CheckableImageButton icon) {
        if (Build.VERSION.SDK_INT <= 22) {
            // A translucent black ripple with no content and no mask drawable, so nothing bounds
            // the ripple to a shape.
            icon.setBackground(new RippleDrawable(ColorStateList.valueOf(0x33000000), null, null));
        }
    }

    /**
     * Sets the long-click listener; the icon is focusable and important for accessibility only
     * while it has a click or a long-click listener.
     */
    public static void setLongClickListener(CheckableImageButton icon, View.OnLongClickListener listener) {
        icon.setOnLongClickListener(listener);
        // Clickability comes from whatever click listener the icon already has. The click listener
        // must be set before this call, or the icon is treated as not clickable.
        boolean clickable = icon.hasOnClickListeners();
        boolean longClickable = listener != null;
        boolean focusable = clickable || longClickable;
        icon.setFocusable(focusable);
        icon.setClickable(clickable);
        icon.setPressable(clickable);
        icon.setLongClickable(longClickable);
        ViewCompat.setImportantForAccessibility(icon, focusable ? ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES : ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Tints the icon's drawable with the tint list and mode, where either is given.
     */
    public static void applyTint(TextInputLayout layout, CheckableImageButton icon, ColorStateList tint, PorterDuff.Mode mode) {
        Drawable drawable = icon.getDrawable();
        if (drawable == null || (tint == null && mode == null)) {
            return;
        }
        // Wrapping and mutating gives the icon its own drawable state, so the tint does not spread
        // to other users of the same drawable resource.
        drawable = DrawableCompat.wrap(drawable).mutate();
        if (tint != null) {
            DrawableCompat.setTintList(drawable, tint);
        }
        if (mode != null) {
            DrawableCompat.setTintMode(drawable, mode);
        }
        // wrap can return a new wrapper object, which must be put back on the icon. When it is the
        // same object, the image is not reset.
        if (icon.getDrawable() != drawable) {
            icon.setImageDrawable(drawable);
        }
    }

    /**
     * Tints the icon with the tint's color for the layout's current state (focused, error, ...).
     */
    public static void refreshDrawableState(TextInputLayout layout, CheckableImageButton icon, ColorStateList tint) {
        Drawable drawable = icon.getDrawable();
        if (drawable == null || tint == null || !tint.isStateful()) {
            return;
        }
        // Picks the single color for the layout's current state, falling back to the default
        // color. The tint is then replaced with a stateless list, so the icon keeps that color
        // until this method runs again.
        int color = tint.getColorForState(layout.getDrawableState(), tint.getDefaultColor());
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        icon.setImageDrawable(drawable);
    }
}
