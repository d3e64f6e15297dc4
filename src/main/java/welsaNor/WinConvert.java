/*
 * Copies a *.win event file into another folder while dropping channels, then copies the channel
 * table and the hypo file next to it. convertWinFile drives convertWin, which walks the source one
 * second at a time and stops at endTime or at the first nonzero result. For each second,
 * convert_sec32 copies the 8-byte time stamp and frame header, then hands each channel block to
 * convert_channelBlock32. That method keeps or drops the block by station state, component
 * switches and duplicates, copies kept blocks unchanged and adds their sizes to writeLength, which
 * then overwrites a placeholder block length. setFile with a target folder must be called before
 * convertWinFile.
 */
package welsaNor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import winCommon.ChInfo;
import winCommon.StInfo;
import winCommon.WinCh;
import winCommon.WinRead;

public class WinConvert extends WinRead {

	private static final long serialVersionUID = 1L;
	/**
	 * Destination folder; the converted event file, channel file and hypo file are written under
	 * it with their source names.
	 */
	File newDir;
	/**
	 * Component switches: a channel whose component number is 0, 1 or 2 is kept only when ud, ns
	 * or ew respectively is true; other component numbers are not filtered by them.
	 */
	boolean ud;
	boolean ns;
	boolean ew;

	/**
	 * Output of the conversion; random access is needed to go back and patch each second's block
	 * length and to return to the start of a skipped second.
	 */
	RandomAccessFile fpo;
	/**
	 * positionTop is where the current second begins, positionBlockLength where its placeholder
	 * length sits, and positionCurrent the end position to return to after patching.
	 */
	long positionBlockLength, positionCurrent = 0L, positionTop;
	/**
	 * Bytes of channel blocks written for the current second; convert_sec32 resets it every
	 * second.
	 */
	int		writeLength;
	/**
	 * Count of non-fatal problems during a run; any nonzero value keeps the log window open at the
	 * end of convertWinFile.
	 */
	int warning;
	
	/**
	 * Stores the target folder and component switches, then passes file and time range to the
	 * inherited setFile and returns its result.
	 */
	public int setFile(File file, int start, int end, File newDir, boolean ud, boolean ns, boolean ew) {
		this.newDir = newDir;
		this.ud = ud;
		this.ns = ns;
		this.ew = ew;
		return setFile(file, start, end);
	}
	
	/**<b>一つの目的ディレクトリ下のファイルを変換する</b> convertWinFile() を呼ぶ前に setFile() を呼んで目的ディレクトリ（新フォルダ）を指定しておくこと
	 * 
	 * @return	0:Normal end<br>
	 * 			negative: error code<br>
	 */
	public int convertWinFile() {
		int ret=0;
		
		setVisible(true);
		jTextArea1.append("convertWinFile() start for "+evtFile.getName()+"\n");
		// Per-run state is reset so duplicates and warnings from a previous file don't carry over.
		noerror = 0;
		dupCode.removeAllElements();
		
		warning = 0;
		ret = convertWin();
		jTextArea1.append("  return from convertWin() with "+ret+"\n");
		
		// Any non-negative convertWin result counts as success, including 1 from convert_sec32
		// when the data runs out.
		if (ret >= 0) { // *.win ファイルの変換正常終了
			ret = copyChannelFile(); // チャンネルファイルのコピー
			if (ret==0) {
				ret = copyHypoFile(); 	// 震源ファイルのコピー
				if (ret == 0) ret = 0;
				else ret = -1;
			}
			else ret = -2;
		}
		else ret = -3; // *.win ファイルの変換異常終了
		
		// The window stays visible after a failure or any warning so the messages can still be
		// read.
		if (ret == 0 && warning == 0) setVisible(false);
		return ret;
	}
	
