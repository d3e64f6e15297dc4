/*
 * Loads one seismic event into the shared DataRootDallenia while a small non-editable dialog shows
 * progress. It reads a channel table, a binary waveform file made of frames, a hypocenter text
 * file and an arrival-time file, all located beside the chosen file by its base name. showDialog
 * must run first, because it fills in the file names, the data references and the component filter
 * that FileRead and its helpers read. FileRead loads the channels and counts frames with
 * check_length on one stream. It then reopens the file and passes each frame to read_sec32 (framed
 * layout, first word 0) or read_secW (any other first word), and both split the frame into channel
 * blocks that read_channelBlock decodes into WinChDallenia objects. The byte and sample buffers,
 * the current frame time and the frame counter lengthInSec are fields shared by these calls and
 * reused from frame to frame.
 */
package dallenia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.SystemColor;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import uuCommon.DebugFrame;

import winCommon.ChInfo;
import winCommon.EqInfo;
import winCommon.StInfo;

/**
 * ファイル読み込み時に出すダイアログです．
 */
public class DialogFileReading extends JDialog {
	private static final long serialVersionUID=1L;
	/**
	 * file is the chosen waveform file and path is its parent directory; every companion file is
	 * opened relative to path.
	 */
	File file;
	File path;
	//イベントファイルから得られる様々な値格納する
	String chfile;		//contents of .ch file name (without directory name)
	String txtfile;		//contents of .txt file name (without directory name)
	String evtfile;		//contents of .evt file name (without directory name)
	String arvfile;		//contents of .arv file name (without directory name)
    DataRootDallenia dataRootDallenia;
        int ID;
        int start=0;
		int	lengthInSec;		// length of data in second
        /**
         * Frame count found by check_length before decoding; it is passed to every WinChDallenia
         * created while reading.
         */
        int lengthInSec1;
        /**
         * BCD-decoded time stamp of the current frame; read_sec32 fills all 8 entries, read_secW
         * only the first 6.
         */
        int date[]=new int[8];
	    /**
	     * Byte count of the channel-block area of the current frame, which also bounds the block
	     * loop in read_sec32 and read_secW.
	     */
	    int BlockLength;
            int key=0;
            int prog=1;
		double eqLat, eqLong, eqDep, eqTorg;
		double latitude, longitude, depth, mag;
		Calendar eqCalendar, startCalendar;
		long startSec, eqSec;
	/**
	 * References copied from dataRootDallenia in showDialog, so changes made here appear directly
	 * in the shared data.
	 */
	Vector<WinChDallenia> win;
	Vector<ChInfo> chInfo;
	Vector<StInfo> stInfo;
	EqInfo eqInfo;
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JTextPane jTextPane1 = new JTextPane();
    DebugFrame debugFrame;
    JTextArea jTextArea1 = new JTextArea();
    /**
     * Grow-only scratch buffer for one frame's channel blocks; it is reallocated only when a frame
     * is longer than bufferSize, so later frames reuse it.
     */
    byte[] buffer;
    int bufferSize=0;						//bufferの初期化
    int[] dataBuffer;
    int dataBufferSize=0;                                       //dataBufferの初期化
	Calendar currentCalendar = Calendar.getInstance();	//readしたデータのCalendar
	/**
	 * コンポーネント名からIntへの変換コード．
	 * 'U':0,'N':1,'E':2,'?':-1
	 */
	int readCompoInt;						//読み込むコンポーネントの数値表示

