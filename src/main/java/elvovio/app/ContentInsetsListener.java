package elvovio.app;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets listener, chosen by kind: 9 pads the article's content root by the system bars'
 * left, right and bottom insets (the toolbar inside it takes the top one).
 */
public final class ContentInsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;

    public ContentInsetsListener(int i) {
        this.kind = i;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 9: {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, 0, bars.right, bars.bottom);
                return insets;
            }
            default:
                return insets;
        }
    }
}
