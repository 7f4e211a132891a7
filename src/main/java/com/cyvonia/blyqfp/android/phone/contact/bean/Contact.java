/*
 * Holds one address-book contact's id and phone number, immutable after construction.
 */
package com.cyvonia.blyqfp.android.phone.contact.bean;

/** 通讯录联系人。 */
public class Contact {
	private String id;
	private String phone;

	public Contact(String id, String phone) {
		this.id = id;
		this.phone = phone;
	}

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}
}
