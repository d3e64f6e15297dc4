package dallenia;

/**
 * Start of dallenia.
 */
public class Dallenia {
    public static void main(String[] args) {
        new Frame2().setVisible(true);
    }
}
