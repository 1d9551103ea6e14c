package fr.torrolix.io.facebook;

import java.util.ArrayList;
import java.util.List;

public class User extends Account {
	private static final long serialVersionUID = 4L;
	private String firstname;
	private String lastname;
	private String username;
	private String gender;
	private int timezone;
	private boolean verified;
	List<Like> likes;
	
	
	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return username + " -> " + firstname + " " + lastname; 
	}
	
	/**
	 * True only when an entry in likes has exactly this id; see likeFacebookID for the rules on
	 * blank ids.
	 */
	public boolean like(String facebookid){
		return likeFacebookID(this, facebookid);
	}
	
	/**
	 * 
	 * @param facebookid
	 */
	public void addLike(String facebookid){
		// Ids whose trimmed length is 0 or 1 are ignored, so a one-character id can never be added
		// this way.
		if(facebookid != null && facebookid.trim().length() > 1)
			addLike(new Like(facebookid));
	}
	
	/**
	 * 
	 * @param like
	 */
	public void addLike(Like like){
		if(likes == null){
			likes = new ArrayList<Like>();
		}
		if(like != null && !likes.contains(like)){
			likes.add(like);
		}
	}
	
	/**
	 * 
	 * @param likes
	 */
	public void addLikes(List<Like> likes){
		if(likes != null){
			for(Like like : likes){
				addLike(like);
			}
		}
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstname;
	}

	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstname = firstName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastname;
	}

	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastname = lastName;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return username;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.username = userName;
	}

	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @param gender the gender to set
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @return the timeZone
	 */
	public int getTimeZone() {
		return timezone;
	}

	/**
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(int timeZone) {
		this.timezone = timeZone;
	}

	/**
	 * @return the verified
	 */
	public boolean isVerified() {
		return verified;
	}

	/**
	 * @param verified the verified to set
	 */
	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	/**
	 * @return the likes
	 */
	public List<Like> getLikes() {
		return likes;
	}

	/**
	 * @param likes the likes to set
	 */
	public void setLikes(List<Like> likes) {
		this.likes = likes;
	}
	
	/**
	 * 
	 * @param useraccount
	 * @param facebookid
	 * @return whether the user likes the given facebook id
	 */
	protected static final boolean likeFacebookID(User useraccount, String facebookid){
		boolean result = false;
		
		if(useraccount != null && useraccount.getLikes() != null && facebookid != null && facebookid.trim().length() > 1){
			for(Like like : useraccount.getLikes()){
				if(like.getID().equals(facebookid)){
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
}
