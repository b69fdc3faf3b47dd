package com.google.android.material.floatingactionbutton;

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
 * list animator drives them, except on API 21 exactly, where j sets them by hand.
 */
public final class LollipopFabImpl extends FloatingActionButtonImpl {
    /**
     * The animator this class last installed, kept so k can tell whether the view still carries
     * its own animator.
     */
    public StateListAnimator defaultStateListAnimator;

    public LollipopFabImpl(final FloatingActionButton fab, final ShadowViewDelegate viewHolderOwner) {
        super(fab, viewHolderOwner);
    }

    @Override
    public final float getElevation() {
        return view.getElevation();
    }

    @Override
    public final void getPadding(Rect rect) {
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            super.getPadding(rect);
        } else if (!ensureMinTouchTargetSize || view.getSizeDimension() >= minTouchTargetSize) {
            rect.set(0, 0, 0, 0);
        } else {
            // Each side gets half the shortfall, so k 48 and size 40 give 4 on every side. Integer
            // division drops an odd pixel: 48 and 41 also give 3.
            final int offset = (minTouchTargetSize - view.getSizeDimension()) / 2;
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
        // A new shape drawable is built on every call, so tint, tint mode and context settings
        // must be applied to this instance before it is wrapped.
        shapeDrawable = createShapeDrawable();
        shapeDrawable.setTintList(backgroundTint);
        if (backgroundTintMode != null) {
            shapeDrawable.setTintMode(backgroundTintMode);
        }
        shapeDrawable.initializeElevationOverlay(view.getContext());

        final Drawable backgroundDrawable;
        // With a border, the border drawable is the first layer and so draws beneath the shape.
        // Without one, d is cleared so no stale border remains.
        if (borderWidth > 0) {
            final Context context = view.getContext();
            borderDrawable = new BorderDrawable(Objects.requireNonNull(shapeAppearance));
            final int borderColor = ContextCompat.getColor(context, R.color.design_fab_stroke_top_outer_color);
            final int borderStartColor = ContextCompat.getColor(context, R.color.design_fab_stroke_top_inner_color);
            final int borderMiddleColor = ContextCompat.getColor(context, R.color.design_fab_stroke_end_inner_color);
            final int borderEndColor = ContextCompat.getColor(context, R.color.design_fab_stroke_end_outer_color);
            borderDrawable.setGradientColors(borderColor, borderStartColor, borderMiddleColor, borderEndColor);
            float width = borderWidth;
            // The stroke is drawn at 1.3333 times the border width, e.g. 3 becomes 4. It is
            // only reset when the width actually changes.
            borderDrawable.setBorderWidth(width);
            if (backgroundTint != null) {
                // Takes the tint colour for the drawable's current state, keeping the previous
                // colour when the list has no match.
                borderDrawable.setBorderTint(backgroundTint);
            }
            Drawable[] layers = {borderDrawable, shapeDrawable};
            backgroundDrawable = new LayerDrawable(layers);
        } else {
            borderDrawable = null;
            backgroundDrawable = shapeDrawable;
        }

        // The mask is null, so the ripple is clipped to the composite of the background layers.
        rippleDrawable = new RippleDrawable(RippleUtils.sanitizeRippleDrawableColor(rippleColor), backgroundDrawable, null);

        contentBackground = rippleDrawable;
    }

    @Override
    public final void jumpDrawableToCurrentState() {
        // no-op
    }

    @Override
    public final void onCompatShadowChanged() {
        updatePadding();
    }

    @Override
    public final void onDrawableStateChanged(final int[] drawableState) {
        // Only API 21 exactly takes this path. Later releases get the same effect from the
        // animator built in k.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (view.isEnabled()) {
            view.setElevation(elevation);
            // Pressed takes precedence over focused or hovered.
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
            view.refreshDrawableState();
        } else if (view.getStateListAnimator() == defaultStateListAnimator) {
            // Entries are matched in the order added and the first match wins, so the pressed
            // entry must come first.
            final StateListAnimator stateListAnimator0 = new StateListAnimator();
            stateListAnimator0.addState(
                    PRESSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, pressedTranslationZ)
            );
            stateListAnimator0.addState(
                    HOVERED_FOCUSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ)
            );
            stateListAnimator0.addState(
                    FOCUSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ)
            );
            stateListAnimator0.addState(
                    HOVERED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ)
            );
            final AnimatorSet set2 = new AnimatorSet();
            final List<Animator> animations = new ArrayList<>();
            animations.add(
                    ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0)
            );
            // On API 22 to 24 only, a 100 ms step that keeps translationZ at its current value
            // runs before the drop to 0.
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1 && sdkInt <= Build.VERSION_CODES.N) {
                animations.add(
                        ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, view.getTranslationZ()).setDuration(100)
                );
            }
            animations.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0).setDuration(100));
            // Order matters: elevation is set at once, then the optional hold, then translationZ
            // eases to 0 over 100 ms.
            set2.playSequentially(animations.toArray(new Animator[0]));
            set2.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
            stateListAnimator0.addState(
                    ENABLED_STATE_SET,
                    set2
            );
            stateListAnimator0.addState(
                    EMPTY_STATE_SET,
                    createElevationAnimator(0, 0)
            );
            defaultStateListAnimator = stateListAnimator0;
            view.setStateListAnimator(stateListAnimator0);
        }
        // o and f must agree on when padding applies. q only runs when it does.
        if (shouldAddPadding()) {
            updatePadding();
        }
    }

    /**
     * Elevation jumps immediately (duration 0), while translationZ animates to its target over 100
     * ms alongside it.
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
        // c only holds a RippleDrawable after g has run. Otherwise the superclass handles the
        // colour.
        if (rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) rippleDrawable).setColor(RippleUtils.sanitizeRippleDrawableColor(rippleColor));
        } else {
            super.setRippleColor(rippleColor);
        }
    }

    @Override
    public final boolean shouldAddPadding() {
        // True exactly when f defers to the superclass or returns non-zero insets.
        return shadowViewDelegate.isCompatPaddingEnabled() || (ensureMinTouchTargetSize && view.getSizeDimension() < minTouchTargetSize);
    }

    @Override
    public final void updateFromViewRotation() {
    }

    public final MaterialShapeDrawable createShapeDrawable() {
        // Throws NullPointerException if a is unset rather than building a shape without an
        // appearance.
        final ShapeAppearanceModel shapeAppearance = Objects.requireNonNull(this.shapeAppearance);
        return new FloatingActionButtonImplLollipop.AlwaysStatefulMaterialShapeDrawable(shapeAppearance);
    }
}
