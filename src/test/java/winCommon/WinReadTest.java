/*
 * Runs WinRead over event files that WinTestFiles writes into a temporary folder, with one
 * DataRoot bound to the reader before each test. Parsed starts, counts and samples of both layouts
 * are compared with the generator's formulas, and setFile's return codes are tied to a missing
 * hypocentre, a missing channel table or unreadable input.
 */
package winCommon;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uuCommon.DebugFrame;

public class WinReadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	DataRoot dataRoot = new DataRoot();
	WinRead winRead = new WinRead();

	@Before
	public void setUp() {
		winRead.initObject(dataRoot, new DebugFrame());
	}

	@Test
	public void readsBothLayouts() throws Exception {
		for (boolean win32 : new boolean[] { true, false }) {
			// The same root serves both layouts, so it is emptied before the second pass.
			dataRoot.clear();
			File evt = WinTestFiles.writeEvent(tmp.getRoot(), win32 ? "w32" : "win", win32, 3);
			assertEquals(0, winRead.setFile(evt, -1, -1));
			assertEquals(0, winRead.readWinFile());
			assertEquals(WinTestFiles.start().getTimeInMillis(), dataRoot.startCalendar.getTimeInMillis());
			assertEquals(3, dataRoot.lengthInSec);
			// Three stations times three components give nine channels, and the gap in station 1's
			// N channel removes none.
			assertEquals(9, dataRoot.getNoData());
			assertEquals(9, dataRoot.getNoChannel());
			assertEquals(3, dataRoot.getNoExistStation());
			assertEquals(3, dataRoot.getNoUD());
			for (int s = 0; s < 3; s++) {
				for (int c = 0; c < 3; c++) {
					WinCh w = dataRoot.searchData(WinTestFiles.code(s, c));
					assertEquals(WinTestFiles.ST[s] + "-" + WinTestFiles.COMP[c], w.getChannelName());
					for (int sec = 0; sec < 3; sec++) {
						assertEquals(!WinTestFiles.missing(s, c, sec), w.exist[sec]);
						// The loop condition skips the absent second; at 100 samples per second,
						// second sec starts at index sec*100.
						for (int i = 0; w.exist[sec] && i < 100; i++) {
							assertEquals(WinTestFiles.value(s, c, sec, i), w.data[sec * 100 + i]);
						}
					}
				}
			}
			// From the .txt epicentre at 35.5N 139.5E, N.AAAH at (35.0, 139.0) is about 55.6 km
			// off north-south and 45.4 km east-west, about 71.8 km; the farthest station, N.CCCH,
			// is about 308 km away.
			assertEquals(71.8, dataRoot.searchStation("N.AAAH").epDistance, 1.0);
			assertEquals(308.0, dataRoot.maxDistance, 3.0);
		}
	}

	@Test
	public void checkKeepsNoSamplesAndRereadKeepsStationFlags() throws Exception {
		File evt = WinTestFiles.writeEvent(tmp.getRoot(), "ev", true, 3);
		winRead.setFile(evt, -1, -1);
		// checkWinFile fills the second flags and the length in seconds but stores no samples.
		assertEquals(0, winRead.checkWinFile());
		WinCh w = dataRoot.searchData(WinTestFiles.code(1, 1));
		assertEquals(0, w.getLength());
		assertFalse(w.exist[1]);
		assertEquals(3, winRead.getLengthInSec());
		dataRoot.searchStation("N.BBBH").setRemoved(true);
		// Setting the file again keeps all three stations and the removed flag set just before.
		assertEquals(0, winRead.setFile(evt, 1, 2));
		assertEquals(3, dataRoot.getNoStation());
		assertTrue(dataRoot.searchStation("N.BBBH").isRemoved());
	}

	@Test
	public void setFileCodes() throws Exception {
		File evt = WinTestFiles.writeEvent(tmp.getRoot(), "ev", true, 2);
		new File(tmp.getRoot(), "ev.txt").delete();
		// -1 here means the channels were read but no .txt gives a hypocentre.
		assertEquals(-1, winRead.setFile(evt, -1, -1));
		assertFalse(dataRoot.eqInfo.available);
		File noExt = new File(tmp.getRoot(), "noext");
		evt.renameTo(noExt);
		assertTrue(winRead.setFile(noExt, -1, -1) <= -2);
		noExt.renameTo(evt);
		new File(tmp.getRoot(), "ev.ch").delete();
		// With no .ch beside the event, setFile looks in systemEtcDir: without channels.tbl it
		// fails, and once the table exists it loads nine channels and returns -1 for the missing
		// .txt.
		dataRoot.systemEtcDir = tmp.getRoot();
		assertTrue(winRead.setFile(evt, -1, -1) <= -2);
		WinTestFiles.writeChannelTable(new File(tmp.getRoot(), "channels.tbl"));
		assertEquals(-1, winRead.setFile(evt, -1, -1));
		assertEquals(9, dataRoot.getNoChannel());
	}

	@Test
	public void notWinFiles() throws Exception {
		File evt = WinTestFiles.writeEvent(tmp.getRoot(), "ev", true, 2);
		winRead.setFile(evt);
		assertEquals(0, winRead.checkEventFile());
		assertEquals(WinTestFiles.start().getTimeInMillis(), dataRoot.startCalendar.getTimeInMillis());
		File text = new File(tmp.getRoot(), "ev.ch");
		winRead.setFile(text);
		assertNotEquals(0, winRead.checkEventFile());
		// a second cut short is a broken file
		try (FileOutputStream out = new FileOutputStream(evt, true)) {
			// A WIN32 header for second 00:05:02 announcing 0x1000 bytes of data, none of which
			// follow.
			out.write(new byte[] { 0x20, 0x04, 0x07, 0x01, 0x00, 0x05, 0x02, 0x00, 0, 0, 0, 0, 0, 0, 0x10, 0 });
		}
		winRead.setFile(evt, -1, -1);
		assertTrue(winRead.readWinFile() < 0);
	}
}
