/*
 * Does nothing on click; the Snackbar dismisses itself when its action is tapped.
 */
package elvovio.app;

import android.view.View;

public final class FailureSnackbarListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {}
}
