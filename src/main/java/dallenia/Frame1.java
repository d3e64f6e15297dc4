package dallenia;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.filechooser.FileNameExtensionFilter;

import uuCommon.DebugFrame;
import uuCommon.OptionDialog;

import winCommon.StInfo;

/**
 * Waveform window opened by Frame2. initObject must run before SetFile_and_Show, because the
 * options are applied to dataRootDallenia there.
 */
public class Frame1 extends JFrame {

	private static final long serialVersionUID = 1L;
	public double[] mapdataX, mapdataY;

	DebugFrame debugFrame;
	File evtFile;
	OptionDialog optionDialog;
	DataRootDallenia dataRootDallenia = new DataRootDallenia();
	String readComp = "ALL";		//読込成分
	int order = DrawingComponent.STATION_ORDER_MODE;	//読み込み後の表示順序
	int compo = 0;					//表示成分 U:0, N:1, E:2
	int drawLength;					//表示秒数
	/**
	 * DrawingComponent keeps this reference, so the time scroll bar moves the drawing by changing
	 * it.
	 */
	Calendar startCalendar;

	JPanel contentPane;
	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu jMenuFile = new JMenu();
	JMenuItem jMenuFileOpen = new JMenuItem();
	JMenu jMenuHelp = new JMenu();
	JMenuItem jMenuHelpAbout = new JMenuItem();
	JPanel jPanel1 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT);
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	JComboBox<String> jOrderComboBox = new JComboBox<String>(
			new String[] { "ペーストアップ", "震央距離順", "観測点名順", "コード順" });
	JLabel jLabel2 = new JLabel();
	JComboBox<String> jCompComboBox = new JComboBox<String>(new String[] { "UD", "NS", "EW" });
	JButton jTimeExpandButton = new JButton();
	JButton jTimeReductionButton = new JButton();
	JButton jAmpExpandButton = new JButton();
	JButton jAmpReductionButton = new JButton();
	JButton jAnimationButton = new JButton();
	DrawingComponent drawingComponent1 = new DrawingComponent();
	// Both bars start with an empty range, so they cannot move before a file is loaded.
	JScrollBar jTimeScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 0, 0, 0);
	JScrollBar jTraceScrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 0);
	JFileChooser jFileChooser1 = new JFileChooser();
	DialogFileReading dialogFileReading1 = new DialogFileReading(this);
	DialogList dialogList1 = new DialogList(this);
	MaxWaveDialog maxWaveDialog1 = new MaxWaveDialog(this, "地震伝播アニメーション", true);
	AboutDialog aboutDialog1 = new AboutDialog();

	public Frame1() {
		// processWindowEvent stores the bounds on closing; the window itself is only hidden,
		// because Frame2 is the launcher.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
	}

	private void jbInit() throws Exception {
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setTitle("地震波形表示");
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		jMenuFile.setText("ファイル");
		jMenuFileOpen.setText("イベントファイルを開く");
		jMenuFileOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileOpen_actionPerformed(e);
			}
		});
		jMenuHelp.setText("ヘルプ");
		jMenuHelpAbout.setText("バージョン情報");
		jMenuHelpAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuHelpAbout_actionPerformed(e);
			}
		});
		jMenuFile.add(jMenuFileOpen);
		jMenuHelp.add(jMenuHelpAbout);
		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenuHelp);
		this.setJMenuBar(jMenuBar1);

		jLabel1.setText("表示順序");
		jOrderComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jOrderComboBox_actionPerformed(e);
			}
		});
		jLabel2.setText("成分");
		jCompComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCompComboBox_actionPerformed(e);
			}
		});
		jTimeExpandButton.setText("時間軸拡大");
		jTimeExpandButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jTimeExpandButton_actionPerformed(e);
			}
		});
		jTimeReductionButton.setText("時間軸縮小");
		jTimeReductionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jTimeReductionButton_actionPerformed(e);
			}
		});
		jAmpExpandButton.setText("振幅拡大");
		jAmpExpandButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jAmpExpandButton_actionPerformed(e);
			}
		});
		jAmpReductionButton.setText("振幅縮小");
		jAmpReductionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jAmpReductionButton_actionPerformed(e);
			}
		});
		jAnimationButton.setText("アニメーション");
		jAnimationButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jAnimationButton_actionPerformed(e);
			}
		});
		jTimeScrollBar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				jTimeScrollBar_adjustmentValueChanged(e);
			}
		});
		jTraceScrollBar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				jTraceScrollBar_adjustmentValueChanged(e);
			}
		});
		drawingComponent1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				drawingComponent1_mouseClicked(e);
			}
		});
		jFileChooser1.setFileFilter(new FileNameExtensionFilter("イベントファイル (*.evt)", "evt"));

		jPanel1.setLayout(flowLayout1);
		jPanel1.add(jLabel1);
		jPanel1.add(jOrderComboBox);
		jPanel1.add(jLabel2);
		jPanel1.add(jCompComboBox);
		jPanel1.add(jTimeExpandButton);
		jPanel1.add(jTimeReductionButton);
		jPanel1.add(jAmpExpandButton);
		jPanel1.add(jAmpReductionButton);
		jPanel1.add(jAnimationButton);
		contentPane.add(jPanel1, BorderLayout.NORTH);
		contentPane.add(drawingComponent1, BorderLayout.CENTER);
		contentPane.add(jTimeScrollBar, BorderLayout.SOUTH);
		contentPane.add(jTraceScrollBar, BorderLayout.EAST);
	}

	/**
	 * Keeps the debug frame, event file and options and applies the options to dataRootDallenia.
	 * A value that is not a number makes parse throw, as in Frame2.
	 */
	public void initObject(DebugFrame debugFrame, File evtFile, OptionDialog optionDialog) {
		this.debugFrame = debugFrame;
		this.evtFile = evtFile;
		this.optionDialog = optionDialog;
		dataRootDallenia.setDebugFrame(debugFrame);
		// デバッグレベルが1以上ならデバッグフレームを表示する
		debugFrame.setVisible(debugFrame.isLevelHigher(0));

		dataRootDallenia.systemDir = new File(optionDialog.getOption("システムフォルダ"));
		dataRootDallenia.systemTrgDir = new File(optionDialog.getOption("データフォルダ"));
		jFileChooser1.setCurrentDirectory(dataRootDallenia.systemTrgDir);
		drawingComponent1.noDrawChannel = Integer.parseInt(optionDialog.getOption("表示数"));
		dataRootDallenia.maxTraceInPasteUp = drawingComponent1.noDrawChannel;
		dataRootDallenia.maxDistance = Integer.parseInt(optionDialog.getOption("最大距離"));
		dataRootDallenia.repaintInterval = Integer.parseInt(optionDialog.getOption("更新間隔"));
		dataRootDallenia.reduceRate = Double.parseDouble(optionDialog.getOption("補正速度"));
		dataRootDallenia.atov_ratio = Double.parseDouble(optionDialog.getOption("加速度倍率"));
		String s = optionDialog.getOption("表示順序");
		if (s.equals("Distance")) order = DrawingComponent.DISTANCE_ORDER_MODE;
		else if (s.equals("Code")) order = DrawingComponent.CODE_ORDER_MODE;
		else order = DrawingComponent.STATION_ORDER_MODE;
		readComp = optionDialog.getOption("読込成分");
		// Only the component that was read can be shown when 読込成分 is not ALL.
		jCompComboBox.setEnabled(readComp.equals("ALL"));
		// The combo box handler sets compo and displayComp; an unknown name keeps the last choice.
		dataRootDallenia.displayComp = optionDialog.getOption("表示成分");
		jCompComboBox.setSelectedItem(dataRootDallenia.displayComp);
	}

	public void setSizePosition() {
		setBounds(Integer.parseInt(optionDialog.getOption("PosX")),
				Integer.parseInt(optionDialog.getOption("PosY")),
				Integer.parseInt(optionDialog.getOption("Width")),
				Integer.parseInt(optionDialog.getOption("Height")));
	}

	/**
	 * Reads evtFile and draws it from its start, at most 60 seconds at a time.
	 */
	public void SetFile_and_Show() {
		debugFrame.append(1, "Frame1.SetFile_and_Show(): " + evtFile + "\n");
		dataRootDallenia.clear();
		dialogFileReading1.showDialog(dataRootDallenia, evtFile, readComp);
		int ret = dialogFileReading1.FileRead();
		dialogFileReading1.setVisible(false);
		if (ret < 0) return;
		this.setTitle("地震波形表示  " + evtFile.getName());
		drawLength = Math.min(dataRootDallenia.lengthInSec, 60);
		startCalendar = (Calendar) dataRootDallenia.startCalendar.clone();
		drawingComponent1.initObject(dataRootDallenia, drawLength, startCalendar, compo);
		drawingComponent1.changeMode(order);
		jOrderComboBox.setSelectedIndex(order);
		jTimeScrollBar.setValues(0, drawLength, 0, dataRootDallenia.lengthInSec);
		jTimeScrollBar.setBlockIncrement(drawLength);
		jTraceScrollBar.setValues(0, drawingComponent1.noDrawChannel, 0, dataRootDallenia.seibun[compo].noUD);
		drawingComponent1.repaint();
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			optionDialog.setWindowBoundsToOption(this);
		}
	}

	void jMenuFileOpen_actionPerformed(ActionEvent e) {
		if (jFileChooser1.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
		evtFile = jFileChooser1.getSelectedFile();
		SetFile_and_Show();
	}

	void jMenuHelpAbout_actionPerformed(ActionEvent e) {
		aboutDialog1.setLocationRelativeTo(this);
		aboutDialog1.setVisible(true);
	}

	/**
	 * The items are in the order of the mode constants PASTE_UP_MODE .. CODE_ORDER_MODE.
	 */
	void jOrderComboBox_actionPerformed(ActionEvent e) {
		if (drawingComponent1.getMode() == DrawingComponent.NOT_READY) return;
		drawingComponent1.changeMode(jOrderComboBox.getSelectedIndex());
		drawingComponent1.repaint();
	}

	/**
	 * The items are in seibun order (U:0, N:1, E:2); the trace scroll bar restarts at the top of
	 * the new component.
	 */
	void jCompComboBox_actionPerformed(ActionEvent e) {
		compo = jCompComboBox.getSelectedIndex();
		dataRootDallenia.displayComp = (String) jCompComboBox.getSelectedItem();
		if (drawingComponent1.getMode() == DrawingComponent.NOT_READY) return;
		drawingComponent1.changeComponent(compo);
		jTraceScrollBar.setValues(0, drawingComponent1.noDrawChannel, 0, dataRootDallenia.seibun[compo].noUD);
	}

	void jTimeExpandButton_actionPerformed(ActionEvent e) {
		changeDrawLength(drawLength / 2);
	}

	void jTimeReductionButton_actionPerformed(ActionEvent e) {
		changeDrawLength(drawLength * 2);
	}

	/**
	 * The span is kept between 1 second and the record length; the start moves back when the span
	 * would run past the end, and the scroll bar handler then moves startCalendar.
	 */
	void changeDrawLength(int dl) {
		if (dataRootDallenia.getNoData() == 0) return;
		int max = dataRootDallenia.lengthInSec;
		drawLength = Math.max(1, Math.min(dl, max));
		drawingComponent1.setDrawLength(drawLength);
		jTimeScrollBar.setValues(Math.min(jTimeScrollBar.getValue(), max - drawLength), drawLength, 0, max);
		jTimeScrollBar.setBlockIncrement(drawLength);
		drawingComponent1.repaint();
	}

	void jAmpExpandButton_actionPerformed(ActionEvent e) {
		drawingComponent1.expand_amplitude_axis(2.0);
	}

	void jAmpReductionButton_actionPerformed(ActionEvent e) {
		drawingComponent1.expand_amplitude_axis(0.5);
	}

	/**
	 * The scroll value is in seconds from the record start.
	 */
	void jTimeScrollBar_adjustmentValueChanged(AdjustmentEvent e) {
		startCalendar.setTimeInMillis(dataRootDallenia.startCalendar.getTimeInMillis()
				+ jTimeScrollBar.getValue() * 1000L);
		drawingComponent1.change_Amp();
		drawingComponent1.repaint();
	}

	void jTraceScrollBar_adjustmentValueChanged(AdjustmentEvent e) {
		drawingComponent1.changeStartCh(jTraceScrollBar.getValue());
		drawingComponent1.repaint();
	}

	void jAnimationButton_actionPerformed(ActionEvent e) {
		if (dataRootDallenia.getNoData() == 0) return;
		maxWaveDialog1.initObject(dataRootDallenia, optionDialog);
		maxWaveDialog1.showDialog(this.getBounds());
	}

	/**
	 * Opens the three-component window of the clicked station; when its picks changed there, all
	 * picks are written to the arrival file.
	 */
	void drawingComponent1_mouseClicked(MouseEvent e) {
		if (dataRootDallenia.getNoData() == 0) return;
		String station = drawingComponent1.getStation(e.getY());
		Calendar cal = drawingComponent1.getCalendar(e.getX());
		if (station == null || cal == null) return;
		dialogList1.showDialog(dataRootDallenia, station, cal, drawingComponent1.getDotPerSec(), this.getBounds());
		if (dataRootDallenia.searchStation(station).phaseChanged) {
			writeArrivalFile();
		}
		// DialogList's drawing left its own scale in the station's channels.
		drawingComponent1.change_Amp();
		drawingComponent1.repaint();
	}

	/**
	 * Writes, beside the event that was read, the layout DialogFileReading.read_arrival_file reads:
	 * the base time, two header lines,
	 * then "name epDistance ptime stime" in seconds after the base time, 0 for no pick.
	 */
	void writeArrivalFile() {
		Calendar c = dataRootDallenia.startCalendar;
		// Half a millisecond is added because the reader truncates to whole milliseconds.
		double base = c.getTimeInMillis() - 0.5;
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(
					new File(dialogFileReading1.path, dataRootDallenia.arvFileName)));
			pw.println(c.get(Calendar.YEAR) + " " + (c.get(Calendar.MONTH) + 1) + " "
					+ c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + " "
					+ c.get(Calendar.MINUTE) + " " + c.get(Calendar.SECOND));
			pw.println("# P S arrival times in seconds after the time above (0: none)");
			pw.println("# station epDistance(km) P S");
			for (StInfo st : dataRootDallenia.stInfo) {
				double p = st.pValid ? (st.arriveP.getTimeInMillis() - base) / 1000.0 : 0;
				double s = st.sValid ? (st.arriveS.getTimeInMillis() - base) / 1000.0 : 0;
				pw.println(st.stName + " " + st.epDistance + " " + p + " " + s);
			}
			pw.close();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this, "読み取り値を書き込めません\n" + ex.getMessage(),
					"writeArrivalFile()", JOptionPane.ERROR_MESSAGE);
		}
	}
}
