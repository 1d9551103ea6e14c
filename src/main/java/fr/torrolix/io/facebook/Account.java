/*
 * Holds the page-level data of a Graph API object: FacebookGraphAPIInterface.fillAccount copies
 * id, name, picture, link, category, likes, website and founded into it, and User goes through the
 * same path. The feed list and next-feed URL are not filled by that parser and are left to the
 * setters.
 */
package fr.torrolix.io.facebook;

import java.util.List;

/**
 * Account
 * 
 */
public class Account extends FBObject {

	private static final long serialVersionUID = 3L;

	private String imageurl;
	private String facebookurl;
	private String category;
	/**
	 * Taken from the integer "likes" field of the object, and stays 0 when that field is absent.
	 */
	private int likecount;
	private String websiteurl;
	private String founded;
	/**
	 * Null until setFeedsDatas is called, and addFeedsDatas appends into this same list instance.
	 */
	private List<FeedDatas> feedsdatas;
	private String nextfeedsurl;

	public Account() {
		super();
	}

	public String getPictureURL() {
		return imageurl;
	}

	public void setPictureURL(String pictureurl) {
		this.imageurl = pictureurl;
	}

	public String getFacebookURL() {
		return facebookurl;
	}

	public void setFacebookURL(String facebookurl) {
		this.facebookurl = facebookurl;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getLikeCount() {
		return likecount;
	}

	public void setLikeCount(int like) {
		this.likecount = like;
	}

	public String getWebSiteURL() {
		return websiteurl;
	}

	public void setWebSiteURL(String websiteurl) {
		this.websiteurl = websiteurl;
	}

	public String getFounded() {
		return founded;
	}

	public void setFounded(String founded) {
		this.founded = founded;
	}

	public List<FeedDatas> getFeedsDatas() {
		return feedsdatas;
	}

	public void setFeedsDatas(List<FeedDatas> feds) {
		this.feedsdatas = feds;
	}

	/**
	 * Appends into the stored list, so setFeedsDatas must have supplied a mutable list first, and
	 * the list given to setFeedsDatas is itself modified.
	 */
	public void addFeedsDatas(List<FeedDatas> feds) {
		this.feedsdatas.addAll(feds);
	}

	public String getNextFeedsURL() {
		return nextfeedsurl;
	}

	public void setNextFeedsURL(String url) {
		this.nextfeedsurl = url;
	}

}
