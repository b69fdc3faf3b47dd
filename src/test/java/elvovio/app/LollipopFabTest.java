/*
 * Checks that LollipopFabImpl pads each side of a button by half of what it lacks to reach the
 * minimum touch target, and pads nothing once the button is large enough.
 */
package elvovio.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shadow.ShadowViewDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fab.internal.LollipopFabImpl;

/** The Lollipop FAB implementation pads a button smaller than its touch target. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class LollipopFabTest {
    /**
     * With mdpi qualifiers one dp equals one pixel, so the button and target sizes below are in
     * both units.
     */
    @Test
    public void padsHalfTheShortfallOfTheTouchTargetOnEachSide() {
        FloatingActionButton fab = new FloatingActionButton(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light));
        // The shadow delegate has no radius and ignores padding and background, so only the
        // touch-target rule can produce padding.
        LollipopFabImpl impl = new LollipopFabImpl(fab, new ShadowViewDelegate() {
            public float getRadius() { return 0; }
            public void setShadowPadding(int left, int top, int right, int bottom) { }
            public void setBackgroundDrawable(Drawable background) { }
            public boolean isCompatPaddingEnabled() { return fab.getUseCompatPadding(); }
        });
        impl.ensureMinTouchTargetSize = true;
        impl.minTouchTargetSize = 48;
        // Starting every side at -1 exposes any side that getPadding leaves unwritten.
        Rect padding = new Rect(-1, -1, -1, -1);

        // A mini button is 40 px here: 8 px short of 48.
        fab.setSize(FloatingActionButton.SIZE_MINI);
        // Both measure specs are 0, which is UNSPECIFIED mode, so the button measures at its own
        // size.
        fab.measure(0, 0);
        impl.getPadding(padding);
        // The 8 px shortfall is split evenly, giving 8 / 2 = 4 on each side.
        assertEquals(new Rect(4, 4, 4, 4), padding);

        fab.setSize(FloatingActionButton.SIZE_NORMAL);
        fab.measure(0, 0);
        impl.getPadding(padding);
        // A normal button is 56 px, which already meets the 48 px target, so every side gets 0.
        assertEquals(new Rect(0, 0, 0, 0), padding);
    }
}
