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
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import fab.internal.a_2;
import fab.internal.j_2;
import fab.internal.k_2;

/**
 * Lollipop-and-later variant: the view's own elevation and translationZ carry the shadow. A state
 * list animator drives them, except on API 21 exactly, where j sets them by hand.
 */
public final class LollipopFabImpl extends j_2 {
    /**
     * The animator this class last installed, kept so k can tell whether the view still carries
     * its own animator.
     */
    public StateListAnimator defaultStateListAnimator;

    public LollipopFabImpl(final FloatingActionButton fab, final A.b_2 viewHolderOwner) {
        super(fab, viewHolderOwner);
    }

    @Override
    public final float e() {
        return s.getElevation();
    }

    @Override
    public final void f(Rect rect) {
        if (((FloatingActionButton) t.f).getUseCompatPadding()) {
            super.f(rect);
        } else if (!f || getSizeDimension() >= k) {
            rect.set(0, 0, 0, 0);
        } else {
            // Each side gets half the shortfall, so k 48 and size 40 give 4 on every side. Integer
            // division drops an odd pixel: 48 and 41 also give 3.
            final int offset = (k - getSizeDimension()) / 2;
            rect.set(offset, offset, offset, offset);
        }
    }

    @Override
    public final void g(
            final ColorStateList backgroundTint,
            final PorterDuff.Mode backgroundTintMode,
            final ColorStateList rippleColor,
            final int borderWidth
    ) {
        // A new shape drawable is built on every call, so tint, tint mode and context settings
        // must be applied to this instance before it is wrapped.
        b = createShapeDrawable();
        b.setTintList(backgroundTint);
        if (backgroundTintMode != null) {
            b.setTintMode(backgroundTintMode);
        }
        b.initializeElevationOverlay(s.getContext());

        final Drawable backgroundDrawable;
        // With a border, the border drawable is the first layer and so draws beneath the shape.
        // Without one, d is cleared so no stale border remains.
        if (borderWidth > 0) {
            final Context context = s.getContext();
            d = new a_2(Objects.requireNonNull(a));
            final int borderColor = ContextCompat.getColor(context, R.color.design_fab_stroke_top_outer_color);
            final int borderStartColor = ContextCompat.getColor(context, R.color.design_fab_stroke_top_inner_color);
            final int borderMiddleColor = ContextCompat.getColor(context, R.color.design_fab_stroke_end_inner_color);
            final int borderEndColor = ContextCompat.getColor(context, R.color.design_fab_stroke_end_outer_color);
            d.i = borderColor;
            d.j = borderStartColor;
            d.k = borderMiddleColor;
            d.l = borderEndColor;
            float width = borderWidth;
            if (d.h != width) {
                d.h = width;
                // The stroke is drawn at 1.3333 times the border width, e.g. 3 becomes 4. It is
                // only reset when the width actually changes.
                d.b.setStrokeWidth(width * 1.3333f);
                d.n = true;
                d.invalidateSelf();
            }
            if (backgroundTint != null) {
                // Takes the tint colour for the drawable's current state, keeping the previous
                // colour when the list has no match.
                d.m = backgroundTint.getColorForState(d.getState(), d.m);
            }
            d.p = backgroundTint;
            d.n = true;
            d.invalidateSelf();
            Drawable[] layers = {d, b};
            backgroundDrawable = new LayerDrawable(layers);
        } else {
            d = null;
            backgroundDrawable = b;
        }

        // The mask is null, so the ripple is clipped to the composite of the background layers.
        c = new RippleDrawable(RippleUtils.sanitizeRippleDrawableColor(rippleColor), backgroundDrawable, null);

        e = c;
    }

    @Override
    public final void h() {
        // no-op
    }

    @Override
    public final void i() {
        q();
    }

    @Override
    public final void j(final int[] drawableState) {
        // Only API 21 exactly takes this path. Later releases get the same effect from the
        // animator built in k.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (s.isEnabled()) {
            s.setElevation(h);
            // Pressed takes precedence over focused or hovered.
            if (s.isPressed()) {
                s.setTranslationZ(j);
            } else if (s.isFocused() || s.isHovered()) {
                s.setTranslationZ(i);
            } else {
                s.setTranslationZ(0);
            }
        } else {
            s.setElevation(0);
            s.setTranslationZ(0);
        }
    }

    @Override
    public final void k(
            final float elevation,
            final float hoveredFocusedTranslationZ,
            final float pressedTranslationZ
    ) {
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt == Build.VERSION_CODES.LOLLIPOP) {
            s.refreshDrawableState();
        } else if (s.getStateListAnimator() == defaultStateListAnimator) {
            // Entries are matched in the order added and the first match wins, so the pressed
            // entry must come first.
            final StateListAnimator stateListAnimator0 = new StateListAnimator();
            stateListAnimator0.addState(
                    j_2.E,
                    createElevationAnimator(elevation, pressedTranslationZ)
            );
            stateListAnimator0.addState(
                    j_2.F,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ)
            );
            stateListAnimator0.addState(
                    j_2.G_3,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ)
            );
            stateListAnimator0.addState(
                    j_2.H,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ)
            );
            final AnimatorSet set2 = new AnimatorSet();
            final List<Animator> animations = new ArrayList<>();
            animations.add(
                    ObjectAnimator.ofFloat(s, "elevation", elevation).setDuration(0)
            );
            // On API 22 to 24 only, a 100 ms step that keeps translationZ at its current value
            // runs before the drop to 0.
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1 && sdkInt <= Build.VERSION_CODES.N) {
                animations.add(
                        ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, s.getTranslationZ()).setDuration(100)
                );
            }
            animations.add(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, 0).setDuration(100));
            // Order matters: elevation is set at once, then the optional hold, then translationZ
            // eases to 0 over 100 ms.
            set2.playSequentially(animations.toArray(new Animator[0]));
            set2.setInterpolator(j_2.z);
            stateListAnimator0.addState(
                    j_2.I,
                    set2
            );
            stateListAnimator0.addState(
                    j_2.J,
                    createElevationAnimator(0, 0)
            );
            defaultStateListAnimator = stateListAnimator0;
            s.setStateListAnimator(stateListAnimator0);
        }
        // o and f must agree on when padding applies. q only runs when it does.
        if (o()) {
            q();
        }
    }

    /**
     * Elevation jumps immediately (duration 0), while translationZ animates to its target over 100
     * ms alongside it.
     */
    public final AnimatorSet createElevationAnimator(final float elevation, final float translationZ) {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet
                .play(ObjectAnimator.ofFloat(s, "elevation", elevation).setDuration(0))
                .with(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, translationZ).setDuration(100));
        animatorSet.setInterpolator(j_2.z);
        return animatorSet;
    }

    @Override
    public final void m(final ColorStateList rippleColor) {
        // c only holds a RippleDrawable after g has run. Otherwise the superclass handles the
        // colour.
        if (c instanceof RippleDrawable) {
            ((RippleDrawable) c).setColor(RippleUtils.sanitizeRippleDrawableColor(rippleColor));
        } else {
            super.m(rippleColor);
        }
    }

    @Override
    public final boolean o() {
        // True exactly when f defers to the superclass or returns non-zero insets.
        return ((FloatingActionButton) t.f).getUseCompatPadding() || (f && getSizeDimension() < k);
    }

    @Override
    public final void p() {
    }

    public final MaterialShapeDrawable createShapeDrawable() {
        // Throws NullPointerException if a is unset rather than building a shape without an
        // appearance.
        final ShapeAppearanceModel shapeAppearance = Objects.requireNonNull(a);
        return new k_2(shapeAppearance);
    }
}
