package winCommon;

import java.util.Calendar;

/**
 * One station of the channel table, with its distance from the epicentre, its P and S picks and
 * the flags that decide whether it is written.
 */
public class StInfo {
	public String stName;
	public double latitude, longitude, altitude;
	public double epDistance = -1.;
	public boolean pValid, sValid, phaseChanged;
	public Calendar arriveP, arriveS;
	boolean exist;		// データが現在のファイルにある
	boolean far;
	boolean removed;

	public StInfo(String name, double lat, double lon, double alt) {
		stName = name;
		setLocation(lat, lon, alt);
	}

	public void setLocation(double lat, double lon, double alt) {
		latitude = lat;
		longitude = lon;
		altitude = alt;
	}

	public void setParrival(Calendar cal) {
		arriveP = cal;
	}

	public void setSarrival(Calendar cal) {
		arriveS = cal;
	}

	public boolean isExist() {
		return exist;
	}

	public void setFar(boolean far) {
		this.far = far;
	}

	public boolean isFar() {
		return far;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public boolean isRemoved() {
		return removed;
	}
}
