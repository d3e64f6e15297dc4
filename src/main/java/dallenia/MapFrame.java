/*
 * Shows a modal map of earthquake hypocentres and lets the user pick one event, whose .evt file
 * the caller then reads through isFileSelected and getevtFile. showEqMap runs ReadLatLon, which
 * uses SearchFile to pair each .evt file with a same-named .txt file. ReadLatLon then parses each
 * .txt with read_hypo_file and hands the positions to drawingMap1 and winList. MapRead loads the
 * outline points separately. Row i of every event array, of drawingMap1.getXY() and of the list
 * selection is treated as evtF index i.
 */
package dallenia;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import uuCommon.DebugFrame;

import winCommon.WinList;

public class MapFrame extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Assigned only in showEqMap, and SearchFile, ReadLatLon and read_hypo_file all write to it,
	 * so showEqMap must run before any of them.
	 */
	DebugFrame debugFrame;

	/**
	 * MapRead fills these and hands the same array objects to drawingMap1.
	 */
	public	double  mapdataX[];
	public double	mapdataY[];
  File evtFile;
  /**
   * SearchFile fills evtF and txtF together, so index i names an .evt file and the .txt file with
   * the same base name.
   */
  Vector<File> evtF = new Vector<File>();
  Vector<File> txtF  = new Vector<File>();
  /**
   * Row i is the event at evtF index i; ReadLatLon sets column 2 to the magnitude and passes the
   * row to ec.deg_to_x_gk.
   */
  double eventXY[][];
  /**
   * Row i holds latitude, longitude and magnitude parsed from txtF index i.
   */
  double [][] latlon;
  String orgDate[];
  String orgTime[];
  /**
   * Set only when the user picks an event by click or by list; showEqMap clears it, so closing
   * with the plain button reports no selection.
   */
  boolean fileSelected = false;
  /**
   * Stays false until ReadLatLon has filled orgDate, orgTime and eventXY, because mouseMoved reads
   * them.
   */
  boolean available;
JPanel contentPane;
BorderLayout borderLayout1 = new BorderLayout();
/**
 * drawingMap1 is built with this same model, and ReadLatLon projects event positions through it.
 */
EarthModelDalleNia ec = new EarthModelDalleNia(35.6581,139.7414);
DrawingMap drawingMap1 = new DrawingMap(ec);
WinList winList = new WinList();
/**
 * The one-argument constructor and showEqMap replace this value; SearchFile turns an empty value
 * into ".".
 */
String dirName = "evtfile";

 //Construct the frame
 public MapFrame() {
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      // Exceptions from layout setup are only printed, so a failure leaves a partly built dialog.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public MapFrame(String dir) {
     dirName=dir;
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
  contentPane = (JPanel) this.getContentPane();
  contentPane.setLayout(borderLayout1);

  // Because the dialog is modal, setVisible(true) in showEqMap blocks its caller until a handler
  // hides the dialog.
  setModal(true);
  setResizable(false);
  setSize(new Dimension(600, 700));
  setTitle("DALLENIA");
  contentPane.setEnabled(true);
  drawingMap1.addMouseListener(new MouseAdapter() {
  public void mouseClicked(MouseEvent e) {
    drawingMap1_mouseClicked(e);
    }
  });

  jTextField1.setMinimumSize(new Dimension(180, 21));
  jTextField1.setPreferredSize(new Dimension(180, 21));
  jTextField1.setRequestFocusEnabled(true);
  jTextField1.setEditable(false);
  jTextField1.setText("null");
  jTextField1.setHorizontalAlignment(SwingConstants.CENTER);
  jTextField1.setScrollOffset(0);
  jLabel1.setText("           \u9078\u629e\u3055\u308c\u305F\u5730\u9707");
  drawingMap1.addMouseMotionListener(new MouseMotionAdapter() {
  public void mouseMoved(MouseEvent e) {
    drawingMap1_mouseMoved(e);
    }
  });

  jButton1.setText("\u623B\u308B");
  jButton1.addActionListener(new java.awt.event.ActionListener() {
  public void actionPerformed(ActionEvent e) {
    jButton1_actionPerformed(e);
    }
  });
  jListButton.setText("\u30EA\u30B9\u30C8");
  jListButton.addActionListener(new java.awt.event.ActionListener() {
  public void actionPerformed(ActionEvent e) {
    jListButton_actionPerformed(e);
    }
  });

  contentPane.add(drawingMap1, BorderLayout.CENTER);
  contentPane.add(jPanel1, BorderLayout.NORTH);
  jPanel1.add(jListButton, null);
  jPanel1.add(jLabel1, null);
  jPanel1.add(jTextField1, null);
  jPanel1.add(jButton1, null);
  available = false;
}

