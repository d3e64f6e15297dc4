/*
 * Plots one station's channels as stacked traces over a shared time window, each in a strip a
 * third of the plot high, under a seconds axis, with P and S arrival lines when valid and an
 * optional cursor line. initObject supplies the data, channel indices, window length and start
 * time, and showWave sets mode so paint draws. paint derives dotPerSec from the panel width each
 * time; drawTimeScale and getCalendar reuse it, so they depend on being called from or after a
 * paint.
 */
package dallenia;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Calendar;

import javax.swing.JComponent;

import uuCommon.DebugFrame;

import winCommon.EqInfo;
import winCommon.StInfo;

public class DrawingThreeWave extends JComponent {
	private static final long serialVersionUID = 1L;

	DataRootDallenia dataRootDallenia;
	String stName;
	EqInfo eqInfo;
	DebugFrame debugFrame;
	double verticalRatio = 1.;
	Calendar startCalendar;
	int drawLengthSec;
	int noCh;
	int[] winNo;
	public int mode;

	int panelWidth, panelHeight;
	int drawWidth, drawHeight;
	int x0 = 90;
	int y0 = 20;
	int x, h;
	double rr; // 振幅のRatio

	double dt = 0.;
	// １秒あたりのドット数
	double dotPerSec;
	int Pwave;
	int Swave;
	int mouseX;

	boolean changeAmp;

	public DrawingThreeWave() {
		mode = -1;
	}

	public void initObject(DataRootDallenia data, String name, int no,
			int[] win, int dl, Calendar cc) {
		dataRootDallenia = data;
		stName = name;
		noCh = no;
		winNo = win;
		drawLengthSec = dl;
		startCalendar = cc;
		eqInfo = dataRootDallenia.eqInfo;
		this.changeAmp = true;
		y0 = 20;
		x0 = 90;
		this.debugFrame = dataRootDallenia.debugFrame;
	}

	public void showWave() {
		mode = 1;
		setVisible(true);
	}

	public void change_Amp() {
		changeAmp = true;
	}

	public void setDrawLength(int dl) {
		drawLengthSec = dl;
		change_Amp();
	}

	void expand_amplitude_axis(double ratio) {
		verticalRatio *= ratio;
		repaint();
	}

	/**
	 * Maps a pixel column back to a time using dotPerSec from the last paint; e.g. 10 dots per
	 * second puts x0 + 250 at 25 s after the start.
	 */
	public Calendar getCalendar(int X) {
		long msec = (long) (startCalendar.getTimeInMillis() + (X - x0)
				/ dotPerSec * 1000.);
		Calendar tmp = Calendar.getInstance();
		tmp.setTimeInMillis(msec);
		return tmp;
	}

	public void paint(Graphics graphics) {
		int x1, y1, x2, y2, y3, y4;
		int i, j, tt;
		double xx;
		int yy;
		int tmpMax;

		panelWidth = this.getWidth();
		panelHeight = this.getHeight();

		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, panelWidth, panelHeight);

		graphics.setColor(Color.black);
		graphics.drawLine(x0, 0, x0, panelHeight);

		graphics.setFont(new Font("SansSerif", Font.PLAIN, 15));

		// データがない場合には返る
		if (mode < 0) {
			return;
		}

		if (drawLengthSec <= 0) {
			return;
		}

		if (noCh <= 0) {
			return;
		}

		debugFrame
				.append(3, "**DrawingThreeWave**\n" + "  stationName="
						+ stName + "\n" + "  drawLengthSec="
						+ drawLengthSec + "\n" + "  panelwidth="
						+ panelWidth + "\n" + "  panelheight="
						+ panelHeight + "\n" + "  drawWidth="
						+ panelWidth + "\n" + "  drawHeight="
						+ drawHeight + "\n");
		// A 690-pixel panel leaves 600 pixels after the 90-pixel name margin; over 60 seconds that
		// is 10 dots per second.
		drawWidth = panelWidth - x0;
		dotPerSec = (double) (drawWidth) / (double) drawLengthSec;
		y0 = 20;
		drawTimeScale(graphics);
		y0 += 5;
		drawHeight = panelHeight - y0;
		// Each channel gets a third of the height below the axis; h / 2 is integer division, and
		// yy starts on the first strip's centre line.
		h = drawHeight / 3;
		double h2 = h / 2;
		yy = (int) (y0 + h2);

		long startMilli = startCalendar.getTimeInMillis();

