// Stand-in for AppCompat's AlertController, which the library keeps package-private: only the
// members app.feed.ClickDispatcher (case 10, its button click) uses.
package compat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class DialogController {
    public View positiveButton, negativeButton, neutralButton;
    public Message positiveMessage, negativeMessage, neutralMessage;
    public Handler handler;
    public Object dialog;
}
