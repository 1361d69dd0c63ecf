package com.lornelio.bean;

public class ConsultantListBean {
	private String id;
	private String name;
	private String title;
	private String adminassess;
	private String useralvl;
	private String headImg;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAdminassess() {
		return adminassess;
	}
	public void setAdminassess(String adminassess) {
		this.adminassess = adminassess;
	}
	public String getUseralvl() {
		return useralvl;
	}
	public void setUseralvl(String useralvl) {
		this.useralvl = useralvl;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
