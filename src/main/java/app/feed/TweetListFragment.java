package app.feed;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.ViewModelProvider;

import elvovio.app.ElvoVioApplication;
import elvovio.app.R;
import com.google.android.material.color.MaterialColors;
import common.ViewStateListener;
import databinding.TwitterLandingBinding;

/**
 * List fragment that searches the tweet feed and shows the results
 */
public class TweetListFragment extends ListFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

	// adapter for local entries
	public TweetAdapter adapter;
	// View model for this fragment
	public TweetSearchViewModel viewModel;

	// No arg constructor
	public TweetListFragment() {}

	/**
	 * Nothing is written to the bundle.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {}

	// inflate the layout binding
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The binding stays valid only until onDestroyView sets it to null.
		return (binding = DataBindingUtil.inflate(inflater, R.layout.activity_twitter_landing, container, false)).getRoot();
	}

	public TwitterLandingBinding binding;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// attach the list view
		super.onViewCreated(view, savedInstanceState);
		// set options menu
		setHasOptionsMenu(true);
		// initialize the view model
		// The view model is fetched before the adapter is created, since TweetAdapter.getView
		// reads fragment.viewModel.
		viewModel = new ViewModelProvider(this).get(TweetSearchViewModel.class);
		// The menu provider is tied to the view lifecycle owner, not to the fragment.
		requireActivity().addMenuProvider(new MenuActionHandler(2, this), getViewLifecycleOwner());

		// Initialize query field
		SearchManager searchManager =
				(SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
		binding.searchView.setSearchableInfo(searchManager
				.getSearchableInfo(requireActivity().getComponentName()));

		// set listeners on the view to handle query submissions, etc
		binding.searchView.setOnQueryTextListener(this);
		binding.searchView.setOnCloseListener(this);
		binding.searchButton.setOnClickListener(new ClickDispatcher(2, this));

		binding.swipeRefresh.setColorSchemeColors(MaterialColors.getColor(view, R.attr.colorPrimary));

		binding.swipeRefresh.setProgressBackgroundColorSchemeColor(MaterialColors.getColor(view, R.attr.colorSurface));

		binding.swipeRefresh.setOnRefreshListener(new TweetRefreshHandler(this));

		// now create the feed adapter
		adapter = new TweetAdapter(this, requireActivity());

		// set the list adapter to our timeline adapter
		setListAdapter(adapter);

		// bind the layout to the view lifecycle
		binding.setLifecycleOwner(getViewLifecycleOwner());

		// All observers use the view lifecycle owner so they stop with the view, matching the
		// binding's lifetime.
		viewModel.tweets.observe(getViewLifecycleOwner(), new ViewStateListener(this, view, 7, false));
		viewModel.errorMessage.observe(getViewLifecycleOwner(), new LoadingVisibilityObserver(this, 0));
		viewModel.refreshing.observe(getViewLifecycleOwner(), new TweetRefreshHandler(this));
		viewModel.loading.observe(getViewLifecycleOwner(), new LoadingVisibilityObserver(this, 1));
	}

	@Override
	public void onStart() {
		super.onStart();
		Context context = ElvoVioApplication.appContext;
		SharedPreferences preferences = context
				.getSharedPreferences(context.getPackageName() + "_preferences",
						Context.MODE_PRIVATE);
		// With the "search" preference off (default on), any query is cleared and both the results
		// and the retry view are hidden. With it on and both hidden, the retry view is shown
		// again.
		if (!preferences.getBoolean("search", true)) {
			if (!TextUtils.isEmpty(binding.searchView.getQuery())) {
				binding.searchView.setQuery("", false);
			}
			binding.searchBar.setVisibility(View.GONE);
			binding.searchButton.hide();
		} else if (binding.searchBar.getVisibility() == View.GONE &&
				binding.searchButton.getVisibility() == View.GONE) {
			binding.searchButton.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// restore the results view when a query is present
		if (!TextUtils.isEmpty(binding.searchView.getQuery())) {
			binding.searchButton.hide();
			binding.searchBar.setVisibility(View.VISIBLE);
			binding.searchView.setIconified(false);
		}
	}

	@Override
	public boolean onQueryTextChange(final String query) {
		// post the query here and observe the results in the ListView
		viewModel.search(TextUtils.isEmpty(query) ? "" : query);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		// clear search focus
		binding.searchView.clearFocus();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override public boolean onQueryTextSubmit(String query) {
		binding.searchView.clearFocus();
		return true;
	}

	@Override public boolean onClose() {
		binding.searchBar.setVisibility(View.GONE);
		binding.searchButton.show();
		return false;
	}

	@Override public void onDestroyView() {
		// Listeners are detached before the binding is dropped, while the views are still
		// reachable.
		binding.searchView.setOnQueryTextListener(null);
		binding.searchView.setOnCloseListener(null);
		binding.swipeRefresh.setOnRefreshListener(null);
		binding = null;
		// The adapter is detached before being nulled, since it holds this fragment.
		setListAdapter(null);
		adapter = null;
		viewModel = null;
		super.onDestroyView();
	}
}
