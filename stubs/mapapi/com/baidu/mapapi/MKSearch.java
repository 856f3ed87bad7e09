/*
 * Stand-in for the map SDK's MKSearch: POI search and transit search computed from the stations
 * and lines of stubs/zjg-bus.txt, the data file of the bus server stand-in. As in the SDK, results
 * reach the listener on the main thread after the call has returned.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKSearch {
	static final String DATA_FILE = "stubs/zjg-bus.txt";
	/** The error code that a search with no result reports. */
	static final int RESULT_NOT_FOUND = 100;

	private final Map<String, MKPoiInfo> stations = new LinkedHashMap<String, MKPoiInfo>();
	/** Each line's stops in order, by its title "N路(first-last)". */
	private final Map<String, List<MKPoiInfo>> lines = new LinkedHashMap<String, List<MKPoiInfo>>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	/**
	 * The manager is ignored here; results come only from DATA_FILE, resolved against the working
	 * directory, not from the SDK's online search.
	 */
	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		Map<String, MKPoiInfo> byGuid = new HashMap<String, MKPoiInfo>();
		try {
			for (String row : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
				String[] f = row.split("\\|");
				if (f[0].equals("S")) {
					MKPoiInfo poi = new MKPoiInfo();
					poi.name = f[2];
					poi.address = f[3] + f[4];
					poi.city = f[6];
					poi.pt = new GeoPoint(Integer.parseInt(f[7]), Integer.parseInt(f[8]));
					byGuid.put(f[1], poi);
					stations.put(poi.name, poi);
				} else if (f[0].equals("L")) {
					List<MKPoiInfo> stops = new ArrayList<MKPoiInfo>();
					for (String id : f[6].split(",")) {
						stops.add(byGuid.get(id));
					}
					lines.put(f[2] + "路(" + stops.get(0).name + "-"
							+ stops.get(stops.size() - 1).name + ")", stops);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public int poiSearchInCity(String city, String key) {
		// Only data-file stations match, all in one result without the SDK's paging; the call
		// always returns 0.
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MKPoiInfo poi : stations.values()) {
			if (poi.city.contains(city) && poi.name.contains(key)) {
				found.add(poi);
			}
		}
		main.post(new Runnable() {
			public void run() {
				if (found.isEmpty()) {
					listener.onGetPoiResult(null, 0, RESULT_NOT_FOUND);
				} else {
					listener.onGetPoiResult(new MKPoiResult(found), 0, 0);
				}
			}
		});
		return 0;
	}

	/**
	 * Plans that ride one line from start to end, then plans that ride two lines, neither of which
	 * goes there alone, with a change at a station both share; each line taken in its own order.
	 */
	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		// The city is ignored here; start and end must be exact station names, and any other name
		// gives no plan.
		final List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
		MKPoiInfo from = stations.get(start.name);
		MKPoiInfo to = stations.get(end.name);
		for (String a : lines.keySet()) {
			MKLine ride = ride(a, from, to);
			if (ride != null) {
				plans.add(plan(from, to, ride));
			}
		}
		for (String a : lines.keySet()) {
			for (String b : lines.keySet()) {
				if (a.equals(b) || ride(a, from, to) != null || ride(b, from, to) != null) {
					continue;
				}
				for (MKPoiInfo change : lines.get(a)) {
					MKLine first = ride(a, from, change);
					MKLine second = ride(b, change, to);
					if (first != null && second != null) {
						plans.add(plan(from, to, first, second));
					}
				}
			}
		}
		main.post(new Runnable() {
			public void run() {
				if (plans.isEmpty()) {
					listener.onGetTransitRouteResult(null, RESULT_NOT_FOUND);
				} else {
					listener.onGetTransitRouteResult(new MKTransitRouteResult(plans), 0);
				}
			}
		});
		return 0;
	}

	/** The ride on the line of that title from on to off, or null when the line does not go from one to the other. */
	private MKLine ride(String line, MKPoiInfo on, MKPoiInfo off) {
		List<MKPoiInfo> stops = lines.get(line);
		int i = stops.indexOf(on);
		int j = stops.indexOf(off);
		if (on == null || i < 0 || j <= i) {
			return null;
		}
		int distance = 0;
		for (int k = i; k < j; k++) {
			distance += stops.get(k).pt.distanceTo(stops.get(k + 1).pt);
		}
		return new MKLine(line, on, off, j - i, distance);
	}

	/** The rides, with a walk before, between and after them. */
	private static MKTransitRoutePlan plan(MKPoiInfo from, MKPoiInfo to, MKLine... rides) {
		List<MKRoute> walks = new ArrayList<MKRoute>();
		GeoPoint at = from.pt;
		for (MKLine ride : rides) {
			// Walks are straight-line distances, not walking routes along streets as the SDK
			// gives.
			walks.add(new MKRoute(at.distanceTo(ride.getGetOnStop().pt)));
			at = ride.getGetOffStop().pt;
		}
		walks.add(new MKRoute(at.distanceTo(to.pt)));
		return new MKTransitRoutePlan(Arrays.asList(rides), walks);
	}
}
