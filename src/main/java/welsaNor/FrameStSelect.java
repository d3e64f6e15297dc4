/*
 * Shows a window of check boxes, one per vertical-motion file's station, where the user marks the
 * stations to leave out when writing. initObject must run first: it reads the counts and names
 * from the DataRoot, builds one box per station in nameOrder order and spreads the boxes over four
 * column panels. OK writes each box's state back as that station's removed flag, while CANCEL only
 * hides the window. setRemoveAgain works the other way, reloading the boxes from the flags and
 * colouring far stations red. All three walk the same index order, so box i always stands for
 * station nameOrder[i].
 */
package welsaNor;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import uuCommon.DebugFrame;

import winCommon.DataRoot;
import winCommon.StInfo;

public class FrameStSelect extends JFrame {

    private static final long serialVersionUID = 1L;
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel6 = new JPanel();
    JPanel jPanel7 = new JPanel();
    JPanel jPanel8 = new JPanel();
    JPanel jPanel9 = new JPanel();
    JButton jButtonOk = new JButton();
    JButton jButtonCancel = new JButton();
    JLabel jLabel1 = new JLabel();
    VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();
    JLabel jLabel2 = new JLabel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();

    // 出現観測点名表示のチェックボックス群
    JCheckBox[] jCheckBox1;
    /**
     * Holds the station names, their order and each station's StInfo; set by initObject and read
     * by every later loop over the boxes.
     */
    private DataRoot dataRoot;
    private boolean available;

    private DebugFrame debugFrame;

    private int noUD;           // 上下動ファイル数（＝観測点数）

    /**
     * Station count from DataRoot, used here only in a debug line; the boxes are sized by noUD
     * instead.
     */
    private int noStation;
    /**
     * Boxes per column, chosen so that four columns hold all noUD boxes.
     */
    private int noSt_col;

    // 共通初期化
    public void resetObject() {
        available = false;
    }

    //Construct the frame
    public FrameStSelect() {
        // A failure while building the layout is printed, and the frame is still returned,
        // possibly only partly built.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    void jbInit() throws Exception {
        this.getContentPane().setLayout(borderLayout1);

        jPanel7.setLayout(verticalFlowLayout1);
        jPanel6.setLayout(verticalFlowLayout2);
        jPanel8.setLayout(verticalFlowLayout3);
        jPanel9.setLayout(verticalFlowLayout4);
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed(e);
            }
        });
        jButtonCancel.setText("CANCEL");
        jButtonCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jLabel1.setPreferredSize(new Dimension(198, 15));
        jLabel1.setRequestFocusEnabled(true);
        jLabel1.setVerifyInputWhenFocusTarget(true);
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("削除する観測点をチェックして下さい．");
        jPanel4.setDebugGraphicsOptions(0);
        jPanel4.setLayout(verticalFlowLayout5);
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("チェックされた観測点は書き込みの際除外されます．");
        verticalFlowLayout5.setAlignment(0);
        verticalFlowLayout5.setHorizontalFill(true);
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jPanel5, null);
        // jPanel5 holds the four column panels side by side inside the scroll pane, so a long
        // station list can be scrolled.
        jPanel5.add(jPanel6, null);
        jPanel5.add(jPanel7, null);
        jPanel5.add(jPanel8, null);
        jPanel5.add(jPanel9, null);
        getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(jButtonOk, null);
        jPanel1.add(jButtonCancel, null);
        // jPanel2 and jPanel3 receive no components, so they only fill the west and east slots.
        getContentPane().add(jPanel2, BorderLayout.WEST);
        getContentPane().add(jPanel3, BorderLayout.EAST);
        getContentPane().add(jPanel4, BorderLayout.NORTH);
        jPanel4.add(jLabel1, null);
        jPanel4.add(jLabel2, null);

        // The frame starts out unavailable until initObject has built the boxes.
        this.resetObject();
    }

    public void initObject(DataRoot dataRoot, DebugFrame debugFrame) {
        this.dataRoot = dataRoot;
        this.debugFrame = debugFrame;

        noUD = dataRoot.getNoUD();
        noStation = dataRoot.getNoStation();

        // Integer division plus one rounds up: for noUD = 10 this gives 3, so the limits are 3, 6
        // and 9, and boxes 0-2, 3-5, 6-8 and 9 fill the four columns; noUD = 0 leaves an empty
        // array and skips the loop.
        noSt_col = noUD / 4 + 1;
        // The index matches nameOrder, so the OK handler can map box i back to the station it was
        // built for.
        jCheckBox1 = new JCheckBox[noUD];
        // The boxes of a file chosen before go first.
        jPanel6.removeAll(); jPanel7.removeAll(); jPanel8.removeAll(); jPanel9.removeAll();

        // チェックボックス（観測点選択用のボタン）の追加
        int col1Limit = noSt_col;
        int col2Limit = col1Limit + noSt_col;
        int col3Limit = col2Limit + noSt_col;

        debugFrame.append(1, "Frame2:noStation=" + noStation + "\n");
        for (int i = 0; i < noUD; i++) {
            String stName = dataRoot.udName.elementAt(dataRoot.nameOrder[i]);
            // The looked-up name must match a station in DataRoot, because the result is
            // dereferenced right away.
            StInfo tmpStInfo = dataRoot.searchStation(stName);
            debugFrame.append(1, "     stNo " + i + ",  name " + tmpStInfo.stName + "\n");
            // A box starts checked when its station is already flagged as removed.
            jCheckBox1[i] = new JCheckBox(stName, tmpStInfo.isRemoved());
            if (i < col1Limit) {
                jPanel6.add(jCheckBox1[i], null);
            } else if (i < col2Limit) {
                jPanel7.add(jCheckBox1[i], null);
            } else if (i < col3Limit) {
                jPanel8.add(jCheckBox1[i], null);
            } else {
                jPanel9.add(jCheckBox1[i], null);
            }
        }
        available = true;
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        // Hides the window without touching any StInfo; boxes ticked or cleared before cancelling
        // keep that state until setRemoveAgain reloads them.
        setVisible(false);
    }

    void jButtonOk_actionPerformed(ActionEvent e) {
        // Repeats initObject's name lookup for each index, so box i updates the same station; an
        // unchecked box clears a removed flag that was set before.
        for (int i = 0; i < noUD; i++) {
            String stName = dataRoot.udName.elementAt(dataRoot.nameOrder[i]);
            StInfo tmpStInfo = dataRoot.searchStation(stName);
            if (jCheckBox1[i].isSelected()) {
                tmpStInfo.setRemoved(true);
            } else {
                tmpStInfo.setRemoved(false);
            }
        }
        setVisible(false);
    }

    /**
     * Must follow initObject, because it uses the boxes that call creates; each box is reset to
     * its station's removed flag and coloured red if the station is flagged far, black otherwise.
     */
    public void setRemoveAgain() {
        for (int i = 0; i < noUD; i++) {
            String stName = dataRoot.udName.elementAt(dataRoot.nameOrder[i]);
            StInfo tmpStInfo = dataRoot.searchStation(stName);
            jCheckBox1[i].setSelected(tmpStInfo.isRemoved());
            if (tmpStInfo.isFar()) {
                jCheckBox1[i].setForeground(Color.RED);
            } else {
                jCheckBox1[i].setForeground(Color.BLACK);
            }
        }
    }
}
