/*
 * Serializable holder for one stop entry of a bus line, filled through setters. Only the stop name
 * and code have getters.
 */
package com.bridalix.model;

import java.io.Serializable;

public class BusLineDetailModel implements Serializable {

	private String sGuid;
	private String sName;
	private String sCode;
	private String busInfo;
	private String inTime;
	private String outTime;

	public void setSGuid(String sGuid) {
		this.sGuid = sGuid;
	}

	public String getSName() {
		return sName;
	}

	public void setSName(String sName) {
		this.sName = sName;
	}

	public String getSCode() {
		return sCode;
	}

	public void setSCode(String sCode) {
		this.sCode = sCode;
	}

	public void setBusInfo(String busInfo) {
		this.busInfo = busInfo;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}
}
