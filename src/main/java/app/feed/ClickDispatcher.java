/*
 * Routes a view click to one of several actions, chosen by actionId, on the object passed as
 * target, which each case casts to the type it needs. Cases 1 to 3 open the search bar of the
 * news, tweet or video search fragment. Other cases finish an action mode, collapse a toolbar's
 * action view, flip a calendar selector, run a navigation menu item, toggle the start drawer, send
 * a dialog's button messages, or open an item's link. Any id without a case, negative ones
 * included, clicks the target as a Preference.
 */
package app.feed;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.Preference;

import elvovio.app.ItemViewActivity;
import compat.DialogController;
import compat.DrawerToggle;
import datepicker.MaterialCalendar;
import navigation.NavMenuPresenter;

import com.google.android.gms.ads.internal.overlay.zzm;
import com.google.android.material.internal.NavigationMenuItemView;

/**
 * Click listener whose behaviour is selected by {@link #actionId}.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Fixed at construction, so one instance always performs the same action. Values 0 to 10 have
     * their own case and every other value falls to the Preference click.
     */
    public final int actionId;
    /**
     * Must have the type that the case for actionId casts to, or onClick throws ClassCastException
     * on the first click.
     */
    public final Object target;

    public ClickDispatcher(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionId) {
            case 0: {
                ItemViewActivity activity = (ItemViewActivity) this.target;
                // The item is looked up by the activity's docId through its view model's
                // repository adapter at click time, so it reflects the current data.
                FeedItem item = activity.viewModel.repository.adapter.getItem(activity.docId);
                // Opens the item's own page with whatever app handles ACTION_VIEW.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link.toString())));
                return;
            }
            case 1: {
                SearchFragment newsSearchFragment = (SearchFragment) this.target;
                // Opening search means hiding the button, showing the bar and expanding the search
                // view. Cases 2 and 3 repeat this for the other two fragments, and the fragments'
                // own restore code does the same.
                newsSearchFragment.binding.searchButton.hide();
                newsSearchFragment.binding.searchBar.setVisibility(View.VISIBLE);
                newsSearchFragment.binding.searchView.setIconified(false);
                return;
            }
            case 2: {
                TweetListFragment tweetListFragment = (TweetListFragment) this.target;
                tweetListFragment.binding.searchButton.hide();
                tweetListFragment.binding.searchBar.setVisibility(View.VISIBLE);
                tweetListFragment.binding.searchView.setIconified(false);
                return;
            }
            case 3: {
                VideoSearchFragment fragment = (VideoSearchFragment) this.target;
                fragment.binding.searchButton.hide();
                fragment.binding.searchBar.setVisibility(View.VISIBLE);
                fragment.binding.searchView.setIconified(false);
                return;
            }
            case 4: {
                ((ActionMode) this.target).finish();
                return;
            }
            case 5: {
                Toolbar toolbar = (Toolbar) this.target;
                toolbar.collapseActionView();
                return;
            }
            case 6: {
                MaterialCalendar calendar = (MaterialCalendar) this.target;
                int selector = calendar.calendarSelector;
                // Flips the selector between 2 and 1. Any other value leaves the calendar
                // unchanged, so a click then does nothing.
                if (selector == 2) {
                    calendar.setSelector(1);
                    return;
                } else if (selector == 1) {
                    calendar.setSelector(2);
                    return;
                } else {
                    return;
                }
            }
            case 7: {
                NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) v;
                NavMenuPresenter presenter = (NavMenuPresenter) this.target;
                // Starts true and is cleared unless the item is checkable and its action was
                // performed. Only then is the menu view refreshed at the end.
                boolean checkStateChanged = true;
                if (presenter.adapter != null) {
                    // Adapter updates are suspended while the menu item runs and marking the
                    // checked item could change adapter state. They are resumed afterwards on
                    // every path, so the adapter is not left suspended.
                    presenter.adapter.updateSuspended = true;
                }
                MenuItemImpl itemData = navigationMenuItemView.getItemData();
                // Flag 0 passes no extra options to performItemAction. The presenter is handed in
                // as the menu presenter for the action.
                boolean performed = presenter.menu.performItemAction(itemData, presenter, 0);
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
                int lockMode = drawerLayout.getDrawerLockMode(Gravity.START);
                // An open drawer closes unless it is locked open. Otherwise the drawer opens
                // unless it is locked closed.
                if (drawerLayout.isDrawerVisible(Gravity.START) && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                    drawerLayout.closeDrawer(Gravity.START);
                    return;
                } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                    drawerLayout.openDrawer(Gravity.START);
                    return;
                } else {
                    return;
                }
            }
            case 10: {
                DialogController controller = (DialogController) this.target;
                Message message = null;
                // Only the button that was clicked and has a stored message is used: positive
                // first, then negative, then neutral. A click on any other view sends no button
                // message.
                if (!(v == controller.positiveButton && controller.positiveMessage != null)) {
                    if (v == controller.negativeButton && (message = controller.negativeMessage) != null) {
                        // Message.obtain makes a fresh copy of the stored template. A Message can
                        // be sent only once, so copying keeps the template usable for later
                        // clicks.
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
                // Runs after any button message and whether or not one was sent, so every click
                // posts what=1 with the dialog to the controller's handler.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            }
            default: {
                ((Preference) this.target).performClick();
                return;
            }
        }
    }
}
