package dallenia;

import javax.swing.JTextField;

/**
 * Each frame advances count by one and waits repaintInterval ms. interval is the number of frames
 * per second.
 */
public class AnimationThread extends Thread {
    int	lengthInSec, eqStartSec;
    volatile boolean	isRunnable;
    int count, interval;
    int repaintInterval;

    int tmps;
    JTextField	jTimeField;
    DrawingMaxWave	drawingMaxWave1;
    
    public AnimationThread(JTextField tmpF, DrawingMaxWave tmpD,
                           int tmpI, int tmpII, int tmpi, int irms, int repint) {
        jTimeField = tmpF;
        drawingMaxWave1 = tmpD;
        lengthInSec = tmpI;
        eqStartSec = tmpII;
        count = tmpi;
        interval = irms;
        repaintInterval = repint;
        isRunnable = true;
    }

    public void run() {
        int ltmps = 0;
        // Playback stops after lengthInSec * interval frames, or when end() clears the flag, which
        // is checked before each frame.
        while (isRunnable == true && count < lengthInSec * interval) {
            // Seconds relative to eqStartSec. For example, interval 10, count 125 and eqStartSec 5
            // give 12 - 5 = 7.
            tmps = count/interval - eqStartSec;
            // The field is rewritten only when the second changes. Because ltmps starts at 0, an
            // initial 0 is not written.
            if (tmps != ltmps) {
                jTimeField.setText("" + tmps);
                ltmps = tmps;
            }
            drawingMaxWave1.drawStation(2, count, tmps);
            try {
                Thread.sleep(repaintInterval);
            } catch (InterruptedException ie) {
                return;
            }
            count++;
        }
    }
    
    void end() {
        isRunnable = false;
    }

    int getCount() {
        return count;
    }
}
