/*
 * Holds one feed post as built by parseFeedDatas: text fields, created and updated times, like and
 * comment counts, the likers and the comments. isLike checks whether an id appears among the
 * likers through the static likeFacebookID. The counts come from the "count" fields and are set
 * independently of the list sizes.
 */
package fr.torrolix.io.facebook;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * FeedDatas
 * 
 */
public class FeedDatas extends FBObject {

	private static final long serialVersionUID = 3L;

	private String message;
	private String picture;
	private String link;
	private String icon;
	private String type;
	private String objectid;
	private Date createdtime;
	private Date updatedtime;
	/**
	 * Stays 0 when the response has no likes.count.
	 */
	private int likecount=0;
	private int commentscount=0;
	/**
	 * Null when the response has no comment data or an empty array; otherwise sorted newest first
	 * by parseComments.
	 */
	private List<Comment> comments;
	/**
	 * Null when there is no like data; each entry carries only an id and a name.
	 */
	private List<FBObject> likes;

	/**
	 * Is the Facebook user liking the feed
	 * @param data the feed
	 * @param facebookid
	 * @return is the user liking the feed
	 */
	protected static final boolean likeFacebookID(FeedDatas data, String facebookid) {

		boolean result=false;
		// Returns false for a null feed, a null liker list, or an id shorter than two characters
		// after trimming, e.g. "7".
		if (data!=null && data.getLikes()!=null && facebookid!=null && facebookid.trim().length()>1) {
			Iterator<FBObject> iterator=data.getLikes().iterator();
			while (iterator.hasNext()) {
				FBObject like=iterator.next();
				// Exact, case-sensitive match against the untrimmed id, so " 123" does not match
				// "123"; the loop stops at the first hit.
				if (like.getID().equals(facebookid)) {
					result=true;
					break;
				}
			}
		}

		return result;
	}

	@Override
	public String toString() {
		// Joins the inherited id and the message with a space; a null value prints as "null".
		return id+" "+message;
	}

	/**
	 * Is the logged Facebook user liking this feed
	 * @param facebookid
	 * @return is the user liking the feed
	 */
	public boolean isLike(String facebookid) {
		return likeFacebookID(this,facebookid);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getObjectID() {
		return objectid;
	}

	public void setObjectID(String object_id) {
		this.objectid = object_id;
	}

	public Date getCreatedTime() {
		return createdtime;
	}

	public void setCreatedTime(Date created_time) {
		this.createdtime = created_time;
	}

	public Date getUpdatedTime() {
		return updatedtime;
	}

	public void setUpdatedTime(Date updated_time) {
		this.updatedtime = updated_time;
	}

	public int getLikeCount() {
		return likecount;
	}

	public void setLikeCount(int count) {
		this.likecount = count;
	}

	public int getCommentsCount() {
		return commentscount;
	}

	public void setCommentsCount(int count) {
		this.commentscount = count;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public List<FBObject> getLikes() {
		return likes;
	}

	public void setLikes(List<FBObject> likes) {
		this.likes = likes;
	}

}
