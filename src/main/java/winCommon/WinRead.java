package winCommon;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import uuCommon.DebugFrame;

/**
 * Reader of WIN32 (zero header, framed seconds) and WIN (length-prefixed seconds) files with their
 * channel table (.ch) and hypocentre file (.txt). The window shows the progress.
 */
public class WinRead extends JFrame {
	private static final long serialVersionUID = 1L;
	protected JTextArea jTextArea1 = new JTextArea();
	protected File evtFile, chFile, hypoFile;
	protected FileInputStream fp;
	protected DataRoot dataRoot;
	protected DebugFrame debugFrame;
	protected int noerror;
	protected Vector<Integer> dupCode = new Vector<Integer>();
	protected int lengthInSec, lengthInSec1;
	protected int BlockLength;
	/** Window in seconds from the top of the file. */
	protected int startTime, endTime;
	protected long readSize;
	protected int[] date = new int[8];
	protected Calendar currentCalendar = Calendar.getInstance();
	protected Calendar startCalendar;
	protected int Frametime;
	protected byte[] buffer;
	protected int bufferSize;
	protected int noch;
	protected int debugNumber = -1;
	int[] dataBuffer = new int[0];
	/** Samples are kept while reading (readWinFile), not only the channels and their seconds. */
	boolean keep;

