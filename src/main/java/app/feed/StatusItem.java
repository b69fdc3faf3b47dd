/*
 * Carries one status's ids, creation time, text, author fields and hashtag, media and URL entity
 * arrays. Every field starts at zero, false or null until set by its builder.
 */
package app.feed;

import java.util.Date;

import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.URLEntity;

/**
 * Plain holder of status fields. originalTweet nests another StatusItem of the same shape.
 */
public final class StatusItem {
    public long id = 0L;
    public long tweetId = 0L;
    public Date createdAt = null;
    public String text = null;
    public String screenName = null;
    public String avatarUrl = null;
    public String name = null;
    public String userId = null;
    public boolean isRetweet = false;
    public StatusItem originalTweet = null;
    public HashtagEntity[] hashtagEntities = null;
    public MediaEntity[] mediaEntities = null;
    public URLEntity[] urlEntities = null;

    public StatusItem() {
    }

    /**
     * The int argument is never read, so this builds the same empty object as the no-argument
     * constructor.
     */
    public StatusItem(int unused) {
    }
}
