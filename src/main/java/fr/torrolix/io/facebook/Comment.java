package fr.torrolix.io.facebook;

import java.io.Serializable;
import java.util.Date;

/**
 * Comment
 */
public class Comment implements Serializable, Comparable<Comment> {

	/**
	 * Changing this value breaks deserialization of previously stored comments.
	 */
	private static final long serialVersionUID = 8L;

	private String id;
	private String message;
	private FBObject from;
	private Date createdtime;

	/**
	 * Orders by creation time, oldest first; a null time sorts before any non-null one, and a null
	 * argument sorts this comment after it.
	 */
	@Override
	public int compareTo(Comment another) {

		if (another == null) return 1;
		else if (createdtime == null) {
			if (another.getCreatedTime() == null) return 0;
			else return -1;
		}
		else if (another.getCreatedTime() == null) return 1;
		else return createdtime.compareTo(another.getCreatedTime());
	}

	/**
	 * Return this comment id
	 * @return
	 */
	public String getID() {
		return id;
	}

	/**
	 * Set this comment id
	 * @param id
	 */
	public void setID(String id) {
		this.id = id;
	}

	/**
	 * Return the comment message
	 * @return
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Set the comment message
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Return the author of this comment
	 * @return
	 */
	public FBObject getFrom() {
		return from;
	}

	/**
	 * Set the author of this comment
	 * @param from
	 */
	public void setFrom(FBObject from) {
		this.from = from;
	}

	/**
	 * Return the comment created time
	 * @return
	 */
	public Date getCreatedTime() {
		return createdtime;
	}

	/**
	 * Set the comment created time
	 * @param createdtime
	 */
	public void setCreatedTime(Date createdtime) {
		this.createdtime = createdtime;
	}

}
