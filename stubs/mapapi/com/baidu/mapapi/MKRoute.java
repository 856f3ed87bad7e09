/* Stand-in for the map SDK's MKRoute: one walk of a transit plan. */
package com.baidu.mapapi;

public class MKRoute {
	private final int distance;

	MKRoute(int distance) {
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}
}
