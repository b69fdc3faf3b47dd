/*
 * Shows one feed article in an edge-to-edge window. onCreate sets up the toolbar and menu, then
 * showItem resolves the article id from saved state or the launching intent. It fills the title,
 * source, date and thumbnail views from the repository behind ArticleViewModel, and renders the
 * article HTML in a WebView after adding embed scripts and styling. When the repository holds a
 * search query, matches are highlighted in the title and source text and, if the "highlight"
 * preference allows, in the page. webView stays null unless an article is found, which
 * onBackPressed relies on.
 */
package elvovio.app;

import app.feed.ClickDispatcher;
import app.feed.FeedItem;
import app.feed.FindResultListener;
import app.feed.ItemInfo;
import app.feed.MenuActionHandler;
import app.feed.ArticleViewModel;
import app.feed.TweetLinkListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.color.MaterialColors;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.net.URL;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Activity showing the item data
 */

public class ItemViewActivity extends AppCompatActivity {

    public static final int NO_DOC_ID = 0;

    // Ad Banner container
    public FrameLayout adContainer;
    // Ad Banner View
    public AdView adView;
    // main WebView showing the article content
    public WebView webView;
    // Settings ViewModel, used to access data from repository or database when needed
    public ArticleViewModel viewModel;
    // The toolbar
    public MaterialToolbar toolbar;
    // search query
    public String query;
    // The article doc id
    public long docId;
    // The image loader
    public final ImageLoader imageLoader = ImageLoader.getInstance();
    // Image display options
    public final DisplayImageOptions imageOptions;

