/*
 * Main window of a checking tool: the user picks a data directory, chooses a file from a list
 * window, and the file is read on a background thread that then prints its return code, start
 * time, trace, channel and station counts and length into a text area. Settings come from an
 * option dialog backed by IniFileCheck. optionApply pushes them into dataRoot, the debug frame,
 * the reader and the window positions, once at construction and again whenever the dialog returns
 * 0. dataRoot is shared by the reader and the summary, and each read clears it first. Before the
 * process exits, through EXIT or the close box, the frame's bounds are handed to the option
 * dialog.
 */
package winCheck;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import uuCommon.DebugFrame;
import uuCommon.MainFrame_AboutBox;
import uuCommon.OptionDialog;

import winCommon.DataRoot;
import winCommon.WinList;
import winCommon.WinRead;

public class Frame1 extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JMenuBar jJMenuBar = null;
	private JMenu jMenuFile = null;
	private JMenu jMenuAbout = null;
	private JMenuItem jMenuItemExit = null;
	private JMenuItem jMenuItemOption = null;
	private JMenuItem jMenuItemOpen = null;
	
	/**
	 * Field initializers run in textual order, so iniFileCheck already exists when the option
	 * dialog below is built from it.
	 */
	IniFileCheck iniFileCheck = new IniFileCheck();
	OptionDialog optionDialog = new OptionDialog(iniFileCheck);
	DebugFrame debugFrame1 = new DebugFrame();
	DataRoot dataRoot = new DataRoot();
	WinList winList1 = new WinList();
	JFileChooser jFileChooser1 = new JFileChooser();
	File tmpFile;
	WinRead winRead1 = new WinRead();
	Thread readThread;
	private JScrollPane jScrollPane1 = null;
	private JTextArea jTextArea1 = null;
	private JMenuItem jMenuItemAbout = null;
	
	/**
	 * The frame is passed as owner; optionApply later places this box 50 pixels right of and below
	 * the frame.
	 */
	MainFrame_AboutBox about = new MainFrame_AboutBox(this,"winCheck","$Revision: 1.1.1.1 $","copyright Taro Example","winファイルの構造をチェックします．");				// @jve:decl-index=0:visual-constraint="231,642"

	/**
	 * This is the default constructor
	 */
	public Frame1() throws HeadlessException {
		super();
		// Enables window events so processWindowEvent receives them even though no WindowListener
		// is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Only a starting size: optionApply, called below, resets location and size from the PosX,
		// PosY, Width and Height options.
		this.setSize(400, 250);
		this.setJMenuBar(getJJMenuBar());
		this.setContentPane(getJContentPane());
		this.setTitle("JFrame");
		
		// The debug frame is given to dataRoot before the reader is initialized with both objects.
		dataRoot.setDebugFrame(debugFrame1);
    	
		optionApply();

    	winRead1.initObject(dataRoot,debugFrame1);
    	
		debugFrame1.setSize(new Dimension(500,400));
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// The superclass handles the event first; closing then takes the same path as the EXIT
		// item, so bounds are handed over before exit.
		if(e.getID() == WindowEvent.WINDOW_CLOSING){
			jMenuItemExit_actionPerformed(null);
		}
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJScrollPane1(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jJMenuBar	
	 * 	
	 * @return javax.swing.JMenuBar	
	 */
	private JMenuBar getJJMenuBar() {
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			jJMenuBar.add(getJMenuFile());
			jJMenuBar.add(getJMenuAbout());
		}
		return jJMenuBar;
	}

	/**
	 * This method initializes jMenuFile	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJMenuFile() {
		if (jMenuFile == null) {
			jMenuFile = new JMenu();
			jMenuFile.setText("FILE");
			jMenuFile.add(getJMenuItemOpen());
			jMenuFile.add(getJMenuItemOption());
			jMenuFile.add(getJMenuItemExit());
		}
		return jMenuFile;
	}

	/**
	 * This method initializes jMenuAbout	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJMenuAbout() {
		if (jMenuAbout == null) {
			jMenuAbout = new JMenu();
			jMenuAbout.setText("HELP");
			jMenuAbout.add(getJMenuItemAbout());
		}
		return jMenuAbout;
	}

	/**
	 * This method initializes jMenuItemExit	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJMenuItemExit() {
		if (jMenuItemExit == null) {
			jMenuItemExit = new JMenuItem();
			jMenuItemExit.setText("EXIT");
			jMenuItemExit.setHorizontalTextPosition(SwingConstants.LEADING);
			jMenuItemExit.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					jMenuItemExit_actionPerformed(e);
				}
			});
		}
		return jMenuItemExit;
	}
	/**
	 * e is never read, which is why processWindowEvent can pass null.
	 */
	private void jMenuItemExit_actionPerformed(ActionEvent e){
		// Must come before System.exit, since nothing after that call runs.
		optionDialog.setWindowBoundsToOption(this);
		System.exit(0);
	}
	
	private JMenuItem getJMenuItemOption() {
		if (jMenuItemOption == null) {
			jMenuItemOption = new JMenuItem();
			jMenuItemOption.setText("Option");
			jMenuItemOption.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					jMenuItemOption_actionPerformed(e);
				}
			});
		}
		return jMenuItemOption;
	}
	private void jMenuItemOption_actionPerformed(ActionEvent e){

		optionDialog.setWindowBoundsToOption(this);
		int ret = optionDialog.changeOptions();
		// Only a return value of 0 reapplies the options; any other value leaves the current
		// settings, and the value is logged at level 1 in either case.
		if(ret == 0){
			optionApply();
		}
		debugFrame1.append(1, "返り値は "+ ret+"\n");

	}

	/**
	 * Each numeric option goes through Integer.parseInt, which throws NumberFormatException for
	 * text that is not an integer. With the defaults PosX=100, PosY=100, Width=500 and Height=300,
	 * the frame sits at (100,100) and is 500 by 300, while the list, reader and about windows go
	 * to (150,150).
	 */
	void optionApply(){
		
		dataRoot.systemTrgDir = new File(optionDialog.getOption("Data"));
		dataRoot.systemEtcDir = new File(optionDialog.getOption("SystemEtcDir"));
		
		debugFrame1.setDebugLevel(Integer.parseInt(optionDialog.getOption("DebugLebel")));
		winRead1.setDebugNumber(Integer.parseInt(optionDialog.getOption("DebugNumber")));
		
		int wx = Integer.parseInt(optionDialog.getOption("PosX"));
		int wy = Integer.parseInt(optionDialog.getOption("PosY"));
		
		this.setLocation(wx,wy);
		this.setSize(Integer.parseInt(optionDialog.getOption("Width")), Integer.parseInt(optionDialog.getOption("Height")));

		winList1.setLocation(wx+50,wy+50);
		winRead1.setLocation(wx+50, wy+50);
		about.setLocation(wx+50, wy+50);
	}
	
	
	private JMenuItem getJMenuItemOpen() {
		if (jMenuItemOpen == null) {
			jMenuItemOpen = new JMenuItem();
			jMenuItemOpen.setText("OPEN");
			jMenuItemOpen.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					jMenuItemOpen_actionPerformed(e);
				}
			});
		}
		return jMenuItemOpen;
	}
	void jMenuItemOpen_actionPerformed(ActionEvent e){
		// The list window is reinitialized with the debug frame on every OPEN.
		winList1.initObject(debugFrame1);
		
		// Set before the chooser runs, so it uses the Phase subdirectory of the data directory as
		// it was before this selection.
		winList1.setPhaseDir(new File(dataRoot.systemTrgDir,"Phase"));
		
		jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The chooser opens in the parent folder with the current data directory preselected, so
		// accepting at once keeps the same directory.
		jFileChooser1.setCurrentDirectory(dataRoot.systemTrgDir.getParentFile());
		jFileChooser1.setSelectedFile(dataRoot.systemTrgDir);
				
		if(jFileChooser1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
			// The data directory and the "Data" option change only when the chosen directory
			// differs; the list is shown for the resulting directory either way.
			if(!dataRoot.systemTrgDir.equals(jFileChooser1.getSelectedFile())){
				dataRoot.systemTrgDir = new File(jFileChooser1.getSelectedFile().getPath());
				optionDialog.setOption("Data", jFileChooser1.getSelectedFile().getPath());
			}
			winList1.winListShow(dataRoot.systemTrgDir,true);
			// Reads whatever file the list window reports as selected once winListShow returns.
			readFromWinList();
		}
	}
	
	/**
	 * This method initializes jMenuItemAbout	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJMenuItemAbout() {
		
		if (jMenuItemAbout == null) {
			jMenuItemAbout = new JMenuItem();
			jMenuItemAbout.setText("winCheckについて");
			jMenuItemAbout.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					jMenuItemabout_actionPerformed(e);
				}
			});
		}
		return jMenuItemAbout;
	}

	void jMenuItemabout_actionPerformed(ActionEvent e){
		about.setVisible(true);
	}
	
	private void readFromWinList(){
		tmpFile=winList1.getSelectedFile();		
		// With no selected file, nothing is read and the text area is left untouched.
		if(tmpFile!=null){
			// A read still running is waited for, so that two reads never fill dataRoot at once.
			try { if (readThread != null) readThread.join(); } catch (InterruptedException e) { }
			dataRoot.clear();						
			// A return of -2 or lower aborts with a message in the text area; -1 and higher go on
			// to the read. For example, -1 proceeds and -3 stops.
			int ret = winRead1.setFile(tmpFile,-1,-1);
			if(ret<= -2){
				jTextArea1.append("ファイル名が異常です．ファイルは読めませんでした．ret = "+ ret+"\n");
				return;
			}
			
			
			// The thread is kept in readThread so the next call can join it before clearing
			// dataRoot.
			readThread = new Thread(){
    			public void run(){
    				int ret = winRead1.readWinFile();
    				debugFrame1.append(2,"Return from FileReading.  "+"ret="+ret+"\n");
    				jTextArea1.append("return from readWin with "+ ret+"\n");
    				// Calendar.MONTH counts from 0, hence the +1: a January start gives 0 and
    				// prints as 1.
    				jTextArea1.append(dataRoot.startCalendar.get(Calendar.YEAR)+
    						"/"+(dataRoot.startCalendar.get(Calendar.MONTH)+1)+
    						"/"+ dataRoot.startCalendar.get(Calendar.DATE)+
    						" "+ dataRoot.startCalendar.get(Calendar.HOUR_OF_DAY)+
    						":"+ dataRoot.startCalendar.get(Calendar.MINUTE)+
    						":"+ dataRoot.startCalendar.get(Calendar.SECOND)+"\n");
    				jTextArea1.append("Number of Traces             "+ dataRoot.getNoData()+"\n");    				
    				jTextArea1.append("Number of Channels in ChFile "+ dataRoot.getNoChannel()+"\n");    				
    				jTextArea1.append("Number of Stations           "+ dataRoot.getNoExistStation()+"\n");    				
    				jTextArea1.append("Number of Stations in ChFile "+ dataRoot.getNoStation()+"\n");    				
    				jTextArea1.append("Number of UD Compo           "+ dataRoot.getNoUD()+"\n");

    				jTextArea1.append("Length                       "+dataRoot.lengthInSec+"\n");
    			}
    		};							
    		readThread.start();
			
		}
	}

	private void readFromWinListWithoutThread(){
		tmpFile=winList1.getSelectedFile();		
		if(tmpFile!=null){
			dataRoot.clear();						
			winRead1.setFile(tmpFile,-1,-1);
			int ret = winRead1.readWinFile();
			debugFrame1.append(2,"Return from FileReading.  "+"ret="+ret+"\n");
			jTextArea1.append("return from readWin with "+ ret+"\n");
			jTextArea1.append(dataRoot.startCalendar.get(Calendar.YEAR)+
					"/"+(dataRoot.startCalendar.get(Calendar.MONTH)+1)+
					"/"+ dataRoot.startCalendar.get(Calendar.DATE)+
					" "+ dataRoot.startCalendar.get(Calendar.HOUR_OF_DAY)+
					":"+ dataRoot.startCalendar.get(Calendar.MINUTE)+
					":"+ dataRoot.startCalendar.get(Calendar.SECOND)+"\n");
		}
		
	}
	
	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setSize(new Dimension(400, 400));
			jScrollPane1.setViewportView(getJTextArea1());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jTextArea1	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextArea1() {
		// Created while initialize builds the content pane, so jTextArea1 is non-null before any
		// read can append to it.
		if (jTextArea1 == null) {
			jTextArea1 = new JTextArea();
		}
		return jTextArea1;
	}

}
