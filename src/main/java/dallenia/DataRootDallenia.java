/*
 * Holds the loaded waveform channels alongside the station and channel tables from DataRoot, and
 * groups the channels into three per-component Seibun records that carry index orderings by
 * epicentral distance, station name and channel code. Callers add records through addWinCh,
 * addStInfo and addChInfo, which keep noData, noStation and noChannel in step with the vectors,
 * and then call initializeData. That method resolves each channel against the channel table and
 * fills the Seibun lists. It then sorts by distance only when earthquake information is available,
 * and sorts by name and code in every case.
 */
package dallenia;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import winCommon.ChInfo;
import winCommon.DataRoot;
import winCommon.StInfo;

public class DataRootDallenia extends DataRoot {
	/**
	 * Indexed 0 to noData-1; Seibun udComponent entries hold positions in this vector, so
	 * reordering or removing elements invalidates them.
	 */
	public Vector<WinChDallenia> win;
	/**
	 * Three entries, selected by the channel table's component number in initializeData.
	 */
	public Seibun seibun[];
	public String arvFileName;
	public int maxTraceInPasteUp;

	public int repaintInterval;
	public double atov_ratio;
	public String displayComp;

	public double reduceRate;
	public int maxDistance;

	public DataRootDallenia() {
		super();

		reduceRate = -1;
		maxDistance = -1;
		win = new Vector<WinChDallenia>(10, 10);
		seibun = new Seibun[3];
		for (int i = 0; i < 3; i++)
			seibun[i] = new Seibun();
	}

	public int getNoData() {
		return noData;
	}

	public int noStation() {
		return noStation;
	}

	public void clear() {
		super.clear();
		for (int i = 0; i < 3; i++)
			seibun[i].clear();
		win.clear();
	}

	/**
	 * The searches and initializeData scan only the first noData entries, so elements must be
	 * added here rather than directly to win.
	 */
	public void addWinCh(WinChDallenia tmpwin) {
		win.addElement(tmpwin);
		noData++;
	}

	/**
	 * The distance is marked -1 as not yet computed; calculateDistance fills it when earthquake
	 * information is available.
	 */
	public void addStInfo(StInfo tmpSt) {
		tmpSt.epDistance = -1.;
		stInfo.addElement(tmpSt);
		noStation++;
	}

	public void addChInfo(ChInfo tmpCh) {
		chInfo.addElement(tmpCh);
		noChannel++;
	}

	/**
	 * Linear scan returning the first entry whose equals accepts the code. The found index is also
	 * stored in currentWinCh, or -1 when nothing matches, including when noData is 0.
	 */
	public WinChDallenia searchWinCh(int code) {
		int i;

		WinChDallenia tmpWin = null;
		for (i = 0; i < noData; i++) {
			tmpWin = win.elementAt(i);
			if (tmpWin.equals(code))
				break;
		}
		if (i < noData) {
			currentWinCh = i;
			return tmpWin;
		} else {
			currentWinCh = -1;
			return null;
		}
	}

	public WinChDallenia searchWinCh(String name) {
		int i;

		WinChDallenia tmpWin = null;
		for (i = 0; i < noData; i++) {
			tmpWin = win.elementAt(i);
			if (tmpWin.equals(name))
				break;
		}
		if (i < noData) {
			currentWinCh = i;
			return tmpWin;
		} else {
			currentWinCh = -1;
			return null;
		}
	}

	public WinChDallenia searchWinCh(String st, String comp) {
		int i;

		WinChDallenia tmpWin = null;
		for (i = 0; i < noData; i++) {
			tmpWin = win.elementAt(i);
			if ((tmpWin.isStation(st) == true)
					&& (tmpWin.isComponent(comp) == true))
				break;
		}
		if (i < noData) {
			currentWinCh = i;
			return tmpWin;
		} else {
			currentWinCh = -1;
			return null;
		}
	}