	public WinRead() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setTitle("WINファイルの読み込み");
		setSize(500, 300);
		getContentPane().add(new JScrollPane(jTextArea1), BorderLayout.CENTER);
	}

	public void initObject(DataRoot dataRoot, DebugFrame debugFrame) {
		this.dataRoot = dataRoot;
		this.debugFrame = debugFrame;
	}

	public void setDebugNumber(int n) {
		debugNumber = n;
	}

	public int getLengthInSec() {
		return lengthInSec;
	}

	/**
	 * Only remembers the event file.
	 */
	public void setFile(File evt) {
		evtFile = evt;
	}

	/**
	 * Remembers the event file, its .ch and .txt (name up to the first dot) and the window in
	 * seconds (-1: whole file), then reads the channel table and the hypocentre.
	 * @return 0, -1 when only the hypocentre could not be read, -2 no extension, -3 event file
	 *         unreadable, -4 channel table unreadable
	 */
	public int setFile(File evt, int start, int end) {
		setFile(evt);
		startTime = (start < 0) ? 0 : start;
		endTime = (end < 0) ? Integer.MAX_VALUE : end;
		String name = evt.getName();
		if (name.indexOf('.') <= 0) return -2;
		if (!evt.canRead()) return -3;
		String node = name.substring(0, name.indexOf('.'));
		chFile = new File(evt.getParentFile(), node + ".ch");
		hypoFile = new File(evt.getParentFile(), node + ".txt");
		if (!chFile.isFile()) chFile = new File(dataRoot.systemEtcDir, "channels.tbl");
		if (readChannelFile() != 0) return -4;
		return readHypoFile();
	}

	BufferedReader reader(File f) throws IOException {
		return new BufferedReader(new InputStreamReader(new FileInputStream(f), "Shift_JIS"));
	}

	/**
	 * Tokens: hex code, two unused, station, component, unused, byte count, voltage range, unit,
	 * period, damping, gain in dB, volts per LSB, and optionally latitude, longitude, altitude (m).
	 * Stations already known by name are kept with their flags.
	 */
	int readChannelFile() {
		dataRoot.chInfo.clear();
		dataRoot.setNoChannel(0);
		String s = null;
		try (BufferedReader rd = reader(chFile)) {
			while ((s = rd.readLine()) != null) {
				if (s.trim().length() == 0 || s.charAt(0) == '#') continue;
				StringTokenizer st = new StringTokenizer(s);
				int chCode = stringToInt(st.nextToken(), 0, 4);
				st.nextToken();
				st.nextToken();
				String name = st.nextToken();
				if (name.startsWith("*")) continue;
				String component = st.nextToken();
				st.nextToken();
				st.nextToken();
				double range = Double.parseDouble(st.nextToken());
				st.nextToken();
				st.nextToken();
				st.nextToken();
				double amp = Double.parseDouble(st.nextToken());
				double vplsb = Double.parseDouble(st.nextToken());
				StInfo stTmp = dataRoot.searchStation(name);
				if (stTmp == null) {
					stTmp = new StInfo(name, 0.0, 0.0, 0.0);
					dataRoot.stInfo.addElement(stTmp);
					dataRoot.setNoStation(dataRoot.getNoStation() + 1);
				}
				if (st.hasMoreTokens()) {
					stTmp.setLocation(Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()),
							Double.parseDouble(st.nextToken()) / 1000.0);
				}
				ChInfo chTmp = new ChInfo(chCode, name, component);
				chTmp.setKinePerLsb(vplsb / range / Math.pow(10.0, amp / 20.0));
				dataRoot.chInfo.addElement(chTmp);
				dataRoot.setNoChannel(dataRoot.getNoChannel() + 1);
			}
		} catch (Exception e) {
			debugFrame.append(1, "WinRead.readChannelFile():" + chFile.getPath() + " [" + s + "] " + e + "\n");
			return -1;
		}
		return 0;
	}

	/**
	 * Reads the formats "#p" (second line), "ORIGIN ..." (key : value lines) and "#st" (first data
	 * line) into dataRoot.eqInfo. Returns 0, or -1 with eqInfo.available false.
	 */
	int readHypoFile() {
		EqInfo eq = dataRoot.eqInfo;
		eq.available = false;
		Vector<String> lines = new Vector<String>();
		try (BufferedReader rd = reader(hypoFile)) {
			String s;
			while ((s = rd.readLine()) != null) lines.add(s);
		} catch (IOException e) {
			return -1;
		}
		int type = 0;
		for (String s : lines) {
			if (s.startsWith("#p")) type = 1;
			else if (s.startsWith("ORIGIN")) type = 2;
			else if (s.startsWith("#st")) type = 3;
			if (type != 0) break;
		}
		int jd = 0;
		double[] t = new double[6];
		try {
			if (type == 2) {
				for (String s : lines) {
					String su = s.toUpperCase();
					if (su.startsWith("ORIGIN")) {
						StringTokenizer st = new StringTokenizer(su.substring(su.indexOf(':') + 1), " /:-");
						for (int i = 0; i < 6; i++) t[i] = Double.parseDouble(st.nextToken());
						jd++;
					}
					if (su.startsWith("LATITUDE")) {
						eq.latitude = firstNumber(su, " N");
						jd++;
					}
					if (su.startsWith("LONGITUDE")) {
						eq.longitude = firstNumber(su, " E");
						jd++;
					}
					if (su.startsWith("DEPTH")) {
						eq.depth = firstNumber(su, " K");
						jd++;
					}
					if (su.startsWith("M")) {
						eq.magnitude = firstNumber(su, " ");
						jd++;
					}
				}
			} else if (type != 0) {
				String s = lines.elementAt(1);
				if (type == 3) {
					for (String l : lines) {
						if (l.length() > 0 && l.charAt(0) != '#') {
							s = l;
							break;
						}
					}
				}
				StringTokenizer st = new StringTokenizer(s, " ");
				String[] tk = new String[st.countTokens()];
				for (int i = 0; i < tk.length; i++) tk[i] = st.nextToken();
				for (int i = 0; i < 6; i++) t[i] = Double.parseDouble(tk[i + 2]);
				eq.latitude = Double.parseDouble(tk[9]);
				eq.longitude = Double.parseDouble(tk[11]);
				eq.depth = -1.0 * Double.parseDouble(tk[13]);
				eq.magnitude = Double.parseDouble(tk[18]);
				jd = 5;
			}
		} catch (Exception e) {
			jd = 0;
		}
		if (jd != 5) return -1;
		eq.originTime = Calendar.getInstance();
		eq.originTime.set((int) t[0], (int) t[1] - 1, (int) t[2], (int) t[3], (int) t[4], (int) t[5]);
		eq.originTime.set(Calendar.MILLISECOND, (int) Math.round((t[5] - (int) t[5]) * 1000));
		eq.available = true;
		return 0;
	}

	private double firstNumber(String su, String delim) {
		return Double.parseDouble(new StringTokenizer(su.substring(su.indexOf(':') + 1), delim).nextToken());
	}

	/**
	 * Reads the time of the first second into dataRoot.startCalendar.
	 * @return 0, or -1 when the file is not WIN/WIN32
	 */
	public int checkEventFile() {
		try (FileInputStream in = new FileInputStream(evtFile)) {
			int head = readInt(in);
			boolean win32 = (head == 0);
			if (!win32 && head <= 10) return -1;
			byte[] atmp = new byte[8];
			if (in.readNBytes(atmp, 0, win32 ? 8 : 6) < (win32 ? 8 : 6)) return -1;
			if (readDate(atmp, win32) != 0) return -1;
		} catch (IOException e) {
			return -1;
		}
		dataRoot.startCalendar = (Calendar) currentCalendar.clone();
		return 0;
	}

	/**
	 * Scans the whole file keeping no samples: channels met, their seconds, stations with data, UD
	 * stations, distances and the length.
	 */
	public int checkWinFile() {
		return scan(false);
	}

	/**
	 * The same pass as checkWinFile, keeping every sample.
	 * @return 0 at a normal end, negative on a broken file
	 */
	public int readWinFile() {
		return scan(true);
	}

	int scan(boolean keep) {
		this.keep = keep;
		dataRoot.win.clear();
		dataRoot.noData = 0;
		dataRoot.udName.clear();
		for (StInfo st : dataRoot.stInfo) st.exist = false;
		lengthInSec = 0;
		int ret;
		try {
			fp = new FileInputStream(evtFile);
			BlockLength = readInt(fp);
			do {
				if (BlockLength == 0) {
					ret = read_sec32(fp);
				} else {
					if (lengthInSec > 0) BlockLength = readInt(fp);
					ret = (BlockLength <= 0) ? 1 : read_secW(fp, false, keep);
				}
			} while (ret == 0);
			fp.close();
		} catch (IOException e) {
			ret = -1;
		}
		debugFrame.append(2, "WinRead.scan(): ret=" + ret + ", lengthInSec=" + lengthInSec + "\n");
		lengthInSec1 = lengthInSec;
		dataRoot.lengthInSec = lengthInSec;
		dataRoot.startCalendar = startCalendar;
		for (WinCh w : dataRoot.win) {
			ChInfo ch = dataRoot.searchChannel(w.getChCode());
			if (ch == null) continue;
			w.setChannelName(ch.getStName(), ch.getComponent());
			StInfo st = dataRoot.searchStation(ch.getStName());
			st.exist = true;
			if (ch.getComponentInt() == 0 && !dataRoot.udName.contains(st.stName)) dataRoot.udName.add(st.stName);
		}
		EqInfo eq = dataRoot.eqInfo;
		dataRoot.maxDistance = 0;
		for (StInfo st : dataRoot.stInfo) {
			st.epDistance = eq.available ? dataRoot.earthModel.delta(st.latitude, st.longitude, eq.latitude, eq.longitude) : -1.;
			if (st.exist && st.epDistance > dataRoot.maxDistance) dataRoot.maxDistance = st.epDistance;
		}
		return (ret == 1) ? 0 : ret;
	}

	/**
	 * One second of WIN32: 8 BCD time bytes, frame time, block length, channel blocks.
	 * @return 0, 1 at the end of data, -1 on error
	 */
	private int read_sec32(FileInputStream fp) throws IOException {
		byte[] atmp = new byte[8];
		if (fp.readNBytes(atmp, 0, 8) < 8) return 1;
		if (readDate(atmp, true) != 0) return -1;
		Frametime = readInt(fp);
		return readBlock(fp, readInt(fp), true, false);
	}

	/**
	 * One second of the WIN layout whose block length (BlockLength, counting the length itself
	 * and the 6 time bytes) the caller already read.
	 * @param skip the second is read over and not counted
	 * @param keep the samples are stored in the channels
	 * @return 0, or -1 on error
	 */
	protected int read_secW(FileInputStream fp, boolean skip, boolean keep) throws IOException {
		byte[] atmp = new byte[6];
		if (fp.readNBytes(atmp, 0, 6) < 6 || readDate(atmp, false) != 0) return -1;
		this.keep = keep;
		return readBlock(fp, BlockLength - 10, false, skip);
	}

	/**
	 * Decodes the BCD time of a second into date[] and currentCalendar: 8 bytes (four-digit year)
	 * for WIN32, 6 bytes (two-digit year) for WIN. Returns -1 when the bytes are not a BCD time.
	 */
	int readDate(byte[] atmp, boolean win32) {
		int n = win32 ? 8 : 6;
		for (int i = 0; i < n; i++) {
			int hi = (atmp[i] >> 4) & 0x0f, lo = atmp[i] & 0x0f;
			if (hi > 9 || lo > 9) return -1;
			date[i] = hi * 10 + lo;
		}
		int k = win32 ? 2 : 1;
		int year = win32 ? date[0] * 100 + date[1] : (date[0] < 50 ? 2000 : 1900) + date[0];
		if (date[k] < 1 || date[k] > 12) return -1;
		currentCalendar.clear();
		currentCalendar.set(year, date[k] - 1, date[k + 1], date[k + 2], date[k + 3], date[k + 4]);
		return 0;
	}

	private int readBlock(FileInputStream fp, int length, boolean win32, boolean skip) throws IOException {
		if (length < 0) return -1;
		if (bufferSize < length) {
			buffer = new byte[length];
			bufferSize = length;
		}
		if (fp.readNBytes(buffer, 0, length) < length) return -1;
		readSize += length;
		if (skip) return 0;
		if (lengthInSec == 0) startCalendar = (Calendar) currentCalendar.clone();
		dataRoot.clearWinChReadFrag();
		for (int pos = 0; pos < length;) {
			int n = read_channelBlock(buffer, pos, win32);
			if (n <= 0) return -1;
			pos += n;
		}
		for (WinCh w : dataRoot.win) w.checkAddSec();
		lengthInSec++;
		return 0;
	}

	/**
	 * One channel block: (2 bytes organization, WIN32 only) code, size/count, first sample, then
	 * differences of 4 bits (nobit 0) or nobit bytes.
	 * @return the bytes the block spans, or -1
	 */
	private int read_channelBlock(byte[] buf, int pos, boolean win32) {
		try {
			int top = pos;
			if (win32) pos += 2;
			int chCode = readUnsignedShort(buf[pos], buf[pos + 1]);
			int samp = readUnsignedShort(buf[pos + 2], buf[pos + 3]);
			int nobit = (samp >> 12) & 0x0f;
			samp = samp & 0x0fff;
			pos += 4;
			WinCh w = dataRoot.searchData(chCode);
			if (w == null) {
				w = new WinCh(chCode, samp, keep ? lengthInSec1 : 0, currentCalendar);
				dataRoot.win.addElement(w);
				dataRoot.noData++;
			}
			if (keep) {
				if (dataBuffer.length < samp) dataBuffer = new int[samp];
				dataBuffer[0] = signed(buf, pos, 4);
				for (int j = 1; j < samp; j++) {
					int d;
					if (nobit == 0) {
						d = (buf[pos + 4 + (j - 1) / 2] >> ((j % 2 == 1) ? 4 : 0)) & 0x0f;
						if (d >= 8) d -= 16;
					} else {
						d = (nobit <= 4) ? signed(buf, pos + 4 + nobit * (j - 1), nobit) : 0;
					}
					dataBuffer[j] = dataBuffer[j - 1] + d;
				}
				w.addData(dataBuffer, samp);
			} else {
				w.setReadFlag();
			}
			return pos - top + ((nobit == 0) ? 4 + samp / 2 : 4 + nobit * (samp - 1));
		} catch (Exception e) {
			return -1;
		}
	}

	/** n bytes big-endian, sign taken from the first byte. */
	private int signed(byte[] b, int pos, int n) {
		int value = b[pos];
		for (int k = 1; k < n; k++) value = (value << 8) | (b[pos + k] & 0xff);
		return value;
	}

	/**
	 * Four bytes big-endian; -1 at the end of data or on a read error.
	 */
	protected int readInt(FileInputStream in) {
		byte[] b = new byte[4];
		try {
			if (in.readNBytes(b, 0, 4) < 4) return -1;
		} catch (IOException e) {
			return -1;
		}
		return signed(b, 0, 4);
	}

	protected int readUnsignedShort(byte one, byte two) {
		return ((one & 0xff) << 8) + (two & 0xff);
	}

	/**
	 * Hexadecimal digits f[offset..offset+nobit-1], most significant first.
	 */
	protected int stringToInt(String f, int offset, int nobit) {
		return Integer.parseInt(f.substring(offset, offset + nobit), 16);
	}
}
