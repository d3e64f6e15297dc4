/*
 * Joins several input files into one output file, and shows progress and errors in a
 * WinGatherFrame. Each input must start with a four-byte zero header. After that header, the input
 * is read as repeated records: an 8-byte date, two big-endian ints, and a block whose byte count
 * is the second int. Each record is copied unchanged behind a single zero header written to the
 * output. initObject must be called before conbine, which returns 0 on success, -1 if the output
 * cannot be started, or codes 1 to 6 for the step that failed.
 */
package zalleLin;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

import uuCommon.DebugFrame;

public class WinGather {

    WinGatherFrame frame;
    private static final long serialVersionUID = 1L;
    File outfile;
    File[] inputFiles;
    /**
     * Copied from inputs.length in initObject, so a null inputs array fails there.
     */
    int noFiles;
    DebugFrame debugFrame;

    public WinGather() {
        frame = new WinGatherFrame();
    }

    public void initObject(File outputFile, File[] inputs, DebugFrame debug) {
        outfile = outputFile;
        inputFiles = inputs;
        noFiles = inputFiles.length;
        debugFrame = debug;
    }

    /**
     * Inputs that cannot be opened, or whose header is not zero, are only logged and skipped. Any
     * other error stops the loop, but the output is still closed, so records copied so far stay in
     * the file.
     */
    public int conbine() {
        BufferedOutputStream fout;
        FileInputStream fin = null;
        byte[] dateBuffer = new byte[8];
        byte[] blockBuffer = null;
        int blockBufferSize = 0;

        frame.setVisible(true);
        try {
            fout = new BufferedOutputStream(new FileOutputStream(outfile));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "出力ファイル[" + outfile.getPath() + "]を開けない",
                    "WinGather.conbine()", JOptionPane.ERROR_MESSAGE);
            return -1;
        }
        frame.append("出力ファイルオープン：" + outfile.getPath() + "\n");

        int ierror = 0;
        // The input headers are never copied; this one zero header makes the joined file pass the
        // same check as its inputs.
        int ret = writeInt(fout, 0);
        if (ret != 0) {
            JOptionPane.showMessageDialog(null, "出力ファイル[" + outfile.getPath() + "]書き込みエラー１",
                    "WinGather.conbine()", JOptionPane.ERROR_MESSAGE);
            frame.append("出力ファイル書き込みエラー１\n");
            try { fout.close(); } catch (Exception e) { }
            return -1;
        }

        for (int i = 0; i < noFiles; i++) {
            try {
                fin = new FileInputStream(inputFiles[i]);
            } catch (Exception e) {
                if (debugFrame.isLevelHigher(1)) {
                    JOptionPane.showMessageDialog(null, "入力ファイル[" + inputFiles[i].getPath() + "]を開けない\nスキップします",
                            "WinGather.conbine()", JOptionPane.WARNING_MESSAGE);
                }
                frame.append("入力ファイル no " + i + " [" + inputFiles[i].getPath() + "]を開けない．スキップしました\n");
                continue;
            }
            frame.append("入力ファイルオープン：" + inputFiles[i].getPath() + "\n");

//            ** read the 4-byte header **
            int header = readInt(fin);
            // readInt also returns -1 for a file shorter than four bytes, so an empty file is
            // skipped as not win32.
            if (header != 0) {
//                  first 4 bytes should be zero as win32 format
                if (debugFrame.isLevelHigher(1)) {
                    JOptionPane.showMessageDialog(null, "入力ファイル[" + inputFiles[i].getPath() + "]はwin32形式でない\nスキップします",
                            "WinGather.conbine()", JOptionPane.WARNING_MESSAGE);
                }
                frame.append("入力ファイル no " + i + " [" + inputFiles[i].getPath() + "]はwin32形式でない．スキップしました\n");
                try { fin.close(); } catch (Exception e) { }
                continue;
            }
            int lengthInSec = 0;

            while (true) {

//                 日付を読み込む
                try {
                    ret = fin.read(dateBuffer, 0, 8);
                } catch (Exception e) {
                    frame.append("入力ファイル no " + i + " [" + inputFiles[i].getPath() + "]．日付リードエラー\n");
                    ierror = 1;
                    break;
                }
                // A -1 from read is the normal end of each input; ierror goes back to 0 and the
                // next file starts.
                if (ret == -1) {
                    frame.append("\n入力ファイル no " + i + "．End of File\n");
                    ierror = 0;
                    break;
                }
                // The date is logged only for the first record of each file.
                if (lengthInSec == 0) {
                    frame.append("DATE：" + byteToHex(dateBuffer, 8) + "\n");
                }

                // Progress is refreshed on records 0, 10, 20 and so on.
                if ((lengthInSec % 10) == 0) {
                    try {
                        frame.replaceRange("reading " + lengthInSec + " sec ...");
                    } catch (BadLocationException e) {
                        frame.append("\nreplaceRange error with message[" + e.toString() + "\n");
                        ierror = 2;
                        break;
                    }
                }
//              copy date
                try {
                    fout.write(dateBuffer, 0, 8);
                } catch (Exception e) {
                    debugFrame.append(1, "WinGather.convert():" + e.getMessage() + "\n");
                    frame.append("WinGather.convert():" + e.getMessage() + "\n");
                    ierror = 3;
                    break;
                }
//              1秒ブロックの処理
                try {
                    // If the file is cut off here, readInt gives -1 as the byte count. The block
                    // read below then throws, and the catch sets ierror to 5.
                    int iHeaderTime = readInt(fin);
                    int iBlockNobyte = readInt(fin);

                    if (writeInt(fout, iHeaderTime) != 0 || writeInt(fout, iBlockNobyte) != 0) {
                        throw new IOException("block header write error");
                    }
                    // The buffer only grows and is kept across records and files: for block sizes
                    // 1200, 800, 1500, arrays are allocated only at 1200 and 1500.
                    if (blockBufferSize < iBlockNobyte) {
                        blockBuffer = new byte[iBlockNobyte];
                        blockBufferSize = iBlockNobyte;
                    }
                    // One read must return the whole block; any shorter count ends the join with
                    // code 4.
                    int iretval = fin.read(blockBuffer, 0, iBlockNobyte);
                    if (iretval != iBlockNobyte) {
                        debugFrame.append(1, "秒ブロックリードエラー at lengthInSec=" + lengthInSec + "\n");
                        frame.append("秒ブロックリードエラー at lengthInSec=" + lengthInSec + "\n");
                        ierror = 4;
                        break;
                    }
                    fout.write(blockBuffer, 0, iBlockNobyte);
                } catch (Exception ioerr) {
                    debugFrame.append(1, "秒ブロック処理エラー at lengthInSec=" + lengthInSec + "\n");
                    frame.append("秒ブロック処理エラー at lengthInSec=" + lengthInSec + "\n");
                    ierror = 5;
                    break;
                }
                lengthInSec++;

                if (ret <= 0) {
                    break;
                }
            }
            // A close failure stops all remaining inputs with code 6.
            try {
                fin.close();
            } catch (Exception e) {
                debugFrame.append(1, "入力ファイルクローズエラー\n");
                frame.append("入力ファイルクローズエラー\n");
                ierror = 6;
                break;
            }
            if (ierror != 0) {
                break;
            }

        }
        try {
            fout.close();
        } catch (Exception e) {
            debugFrame.append(1, "出力ファイルクローズエラー\n");
            frame.append("出力ファイルクローズエラー\n");
            ierror = 6;
        }

