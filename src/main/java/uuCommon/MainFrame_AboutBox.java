/*
 * Builds a dialog from four caller-supplied strings, each shown as a label in its own row of a
 * one-column grid, above a panel holding only the OK button.
 */
package uuCommon;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal about box with the product, version, copyright and comment lines; OK hides it.
 */
public class MainFrame_AboutBox extends JDialog {
	private static final long serialVersionUID = 1L;
	JPanel jPanel1 = new JPanel(new GridLayout(4, 1));
	JPanel jPanel2 = new JPanel();
	JButton jButtonOk = new JButton();

	public MainFrame_AboutBox(Frame owner, String product, String version, String copyright, String comments) {
		super(owner, "バージョン情報", true);
		// The empty border pads the labels 10 pixels above and below and 20 pixels left and right.
		jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		jPanel1.add(new JLabel(product));
		jPanel1.add(new JLabel(version));
		jPanel1.add(new JLabel(copyright));
		jPanel1.add(new JLabel(comments));
		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOk_actionPerformed(e);
			}
		});
		jPanel2.add(jButtonOk);
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
		// pack must follow every add, since it sizes the dialog to the labels and button already
		// placed.
		pack();
	}

	/**
	 * Hiding rather than disposing keeps the instance, so it can be shown again with
	 * setVisible(true).
	 */
	void jButtonOk_actionPerformed(ActionEvent e) {
		setVisible(false);
	}
}
