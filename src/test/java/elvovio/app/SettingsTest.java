/*
 * Drives SettingsActivity under Robolectric: every test builds the activity, reaches a preference
 * through the fragment held in R.id.settings, and checks what a change does, whether that is the
 * night mode, the stored enabled flag of a feed row, or the snackbar that the add-source flow
 * shows. The add tests run a small HTTP server on a loopback socket in a daemon thread and report
 * the network as up or down through the shadow ConnectivityManager. snackbarText then polls the
 * main looper until the background add finishes. tearDown closes the socket and clears the
 * ImageLoader and the static FeedRepository and DbAdapter instances, so each test starts from
 * empty state.
 */
package elvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.feed.FeedRepository;
import app.feed.ItemInfo;
import app.feed.DbAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Listening socket of serve(); it stays null in tests that never call serve, which is why
     * tearDown checks it.
     */
    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        // Closing the socket makes the pending accept throw, which ends the server thread's loop.
        if (server != null) server.close();
        // These statics outlive one test's Robolectric application. Nulling them makes the next
        // test build fresh ones against its own application, and destroy lets ImageLoader be
        // initialised again.
        ImageLoader.getInstance().destroy();
        FeedRepository.instance = null;
        DbAdapter.newsInstance = null;
    }

    /**
     * Runs every task queued on the main looper, so posted fragment transactions and results
     * handed back from background work take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that a screen opened by a click is already committed; the result is whichever
     * fragment sits in the R.id.settings container at that moment.
     */
    private static PreferenceFragmentCompat current(SettingsActivity activity) {
        idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    // opens the sources screen through the main screen's entry
    private static PreferenceFragmentCompat openSources(SettingsActivity activity) {
        current(activity).findPreference("news_sources").performClick();
        // The click commits a new fragment, so this second call returns the sources screen rather
        // than the main one.
        return current(activity);
    }

    /**
     * Inserts a feed row straight into the feeds table and returns the id from
     * SQLiteDatabase.insert, which is -1 on failure. DbAdapter.newsInstance must exist first. The
     * address is port 1 on loopback with the title as its path, and the homepage is that same URL.
     */
    private static long storeFeed(String title, int enabled) throws Exception {
        ItemInfo feed = new ItemInfo();
        feed.url = new URL("http://127.0.0.1:1/" + title);
        feed.homepage = feed.url;
        feed.title = title;
        feed.enabled = enabled;
        return DbAdapter.newsInstance.database.insert("feeds", null, DbAdapter.feedValues(feed));
    }

    /**
     * Offline is modelled as capabilities without NET_CAPABILITY_INTERNET on the active network,
     * not as a missing network.
     */
    private static void setOnline(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    // waits for the background add task and returns the snackbar's text
    private static String snackbarText(SettingsActivity activity) throws Exception {
        // Up to 600 rounds of 50 ms, about 30 seconds in all; the method returns null if no
        // snackbar appears, and the callers' assertions then reject that.
        for (int i = 0; i < 600; i++) {
            idle();
            TextView text = activity.findViewById(R.id.snackbar_text);
            if (text != null) return text.getText().toString();
            Thread.sleep(50);
        }
        return null;
    }

    // serves an RSS document at /feed, an icon at /icon.png and a page without a feed elsewhere;
    // TLS attempts are refused by closing the connection
    private String serve() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final String base = "http://127.0.0.1:" + server.getLocalPort();
        // The channel's link and image both point back to this server, so the icon can be fetched
        // from it as well.
        final String rss = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Local feed</title>"
                + "<link>" + base + "/</link><image><url>" + base + "/icon.png</url></image>"
                + "<item><title>First story</title><link>" + base + "/story</link><guid>story-1</guid>"
                + "<pubDate>Wed, 16 Dec 2026 10:00:00 GMT</pubDate></item></channel></rss>";
        // Serves one request per connection until the socket closes; try-with-resources closes
        // each client socket once its response is written or the read fails.
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    StringBuilder request = new StringBuilder();
                    int c = in.read();
                    // 0x16 is the TLS handshake record type. continue leaves the try block, so the
                    // socket closes without a reply.
                    if (c == 0x16) continue;
                    // Reads byte by byte until the blank line that ends the headers, or until end
                    // of stream; a request body is never read.
                    while (c != -1 && !request.append((char) c).toString().endsWith("\r\n\r\n")) {
                        c = in.read();
                    }
                    // The path is the second word of the request line, e.g. "/feed" from "GET
                    // /feed HTTP/1.1". A request without one throws, and the catch drops it.
                    String path = request.toString().split(" ")[1];
                    // Any other path, such as /page, gets an HTML page that has no feed in it.
                    String body = path.equals("/feed") ? rss
                            : path.equals("/icon.png") ? "icon" : "<html><body>No feed here</body></html>";
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = socket.getOutputStream();
                    // An HTTP/1.0 status line with Content-Length and Connection: close lets the
                    // client know that the response ends with the socket.
                    out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + bytes.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(bytes);
                } catch (Exception e) {
                    // the server was closed
                }
            }
        });
        // As a daemon, the thread cannot keep the test JVM alive if the socket is never closed.
        thread.setDaemon(true);
        thread.start();
        return base;
    }

    @Test
    public void choosingDarkModeSetsTheNightMode() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference darkmode = current(activity).findPreference("darkmode");
        // callChangeListener returns true when the listener accepts the value; the accepted "dark"
        // must then switch the application's night mode.
        assertTrue(darkmode.callChangeListener("dark"));
        UiModeManager modes = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        assertEquals(UiModeManager.MODE_NIGHT_YES, shadowOf(modes).getApplicationNightMode());
    }

    @Test
    public void sourcesListDisabledLastAndSwitchStoresState() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Saved before the sources screen changes the title, for the final check after navigating
        // up.
        CharSequence title = activity.getTitle();
        // Called before storeFeed, which writes through DbAdapter.newsInstance.
        FeedRepository.getInstance(activity.getApplication());
        long disabled = storeFeed("Disabled source", 0);
        long enabled = storeFeed("Enabled source", 1);
        PreferenceCategory category = openSources(activity).findPreference("news_sources_list_category");
        assertEquals(activity.getString(R.string.settings_news_sources), activity.getTitle().toString());
        // Order check: once an unchecked switch has been seen, no checked one may follow. For [on,
        // on, off] the loop passes; for [off, on] it fails on the second row.
        boolean seenDisabled = false;
        for (int i = 0; i < category.getPreferenceCount(); i++) {
            boolean checked = ((SwitchPreference) category.getPreference(i)).isChecked();
            assertFalse("an enabled source after a disabled one", checked && seenDisabled);
            seenDisabled |= !checked;
        }
        assertFalse(((SwitchPreference) category.findPreference(Long.toString(disabled))).isChecked());

        // turning its switch off stores the source as disabled
        SwitchPreference source = category.findPreference(Long.toString(enabled));
        // performClick toggles the switch from on to off, and that change must reach the database
        // row as enabled 0.
        source.performClick();
        assertFalse(source.isChecked());
        assertEquals(0, DbAdapter.newsInstance.getFeed(enabled).enabled);

        // up pops the stack and the title comes back
        assertTrue(activity.onSupportNavigateUp());
        // Idles so the back-stack pop commits before the title is read.
        idle();
        assertEquals(title.toString(), activity.getTitle().toString());
    }

    @Test
    public void addingAServedFeedListsItAndClearsTheField() throws Exception {
        // The server starts first so its address is known when the field is filled.
        String base = serve();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        setOnline(activity, true);
        PreferenceFragmentCompat sources = openSources(activity);
        EditTextPreference field = sources.findPreference("add_source");
        // Mirrors what the preference does when its dialog is confirmed: the text is stored only
        // if the change listener accepts it.
        if (field.callChangeListener(base + "/feed")) field.setText(base + "/feed");
        assertEquals("Successfully added source", snackbarText(activity));
        PreferenceCategory category = sources.findPreference("news_sources_list_category");
        // The newly added source is expected as the last entry of the list.
        Preference added = category.getPreference(category.getPreferenceCount() - 1);
        assertEquals("Local feed", added.getTitle().toString());
        // A successful add must leave the field empty.
        assertEquals("", field.getText());
    }

    @Test
    public void anAddressWithoutAFeedIsRefused() throws Exception {
        String base = serve();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        setOnline(activity, true);
        EditTextPreference field = openSources(activity).findPreference("add_source");
        // The server answers /page with HTML, so the add is expected to fail; only the prefix of
        // the message is checked.
        field.callChangeListener(base + "/page");
        String text = snackbarText(activity);
        assertNotNull(text);
        assertTrue(text, text.startsWith("Unsuccessful"));
    }

    @Test
    public void offlineTheNoNetworkSnackbarShows() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        setOnline(activity, false);
        EditTextPreference field = openSources(activity).findPreference("add_source");
        // Port 1 has no server behind it, and the snackbar must still show the no-network message,
        // because the capabilities lack internet.
        field.callChangeListener("http://127.0.0.1:1/feed");
        assertEquals(activity.getString(R.string.no_network_connection), snackbarText(activity));
    }
}
