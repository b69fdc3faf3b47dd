/*
 * Keeps a floating action button's drawables, elevation values and shadow delegate, and leaves
 * state, elevation and rotation handling to subclasses through abstract methods. The concrete
 * methods turn elevation into padding. getPadding asks the subclass's getElevation and adds
 * pressedTranslationZ, and updatePadding applies that rect to the button. getSizeDimension reads
 * the content rect that the button measures. None of the fields is updated automatically, so
 * updatePadding has to be called again after an elevation value changes.
 */
package fab.internal;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shadow.ShadowViewDelegate;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * The smallest stand-in for Material's package-private FloatingActionButton implementation base,
 * which LollipopFabImpl (library code carried in the project) names: only the members its lines use.
 */
public abstract class FloatingActionButtonImpl {
    public static final TimeInterpolator ELEVATION_ANIM_INTERPOLATOR = AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR;
    /**
     * These state sets are for subclasses to test drawable states against. EMPTY_STATE_SET lists
     * no attribute, so as a state spec it matches any state.
     */
    public static final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] HOVERED_FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] HOVERED_ENABLED_STATE_SET = {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    public static final int[] EMPTY_STATE_SET = {};

    public ShapeAppearanceModel shapeAppearance;
    public MaterialShapeDrawable shapeDrawable;
    public Drawable rippleDrawable;
    public BorderDrawable borderDrawable;
    public Drawable contentBackground;
    /** Whether the button is padded up to minTouchTargetSize. */
    public boolean ensureMinTouchTargetSize;
    /**
     * getPadding adds pressedTranslationZ to the subclass's elevation, so the padding leaves room
     * for the raised, pressed shadow. hoveredFocusedTranslationZ is not part of that sum.
     */
    public float elevation;
    public float hoveredFocusedTranslationZ;
    public float pressedTranslationZ;
    public int minTouchTargetSize;
    public final FloatingActionButton view;
    public final ShadowViewDelegate shadowViewDelegate;

    public FloatingActionButtonImpl(final FloatingActionButton fab, final ShadowViewDelegate shadowViewDelegate) {
        view = fab;
        this.shadowViewDelegate = shadowViewDelegate;
    }

    public abstract float getElevation();

    /** The compat padding: room for the shadow of the highest elevation on each side. */
    public void getPadding(final Rect rect) {
        // Example: an elevation of 6.0 and a pressed translation of 6.5 give ceil(12.5) = 13, so
        // every side gets 13 px. Rounding up keeps a fractional shadow from being clipped.
        final int shadow = (int) Math.ceil(getElevation() + pressedTranslationZ);
        rect.set(shadow, shadow, shadow, shadow);
    }

    public abstract void initializeBackgroundDrawable(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, ColorStateList rippleColor, int borderWidth);

    public abstract void jumpDrawableToCurrentState();

    public abstract void onCompatShadowChanged();

    public abstract void onDrawableStateChanged(int[] drawableState);

    public abstract void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ);

    public void setRippleColor(final ColorStateList rippleColor) {
        // rippleDrawable is null until a subclass builds it, and a colour set before then is
        // dropped, not kept for later.
        if (rippleDrawable != null) {
            rippleDrawable.setTintList(rippleColor);
        }
    }

    public abstract boolean shouldAddPadding();

    public abstract void updateFromViewRotation();

    /** The button's size without its padding (FloatingActionButton keeps its own getter package-private). */
    public final int getSizeDimension() {
        final Rect rect = new Rect();
        view.getMeasuredContentRect(rect);
        // Only the width is read, so a content rect that is not square reports its width as the
        // size.
        return rect.width();
    }

    /** Gives the button the padding that getPadding sets. */
    public final void updatePadding() {
        final Rect rect = new Rect();
        // The padding comes from the current elevation values. Nothing here calls updatePadding
        // when they change, so a caller must call it again after onElevationsChanged.
        getPadding(rect);
        view.setPadding(rect.left, rect.top, rect.right, rect.bottom);
    }
}
