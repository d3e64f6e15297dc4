package winCommon;

import java.util.Calendar;

/**
 * Hypocentre of the event, read from its .txt file. available is false until a file was read.
 */
public class EqInfo {
	public boolean available = false;
	public double latitude, longitude, depth, magnitude;
	public Calendar originTime;
}
