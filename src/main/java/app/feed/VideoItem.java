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
	public long id;
	public String videoId;
	public String thumbUrl;
	public String uploadedDate;

	public String iconUrl;
	
	public VideoItem() {}

}
