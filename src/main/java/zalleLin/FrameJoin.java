/*
 * A Swing window that merges several event data files into one output file. Choosing files checks
 * each with winRead, takes each file's start time from dataRoot, sorts the files by that time, and
 * fills the date fields and the output name from the earliest file. Execute writes a .txt header
 * from the form, renames a channel file in the input folder to the same base name with .ch, then
 * hands the time-ordered files to winGather. The form values and the working folder are loaded
 * from optionDialog1 at start-up and after the Options dialog, and stored back into it before that
 * dialog opens and on exit.
 */
package zalleLin;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import uuCommon.DebugFrame;
import uuCommon.MainFrame_AboutBox;
import uuCommon.OptionDialog;

import winCommon.DataRoot;
import winCommon.WinRead;

public class FrameJoin extends JFrame {
  private static final long serialVersionUID = 1L;
  JPanel contentPane;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  BorderLayout borderLayout1 = new BorderLayout();
  JMenu jMenu1 = new JMenu();
  JMenuItem jMenuIOption = new JMenuItem();
  JPanel jPanel1 = new JPanel();
  JButton executeButton = new JButton();
  JButton cancelButton = new JButton();
  JLabel nullLabel1 = new JLabel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JTextField jTextFieldOutputFile = new JTextField();
  JLabel jLabel1 = new JLabel();
  JPanel jPanel4 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jTextAreaInputFiles = new JTextArea();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel jPanel5 = new JPanel();
  JLabel jLabel2 = new JLabel();
  JTextField jTextFieldLatitude = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField jTextFieldLongitude = new JTextField();
  JLabel jLabel4 = new JLabel();
  JTextField jTextFieldDepth = new JTextField();
  JPanel jPanel6 = new JPanel();
  JLabel jLabel5 = new JLabel();
  JTextField jTextFieldYear = new JTextField();
  JLabel jLabel6 = new JLabel();
  JTextField jTextFieldMonth = new JTextField();
  JLabel jLabel7 = new JLabel();
  JTextField jTextFieldDay = new JTextField();
  JLabel jLabel8 = new JLabel();
  JTextField jTextFieldHour = new JTextField();
  JLabel jLabel9 = new JLabel();
  JTextField jTextFieldMinute = new JTextField();
  JLabel jLabel10 = new JLabel();
  JTextField jTextFieldSecond = new JTextField();
  JLabel jLabel11 = new JLabel();
  JTextField jTextFieldMagnitude = new JTextField();
  JPanel jPanel7 = new JPanel();
  JButton selectButton = new JButton();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  FlowLayout flowLayout5 = new FlowLayout();
  JLabel jLabel13 = new JLabel();	//.evt
  JLabel jLabel12 = new JLabel();	//入力ファイル名
  IniFileJoin iniFileJoin=new IniFileJoin();
  /**
   * optionDialog1 is built from iniFileJoin, and every option key read or written in this class
   * goes through it.
   */
  OptionDialog optionDialog1=new OptionDialog(iniFileJoin);
  DebugFrame debugFrame1=new DebugFrame();
  File currentDir;
  /**
   * Files in the order the chooser returned them; fileOrder and startCal index into this array.
   */
  File [] inputFiles;
  /**
   * Indices into inputFiles sorted by ascending start time, so fileOrder[0] is the earliest file.
   */
  int [] fileOrder;
  Calendar [] startCal;
  /**
   * Year, 1-based month, day, hour, minute and whole second of the earliest file; output names are
   * built from this, not from the editable time fields.
   */
  int [] startDate=new int[6];
  /**
   * Count of usable selected files; zero means there is no valid selection and execute refuses to
   * run.
   */
  int noFiles;
  DataRoot dataRoot=new DataRoot();	// これを各クラスに設定する
  WinRead winRead=new WinRead();
  JFileChooser jFileChooser1 = new JFileChooser();
  JPanel jPanel8 = new JPanel();
  JLabel jLabel14 = new JLabel();
  FlowLayout flowLayout4 = new FlowLayout();
  JTextField jTextFieldRegion = new JTextField();
  WinGather winGather = new WinGather();	// 結合
  /**
   * True after a fresh selection and false after a merge, so running execute again on the same
   * files asks for confirmation first.
   */
  boolean fileSelected=false;
  String sourceExt;
  String destExt;
  /**Construct the frame*/
  public FrameJoin() {
    // Window events must be enabled for processWindowEvent to see the close request and route it
    // through the saving exit path.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    jTextFieldLongitude.setPreferredSize(new Dimension(60, 20));
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    setTitle("WIN32ファイルの結合");
    jMenuFile.setText("ファイル");
    jMenuFileExit.setText("終了");
    jMenuFileExit.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenuHelp.setText("ヘルプ");
    jMenuHelpAbout.setText("バージョン情報");
    jMenuHelpAbout.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    jMenu1.setText("Tools");
    jMenuIOption.setText("Options");
    jMenuIOption.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jMenuIOption_actionPerformed(e);
        }
    });
    executeButton.setText("結合実行");
    executeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        executeButton_actionPerformed(e);
      }
    });
    cancelButton.setToolTipText("");
    cancelButton.setText("終了");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    nullLabel1.setMaximumSize(new Dimension(50, 0));
    nullLabel1.setMinimumSize(new Dimension(50, 0));
    nullLabel1.setPreferredSize(new Dimension(50, 0));
    nullLabel1.setVerifyInputWhenFocusTarget(true);
    nullLabel1.setText("");
    jPanel2.setLayout(verticalFlowLayout1);
    jTextFieldOutputFile.setMinimumSize(new Dimension(120, 20));
    jTextFieldOutputFile.setPreferredSize(new Dimension(150, 20));
    jTextFieldOutputFile.setText("");
    jTextFieldOutputFile.setHorizontalAlignment(SwingConstants.TRAILING);
    jTextFieldOutputFile.setEditable(false);
    jLabel1.setText("出力ファイル名");
    jPanel2.setMinimumSize(new Dimension(103, 30));
    jPanel4.setLayout(flowLayout1);
    jTextAreaInputFiles.setOpaque(true);
    jTextAreaInputFiles.setPreferredSize(new Dimension(300, 100));
    jTextAreaInputFiles.setMinimumSize(new Dimension(300, 100));
    jTextAreaInputFiles.setRequestFocusEnabled(true);
    jTextAreaInputFiles.setTabSize(8);
    jLabel2.setText("震源　北緯");
    jTextFieldLatitude.setPreferredSize(new Dimension(50, 20));
    jTextFieldLatitude.setVerifyInputWhenFocusTarget(true);
    jTextFieldLatitude.setText("36.000");
    jTextFieldLatitude.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel3.setOpaque(false);
    jLabel3.setText("　東経");
    jTextFieldLongitude.setText("135.000");
    jTextFieldLongitude.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel4.setText("　深さ");
    jTextFieldDepth.setPreferredSize(new Dimension(50, 20));
    jTextFieldDepth.setText("10.0");
    jTextFieldDepth.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel5.setText("発生時刻");
    jTextFieldYear.setPreferredSize(new Dimension(40, 20));
    jTextFieldYear.setRequestFocusEnabled(true);
    jTextFieldYear.setText("2004");
    jTextFieldYear.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel6.setText("/");
    jTextFieldMonth.setPreferredSize(new Dimension(30, 20));
    jTextFieldMonth.setText("7");
    jTextFieldMonth.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel7.setText("/");
    jTextFieldDay.setPreferredSize(new Dimension(30, 20));
    jTextFieldDay.setText("1");
    jTextFieldDay.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel8.setText("    ");
    jTextFieldHour.setPreferredSize(new Dimension(30, 20));
    jTextFieldHour.setText("0");
    jTextFieldHour.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel9.setText(":");
    jTextFieldMinute.setPreferredSize(new Dimension(30, 20));
    jTextFieldMinute.setToolTipText("0");
    jTextFieldMinute.setText("0");
    jTextFieldMinute.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel10.setText(":");
    jTextFieldSecond.setPreferredSize(new Dimension(50, 20));
    jTextFieldSecond.setText("0.00");
    jTextFieldSecond.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel11.setText("　M");
    jTextFieldMagnitude.setPreferredSize(new Dimension(30, 20));
    jTextFieldMagnitude.setText("4.0");
    selectButton.setMinimumSize(new Dimension(71, 23));
    selectButton.setToolTipText("");
    selectButton.setActionCommand("jButton1");
    selectButton.setHorizontalTextPosition(SwingConstants.TRAILING);
    selectButton.setText("選択");
    selectButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectButton_actionPerformed(e);
      }
    });
    jPanel7.setLayout(verticalFlowLayout2);
    verticalFlowLayout2.setAlignment(0);
    verticalFlowLayout2.setHgap(5);
    verticalFlowLayout2.setVgap(0);
    verticalFlowLayout2.setHorizontalFill(false);
    verticalFlowLayout2.setVerticalFill(false);
    jPanel5.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout2.setHgap(5);
    flowLayout2.setVgap(5);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    jPanel6.setLayout(flowLayout3);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    flowLayout3.setHgap(5);
    jPanel3.setLayout(flowLayout5);
    flowLayout5.setAlignment(FlowLayout.LEFT);
    jLabel13.setText(".evt");
    jLabel12.setAlignmentX((float) 1.0);
    jLabel12.setRequestFocusEnabled(true);
    jLabel12.setToolTipText("");
    jLabel12.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel12.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel12.setText("入力ファイル名");
    jPanel4.setMinimumSize(new Dimension(201, 112));
    jLabel14.setText("発生地域");
    jPanel8.setLayout(flowLayout4);
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flowLayout4.setHgap(10);
    flowLayout4.setVgap(5);
    jTextFieldRegion.setPreferredSize(new Dimension(150, 20));
    jTextFieldRegion.setText("");
    jTextFieldRegion.setColumns(0);
    jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenu1);
    jMenuBar1.add(jMenuHelp);
    jMenu1.add(jMenuIOption);
    jPanel1.add(executeButton, null);
    jPanel1.add(nullLabel1, null);
    jPanel1.add(cancelButton, null);
    contentPane.add(jPanel2, BorderLayout.CENTER);

    jPanel2.add(jPanel6, null);
    jPanel6.add(jLabel5, null);
    jPanel6.add(jTextFieldYear, null);
    jPanel6.add(jLabel6, null);
    jPanel6.add(jTextFieldMonth, null);
    jPanel6.add(jLabel7, null);
    jPanel6.add(jTextFieldDay, null);
    jPanel6.add(jLabel8, null);
    jPanel6.add(jTextFieldHour, null);
    jPanel6.add(jLabel9, null);
    jPanel6.add(jTextFieldMinute, null);
    jPanel6.add(jLabel10, null);
    jPanel6.add(jTextFieldSecond, null);


    jPanel2.add(jPanel5, null);
    jPanel5.add(jLabel2, null);
    jPanel5.add(jTextFieldLatitude, null);
    jPanel5.add(jLabel3, null);
    jPanel5.add(jTextFieldLongitude, null);
    jPanel5.add(jLabel4, null);
    jPanel5.add(jTextFieldDepth, null);
    jPanel5.add(jLabel11, null);
    jPanel5.add(jTextFieldMagnitude, null);
    
    jPanel2.add(jPanel8, null);
    jPanel8.add(jLabel14, null);
    jPanel8.add(jTextFieldRegion, null);
    jPanel2.add(jPanel4, null);
    jPanel2.add(jPanel3, null);
    jPanel3.add(jLabel1, null);
    jPanel3.add(jTextFieldOutputFile, null);
    jPanel3.add(jLabel13, null);
    jPanel4.add(jLabel12, null);
    jPanel4.add(jScrollPane1, null);
    jPanel4.add(jPanel7, null);
    jPanel7.add(selectButton, null);
    jScrollPane1.getViewport().add(jTextAreaInputFiles, null);
    contentPane.add(jPanel1, BorderLayout.SOUTH);
    this.setJMenuBar(jMenuBar1);
    
	// Options are applied before winRead is given dataRoot, so dataRoot.systemTrgDir already holds
	// the saved folder when initObject runs.
	optionApply();
	winRead.initObject(dataRoot,debugFrame1);
  }
  
  /**
   * Copies the stored options into dataRoot, the extension fields and the form's text fields;
   * optionSet is its inverse.
   */
  void optionApply()
  {
	// An empty folder option falls back to the relative path "./", which is also saved back so
	// later reads see it.
	if(optionDialog1.getOption("フォルダ").length()==0)
		optionDialog1.setOption("フォルダ","./");
	dataRoot.systemTrgDir=new File(optionDialog1.getOption("フォルダ"));
	sourceExt=optionDialog1.getOption("入力拡張子");
	destExt=optionDialog1.getOption("出力拡張子");

    // Integer.parseInt throws NumberFormatException when the stored debug level is empty or not an
    // integer.
    debugFrame1.setDebugLevel(Integer.parseInt(optionDialog1.getOption("デバッグレベル")));
    jTextFieldYear.setText(optionDialog1.getOption("年"));
    jTextFieldMonth.setText(optionDialog1.getOption("月"));
    jTextFieldDay.setText(optionDialog1.getOption("日"));
    jTextFieldHour.setText(optionDialog1.getOption("時"));
    jTextFieldMinute.setText(optionDialog1.getOption("分"));
    jTextFieldSecond.setText(optionDialog1.getOption("秒"));
    jTextFieldLatitude.setText(optionDialog1.getOption("緯度"));
    jTextFieldLongitude.setText(optionDialog1.getOption("経度"));
    jTextFieldDepth.setText(optionDialog1.getOption("深さ"));
    jTextFieldMagnitude.setText(optionDialog1.getOption("マグニチュード"));
  }
  
  /**
   * Stores the current folder, extensions and all form fields into optionDialog1 so they survive
   * until the next optionApply.
   */
  void optionSet()
  {
    optionDialog1.setOption("フォルダ",dataRoot.systemTrgDir.getPath());
	optionDialog1.setOption("入力拡張子",sourceExt);
	optionDialog1.setOption("出力拡張子",destExt);
    optionDialog1.setOption("年",jTextFieldYear.getText());
    optionDialog1.setOption("月",jTextFieldMonth.getText());
    optionDialog1.setOption("日",jTextFieldDay.getText());
    optionDialog1.setOption("時",jTextFieldHour.getText());
    optionDialog1.setOption("分",jTextFieldMinute.getText());
    optionDialog1.setOption("秒",jTextFieldSecond.getText());
    optionDialog1.setOption("緯度",jTextFieldLatitude.getText());
    optionDialog1.setOption("経度",jTextFieldLongitude.getText());
    optionDialog1.setOption("深さ",jTextFieldDepth.getText());
    optionDialog1.setOption("マグニチュード",jTextFieldMagnitude.getText());
  }

  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
	// Options are stored first and the window bounds second, before the process ends at
	// System.exit.
	optionSet();
	optionDialog1.setWindowBoundsToOption(this);
    debugFrame1.setVisible(false);
    System.exit(0);
  }
  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    new MainFrame_AboutBox(this,"zalleLin","$Revision: 1.1.1.1 $","copyright Taro Example","WIN32ファイルを結合します．").setVisible(true);
  }
  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    // The superclass handles the event first; a closing request then takes the same path as the
    // exit menu, so the form values are stored even when the window is closed by its frame.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }

  void jMenuIOption_actionPerformed(ActionEvent e) {
	// The dialog is loaded with the current form values first so it shows what is on screen rather
	// than the last stored values.
	optionSet();
	int ret=optionDialog1.changeOptions();
	// Only a return of 0 re-applies the options; any other result leaves the form and dataRoot as
	// they were.
	if(ret==0)
	{
		optionApply();
	}
  }

  /**
   * Lets the user pick several files, checks and orders them, then shows their names and sizes in
   * start-time order.
   */
  void selectButton_actionPerformed(ActionEvent e) {

	File cd=new File(optionDialog1.getOption("フォルダ"));
	// Climbs to the nearest existing ancestor so the chooser opens in a real folder after the
	// saved one is moved or deleted. With no such ancestor it opens in the default folder.
	while(cd!=null && !cd.exists())
	{
		cd=cd.getParentFile();
	}
    // cd is null when no ancestor of the saved folder exists, and JFileChooser then uses its
    // default directory.
    jFileChooser1.setCurrentDirectory(cd);
    jFileChooser1.setMultiSelectionEnabled(true);
	// Reset before the dialog, so cancelling it leaves no usable selection even though the
	// previous list stays on screen.
	noFiles=0;
	if (jFileChooser1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
		inputFiles = jFileChooser1.getSelectedFiles();
		noFiles=inputFiles.length;
		jTextAreaInputFiles.setText("");
		if(noFiles>0)
		{
			// The folder of the first chosen file becomes the saved folder, the working directory
			// and the target for dataRoot.
			optionDialog1.setOption("フォルダ",inputFiles[0].getParent());
			currentDir=inputFiles[0].getParentFile();
			dataRoot.systemTrgDir=currentDir;
			int ret;
			ret=checkFileOrder();
			// When a file cannot be read, the time fields and output name keep their previous
			// values, and the selection is dropped: nothing is listed and execute refuses.
			if(ret==0)
			{		
				//先頭ファイルの発生時間を発生時刻に設定する
				makeDateArray(startCal[fileOrder[0]], startDate);
				// The second field gets a whole number here because Calendar.SECOND has no
				// fraction, even though its default text has two decimals.
				jTextFieldYear.setText(Integer.toString(startDate[0]));
				jTextFieldMonth.setText(Integer.toString(startDate[1]));
				jTextFieldDay.setText(Integer.toString(startDate[2]));
				jTextFieldHour.setText(Integer.toString(startDate[3]));
				jTextFieldMinute.setText(Integer.toString(startDate[4]));
				jTextFieldSecond.setText(Integer.toString(startDate[5]));
				// The output name comes from startDate, e.g. month 7 and hour 12 give "07" and
				// "12" in the name followed by ".evt".
				String node=makeFileName(startDate);
				jTextFieldOutputFile.setText(node+".evt");
			}
			else noFiles=0;
			// Listing through fileOrder shows the files earliest first, each line holding the
			// name, a tab and the length in bytes.
			for (int i=0;i<noFiles;i++)
			{
				jTextAreaInputFiles.append(inputFiles[fileOrder[i]].getName()+"\t"+inputFiles[fileOrder[i]].length()+"\n");
			}
			fileSelected=true;
		}
	}
  }

  void executeButton_actionPerformed(ActionEvent e) {
	// noFiles is still positive after a merge, so the same selection can be merged again after
	// confirming.
	if(noFiles>0)
	{
		if(!fileSelected)
		{
			int ret=JOptionPane.showConfirmDialog(this,"既に結合を実施しています．再度行いますか？","確認",JOptionPane.YES_NO_OPTION);
			if(ret==JOptionPane.NO_OPTION)
				return;
		}
		// The base name comes from startDate, while the .txt contents come from the time fields,
		// so edits to those fields change the header text but not the file names.
		String node=makeFileName(startDate);
		// The header file is written before the channel file is searched for, so it stays in place
		// even when the merge stops for lack of a .ch file.
		makeTextFile(node);
		String filename;
		// Channel files are searched for in the folder of the first chosen file, which is also
		// currentDir.
		File parent=inputFiles[0].getParentFile();
		String [] list=parent.list();
		int i;
		// First pass: the first name containing "sjis.ch" in the order File.list returns, which is
		// not specified; a break leaves i below list.length.
		for(i=0;i<list.length;i++)
		{
			int j=list[i].indexOf("sjis.ch");
			if(j>=0)
			{
				File chtbl=new File(parent,list[i]);
				File newchtbl=new File(parent,node+".ch");
				chtbl.renameTo(newchtbl);
				break;
			}
		}
		if(i==list.length)
		{
			// Second pass, only when the first found nothing: the first name ending in "ch" in any
			// case-sensitive match.
			for(i=0;i<list.length;i++)
			{
				if(list[i].endsWith("ch"))
				{
					File chtbl=new File(parent,list[i]);
					File newchtbl=new File(parent,node+".ch");
					chtbl.renameTo(newchtbl);
			 		break;
				}
			}
		}
		// i reaches list.length only if neither pass broke out of its loop, meaning no channel
		// file was found.
		if(i==list.length)
		{
			JOptionPane.showMessageDialog(this,
				"i="+i+". length="+list.length+". チャンネルファイルがありません．\n"+
				".chという拡張子を持つチャンネルファイルを\nデータと同じフォルダに置いてください.",
				"ERROR",
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		filename=node+".evt";
		File outFile=new File(currentDir,filename);
		// Builds the input array in start-time order, e.g. fileOrder {1,2,0} yields inputFiles[1],
		// inputFiles[2], inputFiles[0].
		File [] orderedFiles=new File[noFiles];
		for(i=0;i<noFiles;i++)
			orderedFiles[i]=inputFiles[fileOrder[i]];
		winGather.initObject(outFile,orderedFiles,debugFrame1);
		// A return of 0 is reported as a completed merge and any other value as an interrupted
		// one; both count as having run the merge.
		int ret=winGather.conbine();
		if(ret==0)
		{
			JOptionPane.showMessageDialog(this,"ファイルを結合しました","終了",JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			JOptionPane.showMessageDialog(this,"ファイル結合を中断しました","終了",JOptionPane.INFORMATION_MESSAGE);
		}
		fileSelected=false;
	}
	else
	{
		JOptionPane.showMessageDialog(this,"まずファイルを選択してください","注意",JOptionPane.INFORMATION_MESSAGE);
	}
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    jMenuFileExit_actionPerformed(null);
  }
  
	//テキストファイルの作成
	//node		出力ファイル名(拡張子なし)
	private int makeTextFile(String node)
	{
		String fileName=node+".txt";
		File textFile=new File(currentDir,fileName);
		FileWriter fp;
		
		try
		{
			fp=new FileWriter(textFile);
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(
				this,
				"["+textFile+"]" + "を開けません",
				"エラー",
				JOptionPane.ERROR_MESSAGE
			);
			return -1;
		}
		
		try
		{
			
			// Field text is written as typed, with N, E and km appended but no validation, so an
			// empty field yields an empty value after the label.
			fp.write("ORIGIN_JST : "
				+jTextFieldYear.getText()+"/"
				+jTextFieldMonth.getText()+"/"
				+jTextFieldDay.getText()+" "
				+jTextFieldHour.getText()+":"
				+jTextFieldMinute.getText()+":"
				+jTextFieldSecond.getText()+"\n");
			fp.write("LATITUDE : "+jTextFieldLatitude.getText()+"N\n");
			fp.write("LONGITUDE : "+jTextFieldLongitude.getText()+"E\n");
			fp.write("DEPTH : "+jTextFieldDepth.getText()+"km\n");
			fp.write("M : "+jTextFieldMagnitude.getText()+"\n");
			fp.write("HYPO_AREA : "+jTextFieldRegion.getText()+"\n");
			fp.flush();
			fp.close();
			return 0;
		}
		catch(Exception c)
		{
			JOptionPane.showMessageDialog(
				this,
				"["+textFile+"]"+"　書き込みエラー",
				"エラー",JOptionPane.ERROR_MESSAGE
			);
			// Closing is attempted once more after a failed write, with any further error ignored,
			// so the writer is not left open.
			try { fp.close(); } catch (Exception e) { }
			return -1;
		}
	}

	/**
	 * Fills date[0..5] from cal; date must have at least six elements.
	 */
	private void makeDateArray(Calendar cal,int [] date)
	{
		date[0]=cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 turns a January value of 0 into 1.
		date[1]=cal.get(Calendar.MONTH)+1;
		date[2]=cal.get(Calendar.DATE);
		date[3]=cal.get(Calendar.HOUR_OF_DAY);
		date[4]=cal.get(Calendar.MINUTE);
		date[5]=cal.get(Calendar.SECOND);
	}
	
	/**
	 * Inverse of makeDateArray; date needs at least five elements, and a sixth and seventh set
	 * seconds and milliseconds.
	 */
	private Calendar makeCalendar(int [] date)
	{
		Calendar cal=Calendar.getInstance();
		// set(y, m, d, h, min) leaves seconds and milliseconds at the current time's values, so a
		// five-element array gives a calendar with those fields from the moment of the call.
		cal.set(date[0],date[1]-1,date[2],date[3],date[4]);
		if(date.length>=6)
			cal.set(Calendar.SECOND,date[5]);
		if(date.length>=7)
			cal.set(Calendar.MILLISECOND,date[6]);
		return cal;
	}
	
	/**
	 * Builds the base name from year, then month, day, hour and minute padded to two digits;
	 * seconds are ignored, so two events starting in the same minute get the same name.
	 */
	private String makeFileName(int [] date)
	{
		DecimalFormat form1=new DecimalFormat("00");
		StringBuffer name=new StringBuffer();
		name.append(date[0]);
		name.append(form1.format(date[1]));
		name.append(form1.format(date[2]));
		name.append(form1.format(date[3]));
		name.append(form1.format(date[4]));
		// A message dialog showing the generated name appears on every call, both when files are
		// selected and when executing.
		JOptionPane.showMessageDialog(null,"filename="+name.toString(),"debug",
	JOptionPane.INFORMATION_MESSAGE);
		return name.toString();
	}
	
	//読み込める場合...0
	//読み込めない場合...-1
	private int checkFileOrder()
	{
		fileOrder=new int[noFiles];
		startCal=new Calendar[noFiles];
		
		for(int i=0;i<noFiles;i++)
		{
			// fileOrder starts as the identity order 0, 1, 2, … before sorting.
			fileOrder[i]=i;
			winRead.setFile(inputFiles[i]);
			int ret=winRead.checkEventFile();
			if(ret!=0)			{
				JOptionPane.showMessageDialog(this,
					inputFiles[i].getName()+"が読めない","リードエラー",
			JOptionPane.ERROR_MESSAGE);
				return -1;
			}
			// The calendar is cloned because dataRoot.startCalendar is read again after the next
			// file's check; keeping the same object would let later files overwrite earlier start
			// times.
			startCal[i]=(Calendar)(dataRoot.startCalendar.clone());
		}
		// 開始時刻順に並べ替える(挿入ソート)
		for(int i=0;i<noFiles-1;i++)
		{
			// Each out-of-order neighbour pair is swapped, then the moved entry sinks back toward
			// the front; e.g. start times 30, 10, 20 for files 0, 1, 2 give fileOrder {1,2,0}.
			int i1=fileOrder[i];
			int i2=fileOrder[i+1];
			// after is strict, so files with equal start times keep their selection order.
			if(startCal[i1].after(startCal[i2]))
			{
				fileOrder[i]=i2;
				fileOrder[i+1]=i1;
				// The inner loop stops at the first neighbour that is not later, since everything
				// before position j is already sorted.
				for(int j=i;j>0;j--)
				{
					int j1=fileOrder[j];
					int j2=fileOrder[j-1];
					if(startCal[j2].after(startCal[j1]))
					{
						fileOrder[j]=j2;
						fileOrder[j-1]=j1;
					}
					else
						break;
				}
			}
		}
		return 0;
	}
}
