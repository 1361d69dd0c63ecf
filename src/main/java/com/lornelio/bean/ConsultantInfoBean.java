/*
 * Holds the signed-in consultant's profile, which LoginActivity parses with Gson, so field names
 * must match the server's JSON keys. Every field is a string, including the rating useralvl and
 * the price.
 */
package com.lornelio.bean;

public class ConsultantInfoBean {
	private String id;
	private String name;
	private String title;
	private String useralvl;
	private String headImg;
	private String description;
	private String price;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getTitle() {
		return title;
	}
	public String getUseralvl() {
		return useralvl;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getDescription() {
		return description;
	}
	public String getPrice() {
		return price;
	}
}
