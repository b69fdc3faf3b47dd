package common;

import android.view.View;

import androidx.lifecycle.Observer;

import app.feed.TweetListFragment;
import app.feed.VideoSearchFragment;
import app.feed.StatusItem;
import app.feed.VideoFeedAdapter;
import app.feed.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a query result list into a page's adapter: kind 7 tweets into the TweetAdapter, kind 8
 * videos into the VideoFeedAdapter. An ad slot (an item with a negative id, the ad rows' cache
 * key) follows every AD_INTERVAL results. The empty view shows while the list is empty.
 */
public final class ViewStateListener implements Observer {
    public static final int AD_INTERVAL = 10;
    public final Object owner;
    public final int kind;

    // The view and the flag are not read by kinds 7 and 8.
    public ViewStateListener(Object owner, View view, int kind, boolean flag) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object o) {
        List results = (List) o;
        ArrayList rows = new ArrayList();
        long slot = 0;
        for (int i = 0; i < results.size(); i++) {
            rows.add(results.get(i));
            if ((i + 1) % AD_INTERVAL == 0) {
                slot--;
                if (kind == 7) {
                    StatusItem ad = new StatusItem();
                    ad.id = slot;
                    rows.add(ad);
                } else {
                    VideoItem ad = new VideoItem();
                    ad.id = slot;
                    rows.add(ad);
                }
            }
        }
        int emptyVisibility = results.isEmpty() ? View.VISIBLE : View.GONE;
        switch (kind) {
            case 7: {
                TweetListFragment fragment = (TweetListFragment) owner;
                fragment.adapter.clear();
                fragment.adapter.addAll(rows);
                fragment.binding.emptyView.setVisibility(emptyVisibility);
                return;
            }
            default: {
                VideoSearchFragment fragment = (VideoSearchFragment) owner;
                VideoFeedAdapter adapter = fragment.adapter;
                adapter.items.clear();
                adapter.items.addAll(rows);
                adapter.notifyDataSetChanged();
                fragment.binding.emptyView.setVisibility(emptyVisibility);
            }
        }
    }
}
