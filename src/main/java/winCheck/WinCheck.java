package winCheck;

/**
 * Start of winCheck.
 */
public class WinCheck {
	public static void main(String[] args) {
		new Frame1().setVisible(true);
	}
}
