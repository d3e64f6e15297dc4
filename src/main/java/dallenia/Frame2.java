/*
 * Runs the DALLENIA start window, which shows a picture, a description panel and buttons that open
 * the waveform viewer Frame1 either empty or with an event file picked on MapFrame. jbInit builds
 * the layout, applies the current options, centres Frame1 and MapFrame on the screen, loads map
 * data from the system folder and hands the map arrays to Frame1. Both child frames are created
 * once as fields and reused on every button press. Option values are held in eventDir, systemDir,
 * readComp and displayComp, and refrectOptionChange refreshes them at start-up and after each
 * accepted options dialog.
 */
package dallenia;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uuCommon.DebugFrame;
import uuCommon.OptionDialog;

public class Frame2 extends JFrame {

    private static final long serialVersionUID = 1L;
    /**
     * As shown it is never set true, so jbInit always takes the validate branch for Frame1 and
     * MapFrame.
     */
    boolean packFrame = false;
    /**
     * Set only when an event is chosen on the map; a later direct-open click does not clear it, so
     * Frame1.initObject keeps receiving the last chosen file.
     */
    File evtFile;
    /**
     * Tells showFrame1 whether to load and draw evtFile after showing Frame1.
     */
    boolean isFileAvailable = false;


    JPanel contentPane;
    JPanel jPanel1 = new JPanel( );
    JPanel jPanel2 = new JPanel( );
    JButton jButton1 = new JButton( );
    JButton jButton2 = new JButton( );
    JButton jExitButton = new JButton( );
    JButton optionButton = new JButton( );

    JLabel label01;

    JLabel label02;

    JLabel label03;

    JLabel label04;

    JLabel label05;

    JLabel label06;

    JLabel label07;

    JLabel label08;
    JLabel label09;

    JLabel label10;

    JLabel label11;



    JLabel label12;

    BorderLayout borderLayout1 = new BorderLayout( );

    FlowLayout flowLayout1 = new FlowLayout( );

    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout( );
    EQimageComponent EQimageComponent1 = new EQimageComponent( );

    /**
     * These four values are set only by refrectOptionChange from the options dialog; they are null
     * until it first runs in jbInit.
     */
    String eventDir ;
    String systemDir ;
    String displayComp ;
    String readComp;
    IniFileDallenia iniFile= new IniFileDallenia();
    OptionDialog optionDialog = new OptionDialog(iniFile);

    DebugFrame debugFrame = new DebugFrame();
    Frame1 frame = new Frame1( );

    MapFrame mapFrame = new MapFrame();

   //Construct the frame
    public Frame2( ) {
	// Window events must be enabled for processWindowEvent below to receive the closing event.
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	try {	jbInit( ); } catch(Exception e) { e.printStackTrace( ); }
    }

