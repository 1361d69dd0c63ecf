package com.lornelio.bean;

public class AppointmentBean {
	private String date;
	private String state;
	private UserAppointmentItemBean timequa;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public UserAppointmentItemBean getTimequa() {
		return timequa;
	}
	public void setTimequa(UserAppointmentItemBean timequa) {
		this.timequa = timequa;
	}
}
