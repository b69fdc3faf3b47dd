package elvovio.app;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.feed.FullscreenViewModel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Activity showing a video in fullscreen
 */

public class VideoFullscreenActivity extends AppCompatActivity {

    public static final int NO_VALUE = 0;
    // ViewModel holding the video
    public FullscreenViewModel viewModel;
    // The video view
    public View videoView;
    // The parent
    public ViewGroup container;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        // get a handle to our viewModel
        viewModel = new ViewModelProvider(this).get(FullscreenViewModel.class);

        container = findViewById(R.id.video_container);
        videoView = viewModel.repository.fullscreenView;

        viewModel.fullscreen.observe(this, new FullscreenObserver(17, this));
    }
    // Detach the video view from its container
    @Override
    public final void onDestroy() {
        if (container.getChildCount() > NO_VALUE) {
            container.removeView(videoView);
        }
        videoView = null;
        container = null;
        viewModel = null;
        super.onDestroy();
    }
}
