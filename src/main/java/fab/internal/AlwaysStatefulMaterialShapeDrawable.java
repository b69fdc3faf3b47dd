package fab.internal;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * The smallest stand-in for Material's package-private always-stateful shape drawable of the
 * Lollipop FAB, which LollipopFabImpl (library code carried in the project) names.
 */
public final class AlwaysStatefulMaterialShapeDrawable extends MaterialShapeDrawable {
    public AlwaysStatefulMaterialShapeDrawable(final ShapeAppearanceModel shapeAppearance) {
        super(shapeAppearance);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
