package app.feed;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.e1_2;
import androidx.appcompat.widget.f1_2;

import activity.MenuHostActivity;
import elvovio.app.ElvoVioApplication;
import elvovio.app.R;
import binder.BindingInflater;
import bindings.FragmentSearch2Binding;
import colors.ThemeColors;
import common.ViewModelProviderHelper;
import common.ViewStateListener;
import fragment.BaseListFragment;
import fragment.ViewLifecycleOwner;
import preference.PreferenceNames;

/**
 * List fragment that searches the tweet feed and shows the results
 */
public class SearchFragment2 extends BaseListFragment implements f1_2, e1_2 {

	// adapter for local entries
	public TimelineAdapter adapter;
	// View model for this fragment
	public SearchViewModel2 viewModel;

	// No arg constructor
	public SearchFragment2() {}

	/**
	 * Nothing is written to the bundle.
	 */
	@Override public void onSaveInstanceState(Bundle b) {}

	// inflate the layout binding
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		// The binding stays valid only until onDestroyView sets it to null.
		return (binding = (FragmentSearch2Binding) BindingInflater.inflate(R.layout.fragment_search2, inflater, container)).root;
	}

	public FragmentSearch2Binding binding;

	@Override
	public void onViewCreated(View view, Bundle b) {
		// set options menu
		enableOptionsMenu();
		// initialize the view model
		ViewModelProviderHelper vmp = new ViewModelProviderHelper(this);
		// The view model is fetched before the adapter is created, since TimelineAdapter.getView
		// reads fragment.viewModel.
		viewModel = vmp.get(SearchViewModel2.class);
		MenuHostActivity activity = requireActivity();
		MenuActionHandler h = new MenuActionHandler(2, this);

		ViewLifecycleOwner l = getViewLifecycleOwner();
		// The menu provider is tied to the view lifecycle owner, not to the fragment.
		activity.menuHost.addMenuProvider(h, l);

		// Initialize query field
		SearchManager searchManager =
				(SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
		binding.searchView.setSearchableInfo(searchManager
				.getSearchableInfo(requireActivity().getComponentName()));

		// set listeners on the view to handle query submissions, etc
		binding.searchView.setOnQueryTextListener(this);
		binding.searchView.setOnCloseListener(this);
		binding.retryView.setOnClickListener(new ClickDispatcher(2, this));

		binding.swipeRefresh.setColorSchemeColors(ThemeColors.resolve(view, R.attr.colorPrimary));

		binding.swipeRefresh.setProgressBackgroundColorSchemeColor(ThemeColors.resolve(view, R.attr.colorSurface));

		binding.swipeRefresh.setOnRefreshListener(new TweetRefreshHandler(this));

		// now create the feed adapter
		adapter = new TimelineAdapter(this, requireActivity());

		// set the list adapter to our timeline adapter
		setListAdapter(adapter);

		// bind the layout to the view lifecycle
		binding.setLifecycleOwner(getViewLifecycleOwner());

		// All observers use the view lifecycle owner so they stop with the view, matching the
		// binding's lifetime.
		viewModel.isLoading.d(getViewLifecycleOwner(), new ViewStateListener(this, view, 7, false));
		viewModel.errorMessage.d(getViewLifecycleOwner(), new LoadingVisibilityObserver(this, 0));
		viewModel.refreshEvents.d(getViewLifecycleOwner(), new TweetRefreshHandler(this));
		viewModel.emptyState.d(getViewLifecycleOwner(), new LoadingVisibilityObserver(this, 1));
	}

	@Override
	public void onStart() {
		super.onStart();
		Context context = ElvoVioApplication.appContext;
		SharedPreferences preferences = context
				.getSharedPreferences(PreferenceNames.defaultName(context),
						Context.MODE_PRIVATE);
		// With the "search" preference off (default on), any query is cleared and both the results
		// and the retry view are hidden. With it on and both hidden, the retry view is shown
		// again.
		if (!preferences.getBoolean("search", true)) {
			if (!TextUtils.isEmpty(binding.searchView.getQuery())) {
				binding.searchView.clearQuery();
			}
			binding.resultsContainer.setVisibility(View.GONE);
			binding.retryView.hide(true);
		} else if (binding.resultsContainer.getVisibility() == View.GONE &&
				binding.retryView.getVisibility() == View.GONE) {
			binding.retryView.show(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewStateRestored(Bundle b) {
		super.onViewStateRestored(b);
		// restore the results view when a query is present
		if (!TextUtils.isEmpty(binding.searchView.getQuery())) {
			binding.retryView.dismiss();
			binding.resultsContainer.setVisibility(View.VISIBLE);
			binding.searchView.setIconified(false);
		}
	}

	@Override
	public void b(final String query) {
		// post the query here and observe the results in the ListView
		viewModel.search(TextUtils.isEmpty(query) ? "" : query);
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

	@Override public void e() {
		binding.searchView.clearFocus();
	}

	@Override public void h() {
		binding.resultsContainer.setVisibility(View.GONE);
		binding.retryView.show(true);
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
