/*
 * Starts welsaNor by creating a FrameCut and making it visible.
 */
package welsaNor;

/**
 * Start of welsaNor.
 */
public class WelsaNor {
    public static void main(String[] args) {
        new FrameCut().setVisible(true);
    }
}
