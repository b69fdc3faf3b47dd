/*
 * Handles WebView find-in-page results for ItemViewActivity. Once counting is done it moves
 * forward to the next match, and when at least one match exists it detaches itself so later
 * searches are not stepped again.
 */
package app.feed;

import android.webkit.WebView;

import elvovio.app.ItemViewActivity;

public final class FindResultListener implements WebView.FindListener {
    public final ItemViewActivity activity;

    public FindResultListener(ItemViewActivity itemViewActivity) {
        this.activity = itemViewActivity;
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        if (isDoneCounting) {
            activity.webView.findNext(true);
            if (numberOfMatches > 0) {
                activity.webView.setFindListener(null);
            }
        }
    }
}
