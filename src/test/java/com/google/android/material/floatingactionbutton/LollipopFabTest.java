package com.google.android.material.floatingactionbutton;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.shadow.ShadowViewDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** In Material's package: LollipopFabImpl's base class and its setters are package-private. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class LollipopFabTest {
    final Rect padding = new Rect(-1, -1, -1, -1);

    @Test
    public void padsHalfTheShortfallOfTheTouchTargetOnEachSide() {
        FloatingActionButton fab = new FloatingActionButton(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light));
        fab.setSize(FloatingActionButton.SIZE_MINI);
        LollipopFabImpl impl = new LollipopFabImpl(fab, new ShadowViewDelegate() {
            public float getRadius() {
                return 0;
            }

            public void setShadowPadding(int left, int top, int right, int bottom) {
                padding.set(left, top, right, bottom);
            }

            public void setBackgroundDrawable(Drawable background) {
            }

            public boolean isCompatPaddingEnabled() {
                return false;
            }
        });
        impl.setShapeAppearance(fab.getShapeAppearanceModel());
        impl.initializeBackgroundDrawable(ColorStateList.valueOf(Color.BLUE), null, ColorStateList.valueOf(Color.WHITE), 2);
        impl.setEnsureMinTouchTargetSize(true);
        impl.setMinTouchTargetSize(48);

        // A mini button is 40 px here: 8 px short of 48.
        impl.onCompatShadowChanged();
        assertEquals(new Rect(4, 4, 4, 4), padding);

        fab.setSize(FloatingActionButton.SIZE_NORMAL);
        impl.onCompatShadowChanged();
        assertEquals(new Rect(0, 0, 0, 0), padding);
    }
}
