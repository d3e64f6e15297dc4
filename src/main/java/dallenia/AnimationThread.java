/*
 * Runs a frame counter on its own thread, calling drawStation for each frame and sleeping
 * repaintInterval milliseconds between frames. It stops when count reaches lengthInSec times
 * interval, when end() clears the volatile flag, or when the thread is interrupted. getCount lets
 * the caller read where it stopped, so a new thread can start from that frame.
 */
package dallenia;

import javax.swing.JTextField;

public class AnimationThread extends Thread {
    int	lengthInSec, eqStartSec;
    volatile boolean	isRunnable;
    int count, interval;
    int repaintInterval;

    int second;
    JTextField	jTimeField;
    DrawingMaxWave	drawingMaxWave1;
    
    public AnimationThread(JTextField timeField, DrawingMaxWave drawing,
                           int seconds, int startSec, int firstCount, int framesPerSec, int repaintMs) {
        jTimeField = timeField;
        drawingMaxWave1 = drawing;
        lengthInSec = seconds;
        eqStartSec = startSec;
        count = firstCount;
        interval = framesPerSec;
        repaintInterval = repaintMs;
        isRunnable = true;
    }

    public void run() {
        int lastSecond = 0;
        while (isRunnable == true && count < lengthInSec * interval) {
            // Integer division gives whole seconds relative to the event start; for example
            // interval 10, count 35 and eqStartSec 2 give 3 - 2 = 1.
            second = count/interval - eqStartSec;
            // The field is rewritten only when the second changes. Because lastSecond starts at 0, an
            // initial 0 is not written.
            if (second != lastSecond) {
                jTimeField.setText("" + second);
                lastSecond = second;
            }
            drawingMaxWave1.drawStation(2, count, second);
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
