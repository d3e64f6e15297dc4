/*
 * Edits the values of an IniFile's OptionValue table in a modal dialog whose rows are rebuilt on
 * each changeOptions call. getOption and setOption find an entry by key through IniFile.search and
 * change only the value held in memory. The OK button and setWindowBoundsToOption write the whole
 * table back with IniFile.save.
 */
package uuCommon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog over the options of an IniFile. changeOptions shows every entry that is not fixed;
 * OK stores and saves the values and returns 0, cancel changes nothing and returns 1.
 */
public class OptionDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	IniFile ini;
	JPanel jPanel1 = new JPanel(new GridBagLayout());
	JPanel jPanel2 = new JPanel();
	JButton jButtonOk = new JButton();
	JButton jButtonCancel = new JButton();
	JTextField[] fields;
	JFileChooser jFileChooser1 = new JFileChooser();
	int result;

	public OptionDialog(IniFile ini) {
		// The null owner gives the dialog no parent frame; true makes it modal, so changeOptions
		// blocks while it is shown.
		super((java.awt.Frame) null, "オプション", true);
		this.ini = ini;
		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOk_actionPerformed(e);
			}
		});
		jButtonCancel.setText("キャンセル");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		jPanel2.add(jButtonOk);
		jPanel2.add(jButtonCancel);
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
	}

	/**
	 * A key missing from the table makes search return null, so this call throws
	 * NullPointerException.
	 */
	public String getOption(String key) {
		return ini.search(key).value;
	}

	public void setOption(String key, String value) {
		ini.search(key).value = value;
	}

	public int changeOptions() {
		// Rows from an earlier call are removed first, so each call shows every editable entry
		// once with its current value.
		jPanel1.removeAll();
		fields = new JTextField[ini.options.length];
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		for (int i = 0; i < ini.options.length; i++) {
			final OptionValue v = ini.options[i];
			// Fixed entries get no row and leave a null slot in fields, which keeps fields indexed
			// like ini.options.
			if (v.fixed) continue;
			final JTextField field = new JTextField(v.value, 25);
			fields[i] = field;
			c.gridx = 0;
			jPanel1.add(new JLabel(v.label + "  "), c);
			c.gridx = 1;
			jPanel1.add(field, c);
			// DIRE and FILE entries get a third-column button that opens the file chooser; NOTF
			// entries have only the text field.
			if (v.type != OptionValue.OptionType.NOTF) {
				JButton chooser = new JButton("...");
				chooser.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						chooser_actionPerformed(v, field);
					}
				});
				c.gridx = 2;
				jPanel1.add(chooser, c);
			}
			c.gridy++;
		}
		pack();
		// Cancel and closing the window only hide the dialog, so result stays 1 unless the OK
		// handler sets 0 before hiding it.
		result = 1;
		setVisible(true);
		return result;
	}

	void chooser_actionPerformed(OptionValue v, JTextField field) {
		jFileChooser1.setFileSelectionMode(v.type == OptionValue.OptionType.DIRE
				? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		// A relative path in the field is made absolute against the working folder, so the chooser
		// opens on that entry.
		jFileChooser1.setSelectedFile(new File(field.getText()).getAbsoluteFile());
		if (jFileChooser1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			field.setText(jFileChooser1.getSelectedFile().getPath());
		}
	}

	void jButtonOk_actionPerformed(ActionEvent e) {
		// Only non-null slots are copied, so fixed values such as the window bounds keep what they
		// held.
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != null) ini.options[i].value = fields[i].getText();
		}
		ini.save();
		result = 0;
		setVisible(false);
	}

	public void setWindowBoundsToOption(Component w) {
		setOption("PosX", Integer.toString(w.getX()));
		setOption("PosY", Integer.toString(w.getY()));
		setOption("Width", Integer.toString(w.getWidth()));
		setOption("Height", Integer.toString(w.getHeight()));
		ini.save();
	}
}
