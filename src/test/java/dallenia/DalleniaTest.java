/*
 * Swing tests for Frame2 and the Frame1 it holds, run against a 20 s event file "a" that
 * WinTestFiles writes into a temporary folder, and a dalleNia.ini written into the working
 * directory before each Frame2 is built. Button and menu actions run on the event thread through
 * edt, and Answer threads answer any modal dialog they open. Results are checked through window
 * titles, fields and pixel counts of off-screen paints of drawingComponent1. tearDown disposes
 * every window, so a dialog left open by a failing test cannot be matched by the next test's
 * Answer predicates.
 */
package dallenia;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uuCommon.Answer;
import winCommon.StInfo;
import winCommon.WinList;
import winCommon.WinTestFiles;

/** dallenia as Frame2 joins it; event a: 20 s, stations by distance N.BBBH, N.AAAH, N.CCCH. */
public class DalleniaTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * f2 is rebuilt for each test after the ini is written, and f is taken from it before any file
	 * is opened.
	 */
	Frame2 f2;
	Frame1 f;
	File evt;

	@Before
	public void setUp() throws Exception {
		// The event is written first because the ini's データフォルダ points at this same temporary root.
		evt = WinTestFiles.writeEvent(tmp.getRoot(), "a", true, 20);
		// Written as UTF-8 so the Japanese keys are kept, and written before Frame2 is created so
		// the new frame starts from these values.
		try (Writer w = new OutputStreamWriter(new FileOutputStream("dalleNia.ini"), "UTF-8")) {
			w.write("システムフォルダ=../../system\nデータフォルダ=" + tmp.getRoot()
					+ "\n表示順序=Distance\n表示成分=NS\n表示数=2\n更新間隔=50\n");
		}
		f2 = new Frame2();
		f = f2.frame;
	}

	@After
	public void tearDown() {
		for (Window w : Window.getWindows()) w.dispose();
	}

	static void edt(Runnable r) throws Exception {
		// invokeAndWait blocks until r has run and wraps anything r throws, so a failed assertion
		// inside r fails the test; it must not be called from the event thread itself.
		SwingUtilities.invokeAndWait(r);
	}

	/** 直接ファイルを開いて表示, then the event through Frame1's file menu. */
	void open(final File file) throws Exception {
		// The chooser is replaced with one that approves at once, so the menu's open runs without
		// a visible dialog.
		f.jFileChooser1 = Answer.chooser(file);
		edt(() -> f2.jButton1.doClick());
		edt(() -> f.jMenuFileOpen.doClick());
	}

	int[] paint() throws Exception {
		final DrawingComponent c = f.drawingComponent1;
		// The image takes the component's current size, so the component needs a non-zero width
		// and height by the time this runs.
		final BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		edt(() -> c.paint(im.getGraphics()));
		// Returns one ARGB int per pixel, row by row, width times height values in all.
		return im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth());
	}

	static long ink(int[] p, int rgb) {
		// The alpha byte is masked off, so opaque black 0xff000000 counts when rgb is 0.
		return Arrays.stream(p).filter(x -> (x & 0xffffff) == rgb).count();
	}

	/** The two rows of the screen (表示数=2). */
	String rows() {
		// The first 25 pixels are left out and the rest is split in two rows; for a height of 425,
		// h is 200 and the probes fall at y 26 and y 226.
		int h = (f.drawingComponent1.getHeight() - 25) / 2;
		return f.drawingComponent1.getStation(26) + " " + f.drawingComponent1.getStation(26 + h);
	}

	static void set(Window w, String label, String value) {
		// The text field is taken to be the component that directly follows its label in the same
		// parent.
		JLabel l = Answer.find(w, JLabel.class, x -> x.getText().startsWith(label));
		Component[] c = l.getParent().getComponents();
		for (int i = 0; i < c.length; i++) if (c[i] == l) ((JTextField) c[i + 1]).setText(value);
	}

	@Test
	public void startReadsTheMapAndOptionOkReappliesTheOptions() throws Exception {
		// Frame1 gets the same coordinate array that the map frame read at start, not a copy.
		assertSame(f2.mapFrame.mapdataX, f.mapdataX);
		assertEquals(171.78, f.mapdataX[0], 0);
		// The answering thread starts before the click, because the modal dialog blocks the
		// click's invokeAndWait until OK closes it.
		Thread t = Answer.when(w -> w == f2.optionDialog, w -> {
			set(w, "地震波形", "elsewhere");
			set(w, "UD, NS, EW, ALL", "EW");
			set(w, "1以上", "1");
			Answer.find(w, JButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		edt(() -> f2.optionButton.doClick());
		t.join();
		assertEquals("elsewhere", f2.eventDir);
		assertEquals("EW", f2.displayComp);
		assertEquals("EW", f2.optionDialog.getOption("表示成分"));
		assertTrue(f2.debugFrame.isLevelHigher(0));
	}

	@Test
	public void openDrawsTheTracesInEachOrderComponentSpanAndScroll() throws Exception {
		open(evt);
		assertEquals("地震波形表示  a.evt", f.getTitle());
		for (WinChDallenia w : f.dataRootDallenia.win) {	// every difference width, 24-bit -8388608 too
			// Bits 4 to 7 of the channel code give the station index and bits 0 to 3 the component
			// index, as passed to WinTestFiles.value; for example, 0x21 gives s=2 and c=1.
			int s = (w.getChCode() >> 4) & 15, c = w.getChCode() & 15;
			for (int i = 1; i < w.length; i++) {
				// exist is indexed by second at 100 samples per second, so i=250 is second 2,
				// sample 50; a difference is checked only when both seconds are present.
				if (w.exist[i / 100] && w.exist[(i - 1) / 100]) assertEquals(WinTestFiles.value(s, c, i / 100, i % 100)
						- WinTestFiles.value(s, c, (i - 1) / 100, (i - 1) % 100), w.data[i] - w.data[i - 1]);
			}
		}
		assertEquals(DrawingComponent.DISTANCE_ORDER_MODE, f.drawingComponent1.getMode());
		assertEquals("NS", f.jCompComboBox.getSelectedItem());
		for (int m : new int[] { 0, 3, 2, 1 }) {	// paste-up: by distance, N.AAAH thinned out
			edt(() -> f.jOrderComboBox.setSelectedIndex(m));
			paint();
			assertEquals(m == 0 ? "N.BBBH N.CCCH" : m == 1 ? "N.BBBH N.AAAH" : "N.AAAH N.BBBH", rows());
		}
		// Order index 1 shows N.BBBH and N.AAAH; scrolling one trace drops N.BBBH and brings
		// N.CCCH into the second row.
		edt(() -> f.jTraceScrollBar.setValue(1));
		paint();
		assertEquals("N.AAAH N.CCCH", rows());
		int[] last = paint();
		for (int c : new int[] { 0, 2, 1 }) {
			edt(() -> f.jCompComboBox.setSelectedIndex(c));
			// The arguments are evaluated left to right, so the old image is compared with the new
			// paint, which then becomes last for the next component.
			assertFalse(Arrays.equals(last, last = paint()));
		}
		edt(() -> f.jAmpExpandButton.doClick());
		assertFalse(Arrays.equals(last, paint()));
		edt(() -> f.jOrderComboBox.setSelectedIndex(0));
		// The count of black pixels with order index 0 serves as the measure for the option change
		// that follows.
		long whole = ink(paint(), 0);
		f2.optionDialog.setOption("補正速度", "6");
		edt(() -> f2.jButton1.doClick());
		assertTrue(ink(paint(), 0) < whole);	// reduced traces start later in the record
		edt(() -> f.jTimeExpandButton.doClick());
		edt(() -> f.jTimeScrollBar.setValue(10));
		// After the time expansion, a scroll value of 10 sets both the visible amount and the
		// start to 10 s past the record start, so one scroll unit is one second.
		assertEquals(10, f.jTimeScrollBar.getVisibleAmount());
		assertEquals(WinTestFiles.start().getTimeInMillis() + 10000, f.startCalendar.getTimeInMillis());
		paint();
		f2.optionDialog.setOption("表示数", "5");	// more rows than stations: none below the last
		open(evt);
		paint();
		// The bottom pixel row lies below the last station, so no station is returned there.
		assertNull(f.drawingComponent1.getStation(f.drawingComponent1.getHeight() - 1));
	}

	@Test
	public void clickOnATraceOpensItsStationAndThePicksComeBack() throws Exception {
		open(evt);
		f.dataRootDallenia.searchWinCh("N.BBBH", "N").data[50] = Integer.MAX_VALUE;	// in Frame1's span, not DialogList's
		paint();
		final long[] got = new long[5];
		final String[] top = new String[1];
		// The thread waits for dialogList1, which the click on the trace opens as a modal dialog.
		Thread t = Answer.when(w -> w == f.dialogList1, w -> {
			DialogList d = f.dialogList1;
			DrawingThreeWave c = d.drawingThreeWave1;
			// Forces a synchronous paint before the dialog's fields are read.
			c.paintImmediately(0, 0, c.getWidth(), c.getHeight());
			got[0] = d.noCh;
			top[0] = d.jTextField3Wtop.getText();
			d.jPrimaryWaveButton.doClick();
			// Each pick button arms a mode, and the following click at x 200, then at 30 pixels
			// from the right edge, places that pick.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 200, 50, 1, false));
			d.jSecondaryWaveButton.doClick();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, c.getWidth() - 30, 50, 1, false));
			BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			c.paint(im.getGraphics());
			// Green pixels are counted as the S mark, as the message of the later assertion
			// states.
			got[2] = ink(im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth()), 0x23b223);
			got[1] = c.drawLengthSec;
			d.jWidthExpandButton2.doClick();
			got[3] = c.drawLengthSec;
			// Scrolling back to 0 brings the dialog's time back to the record start.
			d.jHorizontalScrolBar3W.setValue(0);
			got[4] = d.currentCalendar.getTimeInMillis();
			d.jCloseButton.doClick();
		});
		final Component c = f.drawingComponent1;
		// y 30 lies in the top row, which in distance order holds N.BBBH, the station whose picks
		// are checked afterwards.
		edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 300, 30, 1, false)));
		t.join();
		assertEquals(3, got[0]);
		assertTrue(top[0], top[0].startsWith(" 0:5:"));	// the clicked time, 0:05:00 to 0:05:20
		assertEquals(got[1] / 2, got[3]);
		assertEquals(WinTestFiles.start().getTimeInMillis(), got[4]);
		assertTrue("S mark near the right edge", got[2] > 0);
		int[] after = paint();
		edt(() -> f.drawingComponent1.change_Amp());
		assertArrayEquals(paint(), after);
		StInfo st = f.dataRootDallenia.searchStation("N.BBBH");
		long p = st.arriveP.getTimeInMillis(), s = st.arriveS.getTimeInMillis();
		// The picks are stored next to the event as a.arv, and reopening the event reads them back
		// to the millisecond.
		assertTrue(new File(tmp.getRoot(), "a.arv").isFile());
		open(evt);
		st = f.dataRootDallenia.searchStation("N.BBBH");
		assertEquals(p, st.arriveP.getTimeInMillis());
		assertEquals(s, st.arriveS.getTimeInMillis());
		int[] px = paint();
		// Once reread, both pick colours appear in Frame1's paint.
		assertTrue(ink(px, 0xff8020) > 0 && ink(px, 0x23b223) > 0);
	}

	@Test
	public void animationStartsStopsAndEndsAndHelpShowsTheAboutBox() throws Exception {
		File ch = new File(tmp.getRoot(), "a.ch");	// NS a millionth as sensitive: its peak below 500 nm/s
		// Only this substring of the channel file changes; the rest of a.ch stays as written.
		Files.write(ch.toPath(), new String(Files.readAllBytes(ch.toPath()), "UTF-8")
				.replace(" N 6 27 4.890 ", " N 6 27 4890000 ").getBytes("UTF-8"));
		// The map is copied from the system folder into the temporary root, with the first line
		// break doubled.
		String map = new String(Files.readAllBytes(Paths.get(f2.systemDir, "map-japan.dat")), "UTF-8");
		Files.write(new File(tmp.getRoot(), "map-japan.dat").toPath(), map.replaceFirst("\n", "\n\n").getBytes("UTF-8"));
		f2.optionDialog.setOption("システムフォルダ", tmp.getRoot().getPath());	// its map with an empty line
		open(evt);
		MaxWaveDialog m = f.maxWaveDialog1;
		for (int round = 0; round < 2; round++) {
			// invokeLater is used rather than edt, because the button opens the modal
			// MaxWaveDialog and an invokeAndWait would block until it closes; the poll then waits
			// up to 250 times 20 ms, or 5 s.
			SwingUtilities.invokeLater(() -> f.jAnimationButton.doClick());
			for (int i = 0; i < 250 && !m.isShowing(); i++) Thread.sleep(20);
			assertTrue("map read", m.isShowing() && m.mapsize > 100);
			edt(() -> m.jStartButton.doClick());
			AnimationThread a = m.thread;
			// Waits up to 2 s for at least three animation steps.
			for (int i = 0; i < 100 && a.getCount() < 3; i++) Thread.sleep(20);
			assertTrue("animation runs", a.getCount() >= 3);
			// Only the first round stops the thread and works the amplitude controls; the second
			// round closes the dialog while the animation runs, so closing alone must end the
			// thread.
			if (round == 0) {
				edt(() -> m.jStopButton.doClick());
				a.join(1000);
				assertFalse(a.isAlive());
				// opened with NS; the top of the normalised scale is the peak of the component chosen since
				edt(() -> Answer.find(m, JComboBox.class, b -> true).setSelectedItem("EW"));
				assertEquals("EW", f.dataRootDallenia.displayComp);
				edt(() -> m.jMaxAmpButton.doClick());
				assertEquals(1, m.drawingMaxWave1.type);
				edt(() -> Answer.find(m, JToggleButton.class, b -> true).doClick());
				assertEquals(m.drawingMaxWave1.maxAmpEachComp[2], m.drawingMaxWave1.maxAmp, 0);
				// normalised again on the quiet NS (off, on), then the louder EW drawn on that scale
				edt(() -> Answer.find(m, JComboBox.class, b -> true).setSelectedItem("NS"));
				for (int k = 0; k < 2; k++) edt(() -> Answer.find(m, JToggleButton.class, b -> true).doClick());
				edt(() -> Answer.find(m, JComboBox.class, b -> true).setSelectedItem("EW"));
				edt(() -> m.jMaxAmpButton.doClick());
				BufferedImage im = new BufferedImage(m.drawingMaxWave1.getWidth(), m.drawingMaxWave1.getHeight(),
						BufferedImage.TYPE_INT_RGB);
				// There is no assertion here; the paint on the other component's scale just has to
				// finish without an exception.
				edt(() -> m.drawingMaxWave1.paint(im.getGraphics()));
			}
			edt(() -> m.dispatchEvent(new WindowEvent(m, WindowEvent.WINDOW_CLOSING)));
			// WINDOW_CLOSING is sent on the event thread, and the thread then gets one second to
			// end.
			a.join(1000);
			assertFalse("no animation left running", a.isAlive());
		}
		edt(() -> f.jMenuHelpAbout.doClick());
		assertTrue(Answer.find(f.aboutDialog1, JTextArea.class, t -> true).getText().contains("DALLENIA"));
		edt(() -> Answer.find(f.aboutDialog1, JButton.class, b -> "OK".equals(b.getText())).doClick());
		assertFalse(f.aboutDialog1.isVisible());
	}

	@Test
	public void mapCircleAndListRowOpenTheirEvent() throws Exception {
		// Event b gets a b.txt with magnitude 6.0, so its map circle can be told apart from a's.
		WinTestFiles.writeEvent(tmp.getRoot(), "b", true, 20);
		try (PrintWriter w = new PrintWriter(new File(tmp.getRoot(), "b.txt"))) {
			w.print("ORIGIN_JST : 2004/7/2 3:4:5.5\nLATITUDE : 38.0N\nLONGITUDE : 141.0E\nDEPTH : 10.0km\nM : 6.0\n");
		}
		final MapFrame mf = f2.mapFrame;
		final String[] hover = new String[1];
		Thread t = Answer.when(w -> w == mf, w -> {
			DrawingMap d = mf.drawingMap1;
			d.paintImmediately(0, 0, d.getWidth(), d.getHeight());
			// latlon[k][2] is compared with the magnitudes, so b's circle is index 0 when the
			// first entry has 6.0, and index 1 otherwise.
			double[] xy = d.getXY()[mf.latlon[0][2] == 6.0 ? 0 : 1];
			// Moving over the circle fills the first text field with b's time and magnitude; the
			// click then opens b in Frame1.
			d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_MOVED, 0, 0, (int) xy[0], (int) xy[1], 0, false));
			hover[0] = Answer.find(w, JTextField.class, x -> true).getText();
			d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_CLICKED, 0, 0, (int) xy[0], (int) xy[1], 1, false));
		});
		edt(() -> f2.jButton2.doClick());
		t.join();
		assertEquals(" 2004/7/2   3:4:5.5  M6.0", hover[0]);
		assertEquals("地震波形表示  b.evt", f.getTitle());
		// Both threads start before the click: press answers the first dialog holding a リスト
		// button, and u then answers the WinList it opens.
		t = Answer.press("リスト");
		Thread u = Answer.when(w -> w instanceof WinList, w -> {
			// Picks a's row: index 0 if the first entry has 4.5, and index 1 otherwise.
			Answer.find(w, JList.class, l -> true).setSelectedIndex(mf.latlon[0][2] == 4.5 ? 0 : 1);
			Answer.find(w, JButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		edt(() -> f2.jButton2.doClick());
		t.join();
		u.join();
		assertEquals("地震波形表示  a.evt", f.getTitle());
	}

	@Test
	public void badLinesAndAMissingFolderAreReportedAndTheRestGoesOn() throws Exception {
		// Appends an empty line to a.ch, and the nine channels must still be read around it.
		try (FileOutputStream o = new FileOutputStream(new File(tmp.getRoot(), "a.ch"), true)) {
			o.write('\n');
		}
		try (PrintWriter w = new PrintWriter(new File(tmp.getRoot(), "a.txt"))) {
			// The seconds field "x" cannot be parsed, so the event opens with its hypocentre info
			// marked unavailable.
			w.print("ORIGIN_JST : 2004/7/1 0:5:x\nLATITUDE : 35.5N\nLONGITUDE : 139.5E\nDEPTH : 10.0km\nM : 4.5\n");
		}
		Thread t = Answer.message();
		open(evt);
		t.join();
		assertTrue(Answer.message.startsWith("TXT FILE Read Error"));
		assertEquals("地震波形表示  a.evt", f.getTitle());
		assertEquals(9, f.dataRootDallenia.chInfo.size());
		assertFalse(f.dataRootDallenia.eqInfo.available);
		// With the folder missing, the map frame still shows, and u hides it after the message is
		// answered.
		f2.eventDir = new File(tmp.getRoot(), "none").getPath();
		t = Answer.message();
		Thread u = Answer.when(w -> w == f2.mapFrame, w -> w.setVisible(false));
		edt(() -> f2.jButton2.doClick());
		t.join();
		u.join();
		assertTrue(Answer.message.startsWith("evtファイルがありません"));
		assertFalse(f2.mapFrame.isFileSelected());
	}

	@Test
	public void exitAndTheCloseBoxEndTheProgram() {
		// This manager allows every permission except exit, which it turns into an exception
		// carrying the status, so the test survives System.exit and can check the status 0.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			try {
				// Clicked on the test thread directly, so the exception reaches this catch.
				f2.jExitButton.doClick();
				fail();
			} catch (SecurityException e) {
				assertEquals("exit 0", e.getMessage());
			}
			try {
				f2.dispatchEvent(new WindowEvent(f2, WindowEvent.WINDOW_CLOSING));
				fail();
			} catch (SecurityException e) {
				assertEquals("exit 0", e.getMessage());
			}
		} finally {
			// Removed in finally, so later tests run without the manager even after a failure.
			System.setSecurityManager(null);
		}
	}
}
