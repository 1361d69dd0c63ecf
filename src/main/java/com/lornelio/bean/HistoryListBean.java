/*
 * Data holder shaped like HistoryDetailItemBean: a date plus two lists of HistoryItemBean, one
 * named couselor and one named user, with plain getters and setters.
 */
package com.lornelio.bean;

import java.util.List;

public class HistoryListBean {
	private String date;
	private List<HistoryItemBean> couselor;
	private List<HistoryItemBean> user;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<HistoryItemBean> getUser() {
		return user;
	}
	public void setUser(List<HistoryItemBean> user) {
		this.user = user;
	}
	public List<HistoryItemBean> getCouselor() {
		return couselor;
	}
	public void setCouselor(List<HistoryItemBean> couselor) {
		this.couselor = couselor;
	}
	
}
