package app.feed;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import elvovio.app.NavigationHomeActivity;

import java.util.Objects;

public final class NavigationTitleUpdater extends ViewPager.SimpleOnPageChangeListener {
    public final NavigationHomeActivity activity;

    public NavigationTitleUpdater(NavigationHomeActivity navigationHomeActivity) {
        this.activity = navigationHomeActivity;
    }

    /**
     * Pages 1 and 2 each have their own menu item and title. Every other index, including 0 and
     * out-of-range values, gets the third pair.
     */
    @Override
    public final void onPageSelected(int i) {
        ActionBar titleBar;
        int titleRes;
        if (i == 1) {
            this.activity.navigationView.setCheckedItem(2131296579);
            titleBar = this.activity.getSupportActionBar();
            // A null title bar fails here with NullPointerException, before any title is read.
            Objects.requireNonNull(titleBar);
            titleRes = 2131886366;
        } else if (i == 2) {
            this.activity.navigationView.setCheckedItem(2131296574);
            titleBar = this.activity.getSupportActionBar();
            Objects.requireNonNull(titleBar);
            titleRes = 2131886130;
        } else {
            this.activity.navigationView.setCheckedItem(2131296576);
            titleBar = this.activity.getSupportActionBar();
            Objects.requireNonNull(titleBar);
            titleRes = 2131886185;
        }
        titleBar.setTitle(this.activity.getString(titleRes));
    }
}
