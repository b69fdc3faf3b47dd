/*
 * Binds each row of a news cursor to an inflated list_item_news view and opens the tapped item.
 * The adapter starts with no cursor, so the list shows no rows until one is given. bindView tags
 * each row with its docid, and onClick reads that tag back, so a row must be bound before a tap
 * can open it.
 */
package app.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import elvovio.app.ElvoVioApplication;
import elvovio.app.ItemViewActivity;
import elvovio.app.R;

/**
 * The news list: one row for each item of the query's cursor (docid, image, title, pubdate and the
 * feed's icon), its title with the query highlighted. A tap opens the item in ItemViewActivity.
 */
public final class SearchResultAdapter extends CursorAdapter implements View.OnClickListener {
    public final SearchFragment fragment;
    public final Activity activity;
    /**
     * One options object is shared by every row; resetViewBeforeLoading clears a recycled row's
     * old image before the new load starts.
     */
    public final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();

    public SearchResultAdapter(SearchFragment fragment, Activity activity) {
        // A null cursor and flags 0 mean no rows at first and no automatic requery or content
        // observer.
        super(activity, null, 0);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_news, parent, false);
        // Set once per inflated view; recycled views keep this listener, which depends on the tag
        // set in bindView.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Stored as a boxed Long, which onClick unboxes.
        view.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("docid")));

        TextView titleView = view.findViewById(R.id.news_title);
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        SpannableStringBuilder titleText = new SpannableStringBuilder(title);
        // Trimmed and lower-cased before highlighting, so "  News " becomes "news"; a query of
        // only spaces becomes empty and skips highlighting.
        String query = fragment.viewModel.repository.query.trim().toLowerCase();
        if (!TextUtils.isEmpty(query)) {
            ElvoVioApplication.highlightMatches(titleView, query, title, titleText);
        }
        titleView.setTypeface(ElvoVioApplication.fontMedium);
        titleView.setText(titleText);

        TextView dateView = view.findViewById(R.id.news_date);
        dateView.setTypeface(ElvoVioApplication.fontLight);
        // pubdate is read as epoch milliseconds and formatted with the pattern from date_format.
        dateView.setText(DateFormat.format(context.getText(R.string.date_format),
                cursor.getLong(cursor.getColumnIndexOrThrow("pubdate"))));

        ImageView iconView = view.findViewById(R.id.news_icon);
        byte[] icon = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
        // A null blob, or bytes that do not decode, leaves the icon view empty.
        iconView.setImageBitmap(icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length));

        // A row without an image shows none.
        ImageView imageView = view.findViewById(R.id.news_image);
        String image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
        if (TextUtils.isEmpty(image)) {
            // Cancels any load started by an earlier bind of this recycled view, so an old image
            // cannot appear later.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(image, imageView, options);
        }
    }

    // opens the tapped item
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, ItemViewActivity.class);
        intent.putExtra("elvovio.app.docid", (long) (Long) view.getTag());
        activity.startActivity(intent);
    }
}