		for (int ch = 0; ch < noCh; ++ch) {
			WinChDallenia winch = dataRootDallenia.win.elementAt(winNo[ch]);
			int nod = drawLengthSec * winch.getSampling();
			dt = (double) drawWidth / (double) nod;
			long topMilli = winch.getTopMilliSec();
			// k is the sample index of the window start within this channel, e.g. 2.5 s after its
			// first sample at 100 Hz gives 250; it may be negative or past the end.
			int k = (int) ((startMilli - topMilli)
					* winch.getSampling() / 1000L);
			tmpMax = winch.getTempMax(changeAmp, k, k + nod);

			if (tmpMax <= 0) {
				tmpMax = 1;
			}

			// At verticalRatio 1, a sample equal to tmpMax reaches half a strip from the centre
			// line.
			rr = h2 / tmpMax * verticalRatio;
			xx = x0;
			i = k;
			x1 = (int) xx;
			y1 = (int) (yy + 0.5);
			// 1サンプルあたりの幅が0.25ドットより大きいときは折れ線で描く
			if (dt > 0.25) {
				for (j = 0; j < nod; ++j, ++i) {
					xx += dt;
					x2 = x1;
					y2 = y1;
					x1 = (int) xx;
					// Samples outside the stored data, or in a second whose exist flag is false,
					// draw nothing, but x still advances and y1 keeps the last drawn height.
					if (i >= 0 && i < winch.getLength()) {
						tt = i / winch.getSampling();
						if (winch.exist[tt]) {
							y1 = (int) (yy - winch.data[i]
									* rr);
							graphics.drawLine(x2, y2, x1, y1);
						}
					}
				}
			}
			// それ以下のときは各x位置で最小値から最大値までの縦線を描く
			else {
				// y3..y4 is the pixel span collected for the current column; when x1 moves on, the
				// previous column's span is drawn and the new span is seeded from the old edge so
				// the trace stays joined.
				y3 = y1;
				y4 = y1;
				for (j = 0; j < nod; ++j, ++i) {
					xx += dt;
					x2 = x1;
					y2 = y1;
					x1 = (int) xx;
					if (i >= 0 && i < winch.getLength()) {
						tt = i / winch.getSampling();
						if (winch.exist[tt]) {
							y1 = (int) (yy - winch.data[i]
									* rr);
							if (x1 > x2) {
								graphics.drawLine(x2, y3, x2, y4);
								if (y1 > y4) {
									y3 = y4;
									y4 = y1;
								} else if (y1 < y3) {
									y4 = y3;
									y3 = y1;
								} else {
									y3 = y1;
									y4 = y1;
								}
							}
							if (y1 < y3) {
								y3 = y1;
							}
							if (y1 > y4) {
								y4 = y1;
							}
						} else {
							y3 = y1;
							y4 = y1;
						}
					} else {
						y3 = y1;
						y4 = y1;
					}
				}
				graphics.drawLine(x1, y3, x1, y4);
			}

			graphics.drawString(winch.getChannelName(), 0, yy);
			yy += h;
		}

		StInfo tmpSt = dataRootDallenia.searchStation(stName);
		if (tmpSt.pValid) {
			long pMilli = tmpSt.arriveP.getTimeInMillis() - startMilli;
			// Arrival times become columns as on the time axis; markers outside x0..panelWidth are
			// left out.
			xx = x0 + (double) pMilli / 1000. * dotPerSec;
			int px = (int) xx;
			if (px >= x0 && px <= panelWidth) {
				graphics.setColor(new Color(255, 128, 32));
				graphics.drawString("P", px - 10, y0);
				graphics.drawLine(px, y0, px, panelHeight);
			}
		}
		if (tmpSt.sValid) {
			long sMilli = tmpSt.arriveS.getTimeInMillis() - startMilli;
			xx = x0 + (double) sMilli / 1000. * dotPerSec;
			int sx = (int) xx;
			if (sx >= x0 && sx <= panelWidth) {
				graphics.setColor(new Color(35, 178, 35));
				graphics.drawString("S", sx - 10, y0);
				graphics.drawLine(sx, y0, sx, panelHeight);
			}
		}
		if ((Pwave == 1 || Swave == 1) && mouseX > x0) {
			graphics.setColor(Color.black);
			graphics.drawLine(mouseX, y0, mouseX, panelHeight);
		}
	}

	void drawTimeScale(Graphics graphics) {
		int sec;
		int i, di;
		int j;
		int x;
		di = 5;

		long startMilli = startCalendar.getTimeInMillis();

		// Tick labels count whole seconds from the origin time when a quake is known, otherwise
		// from the data start.
		if (eqInfo.available) {
			// 発震時からの秒数
			sec = (int) ((startMilli - eqInfo.originTime
					.getTimeInMillis()) / 1000L);
		} else {
			sec = (int) ((startMilli - dataRootDallenia.startCalendar
					.getTimeInMillis()) / 1000L);
		}

		// Tick spacing grows with the window: 5 s up to 60, 10 up to 120, 20 up to 180, 30 up to
		// 300, then 60; e.g. 240 s gives a label every 30 s.
		if (drawLengthSec > 60) {
			di = 10;
			if (drawLengthSec > 120) {
				di = 20;
				if (drawLengthSec > 180) {
					di = 30;
					if (drawLengthSec > 300) {
						di = 60;
					}
				}
			}
		}

		for (j = 0, i = sec; j < drawLengthSec; ++j, ++i) {
			if (i % di == 0) {
				x = (int) (x0 + dotPerSec * j);
				graphics.drawString(i + "", x, y0 - 5);
				graphics.drawLine(x, y0, x, y0 + 5);
			}
		}
		graphics.drawLine(x0, y0, panelWidth, y0);
	}
}
