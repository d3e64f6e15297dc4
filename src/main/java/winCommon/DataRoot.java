/*
 * Holds the shared state of one event that the reader fills and the viewers read: the channel
 * table fills chInfo and stInfo, a scan fills win, udName and noData, and compareOrder turns
 * udName into a sorted index. The find methods scan their vector in order and give the first match
 * or null. clear empties the tables, but the folders, startCalendar, earthModel and the hypocentre
 * values stay as they were.
 */
package winCommon;

import java.io.File;
import java.util.Calendar;
import java.util.Vector;

import uuCommon.DebugFrame;

/**
 * Everything read from one event: channel table (chInfo, stInfo), traces (win), hypocentre and
 * the folders the programs use.
 */
public class DataRoot {
	public File systemTrgDir, systemEtcDir, systemDir;
	public Calendar startCalendar;
	public int lengthInSec;
	public EqInfo eqInfo = new EqInfo();
	public Vector<StInfo> stInfo = new Vector<StInfo>();
	public Vector<ChInfo> chInfo = new Vector<ChInfo>();
	public Vector<WinCh> win = new Vector<WinCh>();
	/** Stations with a UD trace. */
	public Vector<String> udName = new Vector<String>();
	/** Indexes into udName in name order. */
	public int[] nameOrder = new int[0];
	public double maxDistance;
	public DebugFrame debugFrame;
	public EarthModel earthModel = new EarthModel();
	/**
	 * The setters write noChannel and noStation; noData rises as the reader adds a channel to win.
	 */
	protected int noData, noChannel, noStation, currentWinCh;

	public void setDebugFrame(DebugFrame debugFrame) {
		this.debugFrame = debugFrame;
	}

	/**
	 * Only the available flag of eqInfo is reset, so old hypocentre values remain but must not be
	 * used.
	 */
	public void clear() {
		win.clear();
		stInfo.clear();
		chInfo.clear();
		udName.clear();
		nameOrder = new int[0];
		noData = noChannel = noStation = 0;
		lengthInSec = 0;
		maxDistance = 0;
		eqInfo.available = false;
	}

	public int getNoData() {
		return noData;
	}

	public int getNoChannel() {
		return noChannel;
	}

	public void setNoChannel(int n) {
		noChannel = n;
	}

	public int getNoStation() {
		return noStation;
	}

	public void setNoStation(int n) {
		noStation = n;
	}

	/**
	 * Counts stations whose exist flag the last scan set, so it can be less than getNoStation,
	 * which counts table rows.
	 */
	public int getNoExistStation() {
		int n = 0;
		for (StInfo st : stInfo) {
			if (st.isExist()) n++;
		}
		return n;
	}

	public int getNoUD() {
		return udName.size();
	}

	public int getLengthInSec() {
		return lengthInSec;
	}

	public StInfo searchStation(String name) {
		for (StInfo st : stInfo) {
			if (st.stName.equals(name)) return st;
		}
		return null;
	}

	public ChInfo searchChannel(int code) {
		for (ChInfo ch : chInfo) {
			if (ch.getChCode() == code) return ch;
		}
		return null;
	}

	public WinCh searchData(int code) {
		for (WinCh w : win) {
			// This is WinCh.equals(int), which compares channel codes, not Object.equals.
			if (w.equals(code)) return w;
		}
		return null;
	}

	public void clearWinChReadFrag() {
		// Run before each second so that only channels met in that second set their flag again.
		for (WinCh w : win) w.clearReadFlag();
	}

	/**
	 * Fills nameOrder with the indexes of udName sorted by station name.
	 */
	public void compareOrder() {
		Integer[] order = new Integer[udName.size()];
		// Boxed indexes are sorted because a comparator sort needs objects; udName [B, A, C] gives
		// nameOrder [1, 0, 2], and an empty udName gives an empty array.
		for (int i = 0; i < order.length; i++) order[i] = i;
		java.util.Arrays.sort(order, (a, b) -> udName.elementAt(a).compareTo(udName.elementAt(b)));
		nameOrder = new int[order.length];
		for (int i = 0; i < order.length; i++) nameOrder[i] = order[i];
	}
}
