package winCommon;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Samples of one channel, samp per second, second 0 at topCalendar. For each second the reader
 * calls addData (when the channel has data in it) and then checkAddSec, which closes the second:
 * a second without data keeps exist == false. A channel made with room for 0 seconds keeps no
 * samples, only the exist flags.
 */
public class WinCh {
	/** RMS steps per second. */
	public static int rmsFreq = 4;
	public int[] data;
	public boolean[] exist;
	public int length;			// samples held
	public int lengthInSec;		// seconds of room
	public int maxValueAbs;
	public int tmpAmp;
	int chCode;
	int samp;
	int sec;					// seconds closed so far
	boolean readFlag;
	Calendar topCalendar;
	String stName = "";
	String component = "";
	String channelName = "";

	public WinCh(int chCode, int samp, int lengthInSec, Calendar firstSecond) {
		this.chCode = chCode;
		this.samp = samp;
		this.lengthInSec = lengthInSec;
		data = new int[samp * lengthInSec];
		exist = new boolean[lengthInSec];
		topCalendar = (Calendar) firstSecond.clone();
	}

	public void addData(int[] buf, int samp) {
		if (data.length < (sec + 1) * samp) data = Arrays.copyOf(data, Math.max(2 * data.length, (sec + 1) * samp));
		System.arraycopy(buf, 0, data, sec * samp, samp);
		readFlag = true;
	}

	public void checkAddSec() {
		if (exist.length <= sec) exist = Arrays.copyOf(exist, 2 * sec + 1);
		exist[sec++] = readFlag;
		if (sec > lengthInSec) lengthInSec = sec;
		if (data.length > 0) {
			if (data.length < sec * samp) data = Arrays.copyOf(data, 2 * sec * samp);
			length = sec * samp;
		}
	}

	public void clearReadFlag() {
		readFlag = false;
	}

	public void setReadFlag() {
		readFlag = true;
	}

	public boolean isReadFlag() {
		return readFlag;
	}

	public int getSampling() {
		return samp;
	}

	public int getLength() {
		return length;
	}

	public long getTopMilliSec() {
		return topCalendar.getTimeInMillis();
	}

	public int getChCode() {
		return chCode;
	}

	public boolean equals(int code) {
		return chCode == code;
	}

	public boolean equals(String name) {
		return channelName.equals(name);
	}

	public boolean isStation(String name) {
		return stName.equals(name);
	}

	public boolean isComponent(String comp) {
		return component.equals(comp);
	}

	public void setChannelName(String st, String comp) {
		stName = st;
		component = comp;
		channelName = st + "-" + comp;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getStName() {
		return stName;
	}

	public String getComponent() {
		return component;
	}

	/**
	 * Removes the mean of the samples in seconds that exist and sets maxValueAbs from them.
	 */
	public void normalize() {
		long sum = 0;
		int n = 0;
		for (int i = 0; i < length; i++) {
			if (exist[i / samp]) {
				sum += data[i];
				n++;
			}
		}
		if (n == 0) return;
		int mean = (int) Math.round((double) sum / n);
		maxValueAbs = 0;
		for (int i = 0; i < length; i++) {
			if (exist[i / samp]) {
				data[i] -= mean;
				maxValueAbs = Math.max(maxValueAbs, Math.abs(data[i]));
			}
		}
	}
}
