/*
 * Holds one contact as a list row sees it: provider id, optional photo, display name, and a
 * checked flag the adapter flips when the ringtone is set or cleared.
 */
package fr.torrolix.universal.contact;

import android.graphics.Bitmap;

public class ContactsItem {
	private Long m_id = null;
	private Bitmap m_photo = null;
	private String m_name = null;
	/**
	 * Boxed, but the adapter reads it with booleanValue(), so it must never be set to null.
	 */
	private Boolean m_checked = false;
	
	public ContactsItem(Long id, Bitmap photo, String name, Boolean checked) {
		m_id = id;
		m_photo = photo;
		m_name = name;
		m_checked = checked;
	}
	
	public void setID(Long id) {
		m_id = id;
	}
	
	public void setPhoto(Bitmap photo) {
		m_photo = photo;
	}
	
	public void setName(String name) {
		m_name = name;
	}
	
	public void setChecked(Boolean checked) { 
		m_checked = checked;
	}
	
	public Long getId() {
		return m_id;
	}
	
	public Bitmap getPhoto() {
		return m_photo;
	}
	
	public String getName() {
		return m_name;
	}
	
	public Boolean getChecked() {
		return m_checked;
	}
	
	
	@Override
	public String toString() {
		return "ContactsItem [m_id=" + m_id + ", m_photo="
				+ m_photo + ", m_name=" + m_name + ", m_checked="
				+ m_checked + "]";
	}
}
