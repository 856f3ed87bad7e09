/*
 * Serializable holder for one line passing a station, filled through setters. Only guid, line name
 * and distince have getters.
 */
package com.bridalix.model;

import java.io.Serializable;

public class BusStationDetailModel implements Serializable {

	private String guid;
	private String lDirection;
	private String lName;
	private String dBusCard;
	/**
	 * Stored as an int while the other fields are strings, so callers convert any text before
	 * calling setDistince.
	 */
	private int distince;
	private String inTime;
	private String sName;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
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

	public void setDBusCard(String dBusCard) {
		this.dBusCard = dBusCard;
	}

	public int getDistince() {
		return distince;
	}

	public void setDistince(int distince) {
		this.distince = distince;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public void setSName(String sName) {
		this.sName = sName;
	}
}
