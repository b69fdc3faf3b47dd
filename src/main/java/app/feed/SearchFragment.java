/*
 * Shows a searchable list driven by SearchViewModel. The view is inflated through data binding,
 * and onViewCreated wires the SearchView, search button, swipe-refresh and list adapter, then
 * observes the view model's four LiveData objects under the view lifecycle owner. Query edits pass
 * through onQueryTextChange into the view model's setQuery. onResume hides the search UI when the
 * "search" preference is false. onDestroyView detaches the listeners and drops the binding,
 * adapter and view model references, so binding can only be used between onCreateView and
 * onDestroyView.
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

import com.google.android.material.color.MaterialColors;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import elvovio.app.ElvoVioApplication;
import elvovio.app.NoNetworkSnackbarListener;
import elvovio.app.R;

public class SearchFragment extends ListFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    public SearchResultAdapter adapter;
    public SearchViewModel viewModel;
    public databinding.NewsFeedLandingBinding binding;
    public final ImageLoader imageLoader = ImageLoader.getInstance();


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_news_feed_landing, container, false);
        return binding.root;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onDestroyView() {
        // The listeners are removed before binding is nulled, because the views would otherwise
        // keep referencing this fragment.
        binding.searchView.setOnQueryTextListener(null);
        binding.searchView.setOnCloseListener(null);
        binding.swipeRefresh.setOnRefreshListener(null);

        binding = null;
        setListAdapter(null);
        adapter = null;
        viewModel = null;

        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        binding.searchView.clearFocus();
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Do not save state
    }

    @Override
    public final void onResume() {
        super.onResume();

        Context context = ElvoVioApplication.appContext;
        // The preference defaults to true, so search stays enabled unless it is explicitly set to
        // false; when it is disabled, any typed query is cleared without being submitted.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("search", true)) {
            if (!TextUtils.isEmpty(binding.searchView.getQuery())) {
                binding.searchView.setQuery("", false);
            }

            binding.searchBar.setVisibility(View.GONE);
            binding.searchButton.hide();
        }
        else if (binding.searchBar.getVisibility() == View.GONE && binding.searchButton.getVisibility() == View.GONE) {
            binding.searchButton.show();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so the same instance is returned again after the view is
        // recreated.
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);

        // The searchable configuration comes from the hosting activity's component name.
        binding.searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        binding.searchView.setOnQueryTextListener(this);
        binding.searchView.setOnCloseListener(this);
        binding.searchButton.setOnClickListener(new ClickDispatcher(1, this));

        binding.swipeRefresh.setColorSchemeColors(MaterialColors.getColor(view, R.attr.colorPrimary));
        binding.swipeRefresh.setProgressBackgroundColorSchemeColor(MaterialColors.getColor(view, R.attr.colorPrimarySurface));
        binding.swipeRefresh.setOnRefreshListener(new NewsVisibilityObserver(this, 0));

        adapter = new SearchResultAdapter(this, requireActivity());
        setListAdapter(adapter);
        // The image loader pauses while the list is flung.
        getListView().setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));

        binding.setLifecycleOwner(getViewLifecycleOwner());

        // Observers bound to the view lifecycle are removed automatically when the view is
        // destroyed, so they never touch a null binding.
        viewModel.cursorLiveData.observe(getViewLifecycleOwner(), new CursorObserver(this, 0));
        viewModel.loadingLiveData.observe(getViewLifecycleOwner(), new NewsVisibilityObserver(this, 1));
        viewModel.refreshingLiveData.observe(getViewLifecycleOwner(), new CursorObserver(this, 1));
        viewModel.searchingLiveData.observe(getViewLifecycleOwner(), new NewsVisibilityObserver(this, 2));

        // The warning is shown once per view creation and stays until the user acts on it.
        if (!ElvoVioApplication.isNetworkAvailable()) {
            // -2: shown until dismissed
            Snackbar snackbar = Snackbar.make(view, view.getResources().getText(R.string.no_network_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(android.R.string.ok, new NoNetworkSnackbarListener());
            snackbar.show();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated; if the SearchView already holds text, the bar is expanded and
        // the button hidden, so the UI matches the active query.
        if (!TextUtils.isEmpty(binding.searchView.getQuery())) {
            binding.searchButton.hide();
            binding.searchBar.setVisibility(View.VISIBLE);
            binding.searchView.setIconified(false);
        }
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Null and empty input both become "", because setQuery calls equals on its argument and
        // would fail on null.
        if (TextUtils.isEmpty(newText)) {
            newText = "";
        }
        viewModel.setQuery(newText);
        // Returning true marks the text change as handled.
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        binding.searchView.clearFocus();
        // Returning false lets the SearchView run its default submit action after focus and the
        // keyboard are dropped.
        return false;
    }

    @Override
    public final boolean onClose() {
        // Returning false keeps SearchView's own close handling, which clears and collapses it,
        // while this method swaps the bar back to the button.
        binding.searchBar.setVisibility(View.GONE);
        binding.searchButton.show();
        return false;
    }

}
