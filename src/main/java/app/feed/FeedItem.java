/*
 * Data holder for one article of a feed. Ids default to -1, the text, URL and date fields to null,
 * and read to false; toString renders every field except the enclosures.
 */
package app.feed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FeedItem {
    public long itemId = -1L;
    public long feedId = -1L;
    public URL link = null;
    public String guid = null;
    public String title = null;
    public String content = null;
    public URL image = null;
    public Date pubDate = null;
    public boolean read = false;
    /**
     * The constructor always starts this as an empty list, so callers can add enclosures without a
     * null check.
     */
    public List enclosures;
    public FeedItem() {
        enclosures = new ArrayList();
    }
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("{");
        str.append("ID=" + itemId);
        str.append(" feedId=" + feedId);
        str.append(" link=" + link);
        str.append(" GUID=" + guid);
        str.append(" title=" + title);
        str.append(" content=" + content);
        str.append(" image=" + image);
        str.append(" pubdate=" + pubDate);
        str.append(" read=" + read);
        str.append("}");
        return str.toString();
    }
}
