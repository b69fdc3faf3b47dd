/*
 * Holds the views of the videos page as fields for fragment code, while the data-binding base
 * class sees a binding with no variables and no observed fields. viewsWithIds maps each view id to
 * its slot in the array that mapBindings fills. dirtyFlags is the only state. invalidateAll sets
 * it under the object's lock and executeBindings clears it, so hasPendingBindings reports a
 * pending rebind between those two calls.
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
 * Binding of the videos page (layout activity_video_feed_landing), built by DataBinderMapperImpl:
 * the views that VideoSearchFragment and its observers read. It binds no variables.
 */
public class VideoFeedLandingBinding extends ViewDataBinding {
    public static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Each value is the view's index in the array that mapBindings fills, so that array needs
        // at least 8 entries for slot 7 to fit.
        viewsWithIds.put(R.id.swipe_refresh, 1);
        // The list is found by the platform's android.R.id.list id, not by an app id.
        viewsWithIds.put(android.R.id.list, 2);
        viewsWithIds.put(R.id.empty_view, 3);
        viewsWithIds.put(R.id.loading_view, 4);
        viewsWithIds.put(R.id.search_fab, 5);
        viewsWithIds.put(R.id.search_card, 6);
        viewsWithIds.put(R.id.search_view, 7);
    }

    public final FloatingActionButton searchButton;
    // the empty view
    public final TextView emptyView;
    public final CircularProgressIndicator loadingView;
    public final SearchView searchView;
    public final MaterialCardView searchBar;
    public final SwipeRefreshLayout swipeRefresh;
    public final View root;
    /**
     * Only 1 and 0 are written here: 1 marks a rebind as pending, and 0 means the binding pass has
     * run.
     */
    public long dirtyFlags;

    public VideoFeedLandingBinding(View root, FloatingActionButton searchButton, TextView emptyView,
            CircularProgressIndicator loadingView, SearchView searchView, MaterialCardView searchBar,
            SwipeRefreshLayout swipeRefresh) {
        // A local field count of 0 tells the base class there are no observable fields to watch,
        // which matches onFieldChange always returning false.
        super((Object) null, root, 0);
        this.root = root;
        this.searchButton = searchButton;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        this.searchView = searchView;
        this.searchBar = searchBar;
        this.swipeRefresh = swipeRefresh;
    }

    /** Fills bindings with the root (slot 0) and the views of viewsWithIds. */
    public static void mapBindings(View root, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        // The views are collected into a new array of the same length and copied over, so the
        // caller's array is filled in place; isRoot is never read.
        Object[] views = mapBindings(null, root, bindings.length, null, viewsWithIds);
        System.arraycopy(views, 0, bindings, 0, bindings.length);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is set under the lock before requestRebind, so hasPendingBindings is
            // already true when the rebind is scheduled.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // With no variables declared, every variable id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole binding pass, because no bound expressions refresh
            // any view.
            dirtyFlags = 0;
        }
    }
}
