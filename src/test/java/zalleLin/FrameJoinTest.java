/*
 * Drives FrameJoin's menu and button handlers with no user: choose puts prepared files into the
 * frame's chooser, Answer.all runs a handler and yields a list of strings, and Answer.when starts
 * a thread that acts on a matching window so the test can join it. Inputs are WIN32 second files
 * written into a temporary folder; the tests check the file listing, the event, channel and
 * hypocentre files a join writes, the messages on bad input and the stored options.
 */
package zalleLin;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uuCommon.Answer;
import uuCommon.DebugFrame;
import uuCommon.MainFrame_AboutBox;
import uuCommon.OptionDialog;
import winCommon.WinTestFiles;

public class FrameJoinTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Replacing the chooser field makes the select handler read these files instead of asking the
	 * user.
	 */
	static void choose(FrameJoin f, File... files) {
		f.jFileChooser1 = Answer.chooser(files);
	}

	/** a.cnt (00:05:00-02) and b.cnt (00:05:03-05), chosen later one first. */
	FrameJoin select(File dir) throws Exception {
		Calendar later = WinTestFiles.start();
		later.add(Calendar.SECOND, 3);
		WinTestFiles.writeWin(new File(dir, "a.cnt"), true, WinTestFiles.start(), 3);
		WinTestFiles.writeWin(new File(dir, "b.cnt"), true, later, 3);
		FrameJoin f = new FrameJoin();
		// The later file is passed first so that ordering by time is tested; 200407010005 is the
		// earliest start, 2004/07/01 00:05, as year, month, day, hour and minute.
		choose(f, new File(dir, "b.cnt"), new File(dir, "a.cnt"));
		assertEquals("[filename=200407010005]", Answer.all(() -> f.selectButton_actionPerformed(null)).toString());
		return f;
	}

	@Test
	public void selectListsEarliestFirst() throws Exception {
		File dir = tmp.getRoot();
		FrameJoin f = select(dir);
		// One line per file in time order: the name, a tab and the size in bytes.
		assertEquals("a.cnt\t" + new File(dir, "a.cnt").length() + "\nb.cnt\t" + new File(dir, "b.cnt").length()
				+ "\n", f.jTextAreaInputFiles.getText());
		// The time fields hold the first second of a.cnt without zero padding.
		assertEquals("2004/7/1 0:5:0", f.jTextFieldYear.getText() + "/" + f.jTextFieldMonth.getText() + "/"
				+ f.jTextFieldDay.getText() + " " + f.jTextFieldHour.getText() + ":" + f.jTextFieldMinute.getText()
				+ ":" + f.jTextFieldSecond.getText());
		assertEquals("200407010005.evt", f.jTextFieldOutputFile.getText());
	}

	/** A file that is not WIN32 drops the selection; a saved folder with no existing top is no error. */
	@Test
	public void selectNotWin() throws Exception {
		File bad = tmp.newFile("xxsjis.ch");
		WinTestFiles.writeChannelTable(bad);
		FrameJoin f = new FrameJoin();
		f.optionDialog1.setOption("フォルダ", "nosuch/folder");
		choose(f, bad);
		assertEquals("[xxsjis.chが読めない]", Answer.all(() -> f.selectButton_actionPerformed(null)).toString());
		// The failed read leaves the list empty, so execute then asks for a selection first.
		assertEquals("", f.jTextAreaInputFiles.getText());
		assertEquals("[まずファイルを選択してください]", Answer.all(() -> f.executeButton_actionPerformed(null)).toString());
	}

	@Test
	public void joinWritesEvent() throws Exception {
		File dir = tmp.getRoot();
		// Execute takes the channel table from this name in the input folder; afterwards it exists
		// only as 200407010005.ch.
		WinTestFiles.writeChannelTable(new File(dir, "xxsjis.ch"));
		FrameJoin f = select(dir);
		f.jTextFieldLatitude.setText("35.25");
		f.jTextFieldRegion.setText("関東");
		assertEquals("[filename=200407010005, ファイルを結合しました]",
				Answer.all(() -> f.executeButton_actionPerformed(null)).toString());
		assertEquals("ORIGIN_JST : 2004/7/1 0:5:0\nLATITUDE : 35.25N\nLONGITUDE : " + f.jTextFieldLongitude.getText()
				+ "E\nDEPTH : " + f.jTextFieldDepth.getText() + "km\nM : " + f.jTextFieldMagnitude.getText()
				+ "\nHYPO_AREA : 関東\n", new String(Files.readAllBytes(new File(dir, "200407010005.txt").toPath())));
		assertTrue(new File(dir, "200407010005.ch").isFile());
		assertFalse(new File(dir, "xxsjis.ch").exists());
		byte[] a = Files.readAllBytes(new File(dir, "a.cnt").toPath());
		byte[] b = Files.readAllBytes(new File(dir, "b.cnt").toPath());
		byte[] evt = Files.readAllBytes(new File(dir, "200407010005.evt").toPath());
		// Each input begins with the 4-byte WIN32 header; the event keeps all of a and appends b
		// without its header, so its length is a.length + b.length - 4.
		byte[] expected = new byte[a.length + b.length - 4];
		System.arraycopy(a, 0, expected, 0, a.length);
		System.arraycopy(b, 4, expected, a.length, b.length - 4);
		assertArrayEquals(expected, evt);
	}

	@Test
	public void joinErrors() throws Exception {
		FrameJoin f = new FrameJoin();
		assertEquals("[まずファイルを選択してください]", Answer.all(() -> f.executeButton_actionPerformed(null)).toString());
		FrameJoin g = select(tmp.getRoot());
		List<String> seen = Answer.all(() -> g.executeButton_actionPerformed(null));
		// Without xxsjis.ch in the folder, the second string reports the missing channel file.
		assertTrue(seen.toString(), seen.size() == 2 && seen.get(1).contains("チャンネルファイルがありません"));
	}

	/** A missing file and a WIN file among the inputs are skipped; the files after them are still joined. */
	@Test
	public void gatherSkipsWin() throws Exception {
		File win = tmp.newFile("w.cnt"), win32 = tmp.newFile("a.cnt"), out = new File(tmp.getRoot(), "o.evt");
		WinTestFiles.writeWin(win, false, WinTestFiles.start(), 2);
		WinTestFiles.writeWin(win32, true, WinTestFiles.start(), 2);
		WinGather g = new WinGather();
		g.initObject(out, new File[] { new File(tmp.getRoot(), "none.cnt"), win, win32 }, new DebugFrame());
		// The nonexistent file and the WIN-layout file add nothing, so the output equals the WIN32
		// input byte for byte.
		assertEquals(0, g.conbine());
		assertArrayEquals(Files.readAllBytes(win32.toPath()), Files.readAllBytes(out.toPath()));
	}

	@Test
	public void optionsOkRefreshesFields() throws Exception {
		FrameJoin f = new FrameJoin();
		f.jTextFieldLatitude.setText("12.25");
		// The watcher starts before the menu handler so it is ready when the option dialog
		// appears; it edits the field showing the frame's latitude and presses OK.
		Thread t = Answer.when(w -> w instanceof OptionDialog, w -> {
			Answer.find(w, JTextField.class, x -> x.getText().equals("12.25")).setText("33.5");
			Answer.find(w, AbstractButton.class, b -> b.getText().equals("OK")).doClick();
		});
		f.jMenuIOption_actionPerformed(null);
		t.join();
		assertEquals("33.5", f.jTextFieldLatitude.getText());
	}

	@Test
	public void aboutShowsAndOkHides() throws Exception {
		FrameJoin f = new FrameJoin();
		// A one-element array lets the lambda pass the window back to the test thread.
		Window[] shown = new Window[1];
		Thread t = Answer.when(w -> w instanceof MainFrame_AboutBox, w -> {
			shown[0] = w;
			Answer.find(w, AbstractButton.class, b -> b.getText().equals("OK")).doClick();
		});
		f.jMenuHelpAbout_actionPerformed(null);
		t.join();
		assertNotNull(shown[0]);
		assertFalse(shown[0].isVisible());
	}

	/** What 終了 stores before System.exit: the fields, the last folder and the bounds. */
	@Test
	public void exitStoresOptions() throws Exception {
		FrameJoin f = select(tmp.getRoot());
		f.jTextFieldMagnitude.setText("6.5");
		f.dispose(); // no native window left, so no late window event moves the frame
		f.setBounds(30, 40, 520, 330);
		// After these two calls, zalleLin.ini in the working directory holds the fields, the
		// folder of the selected files and the bounds set above; 分=5 is the minute of the selected
		// start.
		f.optionSet();
		f.optionDialog1.setWindowBoundsToOption(f);
		List<String> ini = Files.readAllLines(new File("zalleLin.ini").toPath());
		assertTrue(ini.toString(), ini.containsAll(List.of("フォルダ=" + tmp.getRoot().getPath(), "マグニチュード=6.5",
				"分=5", "PosX=30", "PosY=40", "Width=520", "Height=330")));
	}
}
