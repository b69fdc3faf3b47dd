package elvovio.app;

import app.feed.AdInitListener;
import feed.HomePagerAdapter;
import app.feed.MenuActionHandler;
import app.feed.NavigationTitleUpdater;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;

import g.o_2;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Main news feed activity.
 * It displays the news feed pager and navigation views.
 */

public class NavigationHomeActivity extends o_2 implements g2.d_2 {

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
        E(toolbar);
        r3.b_2 ab = u();
        Objects.requireNonNull(ab);
        ab.K0(getString(R.string.nav_news_name));


        // get a handle to the drawer layout (sliding layout)
        // link the layout with the toolbar, set up listener so that layout
        // changes from the toolbar will affect the drawer layout
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final g.c_2 mToggle = new g.c_2(this, drawer, toolbar);
        drawer.a(mToggle);
        // sync the toggle indicator with the drawer state
        DrawerLayout toggleDrawer = mToggle.b;
        View startDrawer = toggleDrawer.f(Gravity.START);
        mToggle.d((startDrawer != null ? DrawerLayout.o(startDrawer) : false) ? 1.0F : 0.0F);
        View currentStartDrawer = toggleDrawer.f(Gravity.START);
        int descriptionRes = (currentStartDrawer != null ? DrawerLayout.o(currentStartDrawer) : false) ? mToggle.e : mToggle.d;
        boolean warned = mToggle.f;
        g.a_2 toggleDelegate = mToggle.a;
        if (!warned && !toggleDelegate.n()) {
            Log.w("ActionBarDrawerToggle",
                    "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            mToggle.f = true;
        }
        toggleDelegate.g(mToggle.c, descriptionRes);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        MobileAds.initialize(this, new AdInitListener());
        // Ad banner must be initialized before you call on to the post method
        adContainer = findViewById(R.id.nav_ad_container);
        adContainer.post(new B1.d_2(11, this));

        // let's set up the adapter for the view pager
        final HomePagerAdapter pagerAdapter = new HomePagerAdapter(v());

        // connect the view pager with the adapter
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // register the page change listener
        ViewPager pager = viewPager;
        NavigationTitleUpdater titleUpdater = new NavigationTitleUpdater(this);
        if (pager.U == null) {
            pager.U = new ArrayList<>();
        }
        pager.U.add(titleUpdater);

        h(new MenuActionHandler(1, this));
    }

    // Close the navigation drawer if it is open
    @Override
    public final void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        View startDrawer = drawer.f(Gravity.START);
        if (startDrawer != null ? DrawerLayout.o(startDrawer) : false) {
            drawer.d();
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
