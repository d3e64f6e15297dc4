/*
 * A modal dialog that shows the channels of one station and lets the user pick P and S arrival
 * times by clicking on them. showDialog copies timing from the DataRootDallenia and sizes the
 * window from a rectangle. It builds a scrollbar model counted in whole seconds since startMilli
 * and orders the station's channels as U, N, E and then the rest into winNo. It hands those
 * channels to drawingThreeWave1 and then blocks in setVisible until the dialog is disposed. The
 * width buttons halve or double the scrollbar extent, which is also the shown time span. The P and
 * S buttons arm a pick mode that is mirrored into the drawing panel, and the next click writes
 * that time into stInfo. showDialog must run before any handler, because stInfo, currentCalendar,
 * startMilli and debugFrame are only set there.
 */
package dallenia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

import uuCommon.DebugFrame;

import winCommon.StInfo;

public class DialogList extends JDialog {
  private static final long serialVersionUID = 1L;
  DataRootDallenia dataRootDallenia;
  /**
   * Seconds shown across the drawing width; it is kept equal to the scrollbar extent.
   */
  int drawLengthSec;
  /**
   * Pixels per second; showDialog recomputes it when the whole recording is shorter than the
   * drawable width.
   */
  double dotPerSec;
  String stName;      // 対象地点・ 
  java.util.Calendar startCalendar;
  java.util.Calendar currentCalendar;
  StInfo stInfo;
  /**
   * Set true only at the end of showDialog, after the modal dialog has closed.
   */
  boolean result = false;
  int listlength = 0;
  int item[];
  int itemlength = 0;
  /**
   * Filled by showDialog; only the first noCh entries are meaningful.
   */
  int winNo[] = new int[10];   // 各々の観測点に対応するWinChDallenia のインデックス
  int noCh;
  int lengthInSec;
  /**
   * Epoch milliseconds of the recording start; scrollbar values in seconds are added to it.
   */
  long startMilli;
  long currentMilli;
  int Pwave;       // Pwave が "1"であればＰ波決定ボタンが押されたことを意味する
  int Swave;       // Swave が"1"であればＳ波決定ボタンが押されたことを意味する
  /**
   * Left margin in pixels that is subtracted from the drawing width before converting width to
   * seconds.
   */
  int x0 = 80;
  
  int debugLevel;
  DebugFrame debugFrame;
  
  JPanel jPanel2 = new JPanel();
  JButton jPrimaryWaveButton = new JButton();
  JPanel jPanel1 = new JPanel();
  JButton jWidthReductionButton2 = new JButton();
  JButton jWidthExpandButton2 = new JButton();
  JTextField jTextField3Wm = new JTextField();
  JButton jSecondaryWaveButton = new JButton();
  JButton jVercalReductionButton2 = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  JLabel jLabel5 = new JLabel();
  JButton jCloseButton = new JButton();
  JLabel jLabel3 = new JLabel();
  JButton jVercalExpandButton2 = new JButton();
  JTextField jTextField3Wtop = new JTextField();
  DrawingThreeWave drawingThreeWave1 = new DrawingThreeWave();
  JScrollBar jHorizontalScrolBar3W = new JScrollBar();
  
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();


