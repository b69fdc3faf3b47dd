/*
 * Reads theme values from a Context once: whether elevation overlays are enabled, the overlay,
 * accent and surface colors, and the display density. A missing attribute falls back to false or
 * to color 0.
 */
package ui.config;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import elvovio.app.R;

public final class DisplayConfig {

    /**
     * Math.round returns 5 here, because the fraction is just above 5.1.
     */
    public static final int DEFAULT_LIMIT = (int) Math.round(5.1000000000000005);

    public final boolean enabled;
    public final int elevationOverlayColor;
    public final int elevationOverlayAccentColor;
    public final int colorSurface;
    /**
     * Density is pixels per dp, for example 2.0 on a screen where 1 dp is 2 px.
     */
    public final float density;

    public DisplayConfig(final Context context) {
        final boolean enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        final int elevationOverlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        final int elevationOverlayAccentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        final int colorSurface = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        final Resources res = context.getResources();
        this.enabled = enabled;
        this.elevationOverlayColor = elevationOverlayColor;
        this.elevationOverlayAccentColor = elevationOverlayAccentColor;
        this.colorSurface = colorSurface;
        density = res.getDisplayMetrics().density;
    }
}
