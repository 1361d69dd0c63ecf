/*
 * Holds a date, a state and a single slot item; with no setters or constructor, its fields can
 * only be filled by reflection, such as Gson.
 */
package com.lornelio.bean;

public class AppointmentBean {
	private String date;
	private String state;
	private UserAppointmentItemBean timequa;

	public String getDate() {
		return date;
	}
	public String getState() {
		return state;
	}
	public UserAppointmentItemBean getTimequa() {
		return timequa;
	}
}
