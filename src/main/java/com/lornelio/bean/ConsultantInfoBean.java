package com.lornelio.bean;

public class ConsultantInfoBean {
	private String id;
	private String phone;
	private String name;
	private String title;
	private String adminassess;
	private String useralvl;
	private String headImg;
	private String description;
	private String price;
	private String targetUser;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTargetUser() {
		return targetUser;
	}
	public void setTargetUser(String targetUser) {
		this.targetUser = targetUser;
	}
}
