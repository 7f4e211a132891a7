/*
 * Holds the logged-in user as read from account.json; id and the check-in flag are fixed at
 * construction, while the helper flag can be changed.
 */
package com.cyvonia.blyqfp.android.phone.base.app;

/** 已登录用户：是否帮扶人、是否有签到权限。 */
public class User {
	private String id;
	private boolean helper;
	private boolean checkIn;

	public User(String id, boolean helper, boolean checkIn) {
		this.id = id;
		this.helper = helper;
		this.checkIn = checkIn;
	}

	public String getId() {
		return id;
	}

	public boolean isHelper() {
		return helper;
	}

	public void setHelper(boolean helper) {
		this.helper = helper;
	}

	public boolean isCheckIn() {
		return checkIn;
	}
}
