/*
 * Supplies the home screen's pager with a new fragment for each of its three positions. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed state.
 */
package feed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.feed.SearchFragment;
import app.feed.TweetListFragment;
import app.feed.VideoSearchFragment;

/**
 * The three pages of the home screen, numbered as NavigationTitleUpdater numbers them: 0 news,
 * 1 tweets, 2 videos.
 */
public final class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 or 2, including 0, gives the news page.
        switch (position) {
            case 1:
                return new TweetListFragment();
            case 2:
                return new VideoSearchFragment();
            default:
                return new SearchFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
