/*
 * Gives options menu callbacks for several screens through one class, and each callback switches
 * on kind. Menu creation inflates a menu resource for each screen. Item selection starts the
 * settings screen, a share chooser or a browser page. Prepare and close do nothing for the four
 * fixed kinds. Every other kind passes each of the four callbacks straight to the owner as a
 * FragmentMenuDispatcher, so that owner decides all menu behavior for its screen.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import elvovio.app.ItemViewActivity;
import elvovio.app.NavigationHomeActivity;
import elvovio.app.SettingsActivity;
import elvovio.app.R;
import fragment.FragmentMenuDispatcher;

/**
 * Menu callbacks for several screens, chosen by kind: 0 is the item view activity, 1 the
 * navigation home activity, 2 the Twitter fragment and 3 the search fragment. Any other kind
 * forwards to a FragmentMenuDispatcher owner. The owner must match the cast its kind uses.
 */
public final class MenuActionHandler implements MenuProvider {
    public final int kind;
    public final Object owner;

    public MenuActionHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void addShareItem(Menu menu) {
    }

    private final void addSettingsItem(Menu menu) {
    }

    private final void addTwitterItem(Menu menu) {
    }

    private final void addYoutubeItem(Menu menu) {
    }

    private final void hideShareItem(Menu menu) {
    }

    private final void hideSettingsItem(Menu menu) {
    }

    private final void hideTwitterItem(Menu menu) {
    }

    private final void hideYoutubeItem(Menu menu) {
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
        // Each fixed kind inflates only its own menu resource into the given menu. The default
        // kind inflates nothing here and leaves the menu to the dispatcher.
        switch (this.kind) {
            case 0:
                inflater.inflate(R.menu.menu_article, menu);
                return;
            case 1:
                inflater.inflate(R.menu.menu_home, menu);
                return;
            case 2:
                inflater.inflate(R.menu.menu_twitter, menu);
                return;
            case 3:
                inflater.inflate(R.menu.menu_youtube, menu);
                return;
            default:
                ((FragmentMenuDispatcher) this.owner).dispatchCreateOptionsMenu();
                return;
        }
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        // The four fixed kinds change nothing before the menu is shown, so only the dispatcher
        // kind gets a prepare pass.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default:
                ((FragmentMenuDispatcher) this.owner).dispatchPrepareOptionsMenu();
                break;
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Returns true only when this handler acted on the item; false lets other menu providers
        // or the host handle the selection. Kind 0 returns true for both settings and share, and
        // kinds 1 to 3 return true only for their single item.
        boolean handled = false;
        Object owner = this.owner;
        switch (this.kind) {
            case 0: {
                int itemId = item.getItemId();
                ItemViewActivity activity = (ItemViewActivity) owner;
                if (itemId == R.id.settings) {
                    activity.startActivity(new Intent(activity, SettingsActivity.class));
                } else {
                    if (itemId != R.id.share) {
                        return handled;
                    }
                    // Shares the current article's title and link
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    ArticleViewModel articleViewModel = activity.viewModel;
                    long articleId = activity.docId;
                    // The article is looked up by the activity's docId through its view model's
                    // repository adapter. Its title and link form a body of the title, a blank
                    // line, the link, a blank line and a fixed attribution line.
                    FeedItem article = articleViewModel.repository.adapter.getItem(articleId);
                    String link = article.link.toString();
                    String title = article.title;
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Baseball News: article");
                    intent.putExtra(Intent.EXTRA_TEXT,
                            title + "\n\n" + link
                            + "\n\n- Shared via Baseball News. Download here: https://play.google.com/store/apps/details?id=elvovio.app");
                    // The chooser lets the user pick the sharing app each time instead of going
                    // straight to a default app.
                    activity.startActivity(Intent.createChooser(intent, "Share using:"));
                }
                return true;
            }
            case 1:
                if (item.getItemId() == R.id.settings) {
                    Context context = (NavigationHomeActivity) owner;
                    context.startActivity(new Intent(context, SettingsActivity.class));
                    handled = true;
                }
                return handled;
            case 2:
                if (item.getItemId() == R.id.twitter) {
                    // ACTION_VIEW with a web address opens the page in whatever app handles such
                    // links.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://twitter.com/"));
                    ((TweetListFragment) owner).startActivity(intent);
                    handled = true;
                }
                return handled;
            case 3:
                if (item.getItemId() == R.id.youtube) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://youtube.com/"));
                    ((VideoSearchFragment) owner).startActivity(intent);
                    handled = true;
                }
                return handled;
            default:
                // The dispatcher's own result is returned, so the dispatcher decides whether the
                // item counts as handled.
                return ((FragmentMenuDispatcher) owner).dispatchOptionsItemSelected();
        }
    }

    @Override
    public final void onMenuClosed(Menu menu) {
        // Mirrors onPrepareMenu: only the dispatcher kind is told that the menu closed.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default:
                ((FragmentMenuDispatcher) this.owner).dispatchOptionsMenuClosed();
                break;
        }
    }
}
