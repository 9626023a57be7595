package com.obnofen.swipelist.entity;

/**
 * One row of a swipe list: a title (a user id where the row stands for a user), a message, a
 * time text and an icon.
 */
public class WXMessage {
	private final String title;
	private final String msg;
	private final String time;
	private int icon_id;

	public WXMessage(String title, String msg, String time) {
		this.title = title;
		this.msg = msg;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}

	public int getIcon_id() {
		return icon_id;
	}

	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}
}