	/** チャンネルファイルを各種条件で間引きながらテンポラリフォルダーにコピーする
	 * @return 0: 正常終了, -1: error<br>
	 */
	private int copyChannelFile() {
		String scom = null;
		// scom holds the latest comment line and firstLine marks it as unwritten; it is written
		// only before the next kept channel line, so a comment followed only by dropped channels
		// is lost, and of several consecutive comments only the last survives.
		boolean	firstLine = false;
		
		debugFrame.append(1, "copyChannelFile()\n");
		
		int noChOut=0, noChIn=0;
		try(
			InputStreamReader file = new InputStreamReader(new FileInputStream(chFile), "Shift_JIS");
			BufferedReader tmpS = new BufferedReader(file);
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(new File(newDir, chFile.getName())), "Shift_JIS");
			BufferedWriter tmpD = new BufferedWriter(osw)) {
			
			while(tmpS.ready()){
				String s = tmpS.readLine();
				if (s == null) break;
				if (s.trim().length() == 0) continue; // skip an empty or blank line
				
				if (s.charAt(0) == '#') { // comment line
					scom = new String(s);
					firstLine = true;
					continue;
				}
				// noChIn counts every non-blank, non-comment line, whether kept or not.
				noChIn++;
				
				 // 以下チャンネルの選別。データに無ければcontinue.
				StringTokenizer st = new StringTokenizer(s);
				String s1 = st.nextToken(); // field 0 Channel Code
				int chCode = stringToInt(s1, 0, 4);
				
				// Lines whose code dataRoot does not hold are dropped; In = 120, Out = 80 means 40
				// lines had no matching data.
				WinCh tmpWin = dataRoot.searchData(chCode);
				if (tmpWin == null) {
					debugFrame.append(1, "  skip["+s+"]\n");
					continue;
				}
				
				if (firstLine) {
					tmpD.write(scom);
					tmpD.newLine();
					firstLine = false;
				}
				
				// Write out  --------------------
				tmpD.write(s);
				tmpD.newLine();
				noChOut ++;
				//--------------------------------				
			}
			tmpS.close();
			tmpD.close();
		} catch(Exception e1) {
			JOptionPane.showMessageDialog(null, "チャンネルファイルをコピーできません\n"+"FileName="+chFile.getPath(), "winConvert.copyChannelFile()", JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		jTextArea1.append("チャンネルファイルをコピーしました．In = "+noChIn+", Out ="+noChOut+"\n");
		return 0;
	}
	
	/** 震源情報ファイルをそのままテンポラリフォルダーにコピーする
	 * @return 0: 正常終了, -1: error<br>
	 */
	private int copyHypoFile() {
		try(
			InputStreamReader file = new InputStreamReader(new FileInputStream(hypoFile), "Shift_JIS");
			BufferedReader tmpS = new BufferedReader(file);
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(new File(newDir, hypoFile.getName())), "Shift_JIS");
			BufferedWriter tmpD = new BufferedWriter(osw)) {
			
			// Lines are copied unchanged, but newLine writes the platform line separator, so line
			// endings may differ from the source.
			while(tmpS.ready()){
				tmpD.write(tmpS.readLine());
				tmpD.newLine();
			}
			tmpS.close();
			tmpD.close();
		} catch(Exception e1) {
			JOptionPane.showMessageDialog(null, "震源情報ファイルをコピーできません\n"+"FileName="+hypoFile.getPath(), "winConvert.copyHypoFile()", JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		jTextArea1.append("震源情報ファイルをコピーしました．\n");
		return 0;
	}
	/** 
	 * @return 0:Normal end<br>
	 * 		-1: open error or write error of the first BlockLength (*.win header)<br>
	 * 		-10: read/convert error<br>
	 * 		others: result of convert_sec32() / read_secW()<br>
	 */	
	private int convertWin() {
		int ret = 0;
		
		try {
			fp = new FileInputStream(evtFile);
		} catch (Exception error) {
			JOptionPane.showMessageDialog(null, "データファイル "+evtFile.getName()+"が開けません\n", "File Open Error", JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		
		File destFile = new File(newDir, evtFile.getName());
		// An existing destination is deleted first because rw mode does not truncate, so a shorter
		// result would keep old bytes at its end.
		if (destFile.isFile()) destFile.delete();
		try {
			fpo = new RandomAccessFile(destFile, "rw");
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, destFile.getPath(), "新ファイルオープンエラー", JOptionPane.ERROR_MESSAGE);
			try { fp.close(); } catch (IOException e1) { }
			return -1;
		}
		
		lengthInSec = 0;
		boolean skip;
		int n = 0;
		try{
			// A leading int of 0 selects the per-second layout handled by convert_sec32; any other
			// value is the first block length and read_secW handles each second.
			BlockLength = readInt(fp); // ---- 先頭ブロック長を読み込む
			try {
				// The output begins with 0, the same leading value that selects the convert_sec32
				// layout when a file is read here.
				fpo.writeInt(0);

				n = 0;
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "最初のデータ書き込みエラー", "convertWin()", JOptionPane.ERROR_MESSAGE);
				warning ++;
				return -1;
			}
			
			for (;;) {
				// lengthInSec grows only for written seconds, so while seconds are skipped it
				// stays 0 and the progress line is rewritten on every pass.
				if (lengthInSec%10 == 0) { // 10秒毎にプログレスを表示
					int presentLine = jTextArea1.getLineCount() - 1;
					jTextArea1.replaceRange("reading "+lengthInSec+" sec / "+lengthInSec1+" sec ...", jTextArea1.getLineStartOffset(presentLine), jTextArea1.getLineEndOffset(presentLine));
				}
				
				debugFrame.append(2, "convertWin():n="+n+", lengthInSec="+lengthInSec+", start="+startTime+", end="+endTime+"\n");
				
				// n counts seconds read from the source; with startTime 5 and endTime 15, seconds
				// 0 to 4 are parsed but not written, 5 to 14 are written, and the loop stops at
				// 15.
				if (n < startTime) skip = true;
				else skip = false;
				
				if (n >= endTime) break;			
				
				if (BlockLength == 0) {
					ret = convert_sec32(fp, skip);
				}
				else { // ---- （初期時以外での）先頭ブロック長の読み込み＿小ブロック
					// The first block length was already read before the loop.
					if (n > 0) BlockLength = readInt(fp);
					if (BlockLength <= 0) {
						break;
					}
					ret = read_secW(fp, skip, true);
				} 
				debugFrame.append(2, "WinRead.convertWin():copy "+n+", skip="+Boolean.toString(skip)+", ret="+ret+"\n");

				n++;
				// Positive codes such as 1 at end of data also end the loop and are returned as
				// they are.
				if (ret != 0) break; // 0: complete read without error
			} // for(;;)
		
			fp.close();
			fpo.close();
			return ret;
		} catch (Exception ioerr) {
			JOptionPane.showMessageDialog(null, "ファイル変換エラー\nn = "+n+"\n", "Read error", JOptionPane.ERROR_MESSAGE);
			warning++;
			return -10;
		} finally {
			// Both streams are closed here as well, so every exit after opening releases them,
			// including early returns and exceptions.
			try { fp.close(); } catch (IOException e) { }
			try { fpo.close(); } catch (IOException e) { }
		}
    }// convertWin()
    
	protected int convert_sec32(FileInputStream fpp, boolean skip) {	
		byte[] atmp = new byte[8];
		
		int i;
		
		// 時刻の取得---------------------------
		try {
			int ret = fpp.read(atmp, 0, 8);  readSize += 8;
			if (ret == -1) { // no more data. data end.
				debugFrame.append(2, "  convert_sec32():no more data. data end.\n");
				return 1;
			}
			for (i = 0; i < 8; i++) {
				// Each byte holds two decimal digits with the tens in the high nibble: 0x45 gives
				// 4*10+5 = 45.
				date[i] = (atmp[i] & 0x0f) + ((atmp[i] >> 4) & 0x0f)*10;
			}
			if (!skip) debugFrame.append(3, "  convert_sec32():"+(date[0]*100+date[1]) + "/" + date[2] + "/" + date[3] + " " + date[4] + ":" + date[5] + ":" + (date[6]+date[7]/10.0) + "\n");
			
			currentCalendar.clear();
			// The year is built from the first two bytes, and Calendar months start at 0; date[7]
			// is not used, and milliseconds are set to 0.
			currentCalendar.set(date[0]*100+date[1], date[2]-1, date[3], date[4], date[5], date[6]);
			currentCalendar.set(Calendar.MILLISECOND, 0);
			// The start time is taken from the first second that is written.
			if (!skip && lengthInSec == 0) {
				startCalendar = (Calendar) currentCalendar.clone();
				jTextArea1.append("StartTime "+startCalendar.get(Calendar.YEAR)+"/"+(startCalendar.get(Calendar.MONTH)+1)+"/"+startCalendar.get(Calendar.DATE)+" "+startCalendar.get(Calendar.HOUR_OF_DAY)+":"+startCalendar.get(Calendar.MINUTE)+":"+startCalendar.get(Calendar.SECOND)+"."+startCalendar.get(Calendar.MILLISECOND)+"\n");
				if (debugFrame.isLevelHigher(3)) JOptionPane.showMessageDialog(null,"StartTime "+startCalendar.get(Calendar.YEAR)+"/"+(startCalendar.get(Calendar.MONTH)+1)+"/"+startCalendar.get(Calendar.DATE)+" "+startCalendar.get(Calendar.HOUR_OF_DAY)+":"+startCalendar.get(Calendar.MINUTE)+":"+startCalendar.get(Calendar.SECOND)+"."+startCalendar.get(Calendar.MILLISECOND), "Debug", JOptionPane.INFORMATION_MESSAGE);
			}
   		} catch(Exception ioerr) {
			debugFrame.append(1, "  convert_sec32():Read Error at top of block of lengthInSec = " + lengthInSec + "\n");
			JOptionPane.showMessageDialog(null,"Read Error at top of block of lengthInSec = " + lengthInSec, "WinRead.read__sec32()", JOptionPane.ERROR_MESSAGE);
			warning++;
			return -1;
		}
		
	//-------------------------------------------------------------
		int blockLength, ret;
		// set file pointers for adjusting later
		try {
			// Taken before anything of this second is written, so a skipped second can return
			// here.
			positionTop = fpo.getFilePointer();
		} catch(IOException e) {
			debugFrame.append(1, "  convert_sec32():positionTop(current position) get error\n");
			JOptionPane.showMessageDialog(null, "positionTop(current position) get error", "read_sec32()", JOptionPane.ERROR_MESSAGE);
			warning++;
			return -2;
		}
	
		// 時刻の保存
		try{
			if (!skip) fpo.write(atmp, 0, 8);
		} catch(Exception ioerr) {
	    	debugFrame.append(1, "  convert_sec32():date[] write error\n");
			JOptionPane.showMessageDialog(null, "date[] write error", "read_sec32()", JOptionPane.ERROR_MESSAGE);
			warning++;
			return -3;
		}
		
		// フレーム初回時間 & ブロック長 読み込み-------------　
		try{
			Frametime = readInt(fpp);
			blockLength = readInt(fpp);
			readSize += 8;
			// The buffer is reused and only ever grows, so it may be longer than blockLength.
			if(bufferSize < blockLength){
				buffer = new byte [blockLength];
				bufferSize = blockLength;
			}
			ret = fpp.read(buffer, 0, blockLength); readSize += blockLength;
   		} catch(Exception ioerr) {
			debugFrame.append(1, "  convert_sec32():秒ブロックが読めない\n");
			JOptionPane.showMessageDialog(null, "秒ブロックが読めない", "WinConvert.read_sec32()", JOptionPane.ERROR_MESSAGE);
			return -4;
		}
		
		if (!skip) { // フレーム初回時間 & ブロック長 書き込み------
			try { 
				fpo.writeInt(Frametime);
				positionBlockLength = fpo.getFilePointer();
				// The input length is written as a placeholder and its position kept; after the
				// channel loop it is overwritten with writeLength.
				fpo.writeInt(blockLength); // 仮付け 正しい値は最後に修正する
			} catch (IOException e) {
				debugFrame.append(1, "  convert_sec32():ブロックサイズを書けない at 2\n");
				JOptionPane.showMessageDialog(null, "ブロックサイズを書けない at 2", "WinConvert.read_sec32()", JOptionPane.ERROR_MESSAGE);
				warning++;
    			return -2;
    		}
		}
		
		debugFrame.append(3,"  convert_sec32():block length " + blockLength + "\n");
		
		// 各チャンネルブロックの読み込み----------------　
		int bufferPos = 0;
		writeLength = 0;
		noch = 0;
		// Read flags are cleared every second, so a code appearing twice within one second counts
		// as a duplicate while the same code in the next second does not.
		dataRoot.clearWinChReadFrag();
		// Each call returns the bytes one channel block occupies, kept or not, so bufferPos walks
		// the whole block; a result of 0 or less aborts the second.
		for (; bufferPos < blockLength; ) {		
			ret = convert_channelBlock32(buffer, bufferPos, skip); // 最重要 チャンネルブロック読み込み本体
			if (ret > 0) {
				bufferPos += ret;
				noch ++;
			}
			else {
				debugFrame.append(1, "  convert_sec32():read error at 3. lengthInSec="+lengthInSec+", noch="+noch+", ret = "+ret+"\n");
				JOptionPane.showMessageDialog(null, "チャンネルブロックリードエラー at lengthInSec="+lengthInSec
        	    		+ ", noch=" + noch +", ret = " + ret,"WinRead.read_sec32()", JOptionPane.ERROR_MESSAGE);
				warning++;
				return -5;
			}
		}
		
		if (!skip) { // ブロック長の修正　書き込みモードの場合のみ
			lengthInSec ++;
			try {	
				positionCurrent = fpo.getFilePointer();
				fpo.seek(positionBlockLength);
				// A 1000-byte block of channels of 300, 400 and 300 bytes with the middle one
				// dropped gives writeLength 600, written over the 1000.
				fpo.writeInt(writeLength);
				fpo.seek(positionCurrent);
			} catch(Exception e) {
				debugFrame.append(1,"  convert_sec32():writeLength write error:writeLength="+writeLength+"\n");
				JOptionPane.showMessageDialog(null, "at "+positionBlockLength+",  current position="+positionCurrent,
    	    			"convert_channelBlock32()", JOptionPane.ERROR_MESSAGE);
				warning++;
				return -6;
			}
		}
		else { // 1秒分のデータをスキップ  Skip走行時
			try {
				// When skipping, no part of this second was written, so this seek leaves the
				// output position where the second began.
				fpo.seek(positionTop);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "for positionTop "+positionTop, "Seek Error", JOptionPane.ERROR_MESSAGE);
				warning++;
				return -7;
			}
		}
		
		debugFrame.append(2,"  convert_sec32():proccessed noch="+noch+", blockLength="+bufferPos+"\n");
		
		// A mismatch means the last channel's computed length ran past the block; it is checked
		// only after the length has been patched.
		if (bufferPos != blockLength) {
			debugFrame.append(1, "  convert_sec32():ブロック長不正 at lengthInSec=" + lengthInSec+"\n");
			JOptionPane.showMessageDialog(null,"ブロック長不正 at lengthInSec=" + lengthInSec+"\n"
        	    		+ "blockLength=" + blockLength + ", proccessed=" + bufferPos,"WinRead.read_sec32()", JOptionPane.ERROR_MESSAGE);
			warning++;
			return -8;
		}
		return 0;
	} // convert_sec32
	
	protected int convert_channelBlock32(byte[] buffer, int topPos, boolean skip) {
		int chCode=0, samp=0;
		WinCh	winCh = null;
		int pos;
		int noread;
		
		pos = topPos;
		// Channel block layout: two ID bytes, a 2-byte channel code, a 2-byte word with the sample
		// size in its top 4 bits and the sample count in the low 12, then the samples.
		int organizationID = buffer[pos++]; // organization ID 1 byte 
		int organizationID2 = buffer[pos++]; // organization ID 1 byte 
		noread = 2;
//Channel number
		chCode = readUnsignedShort(buffer[pos++], buffer[pos++]); noread += 2; // Unsigned 16 bits
		samp = readUnsignedShort(buffer[pos++], buffer[pos++]); noread += 2; // Unsigned 12 bits
		// 0x2064 gives nobit 2 and samp 100.
		int nobit = (samp&0xf000)>>12; // prefix 数字 0, 1, 2, 3,,等 0-15
		samp = (samp&0x0fff);
						
		winCh = dataRoot.searchData(chCode);
		ChInfo tmpCh = dataRoot.searchChannel(chCode);
		StInfo	tmpSt;
		// The station is found through the channel's station name, so a missing channel also
		// leaves tmpSt null.
		if (tmpCh != null) tmpSt = dataRoot.searchStation(tmpCh.getStName());
		else tmpSt = null;

		if (lengthInSec == debugNumber) {
			debugFrame.append(1, "    convert_channelBlock32():  noch="+noch+", chCode="+Integer.toHexString(chCode)+tmpCh.channelName+", position="+pos+"\n");
		}
// 以下  Skip判定		
		try {
			// A channel with no ChInfo is dropped and counted as a warning. A missing StInfo is
			// treated the same way, and channels of removed or far stations or of unticked
			// components are dropped silently.
			if (!skip && tmpCh == null) {
				if (debugFrame.isLevelHigher(2)) JOptionPane.showMessageDialog(null,"Position 1\nCode="+Integer.toHexString(chCode)+"のチャンネルデータが見つからない\nSkip", "convert_channelBlock32()", JOptionPane.WARNING_MESSAGE);
				debugFrame.append(1,"    Code="+Integer.toHexString(chCode)+"のチャンネルデータが見つからない．Skip\n");
				warning ++;
				skip = true;
			}
		} catch(Exception e) {
			JOptionPane.showMessageDialog(null,"Exception Detected.["+e.toString()+"]\n"
					+ "chCode="+Integer.toHexString(chCode)+"\nchannelName="+tmpCh.channelName
					, "convert_channelBlock32()", JOptionPane.WARNING_MESSAGE);
			debugFrame.append(1,"    convert_channelBlock32():Exception Detected.["+e.toString()+"]\n");
			debugFrame.append(1,"                             chCode is "+Integer.toHexString(chCode)+".error 1\n");
			warning ++;
  			return -1;
		}

		if (!skip) {
			if (tmpSt == null) {
				if (debugFrame.isLevelHigher(2)) JOptionPane.showMessageDialog(null,"Position 3\nCode="+Integer.toHexString(chCode)
						+", "+tmpCh.channelName+" のStInfoデータが見つからない\nSkip", "convert_channelBlock32()", JOptionPane.WARNING_MESSAGE);
				debugFrame.append(1,"    Station "+tmpCh.getStName()+" が見つからない\n");
				warning ++;
				skip = true;
			}
			else if (tmpSt.isRemoved() || tmpSt.isFar()) skip = true;			
			else if ((tmpCh.getComponentInt() == 0 && !ud) || (tmpCh.getComponentInt() == 1 && !ns) || (tmpCh.getComponentInt() == 2 && !ew)) skip = true;
		}

// Reading Position --------
		if (!skip) {
			try {  /// set flag of winCh //
				// The block is still written when no WinCh exists; a new WinCh is built so the
				// read flag can be set.
				if (winCh == null) { // データ無し 暫定対処
					winCh = new WinCh(chCode, samp, 0, currentCalendar);
					JOptionPane.showMessageDialog(null,"Position 4\nCode="+Integer.toHexString(chCode)+"のwinChデータが見つからない\nlengthInSec="+lengthInSec+", noch="+noch, "convert_channelBlock32()", JOptionPane.WARNING_MESSAGE);
				}
				else if (winCh.isReadFlag()) {// すでにデータ読み込み済み。Duplicate.エラー処理
					warning ++;
					debugFrame.append(2,"    Channel duplicate detected at chCode "+Integer.toHexString(chCode)+"\n");
					skip = true;
					int i;
					for (i=0; i<noerror; i++) {
						if (dupCode.elementAt(i).intValue() == chCode) break;
					}
					if (i==noerror) {
						jTextArea1.append("  channel duplicated. lengthInSec="+lengthInSec+", noch="+noch+", code="+Integer.toHexString(chCode)+"\n");
						dupCode.add(new Integer(chCode));
						noerror ++;
					}
				}

				winCh.setReadFlag();

			} catch(Exception e) {
				debugFrame.append(1,"convert_channelBlock32():Exception Detected.["+e.toString()+"]\n");
				debugFrame.append(1,"                         chCode is "+Integer.toHexString(chCode)+".error 2n");
				return -2;
			}
		}
		
		// After the 6-byte header come a 4-byte first sample and samp-1 differences of nobit bytes
		// each: nobit 2 and samp 100 give 6+4+2*99 = 208 bytes.
		if (nobit >= 1) noread += (4+nobit*(samp-1)); // first data 4 bytes かつ、各差分データは全てnobit
		else noread += (4+samp/2); // first data 4 bytes かつ、平均 0.5 * prefixbytes / sample
		
		
		// Skipped blocks are still sized above so the caller can step past them; kept blocks are
		// copied byte for byte from their start.
		if (!skip) {
			try {
				fpo.write(buffer, topPos, noread);
			} catch(Exception e) {
				JOptionPane.showMessageDialog(null,"pos="+pos+", length="+noread, "Write Error",JOptionPane.ERROR_MESSAGE);
				debugFrame.append(1,"    convert_channelBlock32():Exception Detected.["+e.toString()+"]\n      pso="+pos+", noread="+noread+"\n");
				warning ++;
				return -3;
			}
			writeLength += noread;
		}
		
		return noread;
	} // end of convert_channelBlock()
}
