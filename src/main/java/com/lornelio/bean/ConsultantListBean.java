/*
 * Holds one consultant as listed: id, name, title code, adminassess, rating useralvl and head
 * image URL, all strings with getters only.
 */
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
	public String getName() {
		return name;
	}
	public String getTitle() {
		return title;
	}
	public String getAdminassess() {
		return adminassess;
	}
	public String getUseralvl() {
		return useralvl;
	}
	public String getHeadImg() {
		return headImg;
	}
}
