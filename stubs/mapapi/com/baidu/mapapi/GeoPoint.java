/* Stand-in for the map SDK's GeoPoint: latitude and longitude in millionths of a degree. */
package com.baidu.mapapi;

public class GeoPoint {
	/**
	 * Readable only inside this package, unlike the SDK's GeoPoint with its public getLatitudeE6
	 * and getLongitudeE6.
	 */
	final int latitudeE6;
	final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	/** Great-circle distance in metres. */
	int distanceTo(GeoPoint other) {
		double lat1 = Math.toRadians(latitudeE6 / 1e6), lat2 = Math.toRadians(other.latitudeE6 / 1e6);
		double dLat = lat2 - lat1, dLon = Math.toRadians((other.longitudeE6 - longitudeE6) / 1e6);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GeoPoint && ((GeoPoint) o).latitudeE6 == latitudeE6
				&& ((GeoPoint) o).longitudeE6 == longitudeE6;
	}

	@Override
	public int hashCode() {
		return latitudeE6 * 31 + longitudeE6;
	}
}