    {
        // One options object shared by every thumbnail load: images are cached in memory and on
        // disk, the view is blanked before each load so a stale image never shows, and the bitmap
        // is stretched to the view's exact size.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        imageOptions = builder.build();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_article_view);
        // Together with FLAG_LAYOUT_NO_LIMITS below, this lets the layout draw behind the system
        // bars, so the two insets listeners must supply the padding that keeps the content and
        // toolbar clear of them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        toolbar = findViewById(R.id.toolbar);
        RelativeLayout content_layout = findViewById(R.id.content_root_layout);
        ViewCompat.setOnApplyWindowInsetsListener(content_layout, new ContentInsetsListener(9));
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new ToolbarInsetsListener(9));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Fails fast if the layout's toolbar did not become the action bar, since the Up button
        // below needs it.
        Objects.requireNonNull(ab);
        ab.setDisplayHomeAsUpEnabled(true);
        addMenuProvider(new MenuActionHandler(0, this));
        // Runs before the ad container is looked up, so the article views are filled first; the
        // runnable posted to adContainer runs later on the main thread, after onCreate returns.
        showItem(savedInstanceState);
        adContainer = findViewById(R.id.adContainer);
        adContainer.post(new BannerAdRunnable(10, this));

    }

    private void showItem(final Bundle savedInstanceState) {

        // Loads the article for the doc id and fills the views with it
        TextView title_text;
        TextView source_text;
        TextView date_text;
        ImageView image_view;
        Button link_button;

        // Reset so that any early return below leaves webView null and onBackPressed falls back to
        // the default behaviour.
        webView = null;
        if (savedInstanceState != null) {
            // On recreation the id saved by onSaveInstanceState wins over the intent; -1 marks
            // "not yet known" so the intent extras are only read on a fresh start.
            docId = savedInstanceState.getLong("docid");
        } else {
            docId = -1;
        }
        if (docId == -1) {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // If the extra is absent, Bundle.getLong gives 0, not -1, so the lookup below runs
                // with id 0.
                docId = extras.getLong("elvovio.app.docid");
            }
        }

        viewModel = new ViewModelProvider(this).get(ArticleViewModel.class);
        // Trimmed and lower-cased once here so every later comparison (title, source, article
        // body) matches case-insensitively.
        query = viewModel.repository.query.trim().toLowerCase();
        if (docId != -1) {
            // Get a handle to the NewsItem itself
            final FeedItem item = viewModel.repository.adapter.getItem(docId);
            // an unknown doc id leaves the views empty
            if (item == null) return;

            // Get the view components
            title_text = findViewById(R.id.title_text);
            source_text = findViewById(R.id.source_text);
            date_text = findViewById(R.id.date_text);
            image_view = findViewById(R.id.image_view);
            webView = findViewById(R.id.web_view);
            link_button = findViewById(R.id.link_button);
            // Set some text
            title_text.setTypeface(ElvoVioApplication.fontMedium);
            final String title_txt = item.title;
            final SpannableStringBuilder title_str = new SpannableStringBuilder(title_txt);
            if (!TextUtils.isEmpty(query)) {
                ElvoVioApplication.highlightMatches(title_text, query, title_txt, title_str);
            }
            title_text.setText(title_str);
            link_button.setTypeface(ElvoVioApplication.fontRegular);
            link_button.setOnClickListener(new ClickDispatcher(0, this));
            // The feed record supplies the source line; without it the source view is left as the
            // layout defines it.
            final ItemInfo feed = viewModel.repository.adapter.getFeed(item.feedId);
            if (feed != null) {
                source_text.setTypeface(ElvoVioApplication.fontLight);

                String source_txt = (feed.homepage != null && !feed.homepage.toString().isEmpty() ? feed.homepage.getHost() : feed.title).concat(" / ");
                if (source_txt.startsWith("www.")) {
                    source_txt = source_txt.substring(4);
                }
                final SpannableStringBuilder source_str = new SpannableStringBuilder(source_txt);
                if (!TextUtils.isEmpty(query)) {
                    ElvoVioApplication.highlightMatches(source_text, query, source_txt, source_str);
                }
                source_text.setText(source_str);

            }
            date_text.setTypeface(ElvoVioApplication.fontLight);
            // The pattern comes from the date_format string resource, so the date layout can
            // change per locale without code changes.
            date_text.setText(DateFormat.format(getResources().getText(R.string.date_format), item.pubDate));

            // If there is a thumbnail, load it into the "image_view"
            // otherwise, clear it
            final URL image_url = item.image;
            // With a thumbnail, tapping the image hands its URL to the listener; without one,
            // loading a null URI empties the view so a recycled image never lingers.
            if (image_url != null) {
                TweetLinkListener listener = new TweetLinkListener(2, this);
                listener.url = image_url.toString();
                image_view.setOnClickListener(listener);
                imageLoader.displayImage(image_url.toString(), image_view, imageOptions);
            } else {
                imageLoader.displayImage(null, new ImageViewAware(image_view));
            }

            /* -------- Begin web view setup -------- */
            String rgb = "#" + Integer.toHexString(MaterialColors.getColor(webView, R.attr.colorOnSurface)).substring(2);

            // Jsoup rebuilds the stored content into a full document, so head-level scripts and
            // styles can be appended before it is turned back into HTML.
            final Document document = Jsoup.parse(item.content);

            final Element headNode = findHead(document);

            // JS for instagram and twitter
            String social = "<script async=\"\" defer src=\"//platform.instagram.com/en_US/embeds.js\"></script>";
            // Protocol-relative src: it resolves against the https base URL passed to
            // loadDataWithBaseURL below.
            headNode.append(social);

            social = "<script async=\"\" src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>";
            headNode.append(social);

            // CSS for webview formatting
            String css = "<style type =\"text/css\">iframe {display: inline; max-width: 100% !important; padding: auto; margin: auto} " +
                    "div {display: inline; height: auto; max-width: 100% !important; padding: auto; margin: auto} " +
                    "object {display: inline; height: auto; max-width: 100% !important; padding: auto; margin: auto} " +
                    "embed {display: inline; height: auto; max-width: 100% !important; padding: auto; margin: auto} " +
                    "figure {display: inline; height: auto; max-width: 100% !important; padding: auto; margin: auto} " +
                    "img {display: inline; height: auto; max-width: 100% !important; padding: auto; margin: auto} " +
                    "video {display: inline; height: auto; max-width: 100% !important; padding: auto; margin: auto} " +
                    "table {display: inline; height: auto; max-width: 100% !important; padding: auto; margin: auto} " +
                    "@font-face {font-family:roboto; src:url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")} " +
                    "body * {font-family:roboto !important; color:" + rgb + " !important;}</style>";

            // The colour is the theme's colorOnSurface as "#rrggbb": toHexString gives eight hex
            // digits with alpha first and substring(2) drops the alpha, e.g. 0xFF1C1B1F gives
            // "ff1c1b1f" and then "#1c1b1f". The rules cap embedded media at the view width, and
            // force the bundled Roboto font and this colour on all body text so it stays readable
            // on the transparent background.
            headNode.append(css);

            String item_html = document.html();
            final WebSettings web_settings = webView.getSettings();
            // JavaScript and DOM storage are needed for the appended embed scripts to run and
            // render.
            web_settings.setJavaScriptEnabled(true);
            web_settings.setLoadsImagesAutomatically(true);
            web_settings.setDomStorageEnabled(true);
            web_settings.setDefaultFontSize(getResources().getInteger(R.integer.html_font_size));
            // Transparent so the activity's own background shows through and matches the text
            // colour chosen above.
            webView.setBackgroundColor(Color.TRANSPARENT);
            // The https base URL gives relative and protocol-relative links in the article a
            // scheme and origin to resolve against.
            webView.loadDataWithBaseURL("https://twitter.com", item_html, "text/html", "UTF-8", null);
            Context context = ElvoVioApplication.appContext;
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // Highlighting in the page is on unless the user turned the "highlight" preference
            // off.
            boolean highlightQuery = sharedPref.getBoolean("highlight", true);
            if (query != null && !TextUtils.isEmpty(query) && highlightQuery) {
                // Highlight the first query word found in the article
                webView.setFindListener(new FindResultListener(this));
                // Splits the query on single spaces and searches only the first word that occurs
                // in the lower-cased article text. Example: query "mars rover" with text
                // containing "rover" but not "mars" searches "rover"; findAllAsync reports its
                // result to the FindResultListener set above.
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(' ');
                splitter.setString(query);
                for(String s : splitter) {
                    if (item.content.toLowerCase().contains(s)) {
                        webView.findAllAsync(s);
                        break;
                    }
                }
            }

        }
    }

    // Returns the first "head" element of the document, or null if there is none
    private Element findHead(Document document) {

        Element head = null;
        String tag = "head";
        final Elements heads = document.getElementsByTag(tag);
        if (!heads.isEmpty()) {
            head = heads.get(0);
        }
        return head;
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        // save current doc id
        super.onSaveInstanceState(outState);
        // Read back with getLong in showItem when the activity is recreated.
        outState.putSerializable("docid", docId);
    }
    // Go back in the WebView history, restart the activity if the previous page is blank
    @Override
    public final void onBackPressed() {
        // canGoBack guarantees the current index is at least 1, so index - 1 below is a valid
        // entry.
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList webPageBackForwardList = webView.copyBackForwardList();
            String previousWebPageUrl = webPageBackForwardList.getItemAtIndex(webPageBackForwardList.getCurrentIndex() - 1).getUrl();
            if (previousWebPageUrl.equals("about:blank")) {
                // A blank previous page means going back would show nothing, so the activity is
                // restarted with its original intent, which reloads the article from scratch.
                finish();
                startActivity(getIntent());
            } else {
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    // Destroy the AdBanner
    @Override
    public final void onDestroy() {
        // adView is only destroyed if it was ever assigned; the view references are then dropped
        // so they are not held after the activity is gone.
        if(adView != null) {
            adView.destroy();
        }
        adView = null;
        adContainer = null;
        webView = null;
        viewModel = null;
        super.onDestroy();
    }

    // pause AdBanner
    @Override
    public final void onPause() {
        // Ad calls are skipped while no banner has been created yet.
        if(adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    // resume AdBanner
    @Override
    public final void onResume() {
        if(adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
