/*
 * Starts the program by building a FrameJoin, packing it and showing it.
 */
package zalleLin;

/**
 * Start of zalleLin.
 */
public class ZalleLin {
  public static void main(String[] args) {
    FrameJoin frame = new FrameJoin();
    frame.pack();
    frame.setVisible(true);
  }
}