  /**
   * If jbInit throws, the trace is printed and the dialog is still built, without its layout.
   */
  public DialogList(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public DialogList() {
    this(null, "P波S波決定ウィンドウ", false);
  }

  public DialogList(Frame frame) {
    this(frame, "P波S波決定ウィンドウ", false);
  }

  /**
   * Puts the control row north in jPanel2, the wave panel in its center and the scrollbar south of
   * the content pane. setModal(true) overrides the modal argument, so every constructor yields a
   * modal dialog.
   */
  void jbInit() throws Exception {
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setResizable(false);
    this.setModal(true);
    jPrimaryWaveButton.setText("P波");
    jPrimaryWaveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jPrimaryWaveButton_actionPerformed(e);
      }
    });
    jPanel1.setLayout(flowLayout1);
    jWidthReductionButton2.setText("縮小");
    jWidthReductionButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jWidthReductionButton2_actionPerformed(e);
      }
    });
    jWidthExpandButton2.setText("拡大");
    jWidthExpandButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jWidthExpandButton2_actionPerformed(e);
      }
    });
    jTextField3Wm.setMaximumSize(new Dimension(80, 21));
    jTextField3Wm.setMinimumSize(new Dimension(80, 21));
    jTextField3Wm.setPreferredSize(new Dimension(80, 21));
    jTextField3Wm.setToolTipText("");
    jTextField3Wm.setText("0");
    jSecondaryWaveButton.setText("S波");
    jSecondaryWaveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jSecondaryWaveButton_actionPerformed(e);
      }
    });
    jVercalReductionButton2.setToolTipText("");
    jVercalReductionButton2.setText("縮小");
    jVercalReductionButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jVercalReductionButton2_actionPerformed(e);
      }
    });
    jLabel5.setText("カーソル");
    jCloseButton.setText("閉じる");
    jCloseButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCloseButton_actionPerformed(e);
      }
    });
    jLabel3.setText("先頭の時刻");
    jVercalExpandButton2.setText("拡大");
    jVercalExpandButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jVercalExpandButton2_actionPerformed(e);
      }
    });
    jTextField3Wtop.setMaximumSize(new Dimension(80, 21));
    jTextField3Wtop.setMinimumSize(new Dimension(80, 21));
    jTextField3Wtop.setPreferredSize(new Dimension(80, 21));
    jTextField3Wtop.setToolTipText("");
    jTextField3Wtop.setText(" 00:00:00");
    jHorizontalScrolBar3W.setOrientation(JScrollBar.HORIZONTAL);
    jHorizontalScrolBar3W.setPreferredSize(new Dimension(745, 16));
    jHorizontalScrolBar3W.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent e) {
        jHorizontalScrolBar3W_adjustmentValueChanged(e);
      }
    });
    jPanel2.setLayout(borderLayout1);
    drawingThreeWave1.setPreferredSize(new Dimension(745, 200));
    drawingThreeWave1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        drawingThreeWave1_mouseClicked(e);
      }
    });
    drawingThreeWave1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        drawingThreeWave1_mouseMoved(e);
      }
    });
    jLabel1.setText("縦");
    jLabel2.setText("横");
    jPanel1.setBackground(SystemColor.inactiveCaptionText);
    this.getContentPane().add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jTextField3Wtop, null);
    jPanel1.add(jLabel5, null);
    jPanel1.add(jTextField3Wm, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jVercalExpandButton2, null);
    jPanel1.add(jVercalReductionButton2, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jWidthExpandButton2, null);
    jPanel1.add(jWidthReductionButton2, null);
    jPanel1.add(jPrimaryWaveButton, null);
    jPanel1.add(jSecondaryWaveButton, null);
    jPanel1.add(jCloseButton, null);
    jPanel2.add(drawingThreeWave1, BorderLayout.CENTER);
    getContentPane().add(jHorizontalScrolBar3W, BorderLayout.SOUTH);
    
    // At 0 the channel listing block in showDialog is skipped.
    debugLevel = 0;
  }


/**
 * showDialog
 * @param data DataRootDallenia
 * @param name String
 * @param cal Calendar
 * @param dps double
 * @param r Rectangle
 * @return boolean
 */
