/*
 * Text window for progress messages: append adds text, and replaceRange overwrites the last line
 * so that a running count can update in place.
 */
package zalleLin;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * Progress window of WinGather.
 */
public class WinGatherFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	JTextArea jTextArea1 = new JTextArea();

	public WinGatherFrame() {
		setTitle("WIN32ファイルの結合");
		setSize(500, 300);
		getContentPane().add(new JScrollPane(jTextArea1), BorderLayout.CENTER);
	}

	public void append(String s) {
		jTextArea1.append(s);
	}

	/**
	 * Rewrites the last line.
	 */
	public void replaceRange(String s) throws BadLocationException {
		// When the text ends in a newline, the last line is empty, so s is added after it instead
		// of replacing the line before.
		int line = jTextArea1.getLineCount() - 1;
		jTextArea1.replaceRange(s, jTextArea1.getLineStartOffset(line), jTextArea1.getLineEndOffset(line));
	}
}
