/*
 * Resolves the tweets page's views once from the inflated root and keeps them as final fields;
 * TweetListFragment reads searchView, searchBar, searchButton and swipeRefresh from it, and
 * ViewStateListener reads emptyView. No variables and no observed fields exist, so rebinding never
 * updates a view.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import elvovio.app.R;

/**
 * Binding of the tweets page (layout activity_twitter_landing): the views that TweetListFragment and
 * its observers read. It binds no variables.
 */
public class TwitterLandingBinding extends ViewDataBinding {
    /**
     * Index 2 holds the android.R.id.list view, which ListFragment looks up itself, so no field
     * keeps it.
     */
    public static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.swipe_refresh, 1);
        viewsWithIds.put(android.R.id.list, 2);
        viewsWithIds.put(R.id.empty_view, 3);
        viewsWithIds.put(R.id.loading_view, 4);
        viewsWithIds.put(R.id.search_fab, 5);
        viewsWithIds.put(R.id.search_card, 6);
        viewsWithIds.put(R.id.search_view, 7);
    }

    public final SwipeRefreshLayout swipeRefresh;
    public final View root;
    public final TextView emptyView;
    public final CircularProgressIndicator loadingView;
    public final FloatingActionButton searchButton;
    public final MaterialCardView searchBar;
    public final SearchView searchView;

    public TwitterLandingBinding(View root) {
        // mapBindings fills an 8-slot array, indexes 0 to 7; bindings[0] is left unread.
        this(root, mapBindings(null, root, 8, null, viewsWithIds));
    }

    private TwitterLandingBinding(View root, Object[] bindings) {
        // Passing 0 local field ids means no observable is watched, which is why onFieldChange
        // returns false.
        super((Object) null, root, 0);
        this.root = root;
        swipeRefresh = (SwipeRefreshLayout) bindings[1];
        emptyView = (TextView) bindings[3];
        loadingView = (CircularProgressIndicator) bindings[4];
        searchButton = (FloatingActionButton) bindings[5];
        searchBar = (MaterialCardView) bindings[6];
        searchView = (SearchView) bindings[7];
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // false because executeBindings has nothing to apply.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