public boolean showDialog(DataRootDallenia data, String name, Calendar cal, double dps, Rectangle r) {
  int i;
  
	// 元データ
  dataRootDallenia = data;
  stName = name;
  // The station record found here receives the picks made by the button and click handlers.
  stInfo = dataRootDallenia.searchStation(stName);
  stInfo.phaseChanged = false;	// P波・S波ボタンを押すと "true" となる
  dotPerSec = dps;      // 一秒あたりの変位点数
  // Cloned so that scrolling, which changes currentCalendar in place, leaves the caller's calendar
  // untouched.
  currentCalendar = (Calendar) cal.clone();    // クリックされた時の暦時刻
  startCalendar  = dataRootDallenia.startCalendar;
  startMilli = startCalendar.getTimeInMillis();
  lengthInSec = dataRootDallenia.lengthInSec;
  debugFrame = dataRootDallenia.debugFrame;
  
  // 大きさを変える
  Dimension ps = r.getSize();
  Point ploc = r.getLocation();
  debugFrame.append(5,
      "DialogList:  loc " + ploc.x + ", "+ ploc.y + ",  size " + ps.width + ", " + ps.height + "\n");
    
  // Half the rectangle's height, moved down a quarter, centers the dialog vertically in r; for
  // example, height 600 at y 100 becomes height 300 at y 250.
  this.setSize(ps.width, ps.height/2);
  this.setLocation(ploc.x, ploc.y + ps.height/4);
    
  // スクロールバーを設定する。
  BoundedRangeModel model = new DefaultBoundedRangeModel();
  // Example: width 745 minus 80 gives 665 px; at 10 px/s that is 66 s after truncation. If
  // lengthInSec is 30, the span becomes 30 and dotPerSec becomes about 22.17, so the whole record
  // fills the width.
  int drawWidth = drawingThreeWave1.getWidth() - x0;
  drawLengthSec  = (int)( drawWidth/dotPerSec );     // 表示長さ [秒]
  if (drawLengthSec > lengthInSec) {
    drawLengthSec = lengthInSec;
    dotPerSec = ((double)drawWidth)/drawLengthSec;
  }
  debugFrame.append(3,
    "DrawingList:  start " + startCalendar.getTime().toString() + "\n" +
    "              crrnt " + currentCalendar.getTime().toString() +
    "\n");
  
  currentMilli = currentCalendar.getTimeInMillis();
  // The cast applies to the millisecond difference, and the integer division then truncates; for
  // example, 12345 ms becomes 12 s.
  int sec = (int)( currentMilli - startMilli )/1000;
    
  // The model runs from 0 to lengthInSec seconds, and its value is the offset of the clicked time.
  model.setMinimum(0);
  model.setMaximum(lengthInSec);
  model.setValue(sec);
    
  // (drawLength + sec ) が 全時間を超える場合には、長さを調整する
  if (sec + drawLengthSec > lengthInSec)
     drawLengthSec = lengthInSec - sec;
  model.setExtent(drawLengthSec);
  jHorizontalScrolBar3W.setModel(model);
  // Clicking the scrollbar track pages by exactly one visible span.
  jHorizontalScrolBar3W.setBlockIncrement(drawLengthSec);
  // Fields are not zero-padded, so 9:05:03.040 appears as " 9:5:3.40".
  jTextField3Wtop.setText(
    " " + currentCalendar.get(java.util.Calendar.HOUR_OF_DAY) +
    ":" + currentCalendar.get(java.util.Calendar.MINUTE) +
    ":" + currentCalendar.get(java.util.Calendar.SECOND) +
    "." + currentCalendar.get(java.util.Calendar.MILLISECOND) );
    
  debugFrame.append(3,
    "DrawingList:  start " + startCalendar.getTime().toString() + "\n" +
    "              crrnt " + currentCalendar.getTime().toString() +
    "\n              sec " + sec + ",  drawL " + drawLengthSec + "\n");
	// Attention!  drawLengthSec: フォームを開いた時に計算された描画しようの時間長さ
    
  int tempA[] = new int[10];
  int tmpn = 0;
  for (i = 0; i < dataRootDallenia.getNoData(); i ++) { 
    debugFrame.append(3,  "dialogList:i=" + i + "\n");
    WinChDallenia tmp = dataRootDallenia.win.elementAt(i);
    if (tmp.isStation(stName)) {
      tempA[tmpn] = i;
      tmpn ++;
    }
  }
  // Four passes collect U, then N, then E components, then whatever remains. Each taken entry is
  // set to -1 so later passes skip it. Example: E, U and N at indices 4, 5 and 6 give winNo 5, 6,
  // 4.
  noCh = 0;    // 結局観測されている成分数
  for (i = 0; i < tmpn; i ++) {
    if (tempA[i] >= 0) {
      WinChDallenia tmp = dataRootDallenia.win.elementAt(tempA[i]);
      if (tmp.getComponent().startsWith("U")) {
        winNo[noCh] = tempA[i];                                            
        noCh ++;
        tempA[i] = -1;
      }
    }
  }
  for (i = 0; i < tmpn; i ++) {
    if (tempA[i] >= 0) {
      WinChDallenia tmp = dataRootDallenia.win.elementAt(tempA[i]);
      if (tmp.getComponent().startsWith("N")) {
        winNo[noCh] = tempA[i];                                            
        noCh ++;
        tempA[i] = -1;
      }
    }
  }
  for (i = 0; i < tmpn; i ++) {
    if (tempA[i] >= 0) {
      WinChDallenia tmp = dataRootDallenia.win.elementAt(tempA[i]);
      if (tmp.getComponent().startsWith("E")) {
        winNo[noCh] = tempA[i];                                            
        noCh ++;
        tempA[i] = -1;
      }
    }
  }
  // Components not starting with U, N or E are appended last in their original order.
  for (i = 0; i < tmpn; i ++) {
    if (tempA[i] >= 0) {
      winNo[noCh] = tempA[i];                                            
      noCh ++;
      tempA[i] = -1;
    }
  }
  if (debugLevel >= 3) {
    debugFrame.append("**Dialoglist**\nChannelName="
       + stName+ "   Noch "+ noCh + "\n");
    for(i = 0; i<noCh; i++) {
      WinChDallenia tmp = dataRootDallenia.win.elementAt(winNo[i]);
      debugFrame.append("     "+ i+ ",  no " + ", " + tmp.getStName() + "\n");
    }
  }  // デバッグ情報

  drawingThreeWave1.initObject(dataRootDallenia, stName, noCh, winNo, drawLengthSec, currentCalendar);
  // Both pick modes start cleared, so clicks do nothing until a P or S button is pressed.
  Swave = 0;
  Pwave = 0;
  drawingThreeWave1.showWave();

  // Because the dialog is modal, this call blocks until dispose, from the close button or the
  // window close, and the method then returns true in every case.
  this.setVisible(true);
  
  result = true;
  return true;
  }

