package app.feed;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.v1_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.Preference;

import actionmode.ContextualMode;
import elvovio.app.ItemViewActivity;
import compat.DialogController;
import compat.DrawerToggle;
import menu.MenuEntry;
import navigation.NavMenuPresenter;

import com.google.android.gms.ads.internal.overlay.zzm;
import com.google.android.material.internal.NavigationMenuItemView;

/**
 * Click listener whose behaviour is selected by {@link #actionId}.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Values outside 0 to 10 fall through to the default branch.
     */
    public final int actionId;
    public final Object target;

    /**
     * The target must have the type the chosen branch casts to, or onClick throws
     * ClassCastException. For example, 3 needs a VideoSearchFragment, 7 a NavMenuPresenter, and
     * any unmatched value a Preference.
     */
    public ClickDispatcher(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionId) {
            case 0: {
                ItemViewActivity activity = (ItemViewActivity) this.target;
                ItemInfo item = ((ItemStore) activity.viewModel.repository.store).getItem(activity.docId);
                // Opens the homepage with whatever app handles ACTION_VIEW. A null homepage throws
                // NullPointerException at toString().
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(item.homepage.toString())));
                return;
            }
            case 1: {
                SearchFragment newsSearchFragment = (SearchFragment) this.target;
                // Cases 1 to 3 run the same three steps on different fragment types, so a change
                // to one should be made to all three.
                newsSearchFragment.binding.searchButton.d();
                // 0 is View.VISIBLE.
                newsSearchFragment.binding.searchBar.setVisibility(0);
                newsSearchFragment.binding.searchView.setIconified(false);
                return;
            }
            case 2: {
                TweetListFragment tweetListFragment = (TweetListFragment) this.target;
                tweetListFragment.binding.searchButton.d();
                tweetListFragment.binding.searchBar.setVisibility(0);
                tweetListFragment.binding.searchView.setIconified(false);
                return;
            }
            case 3: {
                VideoSearchFragment fragment = (VideoSearchFragment) this.target;
                fragment.binding.searchButton.d();
                fragment.binding.searchBar.setVisibility(0);
                fragment.binding.searchView.setIconified(false);
                return;
            }
            case 4: {
                ((ContextualMode) this.target).finish();
                return;
            }
            case 5: {
                Toolbar toolbar = (Toolbar) this.target;
                v1_2 presenter = toolbar.Q;
                // If either the presenter or its entry is null, the click does nothing.
                MenuEntry item = presenter == null ? null : presenter.f;
                if (item != null) {
                    item.collapseActionView();
                    return;
                }
                return;
            }
            case 6: {
                com.google.android.material.datepicker.l_2 calendar = (com.google.android.material.datepicker.l_2) this.target;
                // Switches between the values 1 and 2. Any other value leaves the calendar
                // unchanged.
                int selector = calendar.g0;
                if (selector == 2) {
                    calendar.a0(1);
                    return;
                } else if (selector == 1) {
                    calendar.a0(2);
                    return;
                } else {
                    return;
                }
            }
            case 7: {
                NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) v;
                NavMenuPresenter presenter = (NavMenuPresenter) this.target;
                boolean checkStateChanged = true;
                // updateSuspended is raised around performItemAction and setCheckedItem, and
                // lowered again before updateMenuView runs.
                if (presenter.adapter != null) {
                    presenter.adapter.updateSuspended = true;
                }
                MenuEntry itemData = navigationMenuItemView.getItemData();
                boolean performed = presenter.menu.performItemAction(itemData, presenter, 0);
                // The checked item changes only for a checkable item whose action was performed.
                // Otherwise the menu view is not refreshed.
                if (itemData == null || !itemData.isCheckable() || !performed) {
                    checkStateChanged = false;
                } else {
                    presenter.adapter.setCheckedItem(itemData);
                }
                if (presenter.adapter != null) {
                    presenter.adapter.updateSuspended = false;
                }
                if (checkStateChanged) {
                    presenter.updateMenuView();
                    return;
                }
                return;
            }
            case 8: {
                zzm overlay = (zzm) this.target;
                overlay.z = 2;
                overlay.e.finish();
                return;
            }
            case 9: {
                DrawerToggle toggle = (DrawerToggle) this.target;
                DrawerLayout drawerLayout = toggle.drawerLayout;
                // 8388611 is Gravity.START
                int lockMode = drawerLayout.i(8388611);
                View drawer = drawerLayout.f(8388611);
                // An open drawer closes unless the lock mode is 2. Otherwise the drawer opens
                // unless the lock mode is 1.
                if ((drawer != null ? DrawerLayout.q(drawer) : false) && lockMode != 2) {
                    drawerLayout.d();
                    return;
                } else if (lockMode != 1) {
                    View drawerView = drawerLayout.f(8388611);
                    if (drawerView != null) {
                        drawerLayout.s(drawerView);
                        return;
                    }
                    // This is reached only when opening is allowed but no start-side drawer
                    // exists, so the click throws.
                    throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.l(8388611));
                } else {
                    return;
                }
            }
            case 10: {
                DialogController controller = (DialogController) this.target;
                Message message = null;
                // Only the clicked button that has a message posts it. Message.obtain sends a
                // copy, so the stored message can be sent again on later clicks.
                if (!(v == controller.positiveButton && controller.positiveMessage != null)) {
                    if (v == controller.negativeButton && (message = controller.negativeMessage) != null) {
                        message = Message.obtain(message);
                    } else if (v == controller.neutralButton && controller.neutralMessage != null) {
                        message = Message.obtain(controller.neutralMessage);
                    }
                } else {
                    message = Message.obtain(controller.positiveMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // This is sent on every click, after any button message and whichever button was
                // pressed.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            }
            // Any actionId from 11 upward lands here.
            default: {
                ((Preference) this.target).r(v);
                return;
            }
        }
    }
}
