/*
 * Produces a screenshot of the launched app and asserts nothing. start brings up the two servers
 * through startUnlessRunning, marks the network as having internet, and builds the manifest's
 * launcher activity. It then runs the main looper for a while and draws the decor view into a
 * bitmap that is written out as PNG. Servers this run started are stopped in finally; servers it
 * found already running are left alone.
 */
package elvovio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.StandInServer;
import standin.TwitterStandIn;
import standin.YouTubeStandIn;

/**
 * The start: with the Twitter and YouTube stand-in servers running on the ports of the app's
 * settings and the network up, opens the app's launcher activity as a user does (through the
 * manifest and its Application), lets it load and writes the home screen to
 * target/screenshots/home.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // A BindException on either port gives null here, so the finally block stops only the
        // servers this run started.
        StandInServer twitter = startUnlessRunning(new TwitterStandIn(), 8391);
        StandInServer youtube = startUnlessRunning(new YouTubeStandIn(), 8392);
        try {
            Context context = RuntimeEnvironment.getApplication();
            ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

            // The launch intent comes from the manifest, so the activity class is whatever the
            // launcher entry names, and it is loaded by that name.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // 30 rounds of 100 ms of looper time plus 50 ms of real sleep: about 3 s of
            // main-thread work, with 1.5 s of wall time for background loads to post their
            // results.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View decor = activity.getWindow().getDecorView();
            // Sized from the laid-out decor view; w360dp at xhdpi, whose density is 2, gives a
            // width of 720 pixels. NATIVE graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/screenshots/home.png");
            // Creates target/screenshots if it is missing; the result of mkdirs is not checked, so
            // opening the stream fails if the directory still doesn't exist.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("home screen: " + file.getAbsolutePath());
        } finally {
            if (twitter != null) twitter.stop();
            if (youtube != null) youtube.stop();
        }
    }

    // null when a stand-in (e.g. StandInServer.main) already serves that port
    private static StandInServer startUnlessRunning(StandInServer server, int port) throws IOException {
        try {
            return server.start(port);
        } catch (BindException e) {
            return null;
        }
    }
}
