/*
 * Keeps the drawer selection and the action bar title in step with the selected pager page. Page 1
 * maps to tweets, page 2 to videos, and every other position to news. The activity must have a
 * support action bar, or each page change throws.
 */
package app.feed;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import elvovio.app.NavigationHomeActivity;
import elvovio.app.R;

import java.util.Objects;

public final class NavigationTitleUpdater extends ViewPager.SimpleOnPageChangeListener {
    public final NavigationHomeActivity activity;

    public NavigationTitleUpdater(NavigationHomeActivity navigationHomeActivity) {
        this.activity = navigationHomeActivity;
    }

    @Override
    public final void onPageSelected(int position) {
        ActionBar titleBar;
        int titleRes;
        // Position 0 and any position other than 1 or 2 both fall to the news branch.
        if (position == 1) {
            this.activity.navigationView.setCheckedItem(R.id.nav_tweets);
            titleBar = this.activity.getSupportActionBar();
            // Throws NullPointerException when no support action bar is set, before the title is
            // changed.
            Objects.requireNonNull(titleBar);
            titleRes = R.string.nav_tweets_name;
        } else if (position == 2) {
            this.activity.navigationView.setCheckedItem(R.id.nav_videos);
            titleBar = this.activity.getSupportActionBar();
            Objects.requireNonNull(titleBar);
            titleRes = R.string.nav_videos_name;
        } else {
            this.activity.navigationView.setCheckedItem(R.id.nav_news);
            titleBar = this.activity.getSupportActionBar();
            Objects.requireNonNull(titleBar);
            titleRes = R.string.nav_news_name;
        }
        titleBar.setTitle(this.activity.getString(titleRes));
    }
}
