package app.feed;

import java.util.Date;

import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.URLEntity;

/**
 * Plain holder of status fields. retweetedStatus nests another StatusItem of the same shape.
 */
public final class StatusItem {
    public long id = 0L;
    public long userId = 0L;
    public Date createdAt = null;
    public String text = null;
    public String screenName = null;
    public String profileImage = null;
    public String source = null;
    public String lang = null;
    public boolean retweeted = false;
    public StatusItem retweetedStatus = null;
    public HashtagEntity[] hashtags = null;
    public MediaEntity[] media = null;
    public URLEntity[] urls = null;

    public StatusItem() {
    }

    /**
     * The int is ignored. Both constructors leave every field at zero, false or null.
     */
    public StatusItem(int unused) {
    }
}