/**
 * jHorizontalScrolBar3W_adjustmentValueChanged
 *
 * @param e AdjustmentEvent
 */
void jHorizontalScrolBar3W_adjustmentValueChanged(AdjustmentEvent e) {
  // The scroll value in seconds becomes the new start time; for example, value 90 gives startMilli
  // + 90000. The calendar object passed to initObject is changed in place rather than replaced.
  currentCalendar.setTimeInMillis(
     startMilli + jHorizontalScrolBar3W.getValue()*1000 );
  drawingThreeWave1.change_Amp();
  drawingThreeWave1.repaint();
  jTextField3Wtop.setText(
    " " + currentCalendar.get(java.util.Calendar.HOUR_OF_DAY) +
    ":" + currentCalendar.get(java.util.Calendar.MINUTE) +
    ":" + currentCalendar.get(java.util.Calendar.SECOND) +
    "." +currentCalendar.get(java.util.Calendar.MILLISECOND) );
}

/**
 * jWidthExpandButton2_actionPerformed
 *
 * @param e ActionEvent
 */
void jWidthExpandButton2_actionPerformed(ActionEvent e) {
  // Zooms in by halving the span but never below 1 s; the value is unchanged, so the left edge
  // stays put. Example: 66, 33, 16, 8, 4, 2, 1, 1.
  BoundedRangeModel model = jHorizontalScrolBar3W.getModel();
  int ex = model.getExtent()/2;
  if(ex <= 0) ex = 1;
  model.setExtent(ex);
  jHorizontalScrolBar3W.setModel(model);
  jHorizontalScrolBar3W.setBlockIncrement(model.getExtent());
  drawLengthSec = ex;
  drawingThreeWave1.setDrawLength(ex);
  drawingThreeWave1.repaint();
}

/**
 * jWidthReductionButton2_actionPerformed
 *
 * @param e ActionEvent
 */
void jWidthReductionButton2_actionPerformed(ActionEvent e) {
  // Zooms out by doubling the span, capped at the full range.
  BoundedRangeModel model = jHorizontalScrolBar3W.getModel();
  int ex = model.getExtent()*2;
  if(ex >= model.getMaximum() - model.getMinimum())  {
    ex = model.getMaximum() - model.getMinimum();
  }
  // If the wider window would run past the end, its start moves left so it ends at the maximum,
  // but not before the minimum. Example: max 600, value 550, span 66 doubles to 132; 682 exceeds
  // 600, so the start becomes 468.
  int ss = model.getValue();
  int ll = ss + ex;
  if (ll > model.getMaximum()) {
    ss = model.getMaximum() - ex;
    if(ss < model.getMinimum()) ss = model.getMinimum();
    model.setValue(ss);
    // The calendar is moved only when the start shifted; otherwise it already matches the value.
    currentCalendar.setTimeInMillis(startMilli + ss*1000);
  }
  model.setExtent(ex);
  jHorizontalScrolBar3W.setModel(model);
  jHorizontalScrolBar3W.setBlockIncrement(ex);
  drawLengthSec = ex;
  drawingThreeWave1.setDrawLength(ex);
  drawingThreeWave1.repaint();
  jTextField3Wtop.setText(
    " " + currentCalendar.get(java.util.Calendar.HOUR_OF_DAY) +
    ":" + currentCalendar.get(java.util.Calendar.MINUTE) +
    ":" + currentCalendar.get(java.util.Calendar.SECOND) +
    "." + currentCalendar.get(java.util.Calendar.MILLISECOND) );
}