	public void initializeData(JTextArea infoArea) {
		int i;
		for (i = 0; i < 3; i++)
			seibun[i].clear();

		int nf = 0;
		for (i = 0; i < noData; i++) {
			WinChDallenia tmpWin = win.elementAt(i);
			// A channel missing from the channel table is given placeholder names and counted. It
			// joins no Seibun list, so it appears in none of the orderings.
			ChInfo chTmp = searchChannel(tmpWin.getChCode());
			if (chTmp != null) {
				debugFrame.append(4, "Initialize i=" + i + "\n");
				tmpWin.setChannelName(chTmp.getStName(), chTmp
						.getComponent());
				tmpWin.setVelPerLsb(chTmp.getKinePerLsb());
				tmpWin.setGroup(chTmp.getGroup());
				tmpWin.normalize();
				tmpWin.tmpAmp = -1;
				// A negative component number is logged at level 3, and that channel is left out
				// of every Seibun list.
				int j = chTmp.getComponentInt(); // get Component from channelInfo
				if (j >= 0) {
					(seibun[j].udName).add(new String(tmpWin.getChannelName()));
					(seibun[j].udComponent).add(new Integer(i));
					(seibun[j].noUD)++;
				} else {
					debugFrame.append(3, "i=" + i + ", channelName=["
							+ tmpWin.getChannelName()
							+ "]  illeagal component channelName" + "\n");
				}
			} else {
				nf++;
				tmpWin.setChannelName("***", "**");
				debugFrame.append(2,
						i + "," + Integer.toHexString(tmpWin.getChCode())
								+ "が見つかりません\n");
			}
		}

		if (nf > 0) {
			JOptionPane.showMessageDialog(null, " "
					+ nf
					+ "個のチャンネルデータが不明です\n"
					+ "不明チャンネルを確認するには，デバッグレベルを1以上に設定して\n"
					+ "再度ファイルを読んでください", "注意！",
					JOptionPane.WARNING_MESSAGE);
		}

		// Each Seibun gets arrays sized to its noUD with identity orderings, so every later sort
		// starts from insertion order. Without earthquake information, distOrder stays in that
		// order with all distances 0.
		for (int j = 0; j < 3; j++) {
			seibun[j].maxDistance = 0;
			seibun[j].epDistance = new double[seibun[j].noUD];
			seibun[j].distOrder = new int[seibun[j].noUD];
			seibun[j].nameOrder = new int[seibun[j].noUD];
			seibun[j].codeOrder = new int[seibun[j].noUD];
			for (i = 0; i < seibun[j].noUD; i++) {
				(seibun[j].epDistance)[i] = 0;
				(seibun[j].distOrder)[i] = i;
				(seibun[j].nameOrder)[i] = i;
				(seibun[j].codeOrder)[i] = i;
			}
		}

		if (eqInfo.available == true) {
			calculateDistance(infoArea);
		}// endif
		compareOrder(infoArea);
		if (debugFrame.isLevelHigher(5))
			debug();
	}

	public void calculateDistance(JTextArea infoArea) {
		int i, j, k;

		infoArea.append("\ncalculate Distance");
		if (noStation <= 0)
			return;
		// All stations are reset to -1 first, so every call recomputes distances against the
		// current earthquake position.
		for (k = 0; k < noStation; k++)
			(stInfo.elementAt(k)).epDistance = -1.;
		if (eqInfo.available == true) {
			int i1;
			for (i = 0; i < noStation; i++) { // number of station
				StInfo st = stInfo.elementAt(i);

				// A latitude or longitude below 0.1 is treated as missing and keeps -1, which
				// places such stations first in distOrder.
				if (st.latitude < 0.1 || st.longitude < 0.1)
					st.epDistance = -1.;
				else {
					if (st.epDistance < 0)
						st.epDistance = earthModel.delta(st.latitude,
								st.longitude, eqInfo.latitude,
								eqInfo.longitude);
				} // endif
			} // end for

			for (k = 0; k < 3; k++) { // NS ,EW ,UD
				infoArea.append("*");
				// Copies each station's distance into the Seibun array and raises maxDistance to
				// the largest one; a distance of -1 never raises it above its starting 0.
				for (i = 0; i < seibun[k].noUD; i++) { // number of windowed waveform
					j = ((seibun[k].udComponent).elementAt(i)).intValue();
					WinChDallenia tmpWin = win.elementAt(j);
					StInfo st = searchStation(tmpWin.getStName());
					(seibun[k].epDistance)[i] = st.epDistance;
					if (st.epDistance > (seibun[k].maxDistance))
						(seibun[k].maxDistance) = st.epDistance;
				}

				// Insertion sort of distOrder, ascending by distance: when a neighbouring pair is
				// out of order it is swapped, and the moved element is carried further down. For
				// example, with distances 5, 3 and 1, [0,1,2] becomes [1,0,2], then [1,2,0], and
				// the inner loop then gives [2,1,0].
				for (i = 0; i < (seibun[k].noUD) - 1; i++) {
					j = (seibun[k].distOrder)[i];
					int j1 = (seibun[k].distOrder)[i + 1];
					if ((seibun[k].epDistance)[j] > (seibun[k].epDistance)[j1]) {
						(seibun[k].distOrder)[i] = j1;
						(seibun[k].distOrder)[i + 1] = j;
						i1 = i;
						while (i1 > 0) {
							j = j1;
							j1 = (seibun[k].distOrder)[i1 - 1];
							if ((seibun[k].epDistance)[j] < (seibun[k].epDistance)[j1]) {
								(seibun[k].distOrder)[i1] = j1;
								(seibun[k].distOrder)[i1 - 1] = j;
								// keep following the element being moved down
								j1 = j;
								i1--;
							} else
								break;
						} // end while
					} // end if
				} // end for i
			} // end for k
		}
	}