        // The frame stays open on error, or when the debug level is above 1, so the log can be
        // read.
        if (!debugFrame.isLevelHigher(1) && ierror == 0) {
            frame.setVisible(false);
        }
        return ierror;
    }

    /**
     * Reads four bytes big-endian: 00 00 01 2C gives 300. A read exception shows a dialog and
     * returns -1, the same value as bytes FF FF FF FF. A file that ends before four bytes also
     * gives -1.
     */
    private int readInt(FileInputStream input) {
        int value = 0;
        byte[] intBuffer = new byte[4];

        try {
            if (input.read(intBuffer, 0, 4) != 4) {
                return -1;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "readInt(BufferedInputStream fp )",
                    "Datefile Read error", JOptionPane.ERROR_MESSAGE);
            return -1;
        }
        // Masking with 0xFF stops sign extension: byte 0x80 would otherwise add -128 instead of
        // 128.
        value = intBuffer[0] & 0xFF;
        value <<= 8;
        value += intBuffer[1] & 0xFF;
        value <<= 8;
        value += intBuffer[2] & 0xFF;
        value <<= 8;
        value += intBuffer[3] & 0xFF;

        return value;
    }

    /**
     * Writes value as four big-endian bytes, the inverse of readInt: 300 becomes 00 00 01 2C. The
     * bytes go into the buffered stream, so a failure of the file may only show at a later write
     * or at close. Returns 0, or -1 if write threw.
     */
    private int writeInt(BufferedOutputStream output, int value) {
        byte[] intBuffer = new byte[4];
        // Each step keeps only the low eight bits, so a negative value such as -1 still gives FF
        // FF FF FF.
        intBuffer[3] = (byte) (value & 0xFF);
        value >>= 8;
        intBuffer[2] = (byte) (value & 0xFF);
        value >>= 8;
        intBuffer[1] = (byte) (value & 0xFF);
        value >>= 8;
        intBuffer[0] = (byte) (value & 0xFF);
        try {
            output.write(intBuffer);
        } catch (Exception e) {
            return -1;
        }

        return 0;
    }

    /**
     * Formats the first count bytes as uppercase two-digit hex, each followed by a space: bytes
     * 0x20, 0x3A give "20 3A ". count must not exceed num.length.
     */
    private String byteToHex(byte[] num, int count) {
        StringBuffer tmp = new StringBuffer();
        char[] dmy = new char[3];

        for (int i = 0; i < count; i++) {
            int low = num[i] & 0x0f;
            // The shift sign-extends negative bytes, so the mask keeps four bits: 0xF3 gives high
            // 15, printed as 'F'.
            int high = (num[i] >> 4) & 0x0f;
            dmy[0] = (char) ((high > 9) ? 'A' + (high - 10) : '0' + high);
            dmy[1] = (char) ((low > 9) ? 'A' + (low - 10) : '0' + low);
            dmy[2] = ' ';
            tmp.append(dmy, 0, 3);
        }

        return tmp.toString();

    }

}
