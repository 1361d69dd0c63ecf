/*
 * Holds one chat message as three strings: its content, a content type and a time, each with a
 * getter and a setter.
 */
package com.lornelio.bean;

public class ChatBean {
	private String content;
	private String contentType;
	private String time;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
