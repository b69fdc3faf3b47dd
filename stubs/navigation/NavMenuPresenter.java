// Stand-in for Material's NavigationMenuPresenter, whose menu and adapter are package-private:
// only the members app.feed.ClickDispatcher (case 7, its item click) uses.
package navigation;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import com.google.android.material.internal.NavigationMenuPresenter;

public class NavMenuPresenter extends NavigationMenuPresenter {
    public MenuBuilder menu;
    public Adapter adapter;

    public void updateMenuView() {
        updateMenuView(false);
    }

    public static class Adapter {
        public boolean updateSuspended;

        public void setCheckedItem(MenuItemImpl item) {
        }
    }
}
