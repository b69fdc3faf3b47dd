/*
 * Overrides the hooks of FloatingActionButtonImpl for the background drawable, padding, elevation
 * and ripple colour, using the inherited view, shapeAppearance and shadowViewDelegate.
 * initializeBackgroundDrawable builds a tinted shape with an optional border layer and wraps it in
 * a RippleDrawable, which becomes contentBackground. onElevationsChanged either refreshes drawable
 * state on API 21 or rebuilds the state list animator. Both paths then call updatePadding under
 * the same condition that getPadding uses.
 */
package fab.internal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shadow.ShadowViewDelegate;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lollipop-and-later variant: the view's own elevation and translationZ carry the shadow. A state
 * list animator drives them, except on API 21 exactly, where onDrawableStateChanged sets them by
 * hand.
 */
public final class LollipopFabImpl extends FloatingActionButtonImpl {
    /**
     * The animator this class last installed, kept so onElevationsChanged can tell whether the view
     * still carries its own animator.
     */
    public StateListAnimator defaultStateListAnimator;

    public LollipopFabImpl(final FloatingActionButton fab, final ShadowViewDelegate shadowViewDelegate) {
        super(fab, shadowViewDelegate);
    }

    @Override
    public final float getElevation() {
        // Returns the view's base elevation, without any translationZ currently applied.
        return view.getElevation();
    }

