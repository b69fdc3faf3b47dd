// Stand-in for AppCompat's ActionBarDrawerToggle, whose drawer layout is private: only the
// member app.feed.ClickDispatcher (case 9, its toolbar click) uses.
package compat;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerToggle {
    public DrawerLayout drawerLayout;
}
