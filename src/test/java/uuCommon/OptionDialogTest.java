/*
 * Tests OptionDialog through an IniFile subclass that stores optionTest.ini in the working
 * directory. The tests check that values survive into a new dialog, that OK stores and Cancel
 * changes nothing, and how DebugFrame filters by level. Each dialog test deletes the file first,
 * so it starts from the defaults.
 */
package uuCommon;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class OptionDialogTest {
	/**
	 * Four of the six options are window bounds flagged true with a null label; initialize runs
	 * after super has named the file.
	 */
	static class TestIni extends IniFile {
		private OptionValue[] options = {
				new OptionValue("フォルダ", "./", OptionValue.OptionType.DIRE, false, "データフォルダ"),
				new OptionValue("秒", "0.00", OptionValue.OptionType.NOTF, false, "震源情報"),
				new OptionValue("PosX", "100", OptionValue.OptionType.NOTF, true, null),
				new OptionValue("PosY", "100", OptionValue.OptionType.NOTF, true, null),
				new OptionValue("Width", "500", OptionValue.OptionType.NOTF, true, null),
				new OptionValue("Height", "300", OptionValue.OptionType.NOTF, true, null) };

		TestIni() {
			super("optionTest.ini");
			initialize(options);
		}
	}

	@Test
	public void valuesAreSavedAndComeBack() throws Exception {
		new File("optionTest.ini").delete();
		OptionDialog dialog = new OptionDialog(new TestIni());
		assertEquals("0.00", dialog.getOption("秒"));
		dialog.setOption("フォルダ", "データ");
		JFrame w = new JFrame();
		w.setBounds(12, 34, 300, 200);
		// The frame's bounds go into the options and the file, so a new dialog reads PosX as 12.
		dialog.setWindowBoundsToOption(w);
		OptionDialog again = new OptionDialog(new TestIni());
		assertEquals("データ", again.getOption("フォルダ"));
		assertEquals("12", again.getOption("PosX"));
	}

	@Test
	public void okStoresCancelChangesNothing() throws Exception {
		new File("optionTest.ini").delete();
		OptionDialog dialog = new OptionDialog(new TestIni());
		// Cancel runs first, so it still sees the default 0.00; changeOptions returns 0 only for
		// OK.
		for (String button : new String[] { "キャンセル", "OK" }) {
			Answer.when(w -> w == dialog, w -> {
				Answer.find(dialog, JTextField.class, f -> f.getText().equals("0.00")).setText("1.5");
				Answer.find(dialog, javax.swing.JButton.class, b -> b.getText().equals(button)).doClick();
			});
			int ret = dialog.changeOptions();
			assertEquals(button.equals("OK"), ret == 0);
			assertEquals(button.equals("OK") ? "1.5" : "0.00", dialog.getOption("秒"));
		}
		// No label may show the text null for the options built with a null label.
		assertNull(Answer.find(dialog, JLabel.class, l -> l.getText().startsWith("null")));
		assertEquals("1.5", new OptionDialog(new TestIni()).getOption("秒"));
	}

	@Test
	public void debugLevelFilter() {
		DebugFrame debug = new DebugFrame();
		// At level 1, level 0 passes and level 1 does not, so only the message appended at 1
		// reaches the text area.
		debug.setDebugLevel(1);
		assertTrue(debug.isLevelHigher(0));
		assertFalse(debug.isLevelHigher(1));
		debug.append(2, "hidden");
		debug.append(1, "shown");
		assertEquals("shown", debug.jTextArea1.getText());
	}
}
