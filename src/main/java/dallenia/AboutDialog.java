/*
 * Builds an information dialog whose read-only text area shows the program name, the caller's
 * revision and date strings and contact lines, above an OK button that only hides the dialog. The
 * constructor stores the two strings before jbInit, because jbInit writes them into the text. pack
 * then sizes the window from the text area's 350 by 200 preferred size.
 */
package dallenia;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class AboutDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel panel1 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JTextArea jTextArea1 = new JTextArea();

	private JPanel jPanel1 = new JPanel();

	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	private JPanel jPanel2 = new JPanel();
	private JButton jButton1 = new JButton();
	String revision;
	String date;

	public AboutDialog(Frame frame, String title, String revision, String date,
			boolean modal) {
		super(frame, title, modal);
		this.revision = revision;
		this.date = date;
		// Any exception from building the layout is printed and swallowed, so the dialog still
		// exists but may be incomplete.
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Uses no owner frame and a non-modal dialog, with the fixed revision and date strings below.
	 */
	public AboutDialog() {
		this(null, "バージョン情報", "$Revision: 1.1.1.1 $",
				"$Date: 2021/06/03 08:27:46 $", false);
	}

	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		// The read-only area takes the look-and-feel control colour so it blends with the dialog
		// background.
		jTextArea1.setBackground(UIManager.getColor("control"));
		jTextArea1.setEnabled(true);
		jTextArea1.setFont(new Font("Serif", 0, 16));
		jTextArea1.setPreferredSize(new Dimension(350, 200));
		jTextArea1.setEditable(false);

		jPanel1.setBackground(UIManager.getColor("control"));
		jPanel1.setForeground(Color.black);
		jPanel1.setOpaque(true);
		jPanel1.setLayout(verticalFlowLayout1);
		jButton1.setText("OK");
		jButton1
				.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						jButton1_actionPerformed(e);
					}
				});
		jPanel2.setBackground(UIManager.getColor("inactiveCaptionText"));
		getContentPane().add(panel1);
		panel1.add(jTextArea1, BorderLayout.CENTER);

		panel1.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jPanel2, null);
		jPanel2.add(jButton1, null);

		jTextArea1.append("\n");
		jTextArea1.append("               DALLENIA\n");
		jTextArea1.append("   " + revision + "\n");
		jTextArea1.append("   " + date + "\n");
		jTextArea1.append("   Author: Taro Yamada \n\n");
		jTextArea1.append("   ご質問は　support@dallenia.example まで\n");
		jTextArea1
				.append("   http://www.dallenia.example/hi-net/index.html\n");
	}

	/**
	 * Hides instead of disposing, so the same dialog can be shown again with setVisible(true).
	 */
	void jButton1_actionPerformed(ActionEvent e) {
		setVisible(false);
	}

}