    @Override
    public final void getPadding(Rect rect) {
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            // With compat padding on, the superclass computes the insets.
            super.getPadding(rect);
        } else if (!ensureMinTouchTargetSize || getSizeDimension() >= minTouchTargetSize) {
            rect.set(0, 0, 0, 0);
        } else {
            // Each side gets half the shortfall, so a touch target of 48 and a size of 40 give 4 on
            // every side. Integer division drops an odd pixel: 48 and 41 also give 3.
            final int offset = (minTouchTargetSize - getSizeDimension()) / 2;
            rect.set(offset, offset, offset, offset);
        }
    }

    @Override
    public final void initializeBackgroundDrawable(
            final ColorStateList backgroundTint,
            final PorterDuff.Mode backgroundTintMode,
            final ColorStateList rippleColor,
            final int borderWidth
    ) {
        // The tint mode is replaced only when one is given, so a null mode keeps the drawable's
        // default.
        shapeDrawable = createShapeDrawable();
        shapeDrawable.setTintList(backgroundTint);
        if (backgroundTintMode != null) {
            shapeDrawable.setTintMode(backgroundTintMode);
        }
        shapeDrawable.initializeElevationOverlay(view.getContext());

        final Drawable backgroundDrawable;
        // With a border, the border drawable is the first layer and so draws beneath the shape.
        // Without one, borderDrawable is cleared so no stale border remains.
        if (borderWidth > 0) {
            final Context context = view.getContext();
            borderDrawable = new BorderDrawable(Objects.requireNonNull(shapeAppearance));
            final int topOuterStrokeColor = ContextCompat.getColor(context, R.color.design_fab_stroke_top_outer_color);
            final int topInnerStrokeColor = ContextCompat.getColor(context, R.color.design_fab_stroke_top_inner_color);
            final int bottomInnerStrokeColor = ContextCompat.getColor(context, R.color.design_fab_stroke_end_inner_color);
            final int bottomOuterStrokeColor = ContextCompat.getColor(context, R.color.design_fab_stroke_end_outer_color);
            borderDrawable.topOuterStrokeColor = topOuterStrokeColor;
            borderDrawable.topInnerStrokeColor = topInnerStrokeColor;
            borderDrawable.bottomInnerStrokeColor = bottomInnerStrokeColor;
            borderDrawable.bottomOuterStrokeColor = bottomOuterStrokeColor;
            float width = borderWidth;
            // Width is compared as a float. The stroke is drawn 1.3333 times wider than the
            // border, so a border width of 3 gives a stroke of about 4.
            if (borderDrawable.borderWidth != width) {
                borderDrawable.borderWidth = width;
                borderDrawable.paint.setStrokeWidth(width * 1.3333f);
                borderDrawable.invalidateShader = true;
                borderDrawable.invalidateSelf();
            }
            if (backgroundTint != null) {
                // The tint colour is taken for the border drawable's current state and falls back
                // to its previous colour when the state has no entry.
                borderDrawable.currentBorderTintColor = backgroundTint.getColorForState(borderDrawable.getState(), borderDrawable.currentBorderTintColor);
            }
            borderDrawable.borderTint = backgroundTint;
            borderDrawable.invalidateShader = true;
            borderDrawable.invalidateSelf();
            Drawable[] layers = {borderDrawable, shapeDrawable};
            backgroundDrawable = new LayerDrawable(layers);
        } else {
            borderDrawable = null;
            backgroundDrawable = shapeDrawable;
        }

        // With a null mask, the ripple is clipped to the content drawable, which is the shape or
        // the shape plus border.
        rippleDrawable = new RippleDrawable(RippleUtils.sanitizeRippleDrawableColor(rippleColor), backgroundDrawable, null);

        // setRippleColor checks this field's type to choose between recolouring the ripple and
        // deferring to the superclass.
        contentBackground = rippleDrawable;
    }

    @Override
    public final void jumpDrawableToCurrentState() {
        // no-op
    }

    @Override
    public final void onCompatShadowChanged() {
        // getPadding reads isCompatPaddingEnabled, so a change in compat shadow requires the
        // padding to be recomputed.
        updatePadding();
    }

    @Override
    public final void onDrawableStateChanged(final int[] drawableState) {
        // Only API 21 exactly takes this path. Later releases get the same effect from the
        // animator built in onElevationsChanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // A disabled view gets elevation and translationZ of 0, the same values the
        // EMPTY_STATE_SET animator sets on later releases.
        if (view.isEnabled()) {
            view.setElevation(elevation);
            if (view.isPressed()) {
                view.setTranslationZ(pressedTranslationZ);
            } else if (view.isFocused() || view.isHovered()) {
                view.setTranslationZ(hoveredFocusedTranslationZ);
            } else {
                view.setTranslationZ(0);
            }
        } else {
            view.setElevation(0);
            view.setTranslationZ(0);
        }
    }

    @Override
    public final void onElevationsChanged(
            final float elevation,
            final float hoveredFocusedTranslationZ,
            final float pressedTranslationZ
    ) {
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt == Build.VERSION_CODES.LOLLIPOP) {
            // The refresh leads to onDrawableStateChanged, which reads the stored elevation
            // fields, not these parameters.
            view.refreshDrawableState();
        } else if (view.getStateListAnimator() == defaultStateListAnimator) {
            final StateListAnimator stateListAnimator = new StateListAnimator();
            // A StateListAnimator runs the first entry whose state set matches, so the more
            // specific states must come before ENABLED_STATE_SET and EMPTY_STATE_SET.
            stateListAnimator.addState(
                    PRESSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, pressedTranslationZ)
            );
            stateListAnimator.addState(
                    HOVERED_FOCUSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ)
            );
            stateListAnimator.addState(
                    FOCUSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ)
            );
            stateListAnimator.addState(
                    HOVERED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ)
            );
            final AnimatorSet set = new AnimatorSet();
            final List<Animator> animations = new ArrayList<>();
            animations.add(
                    ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0)
            );
            // On API 22 through 24 an extra 100 ms step animates translationZ to the value read
            // while this animator is built, before the final step to 0.
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1 && sdkInt <= Build.VERSION_CODES.N) {
                animations.add(
                        ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, view.getTranslationZ()).setDuration(100)
                );
            }
            animations.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0).setDuration(100));
            // The steps play one after another: elevation is set at once, then translationZ moves.
            set.playSequentially(animations.toArray(new Animator[0]));
            set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
            stateListAnimator.addState(
                    ENABLED_STATE_SET,
                    set
            );
            stateListAnimator.addState(
                    EMPTY_STATE_SET,
                    createElevationAnimator(0, 0)
            );
            // Remembering this animator lets the next call recognise it as this class's own and
            // replace it.
            defaultStateListAnimator = stateListAnimator;
            view.setStateListAnimator(stateListAnimator);
        }
        // shouldAddPadding and getPadding must agree on when padding applies. updatePadding only
        // runs when it does.
        if (shouldAddPadding()) {
            updatePadding();
        }
    }

    /**
     * Plays both animators together. Elevation jumps at once (0 ms) while translationZ animates
     * over 100 ms.
     */
    public final AnimatorSet createElevationAnimator(final float elevation, final float translationZ) {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet
                .play(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0))
                .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ).setDuration(100));
        animatorSet.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
        return animatorSet;
    }

    @Override
    public final void setRippleColor(final ColorStateList rippleColor) {
        // rippleDrawable only holds a RippleDrawable after initializeBackgroundDrawable has run. Otherwise the superclass handles the
        // colour.
        if (rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) rippleDrawable).setColor(RippleUtils.sanitizeRippleDrawableColor(rippleColor));
        } else {
            super.setRippleColor(rippleColor);
        }
    }

    /**
     * For example, with compat padding off, the minimum touch target enforced, a size of 40 and a
     * target of 48, this returns true and getPadding gives 4 on each side.
     */
    @Override
    public final boolean shouldAddPadding() {
        // True exactly when getPadding defers to the superclass or returns non-zero insets.
        return shadowViewDelegate.isCompatPaddingEnabled() || (ensureMinTouchTargetSize && getSizeDimension() < minTouchTargetSize);
    }

    @Override
    public final void updateFromViewRotation() {
    }

    public final MaterialShapeDrawable createShapeDrawable() {
        // Throws NullPointerException if shapeAppearance is unset rather than building a shape
        // without an appearance.
        final ShapeAppearanceModel appearance = Objects.requireNonNull(shapeAppearance);
        return new AlwaysStatefulMaterialShapeDrawable(appearance);
    }
}
