/*
 * Carries one history record between the history table and the screens as thirteen text fields,
 * with getters and setters and no checks. Any field may be null until it is set, and numbers must
 * be parsed by whoever reads them.
 */
package cn.bririrel.db;

/**
 * One history record. Every value is text, as stored in DBOpenHelper.HIS_TBL_NAME: time is the
 * start in milliseconds, time_total the duration in milliseconds, pace_total the steps, pace_rate
 * the pace, distance the kilometres, cll the calories and p1 "0" for running or "1" for walking.
 */
public class HisDbBean {
	/**
	 * Ties the record to its track: LocationDbBean rows with the same pid text are its points.
	 * HistoryTest stores the start time here too.
	 */
	private String pid;
	private String time;
	/**
	 * HistoryTest stores 600 seconds as "600000", which LocationActivity shows as 00:10:00.
	 */
	private String time_total;
	private String pace_total;
	/**
	 * Kept as given text, so "1.200" is shown as 1.200公里 with its trailing zeros.
	 */
	private String distance;
	private String pace_rate;
	private String speed;
	private String cll;
	private String p1;
	private String p2;
	private String p3;
	private String p4;
	private String p5;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime_total() {
		return time_total;
	}

	public void setTime_total(String time_total) {
		this.time_total = time_total;
	}

	public String getPace_total() {
		return pace_total;
	}

	public void setPace_total(String pace_total) {
		this.pace_total = pace_total;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPace_rate() {
		return pace_rate;
	}

	public void setPace_rate(String pace_rate) {
		this.pace_rate = pace_rate;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getCll() {
		return cll;
	}

	public void setCll(String cll) {
		this.cll = cll;
	}

	public String getP1() {
		return p1;
	}

	public void setP1(String p1) {
		this.p1 = p1;
	}

	public String getP2() {
		return p2;
	}

	public void setP2(String p2) {
		this.p2 = p2;
	}

	public String getP3() {
		return p3;
	}

	public void setP3(String p3) {
		this.p3 = p3;
	}

	public String getP4() {
		return p4;
	}

	public void setP4(String p4) {
		this.p4 = p4;
	}

	public String getP5() {
		return p5;
	}

	public void setP5(String p5) {
		this.p5 = p5;
	}
}
