package fab.internal;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * The smallest stand-in for Material's package-private FAB border drawable, which LollipopFabImpl
 * (library code carried in the project) names: a ring in the shape's outline, stroked with paint b
 * in a top-to-bottom gradient of the colours i, j, k and l.
 */
public final class a_2 extends Drawable {
    public final Paint b = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float h;
    public int i;
    public int j;
    public int k;
    public int l;
    /** The border tint for the current state, from p. */
    public int m;
    /** Set when the gradient must be rebuilt. */
    public boolean n;
    public ColorStateList p;
    private final ShapeAppearanceModel shapeAppearance;

    public a_2(final ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        b.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(final Canvas canvas) {
        final RectF rect = new RectF(getBounds());
        if (n) {
            b.setShader(new LinearGradient(0, rect.top, 0, rect.bottom, new int[] {i, j, k, l}, null, Shader.TileMode.CLAMP));
            n = false;
        }
        final float inset = b.getStrokeWidth() / 2;
        rect.inset(inset, inset);
        final float radius = shapeAppearance.getTopLeftCornerSize().getCornerSize(rect);
        canvas.drawRoundRect(rect, radius, radius, b);
    }

    @Override
    public void setAlpha(final int alpha) {
        b.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        b.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
