package com.garlavan.model;

/**
 * The app's user as MyApplication fills it from the "step_share" preferences.
 */
public class User {
	private int uId;
	private String name;
	private String password;

	public void setuId(int uId) {
		this.uId = uId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
