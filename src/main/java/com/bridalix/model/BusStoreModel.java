/*
 * Serializable holder for one favourite entry: its title, the keyword it was found by, its end
 * stations and a category.
 */
package com.bridalix.model;

import java.io.Serializable;

public class BusStoreModel implements Serializable {

	private String title;
	private String keyword;
	private String startEndStation;
	/**
	 * A plain int with no range enforced by this class.
	 */
	private int category;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getStartEndStation() {
		return startEndStation;
	}

	public void setStartEndStation(String startEndStation) {
		this.startEndStation = startEndStation;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}
}
