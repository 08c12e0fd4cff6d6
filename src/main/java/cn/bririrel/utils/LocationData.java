/*
 * An immutable value carried in a handler message from BaiduService; all three values are fixed at
 * construction.
 */
package cn.bririrel.utils;

/**
 * A GPS fix as BaiduService hands it to MainActivity: the position, and the distance in metres
 * from the previous fix.
 */
public class LocationData {
	private final double latitude;
	private final double longitude;
	/**
	 * 0 for the first fix of a service run.
	 */
	private final double distance;

	public LocationData(double latitude, double longitude, double distance) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getDistance() {
		return distance;
	}
}
