/*
 * Lazily created single holder of an id string and an int type.
 */
package com.lornelio.bean;

public class SingleID {
	/**
	 * id and type are static, so values set through any reference are shared process-wide.
	 */
	private static String id;
	private static SingleID instance;
	private static int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private SingleID() {
	}

	public static SingleID getInstance() {
		if (instance == null) {
			instance = new SingleID();
		}
		return instance;
	}
}