/**
 * Clears the previous selection and rescans dir, then blocks in setVisible(true) until the user
 * picks an event or closes the dialog.
 */
public void showEqMap(DebugFrame debug,String dir){
    debugFrame = debug;
  fileSelected = false;
  dirName = dir;
  ReadLatLon();
  setVisible(true);
}

/**
 * Reads the outline file in two passes: the first counts lines to size the arrays, and the second
 * parses one x y pair per line.
 */
public void MapRead(String systemDir){
  File mapf=null;
  BufferedReader rd=null;
  FileReader	fl=null;
  int j=0;
  int mapsize;

  try{
    // An empty systemDir resolves the file name against the working directory.
    if (systemDir.length() == 0)
       mapf = new File("map_gk.dat");
     else
       mapf = new File(systemDir, "map_gk.dat");
    fl = new FileReader(mapf);
    rd=new BufferedReader(fl);
    mapsize=0;
  }
  catch(IOException ex){
    JOptionPane.showMessageDialog(this,"日本地図データファイルが見つかりません.ファイル名は\n"
                                 + mapf.getPath() + "\nでした．","Error",JOptionPane.ERROR_MESSAGE);
    return;
  }

  try{
    // Every line is counted, including the blank and one-token lines that the second pass skips,
    // so the arrays can be longer than the data and spare slots stay 0.0.
    for(;;){
      String s=rd.readLine();
      if( s == null) break;
      mapsize++;
    }

    mapdataX=new double[mapsize];
    mapdataY=new double[mapsize];

    rd.close();
    fl.close();
    fl = new FileReader(mapf);
    rd=new BufferedReader(fl);
    j=0;

    for(;;){
      String s=rd.readLine();
      if (s == null) break;
      StringTokenizer st = new StringTokenizer(s);
      int count = st.countTokens();
      if (count<2) continue;
      String damySX = st.nextToken();
      String damySY = st.nextToken();
      mapdataX[j]=Double.parseDouble(damySX);
      mapdataY[j]=Double.parseDouble(damySY);
      // A pair such as 9999 9999 is still stored at index j before the loop stops, and j is not
      // advanced past it.
      if(mapdataX[j]>9000 && mapdataY[j]>9000) break;  // EOF flag.
      j++;
    }

    rd.close();
    fl.close();
  }
  catch(IOException | NumberFormatException ex){
    try { rd.close(); } catch(IOException e) {}
    JOptionPane.showMessageDialog(this,"日本地図データ読み込みError","Error",JOptionPane.ERROR_MESSAGE);
  }
  drawingMap1.mapdataX = this.mapdataX;
  drawingMap1.mapdataY = this.mapdataY;
}

   /**
    * Rebuilds every event array from the current directory, with one row per .txt file found.
    */
   void ReadLatLon(){
     SearchFile();
     eventXY = new double[txtF.size()][3];
     latlon = new double[txtF.size()][3];
     orgDate = new String[txtF.size()];
     orgTime = new String[txtF.size()];
     for(int i=0; i<txtF.size(); i++){
       try{
         // read_hypo_file catches only IOException, so a malformed WIN line throws out of it and
         // lands in the catch below, leaving row i empty.
         int ret = read_hypo_file(txtF.elementAt(i));
         // A file that fails to parse keeps its row, with zeros in latlon and eventXY and null in
         // orgDate and orgTime, so row i still matches evtF index i.
         if(ret==0) {
           // The numbers are not zero-padded, so 2003, 9 and 26 give " 2003/9/26".
           orgDate[i]=" "+year+"/"+month+"/"+day;
           orgTime[i]=" "+hour+":"+minute+":"+second;
           debugFrame.append(2,"  "+orgDate[i]+"\n");
           latlon[i][0] = latitude;
           latlon[i][1] = longitude;
           latlon[i][2] = magnitude;
           // Column 2 carries the magnitude in both arrays. The hover text shows eventXY[i][2] as
           // M.
           eventXY[i][2] = latlon[i][2];
           ec.deg_to_x_gk(latlon[i], eventXY[i]);
         }
       }
       catch(Exception ee){
           JOptionPane.showMessageDialog(this,"txtファイルが読めません","txtFile読み込みError",JOptionPane.ERROR_MESSAGE);
       }
     }
     // Array clone is shallow, so drawingMap1 shares the row arrays of eventXY.
     drawingMap1.eventXY = eventXY.clone();

     drawingMap1.check = true;
     drawingMap1.repaint();
     // Set only after all rows are filled, so mouseMoved never reads a half-built row.
     available = true;
     // winList receives the same arrays, so the index it returns from getSelection is used
     // directly as an evtF index.
     winList.initObject(dirName,latlon,orgDate,orgTime);
   }

   /**
    * Rebuilds evtF and txtF from the listing of dirName, keeping only .evt files that have a
    * matching .txt file.
    */
   void SearchFile(){
     File[] ls = null;
     File dir=null;
     evtF.clear();
     txtF.clear();
     int n=0,j=0;
     int i = -1;
     if (dirName.length() == 0) dirName = ".";
     dir = new File(dirName);
     // listFiles returns null when the path is not a readable directory; ls.length then throws
     // inside the try, and the dialog reports n=0.
     ls = dir.listFiles();
     debugFrame.append(2,"MapFrame:dir="+dir.getName()+"\n");
     n=0;
     try {
        for(i=0; i<ls.length; i++) {
          if(ls[i].isFile()) {
            debugFrame.append(2,"   "+ls[i].getName());
            String fnode = ls[i].getName();
            // This matches any name with ".evt" after the first character: "a.evt" gives top "a"
            // and a search for "a.txt", while a name starting with ".evt" gets indx 0 and is
            // skipped.
            int indx = fnode.indexOf(".evt");
            if (indx > 0) {
              String top = fnode.substring(0, indx);
              evtF.addElement(ls[i]);
              // Scans the whole listing, and the first exact match wins.
              for (j = 0; j < ls.length; j++) {
                if (ls[j].getName().equals(top + ".txt")) {
                  txtF.addElement(ls[j]);
                  debugFrame.append(2, " select as txt file");
                  break;
                }
              }
              // j equals ls.length only when the inner loop ended without a break; removing the
              // .evt file just added keeps the two vectors the same length. n counts the pairs
              // kept.
              if (j == ls.length)   // if no txt found, remove one evt file
                evtF.removeElement(ls[i]);
              else n++;
            }
            debugFrame.append(2, "\n");
          }
        }
      }
      catch(Exception e) {
        JOptionPane.showMessageDialog(this,"evtファイルがありません ,  i="+i+"\n"
                                            + "dir = "+ dir.getPath() +"  n="+(ls == null ? 0 : ls.length)+"\n"
                                            + "ls  = "+ (ls == null ? null : ls[i].getName()) +"\n",
                        "evtFile読み込みError",JOptionPane.ERROR_MESSAGE);
      }

      // The sizes can differ only if an exception stopped the loop between adding an .evt file and
      // its .txt partner.
      if (evtF.size() != txtF.size()) {
         JOptionPane.showMessageDialog(this,  "n="+n+"\n" +
                       "evtファイル size=" + evtF.size() + "\n" +
                       "txtファイル size=" + txtF.size(),
                                       "evtFile読み込み終了", JOptionPane.INFORMATION_MESSAGE);
      }
   }
   /**
    * Written by each read_hypo_file call; ReadLatLon copies them only after a 0 return, so values
    * left over from a failed file are never used.
    */
   private int year =0,  month =0, day=0;
   private int hour =0, minute=0;
   private double second=0.0;
   private double latitude, longitude, depth, magnitude;
   /**
    * Returns 0 when a complete hypocentre was parsed and -1 otherwise, leaving the results in the
    * fields above.
    */
   private int read_hypo_file(File txtfile) {
     String s=null;
     String su =null;
     int jd=0;
     int type = 0;

     debugFrame.append(2,"MapFrame:read_hypo_file():  file="+ txtfile.toString()+"\n");
     try {
        FileReader		fl = new FileReader(txtfile);
        BufferedReader	rd=new BufferedReader(fl);

        // determine the file format from its first recognizable line
        for(;;) {
          s = rd.readLine();
          if (s == null) break;
          su = s.toUpperCase();
          if(s.length()==0) continue;
		      // WIN
		      if (s.startsWith("#p")) {
		          type = 1;
		          break;
		      }
		      // earl_bird
		      else if (su.startsWith("ORIGIN")) {
		          type = 2;
		          break;
		      }
          // catwin32
		      else if (s.startsWith("#st")) {
		          type = 3;
		          break;
		      }
        }
        rd.close();
        fl.close();
     }
     catch(IOException ex) {
        JOptionPane.showMessageDialog(this,"TXT FILE Read Error", "read_channel_data", JOptionPane.ERROR_MESSAGE);
        return -1;
     }

     // The second pass reopens the file so each branch starts from the first line.
     try (
        FileReader		fl = new FileReader(txtfile);
        BufferedReader	rd=new BufferedReader(fl)) {
        jd = 0;

        switch (type) {
        // WIN
        case 1: {
          s = rd.readLine();
          StringTokenizer st = new StringTokenizer(s, " ");
          st.nextToken();  // #eq
          st.nextToken();
          // -- 2nd line --
          s = rd.readLine();
          st = new StringTokenizer(s, " ");
          st.nextToken();  // #p
          st.nextToken();  // #hypocenter
          String dmys = st.nextToken();  // year
          year = Integer.parseInt(dmys);
          dmys = st.nextToken();  // mm
          month = Integer.parseInt(dmys);
          dmys = st.nextToken();  // dd
          day = Integer.parseInt(dmys);
          dmys = st.nextToken();  // hh
          hour = Integer.parseInt(dmys);
          dmys = st.nextToken();  // nn
          minute = Integer.parseInt(dmys);
          dmys = st.nextToken();  // $$.$$$
          second = Double.parseDouble(dmys);
          dmys = st.nextToken(); // N/S
          dmys = st.nextToken(); // +$$.$$$
          latitude = Double.parseDouble(dmys);
          dmys = st.nextToken(); // E/W
          dmys = st.nextToken(); // +$$.$$$
          longitude = Double.parseDouble(dmys);
          dmys = st.nextToken(); // D
          dmys = st.nextToken(); // +$$.$$$
          // The sign is flipped, so "+10.5" is stored as -10.5.
          depth = Double.parseDouble(dmys) * -1;
          dmys = st.nextToken(); // #=
          dmys = st.nextToken(); // 0000
          dmys = st.nextToken(); // \
          dmys = st.nextToken(); // MJMA
          dmys = st.nextToken();
          magnitude = Double.parseDouble(dmys);
          // jd becomes 5 only after every token has parsed; a missing token throws
          // NoSuchElementException out of the method instead.
          jd = 5;
          break;
        }
        // earl_bird
        case 2:
          // Each recognised key line adds one to jd, so all five keys give 5; a repeated key also
          // counts.
          while ((s=rd.readLine()) != null) {
            if (s.length()==0) continue;
            su = s.toUpperCase();
            if (su.startsWith("ORIGIN")) {
              jd++;
              // Takes the text after the first ':'. For "ORIGIN TIME: 2003/09/26 04:50:07.3", the
              // delimiters give 2003, 9, 26, 4, 50 and 7.3.
              String	ss = su.substring(su.indexOf(':') + 1);
              StringTokenizer st = new StringTokenizer(ss, " /:-");
              String dmys = st.nextToken();
              year = Integer.parseInt(dmys);
              dmys = st.nextToken(); month = Integer.parseInt(dmys);
              dmys = st.nextToken(); day = Integer.parseInt(dmys);
              dmys = st.nextToken(); hour = Integer.parseInt(dmys);
              dmys = st.nextToken();
              minute= Integer.parseInt(dmys);
              dmys = st.nextToken();
              second= Double.parseDouble(dmys);
            }
            if (su.startsWith("LATITUDE")) {
              jd++;
              String	ss = su.substring(su.indexOf(':') + 1);
              // N is a delimiter, so "41.78N" yields 41.78; E and K work the same way below.
              StringTokenizer st = new StringTokenizer(ss, " N");
              String dmys = st.nextToken();
              latitude = Double.parseDouble(dmys);
            }
            if (su.startsWith("LONGITUDE")) {
              jd++;
              String	ss = su.substring(su.indexOf(':') + 1);
              StringTokenizer st = new StringTokenizer(ss, " E");
              String dmys = st.nextToken();
              longitude = Double.parseDouble(dmys);
            }
            if (su.startsWith("DEPTH")) {
              jd++;
              String	ss = su.substring(su.indexOf(':') + 1);
              StringTokenizer st = new StringTokenizer(ss, " kK");
              String dmys = st.nextToken();
              depth = Double.parseDouble(dmys);
            }
            // Any uppercase line beginning with M counts here, and its value is taken after the
            // first ':'.
            if (su.startsWith("M")) {
              jd++;
              String	ss = su.substring(su.indexOf(':') + 1);
              StringTokenizer st = new StringTokenizer(ss, " ");
              String dmys = st.nextToken();
              magnitude = Double.parseDouble(dmys);
            }
          }
          break;
        // catwin32
        case 3:
          jd = 0;
          // skip comment lines up to the first data line
          do {
            s = rd.readLine();
            // The first non-empty line not starting with '#' is the data line; if rd.ready()
            // reports no more input first, jd stays 0 and parsing is skipped.
            if(s.length()>0 && s.charAt(0)!='#') {
              jd = 1;
              break;
            }
          } while (rd.ready());
          if (jd == 0) break;
          try {
            StringTokenizer st = new StringTokenizer(s, " ");
            // After two skipped tokens, the fields follow the same order as the WIN hypocentre
            // line.
            st.nextToken();
            st.nextToken();
            String dmys = st.nextToken();  // year
            year = Integer.parseInt(dmys);
            dmys = st.nextToken();  // mm
            month = Integer.parseInt(dmys);
            dmys = st.nextToken();  // dd
            day = Integer.parseInt(dmys);
            dmys = st.nextToken();  // hh
            hour = Integer.parseInt(dmys);
            dmys = st.nextToken();  // nn
            minute = Integer.parseInt(dmys);
            dmys = st.nextToken();  // $$.$$$
            second = Double.parseDouble(dmys);
            dmys = st.nextToken(); // N/S
            dmys = st.nextToken(); // +$$.$$$
            latitude = Double.parseDouble(dmys);
            dmys = st.nextToken(); // E/W
            dmys = st.nextToken(); // +$$.$$$
            longitude = Double.parseDouble(dmys);
            dmys = st.nextToken(); // D
            dmys = st.nextToken(); // +$$.$$$
            depth = Double.parseDouble(dmys) * -1;
            dmys = st.nextToken(); // #=
            dmys = st.nextToken(); // 0000
            dmys = st.nextToken(); // \
            dmys = st.nextToken(); // MJMA
            dmys = st.nextToken();
            magnitude = Double.parseDouble(dmys);
            jd = 5;
          }
          catch(Exception e) {
            JOptionPane.showMessageDialog(this,"TXT FILE Read Error", "read_eqInfo_data", JOptionPane.ERROR_MESSAGE);
            jd = 0;
          }
          break;
        default:
          break;
        }

        rd.close();
        fl.close();
     }
     catch(IOException ex) {
        JOptionPane.showMessageDialog(this,"TXT FILE Read Error", "read_hypo_data", JOptionPane.ERROR_MESSAGE);
        return -1;
     }

     debugFrame.append(2, "  MapFrame:read_hypo_file:type="+ type+", jd="+jd+"\n");
     if (jd >= 5)
       return 0;
     else
       return -1;
   }

   // accessor
   public File getevtFile() {
     return evtFile;
   }
   public boolean isFileSelected() {
     return fileSelected;
   }

   /**
    * Hit test on square boxes with side xy[i][2]. For centre (100.7, 50) and size 10, rad is 5 and
    * the x bounds truncate to 95 and 105, so only X from 96 to 104 hits. The first matching row
    * wins.
    */
   void drawingMap1_mouseClicked(MouseEvent e) {
     int X = e.getX();
     int Y = e.getY();

     double [][]  xy = drawingMap1.getXY();
     for(int i=0; i<xy.length; i++) {
       double rad = xy[i][2]/2.;
       int damyX1=(int)(xy[i][0] - rad);
       int damyX2=(int)(xy[i][0] + rad );
       int damyY1=(int)(xy[i][1] - rad );
       int damyY2=(int)(xy[i][1] + rad );
       if((damyX1 < X && X < damyX2) &&
          (damyY1 < Y && Y < damyY2)) {
         // Row i of getXY is taken as evtF index i.
         evtFile = evtF.elementAt(i);
         fileSelected = true;
         // Hiding the modal dialog lets showEqMap return to its caller.
         setVisible(false);
         break;
       }
     }
   }

   void drawingMap1_mouseMoved(MouseEvent e) {
    int X = e.getX();
    int Y = e.getY();
    // Before ReadLatLon finishes, orgDate and eventXY are not ready to read.
    if (!available) return;

    double[][] xy = drawingMap1.getXY();
    if (xy == null)
      return;
    int i;
    for ( i=0; i<xy.length; i++) {
      double rad = xy[i][2]/2.;
      int damyX1=(int)(xy[i][0] - rad);
      int damyX2=(int)(xy[i][0] + rad );
      int damyY1=(int)(xy[i][1] - rad );
      int damyY2=(int)(xy[i][1] + rad );

      if((damyX1 < X && X < damyX2) &&
         (damyY1 < Y && Y < damyY2)) {         jTextField1.setText(orgDate[i] + "  "+orgTime[i]+ "  M" + eventXY[i][2]);
        break;
      }
    }
    // i reaches xy.length only when no box matched, which clears the field.
    if (i == xy.length)
       jTextField1.setText("");
  }

  void jButton1_actionPerformed(ActionEvent e) {
    // Hides the dialog without touching fileSelected, so the caller sees no selection.
    setVisible(false);
  }

  void jListButton_actionPerformed(ActionEvent e) {
    winList.winListShow();
   // A negative value means nothing was chosen, and the dialog stays open.
   int select= winList.getSelection();
   if(select>=0){
     evtFile = evtF.elementAt(select);
     fileSelected = true;
     setVisible(false);
   }
  }

private JPanel jPanel1 = new JPanel();
private JTextField jTextField1 = new JTextField();
private JLabel jLabel1 = new JLabel();
private JButton jButton1 = new JButton();
private JButton jListButton = new JButton();
}
