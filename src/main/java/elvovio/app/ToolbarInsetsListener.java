package elvovio.app;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets listener, chosen by kind: 9 pads the article's toolbar by the system bars' top
 * inset, so it sits below the status bar.
 */
public final class ToolbarInsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;

    public ToolbarInsetsListener(int i) {
        this.kind = i;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 9: {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(view.getPaddingLeft(), bars.top, view.getPaddingRight(), view.getPaddingBottom());
                return insets;
            }
            default:
                return insets;
        }
    }
}
