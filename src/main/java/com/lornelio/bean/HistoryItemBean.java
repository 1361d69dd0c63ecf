/*
 * Holds one history entry: its id, a chat id, the other party's image, name and nickname, and a
 * date, all strings with getters only.
 */
package com.lornelio.bean;

public class HistoryItemBean {
	private String id;
	private String chatId;
	private String headImg;
	private String name;
	private String nickName;
	private String date;

	public String getId() {
		return id;
	}
	public String getChatId() {
		return chatId;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getName() {
		return name;
	}
	public String getNickName() {
		return nickName;
	}
	public String getDate() {
		return date;
	}
}
