/*
 * Modal dialog that lets the user pick one row from a list. The rows come either from a folder's
 * files through winListShow(File, boolean) or from initObject(String, ...) followed by
 * winListShow(). setVisible(true) blocks until OK or cancel hides the dialog, and the caller then
 * reads getSelection or getSelectedFile.
 */
package winCommon;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uuCommon.DebugFrame;

/**
 * Modal list of events: either the event files of a folder (getSelectedFile) or rows of date,
 * time, position and magnitude (getSelection). OK takes the selected row, cancel none.
 */
public class WinList extends JDialog {
	private static final long serialVersionUID = 1L;
	JList<String> jList1 = new JList<String>();
	JPanel jPanel1 = new JPanel();
	JButton jButtonOk = new JButton();
	JButton jButtonCancel = new JButton();
	DebugFrame debugFrame;
	File phaseDir;
	File[] files = new File[0];
	String[] rows = new String[0];
	/**
	 * -1 means nothing was chosen, so cancel leaves it at -1 and getSelectedFile gives null.
	 */
	int selection = -1;

	public WinList() {
		// The null owner and the modal flag make setVisible(true) block the caller until the
		// dialog is hidden.
		super((Frame) null, "イベント一覧", true);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setSize(400, 400);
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
		jPanel1.add(jButtonOk);
		jPanel1.add(jButtonCancel);
		getContentPane().add(new JScrollPane(jList1), BorderLayout.CENTER);
		getContentPane().add(jPanel1, BorderLayout.SOUTH);
	}

	/**
	 * Must come before winListShow(File, boolean), which writes to debugFrame.
	 */
	public void initObject(DebugFrame debugFrame) {
		this.debugFrame = debugFrame;
	}

	public void setPhaseDir(File dir) {
		phaseDir = dir;
	}

	/**
	 * Lists the files of dir (only the .evt files when evtOnly) and waits for a choice.
	 */
	public void winListShow(File dir, boolean evtOnly) {
		File[] ls = dir.listFiles();
		// listFiles gives null when dir is not a readable folder, and that becomes an empty list;
		// sorting uses File order by path name.
		files = (ls == null) ? new File[0] : Arrays.stream(ls)
				.filter(f -> f.isFile() && (!evtOnly || f.getName().endsWith(".evt"))).sorted().toArray(File[]::new);
		rows = new String[files.length];
		for (int i = 0; i < files.length; i++) rows[i] = files[i].getName();
		debugFrame.append(2, "WinList: " + dir + " " + files.length + " files\n");
		winListShow();
	}

	public File getSelectedFile() {
		return (selection < 0) ? null : files[selection];
	}

	/**
	 * One row per event: date, time, latitude, longitude and M.
	 */
	public void initObject(String dir, double[][] latlon, String[] orgDate, String[] orgTime) {
		setTitle(dir);
		rows = new String[latlon.length];
		for (int i = 0; i < rows.length; i++) {
			// For example latlon[i] = {35.5, 139.2, 4.1} ends in "35.5N 139.2E   M4.1". Both
			// string arrays need at least latlon.length entries, and each latlon row needs three.
			rows[i] = orgDate[i] + orgTime[i] + "   " + latlon[i][0] + "N " + latlon[i][1] + "E   M" + latlon[i][2];
		}
	}

	public void winListShow() {
		jList1.setListData(rows);
		// The reset comes before the blocking show, so an earlier choice never survives a cancel.
		selection = -1;
		setVisible(true);
	}

	public int getSelection() {
		return selection;
	}

	void jButtonOk_actionPerformed(ActionEvent e) {
		// getSelectedIndex gives -1 when no row is highlighted, so OK then acts like cancel.
		selection = jList1.getSelectedIndex();
		setVisible(false);
	}
}
