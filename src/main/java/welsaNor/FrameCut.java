/*
 * A Swing window that picks a waveform event file, shows its channel and station counts, length
 * and distance range, and writes a trimmed copy into an "Edit" folder beside it. The settings come
 * from an OptionDialog, and optionApply copies them into the radio buttons and text fields. The
 * file button loads the file through WinConvert, which fills the shared DataRoot. The run button
 * turns the fields into a start and end second and marks stations beyond the distance limit as
 * far. It then converts the file. A file has to be chosen again before each run, because the run
 * clears the selection.
 */
package welsaNor;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import uuCommon.DebugFrame;
import uuCommon.MainFrame_AboutBox;
import uuCommon.OptionDialog;

import winCommon.DataRoot;
import winCommon.StInfo;

/**
 * Main frame of the tool; the fields below are created in declaration order, before the
 * constructor body runs, so jbInit can wire and lay them out.
 */
public class FrameCut extends JFrame {
    private static final long serialVersionUID = 1L;
    JPanel contentPane;
    /**
     * Names the ways a cut can start; the shown code picks the start from the radio buttons
     * instead and never reads these constants.
     */
    public enum StartPoint{
        FROM_TOP,
        FROM_ORIGIN,
        FROM_ARBIT,
        UNKWN
    };

    public FrameCut() {
        // Window events must be enabled for processWindowEvent to see WINDOW_CLOSING, which is how
        // closing the window reaches the exit handler.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            // Any exception from jbInit, including a NumberFormatException from a non-numeric
            // option read in optionApply, is only printed here, and pack is then skipped.
            jbInit();
            // pack resizes the frame to its preferred layout size, replacing the 500 x 500 size
            // that jbInit sets.
            pack();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    BorderLayout borderLayout1 = new BorderLayout();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuFile = new JMenu();
    JMenuItem jMenuItemExit = new JMenuItem();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel21 = new JLabel();
    JPanel jPanel22 = new JPanel();
    JPanel jPanel221 = new JPanel();
    JLabel jLabel2211 = new JLabel();
    JTextField jTextFieldFileName = new JTextField();
    JLabel jLabel2214 = new JLabel();
    JLabel jLabel2215 = new JLabel();
    JTextField jTextFieldSize = new JTextField();
    JLabel jLabel2217 = new JLabel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JFileChooser jFileChooser1 = new JFileChooser();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton jButtonFileChoose = new JButton();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    JLabel jLabel31 = new JLabel();
    VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
    JPanel jPanel32 = new JPanel();
    VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();
    JPanel jPanel321 = new JPanel();
    JPanel jPanel3211 = new JPanel();
    JRadioButton jRadioButtonFromOrigin = new JRadioButton();
    JRadioButton jRadioButtonFileTop = new JRadioButton();
    VerticalFlowLayout verticalFlowLayout6 = new VerticalFlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    JLabel jLabel3212 = new JLabel();
    JTextField jTextFieldLength = new JTextField();
    JLabel jLabel3214 = new JLabel();
    JPanel jPanel32113 = new JPanel();
    JRadioButton jRadioButtonFromTop = new JRadioButton();
    FlowLayout flowLayout3 = new FlowLayout();
    JTextField jTextFieldFromTop = new JTextField();
    JLabel jLabel321133 = new JLabel();
    VerticalFlowLayout verticalFlowLayout7 = new VerticalFlowLayout();
    JLabel jLabel41 = new JLabel();
    JPanel jPanel42 = new JPanel();
    JPanel jPanel421 = new JPanel();
    VerticalFlowLayout verticalFlowLayout9 = new VerticalFlowLayout();
    JRadioButton jRadioButtonAllStation = new JRadioButton();
    JPanel jPanel4212 = new JPanel();
    JRadioButton jRadioButtonWithin = new JRadioButton();
    FlowLayout flowLayout4 = new FlowLayout();
    JTextField jTextFieldhypoDist = new JTextField();
    JLabel jLabel42123 = new JLabel();
    JPanel jPanel5 = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOk = new JButton();
    FlowLayout flowLayout5 = new FlowLayout();
    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuItemHelp = new JMenuItem();
    JMenuItem jMenuItemAbout = new JMenuItem();
    JPanel jPanel222 = new JPanel();
    JLabel jLabel2221 = new JLabel();
    JTextField jTextFieldNoCh = new JTextField();
    JLabel jLabel2223 = new JLabel();
    JTextField jTextFieldNoStation = new JTextField();
    JLabel jLabel2225 = new JLabel();
    JTextField jTextField2226 = new JTextField();
    JLabel jLabel2227 = new JLabel();
    ButtonGroup buttonGroupTime = new ButtonGroup();
    ButtonGroup buttonGroupStation = new ButtonGroup();
    private JLabel jLabel2228 = new JLabel();
    private JTextField jTextFieldMaxDistance = new JTextField();
    private JLabel jLabel222A = new JLabel();
    JPanel jPanel32112 = new JPanel();
    JTextField jTextFieldFromOrigin = new JTextField();
    JLabel jLabel321123 = new JLabel();
    FlowLayout flowLayout6 = new FlowLayout();
    JMenu jMenu1 = new JMenu();
    JMenuItem jMenuItemOption1 = new JMenuItem();
    JButton jButtonStation = new JButton();
    JPanel jPanel6 = new JPanel();
    JCheckBox jCheckBoxUD = new JCheckBox();
    JCheckBox jCheckBoxNS = new JCheckBox();
    JCheckBox jCheckBoxEW = new JCheckBox();
    JLabel jLabel1 = new JLabel();
    FlowLayout flowLayout7 = new FlowLayout();
    /**
     * The ini object is handed to the option dialog, so every getOption and setOption call goes
     * through that one store.
     */
    IniFileCut iniFileCut = new IniFileCut();
    OptionDialog optionDialog = new OptionDialog(iniFileCut);
    /**
     * One DataRoot is shared by this frame, winConvert and frameStSelect; file loading fills it
     * and both the run step and station selection read it.
     */
    DataRoot dataRoot = new DataRoot();
    DebugFrame debugFrame = new DebugFrame();
    WinConvert winConvert = new WinConvert();
    FrameStSelect frameStSelect = new FrameStSelect();
    /**
     * Cut window in whole seconds: startTime and endTime are offsets from the start of the file,
     * and recordTime is the requested length.
     */
    int lengthInSec = 0;
    int startTime;
    int endTime;
    int recordTime;
    /**
     * Set from the options and again from the distance field when a run starts; -1 means no
     * distance limit.
     */
    int maxDistance;
    File source;
    File target;
    /**
     * Set only after WinConvert accepts a chosen file, and cleared after each run, so the run
     * button needs a fresh selection every time.
     */
    boolean fileSelected;
    /**
     * df1 formats the byte size with grouping and no decimals; df2 keeps one decimal for the
     * distance range, so 1234.56 shows as 1,234.6.
     */
    DecimalFormat  df1 = new DecimalFormat("###,###"), 
                   df2 = new DecimalFormat("###,###.0");

    //Component initialization
    private void jbInit() throws Exception  {
        // This size has no lasting effect, because the constructor calls pack after jbInit.
        setSize(new Dimension(500, 500));
        setTitle("Hi-netデータの編集");
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        jPanel1.setLayout(verticalFlowLayout1);
        jPanel1.setRequestFocusEnabled(true);
        jPanel22.setLayout(verticalFlowLayout3);
        verticalFlowLayout3.setAlignment(1);
        jPanel22.setMinimumSize(new Dimension(228, 50));
        jPanel22.setPreferredSize(new Dimension(480, 100));
        verticalFlowLayout5.setAlignment(1);
        jRadioButtonFromOrigin.setMaximumSize(new Dimension(81, 33));
        jRadioButtonFromOrigin.setMinimumSize(new Dimension(81, 33));
        jRadioButtonFromOrigin.setPreferredSize(new Dimension(110, 33));
        jRadioButtonFromOrigin.setText("地震発生時刻の");
        jRadioButtonFileTop.setDebugGraphicsOptions(0);
        jRadioButtonFileTop.setMaximumSize(new Dimension(103, 33));
        jRadioButtonFileTop.setMinimumSize(new Dimension(103, 33));
        jRadioButtonFileTop.setPreferredSize(new Dimension(200, 33));
        jRadioButtonFileTop.setToolTipText("");
        jRadioButtonFileTop.setText("ファイルの先頭");
        jPanel3211.setLayout(verticalFlowLayout6);
        jPanel321.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        flowLayout2.setVgap(5);
        jLabel3212.setText("　から　");
        jTextFieldLength.setMinimumSize(new Dimension(40, 21));
        jTextFieldLength.setPreferredSize(new Dimension(40, 21));
        jTextFieldLength.setRequestFocusEnabled(true);
        jTextFieldLength.setText("120");
        jLabel3214.setText("秒間のデータを切り出す");
        jRadioButtonFromTop.setText("ファイルの先頭の");
        jPanel32113.setLayout(flowLayout3);
        flowLayout3.setAlignment(FlowLayout.LEFT);
        flowLayout3.setHgap(0);
        flowLayout3.setVgap(5);
        jTextFieldFromTop.setMinimumSize(new Dimension(40, 21));
        jTextFieldFromTop.setPreferredSize(new Dimension(40, 21));
        jTextFieldFromTop.setRequestFocusEnabled(true);
        jTextFieldFromTop.setText("0");
        jTextFieldFromTop.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel321133.setToolTipText("");
        jLabel321133.setText("　秒後");
        jPanel4.setLayout(verticalFlowLayout7);
        jLabel41.setText("観測点の選択");
        jPanel4.setBorder(null);
        jPanel42.setBorder(BorderFactory.createEtchedBorder());
        jPanel42.setMinimumSize(new Dimension(234, 120));
        jPanel42.setPreferredSize(new Dimension(488, 120));
        jPanel42.setToolTipText("不要な観測点を取り除きファイルを小さくします");
        jPanel42.setLayout(flowLayout7);
        jPanel421.setLayout(verticalFlowLayout9);
        jRadioButtonAllStation.setText("すべての観測点");
        jRadioButtonWithin.setToolTipText("");
        jRadioButtonWithin.setText(" 震源から");
        jPanel4212.setLayout(flowLayout4);
        flowLayout4.setAlignment(FlowLayout.LEFT);
        flowLayout4.setHgap(0);
        jTextFieldhypoDist.setPreferredSize(new Dimension(40, 21));
        jTextFieldhypoDist.setText("800");
        jLabel42123.setText("  km 以内の観測点");
        verticalFlowLayout9.setVgap(5);
        jButtonCancel.setText("終了");
        // Each button and menu item forwards to a package-private handler method, so the behaviour
        // can be changed there without touching the wiring.
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonOk.setVerifyInputWhenFocusTarget(true);
        jButtonOk.setText("実行");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed(e);
            }
        });
        jPanel5.setLayout(flowLayout5);
        flowLayout5.setHgap(40);
        jMenuHelp.setText("ヘルプ");
        jMenuItemHelp.setText("Help");
        jMenuItemAbout.setText("About");
        jMenuItemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemAbout_actionPerformed(e);
            }
        });
        jTextFieldFileName.setToolTipText("右のボタンでファイルを選択してください．");
        jTextFieldFileName.setEditable(false);
        jTextFieldSize.setToolTipText("選択したファイルの元の大きさ");
        jTextFieldSize.setEditable(false);
        jTextFieldSize.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel32.setRequestFocusEnabled(true);
        jPanel32.setToolTipText("前後の要らない部分を切り取ってファイルを小さくします");
        jButtonFileChoose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonFileChoose_actionPerformed(e);
            }
        });
        jLabel2221.setText("チャンネル数");
        jTextFieldNoCh.setPreferredSize(new Dimension(40, 21));
        jTextFieldNoCh.setEditable(false);
        jTextFieldNoCh.setText("0");
        jTextFieldNoCh.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2223.setText("　観測点数");
        jTextFieldNoStation.setPreferredSize(new Dimension(40, 21));
        jTextFieldNoStation.setEditable(false);
        jTextFieldNoStation.setSelectionStart(11);
        jTextFieldNoStation.setText("0");
        jTextFieldNoStation.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2225.setText("　データ長");
        jTextField2226.setPreferredSize(new Dimension(40, 21));
        jTextField2226.setToolTipText("");
        jTextField2226.setEditable(false);
        jTextField2226.setText("0");
        jTextField2226.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextField2226.setScrollOffset(0);
        jLabel2227.setToolTipText("");
        jLabel2227.setText("秒");
        jLabel2228.setText("  範囲");
        jTextFieldMaxDistance.setPreferredSize(new Dimension(50, 21));
        jTextFieldMaxDistance.setEditable(false);
        jTextFieldMaxDistance.setText("0");
        jTextFieldMaxDistance.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel222A.setText("km");
        jTextFieldFromOrigin.setPreferredSize(new Dimension(40, 21));
        jTextFieldFromOrigin.setText("0");
        jTextFieldFromOrigin.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel321123.setText("　秒後");
        jPanel32112.setLayout(flowLayout6);
        flowLayout6.setAlignment(FlowLayout.LEFT);
        flowLayout6.setHgap(0);
        jPanel32112.setPreferredSize(new Dimension(200, 43));
        jMenu1.setText("ツール");
        jMenuItemOption1.setText("オプション");
        jMenuItemOption1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemOption1_actionPerformed(e);
            }
        });
        jMenuItemExit.setToolTipText("");
        jButtonStation.setToolTipText("");
        jButtonStation.setText("観測点の選択");
        jButtonStation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonStation_actionPerformed(e);
            }
        });
        jCheckBoxUD.setToolTipText("");
        jCheckBoxUD.setSelected(true);
        jCheckBoxUD.setText("上下");
        jCheckBoxNS.setSelected(true);
        jCheckBoxNS.setText("南北");
        jCheckBoxEW.setSelected(true);
        jCheckBoxEW.setText("東西");
        jLabel1.setText("成分　　");
        flowLayout7.setAlignment(FlowLayout.LEFT);
        // Layout tree: jPanel1 stacks the file panel, the time panel, the station panel and the
        // button row vertically in the centre of the frame.
        contentPane.add(jPanel1, BorderLayout.CENTER);
        jPanel2.setBorder(null);
        jPanel2.setLayout(verticalFlowLayout2);
        verticalFlowLayout2.setVgap(0);
        jPanel2.setDoubleBuffered(true);
        jLabel21.setText("ファイル選択");
        jPanel22.setBorder(BorderFactory.createEtchedBorder());
        jPanel221.setBorder(null);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        jPanel221.setLayout(flowLayout1);
        jLabel2211.setText("ファイル名");
        jTextFieldFileName.setPreferredSize(new Dimension(150, 21));
        jLabel2214.setText("　　");
        jLabel2215.setText("サイズ");
        jTextFieldSize.setPreferredSize(new Dimension(80, 21));
        jLabel2217.setText("バイト");
        jButtonFileChoose.setMaximumSize(new Dimension(19, 25));
        jButtonFileChoose.setMinimumSize(new Dimension(19, 25));
        jButtonFileChoose.setOpaque(true);
        jButtonFileChoose.setPreferredSize(new Dimension(25, 20));
        jButtonFileChoose.setToolTipText("ファイル選択");
        jButtonFileChoose.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonFileChoose.setIcon(null);
        jButtonFileChoose.setMargin(new Insets(2, 2, 2, 2));
        jButtonFileChoose.setText("...");
        jButtonFileChoose.setVerticalTextPosition(SwingConstants.CENTER);
        jPanel221.add(jLabel2211, null);
        jPanel221.add(jTextFieldFileName, null);
        jPanel221.add(jButtonFileChoose, null);
        jPanel221.add(jLabel2214, null);
        jPanel221.add(jLabel2215, null);
        jPanel221.add(jTextFieldSize, null);
        jPanel221.add(jLabel2217, null);
        jPanel22.add(jPanel221, null);
        jPanel22.add(jPanel222, null);
        jPanel2.add(jLabel21, null);
        jPanel2.add(jPanel22, null);
        jPanel1.add(jPanel2, null);
        jPanel3.setBorder(null);
        jPanel3.setLayout(verticalFlowLayout4);
        verticalFlowLayout4.setVgap(0);
        jLabel31.setText("データ長設定");
        jPanel32.setBorder(BorderFactory.createEtchedBorder());
        jPanel32.setLayout(verticalFlowLayout5);
        jPanel3211.add(jRadioButtonFileTop, null);
        jPanel3211.add(jPanel32112, null);
        jPanel32112.add(jRadioButtonFromOrigin, null);
        jPanel32112.add(jTextFieldFromOrigin, null);
        jPanel32112.add(jLabel321123, null);
        jPanel3211.add(jPanel32113, null);
        jPanel321.add(jPanel3211, null);
        jPanel3.add(jLabel31, null);
        jPanel3.add(jPanel32, null);
        jPanel32.add(jPanel321, null);
        jPanel1.add(jPanel3, null);
        jPanel1.add(jPanel4, null);
        jMenuFile.setText("ファイル");
        jMenuItemExit.setText("終了");
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemExit_actionPerformed(e);
            }
        });
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenu1);
        jMenuBar1.add(jMenuHelp);
        jMenuFile.add(jMenuItemExit);
        jPanel32113.add(jRadioButtonFromTop, null);
        jPanel32113.add(jTextFieldFromTop, null);
        jPanel32113.add(jLabel321133, null);
        jPanel321.add(jLabel3212, null);
        jPanel321.add(jTextFieldLength, null);
        jPanel321.add(jLabel3214, null);
        jPanel4.add(jLabel41, null);
        jPanel4.add(jPanel42, null);
        jPanel42.add(jPanel421, null);
        jPanel421.add(jRadioButtonAllStation, null);
        jPanel421.add(jPanel4212, null);
        jPanel421.add(jPanel6);
        jPanel6.add(jLabel1);
        jPanel6.add(jCheckBoxUD);
        jPanel6.add(jCheckBoxNS);
        jPanel6.add(jCheckBoxEW);
        jPanel4212.add(jRadioButtonWithin, null);
        jPanel4212.add(jTextFieldhypoDist, null);
        jPanel4212.add(jLabel42123, null);
        jPanel42.add(jButtonStation, null);
        jPanel1.add(jPanel5, null);
        jPanel5.add(jButtonOk, null);
        jPanel5.add(jButtonCancel, null);
        jMenuHelp.add(jMenuItemHelp);
        jMenuHelp.add(jMenuItemAbout);
        setJMenuBar(jMenuBar1);
        // Button groups keep the three start-time choices and the two station choices mutually
        // exclusive; the handlers ask the groups, not the buttons, which one is selected.
        buttonGroupTime.add(jRadioButtonFileTop);
        buttonGroupTime.add(jRadioButtonFromOrigin);
        buttonGroupTime.add(jRadioButtonFromTop);
        buttonGroupStation.add(jRadioButtonAllStation);
        buttonGroupStation.add(jRadioButtonWithin);
        jPanel222.add(jLabel2221, null);
        jPanel222.add(jTextFieldNoCh, null);
        jPanel222.add(jLabel2223, null);
        jPanel222.add(jTextFieldNoStation, null);
        jPanel222.add(jLabel2225, null);
        jPanel222.add(jTextField2226, null);
        jPanel222.add(jLabel2227, null);
        jPanel222.add(jLabel2228, null);
        jPanel222.add(jTextFieldMaxDistance, null);
        jPanel222.add(jLabel222A, null);
        jMenu1.add(jMenuItemOption1);

        // Must run after all components exist, because it sets their text and their group
        // selections from the stored options.
        optionApply();
        // No file is loaded yet, so the run button only warns until the file chooser succeeds.
        fileSelected = false;
        debugFrame.setSize(new Dimension(600, 400));
        // Gives the data holder and the converter the same debug window before any file is read.
        dataRoot.setDebugFrame(debugFrame);
        winConvert.initObject(dataRoot, debugFrame);
        jTextFieldLength.setHorizontalAlignment(SwingConstants.RIGHT);
        // The station window stays hidden until the station button is pressed.
        frameStSelect.setVisible(false);
    }
    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
        // The superclass call comes first so normal window processing still happens; then a close
        // request is treated like the exit menu item.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            jMenuItemExit_actionPerformed(null);
        }
    }

    void jMenuItemExit_actionPerformed(ActionEvent e) {
        // Saves the window bounds into the options before the JVM ends; System.exit stops
        // everything, so nothing after this line runs.
        optionDialog.setWindowBoundsToOption(this);
        System.exit(0);
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        // The button labelled 終了 exits the program the same way as the File menu item.
        jMenuItemExit_actionPerformed(e);
    }

    /**
     * JMenuItemOption1のアクションを実行する
     * 
     * @param e
     *            アクション動作
     */
    void jMenuItemOption1_actionPerformed(ActionEvent e) {
        /*
         * オプション設定ダイアログを開き，値が変更されたら optionApply() を呼ぶ
         */
        int ret = optionDialog.changeOptions();
        // Only a return value of 0 applies the options again; any other value leaves the current
        // fields and selections alone.
        if (ret == 0) {
            optionApply();
        }
        debugFrame.append(1, "返り値は " + ret + "\n");
    }

    /**
     * Copies stored options into the fields and into shared state. Every Integer.parseInt here
     * throws NumberFormatException if the option text is not an integer.
     */
    void optionApply() {
        // An empty folder option falls back to "./", which is also written back to the options.
        if (optionDialog.getOption("フォルダ").length() == 0) {
            optionDialog.setOption("フォルダ", "./");
        }
        dataRoot.systemTrgDir = new File(optionDialog.getOption("フォルダ"));
        String tmp = optionDialog.getOption("先頭");
        // If the start option matches none of the three values, the time group keeps whatever
        // selection it had. If it has none, the run handler falls through to the "seconds after
        // file top" branch.
        if (tmp.equals("ファイル")) {
            buttonGroupTime.setSelected(jRadioButtonFileTop.getModel(), true);
        } else if (tmp.equals("発震時")) {
            buttonGroupTime.setSelected(jRadioButtonFromOrigin.getModel(), true);
        } else if (tmp.equals("任意")) {
            buttonGroupTime.setSelected(jRadioButtonFromTop.getModel(), true);
            // Only the arbitrary-start choice restores the stored start second into its field; the
            // other two choices do not need it.
            startTime = Integer.parseInt(optionDialog.getOption("開始秒"));
            jTextFieldFromTop.setText(Integer.toString(startTime));
        }
        recordTime = Integer.parseInt(optionDialog.getOption("保存時間"));
        jTextFieldLength.setText(Integer.toString(recordTime));
        maxDistance = Integer.parseInt(optionDialog.getOption("最大距離"));
        jTextFieldhypoDist.setText(Integer.toString(maxDistance));
        // Zero or a negative distance means no limit, so "all stations" is selected; for example
        // 800 selects the "within" button and shows 800 km.
        if (maxDistance <= 0) {
            buttonGroupStation.setSelected(jRadioButtonAllStation.getModel(), true);
        } else {
            buttonGroupStation.setSelected(jRadioButtonWithin.getModel(), true);
        }
        debugFrame.setDebugLevel(Integer.parseInt(optionDialog.getOption("デバッグレベル")));
        // The debug window is shown only when its level check against 1 passes, and is hidden
        // otherwise, so lowering the level in the options hides it again.
        if(debugFrame.isLevelHigher(1)){
            debugFrame.setVisible(true);
        } else {
            debugFrame.setVisible(false);
        }
        winConvert.setDebugNumber(Integer.parseInt(optionDialog.getOption("DebugNumber")));
    }

    void jButtonFileChoose_actionPerformed(ActionEvent e) {
        // Climbs up to the nearest existing ancestor, so the chooser opens in a real folder even
        // if the stored folder has been removed since.
        while (! dataRoot.systemTrgDir.exists()) {
            dataRoot.systemTrgDir = dataRoot.systemTrgDir.getParentFile();
        }
        jFileChooser1.setCurrentDirectory(dataRoot.systemTrgDir);
        if (jFileChooser1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            source = jFileChooser1.getSelectedFile();
            // The chosen folder becomes the new default and is stored in the options, so the next
            // chooser opens there.
            dataRoot.systemTrgDir = source.getParentFile();
            optionDialog.setOption("フォルダ", source.getParent());
            jTextFieldFileName.setText(source.getName());
            // The raw file length in bytes is shown with grouping; for example 1234567 shows as
            // 1,234,567.
            jTextFieldSize.setText(df1.format(source.length()));
            // Start and end of -1 are passed for loading only; a negative return rejects the file
            // and leaves fileSelected false.
            if(winConvert.setFile(source, -1, -1) >= 0){
                fileSelected = true;
                // checkWinFile fills the DataRoot counts, length and distances that the fields
                // below display.
                winConvert.checkWinFile();
                if(debugFrame.isLevelHigher(2))
                    JOptionPane.showMessageDialog(null,
                        "return from checkWinFile()\nnoCh=" + dataRoot.getNoData() +
                        ", noUD=" + dataRoot.getNoUD() +
                        "\nnoChannels=" + dataRoot.getNoChannel() +
                        ", noStation=" + dataRoot.getNoStation() +
                        "\nlengthInSec=" + dataRoot.getLengthInSec(),
                        "jButtonFileChoose()", JOptionPane.INFORMATION_MESSAGE);
                // jTextField2226 shows the length in seconds under データ長.
                jTextFieldNoCh.setText(Integer.toString(dataRoot.win.size()));
                jTextFieldNoStation.setText(Integer.toString(dataRoot.getNoUD()));
                jTextField2226.setText(Integer.toString(winConvert.getLengthInSec()));
                jTextFieldMaxDistance.setText(df2.format(dataRoot.maxDistance));
                // Station order and the station window are prepared here, once per file, before
                // the station button can show that window.
                dataRoot.compareOrder();
                frameStSelect.initObject(dataRoot, debugFrame);
                frameStSelect.setSize(400, 600);
                // getLocation returns a Point that this method owns, so moving it by 50, 50 places
                // the station window down and right of this frame without moving the frame.
                Point tmp = getLocation();
                tmp.translate(50, 50);
                frameStSelect.setLocation(tmp);
            } else {
                fileSelected = false;
            }
        } else{
            // Cancelling the chooser also clears the selection, so an earlier file can't be run
            // after a cancelled pick.
            fileSelected = false;
        }
    }
    
    void jButtonOk_actionPerformed(ActionEvent e) {
        if (! fileSelected) {
            JOptionPane.showMessageDialog(null, "イベントファイルが選択されていません．\n" +
                    "処理するイベントファイルを選択してください．",
                    "welsaNor", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The start second depends on the selected time choice: file top gives 0, origin time
        // gives the origin's offset plus the field, and the third choice reads the field directly.
        if(buttonGroupTime.isSelected(jRadioButtonFileTop.getModel()) == true)
            startTime = 0;
        else if(buttonGroupTime.isSelected(jRadioButtonFromOrigin.getModel()) == true){
            // Milliseconds between the file start and the origin time, divided by 1000 with
            // integer truncation. For example, an origin 30.7 s after the start gives 30, and a
            // field value of 10 gives a start of 40.
            startTime = (int) ((dataRoot.eqInfo.originTime.getTimeInMillis() - 
                    dataRoot.startCalendar.getTimeInMillis()) / 1000L);
            startTime += Integer.parseInt(jTextFieldFromOrigin.getText());
        }else
            startTime = Integer.parseInt(jTextFieldFromTop.getText());
        // A negative start, such as an origin before the file begins, is clamped to the file top.
        if (startTime < 0) startTime = 0;
        // A non-integer length, or a non-integer start field, throws NumberFormatException, and
        // the handler stops before anything is converted.
        recordTime = Integer.parseInt(jTextFieldLength.getText());
        endTime = startTime + recordTime;
        // The end is capped at the file length. With start 40, length 120 and a 100-second file,
        // endTime becomes 100.
        if (endTime > dataRoot.getLengthInSec())
            endTime = dataRoot.getLengthInSec();
        // Far flags are refreshed from the current radio choice and distance field before
        // conversion, so edits made after opening the station window still apply.
        selectStationByDistance();
        winConvert(jCheckBoxUD.isSelected(), jCheckBoxNS.isSelected(), jCheckBoxEW.isSelected());
        // The display is reset so the next run needs a newly chosen file.
        fileSelected = false;
        jTextFieldFileName.setText("");
        jTextFieldSize.setText("0");
        jTextFieldNoCh.setText("0");
        jTextFieldNoStation.setText("0");
        jTextField2226.setText("0");
        jTextFieldMaxDistance.setText("0.0");
    }

    /**
     * Marks each station as far or not far in the shared DataRoot. A station counts as far only if
     * it exists, a limit is set, and its epicentral distance is larger than the limit.
     */
    private void selectStationByDistance() {
        StInfo tmpSt;
        if(buttonGroupStation.isSelected(jRadioButtonAllStation.getModel()) == true)
            maxDistance = -1;
        else
            maxDistance = Integer.parseInt(jTextFieldhypoDist.getText());
        for (int i = 0; i < dataRoot.getNoStation(); i++) {
            tmpSt = dataRoot.stInfo.elementAt(i);
            // With a limit of 800, an existing station at 850.3 km is marked far, while one at
            // 800.0 km is not, since the test is strictly greater.
            if (tmpSt.isExist()) {
                if (maxDistance > 0 &&
                        tmpSt.epDistance > maxDistance) {
                    tmpSt.setFar(true);
                }else{
                    tmpSt.setFar(false);
                }
            } else {
                // Stations that do not exist are always cleared, so a far flag from an earlier run
                // can't stay on them.
                tmpSt.setFar(false);
            }
        }
    }

    /**
     * A private method with the same name as the winConvert field; Java keeps the two apart, so
     * winConvert.x calls reach the converter object.
     */
    private int winConvert(boolean ud, boolean ns, boolean ew) {
        String parentPath = source.getParent();
        // Output goes to an "Edit" subfolder next to the source file. It is created if missing,
        // but only one level deep, because mkdir does not create parent folders.
        File newDir = new File(parentPath, "Edit");
        if (!newDir.isDirectory()) {
            // If the folder can't be created, an error naming its path is shown and -1 is returned
            // before the converter is touched.
            if (! newDir.mkdir()) {
                JOptionPane.showMessageDialog(null, newDir.getPath(),
                        "ディレクトリを作成できません", JOptionPane.ERROR_MESSAGE);
                return -1;
            }
        }
        // The converter gets the second range and the three component flags, which come from the
        // 上下, 南北 and 東西 check boxes.
        int ret = winConvert.setFile(source, startTime, endTime, newDir, ud, ns, ew);
        if ( ret < -1){
            return -1;
        }
        winConvert.convertWinFile();

        // The summary reads its length and channel count from DataRoot after conversion.
        JOptionPane.showMessageDialog(null,
                "波形ファイルを編集しました\nlengthInSec = " +
                dataRoot.getLengthInSec() + "チャンネル数=" + dataRoot.getNoData(),
                "編集終了", JOptionPane.INFORMATION_MESSAGE);
        return 0;
    }

    /**
     * 16進数の文字列を整数値に変換する． MSBが先に出てくる順序とする．
     * 上位ビットがあふれても検出できない．
     */
    private int stringToInt(String f, int offset, int nobit) {
        // Each character adds 4 bits, most significant first. For "1A" with offset 0 and nobit 2
        // the value goes 0, then 1, then 1 * 16 + 10 = 26.
        int value = 0, tt;
        // Upper-casing lets 'a' to 'f' share the 'A' to 'F' branch. Reading past the end of the
        // string throws ArrayIndexOutOfBoundsException.
        char[] c = f.toUpperCase().toCharArray();
        for (int i = offset; i < offset + nobit; i++) {
            value = value << 4;
            if (c[i] >= '0' && c[i] <= '9') {
                tt = c[i] - '0';
            } else {
                // Characters outside 0-9 and A-F are not checked, so they produce digit values
                // outside 0 to 15.
                tt = c[i] - 'A' + 10;
            }
            value += tt;
        }
        return value;
    }

    void jMenuItemAbout_actionPerformed(ActionEvent e) {
        // A new about box is built and shown each time the menu item is chosen.
        new MainFrame_AboutBox(this,"welsaNor","$Revision: 1.1.1.1 $","copyright Taro Example","イベントファイルを切り出します．").setVisible(true);
    }

    void jButtonStation_actionPerformed(ActionEvent e) {
        // Far flags are recomputed from the current fields first, so the station window opens with
        // selections that match the distance setting.
        selectStationByDistance();
        frameStSelect.setRemoveAgain();
        frameStSelect.setVisible(true);
    }
}
