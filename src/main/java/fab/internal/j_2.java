package fab.internal;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * The smallest stand-in for Material's package-private FloatingActionButton implementation base,
 * which LollipopFabImpl (library code carried in the project) names: only the members its lines use.
 */
public abstract class j_2 {
    public static final TimeInterpolator z = AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR;
    public static final int[] E = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] F = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] G_3 = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] H = {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] I = {android.R.attr.state_enabled};
    public static final int[] J = {};

    public ShapeAppearanceModel a;
    public MaterialShapeDrawable b;
    public Drawable c;
    public a_2 d;
    public Drawable e;
    /** Whether the button is padded up to the touch target size k. */
    public boolean f;
    /** Elevation, hovered/focused and pressed translationZ. */
    public float h;
    public float i;
    public float j;
    public int k;
    public final FloatingActionButton s;
    public final A.b_2 t;

    public j_2(final FloatingActionButton fab, final A.b_2 viewHolderOwner) {
        s = fab;
        t = viewHolderOwner;
    }

    public abstract float e();

    /** The compat padding: room for the shadow of the highest elevation on each side. */
    public void f(final Rect rect) {
        final int shadow = (int) Math.ceil(e() + j);
        rect.set(shadow, shadow, shadow, shadow);
    }

    public abstract void g(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, ColorStateList rippleColor, int borderWidth);

    public abstract void h();

    public abstract void i();

    public abstract void j(int[] drawableState);

    public abstract void k(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ);

    public void m(final ColorStateList rippleColor) {
        if (c != null) {
            c.setTintList(rippleColor);
        }
    }

    public abstract boolean o();

    public abstract void p();

    /** The button's size without its padding (FloatingActionButton keeps its own getter package-private). */
    public final int getSizeDimension() {
        final Rect rect = new Rect();
        s.getMeasuredContentRect(rect);
        return rect.width();
    }

    /** Gives the button the padding that f sets. */
    public final void q() {
        final Rect rect = new Rect();
        f(rect);
        s.setPadding(rect.left, rect.top, rect.right, rect.bottom);
    }
}
