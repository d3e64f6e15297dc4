package uuCommon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Test helper: answers the next modal dialog that a handler opens, from a daemon thread, so no
 * test waits on a dialog nobody answers.
 */
public class Answer {
	/** The text of the last JOptionPane answered. */
	public static volatile String message;

	/** Waits up to 10 s for a showing modal dialog that matches, then runs action on it on the EDT. */
	public static Thread when(Predicate<Window> which, Consumer<Window> action) {
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing() && which.test(w)) {
						try {
							SwingUtilities.invokeAndWait(() -> action.accept(w));
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Presses the button with this text in the next modal dialog holding one. */
	public static Thread press(String text) {
		return when(w -> find(w, AbstractButton.class, b -> text.equals(b.getText())) != null,
				w -> find(w, AbstractButton.class, b -> text.equals(b.getText())).doClick());
	}

	/** Keeps the message of the next option pane and presses its first button. */
	public static Thread message() {
		return when(w -> find(w, JOptionPane.class, p -> true) != null, w -> {
			JOptionPane pane = find(w, JOptionPane.class, p -> true);
			message = String.valueOf(pane.getMessage());
			find(pane, AbstractButton.class, b -> true).doClick();
		});
	}

	/** Runs a handler, pressing the first button of every option pane it shows; returns their texts. */
	public static List<String> all(Runnable handler) {
		List<String> seen = new Vector<String>();
		Timer timer = new Timer(50, e -> {
			for (Window w : Window.getWindows()) {
				JOptionPane p = w.isShowing() ? find(w, JOptionPane.class, x -> true) : null;
				if (p != null) {
					seen.add(String.valueOf(p.getMessage()));
					find(p, AbstractButton.class, b -> true).doClick();
				}
			}
		});
		timer.start();
		try {
			handler.run();
		} finally {
			timer.stop();
		}
		return seen;
	}

	/** A file chooser that approves at once with these files, whatever its look and feel loads meanwhile. */
	public static JFileChooser chooser(File... files) {
		return new JFileChooser() {
			public int showOpenDialog(Component parent) {
				return APPROVE_OPTION;
			}

			public File getSelectedFile() {
				return files[0];
			}

			public File[] getSelectedFiles() {
				return files;
			}
		};
	}

	public static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && test.test(type.cast(k))) return type.cast(k);
			if (k instanceof Container) {
				T found = find((Container) k, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}
}
