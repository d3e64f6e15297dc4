package uuCommon;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Debug log window. append(level, s) shows s only when level is at most the debug level.
 */
public class DebugFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	JTextArea jTextArea1 = new JTextArea();
	int debugLevel = 0;

	public DebugFrame() {
		setTitle("Debug");
		setSize(500, 400);
		getContentPane().add(new JScrollPane(jTextArea1), BorderLayout.CENTER);
	}

	public void setDebugLevel(int level) {
		debugLevel = level;
	}

	public boolean isLevelHigher(int n) {
		return debugLevel > n;
	}

	public void append(int level, String s) {
		if (level <= debugLevel) append(s);
	}

	public void append(String s) {
		jTextArea1.append(s);
	}
}
