package app.feed;

/**
 * Holder for a video row
 */
public final class VideoItem {

	/**
	 * Plain field holder. Every field starts null or zero.
	 */
	public String title;
	public String description;
	/**
	 * Row id
	 */
	public long rowId;
	public String videoId;
	public String thumbnailUrl;
	public String publishedAt;

	public String channelName;
	
	public VideoItem() {}

}
