/* Stand-in for the map SDK's MKTransitRoutePlan: its rides, and its walks, one more than the rides. */
package com.baidu.mapapi;

import java.util.List;

public class MKTransitRoutePlan {
	private final List<MKLine> lines;
	private final List<MKRoute> routes;

	MKTransitRoutePlan(List<MKLine> lines, List<MKRoute> routes) {
		this.lines = lines;
		this.routes = routes;
	}

	public int getNumLines() {
		return lines.size();
	}

	public MKLine getLine(int i) {
		return lines.get(i);
	}

	public int getNumRoute() {
		return routes.size();
	}

	public MKRoute getRoute(int i) {
		return routes.get(i);
	}

	/** Rides and walks together, in metres. */
	public int getDistance() {
		int distance = 0;
		for (MKLine line : lines) {
			distance += line.getDistance();
		}
		for (MKRoute route : routes) {
			distance += route.getDistance();
		}
		return distance;
	}
}