	/**
	 * コンストラクタ．
	 * コンポーネントの配置をするようです．
	 * @param frame 親フレーム
	 * @param title このダイアログのタイトル
	 * @param modal モーダリティ
	 */
    public DialogFileReading(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            // jbInit runs before pack so that pack sizes the dialog from the panel's preferred
            // size set there.
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * コンストラクタ．
	 */
    public DialogFileReading() {
        // Null owner and non-modal, so showDialog centres the dialog on whatever parent Swing
        // assigns.
        this(null, "\u30d5\u30a1\u30a4\u30eb\u8aad\u307f\u8fbc\u307f\u4e2d", false);
    }

	/**
	 * コンストラクタ．
	 * @param frame 親フレーム
	 */
    public DialogFileReading (Frame frame) {
        this(frame, "\u30d5\u30a1\u30a4\u30eb\u8aad\u307f\u8fbc\u307f\u4e2d", false);
    }
    /**
     * Builds the layout, with a fixed heading pane at the top and jTextArea1 below it; jTextArea1
     * is the progress log that every reading step writes to.
     */
    void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        panel1.setMinimumSize(new Dimension(300, 50));
        panel1.setPreferredSize(new Dimension(330, 300));
        getContentPane().setBackground(SystemColor.control);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        panel1.setBackground(SystemColor.control);
        jTextPane1.setBackground(SystemColor.control);
        jTextPane1.setFont(new Font("SansSerif", Font.BOLD, 14));
        jTextPane1.setEditable(false);
        jTextPane1.setText("\u30d5\u30a1\u30a4\u30eb\u3092\u8aad\u307f\u8fbc\u307f\u4e2d\u3067\u3059\u3002Now\u3000Loding\u30fb\u30fb\u30fb");
        jTextArea1.setLineWrap(true);
        getContentPane().add(panel1);
        panel1.add(jTextPane1, BorderLayout.NORTH);
        panel1.add(jTextArea1, BorderLayout.CENTER);
    }
	/**
	 * Must be called before FileRead. It centres the dialog on its parent, binds the shared data,
	 * derives the companion file names and sets the component filter. Any readCompo other than UD,
	 * NS or EW leaves the filter at -1, which reads all components.
	 */
	public void showDialog(DataRootDallenia data, File f, String readCompo){
		Dimension ps = getParent().getSize();
		Dimension thisSize = getPreferredSize();
		Point ploc = getParent().getLocation();
		// Example: for an 800x600 parent at (100,50) and a 330x300 preferred size, the dialog goes
		// to ((800-330)/2+100, (600-300)/2+50) = (335,200).
		setLocation((ps.width - thisSize.width) / 2 + ploc.x, (ps.height - thisSize.height) / 2 + ploc.y);
		//変数を設定
        dataRootDallenia=data;
        debugFrame=dataRootDallenia.debugFrame;
		win=dataRootDallenia.win;
		chInfo=dataRootDallenia.chInfo;
        stInfo=dataRootDallenia.stInfo;
		eqInfo=dataRootDallenia.eqInfo;
		file=f;
		evtfile=file.getName();
		// The base name is cut at the first dot, so "ev.a.evt" gives "ev.ch". A name without any
		// dot makes substring throw, so the chosen file must contain one.
		chfile= evtfile.substring(0, evtfile.indexOf('.')) + ".ch";
		txtfile= evtfile.substring(0, evtfile.indexOf('.')) + ".txt";
			arvfile= evtfile.substring(0, evtfile.indexOf('.')) + ".arv";
		path = file.getParentFile();
		// Records the event directory and the arrival file name in the shared data, so other code
		// can find the same files.
		dataRootDallenia.systemTrgDir=path;
			dataRootDallenia.arvFileName=new String(arvfile);
		this.setVisible(true);
		readCompoInt=-1;	//全コンポーネント
		if (readCompo.equals("UD"))		readCompoInt=0;
		else if (readCompo.equals("NS"))	readCompoInt=1;
		else if (readCompo.equals("EW"))	readCompoInt=2;
	}
	/**
	 * Returns 1 on success and -1 on any failure. Steps run in a fixed order: channel table, frame
	 * count, frame decoding, start time and length, hypocenter, initializeData, arrivals. Failures
	 * in the last two readers do not change the result.
	 */
	public int FileRead(){
		jTextArea1.setText("");
		int ret = 0;
		//--------チャンネルファイル読み込み---------
			jTextArea1.append("\u30c1\u30e3\u30f3\u30cd\u30eb\u60c5\u5831\u3092\u8aad\u307f\u8fbc\u3093\u3067\u3044\u307e\u3059\n");
			// The channel table must be loaded first, because read_channelBlock looks up each
			// block's channel code in it to decide whether to keep the block.
			ret = read_channel_data();
		if ( ret != 0 ){
			return -1;
		}
		//----------読み込むイベントファイルが正常か確認
		try {
			FileInputStream fp = new FileInputStream( file);
				// A separate stream is used here, so the decoding pass below starts again from
				// byte 0 with a new stream.
				ret = check_length(fp);
			fp.close();
		}catch (Exception error) {
			JOptionPane.showMessageDialog(null, "\u30a4\u30d9\u30f3\u30c8\u30d5\u30a1\u30a4\u30eb\u304c\u958b\u3051\u306a\u3044", "FileRead()", JOptionPane.ERROR_MESSAGE);
				return -1;
		}
				if ( debugFrame.isLevelHigher(1) ){
					JOptionPane.showMessageDialog(null, "check_length.  ret="+ret+",  lengthInSec1="+  (lengthInSec1),
						"FileRead()",
						JOptionPane.INFORMATION_MESSAGE);
				}
		if ( ret != 0 ){
			return -1;
		}
		//----------check_length ここまで---------------------
		//-----------正式にイベントファイルから読み込む---------------
		FileInputStream fp;
		try {
			// Reopened from the start, since check_length has consumed the first stream.
			fp = new FileInputStream( file);
                jTextArea1.setText(" \u30d5\u30a1\u30a4\u30eb"+file.getName()+"\n"+ "\u3092\u8aad\u307f\u8fbc\u3093\u3067\u3044\u307e\u3059\u3002\n");
		}catch (Exception error) {
			JOptionPane.showMessageDialog(this,
						      "\u30a4\u30d9\u30f3\u30c8\u30d5\u30a1\u30a4\u30eb\u304c\u958b\u3051\u306a\u3044\uff0e2\u56de\u76ee\uff0e",
				      "FileRead()",
				      JOptionPane.ERROR_MESSAGE);
							return -1;
		}
        BufferedInputStream fpp = new BufferedInputStream(fp);   //highspeed
		try {
		    // The first four bytes form one big-endian word. A value of 0 selects the framed
		    // layout, and any other value is taken as the first block's length in the unframed
		    // layout.
		    ID = fpp.read();			// Type of File		0:Wave format framed, otherwise: Wave format unframed
		    int FORM = fpp.read();		// Wave format
		    int YOBI1 = fpp.read();
		    int YOBI2 = fpp.read();
		    // Example: bytes 00 00 03 F2 give ((0<<8|0)<<8|3)<<8|0xF2 = 1010.
		    ID = ID & 0xff ; ID = ID << 8; ID += FORM & 0xff;
		    ID = ID << 8; ID += YOBI1 & 0xff; ID = ID << 8; ID += YOBI2 & 0xff;
		    // lengthInSec == 0 tells both frame readers that they are on the first frame, which
		    // fixes startCalendar and, in read_secW, uses ID as the block length.
		    lengthInSec = 0;
				 do{	//----フレーム単位で読み込み----
						// Rewrites the progress text every 10 frames and appends one star for each
						// frame in between.
						if ((lengthInSec%10)==0) jTextArea1.setText(" \u30d5\u30a1\u30a4\u30eb "+file.getName()+" \u3092\u8aad\u307f\u8fbc\u3093\u3067\u3044\u307e\u3059\u3002\n"+"  \u7b2c "+lengthInSec+" / "+lengthInSec1+" \u79d2\u76ee\n" );
						else jTextArea1.append( "*");
			switch ( ID ){
			case 0:	// for JMA  TOP-UD		フレームがある場合
				ret = read_sec32( fpp);
				break;
			default: // for JMA TOPDAQ
				// ID is passed as the first frame's block length, because in this layout the
				// leading word already read is that frame's length.
				ret = read_secW( fpp, ID );
				break;
			}
			// The frame readers return 0 when a frame was decoded, 1 at normal end of data and -1
			// on error. Only 0 keeps the loop going and counts the frame.
			if ( ret == 0 ) {	// if ret == 0 the next sec should exist
		  		lengthInSec++;
			}
		    }while (ret == 0);		//should not exit otherwise goes to End of File
		    // Any exit code other than 1 means decoding stopped on an error.
		    if ( ret != 1) {
			JOptionPane.showMessageDialog(this,
				 "\u6ce2\u5f62\u30d5\u30a1\u30a4\u30eb\u306e\u8aad\u307f\u8fbc\u307f\u304c\u7570\u5e38\u7d42\u4e86\u3057\u307e\u3057\u305f.",
				 "FileRead()",
				 JOptionPane.ERROR_MESSAGE);
			fpp.close();
			return -1;
		    }
		    else {
					if ( debugFrame.isLevelHigher(5) ){
						JOptionPane.showMessageDialog(this, "\u6ce2\u5f62\u30d5\u30a1\u30a4\u30eb\u306e\u8aad\u307f\u8fbc\u307f\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f.\nlengthInSec="+lengthInSec,
							"FileRead()",
							JOptionPane.INFORMATION_MESSAGE);
					}
		    }
			fpp.close();
		}
		catch(Exception ioerr) {
			JOptionPane.showMessageDialog(this,
				 "FileRead():\u30d5\u30a1\u30a4\u30eb\u304c\u8aad\u3081\u307e\u305b\u3093\nlengthInSec="+lengthInSec+"\n",
				 "TOPDate Read error",
				 JOptionPane.ERROR_MESSAGE);
			try { fpp.close(); } catch(IOException e) {}
			return -1;
		}
		//---------読み込み完了-----------------
		if (lengthInSec <= 0 )	return -1;
		//メインフレームのlengthInSecを更新
		dataRootDallenia.startCalendar=(Calendar)(startCalendar.clone());
		dataRootDallenia.lengthInSec=lengthInSec;
		
		jTextArea1.append("\u9707\u6e90\u60c5\u5831\u3092\u8aad\u307f\u8fbc\u3093\u3067\u3044\u307e\u3059\n");
		// The return codes of read_hypo_file and read_arrival_file are not checked; each reports
		// its own problems and sets eqInfo.available or leaves stations unchanged.
		read_hypo_file();
		jTextArea1.append("\u30c7\u30fc\u30bf\u3092\u521d\u671f\u5316\u3057\u3066\u3044\u307e\u3059\n");
		dataRootDallenia.initializeData(jTextArea1);
		jTextArea1.append("\u8aad\u307f\u53d6\u308a\u5024\u30c7\u30fc\u30bf\u3092\u8aad\u307f\u8fbc\u3093\u3067\u3044\u307e\u3059\n");
		read_arrival_file();
		return 1;
	}
	/**
	 * Counts the frames in the file into lengthInSec1 by reading only headers and skipping the
	 * data. It returns 0 after a normal count and -1 if the first word cannot be read or an
	 * exception occurs.
	 */
	private int check_length( FileInputStream fpp ){
	    //ソースファイルを所与とし、lengthInSec1に記録時間をフレーム数として返す
		byte[] atmp = new byte [8];
		int ret=0;
		try{
			int Id = readInt( fpp );
			lengthInSec1=0;
			// In the unframed layout the first word is already the first block's length, so the
			// first loop pass uses it instead of reading a new one.
			long blength = Id;
			int frameSec;
			long lret;
			if ( Id == -1 ) {
				jTextArea1.append("*** Read Error in check_1ength(). 1. ***\n");
				return -1;
			}
			
			switch (Id){
			// Framed layout: each frame is 8 date bytes, a 4-byte frame time, a 4-byte block
			// length and the block itself. The loop ends when the 8-byte date read hits end of
			// file.
			case 0:
				ret=0;
				do{
					ret = fpp.read(atmp, 0, 8);	//最初の８バイト
					if ( ret == -1 )  break;
						// frameSec is the frame time divided by 10; it is computed only for the
						// debug log.
						frameSec = readInt(  fpp ) / 10;
						blength = readInt(  fpp );
						lret = fpp.skip( blength );
						debugFrame.append(5, "check_length(): frameSec="+frameSec+"  blength="+blength+"  lret="+lret+"\n");
					lengthInSec1++;
				}while (ret > 0);
				break;
			default:
				do{
					//最初の４バイト
					if(lengthInSec1 > 0) blength = readInt(  fpp );
					if ( blength == -1 )  {
						jTextArea1.append("*** Data End in check_length(). 2. lengthInSec1 = "+lengthInSec1+"***\n");
						break;
					}
					if (blength <= 0)  break;
                                        // Example: a block length of 1010 skips 1006 bytes, which
                                        // is 6 date bytes plus 1000 bytes of channel data.
                                        blength = blength - 4;	//ブロック長には長さ自身の4バイトが含まれるので４を引く
						lret = fpp.skip( blength );
						debugFrame.append(3, "check_length(): lengthInSec1="+lengthInSec1+"  blength="+blength+"  lret="+lret+"\n");
					lengthInSec1++;
				}while( blength > 0 );
				break;
			}
			// Running out of data ends the loop by break, so the method still returns 0 with the
			// frames counted so far.
			return 0;
		}catch (Exception ioerr){
			JOptionPane.showMessageDialog(null,
						      "\u7b2c\uff11\u6bb5\u968e\n"+lengthInSec+"\n",
						      "TOPDate Read error",
						      JOptionPane.ERROR_MESSAGE);
				return -1;
		}
	}
	/**
	 * Decodes one framed-layout frame: 8 BCD date bytes, the frame time, the block length and then
	 * channel blocks that start with 2 extra bytes each. It returns 1 at end of file before a
	 * date, 0 after a full frame and -1 on a short or malformed read.
	 */
	private int read_sec32( BufferedInputStream fpp ){
		byte[] atmp = new byte[8];
		try{			//-----Date読み込み--------
			int ret = fpp.read( atmp, 0, 8 );
				if ( ret == -1 ) {
					if ( debugFrame.isLevelHigher(3)) JOptionPane.showMessageDialog(this,
								 "\u30c7\u30fc\u30bf\u306f\u3082\u3046\u3042\u308a\u307e\u305b\u3093",
								 "read_sec32()",
								 JOptionPane.INFORMATION_MESSAGE);
					return 1;
				}
				for ( int i=0; i<8; i++ ){
					// Each byte holds two BCD digits: 0x23 gives 3 + 2*10 = 23.
					date[i] = ( atmp[i] & 0x0f) + ((atmp[i] >> 4) & 0x0f) * 10;
				}
				currentCalendar.clear();
				// The year is spread over two bytes (century and year), so date[0]=20 and
				// date[1]=5 give 2005. Sub-second tenths in date[7] appear only in the debug line.
				currentCalendar.set( date[0]*100+date[1], date[2]-1, date[3], date[4],
							   date[5], date[6] );
				currentCalendar.set(Calendar.MILLISECOND, 0);		//MILLISECOND to set zero 
						debugFrame.append(3, "Date "+(date[0]*100+date[1])+"/"+date[2]+"/"+date[3]+" "+date[4]+":"+date[5]+":"+(date[6]+date[7]/10.0)+"\n");
				// Only the first frame fixes startCalendar, which FileRead later copies into
				// dataRootDallenia.
				if ( lengthInSec == 0 ) {
					//最初のフレームの時刻を求める
					startCalendar = (Calendar)(currentCalendar.clone());
					if ( debugFrame.isLevelHigher(4) ){
						JOptionPane.showMessageDialog(this,
							   "\u6700\u521d\u306e\u30d6\u30ed\u30c3\u30af\n"+
								startCalendar.get(Calendar.YEAR)+" "+
								(startCalendar.get(Calendar.MONTH)+1)+" "+
								startCalendar.get(Calendar.DAY_OF_MONTH)+" "+
								startCalendar.get(Calendar.HOUR)+" "+
								startCalendar.get(Calendar.MINUTE)+" "+
								startCalendar.get(Calendar.SECOND)+"."+
								startCalendar.get(Calendar.MILLISECOND),
							"read_sec32()",
							JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}catch(Exception ioerr){
				JOptionPane.showMessageDialog(this,
						     "  error at reading Date\nCause = "+ioerr.toString(),
						     "read_sec32()",
						     JOptionPane.ERROR_MESSAGE);
				return -1;
			}
		//---------Date読み込みはここまで。--------------
		int ret;
		try {	//-----------まず FrameHeaderを読み込む-------
		    int Frametime = readInt( fpp );		//フレームの時間
					if (Frametime == -1 ){
						JOptionPane.showMessageDialog(this,
								"\u30c7\u30fc\u30bf\u304c\u8db3\u308a\u306a\u3044\uff1f\u3000Pos=1",
								"read_sec32()",
								JOptionPane.ERROR_MESSAGE);
						return -1;
					}
		    // BlockLength is overwritten for every frame, and the block loop below relies on it.
		    BlockLength = readInt( fpp );
					if (BlockLength == -1 ){
						JOptionPane.showMessageDialog(this,
								"\u30c7\u30fc\u30bf\u304c\u8db3\u308a\u306a\u3044\uff1f\u3000Pos=2",
								"read_sec32()",
								JOptionPane.ERROR_MESSAGE);
						return -1;
					}
					debugFrame.append(5, "Frametime  ="+Frametime+"\n");
					debugFrame.append(5, "BlockLength="+BlockLength+"\n");
			// The buffer is shared with read_secW and only grows, so a later shorter frame reuses
			// the larger array.
			if ( bufferSize < BlockLength) {
			    buffer = new byte[BlockLength];
			    bufferSize = BlockLength;
				debugFrame.append(6,"         buffer was created for " + bufferSize+ " bytes\n");
			}
		    // A read that returns fewer bytes than BlockLength is reported as missing data and
		    // ends decoding for the whole file.
		    ret = fpp.read( buffer, 0, BlockLength );
					if ( ret < BlockLength){
						JOptionPane.showMessageDialog(this,
									"\u30c7\u30fc\u30bf\u304c\u8db3\u308a\u306a\u3044\uff1f\u3000Pos=3",
									"read_sec32()",
									JOptionPane.ERROR_MESSAGE);
						return -1;
					}
				}catch(Exception ioerr){
					if ( debugFrame.isLevelHigher(3) )
						JOptionPane.showMessageDialog(this,
									"  error at reading Date\nCause = "+ioerr.toString(),
										      "read_sec32()",
										      JOptionPane.INFORMATION_MESSAGE);
				return -1;
				}
			// Read flags are cleared before the frame's blocks and checked through checkAddSec
			// after them, so each channel object sees exactly one frame between the two calls.
			for (int i=0; i< win.size(); i++){
			    win.elementAt(i).clearReadFlag();
			}
		    int i = 0, inc = 0;
		    // Each call returns the bytes it used, and the offset advances by that count. A count
		    // of zero or less would stall or corrupt the walk, so it aborts the frame.
		    while ( i < BlockLength){
			inc = read_channelBlock( buffer, i, true );
			i = i + inc;
			if ( inc <= 0) {
			    JOptionPane.showMessageDialog(this,
							"Read Error:\u30d6\u30ed\u30c3\u30af\u9577\u4e0d\u6b63\uff1f",
							"read_sec32()",
							JOptionPane.ERROR_MESSAGE);
			    return -1;
			}
					if ( debugFrame.isLevelHigher(4)) JOptionPane.showMessageDialog(this,
								  "return from read_channelBlock32 with ret="+inc,
								  "read_sec32():DEBUG 03",
								  JOptionPane.INFORMATION_MESSAGE);
		    }
		    for (i=0; i< win.size(); i++){
			win.elementAt(i).checkAddSec();
		    }
			return 0;
	}
	/**
	 * Decodes one channel block starting at pos in buffer and returns the number of bytes it
	 * occupies, or -1 on any exception. Blocks whose channel is unknown or filtered out are
	 * measured but not stored.
	 */
	private int read_channelBlock( byte[] buffer, int pos, boolean isNew){
							//エラー発生すると-1を返す
		int organizationID, organizationID2;
		WinChDallenia tmpWin = null;
		int noread = 0; //読み取ったサイズ
		int samp;
		boolean skip;
		try{
			if ( isNew ){
				// In the framed layout (isNew) each block starts with 2 extra bytes, which are
				// counted but not used.
				organizationID = buffer[pos++];   // never used
				organizationID2 = buffer[pos++];
				noread = 2;
			}
			int chCode = readUnsignedShort(buffer[pos++], buffer[pos++]);		//channel number
			noread = noread + 2;
			samp = readUnsignedShort(buffer[pos++], buffer[pos++]);	//data length
			noread = noread + 2;
			// The header word packs the sample width in its top 4 bits and the sample count in the
			// low 12 bits. Example: 0x2064 gives nobit 2 and samp 100.
			int nobit = (samp >> 12) & 0x000f;	//上位4ビットは差分のサイズ
			samp = samp & 0x0fff;
			//----------コンポーネントが符号と一致するかチェック
			ChInfo tmpCh = dataRootDallenia.searchChannel(chCode);
			// A block is kept only if its channel appears in the channel table and either no
			// component filter is set or the channel's component matches the filter.
			if ( tmpCh == null )	skip = true;
			else if ( readCompoInt == -1 )		skip = false;
			else if ( tmpCh.getComponentInt() == readCompoInt )	skip = false;
			else						skip = true;
			if ( ! skip ){		//一致する場合だけぶち込む
				tmpWin = dataRootDallenia.searchWinCh(chCode);
				if ( tmpWin == null ){
					// A channel seen for the first time gets a new WinChDallenia built from this
					// block's sample count, the total frame count and the current frame time.
					tmpWin = new WinChDallenia(chCode, samp, lengthInSec1, currentCalendar);
					//データリストに追加する
					dataRootDallenia.addWinCh(tmpWin);
				}
				// The sample buffer only grows and is shared across blocks, so after a large block
				// it may be longer than samp.
				if ( samp > dataBufferSize ){
					dataBuffer = new int[samp];
					dataBufferSize=samp;
				}
				// The first sample is a full 32-bit big-endian value; every later sample is a
				// signed difference added to the previous one.
				dataBuffer[0] = readInt( buffer[pos++], buffer[pos++],buffer[pos++],buffer[pos++]);
			}
			//----------コンポーネント符号チェック終わり---------
				
			noread = noread + 4;
			// The if/else below is the whole body of if (!skip). The final else further down
			// belongs to the skip case and only computes the byte count.
			if ( !skip ) 
			if ( nobit == 0 ) {
				// Width 0 packs two 4-bit differences per byte, high nibble first. Example: byte
				// 0xF3 gives -1 (15-16) and then +3. With an even count the last byte's low nibble
				// is ignored.
				for (int j = 1; j< samp; j++) {
					int tmp = buffer[pos++];
					tmp = tmp & 0xff;
					int dtmp = (tmp >> 4 ) & 0x000f;
					if ( dtmp >= 8 ) dtmp = dtmp - 16;
					dataBuffer[j] = dataBuffer[j-1] + dtmp;
					j++;
					if ( j < samp ) {
						dtmp = tmp & 0x000f;
						if (dtmp >= 8) dtmp = dtmp - 16;
						dataBuffer[j] = dataBuffer[j-1] + dtmp;
					}
					noread ++;
				}
			}			
			else {
				for ( int j = 1; j < samp; j++) {
					int dtmp=0;
					int tmp = buffer[pos++];
					tmp = tmp & 0xff;
					switch ( nobit ){
					case 1:	
						dtmp = tmp ;
						// 8-bit difference, sign-extended: 0xFE becomes -2.
						if (dtmp >= 0x80) dtmp = dtmp - 0x100;		// this is 8 bit
						noread ++;
						break;
					case 2:	
						dtmp = tmp << 8;
						tmp = buffer[pos++];
						tmp = tmp & 0xff;
						dtmp = dtmp + tmp; 	// 16bit
						// 16-bit big-endian difference: 0xFFFE becomes -2.
						if (dtmp >= 0x8000 ) dtmp = dtmp -0x10000;
						noread += 2;
						break;
					case 3:	// 24bit
						dtmp = tmp ;	// upper data
						for (int k = 0; k< 2; k++){
							dtmp = (dtmp << 8);
							tmp = buffer[pos++];
							tmp = tmp & 0xff;
							dtmp = dtmp + tmp;
						}
						// 24-bit big-endian difference: 0xFFFFFE becomes -2.
						if (dtmp>=0x800000) dtmp = dtmp - 0x1000000;
						noread = noread + 3;
						break;
					case 4:	// 25 - 32 bit
						// For 4-byte differences the shifts fill all 32 bits, so int overflow
						// supplies the sign with no adjustment.
						dtmp = tmp;
						for (int k = 0; k< 3; k++){
							dtmp = (dtmp << 8);
							tmp = buffer[pos++];
							tmp = tmp & 0xff;
							dtmp = dtmp + tmp;
						}
						noread = noread + 4;
						break;
					default:
						break;	// nothing
					}
					// Differences accumulate, so with dataBuffer[0]=100 and differences -1,+3 the
					// samples are 100, 99, 102.
					dataBuffer[j] = dataBuffer[j-1] + dtmp;
				}
			}
			else {
				// Skipped blocks get their size without decoding. Example: nobit 2 and samp 100
				// add 99*2 = 198 bytes; width 0 adds samp/2 bytes, which is 50 for 100 samples.
				if (nobit == 0) noread = noread + samp/2;
				else noread = noread + (samp-1)*nobit;
			}
		}catch( Exception e){
		    return -1;
		}
		// Only the first samp entries of the shared dataBuffer belong to this block.
		if (!skip) tmpWin.addData(dataBuffer, samp);
		return noread;
	}
	/**
	 *@param fpp バッファ入力ストリーム
	 *@param blength ブロック長
	 *@return 0:正常, 1:データ終了, -1:エラー
	 */
	private int read_secW( BufferedInputStream fpp, int blength ){
		byte[] atmp = new byte [6];
		// For the first frame the length word was consumed by FileRead, so the caller's value is
		// used. A length of zero or less, or end of file from readInt (-1), is taken as normal
		// end.
		if ( lengthInSec == 0 ) BlockLength = blength;
		else {
			BlockLength =readInt( fpp );
			if ( BlockLength <= 0 ) {
				if ( debugFrame.isLevelHigher(1) ) JOptionPane.showMessageDialog(this, "\u30c7\u30fc\u30bf\u306f\u3082\u3046\u3042\u308a\u307e\u305b\u3093", "read_secW()", JOptionPane.INFORMATION_MESSAGE);
				return 1;
			}	// can exit as OK
		}
		if ( bufferSize < BlockLength) {
		    buffer = new byte[BlockLength];
		    bufferSize = BlockLength;
			debugFrame.append(6,"         buffer was created for " + bufferSize+ " bytes\n");
		}
		try{			//-----Date読み込み--------
			// Six BCD bytes hold a two-digit year, then month, day, hour, minute and second.
			int ret = fpp.read( atmp, 0, 6 );
		    if ( ret == -1 ) {
					if ( debugFrame.isLevelHigher(1)) JOptionPane.showMessageDialog(this, "\u30c7\u30fc\u30bf\u30a8\u30e9\u30fc", "read_secW()", JOptionPane.ERROR_MESSAGE);
			return -1;
		    }
		    for ( int i = 0; i<6; i++ ){
			date[i] = ( atmp[i] & 0x0f) + ((atmp[i] >> 4) & 0x0f) * 10;
		    }
		    currentCalendar.clear();
		    // Two-digit years below 50 have 2000 added and the rest have 1900 added.
		    if ( date[0] < 50 ) date[0] = date[0] + 2000;
		    else date[0] = date[0] + 1900;
		    currentCalendar.set( date[0], date[1]-1, date[2], date[3],
							   date[4], date[5] );
		    currentCalendar.set(Calendar.MILLISECOND, 0);
					debugFrame.append(3, "Date "+date[0]+"/"+(date[1])+"/"+
						(date[2])+" "+
						(date[3])+":"+
						(date[4])+":"+ date[5] +"\n");
		    if ( lengthInSec == 0 ) {
				//最初のフレームの時刻を求める
			startCalendar = (Calendar)(currentCalendar.clone());
				if (debugFrame.isLevelHigher(1) ) JOptionPane.showMessageDialog(this,
							   "\u6700\u521d\u306e\u30d6\u30ed\u30c3\u30af\n"+startCalendar.get(Calendar.YEAR)+"/"+
							   (startCalendar.get(Calendar.MONTH)+1)+"/"+
							   startCalendar.get(Calendar.DAY_OF_MONTH)+" "+
							   startCalendar.get(Calendar.HOUR)+":"+
							   startCalendar.get(Calendar.MINUTE)+":"+
							   startCalendar.get(Calendar.SECOND)+"."+
							   startCalendar.get(Calendar.MILLISECOND),
							   "read_sec32()",
							   JOptionPane.INFORMATION_MESSAGE );
		    }
		}catch(Exception ioerr){
		    JOptionPane.showMessageDialog(this,
						  "  error at reading Date\nCause = "+ioerr.toString(),
						  "read_secW()",
						  JOptionPane.ERROR_MESSAGE);
		    return -1;
		}
		//---------Date読み込みはここまで。--------------
		BlockLength = BlockLength - 10;					//10はブロック長と時刻の部分
		int ret;
		try{
			ret = fpp.read( buffer, 0, BlockLength );
			if ( ret < BlockLength){
				JOptionPane.showMessageDialog(this,
					"\u30c7\u30fc\u30bf\u304c\u8db3\u308a\u306a\u3044\uff1f\u3000Pos=3",
					"read_secW()",
					JOptionPane.ERROR_MESSAGE);
				return -1;
			}
		}catch(Exception ioerr){
			if ( debugFrame.isLevelHigher(3) ) JOptionPane.showMessageDialog(this,
								  "  error at reading Date\nCause = "+ioerr.toString(),
								  "read_secW()",
								  JOptionPane.INFORMATION_MESSAGE);
			return -1;
		}
		// Same per-frame bracket as in read_sec32: flags are cleared, all blocks are decoded, then
		// checkAddSec runs for every channel.
		for (int i=0; i< win.size(); i++){
			win.elementAt(i).clearReadFlag();
		}
		int i=0, inc=0;
		while ( i < BlockLength){
			inc = read_channelBlock( buffer, i, false );
			i = i + inc;
			if ( inc <= 0) {
				JOptionPane.showMessageDialog(this,
							      "Read Error:\u30d6\u30ed\u30c3\u30af\u9577\u4e0d\u6b63\uff1f",
							      "read_secW()",
							      JOptionPane.ERROR_MESSAGE);
			    return -1;
			}
				if (debugFrame.isLevelHigher(4)) JOptionPane.showMessageDialog(this,
							  "return from read_channelBlock with ret="+inc
							  +"\nwinsize="+win.size(),
							  "read_secW():DEBUG 03",
							  JOptionPane.INFORMATION_MESSAGE);
		}
		for (i=0; i< win.size(); i++){
			win.elementAt(i).checkAddSec();
		}
		if ( debugFrame.isLevelHigher(3)) JOptionPane.showMessageDialog(this,
							  "end of read_secW()  winsize="+win.size(),
							  "read_secW():DEBUG 04",
							  JOptionPane.INFORMATION_MESSAGE);
		return 0;
	}
	/**
	 * Rebuilds the channel list from the event's .ch file, or from channels.tbl in the system
	 * directory if that file cannot be opened. It returns 0 at end of file and -1 on open, read,
	 * parse or close errors.
	 */
	private int read_channel_data(){		//===============================チャンネルファイル読み込み
		String name = "null";
		String component = "not specified";
		int nbyte = 0;
		double voltage_range_p = 0.0;
		String unit = "not defined";		// for example m/s
		double speriod=0.0,hconst=0.0,amp=0.0,vplsb = 1.0;
		double latitude=0.0, longitude=0.0, altitude=0.0;
		// Channels are cleared but stations are not, so stations from an earlier load are found
		// again by searchStation and reused instead of duplicated.
		if ( chInfo.size() > 0 ) {
			chInfo.clear();
			dataRootDallenia.setNoChannel(0);
		}
		//ch情報ファイルを探してなければデフォルトのファイルを読み込む
		BufferedReader rd;
		FileReader fl;
		File filename;
		try{
			filename = new File( path, chfile);	//path=#evtファイルのパス, chfile=内部で持ってるchファイル
			fl = new FileReader( filename );
			rd = new BufferedReader( fl );
		}catch(Exception e){
			try{
				filename = new File( dataRootDallenia.systemDir, "channels.tbl");
				fl = new FileReader( filename );
				rd = new BufferedReader( fl );
			}catch(Exception e1){
				JOptionPane.showMessageDialog(null,
							      "\u30d5\u30a1\u30a4\u30eb\u540d "+chfile+"\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093",
							      "read_channel_file()",
							      JOptionPane.ERROR_MESSAGE);
				return -1;
			}
		}
		String s;
		String lasts = "first line";
		int nl = 0;
		while (true) {
			try {
				s = rd.readLine();
			}catch(Exception e){
				JOptionPane.showMessageDialog(null,
							      "\u30ea\u30fc\u30c9\u30a8\u30e9\u30fc\n  \u7b2c "+nl+" \u884c\u76ee.  \u524d\u884c\u306f\n"+lasts,
							      "read_channel_file()",
							      JOptionPane.ERROR_MESSAGE);
			    return -1;
			}
			if ( s == null ) {
				//line done
				try{
					fl.close();
					rd.close();
				}catch(Exception e) {
					JOptionPane.showMessageDialog(this,
						      "\u30af\u30ed\u30fc\u30ba\u30a8\u30e9\u30fc\u3000\u3000\u30d5\u30a1\u30a4\u30eb\u540d"+chfile+"\n"+"\u8aad\u307f\u53d6\u308a\u7dcf\u884c\u6570 "+nl,
						      "read_channel_file()",
						      JOptionPane.ERROR_MESSAGE );
					return -1;
				}
				if ( debugFrame.isLevelHigher(2)) JOptionPane.showMessageDialog(this,
							  "NoChannels="+dataRootDallenia.getNoChannel()+
							  "\nNoStations="+dataRootDallenia.getNoStation()+
							  "\n\u7dcf\u884c\u6570 "+nl,
							  "\u30c1\u30e3\u30f3\u30cd\u30eb\u30d5\u30a1\u30a4\u30eb\u3092\u8aad\u307f\u7d42\u308f\u308a\u307e\u3057\u305f",
							  JOptionPane.INFORMATION_MESSAGE);
				return 0;	// successfully ends
			}
			// Blank lines and lines whose first character is '#' are skipped. Any missing or
			// non-numeric field throws and ends the whole read with -1.
			if ( s.trim().length() > 0 && s.charAt(0) != '#' ) {
				try{
					StringTokenizer st = new StringTokenizer( s );
					String s1 = st.nextToken();
					// The first token is read as 4 hex digits: "0A1F" gives channel code 2591.
					int chCode = stringToInt( s1, 0, 4);
						debugFrame.append(7, s1+ " = "+ chCode+ " = "+ (intToHex(chCode)) +"\n");
					s1 = st.nextToken();	//not used
					s1 = st.nextToken();	//not used
					name = st.nextToken();	//name	& station
					// Rows whose name starts with '*' are skipped after only four tokens, so they
					// need no further fields.
					if ( name.startsWith("*") ) {
						lasts = s;
						nl = nl + 1;
						continue;
					}
					component = st.nextToken();
					s1 = st.nextToken();	//not used
					s1 = st.nextToken(); nbyte=Integer.parseInt(s1);
					s1 = st.nextToken(); voltage_range_p=Double.parseDouble(s1);
					unit = st.nextToken();
					s1 = st.nextToken(); speriod = Double.parseDouble(s1);
					s1 = st.nextToken(); hconst = Double.parseDouble(s1);
					s1 = st.nextToken(); amp = Double.parseDouble(s1);
					s1 = st.nextToken(); vplsb = Double.parseDouble(s1);
					StInfo stTmp;
					stTmp = dataRootDallenia.searchStation(name);
					if (stTmp == null){
						stTmp = new StInfo(name, 0.0, 0.0, 0.0);
						stInfo.addElement( stTmp );
						dataRootDallenia.setNoStation(dataRootDallenia.getNoStation()+1);
					}
					// Location fields are optional. If they are present, all three must be, and
					// the third is divided by 1000 before it is stored.
					if (st.hasMoreElements() ){
						latitude = Double.parseDouble(st.nextToken());
						longitude = Double.parseDouble(st.nextToken());
						altitude = Double.parseDouble(st.nextToken());
						altitude = altitude / 1000.0;
						stTmp.setLocation(latitude, longitude, altitude);
					}
					ChInfo chTmp = new ChInfo( chCode, name, component );
					// Example: vplsb 1.0, voltage range 2.0 and amp 20 give 1.0/2.0/10^(20/20) =
					// 0.05. A unit of m/s/s also divides by atov_ratio.
					chTmp.setKinePerLsb(vplsb / voltage_range_p / Math.pow(10.0, (amp/20.0)));
						if ( unit.equals("m/s/s") )	chTmp.setKinePerLsb(chTmp.getKinePerLsb() / dataRootDallenia.atov_ratio);
					chInfo.addElement(chTmp);
					dataRootDallenia.setNoChannel(dataRootDallenia.getNoChannel()+1);
				}catch(Exception ex){
					JOptionPane.showMessageDialog(this,
					"\u30c1\u30e3\u30f3\u30cd\u30eb\u30c7\u30fc\u30bf\u30ea\u30fc\u30c9\u30a8\u30e9\u30fc\u7b2c "+nl+" \u884c\u76ee\n"+
										s+"\n"+name+"\n"+component+"\n"+nbyte+"\n"+voltage_range_p+"\n"+unit+"\n"+speriod+"\n"+hconst+"\n"+amp+"\n"+vplsb+"\n",
							      "read_channel_file()",
							      JOptionPane.ERROR_MESSAGE);
					try { rd.close(); } catch(IOException e) {}
					return -1;
				}
			}
			lasts = s;
			nl = nl + 1;
		}
	}
		//=======================================
	private int stringToInt( String f, int offset, int noDigit){
	int value = 0;
	char[] c = f.toUpperCase().toCharArray();
	for ( int i = offset; i < offset+noDigit; i++){
	    value = value << 4;
	    int digit;
	    if ( c[i] >= '0' && c[i] <= '9' ) digit = c[i] - '0';
	    else digit = c[i] - 65 + 10;
	    value = value + digit;
	}
	return value;
	}
	/**
	 * Makes two passes over the event's .txt file. The first detects the format from the first
	 * line starting with "#p", "ORIGIN" or "#st"; the second parses it. Success needs jd to reach
	 * exactly 5 and sets eqInfo.available; otherwise it warns and returns -1.
	 */
	private int read_hypo_file(){		//===================震源情報読み込み
		int year=0, month=0, day=0, hour=0, minute=0, millisec = 0, type = 0;
		double second = 0.0;
		FileReader fl;
		BufferedReader rd;
		String dmys, ss, su;
		int jd = 0;
		File filename = new File( path, txtfile);
		try{
			fl = new FileReader( filename );
			rd = new BufferedReader( fl );
		    // jd marks how far the first pass got, so the error message can report it; it is reset
		    // to 0 before parsing.
		    jd = jd + 1;
		    while (true) {
			    String s=rd.readLine();
			    if (s == null) break;
			    else if ( s.length() == 0 ) continue;
			    else if ( s.startsWith("#p") ) {
				type = 1; break;
			    }
			    else if ( s.startsWith("ORIGIN") ) {
				type = 2;	//JMAHypo-OUT形式
				break;
			    }
			    else if ( s.startsWith("#st") ) {
				type = 3;	//JaggerOut形式
				break;
			    }
			}
			jd = jd + 1;
			rd.close();
			fl.close();
			jd = jd + 1;
			jd=0;
		}catch(IOException ex){
			JOptionPane.showMessageDialog( this,
				      "TXT FILE Read Error.\nfilename="+txtfile+"\njd="+jd, "read_hypo_data", JOptionPane.ERROR_MESSAGE );
			eqInfo.available=false;
			return -1;
		}
		try {
			fl = new FileReader(filename);
			rd = new BufferedReader( fl );
			switch ( type ) {
			case 1:	// "#p" format
				// "#p" format: the first line is read and ignored, and the second line holds two
				// leading tokens, the time fields, then latitude, longitude, depth and magnitude,
				// each after one skipped token.
				String s = rd.readLine();
				StringTokenizer st = new StringTokenizer( s, " " );
				st.nextToken(); st.nextToken();
				s = rd.readLine();
				st = new StringTokenizer( s, " " );
				st.nextToken(); st.nextToken();
				dmys = st.nextToken(); year = Integer.parseInt(dmys);
				dmys = st.nextToken(); month = Integer.parseInt(dmys);
				dmys = st.nextToken(); day = Integer.parseInt(dmys);
				dmys = st.nextToken(); hour = Integer.parseInt(dmys);
				dmys = st.nextToken(); minute = Integer.parseInt(dmys);
				dmys = st.nextToken(); second = Double.parseDouble(dmys);
				jd = jd + 1;
				dmys = st.nextToken(); dmys = st.nextToken(); eqInfo.latitude = Double.parseDouble(dmys);
				jd = jd + 1;
				dmys = st.nextToken(); dmys = st.nextToken(); eqInfo.longitude = Double.parseDouble(dmys);
				jd = jd + 1;
				// Depth is stored with its sign flipped in this format and in the "#st" format,
				// but not in the ORIGIN format.
				dmys = st.nextToken(); dmys = st.nextToken(); eqInfo.depth = (-1.0) * Double.parseDouble(dmys);
				jd = jd + 1;
				dmys = st.nextToken(); dmys = st.nextToken(); dmys = st.nextToken(); dmys = st.nextToken();
				dmys = st.nextToken(); eqInfo.magnitude = Double.parseDouble(dmys);
				jd = jd + 1;
				break;
			case 2: // JMA hypo-Out format
				// ORIGIN format: every line whose upper-cased text starts with one of the five
				// keys adds 1 to jd and is parsed after its first ':'. Success therefore requires
				// exactly five such lines.
				while ( true ) {
					s=rd.readLine();
					if (s==null) break;
					else if ( s.length() == 0 ) continue;
					su = s.toUpperCase();
					if ( su.startsWith("ORIGIN") ){
						jd = jd + 1;
						ss = su.substring( su.indexOf(':')+1 );
						st = new StringTokenizer( ss, " /:-" );
						dmys = st.nextToken(); year = Integer.parseInt(dmys);
						dmys = st.nextToken(); month = Integer.parseInt(dmys);
						dmys = st.nextToken(); day = Integer.parseInt(dmys);
						dmys = st.nextToken(); hour = Integer.parseInt(dmys);
						dmys = st.nextToken(); minute = Integer.parseInt(dmys);
						dmys = st.nextToken(); second = Double.parseDouble(dmys);
					}
					if ( su.startsWith("LATITUDE") ){
						jd = jd + 1;
						ss = su.substring( su.indexOf(':')+1 );
						st = new StringTokenizer( ss, " N" );
						dmys = st.nextToken(); eqInfo.latitude = Double.parseDouble( dmys );
					}
					if ( su.startsWith("LONGITUDE") ){
						jd = jd + 1;
						ss = su.substring( su.indexOf(':')+1 );
						st = new StringTokenizer( ss, " E" );
						dmys = st.nextToken(); eqInfo.longitude = Double.parseDouble( dmys );
					}
					if ( su.startsWith("DEPTH") ){
						jd = jd + 1;
						ss = su.substring( su.indexOf(':')+1 );
						st = new StringTokenizer( ss, " kK" );
						dmys = st.nextToken(); eqInfo.depth = Double.parseDouble( dmys );
					}
					// Any other line starting with M also counts here and overwrites the magnitude
					// with its first token after ':'.
					if ( su.startsWith("M") ){
						jd = jd + 1;
						ss = su.substring( su.indexOf(':')+1 );
						st = new StringTokenizer( ss, " " );
						dmys = st.nextToken(); eqInfo.magnitude = Double.parseDouble( dmys );
					}
				}
				break;
			case 3: // JMA-Jagger Format
				// "#st" format: the first non-empty line that does not start with '#' is the data
				// line. If none is found jd stays 0 and the warning below follows.
				do { jd = 0;			//jdに行が読めたらフラグとして１を立てます
					s = rd.readLine();
					if ( s.length() > 0 ){
						if ( s.charAt(0) != '#' ) {
							jd = 1;				//データ行が読めた
							break;
						}
					}
				} while ( rd.ready() );
				if ( jd == 0 ) break;			//失敗した場合の脱出
				jd = 0;					//失敗フラグをリセット、成功すれば最後は５
				try{
					st = new StringTokenizer( s, " " );
						st.nextToken(); st.nextToken();
					dmys = st.nextToken(); year = Integer.parseInt(dmys);
					dmys = st.nextToken(); month = Integer.parseInt(dmys);
					dmys = st.nextToken(); day = Integer.parseInt(dmys);
					dmys = st.nextToken(); hour = Integer.parseInt(dmys);
					dmys = st.nextToken(); minute = Integer.parseInt(dmys);
					dmys = st.nextToken(); second = Double.parseDouble(dmys);
					jd = jd + 1;
					dmys = st.nextToken(); dmys = st.nextToken(); eqInfo.latitude = Double.parseDouble(dmys);
					jd = jd + 1;
					dmys = st.nextToken(); dmys = st.nextToken(); eqInfo.longitude = Double.parseDouble(dmys);
					jd = jd + 1;
					dmys = st.nextToken(); dmys = st.nextToken(); eqInfo.depth = (-1.0) * Double.parseDouble(dmys);
					jd = jd + 1;
					dmys = st.nextToken(); dmys = st.nextToken(); dmys = st.nextToken(); dmys = st.nextToken();
					dmys = st.nextToken(); eqInfo.magnitude = Double.parseDouble(dmys);
					jd = jd + 1;
					break;
				}catch(Exception e){
					JOptionPane.showMessageDialog(this, "TXT FILE Read Error", "read_eqInfo_data", JOptionPane.ERROR_MESSAGE );
					jd = 0;
					break;
				}
			default:
				break;
			}
			rd.close();
			fl.close();
		}catch(Exception ex){
			try { rd.close(); } catch(IOException e) {}
			JOptionPane.showMessageDialog(this, "TXT FILE Read Error.  type="+type+"\n"+"jd="+jd, "read_channel_data", JOptionPane.ERROR_MESSAGE);
			eqInfo.available=false;
			return -1;
		}
		// jd equals 5 only when all five groups (time, latitude, longitude, depth, magnitude) were
		// parsed.
		if ( jd == 5 ){
			int isec = (int)second;
			// Fractional seconds become milliseconds: 12.5 gives 12 s and 500 ms.
			millisec = (int)((second-isec)*1000);
			eqInfo.originTime=Calendar.getInstance();
			eqInfo.originTime.set(year, month-1, day, hour, minute, isec);
			eqInfo.originTime.set(Calendar.MILLISECOND, millisec);
			eqInfo.available=true;
				if ( debugFrame.isLevelHigher(3) ) JOptionPane.showMessageDialog(this,
					"Origin Time "+(eqInfo.originTime.get(Calendar.YEAR))+"/"+
					(eqInfo.originTime.get(Calendar.MONTH)+1)+"/"+
					(eqInfo.originTime.get(Calendar.DAY_OF_MONTH))+" "+
					(eqInfo.originTime.get(Calendar.HOUR_OF_DAY))+":"+
					(eqInfo.originTime.get(Calendar.MINUTE))+":"+
					(eqInfo.originTime.get(Calendar.SECOND))+"."+
					(eqInfo.originTime.get(Calendar.MILLISECOND))+"\n"+
					"Latitude  "+eqInfo.latitude+"\n"+
					"Longitude "+eqInfo.longitude+"\n"+
					"Depth     "+eqInfo.depth+"\n"+
					"Magnitude "+eqInfo.magnitude+"\n",
					"Debug",
					JOptionPane.INFORMATION_MESSAGE);
			return 0;
		}
		else {
			JOptionPane.showMessageDialog(this, "\u9707\u6e90\u60c5\u5831\u30d5\u30a1\u30a4\u30eb\u306f\u8aad\u3081\u307e\u305b\u3093\u3067\u3057\u305f\uff0e", "\u6ce8\u610f", JOptionPane.WARNING_MESSAGE);
			eqInfo.available=false;
			return -1;
		}
	}
	/**
	 * Formats the low 16 bits as 4 upper-case hex digits, filled from the right: 2591 gives
	 * "0A1F".
	 */
	private String intToHex( int num ){
	// num should be 0 thru 65535
	    char[] digits = new char[4];
	    for (int i = 3; i >= 0; i--) {
		int low = (num) & 0x0f;
		digits[i] = (char)(( low > 9 ) ? 'A'+(low-10) : '0'+low);
		num = num >> 4;
	    }
	    return new String( digits );
	}
	/**
	 * Reads a 4-byte big-endian int. At end of file it returns -1, which callers also treat as end
	 * of data, so a stored value of -1 is indistinguishable from end of file.
	 */
	private int readInt( FileInputStream fp) {
	    int value = 0;
	    byte[] buffer = new byte[4];
	    int ret;
	    try {
			ret = fp.read( buffer, 0, 4 );
	    }catch(Exception e){
			jTextArea1.append("*** Read Error in readInt() ***\n");
			return -1;
	    }
	    if ( ret == -1 ){
			jTextArea1.append("*** End of Data at readInt() ***\n");
			return -1;
	    }
	    value = buffer[0] & 0xff; value = value << 8;
	    value = value + ( buffer[1] & 0xff );
	    value = value << 8;
	    value = value + ( buffer[2] & 0xff );
	    value = value << 8;
	    value = value + ( buffer[3] & 0xff );
	    return value;
	}
	/**
	 * Same big-endian decoding as the FileInputStream version, for the buffered stream used while
	 * decoding.
	 */
	private int readInt(BufferedInputStream fp) {
	    int value = 0;
	    byte[] buffer = new byte[4];
	    int ret;
	    try {
			ret = fp.read( buffer, 0, 4 );
	    }catch(Exception e){
			jTextArea1.append("*** Read Error in readInt() ***\n");
			return -1;
	    }
	    if ( ret == -1 ){
			jTextArea1.append("*** End of Data at readInt() ***\n");
			return -1;
	    }
	    value = buffer[0] & 0xff; value = value << 8;
	    value += buffer[1] & 0xff;
	    value = value << 8;
	    value += buffer[2] & 0xff;
	    value = value << 8;
	    value += buffer[3] & 0xff;
	    return value;
	}
	/**
	 * Combines four bytes big-endian: 00 00 01 2C gives 300.
	 */
	private int readInt(byte one, byte two, byte three, byte four ) {
		int value = 0;
		value = one & 0xff; value = value << 8;
		value = value + ( two & 0xff );
		value = value << 8;
		value = value + ( three & 0xff );
		value = value << 8;
		value = value + ( four & 0xff );
		return value;
	}
	/**
	 * Combines two bytes big-endian into 0..65535: 0x20 0x64 gives 0x2064 = 8292.
	 */
	private int readUnsignedShort( byte one, byte two) {
		int value = 0;
		value = one & 0xff; value = value << 8;
		value = value + ( two & 0xff );
		return value;
	}
	/**
	 * Reads the .arv file and sets P and S arrival times on stations. It returns 0 on success, 1
	 * if the file cannot be opened, 2 if the first line is malformed and 3 on any later error.
	 */
	private int read_arrival_file(){
	    Calendar cal = Calendar.getInstance();
	    FileReader fl;
	    BufferedReader rd;
			debugFrame.append(4, "##read_arrival_time()##"+"\n");
	    try{
			fl = new FileReader( new File(path, arvfile) );
			rd = new BufferedReader( fl );
	    }catch(Exception e){
			return 1;
	    }
	    try{
			String s = rd.readLine();
			StringTokenizer st = new StringTokenizer( s, " \t\n\r\f");
			String tmp = st.nextToken();
			int year = Integer.parseInt(tmp);
			tmp = st.nextToken();
			int month = Integer.parseInt(tmp);
			tmp = st.nextToken();
			int day = Integer.parseInt(tmp);
			tmp = st.nextToken();
			int hour = Integer.parseInt(tmp);
			tmp = st.nextToken();
			int minute = Integer.parseInt(tmp);
			tmp = st.nextToken();
			int sec = Integer.parseInt(tmp);
			// The first line gives the base time, in whole seconds, that every arrival offset is
			// added to.
			cal.set(year, month-1, day, hour, minute, sec);
			cal.set(Calendar.MILLISECOND, 0);
	    }catch(Exception e) {
			try { rd.close(); } catch(IOException e1) {}
			return 2;
	    }
	    debugFrame.append(4, cal.toString()+"\n");
	    String s2;
	    try{
			//ヘッダ行を読み飛ばす
			s2 = rd.readLine();
			s2 = rd.readLine();
			// Each remaining line holds a name, a distance, a P offset and an S offset. Offsets of
			// zero or less leave that phase's flag and time unchanged.
			while (rd.ready()){
				s2 = rd.readLine();
				StringTokenizer st = new StringTokenizer( s2, " \t\n\r\f" );
				String name = st.nextToken();
				String tmp = st.nextToken();
				double epdistance = Double.parseDouble(tmp);
				tmp = st.nextToken();
				double ptime = Double.parseDouble(tmp);
				tmp = st.nextToken();
				double stime = Double.parseDouble(tmp);
					debugFrame.append(4, name+" D:"+epdistance+" P: "+ptime+" S:"+stime+"\n");
				// The name must match a station loaded from the channel table; otherwise the null
				// result throws on use and the method returns 3.
				StInfo tmpSt = dataRootDallenia.searchStation(name);
				//ここからStInfo関係
				if ( ptime > 0 ){
					tmpSt.pValid=true;
					Calendar tmpCal=(Calendar)cal.clone();
					int sec1=(int)ptime;
					// An offset of 3.25 adds 3 s and 250 ms to a clone of the base time, so the
					// base Calendar itself is never changed.
					int msec=(int)((ptime-sec1)*1000.0);
					tmpCal.add(Calendar.SECOND, sec1);
					tmpCal.add(Calendar.MILLISECOND, msec);
					tmpSt.setParrival(tmpCal);
				}
				if (stime > 0){
					tmpSt.sValid=true;
					Calendar tmpCal=(Calendar)cal.clone();
					int sec1=(int)stime;
					int msec=(int)((stime-sec1)*1000.0);
					tmpCal.add(Calendar.SECOND, sec1);
					tmpCal.add(Calendar.MILLISECOND, msec);
					tmpSt.setSarrival(tmpCal);
				}
			}
			rd.close();
			fl.close();
	    }catch(Exception e) {
			try { rd.close(); } catch(IOException e1) {}
			return 3;	// error in reading
	    }
			if ( debugFrame.isLevelHigher(3) ) JOptionPane.showMessageDialog(this,
						  "ARV\u30d5\u30a1\u30a4\u30eb\u306e\u8aad\u307f\u8fbc\u307f\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f\n",
						  "\u304a\u77e5\u3089\u305b", JOptionPane.INFORMATION_MESSAGE);
	    return 0;
	}
}
