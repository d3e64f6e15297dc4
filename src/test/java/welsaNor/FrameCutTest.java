/*
 * Tests FrameCut, which cuts a time span, stations and components out of a 30 s event "ev" into an
 * Edit folder. choose stubs the file chooser and calls the handler directly with a null event. cut
 * sets the start mode, offset and length, runs OK while Answer.all presses each message, and reads
 * Edit/ev.evt back with WinRead into a fresh DataRoot. setUp deletes welsaNor.ini, so each frame
 * starts from the default options.
 */
package welsaNor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uuCommon.Answer;
import uuCommon.MainFrame_AboutBox;
import winCommon.DataRoot;
import winCommon.WinRead;
import winCommon.WinTestFiles;

public class FrameCutTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FrameCut frame;
	File evt;

	@Before
	public void setUp() throws Exception {
		new File("welsaNor.ini").delete();
		frame = new FrameCut();
		evt = WinTestFiles.writeEvent(tmp.getRoot(), "ev", true, 30);
	}

	@After
	public void tearDown() {
		// Disposes the frame together with the three windows it owns.
		for (Window w : new Window[] { frame.winConvert, frame.frameStSelect, frame.optionDialog, frame }) w.dispose();
	}

	void choose(File f) {
		frame.jFileChooser1 = Answer.chooser(f);
		frame.jButtonFileChoose_actionPerformed(null);
	}

	@Test
	public void fileChoiceShowsTheFile() {
		choose(evt);
		assertEquals("ev.evt", frame.jTextFieldFileName.getText());
		// The size uses grouped digits, so 12345 bytes shows as 12,345 in a locale that groups
		// with commas.
		assertEquals(String.format("%,d", evt.length()), frame.jTextFieldSize.getText());
		assertEquals("9", frame.jTextFieldNoCh.getText());
		assertEquals("3", frame.jTextFieldNoStation.getText());
		assertEquals("30", frame.jTextField2226.getText());
		assertEquals(308, Double.parseDouble(((JTextField) frame.jPanel222.getComponent(8)).getText()), 1);
	}

	@Test
	public void fileWithoutChannelTableIsNotTaken() throws Exception {
		new File(tmp.getRoot(), "ev.ch").delete();
		choose(evt);
		// Started before OK, because the handler shows its modal message on this same thread.
		Thread t = Answer.message();
		frame.jButtonOk_actionPerformed(null);
		t.join();
		assertTrue(Answer.message.startsWith("イベントファイルが選択されていません"));
	}

	@Test
	public void stationSelectionMarksCheckedStationsRemoved() {
		choose(evt);
		// Choosing the same file twice must still leave exactly three station boxes.
		choose(evt);
		frame.jTextFieldhypoDist.setText("100");
		frame.jButtonStation_actionPerformed(null);
		FrameStSelect sel = frame.frameStSelect;
		int n = 0;
		for (Component c : sel.jPanel5.getComponents()) n += ((Container) c).getComponentCount();
		assertEquals(3, n);
		JCheckBox[] b = sel.jCheckBox1;
		assertEquals("N.AAAH N.BBBH N.CCCH", b[0].getText() + " " + b[1].getText() + " " + b[2].getText());
		assertEquals(Color.BLACK, b[1].getForeground());
		assertEquals(Color.RED, b[2].getForeground());
		b[1].setSelected(true);
		sel.jButtonOk.doClick();
		assertTrue(frame.dataRoot.searchStation("N.BBBH").isRemoved());
		assertFalse(frame.dataRoot.searchStation("N.AAAH").isRemoved());
	}

	DataRoot cut(JRadioButton start, String offset, String length) throws Exception {
		choose(evt);
		start.setSelected(true);
		frame.jTextFieldFromOrigin.setText(offset);
		frame.jTextFieldFromTop.setText(offset);
		frame.jTextFieldLength.setText(length);
		// Exactly one message must appear, the one reporting that the file was edited.
		List<String> seen = Answer.all(() -> frame.jButtonOk_actionPerformed(null));
		assertTrue(seen.toString(), seen.size() == 1 && seen.get(0).startsWith("波形ファイルを編集しました"));
		DataRoot d = new DataRoot();
		WinRead r = new WinRead();
		r.initObject(d, frame.debugFrame);
		// The arguments -1 and -1 are passed as given; a result of 0 means the file was opened,
		// and the read that follows also returns 0.
		assertEquals(0, r.setFile(new File(tmp.getRoot(), "Edit/ev.evt"), -1, -1));
		assertEquals(0, r.readWinFile());
		return d;
	}

	static long startSec(DataRoot d) {
		// Seconds from the original record start to the start of the cut.
		return (d.startCalendar.getTimeInMillis() - WinTestFiles.start().getTimeInMillis()) / 1000;
	}

	@Test
	public void runCutsTheChosenSecondsStationsAndComponents() throws Exception {
		// Appends a whitespace line to ev.ch, which the copy in Edit must not carry.
		Files.write(new File(tmp.getRoot(), "ev.ch").toPath(), " \t\n".getBytes(), StandardOpenOption.APPEND);
		choose(evt);
		// With N.BBBH removed, the distance limit set to 100 and EW unchecked, two channels
		// remain: components 0 and 1 of station 0.
		frame.dataRoot.searchStation("N.BBBH").setRemoved(true);
		frame.jTextFieldhypoDist.setText("100");
		frame.jCheckBoxEW.setSelected(false);
		DataRoot d = cut(frame.jRadioButtonFromOrigin, "2", "5");
		// An offset of 2 from the origin gives a start of 12 s, which puts the origin 10 s into
		// the record.
		assertEquals(12, startSec(d));
		assertEquals(5, d.lengthInSec);
		assertEquals(2, d.win.size());
		for (int c = 0; c < 2; c++) {
			int[] data = d.searchData(WinTestFiles.code(0, c)).data;
			// Five seconds at SAMP samples each; the expected sample is at second 12 plus i/100,
			// at 100 samples per second.
			for (int i = 0; i < 5 * WinTestFiles.SAMP; i++)
				assertEquals(WinTestFiles.value(0, c, 12 + i / 100, i % 100), data[i]);
		}
		for (String f : new String[] { "ev.ch", "ev.txt" }) {
			List<String> lines = Files.readAllLines(new File(tmp.getRoot(), f).toPath());
			lines.remove(" \t");
			assertEquals(lines, Files.readAllLines(new File(tmp.getRoot(), "Edit/" + f).toPath()));
		}
		// A cut from the file top ignores the offset and starts at 0.
		d = cut(frame.jRadioButtonFileTop, "2", "3");
		assertEquals(0, startSec(d));
		assertEquals(3, d.lengthInSec);
		d = cut(frame.jRadioButtonFromTop, "25", "10");
		// 25 s plus 10 s would run past the 30 s record, so the length is cut to 5.
		assertEquals(25, startSec(d));
		assertEquals(5, d.lengthInSec);
	}

	@Test
	public void optionOkReappliesTheForm() throws Exception {
		Thread t = Answer.when(w -> w == frame.optionDialog, w -> {
			// The field that directly follows the 切り出し長 label is set to 30, and OK must copy it
			// into jTextFieldLength.
			JLabel l = Answer.find(w, JLabel.class, x -> x.getText().startsWith("切り出し長"));
			List<Component> c = Arrays.asList(l.getParent().getComponents());
			((JTextField) c.get(c.indexOf(l) + 1)).setText("30");
			Answer.find(w, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		frame.jMenuItemOption1_actionPerformed(null);
		t.join();
		assertEquals("30", frame.jTextFieldLength.getText());
	}

	@Test
	public void aboutShowsTheAboutBoxAndOkHidesIt() throws Exception {
		Window[] shown = new Window[1];
		Thread t = Answer.when(w -> w instanceof MainFrame_AboutBox, w -> {
			shown[0] = w;
			Answer.find(w, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		frame.jMenuItemAbout_actionPerformed(null);
		t.join();
		assertNotNull(shown[0]);
		assertFalse(shown[0].isVisible());
		shown[0].dispose();
	}

	@Test
	public void exitStoresTheBoundsInTheIniFile() throws Exception {
		frame.dispose(); // no native window left, so no late window event moves the frame
		frame.setSize(560, 480);
		// Writes the four bounds into welsaNor.ini as key=value lines.
		frame.optionDialog.setWindowBoundsToOption(frame);
		assertTrue(Files.readAllLines(new File("welsaNor.ini").toPath()).containsAll(
				Arrays.asList("PosX=" + frame.getX(), "PosY=" + frame.getY(), "Width=560", "Height=480")));
	}
}
