/*
 * Data holder pairing a date string with the list of appointment items (timequa) for that date,
 * through plain getters and setters.
 */
package com.lornelio.bean;

import java.util.List;

public class UserAppoinmentBean {
	
	private String date;
	private List<UserAppointmentItemBean> timequa;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<UserAppointmentItemBean> getTimequa() {
		return timequa;
	}
	public void setTimequa(List<UserAppointmentItemBean> timequa) {
		this.timequa = timequa;
	}
	
	
}
