/*
 * List fragment that searches videos, with a search bar, pull-to-refresh and a manually
 * initialized embedded player. The view binding is created in onCreateView and wired in
 * onViewCreated, where view model LiveData is observed with the view lifecycle. It is dropped in
 * onDestroyView after every listener is removed. Each query change goes straight to the view
 * model's search. A "search" preference, checked on every resume, hides the search UI and clears
 * any query when it is off.
 */
package app.feed;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import elvovio.app.ElvoVioApplication;
import elvovio.app.R;
import common.ViewStateListener;
import databinding.VideoFeedLandingBinding;
import player.PlayerInitListener;

import com.google.android.material.color.MaterialColors;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class VideoSearchFragment extends ListFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    public VideoFeedAdapter adapter;
    public VideoSearchViewModel viewModel;
    public YouTubePlayerView playerView;
    public YouTubePlayer player;
    public YouTubePlayerTracker tracker;
    /**
     * Non-null only between onCreateView and onDestroyView. onPause, onResume and the search
     * callbacks use it without a null check.
     */
    public VideoFeedLandingBinding binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Not attached to the container, because the fragment manager adds the returned root
        // itself.
        this.binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_video_feed_landing, viewGroup, false);
        return this.binding.root;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onDestroyView() {
        // Listeners are removed before the binding is dropped, so the search view and refresh
        // layout cannot call back into a fragment that has no view.
        this.binding.searchView.setOnQueryTextListener(null);
        this.binding.searchView.setOnCloseListener(null);
        this.binding.swipeRefresh.setOnRefreshListener(null);
        this.binding = null;
        setListAdapter(null);
        this.adapter = null;
        this.tracker = null;
        this.player = null;
        this.playerView = null;
        this.viewModel = null;
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        // Drops focus from the search view so it does not stay focused while the fragment is
        // paused.
        this.binding.searchView.clearFocus();
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context context = ElvoVioApplication.appContext;
        // The "search" preference decides whether the search UI is offered at all
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("search", true)) {
            // With search disabled, any query is cleared and the bar hidden.
            if (!TextUtils.isEmpty(this.binding.searchView.getQuery())) {
                this.binding.searchView.setQuery("", false);
            }
            this.binding.searchBar.setVisibility(View.GONE);
            this.binding.searchButton.hide();
            return;
        }
        // The button is shown only when both bar and button are gone, as after search was disabled
        // earlier. An open bar or an already visible button is left as it is.
        if (this.binding.searchBar.getVisibility() != View.GONE || this.binding.searchButton.getVisibility() != View.GONE) {
            return;
        }
        this.binding.searchButton.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // ListFragment fails at once here if the inflated layout has no ListView with the id
        // android.R.id.list.
        getListView();
        this.viewModel = new ViewModelProvider(this).get(VideoSearchViewModel.class);
        // Tied to the view lifecycle, so the menu provider is removed when the view is destroyed.
        requireActivity().addMenuProvider(new MenuActionHandler(3, this), getViewLifecycleOwner());
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        this.binding.searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        this.binding.searchView.setOnQueryTextListener(this);
        this.binding.searchView.setOnCloseListener(this);
        // Action 3 of ClickDispatcher opens this fragment's search bar.
        this.binding.searchButton.setOnClickListener(new ClickDispatcher(3, this));
        this.binding.swipeRefresh.setColorSchemeColors(MaterialColors.getColor(view, R.attr.colorPrimary));
        this.binding.swipeRefresh.setProgressBackgroundColorSchemeColor(MaterialColors.getColor(view, R.attr.colorPrimarySurface));
        this.binding.swipeRefresh.setOnRefreshListener(new RefreshObserver(this));
        this.adapter = new VideoFeedAdapter(this);
        setListAdapter(this.adapter);
        this.binding.setLifecycleOwner(getViewLifecycleOwner());
        IFramePlayerOptions.Builder optionsBuilder = new IFramePlayerOptions.Builder();
        optionsBuilder.controls(1);
        optionsBuilder.fullscreen(1);
        this.playerView = new YouTubePlayerView(requireActivity());
        IFramePlayerOptions playerOptions = optionsBuilder.build();
        // Automatic initialization must be off before initialize can be called with custom
        // options. The check just below therefore always takes the initialize branch.
        this.playerView.setEnableAutomaticInitialization(false);
        this.playerView.enableBackgroundPlayback(true);
        this.playerView.addFullscreenListener(new VideoPlayerCallback(this, view));
        if (!this.playerView.getEnableAutomaticInitialization()) {
            // The player is set up with visible controls and fullscreen enabled; true lets the
            // view handle network events.
            this.playerView.initialize(new PlayerInitListener(2, this), true, playerOptions);
        } else {
            throw new IllegalStateException("YouTubePlayerView: If you want to initialize this view manually, you need to set 'enableAutomaticInitialization' to false.");
        }
        // Lets the player view follow the view lifecycle, so it is stopped with the fragment's
        // view.
        getViewLifecycleOwner().getLifecycle().addObserver(this.playerView);
        // Every observer uses the view lifecycle owner, so each one is removed in onDestroyView
        // along with the binding.
        this.viewModel.videos.observe(getViewLifecycleOwner(), new ViewStateListener(this, view, 8, false));
        this.viewModel.loading.observe(getViewLifecycleOwner(), new VisibilityObserver(this, 0));
        this.viewModel.refreshing.observe(getViewLifecycleOwner(), new RefreshObserver(this));
        this.viewModel.searching.observe(getViewLifecycleOwner(), new VisibilityObserver(this, 1));
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after onViewCreated. A non-empty query, as after recreation, reopens the search bar
        // exactly as the search button does.
        if (!TextUtils.isEmpty(this.binding.searchView.getQuery())) {
            this.binding.searchButton.hide();
            this.binding.searchBar.setVisibility(View.VISIBLE);
            this.binding.searchView.setIconified(false);
        }
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        String query;
        // A null or empty query becomes "", so search never receives null.
        if (TextUtils.isEmpty(str)) {
            query = "";
        } else {
            query = str;
        }
        this.viewModel.search(query);
        // True marks the change handled.
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        // Results already follow each text change, so submitting only clears focus. Returning true
        // stops the SearchView from launching its own search intent.
        this.binding.searchView.clearFocus();
        return true;
    }

    @Override
    public final boolean onClose() {
        this.binding.searchBar.setVisibility(View.GONE);
        this.binding.searchButton.show();
        // False lets the SearchView go on with its default close, clearing and collapsing itself.
        return false;
    }
}
