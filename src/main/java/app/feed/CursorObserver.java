/*
 * Observes two LiveData streams for a SearchFragment, and kind picks which stream is handled. Kind
 * 0 receives a Cursor, hands it to the adapter and shows the empty view only when the cursor has
 * no rows. Any other kind receives a Boolean that drives the swipe-refresh spinner.
 */
package app.feed;

import android.database.Cursor;
import android.view.View;

import androidx.lifecycle.Observer;

public final class CursorObserver implements Observer {
    public final int kind;
    public final SearchFragment fragment;
    public CursorObserver(final SearchFragment fragment, final int kind) {
		super();
		this.kind = kind;
		this.fragment = fragment;
	}
	@Override
    public final void onChanged(final Object obj) {
        switch (kind) {
            case 0:
                final Cursor cursor = (Cursor) obj;
                fragment.adapter.changeCursor(cursor);
                if (cursor.getCount() == 0) {
                    fragment.binding.emptyView.setVisibility(View.VISIBLE);
                } else {
                    fragment.binding.emptyView.setVisibility(View.GONE);
                }
                break;
            default:
                final Boolean refreshing = (Boolean) obj;
                // A null value is treated as not refreshing, so the spinner is stopped rather than
                // left running.
                if (refreshing != null) {
                    fragment.binding.swipeRefresh.setRefreshing(refreshing.booleanValue());
                } else {
                    fragment.binding.swipeRefresh.setRefreshing(false);
                }
                break;
        }
    }
}
