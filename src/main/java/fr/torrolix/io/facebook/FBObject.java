package fr.torrolix.io.facebook;

import java.io.Serializable;

/**
 * A Facebook object: its id and name. Two objects with the same id are equal.
 */
public class FBObject implements Serializable {

	/**
	 * Changing this value makes objects serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 3L;

	protected String id;
	protected String name;

	public FBObject() {
	}

	public FBObject(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Only the id is compared and the name is ignored; two objects whose ids are both null are
	 * equal, matching hashCode.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof FBObject && (id == null ? ((FBObject) other).id == null : id.equals(((FBObject) other).id));
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
