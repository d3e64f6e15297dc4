package zalleLin;

/**
 * Start of zalleLin.
 */
public class ZalleLin {
  public static void main(String[] args) {
    new FrameJoin().setVisible(true);
  }
}
