/*
 * Builds a modal Swing dialog that animates station amplitudes on a map of the network and can
 * switch the map to a single maximum-amplitude picture. initObject must run first: it copies the
 * hypocentre, record length and origin offset from a DataRootDallenia, reads the station-map file
 * through readMapNet and hands the converted outline to DrawingMaxWave. Start launches an
 * AnimationThread from a step count measured in WinChDallenia.rmsFreq steps per second. Stop saves
 * that count so the next Start resumes from it, and the max-amplitude and exit buttons end the
 * thread. The combo box writes the chosen component back into the shared DataRootDallenia.
 */
package dallenia;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uuCommon.DebugFrame;
import uuCommon.OptionDialog;

/**
 * Dialog that animates amplitude on a map of the station network and can show the
 * maximum-amplitude distribution. initObject must run before Start, because Start reads
 * dataRootDallenia.
 */
public class MaxWaveDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until initObject runs, so the combo handlers test it before writing displayComp.
	 */
	DataRootDallenia dataRootDallenia = null;
	/**
	 * Shared with DrawingMaxWave through initObject; readMapNet sets its origin to the map centre
	 * before converting any point.
	 */
	EarthModelDalleNia ec = new EarthModelDalleNia();
	
	Point2D.Double mapCenterDeg = new Point2D.Double();
	/**
	 * Map points in the km frame, filled by readMapNet; a line whose first token is ">" is stored
	 * as the point (9999, 0) instead of a converted coordinate.
	 */
	Point2D.Double [] mapnet;
	/**
	 * Corner in degrees from the map header line; mapmin and mapmax hold the same corners after
	 * conversion to km.
	 */
	Point2D.Double mapmindeg = new Point2D.Double();
	Point2D.Double mapmaxdeg = new Point2D.Double();
	Point2D.Double mapmin = new Point2D.Double();
	Point2D.Double mapmax = new Point2D.Double();
	Point2D.Double maptmp = new Point2D.Double();
	/**
	 * Number of entries of mapnet that readMapNet actually filled, which can be less than the
	 * array length.
	 */
	int mapsize;

	double [][] chLatLon;
	int lengthInSec = 0;
	/**
	 * Seconds from the record start to the origin time, or 0 when no origin is available.
	 */
	int eqStartSec;
	double depth;
	double mag;
	double [] Eqlatlon = new double[2];

	AnimationThread thread;
	/**
	 * True after Stop, so the next Start keeps the saved count instead of restarting 10 s before
	 * the origin.
	 */
	boolean StopOrNot = false;
	int count = 0;

	int debugLevel;
	DebugFrame debugFrame;
	OptionDialog optionDialog;

	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	DrawingMaxWave drawingMaxWave1 = new DrawingMaxWave();
	JPanel jPanel1 = new JPanel();
	JButton jStartButton = new JButton();
	JButton jMaxAmpButton = new JButton();
	JButton jStopButton = new JButton();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JPanel jPanel2 = new JPanel();
	JTextField jMagField = new JTextField();
	JPanel jPanel3 = new JPanel();
	JTextField jDepsField = new JTextField();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JTextField jTimeField = new JTextField();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JButton exitButton = new JButton();
	JLabel jLabel6 = new JLabel();
	private JPanel jPanel5 = new JPanel();
	private JLabel jLabel7 = new JLabel();
	private JComboBox jComboBox1 = new JComboBox();
	private JToggleButton jToggleButtonMaxNormalize = new JToggleButton();
	private JPanel jPanel6 = new JPanel();

	/**
	 * Any exception from jbInit is only printed, so the dialog is still built, possibly with an
	 * incomplete layout.
	 */
	public MaxWaveDialog (Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		try
		{
			jbInit();
			pack();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public MaxWaveDialog()
	{
		this(null, "地震伝播アニメーション", false);
	}

	/**
	 * These values are overwritten by initObject, which reads them from the data root.
	 */
	public MaxWaveDialog(Frame frame, double tmplat, double tmplon, double tmpdep, double tmpmag)
	{
		this(frame, "地震伝播アニメーション", false);
		Eqlatlon[0] = tmplat;
		Eqlatlon[1] = tmplon;
		depth = tmpdep;
		mag = tmpmag;
	}

	void jbInit()  throws Exception
	{
		panel1.setLayout(borderLayout1);
		panel1.setPreferredSize(new Dimension(550, 650));
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		// Makes the dialog modal whatever flag the constructor received, so setVisible(true) in
		// showDialog blocks until the dialog is hidden.
		this.setModal(true);
		this.setResizable(false);
		jStartButton.setToolTipText("アニメーションをスタートします");
		jStartButton.setText("スタート");
		jStartButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jStartButton_actionPerformed(e);
			}
		});
		jMaxAmpButton.setToolTipText("最大振幅の分布を表示します");
		jMaxAmpButton.setText("最大振幅分布");
		jMaxAmpButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMaxAmpButton_actionPerformed(e);
			}
		});
		jStopButton.setToolTipText("アニメーションを一時停止できます");
		jStopButton.setText("ストップ");
		jStopButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jStopButton_actionPerformed(e);
			}
		});
		jPanel1.setBackground(SystemColor.control);
		jPanel1.setLayout(verticalFlowLayout1);

		jMagField.setPreferredSize(new Dimension(40, 21));
		jMagField.setRequestFocusEnabled(true);
		jMagField.setText("0");
		jMagField.setHorizontalAlignment(SwingConstants.CENTER);
		jDepsField.setPreferredSize(new Dimension(40, 21));
		jDepsField.setRequestFocusEnabled(true);
		jDepsField.setText("0");
		jDepsField.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel1.setText("発震時からの時間");
		jTimeField.setMinimumSize(new Dimension(10, 21));
		jTimeField.setPreferredSize(new Dimension(35, 21));
		jTimeField.setText("0");
		jTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText("秒");
		jLabel3.setText("震源の深さ");
		jLabel4.setText("km");
		jLabel5.setText("マグニチュード");
		jPanel4.setBackground(SystemColor.control);
		jPanel3.setBackground(SystemColor.control);
		jPanel2.setBackground(SystemColor.control);
		exitButton.setMaximumSize(new Dimension(50, 25));
		exitButton.setMinimumSize(new Dimension(50, 25));
		exitButton.setPreferredSize(new Dimension(50, 25));
		exitButton.setToolTipText("ウィンドウを閉じて波形表示画面に戻ります");
		exitButton.setVerifyInputWhenFocusTarget(true);
		exitButton.setText("終了");
		exitButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exitButton_actionPerformed(e);
			}
		});
		jLabel6.setBackground(UIManager.getColor("inactiveCaptionText"));
		jLabel6.setMaximumSize(new Dimension(0, 50));
		jLabel6.setMinimumSize(new Dimension(0, 50));
		jLabel6.setPreferredSize(new Dimension(149, 50));
		jLabel6.setRequestFocusEnabled(true);
		jLabel6.setText(" ");
		jLabel7.setText("成分");
		jComboBox1.setMinimumSize(new Dimension(60, 21));
		jComboBox1.setPreferredSize(new Dimension(60, 21));
		jComboBox1.setToolTipText("変更後スタートか最大振幅分布ボタンを押してください");
		jComboBox1.setSelectedIndex(-1);
		jComboBox1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jComboBox1_actionPerformed(e);
			}
		});
		jComboBox1.addInputMethodListener(new java.awt.event.InputMethodListener()
		{
			public void inputMethodTextChanged(InputMethodEvent e)
			{
				jComboBox1_inputMethodTextChanged(e);
			}
			public void caretPositionChanged(InputMethodEvent e){}
		});
		jPanel5.setBackground(UIManager.getColor("control"));
		drawingMaxWave1.setOpaque(true);
		jToggleButtonMaxNormalize.setMargin(new Insets(2, 2, 2, 2));
		jToggleButtonMaxNormalize.setText("振幅正規化");
		// Explicit bounds take effect because jPanel6 has a null layout.
		jToggleButtonMaxNormalize.setBounds(new Rectangle(40, 50, 86, 27));
		// A button ChangeListener also fires on rollover and press, so changeMaxAmp can be called
		// repeatedly with the same value.
		jToggleButtonMaxNormalize.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent changeEvent)
			{
				jToggleButtonMaxNormalize_stateChanged(changeEvent);
			}
		});
		jPanel6.setBackground(SystemColor.control);
		jPanel6.setPreferredSize(new Dimension(119, 100));
		jPanel6.setLayout(null);
		getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(drawingMaxWave1, BorderLayout.CENTER);
		jPanel4.add(jLabel1, null);
		jPanel4.add(jTimeField, null);
		jPanel4.add(jLabel2, null);
		jPanel1.add(jPanel3, null);
		jPanel1.add(jPanel4, null);
		jPanel3.add(jLabel3, null);
		jPanel3.add(jDepsField, null);
		jPanel3.add(jLabel4, null);
		jPanel1.add(jPanel2, null);
		jPanel2.add(jLabel5, null);
		jPanel2.add(jMagField, null);
		jPanel1.add(jStartButton, null);
		jPanel1.add(jStopButton, null);
		jPanel1.add(jMaxAmpButton, null);
		jPanel1.add(jLabel6, null);
		jPanel1.add(jPanel5, null);
		jPanel5.add(jLabel7, null);
		jPanel5.add(jComboBox1, null);
		jPanel1.add(exitButton, null);
		jPanel1.add(jPanel6);
		jPanel6.add(jToggleButtonMaxNormalize, null);
		getContentPane().add(jPanel1, BorderLayout.EAST);

		// The items are added after the action listener is attached. Adding the first item selects
		// it and fires actionPerformed before initObject has run, which is why the combo handlers
		// check dataRootDallenia for null.
		jComboBox1.addItem("UD");
		jComboBox1.addItem("NS");
		jComboBox1.addItem("EW");
	}

	/**
	 * optionDialog and debugFrame are assigned before readMapNet, which reads both.
	 */
	public void initObject(DataRootDallenia dt, OptionDialog optionDialog)
	{
		this.dataRootDallenia = dt;
		Eqlatlon[0] = dataRootDallenia.eqInfo.latitude;
		Eqlatlon[1] = dataRootDallenia.eqInfo.longitude;
		depth = dataRootDallenia.eqInfo.depth;
		mag = dataRootDallenia.eqInfo.magnitude;
		this.optionDialog = optionDialog;
		lengthInSec = dataRootDallenia.lengthInSec;
		if (dataRootDallenia.eqInfo.available) {
			// Integer division truncates, so an origin 25.7 s after the record start gives
			// eqStartSec 25.
			eqStartSec = (int)((dataRootDallenia.eqInfo.originTime.getTimeInMillis() -
			                        dataRootDallenia.startCalendar.getTimeInMillis())/1000L);
		} else {
			eqStartSec = 0;
	    }

		debugFrame = dataRootDallenia.debugFrame;
		// Selecting an item fires the combo action listener, which now writes the same value back
		// because dataRootDallenia is set.
		jComboBox1.setSelectedItem(dataRootDallenia.displayComp);
		
		readMapNet(dataRootDallenia.systemDir);  // 地図データ読み出し mapmin,mapmax,mapnet,mapsizeがセットされる
		drawingMaxWave1.initDrawingMaxWave(dataRootDallenia, mapmin, mapmax, mapnet, mapsize, ec);
		
		// The component can only be changed when all components were loaded; otherwise the combo
		// box stays disabled.
		if (optionDialog.getOption("読込成分").equals("ALL")) {
			jComboBox1.setEnabled(true);
		} else {
			jComboBox1.setEnabled(false);
		}
	}

	/**
	 * Centres the dialog using the size of r but the location of the parent. For example, r is
	 * 1000x800 and the dialog is 670x650, so x0 = 165 plus the parent x. Negative results are
	 * clamped to 0.
	 */
	void showDialog(Rectangle r)
	{
		Dimension ps = r.getSize();
		Dimension thisSize = getPreferredSize();
		Point ploc = getParent().getLocation();
		int x0 = (ps.width - thisSize.width)/2 + ploc.x;
		int y0 = (ps.height - thisSize.height)/2 + ploc.y;
		if (x0 < 0) x0 = 0;
		if (y0 < 0) y0 = 0;
		setLocation(x0, y0);
		jMagField.setText(""+mag);
		jDepsField.setText(""+depth);
		// For a modal dialog this call returns only after the dialog is hidden, so the next line
		// ends any thread still running.
		this.setVisible(true);
		if (thread != null) thread.end();
	}

	void jStartButton_actionPerformed(ActionEvent e)
	{
		drawingMaxWave1.repaint();
		// After Stop the thread has already been ended, so only a running thread is ended here.
		if (thread != null) {
			if (StopOrNot == false) {
				thread.end();
			}
			thread = null;
		}
		// 停止中でなければ発震時の10秒前から開始する
		int interval = WinChDallenia.rmsFreq;
		// With eqStartSec 25 and rmsFreq 4 the count is 60, which starts the animation at 15 s; an
		// origin at 10 s or earlier starts it at step 0.
		if (StopOrNot == false) {
			if (eqStartSec > 10) {
				count = (eqStartSec - 10) * interval;
			} else {
				count = 0;
			}
		}
		// Receives the current count, which is the saved position when resuming after Stop.
		thread = new AnimationThread (jTimeField, drawingMaxWave1,
										lengthInSec, eqStartSec, count, interval,
										dataRootDallenia.repaintInterval);
		thread.start();
		// Cleared so that a later Start, after this thread is ended, restarts near the origin
		// again.
		StopOrNot = false;
	}

	void jMaxAmpButton_actionPerformed(ActionEvent e)
	{
		if (thread != null) {
			thread.end();
			StopOrNot = false;
		}
		// Switches the drawing to one map of maximum amplitudes; Start does not reset type here.
		drawingMaxWave1.type = 1;               //１枚のmapに最大振幅分布図を作る
		drawingMaxWave1.repaint();
	}

	void jStopButton_actionPerformed(ActionEvent e)
	{
		if (thread != null) {
			// Saves the step reached so that Start resumes from it.
			count = thread.getCount();
			thread.end();
			StopOrNot = true;
		}
	}

	void exitButton_actionPerformed(ActionEvent e)
	{
		if (thread != null) {
			thread.end();
			StopOrNot = false;
		}
		// This only hides the dialog, so it can be shown again with its state; so does the window
		// close box, after which showDialog ends the thread.
		this.setVisible(false);
	}

	void jComboBox1_inputMethodTextChanged(InputMethodEvent e)
	{
		if (dataRootDallenia != null) {
			dataRootDallenia.displayComp = (String)jComboBox1.getSelectedItem();
		}
	}

	void jComboBox1_actionPerformed(ActionEvent e)
	{
		// Only records the component; the map changes on the next Start or max-amplitude press.
		if (dataRootDallenia != null) {
			dataRootDallenia.displayComp = (String)jComboBox1.getSelectedItem();
		}
	}

  public void jToggleButtonMaxNormalize_stateChanged(ChangeEvent changeEvent) {
	  // Passes 1 when normalisation is selected and -1 when it is not.
	  if (jToggleButtonMaxNormalize.isSelected()) {
		  drawingMaxWave1.changeMaxAmp(1.);
	 } else {
		drawingMaxWave1.changeMaxAmp(-1.);
	 }
  }

	/**
	 * Reads the station-map file in two passes: the first finds the header corners and counts
	 * lines to size mapnet, and the second converts each point into the km frame centred on the
	 * map.
	 */
	public void readMapNet(File systemDir)
	{
		File mapf = null;
		BufferedReader rd = null;
		FileReader fl = null;

		int j = 0;
		String filename = optionDialog.getOption("観測点地図ファイル");
		try {
			// An empty directory path makes the file name resolve against the working directory.
			if (systemDir.getPath().length() == 0) {
				mapf = new File(filename);
			} else {
				mapf = new File(systemDir, filename);
			}
			fl = new FileReader(mapf);
			rd = new BufferedReader(fl);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog ( this, "観測網表示用地図データファイルが見つかりません."
												+"ファイル名は\n"
												+filename+"\nでした．",
										   "Error", JOptionPane.ERROR_MESSAGE );
			return;
		}

		try {
			mapsize = 0;
			while(true) {
				String s = rd.readLine();
				if (s == null) break;
				// Lines starting with # are comments in both passes.
				if (s.startsWith("#")) {
					continue;
				}
				// The header is the first non-comment line with at least four tokens: min X, min
				// Y, max X, max Y in degrees.
				if (mapsize == 0) {
					StringTokenizer st = new StringTokenizer(s);
					int count = st.countTokens();
					if (count < 4) continue;
					String damySX = st.nextToken();
					String damySY = st.nextToken();
					debugFrame.append(2,"1:mapsize="+mapsize+",  "
								+"X="+damySX+",  Y="+damySY+"\n");
					mapmindeg.setLocation(Double.parseDouble(damySX),
											Double.parseDouble(damySY));
					damySX = st.nextToken();
					damySY = st.nextToken();
					debugFrame.append(2,"2:mapsize="+mapsize+",  "
								+"X="+damySX+",  Y="+damySY+"\n");
					mapmaxdeg.setLocation(Double.parseDouble(damySX),
											Double.parseDouble(damySY));
					// The header 128 30 146 46 gives the centre (137, 38).
					mapCenterDeg.setLocation( (mapmindeg.getX()+mapmaxdeg.getX())/2.,
											(mapmindeg.getY()+mapmaxdeg.getY())/2.);
				}
				// After the header, every non-comment line is counted, blank ones included, so the
				// array can be larger than the number of points.
				mapsize++;
			}
			// A count of 1 means only the header was found.
			if (mapsize <= 1) {
				rd.close();fl.close();
				JOptionPane.showMessageDialog ( this, "観測点表示用地図データが0です",
										   "Error", JOptionPane.ERROR_MESSAGE );
				return;
			}
			// 地図の範囲を x_km,y_kmに変換
			ec.initEarthLon(mapCenterDeg.getX(), mapCenterDeg.getY());
			ec.deg_to_x_gk_Lon(mapmindeg, mapmin);
			ec.deg_to_x_gk_Lon(mapmaxdeg, mapmax);
			// Removes the header from the count before sizing mapnet.
			mapsize--;
			mapnet = new Point2D.Double [mapsize];
			for (j=0; j<mapsize; j++) mapnet[j] = new Point2D.Double();
			rd.close();fl.close();

			fl = new FileReader(mapf);
			rd = new BufferedReader(fl);
			j = 0;
			mapsize = 0;
			while(true) {
				String s = rd.readLine();
				if (s == null) {
					rd.close();fl.close();
					break;
				}
				if (s.startsWith("#")) continue;
				StringTokenizer st = new StringTokenizer(s);
				int count = st.countTokens();
				// The second pass skips lines with fewer than two tokens and treats the first
				// remaining line as the header.
				if (count < 2) continue;
				mapsize++;
				if (mapsize < 2) continue;
				String damySX = st.nextToken();
				String damySY = st.nextToken();
				debugFrame.append(2,"3:j="+j+",  "
								+"X="+damySX+",  Y="+damySY+"\n");
				// The Y token is ignored for a ">" line.
				if (damySX.equals(">")) {
					mapnet[j].setLocation(9999.0,0.);
				} else{
					maptmp.setLocation(Double.parseDouble(damySX),
						Double.parseDouble(damySY));
					ec.deg_to_x_gk_Lon(maptmp, mapnet[j]);
				}
				debugFrame.append(2,"    -> "
								+"X="+mapnet[j].getX()+",  Y="+mapnet[j].getY()
								+"\n");
				j++;
			}
		} catch (IOException ex) {
			try { rd.close(); } catch (IOException ex2) { }
			JOptionPane.showMessageDialog ( this, "観測点表示用地図データ読み込みError",
										   "Error", JOptionPane.ERROR_MESSAGE );
		}
		// This runs after an I/O error too, keeping mapsize equal to the points filled so far.
		mapsize = j;
	}
}
