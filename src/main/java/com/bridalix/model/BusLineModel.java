/*
 * Serializable holder for one bus line search result: its guid, direction text and name, each with
 * a getter and a setter.
 */
package com.bridalix.model;

import java.io.Serializable;

public class BusLineModel implements Serializable {

	private String guid;
	private String lDirection;
	private String lName;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getLDirection() {
		return lDirection;
	}

	public void setLDirection(String lDirection) {
		this.lDirection = lDirection;
	}

	public String getLName() {
		return lName;
	}

	public void setLName(String lName) {
		this.lName = lName;
	}
}
