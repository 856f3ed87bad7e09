/*
 * Serializable holder for one station search result: district, direction, name, guid, road and
 * section, all kept as plain strings with a getter and setter each.
 */
package com.bridalix.model;

import java.io.Serializable;

public class BusStationModel implements Serializable {

	private String canton;
	private String direct;
	private String name;
	private String noteGuid;
	private String road;
	private String sect;

	/**
	 * Returned as set, with no trimming or check for null.
	 */
	public String getCanton() {
		return canton;
	}

	public void setCanton(String canton) {
		this.canton = canton;
	}

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNoteGuid() {
		return noteGuid;
	}

	public void setNoteGuid(String noteGuid) {
		this.noteGuid = noteGuid;
	}

	public String getRoad() {
		return road;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public String getSect() {
		return sect;
	}

	public void setSect(String sect) {
		this.sect = sect;
	}
}
