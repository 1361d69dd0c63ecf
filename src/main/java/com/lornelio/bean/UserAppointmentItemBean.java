/*
 * Describes one time slot from the server, parsed by Gson inside each day's timequa list.
 * ChooseTimeCActivity matches timestr against its slot tables and treats isAppointment "1" as
 * booked. The appointment item view passes id, cid and uid on as extras.
 */
package com.lornelio.bean;

public class UserAppointmentItemBean {
	private String id;
	private String cid;
	private String uid;
	private String timestr;
	private String isAppointment;
	private String state;
	private String name;
	private String nickName;
	private String headImg;

	public String getId() {
		return id;
	}
	public String getCid() {
		return cid;
	}
	public String getUid() {
		return uid;
	}
	public String getTimestr() {
		return timestr;
	}
	public String getIsAppointment() {
		return isAppointment;
	}
	public String getState() {
		return state;
	}
	public String getName() {
		return name;
	}
	public String getNickName() {
		return nickName;
	}
	public String getHeadImg() {
		return headImg;
	}
}
