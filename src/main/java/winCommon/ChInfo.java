package winCommon;

/**
 * One line of the channel table: code, station, component and the velocity per LSB.
 */
public class ChInfo {
	public String channelName;
	int chCode;
	String stName;
	String component;
	double kinePerLsb;
	int group;

	public ChInfo(int chCode, String stName, String component) {
		this.chCode = chCode;
		this.stName = stName;
		this.component = component;
		channelName = stName + "-" + component;
	}

	public int getChCode() {
		return chCode;
	}

	public String getStName() {
		return stName;
	}

	public String getComponent() {
		return component;
	}

	/**
	 * U:0, N:1, E:2, otherwise -1.
	 */
	public int getComponentInt() {
		if (component.startsWith("U")) return 0;
		if (component.startsWith("N")) return 1;
		if (component.startsWith("E")) return 2;
		return -1;
	}

	public void setKinePerLsb(double v) {
		kinePerLsb = v;
	}

	public double getKinePerLsb() {
		return kinePerLsb;
	}

	public int getGroup() {
		return group;
	}
}
