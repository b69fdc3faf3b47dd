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

/**
 * Search screen over a list of results. It forwards query text to SearchViewModel and shows or
 * hides the results view and search button as the query and the "search" preference change.
 */
public class SearchFragment extends fragment.BaseListFragment implements f1_2, e1_2 {

    public SearchResultAdapter adapter;
    public SearchViewModel viewModel;
    public databinding.SearchBinding binding;
    public final progress.ProgressData scrollTracker = progress.ProgressData.create();


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        binding = (databinding.SearchBinding) inflation.BindingInflater.inflate(2131492894, inflater, container);
        return binding.root;
    }

    @Override
    public final void onStart() {
        called = true;
    }

    @Override
    public final void onDestroyView() {
        // Listeners are detached before binding is nulled, so no later callback can reach a null
        // binding.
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
        called = true;
    }

    @Override
    public final void onStop() {
        called = true;
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // Do not save state
    }

    @Override
    public final void onResume() {
        called = true;

        Context context = ElvoVioApplication.appContext;
        // When the "search" preference is off (it defaults to on), any typed query is cleared and
        // both the results view and the search button are hidden.
        if (!context.getSharedPreferences(prefs.PreferenceFiles.getDefaultName(context), 0).getBoolean("search", true)) {
            if (!TextUtils.isEmpty(binding.searchView.getQuery())) {
                binding.searchView.t();
            }

            binding.resultsView.setVisibility(View.GONE);
            binding.searchButton.hide(true);
        }
        else if (binding.resultsView.getVisibility() == View.GONE && binding.searchButton.getVisibility() == View.GONE) {
            binding.searchButton.show(true);
        }
    }

    @Override
    public final void onDestroy() {
        called = true;
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ensureList();

        viewModel = (SearchViewModel) new viewmodel.ViewModelProviderHelper(this).get(SearchViewModel.class);

        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);

        binding.searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        binding.searchView.setOnQueryTextListener(this);
        binding.searchView.setOnCloseListener(this);
        binding.searchButton.setOnClickListener(new ClickDispatcher(1, this));

        binding.swipeRefresh.setColorSchemeColors(color.ThemeColors.getColor(view, 2130968825));
        binding.swipeRefresh.setProgressBackgroundColorSchemeColor(color.ThemeColors.getColor(view, 2130968843));
        binding.swipeRefresh.setOnRefreshListener(new VisibilityObserver2(this, 0));

        adapter = new SearchResultAdapter(this, requireActivity());
        setListAdapter(adapter);
        // Called again after setListAdapter because listView is used on the next line.
        ensureList();
        listView.setOnScrollListener(new scroll.EndlessScrollListener(0, scrollTracker));

        binding.setLifecycleOwner(getViewLifecycleOwner());

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
        viewModel.adsLiveData.d(getViewLifecycleOwner(), new CursorObserver(this, 0));
        viewModel.errorLiveData.d(getViewLifecycleOwner(), new VisibilityObserver2(this, 1));
        viewModel.loadingLiveData.d(getViewLifecycleOwner(), new CursorObserver(this, 1));
        viewModel.emptyLiveData.d(getViewLifecycleOwner(), new VisibilityObserver2(this, 2));

        if (!ElvoVioApplication.isNetworkAvailable()) {
            int[] styleAttrs = snackbar.SnackbarCompat.STYLE_ATTRS;
            // -2: shown until dismissed
            snackbar.SnackbarCompat snackbarCompat = snackbar.SnackbarCompat.make(view, view.getResources().getText(2131886299), -2);
            snackbarCompat.addCallback(new SnackbarCallback(0));
            snackbarCompat.show();
            snackbarCompat.applyLayout();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        called = true;

        // If the SearchView already has text, the results view is shown again and the search field
        // stays expanded.
        if (!TextUtils.isEmpty(binding.searchView.getQuery())) {
            binding.searchButton.hide();
            binding.resultsView.setVisibility(View.VISIBLE);
            binding.searchView.setIconified(false);
        }
    }

    @Override
    public final void b(String s) {
        // Null is turned into "" because setQuery calls equals on its argument.
        if (TextUtils.isEmpty(s)) {
            s = "";
        }
        viewModel.setQuery(s);
    }

    @Override
    public final void e() {
        binding.searchView.clearFocus();
    }

    @Override
    public final void h() {
        binding.resultsView.setVisibility(View.GONE);
        binding.searchButton.show(true);
    }

}
