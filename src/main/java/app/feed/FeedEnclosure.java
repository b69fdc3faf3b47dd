/*
 * Data holder for one media attachment of a feed item; the ids default to -1 and the other fields
 * to null until they are filled.
 */
package app.feed;

import java.net.URL;

public final class FeedEnclosure {
  public long id = -1L;
  public long itemId = -1L;
  public String mime = null;
  public URL url = null;
  @Override
  public String toString() {
    return "{" + "ID=" + id + "mItemId=" + itemId + " mime=" + mime + " URL=" + url + "}";
  }
}
