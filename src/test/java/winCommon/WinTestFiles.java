package winCommon;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

/**
 * Test helper: writes small WIN32 or WIN event files with their channel table (.ch) and
 * hypocentre (.txt). Three stations with U, N and E channels at 100 Hz; the channels use every
 * difference width (nobit 0-4) and hit each width's most negative difference. Station 1's N
 * channel has no data in second 1.
 */
public class WinTestFiles {
	public static final String[] ST = { "N.AAAH", "N.BBBH", "N.CCCH" };
	public static final double[][] LOC = { { 35.0, 139.0 }, { 36.0, 140.0 }, { 38.0, 141.0 } };
	public static final String[] COMP = { "U", "N", "E" };
	public static final int SAMP = 100;

	/** 2004/07/01 00:05:00, the first second of every file. */
	public static Calendar start() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2004, 6, 1, 0, 5, 0);
		return cal;
	}

	public static int code(int st, int comp) {
		return 0x1000 + 16 * st + comp;
	}

	static int nobit(int st, int comp) {
		return (3 * st + comp) % 5;
	}

	public static boolean missing(int st, int comp, int sec) {
		return st == 1 && comp == 1 && sec == 1;
	}

	/** Sample i of second sec: an offset plus a cycle 0, most negative difference, -1. */
	public static int value(int st, int comp, int sec, int i) {
		int nb = nobit(st, comp);
		int min = (nb == 0) ? -8 : (nb == 4) ? Integer.MIN_VALUE : -(1 << (8 * nb - 1));
		int[] cycle = { 0, min, -1 };
		return ((nb == 4) ? 0 : code(st, comp) * 10) + cycle[(sec * SAMP + i) % 3];
	}

	/** Writes dir/node.evt, node.ch and node.txt (origin 10.5 s after the start) and returns the .evt. */
	public static File writeEvent(File dir, String node, boolean win32, int seconds) throws IOException {
		writeChannelTable(new File(dir, node + ".ch"));
		try (PrintWriter w = new PrintWriter(new File(dir, node + ".txt"))) {
			w.print("ORIGIN_JST : 2004/7/1 0:5:10.50\nLATITUDE : 35.5N\nLONGITUDE : 139.5E\nDEPTH : 10.0km\nM : 4.5\n");
		}
		File evt = new File(dir, node + ".evt");
		writeWin(evt, win32, start(), seconds);
		return evt;
	}

	public static void writeChannelTable(File f) throws IOException {
		try (PrintWriter w = new PrintWriter(f)) {
			w.print("# test channels\n");
			for (int s = 0; s < ST.length; s++) {
				for (int c = 0; c < 3; c++) {
					w.printf("%04X 1 0 %s %s 6 27 4.890 m/s 1.00 0.700 54 1.023e-07 %.4f %.4f 100%n",
							code(s, c), ST[s], COMP[c], LOC[s][0], LOC[s][1]);
				}
			}
		}
	}

	public static void writeWin(File f, boolean win32, Calendar first, int seconds) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			if (win32) out.writeInt(0);
			Calendar cal = (Calendar) first.clone();
			for (int sec = 0; sec < seconds; sec++) {
				java.io.ByteArrayOutputStream block = new java.io.ByteArrayOutputStream();
				DataOutputStream b = new DataOutputStream(block);
				for (int s = 0; s < ST.length; s++) {
					for (int c = 0; c < 3; c++) {
						if (!missing(s, c, sec)) channelBlock(b, s, c, sec, win32);
					}
				}
				int year = cal.get(Calendar.YEAR);
				int[] t = { year / 100, year % 100, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE),
						cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), 0 };
				if (win32) {
					for (int v : t) out.writeByte((v / 10) * 16 + v % 10);
					out.writeInt(10);
					out.writeInt(block.size());
				} else {
					out.writeInt(block.size() + 10);
					for (int k = 1; k < 7; k++) out.writeByte((t[k] / 10) * 16 + t[k] % 10);
				}
				block.writeTo(out);
				cal.add(Calendar.SECOND, 1);
			}
		}
	}

	static void channelBlock(DataOutputStream b, int s, int c, int sec, boolean win32) throws IOException {
		int nb = nobit(s, c);
		if (win32) b.writeShort(0x0101);
		b.writeShort(code(s, c));
		b.writeShort((nb << 12) | SAMP);
		b.writeInt(value(s, c, sec, 0));
		for (int i = 1; i < SAMP; i++) {
			int d = value(s, c, sec, i) - value(s, c, sec, i - 1);
			if (nb == 0) {
				if (i % 2 == 1) {
					int d2 = (i + 1 < SAMP) ? value(s, c, sec, i + 1) - value(s, c, sec, i) : 0;
					b.writeByte(((d & 0x0f) << 4) | (d2 & 0x0f));
				}
			} else {
				for (int k = nb - 1; k >= 0; k--) b.writeByte(d >> (8 * k));
			}
		}
	}
}
