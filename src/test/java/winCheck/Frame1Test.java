/*
 * Tests winCheck's Frame1. FILE > OPEN uses a stubbed chooser that returns the folder, and a real
 * WinList that a helper thread answers; the summary then appears in the frame's text area. Other
 * tests cover the option dialog, the about box and the bounds kept for the next start. The summary
 * is written after OPEN returns, so the tests poll the text area. setUp deletes winCheck.ini so
 * each frame starts from the defaults.
 */
package winCheck;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uuCommon.Answer;
import winCommon.WinList;
import winCommon.WinTestFiles;

public class Frame1Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Frame1 f;

	@Before
	public void setUp() {
		new File("winCheck.ini").delete();
		f = new Frame1();
	}

	@After
	public void tearDown() {
		f.dispose();
	}

	JMenuItem item(String text) {
		for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
			for (int j = 0; j < f.getJMenuBar().getMenu(i).getItemCount(); j++) {
				// Searches every menu for an item with exactly this text, and returns null if
				// there is none.
				if (text.equals(f.getJMenuBar().getMenu(i).getItem(j).getText())) return f.getJMenuBar().getMenu(i).getItem(j);
			}
		}
		return null;
	}

	/** FILE > OPEN on the folder, choosing name in the real WinList; returns the text area. */
	JTextArea open(final File dir, final String name) throws Exception {
		f.jFileChooser1 = Answer.chooser(dir);
		Thread t = Answer.when(w -> w instanceof WinList, w -> {
			Answer.find(w, JList.class, l -> true).setSelectedValue(name, false);
			Answer.find(w, JButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		item("OPEN").doClick();
		// Joins only the answering thread; the read and its summary may still be running
		// afterwards.
		t.join();
		return Answer.find(f.getContentPane(), JTextArea.class, a -> true);
	}

	@Test
	public void openShowsTheSummaryOfTheChosenFile() throws Exception {
		File dir = tmp.getRoot();
		WinTestFiles.writeEvent(dir, "a", true, 5);
		try (FileWriter w = new FileWriter(new File(dir, "a.ch"), true)) {
			// An extra channel line for a station that has no data, so the channel file shows 10
			// channels and 4 stations against 9 traces and 3 stations.
			w.write("1FFF 1 0 N.ZZZH U 6 27 4.890 m/s 1.00 0.700 54 1.023e-07\n");
		}
		JTextArea text = open(dir, "a.evt");
		// Polls up to 200 times 50 ms, or 10 s, for the last summary line.
		for (int i = 0; i < 200 && !text.getText().contains("Length"); i++) Thread.sleep(50);
		assertEquals("return from readWin with 0\n2004/7/1 0:5:0\n"
				+ "Number of Traces             9\nNumber of Channels in ChFile 10\n"
				+ "Number of Stations           3\nNumber of Stations in ChFile 4\n"
				+ "Number of UD Compo           3\nLength                       5\n", text.getText());
	}

	/** A second open while the first file is still being read waits for that read. */
	@Test
	public void aSecondOpenWaitsForTheReadStillRunning() throws Exception {
		File dir = tmp.getRoot();
		// The 8000 s event keeps the first read running while the second open starts, and its
		// summary must still come first.
		WinTestFiles.writeEvent(dir, "long", true, 8000);
		WinTestFiles.writeEvent(dir, "short", true, 5);
		open(dir, "long.evt");
		JTextArea text = open(dir, "short.evt");
		// Splitting on Length gives three parts once both summaries are complete; the poll waits
		// up to 20 s.
		for (int i = 0; i < 400 && text.getText().split("Length").length < 3; i++) Thread.sleep(50);
		String summary = "return from readWin with 0\n2004/7/1 0:5:0\nNumber of Traces             9\n"
				+ "Number of Channels in ChFile 9\nNumber of Stations           3\n"
				+ "Number of Stations in ChFile 3\nNumber of UD Compo           3\nLength                       ";
		assertEquals(summary + "8000\n" + summary + "5\n", text.getText());
	}

	@Test
	public void openWithoutChannelTableSaysTheNameIsWrong() throws Exception {
		File dir = tmp.getRoot();
		WinTestFiles.writeEvent(dir, "b", false, 2);
		new File(dir, "b.ch").delete();
		// The etc folder points at the temporary folder, which holds no b.ch either.
		f.dataRoot.systemEtcDir = dir;
		assertTrue(open(dir, "b.evt").getText().startsWith("ファイル名が異常です．"));
	}

	@Test
	public void optionOkAppliesAndKeepsTheValues() throws Exception {
		final String dir = tmp.getRoot().getPath();
		f.dispose(); // no native window left, so no late window event moves the frame
		f.setBounds(120, 130, 510, 310);
		Thread t = Answer.when(w -> w == f.optionDialog, w -> {
			// Fills the field after each label starting with データ or デバッグレベル; the ini stores these
			// under the keys Data and DebugLebel.
			Container p = Answer.find(w, JLabel.class, l -> l.getText().startsWith("データ")).getParent();
			Component[] c = p.getComponents();
			for (int i = 0; i < c.length - 1; i++) {
				String label = (c[i] instanceof JLabel) ? ((JLabel) c[i]).getText() : "";
				if (label.startsWith("データ")) ((JTextField) c[i + 1]).setText(dir);
				if (label.startsWith("デバッグレベル")) ((JTextField) c[i + 1]).setText("4");
			}
			Answer.find(w, JButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		item("Option").doClick();
		t.join();
		assertEquals(new File(dir), f.dataRoot.systemTrgDir);
		// With debug level 4, level 3 passes.
		assertTrue(f.debugFrame1.isLevelHigher(3));
		assertEquals(120, f.getX());
		String ini = new String(Files.readAllBytes(new File("winCheck.ini").toPath()), "UTF-8");
		assertTrue(ini, ini.contains("Data=" + dir + "\n") && ini.contains("DebugLebel=4\n") && ini.contains("PosX=120\n"));
	}

	@Test
	public void helpShowsTheAboutBox() throws Exception {
		final AtomicBoolean shown = new AtomicBoolean();
		Thread t = Answer.when(w -> w == f.about, w -> {
			shown.set(Answer.find(w, JLabel.class, l -> l.getText().equals("winCheck")) != null);
			Answer.find(w, JButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		item("winCheckについて").doClick();
		t.join();
		assertTrue(shown.get());
	}

	@Test
	public void exitStoresTheBoundsForTheNextStart() {
		f.dispose(); // as in optionOkAppliesAndKeepsTheValues
		f.setBounds(140, 150, 520, 330);
		// The bounds are stored before the next Frame1 is built, so that frame reads them from its
		// options.
		f.optionDialog.setWindowBoundsToOption(f);
		Frame1 next = new Frame1();
		// What the next start reads: its own bounds are moved by its undisplayed native window.
		assertEquals("140 150 520 330", next.optionDialog.getOption("PosX") + " " + next.optionDialog.getOption("PosY")
				+ " " + next.optionDialog.getOption("Width") + " " + next.optionDialog.getOption("Height"));
		next.dispose();
	}
}
