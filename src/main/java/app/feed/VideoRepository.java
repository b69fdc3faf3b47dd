package app.feed;

import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import elvovio.app.ElvoVioApplication;
import elvovio.app.R;

import tasks.CleanupTask;
import listeners.AdLoadListener;
import data.CallableTask;

/**
 * Singleton repository holding the video database, its live data and the ad loader
 */
public final class VideoRepository {

	/**
	 * The qualities are listed from maxres down to default.
	 */
	public static final String[] thumbnailQualities = { "maxres",
			"standard", "high", "medium", "default"};
	public static VideoRepository instance = null;

	// get singleton instance of this repository
	public static VideoRepository getInstance(Application app) {
		// Double-checked creation of the single shared repository.
		if (instance == null) {
			synchronized (VideoRepository.class) {
				if (instance == null) {
					instance = new VideoRepository(app);
				}
			}

		}
		return instance;
	}

	public VideoRepository(Application application) {
		Context applicationContext = application.getApplicationContext();
		// lazily create the shared database adapter
		if (DbAdapter.videoInstance == null) {
			DbAdapter.videoInstance = new DbAdapter(applicationContext, 2);
		}
		videoDb = DbAdapter.videoInstance;
		videos = new MutableLiveData();
		loading = new MutableLiveData();
		refreshing = new MutableLiveData();
		searching = new MutableLiveData();
		fullscreen = new MutableLiveData();
		query = "";
		fullscreenView = null;
		adLoader = new NativeAdLoader(application.getApplicationContext(),
				application.getString(R.string.yt_key));
		// initially, we can always assume it's loading
		loading.setValue(true);
		// fetch fresh videos
		refreshVideos();
	}

	// Instance of the video database
	public final DbAdapter videoDb;

	// data fields
	public final MutableLiveData videos;

	public final MutableLiveData loading;

	// whether the player is fullscreen
	public final MutableLiveData fullscreen;

	public final MutableLiveData refreshing;
	public final MutableLiveData searching;
	// The query entered
	public String query;
	public View fullscreenView;

	// Ad data source for this repo
	public final NativeAdLoader adLoader;

	// refresh videos from the network when connected
	public final void refreshVideos() {

		// When offline nothing is fetched, and the loading state is left as it was.
		final boolean isConnected = ElvoVioApplication.isNetworkAvailable();

		if (isConnected) {
			final boolean purge;

			// The row count is read while holding the adapter's lock.
			synchronized (videoDb) {
				// purge old videos once the table grows too large
				final long numVids = DatabaseUtils.queryNumEntries(videoDb.database, "video");
				Log.i("VideoDbAdapter", "numVids: " + numVids);
				// The cleanup starts above 6000 rows. 6000 does not trigger it, 6001 does.
				purge = numVids > 6000L;
			}

			if (purge) {
				// The cleanup runs on the executor independently of the fetch submitted below.
				ElvoVioApplication.executor.execute(new CleanupTask(14, this));
			}

			// fetch new videos in the background
			final CallableTask callable = new CallableTask(2, this);

			ElvoVioApplication.submitTask(callable, new AdLoadListener(16, this));
		}
	}
}
