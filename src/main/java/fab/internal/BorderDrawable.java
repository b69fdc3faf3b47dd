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
 * (library code carried in the project) names: a ring in the shape's outline, stroked with its paint
 * in a top-to-bottom gradient of the four stroke colours.
 */
public final class BorderDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float borderWidth;
    public int topOuterStrokeColor;
    public int topInnerStrokeColor;
    public int bottomInnerStrokeColor;
    public int bottomOuterStrokeColor;
    /** The border tint for the current state, from borderTint. */
    public int currentBorderTintColor;
    /** Set when the gradient must be rebuilt. */
    public boolean invalidateShader;
    public ColorStateList borderTint;
    private final ShapeAppearanceModel shapeAppearance;

    public BorderDrawable(final ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(final Canvas canvas) {
        final RectF rect = new RectF(getBounds());
        if (invalidateShader) {
            paint.setShader(new LinearGradient(0, rect.top, 0, rect.bottom, new int[] {topOuterStrokeColor, topInnerStrokeColor, bottomInnerStrokeColor, bottomOuterStrokeColor}, null, Shader.TileMode.CLAMP));
            invalidateShader = false;
        }
        final float inset = paint.getStrokeWidth() / 2;
        rect.inset(inset, inset);
        final float radius = shapeAppearance.getTopLeftCornerSize().getCornerSize(rect);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