    //Component initialization
    private void jbInit( ) throws Exception {
	contentPane = (JPanel) this.getContentPane( );
	contentPane.setLayout(borderLayout1);
	this.getContentPane( ).setBackground(Color.white);
	this.setResizable(false);
	this.setSize(new Dimension(464, 339) );
	this.setTitle("DALLENIA");
	contentPane.setBackground(SystemColor.control);
	jPanel1.setBackground(SystemColor.control);
	jPanel1.setLayout(flowLayout1);
	jButton1.setText("直接ファイルを開いて表示");
	jButton1.addActionListener(new ActionListener( ) {
	    public void actionPerformed(ActionEvent e) {
		jButton1_actionPerformed(e);
	    }
	});
	jButton2.setText("震源マップ（地図）から表示");
	jButton2.addActionListener(new ActionListener( ) {
	    public void actionPerformed(ActionEvent e) {
		jButton2_actionPerformed(e);
	    }
	});

	jExitButton.setText("終了");
	jExitButton.addActionListener(new ActionListener( ) {
	    public void actionPerformed(ActionEvent e) {
		jExitButton_actionPerformed(e);
	    }
	});

	jPanel2.setLayout(verticalFlowLayout1);

	label01 = new JLabel("ＥＱＷＡＶＥは");
	label02 = new JLabel("高感度地震観測網(Hi-net)の");
	label03 = new JLabel("イベント波形データを利用した");
	label04 = new JLabel("地震教材ソフトウェアです。");
	label05 = new JLabel("ＥＱＷＡＶＥは以下のような");
	label06 = new JLabel("機能を備えています。");
	label07 = new JLabel("◆地震波形表示");
	label08 = new JLabel("◆地震波形の震央距離順表示");
	label09 = new JLabel("地震伝播アニメーション");
	label10 = new JLabel("◆Ｐ波Ｓ波の読み取り");
	label11 = new JLabel("など");
	label12 = new JLabel("　　　　　　制作　サンプル研究所");

	jPanel2.add(label01);
	jPanel2.add(label02);
	jPanel2.add(label03);
	jPanel2.add(label04);
	jPanel2.add(label05);
	jPanel2.add(label06);
	jPanel2.add(label07);
	jPanel2.add(label08);
	jPanel2.add(label09);

	jPanel2.add(label10);
	jPanel2.add(label11);

	jPanel2.add(label12);

    optionButton.setText("オプション");
	optionButton.addActionListener(new ActionListener( ) {
	    public void actionPerformed(ActionEvent e) {
	    	optionButton_actionPerformed(e);
	    }
	});
	jPanel2.add(optionButton);

	jPanel2.setBackground(SystemColor.control);
	contentPane.add(EQimageComponent1, BorderLayout.CENTER);
	contentPane.add(jPanel1, BorderLayout.SOUTH);
	jPanel1.add(jButton1, null);
	jPanel1.add(jButton2, null);
	jPanel1.add(jExitButton, null);
	contentPane.add(jPanel2, BorderLayout.EAST);

	// This must run before MapRead at the end of jbInit, because it fills systemDir; if the debug
	// level is not a number, parseInt throws and the constructor's catch prints the trace,
	// skipping the rest of jbInit.
	refrectOptionChange();

    if (packFrame) {
	    frame.pack();
    }
    else {
    	frame.validate();
    }

    //Center the window
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize = frame.getSize();
	if (frameSize.height > screenSize.height) {
	    frameSize.height = screenSize.height;
	}
	if (frameSize.width > screenSize.width) {
	    frameSize.width = screenSize.width;
	}
	// A frame larger than the screen is clamped first so the offset is never negative; for
	// example, a 1024x768 screen and a 900x700 frame give position (62, 34).
	frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

	if (packFrame) {
	    mapFrame.pack();
	}
	else {
	    mapFrame.validate();
	}

	//Center the window
		Dimension mapframeSize = mapFrame.getSize();
		if (mapframeSize.height > screenSize.height) {
			mapframeSize.height = screenSize.height;
		}
		if (mapframeSize.width > screenSize.width) {
			mapframeSize.width = screenSize.width;
		}
		mapFrame.setLocation( (screenSize.width - mapframeSize.width) / 2,(screenSize.height - mapframeSize.height) / 2);

	    // The map is read once here, and Frame1 gets the same mapdataX and mapdataY references, so
	    // both frames work from the data MapRead loaded.
	    mapFrame.MapRead(systemDir);
		mapFrame.setVisible(false);
		frame.mapdataX = mapFrame.mapdataX;
		frame.mapdataY = mapFrame.mapdataY;
		frame.setVisible(false);
    }

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
	super.processWindowEvent(e);
	// super runs first so normal window handling still happens; closing this window then ends the
	// whole program, child frames included.
	if (e.getID( ) == WindowEvent.WINDOW_CLOSING) {
	    System.exit(0);
	}
    }

    void jButton1_actionPerformed(ActionEvent e) {
	// Clearing the flag makes showFrame1 open Frame1 without loading a file, even if evtFile still
	// holds an earlier map choice.
	isFileAvailable = false;
    	showFrame1();
    }

    void jButton2_actionPerformed(ActionEvent e) {

    	mapFrame.showEqMap(debugFrame, eventDir);
  	  // Frame1 opens only when the map dialog reports a selected file; otherwise the click leaves
  	  // all state unchanged.
  	  if (mapFrame.isFileSelected()) {
  		isFileAvailable = true;
  		evtFile = mapFrame.getevtFile();
      	showFrame1();
  	  }
    }

    void showFrame1 () {

    	// Frame1 is reinitialised with the current debug frame, file and options on every call,
    	// then sized and shown before SetFile_and_Show, which runs only when a file came from the
    	// map.
    	frame.initObject(debugFrame, evtFile, optionDialog);
    	debugFrame.append(1,"Frame2.showFrame1() is called.\n");
    	frame.setSizePosition();
	    frame.setVisible(true);
  	  if (isFileAvailable) {
  		  frame.SetFile_and_Show();
  	  }
    }

	  void jExitButton_actionPerformed(ActionEvent e) {
	    System.exit(0);
	}

	void optionButton_actionPerformed(ActionEvent e) {

		// Options are reapplied only when changeOptions returns 0; any other result leaves the
		// stored directories and components unchanged.
		if (optionDialog.changeOptions() == 0) {
			refrectOptionChange();
		}
	}

	void refrectOptionChange() {
		int debugLevel = Integer.parseInt(optionDialog.getOption("デバッグレベル"));
		debugFrame.setDebugLevel(debugLevel);

		eventDir = optionDialog.getOption("データフォルダ");
		systemDir = optionDialog.getOption("システムフォルダ");
		readComp = optionDialog.getOption("読込成分");
		// When only one component is read, the displayed component is forced to match it and
		// written back to the options; for example, readComp "NS" makes displayComp "NS" whatever
		// was set before.
		if (readComp.equals("ALL")) {
			displayComp = optionDialog.getOption("表示成分");
		} else {
			displayComp = readComp;
			optionDialog.setOption("表示成分", displayComp);
		}
	}

    class EQimageComponent extends JComponent {

	    private static final long serialVersionUID = 1L;
	    Image eqimage;

	    public EQimageComponent() {
	    	Toolkit toolkit = this.getToolkit();
	    	// The GIF is looked up relative to the working directory, and Toolkit.getImage loads
	    	// it in the background, so the image may not be ready when the component first paints.
	    	eqimage = toolkit.getImage("EQWAVEimage.GIF");
		   }

		   public void paint(Graphics gra) {
		        // Passing this as the image observer lets AWT repaint the component once loading
		        // finishes; the image is drawn unscaled at the top-left corner.
		        gra.drawImage(eqimage, 0, 0, this);
		    }
	 }

}
