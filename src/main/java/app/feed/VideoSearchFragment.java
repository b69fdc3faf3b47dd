package app.feed;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.e1_2;
import androidx.appcompat.widget.f1_2;

import elvovio.app.ElvoVioApplication;
import binding.BindingInflater;
import common.AdLoadListener;
import databinding.VideoSearchBinding;
import flow.FlowController;
import fragment.BaseFragment;
import fragment.ViewLifecycle;
import playback.PlayerAdapter;
import player.PlayerInitListener;
import player.PlayerView;
import playeroptions.PlayerOptions;
import prefs.PreferenceNames;
import support.ViewModelProviderHelper;
import theme.ThemeColors;

import com.google.android.gms.internal.ads.hl;

import org.json.JSONObject;

/**
 * Binding, player, adapter and view model are set in onViewCreated and nulled in onDestroyView.
 * They may be used only between those two calls.
 */
public class VideoSearchFragment extends BaseFragment implements f1_2, e1_2 {
    public VideoFeedAdapter searchCallback;
    public NativeAdsViewModel viewModel;
    public PlayerView playerView;
    public PlayerAdapter playerAdapter;
    public FlowController flowController;
    public VideoSearchBinding binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        VideoSearchBinding searchBinding = (VideoSearchBinding) BindingInflater.inflate(2131492897, layoutInflater, viewGroup);
        this.binding = searchBinding;
        return searchBinding.root;
    }

    @Override
    public final void onStart() {
        // Setting calledSuper marks the super call as made; the lifecycle overrides rely on this
        // in place of calling super.
        this.calledSuper = true;
    }

    @Override
    public final void onDestroyView() {
        // Detach the listeners while binding is still set. Once it is nulled below, they can no
        // longer be reached.
        this.binding.searchView.setOnQueryTextListener(null);
        this.binding.searchView.setOnCloseListener(null);
        this.binding.swipeRefresh.setOnRefreshListener(null);
        this.binding = null;
        setAdapter(null);
        this.searchCallback = null;
        this.flowController = null;
        this.playerAdapter = null;
        this.playerView = null;
        this.viewModel = null;
        // Runs last, after every reference this fragment holds has been cleared.
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        // binding is still set here, because onPause runs before onDestroyView.
        this.binding.searchView.clearFocus();
        this.calledSuper = true;
    }

    @Override
    public final void onStop() {
        this.calledSuper = true;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public final void onResume() {
        this.calledSuper = true;
        Context context = ElvoVioApplication.appContext;
        // The "search" preference decides whether the search UI is offered at all
        if (!context.getSharedPreferences(PreferenceNames.defaultName(context), 0).getBoolean("search", true)) {
            // With search disabled, any query is cleared and the bar hidden; 8 is View.GONE.
            if (!TextUtils.isEmpty(this.binding.searchView.getQuery())) {
                this.binding.searchView.t();
            }
            this.binding.searchBar.setVisibility(8);
            this.binding.searchButton.e(true);
            return;
        }
        // If the bar or the button is already showing, leave things as they are. The button comes
        // back only when both are gone.
        if (this.binding.searchBar.getVisibility() != 8 || this.binding.searchButton.getVisibility() != 8) {
            return;
        }
        this.binding.searchButton.g(true);
    }

    @Override
    public final void onDestroy() {
        this.calledSuper = true;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        initView();
        this.viewModel = (NativeAdsViewModel) new ViewModelProviderHelper(this).get(NativeAdsViewModel.class);
        MenuActionHandler menuActionHandler = new MenuActionHandler(3, this);
        requireActivity().menuHost.e(menuActionHandler, getViewLifecycleOwner());
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService("search");
        this.binding.searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        this.binding.searchView.setOnQueryTextListener(this);
        this.binding.searchView.setOnCloseListener(this);
        // actionId 3 makes ClickDispatcher treat this as a VideoSearchFragment and open the search
        // bar.
        this.binding.searchButton.setOnClickListener(new ClickDispatcher(3, this));
        this.binding.swipeRefresh.setColorSchemeColors(ThemeColors.getColor(view, 2130968825));
        this.binding.swipeRefresh.setProgressBackgroundColorSchemeColor(ThemeColors.getColor(view, 2130968843));
        this.binding.swipeRefresh.setOnRefreshListener(new RefreshObserver(this));
        VideoFeedAdapter searchCallback = new VideoFeedAdapter(this);
        this.searchCallback = searchCallback;
        setAdapter(searchCallback);
        this.binding.setLifecycleOwner(getViewLifecycleOwner());
        AdLoadListener adLoadListener = new AdLoadListener(11);
        // The player parameters controls and fs are both set to 1 before PlayerOptions reads the
        // JSON.
        adLoadListener.put(1, "controls");
        adLoadListener.put(1, "fs");
        this.playerView = new PlayerView(requireActivity());
        PlayerOptions playerOptions = new PlayerOptions((JSONObject) adLoadListener.json);
        // This must be false before the initialize call below, or that branch throws
        // IllegalStateException.
        this.playerView.setEnableAutomaticInitialization(false);
        this.playerView.innerView.webPlayer.setBackgroundPlaybackEnabled$core_release(true);
        this.playerView.fullscreenListeners.add(new VideoPlayerCallback(this, view));
        PlayerView player = this.playerView;
        PlayerInitListener initListener = new PlayerInitListener(2, this);
        if (!player.autoInitialize) {
            player.innerView.initialize(initListener, true, playerOptions);
        } else {
            throw new IllegalStateException("YouTubePlayerView: If you want to initialize this view manually, you need to set 'enableAutomaticInitialization' to false.");
        }
        ViewLifecycle viewLifecycle = getViewLifecycleOwner();
        viewLifecycle.initialize();
        // The player is registered with the view's lifecycle registry, not the fragment's, so it
        // is tied to this view.
        viewLifecycle.lifecycleRegistry.a(this.playerView);
        // All four observers use the view lifecycle owner, which matches the binding they touch.
        this.viewModel.itemsLive.d(getViewLifecycleOwner(), new hl(this, view, 8, false));
        this.viewModel.adsLive.d(getViewLifecycleOwner(), new VisibilityObserver(this, 0));
        this.viewModel.errorLive.d(getViewLifecycleOwner(), new RefreshObserver(this));
        this.viewModel.searchLive.d(getViewLifecycleOwner(), new VisibilityObserver(this, 1));
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        this.calledSuper = true;
        // A query restored into the search view reopens the bar, using the same steps as
        // ClickDispatcher case 3.
        if (!TextUtils.isEmpty(this.binding.searchView.getQuery())) {
            this.binding.searchButton.d();
            this.binding.searchBar.setVisibility(0);
            this.binding.searchView.setIconified(false);
        }
    }

    @Override
    public final void b(String str) {
        String query;
        // Null or empty text becomes "", which search treats as no query.
        if (TextUtils.isEmpty(str)) {
            query = "";
        } else {
            query = str;
        }
        this.viewModel.search(query);
    }

    @Override
    public final void e() {
        this.binding.searchView.clearFocus();
    }

    @Override
    public final void h() {
        // Hides the bar and brings back the button, the reverse of ClickDispatcher case 3.
        this.binding.searchBar.setVisibility(8);
        this.binding.searchButton.g(true);
    }
}
