/*
 * Maps the three activity layouts to their data-binding classes. A resource layout id is first
 * turned into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks
 * the root view's tag against the expected "layout/<name>_0" string before it builds the matching
 * binding. collectDependencies adds the base-adapters mapper so that it is consulted as well. The
 * merge-root lookup, the tag-to-layout lookup and the BR name conversion all return null or 0
 * here.
 */
package elvovio.app;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.List;

import databinding.NewsFeedLandingBinding;
import databinding.TwitterLandingBinding;
import databinding.VideoFeedLandingBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYNEWSFEEDLANDING = 1;

  private static final int LAYOUT_ACTIVITYTWITTERLANDING = 2;

  private static final int LAYOUT_ACTIVITYVIDEOFEEDLANDING = 3;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and 0 means
   * the layout does not belong to this mapper.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_news_feed_landing, LAYOUT_ACTIVITYNEWSFEEDLANDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_twitter_landing, LAYOUT_ACTIVITYTWITTERLANDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_feed_landing, LAYOUT_ACTIVITYVIDEOFEEDLANDING);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id gives 0, which skips the whole block and reaches the null return at the
    // end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYNEWSFEEDLANDING: {
          if("layout/activity_news_feed_landing_0".equals(tag)) {
            return new NewsFeedLandingBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_news_feed_landing is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTWITTERLANDING: {
          if("layout/activity_twitter_landing_0".equals(tag)) {
            return new TwitterLandingBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_twitter_landing is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOFEEDLANDING: {
          if("layout/activity_video_feed_landing_0".equals(tag)) {
            // mapBindings walks the view tree and fills the eight slots by index, using
            // viewsWithIds. Slot 0 is the root CoordinatorLayout, and the casts below rely on this
            // slot order.
            final SparseIntArray viewsWithIds = VideoFeedLandingBinding.viewsWithIds;
            final Object[] bindings = new Object[8];
            VideoFeedLandingBinding.mapBindings(view, bindings, viewsWithIds, true);
            final FloatingActionButton searchButton = (FloatingActionButton) bindings[5];
            final ListView listView = (ListView) bindings[2];
            final TextView emptyView = (TextView) bindings[3];
            final CircularProgressIndicator loadingView = (CircularProgressIndicator) bindings[4];
            final SearchView searchView = (SearchView) bindings[7];
            final MaterialCardView searchBar = (MaterialCardView) bindings[6];
            final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) bindings[1];
            final VideoFeedLandingBinding binding = new VideoFeedLandingBinding(view, searchButton, emptyView,
                    loadingView, searchView, searchBar, refreshLayout);
            // After construction the root's plain tag is cleared, and the binding is stored on the
            // view under the keyed tag R.id.dataBinding, which is separate from the tag checked
            // above.
            binding.dirtyFlags = -1L;
            ((CoordinatorLayout) bindings[0]).setTag(null);
            view.setTag(R.id.dataBinding, binding);
            synchronized (binding) {
              // The flag is written under the binding's monitor before invalidateAll requests a
              // full rebind.
              binding.dirtyFlags = 1L;
            }
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_video_feed_landing is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layout ids missing from the lookup, so the caller gets no binding rather than an
    // exception.
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // no layout here has a merge root
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // Always 0, so no tag string resolves to a layout through this mapper.
    return 0;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    return null;
  }
}
