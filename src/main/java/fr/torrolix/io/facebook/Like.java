package fr.torrolix.io.facebook;

import java.util.Date;

/**
 * Like does not override equals here, so equality for contains() comes from FBObject: by id.
 */
public class Like extends FBObject implements Comparable<Like>{
	private static final long serialVersionUID = 3L;
	private String category;
	private Date createdtime;
	
	
	public Like(){
	}
	
	public Like(String id){
		this.id = id;
	}

	/**
	 * Orders by id with null ids first: two likes with null ids, or a null another with a null own
	 * id, compare as 0.
	 */
	@Override
	public int compareTo(Like another){
		int result = 0;
		
		if(this == another){
			result = 0;			
		}
		else if(another == null || another.getID() == null){
			if(this.id != null)
				result = 1;
		}
		else
			result = (this.id == null)?(-1):(this.id.compareTo(another.getID()));
		
		return result; 
	}
	
	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * @return the createdtime
	 */
	public Date getCreatedTime() {
		return createdtime;
	}
	/**
	 * @param created_time the createdtime to set
	 */
	public void setCreatedTime(Date created_time) {
		this.createdtime = created_time;
	}
}
