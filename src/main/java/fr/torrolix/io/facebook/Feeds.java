package fr.torrolix.io.facebook;

import java.util.List;

/**
 * Holds one page of feed entries plus the previous and next page references as plain strings;
 * nothing here checks or builds them.
 */
public class Feeds {
	private String previousfeeds;
	private String	nextfeeds;
	private List<FeedDatas> feedsdatas;
	/**
	 * @return the previous
	 */
	public String getPreviousFeeds() {
		return previousfeeds;
	}
	/**
	 * @param previous the previous to set
	 */
	public void setPreviousFeeds(String previous) {
		this.previousfeeds = previous;
	}
	/**
	 * @return the next
	 */
	public String getNextFeeds() {
		return nextfeeds;
	}
	/**
	 * @param next the next to set
	 */
	public void setNextFeeds(String next) {
		this.nextfeeds = next;
	}
	/**
	 * @return the feeds datas
	 */
	public List<FeedDatas> getFeedsDatas() {
		return feedsdatas;
	}
	/**
	 * @param feeds the feeds to set
	 */
	public void setFeeds(List<FeedDatas> feeds) {
		this.feedsdatas = feeds;
	}
}