	/**
	 * For each component, sorts nameOrder by station name and codeOrder by channel code with the
	 * same insertion sort as calculateDistance. Each step maps an order entry through udComponent
	 * to its win element to read the key.
	 */
	void compareOrder(JTextArea infoArea) {
		int i, j, k;
		int i1, i2;
		String stName1, stName2;
		int code1, code2;
		int ii;

		infoArea.append("\nOrder by Name");
		for (k = 0; k < 3; k++) {// NS ,EW ,UD
			infoArea.append("*");
			for (i = 0; i < (seibun[k].noUD) - 1; i++) {
				i1 = (seibun[k].nameOrder)[i];
				j = ((seibun[k].udComponent).elementAt(i1)).intValue();
				WinChDallenia tmpWin = win.elementAt(j);
				stName1 = tmpWin.getStName();

				i2 = (seibun[k].nameOrder)[i + 1];
				j = ((seibun[k].udComponent).elementAt(i2)).intValue();
				tmpWin = win.elementAt(j);
				stName2 = tmpWin.getStName();

				if (((stName1).compareTo(stName2)) > 0) {
					(seibun[k].nameOrder)[i] = i2;
					(seibun[k].nameOrder)[i + 1] = i1;
					ii = i;
					while (ii > 0) {
						i1 = (seibun[k].nameOrder)[ii];
						j = ((seibun[k].udComponent).elementAt(i1)).intValue();
						tmpWin = win.elementAt(j);
						stName1 = tmpWin.getStName();

						i2 = (seibun[k].nameOrder)[ii - 1];
						j = ((seibun[k].udComponent).elementAt(i2)).intValue();
						tmpWin = win.elementAt(j);
						stName2 = tmpWin.getStName();

						if (((stName1).compareTo(stName2)) > 0)
							break;

						(seibun[k].nameOrder)[ii] = i2;
						(seibun[k].nameOrder)[ii - 1] = i1;
						ii--;
					} // end while
				} // end if
			} // end for i
		} // end for k

		infoArea.append("\nOrder by Code");
		for (k = 0; k < 3; k++) {// NS ,EW ,UD
			infoArea.append("*");
			for (i = 0; i < (seibun[k].noUD) - 1; i++) {
				i1 = (seibun[k].codeOrder)[i];
				j = ((seibun[k].udComponent).elementAt(i1)).intValue();
				WinChDallenia tmpWin = win.elementAt(j);
				code1 = tmpWin.getChCode();

				i2 = (seibun[k].codeOrder)[i + 1];
				j = ((seibun[k].udComponent).elementAt(i2)).intValue();
				tmpWin = win.elementAt(j);
				code2 = tmpWin.getChCode();

				// Channel codes are compared as signed ints, so a code with the top bit set sorts
				// before all non-negative codes.
				if (code1 > code2) {
					(seibun[k].codeOrder)[i] = i2;
					(seibun[k].codeOrder)[i + 1] = i1;
					ii = i;
					while (ii > 0) {
						i1 = (seibun[k].codeOrder)[ii];
						j = ((seibun[k].udComponent).elementAt(i1)).intValue();
						tmpWin = win.elementAt(j);
						code1 = tmpWin.getChCode();

						i2 = (seibun[k].codeOrder)[ii - 1];
						j = ((seibun[k].udComponent).elementAt(i2)).intValue();
						tmpWin = win.elementAt(j);
						code2 = tmpWin.getChCode();

						if (code1 > code2)
							break;

						(seibun[k].codeOrder)[ii] = i2;
						(seibun[k].codeOrder)[ii - 1] = i1;
						ii--;
					}
				}
			} // end for i
		} // end for k
	}

	/**
	 * Writes the counts, every channel, every channel-table row, each Seibun list and each
	 * station's coordinates to the debug frame. initializeData calls it only when
	 * debugFrame.isLevelHigher(5) holds.
	 */
	public void debug() {
		debugFrame.append("dataRootDallenia:\n");
		debugFrame.append("noData = " + noData + ", noCh = " + noChannel
				+ ", noUD = " + seibun[0].noUD + "," + seibun[1].noUD + ","
				+ seibun[2].noUD + "\n");

		for (int i = 0; i < noData; i++)
			debugFrame.append("   winch " + i + " "
					+ Integer.toHexString((win.elementAt(i)).getChCode()) + " "
					+ (win.elementAt(i)).getStName() + " "
					+ (win.elementAt(i)).getComponent() + "\n");

		for (int i = 0; i < noChannel; i++)
			debugFrame.append("   chinfo " + i + " "
					+ Integer.toHexString((chInfo.elementAt(i)).getChCode())
					+ " " + (chInfo.elementAt(i)).getStName() + " "
					+ (chInfo.elementAt(i)).getComponent() + "\n");

		for (int k = 0; k < 3; k++)
			for (int i = 0; i < seibun[k].noUD; i++)
				debugFrame.append("   udName " + i + " "
						+ (seibun[k].udComponent).elementAt(i) + " "
						+ (seibun[k].udName).elementAt(i) + "\n");

		for (int i = 0; i < noStation; i++)
			debugFrame.append("   stInfo " + i + " " + (stInfo.elementAt(i)).stName + " "
					+ (stInfo.elementAt(i)).latitude + " " + (stInfo.elementAt(i)).longitude + "\n");
	}

}
