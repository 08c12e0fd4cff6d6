/*
 * Holds one track point as three text fields, with coordinates as decimal strings such as "116.4".
 */
package cn.bririrel.utils;

/**
 * One stored track point; pid is the start time of its history record.
 */
public class LocationDbBean {
	/**
	 * The same text as HisDbBean.pid of the record it belongs to.
	 */
	private String pid;
	private String latitude;
	private String longitude;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
