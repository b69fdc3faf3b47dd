package app.feed;

import android.database.Cursor;
import android.view.View;

import androidx.lifecycle.Observer;

/**
 * kind 0 expects a Cursor and drives the list and empty view. Any other kind expects a Boolean for
 * the swipe-refresh indicator.
 */
public final class CursorObserver implements Observer {
    public final int kind;
    public final SearchFragment owner;
    public CursorObserver(final SearchFragment owner, final int kind) {
		super();
		this.kind = kind;
		this.owner = owner;
	}
	@Override
    public final void onChanged(final Object obj) {
        switch (kind) {
            case 0:
                final Cursor cursor = (Cursor) obj;
                final SearchFragment searchFragment = owner;
                searchFragment.adapter.changeCursor(cursor);
                // The cursor must be non-null. A result with zero rows shows the empty view.
                if (cursor.getCount() == 0) {
                    searchFragment.binding.emptyView.setVisibility(View.VISIBLE);
                } else {
                    searchFragment.binding.emptyView.setVisibility(View.GONE);
                }
                break;
            default:
                final Boolean bool = (Boolean) obj;
                SearchFragment searchFragment2 = owner;
                // A null value is treated as false, so the refresh indicator stops.
                if (bool != null) {
                    searchFragment2.binding.swipeRefresh.setRefreshing(bool.booleanValue());
                } else {
                    searchFragment2.binding.swipeRefresh.setRefreshing(false);
                }
                break;
        }
    }
}
