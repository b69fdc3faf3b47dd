package elvovio.app;

import app.feed.AdInitListener;
import feed.HomePagerAdapter;
import app.feed.MenuActionHandler;
import app.feed.NavigationTitleUpdater;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;

import java.util.Objects;

/**
 * Main news feed activity.
 * It displays the news feed pager and navigation views.
 */

public class NavigationHomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static final int NO_VALUE = 0;

    public FrameLayout adContainer;
    // pointer for ViewPager so we can adjust it easily in onDestroy().
    public ViewPager viewPager;
    // pointer for navigation view so we can disconnect it from listeners easily in onDestroy().
    public NavigationView navigationView;
    // Ad Banner View
    public AdView adView;

    // create the activity

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        // find the toolbar and its navigator
        final MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        Objects.requireNonNull(ab);
        ab.setTitle(getString(R.string.nav_news_name));


        // get a handle to the drawer layout (sliding layout)
        // link the layout with the toolbar, set up listener so that layout
        // changes from the toolbar will affect the drawer layout
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // sync the toggle indicator with the drawer state
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        MobileAds.initialize(this, new AdInitListener());
        // Ad banner must be initialized before you call on to the post method
        adContainer = findViewById(R.id.nav_ad_container);
        adContainer.post(new BannerAdRunnable(11, this));

        // let's set up the adapter for the view pager
        final HomePagerAdapter pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());

        // connect the view pager with the adapter
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // register the page change listener
        viewPager.addOnPageChangeListener(new NavigationTitleUpdater(this));

        addMenuProvider(new MenuActionHandler(1, this));
    }

    // A navigation item selects its page and closes the drawer
    @Override
    public final boolean onNavigationItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        viewPager.setCurrentItem(itemId == R.id.nav_tweets ? 1 : itemId == R.id.nav_videos ? 2 : 0);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    // Close the navigation drawer if it is open
    @Override
    public final void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    // Destroy the AdBanner
    // Good practice to clean up views to prevent memory leaks
    @Override
    public final void onDestroy() {
        if(adView != null) {
            adView.destroy();
        }
        adView = null;
        // Let's clean up our views
        adContainer = null;
        viewPager = null;
        navigationView = null;
        super.onDestroy();
    }

    // pause AdBanner
    @Override
    public final void onPause() {
        if(adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    // resume AdBanner
    @Override
    public final void onResume() {
        if(adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
