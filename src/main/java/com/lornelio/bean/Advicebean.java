/*
 * Holds one advice entry as strings: the author's name and image, the content and its creation
 * time, and a reply text with its own time.
 */
package com.lornelio.bean;

public class Advicebean {
	/**
	 * id, fid, flag, headImg and repeteTime have setters but no getters in this class.
	 */
	private String id;
	private String fid;
	private String flag;
	private String name;
	private String headImg;
	private String content;
	private String createTime;
	private String repeteTime;
	private String recontent;

	public void setId(String id) {
		this.id = id;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setRepeteTime(String repeteTime) {
		this.repeteTime = repeteTime;
	}
	public String getRecontent() {
		return recontent;
	}
	public void setRecontent(String recontent) {
		this.recontent = recontent;
	}
}