/**
 * jVercalExpandButton2_actionPerformed
 *
 * @param e ActionEvent
 */
void jVercalExpandButton2_actionPerformed(ActionEvent e) {
  // Doubles the amplitude scale of the drawn waves.
  drawingThreeWave1.expand_amplitude_axis(2.0);
}

/**
 * jVercalReductionButton2_actionPerformed
 *
 * @param e ActionEvent
 */
void jVercalReductionButton2_actionPerformed(ActionEvent e) {
  // Halves the amplitude scale.
  drawingThreeWave1.expand_amplitude_axis(0.5);
}

/**
 * drawingThreeWave1_mouseMoved
 *
 * @param e MouseEvent
 */
void drawingThreeWave1_mouseMoved(MouseEvent e) {
  int X = e.getX();
  // Shows the time under the cursor on every move, whether or not a pick is armed.
  Calendar tcal = drawingThreeWave1.getCalendar(X);
  jTextField3Wm.setText(
    "  " + tcal.get(java.util.Calendar.HOUR_OF_DAY) +
    ":" + tcal.get(java.util.Calendar.MINUTE) +
    ":" + tcal.get(java.util.Calendar.SECOND) +
    "." + tcal.get(java.util.Calendar.MILLISECOND) );
  // While a pick is armed, the cursor x is passed to the panel and it repaints.
  if (Pwave == 1) {
    drawingThreeWave1.mouseX = X;
    drawingThreeWave1.repaint();
  }
  if (Swave == 1) {
    drawingThreeWave1.mouseX = X;
    drawingThreeWave1.repaint();
  }
}

/**
 * jPrimaryWaveButton_actionPerformed
 *
 * @param e ActionEvent
 */
void jPrimaryWaveButton_actionPerformed(ActionEvent e) {
  // Arms P picking and marks any earlier P pick invalid until the next click. Any armed S mode is
  // dropped, so at most one mode is armed.
  Pwave = 1;
  stInfo.pValid = false;
  if (Swave == 1) {
    Swave = 0;
    drawingThreeWave1.Swave = Swave;
  }
  drawingThreeWave1.Pwave = Pwave;
  drawingThreeWave1.repaint();
  // Set even if no click follows, so the station counts as changed once either button is pressed.
  stInfo.phaseChanged = true;
}

/**
 * jSecondaryWaveButton_actionPerformed
 *
 * @param e ActionEvent
 */
void jSecondaryWaveButton_actionPerformed(ActionEvent e) {
  // Same as the P button with the roles swapped: arms S, clears sValid and disarms P.
  Swave = 1;
  stInfo.sValid = false;
  if (Pwave == 1) {
    Pwave = 0;
    drawingThreeWave1.Pwave = Pwave;
  }
  drawingThreeWave1.Swave = Swave;
  drawingThreeWave1.repaint();
  stInfo.phaseChanged = true;
}


/**
 * drawingThreeWave1_mouseClicked
 *
 * @param e MouseEvent
 */
void drawingThreeWave1_mouseClicked(MouseEvent e) {
  // Clicks act only while a mode is armed, and the mode is cleared after one pick. The two buttons
  // keep the modes exclusive, so at most one branch runs.
  if (Pwave == 1) {
    Pwave = 0;
    drawingThreeWave1.Pwave = Pwave;
    int X = e.getX();
    Calendar tmp =  drawingThreeWave1.getCalendar(X);
    // Cloned so that later use of the calendar returned by getCalendar cannot change the stored
    // arrival time.
    stInfo.arriveP = (Calendar) tmp.clone();
    stInfo.pValid = true;
    debugFrame.append(3,
      "P=" + tmp.getTime().toString() + "\n");
    drawingThreeWave1.repaint();
  }
  if (Swave == 1) {
    Swave = 0;
    drawingThreeWave1.Swave = Swave;
    int X = e.getX();
    Calendar tmp =  drawingThreeWave1.getCalendar(X);
    // The S pick is stored the same way as the P pick and is marked valid.
    stInfo.arriveS = (Calendar) tmp.clone();
    stInfo.sValid = true;
    debugFrame.append(3,
      "S=" + tmp.getTime().toString() + "\n");
    drawingThreeWave1.repaint();
  }
}


/**
 * jCloseButton_actionPerformed
 *
 * @param e ActionEvent
 */
void jCloseButton_actionPerformed(ActionEvent e) {
  // Ends the modal wait in showDialog, which then returns.
  dispose();
}
}
