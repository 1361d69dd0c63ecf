/*
 * Value holder pairing a time string with an integer uid; the constructor sets both, and the
 * setters can change them.
 */
package com.lornelio.bean.c;

public class CTimeBean {
	private String timestr;
	private int uid;
	
	public String getTimestr() {
		return timestr;
	}
	public void setTimestr(String timestr) {
		this.timestr = timestr;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public CTimeBean(String timestr, int uid) {
		super();
		this.timestr = timestr;
		this.uid = uid;
	}
	
	
}
