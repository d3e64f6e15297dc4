/*
 * Draws station dots on a map outline, coloured on a logarithmic scale, with a colour legend and
 * an epicentre cross. initDrawingMaxWave must run first: it stores the map bounds, the projected
 * epicentre and each component's peak velocity, and sets type to 0 so paint stops returning early.
 * paint rebuilds the whole view and sets the scale and origin that drawStation then reuses to
 * redraw only the labels and dots on the Graphics taken at init. changeMaxAmp rescales the colours
 * and repaints.
 */
package dallenia;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.UIManager;

import uuCommon.DebugFrame;

import winCommon.EarthModel;
import winCommon.EqInfo;
import winCommon.StInfo;

public class DrawingMaxWave extends JComponent {
	private static final long serialVersionUID = 1L;

	DataRootDallenia dataRootDallenia;
	DebugFrame debugFrame;
	EarthModel ec;
	EqInfo eqInfo;

	int panelWidth;
	int panelHeight;

	/**
	 * Outline vertices in projected map units; any vertex whose x is 9000 or more is a break that
	 * starts a new polyline in paint.
	 */
	Point2D.Double[] map;
	Point2D.Double map0;
	int mapsize;
	double mapWidth;

	double scaleX;
	double scaleY;
	double[] chLatLon = new double[2];
	double[] xy = new double[2];
	double[] eqLatlon = new double[2];
	int eqX, eqY;
	double[] eqXy = new double[2];

	/**
	 * Display mode: -1 before init makes paint return at once, 0 draws uniform dots, 1 each
	 * channel's peak velocity, 2 the get_1SecRMS value at runCount.
	 */
	int type = -1;

	int runCount;
	int realSec;
	int xgra;
	int c;

	/**
	 * Colour scale limits in nm/s, mapped by log10 onto colorInterval steps; maxAmpOrg keeps the
	 * default top that changeMaxAmp falls back to.
	 */
	double minAmp = 500.;
	double maxAmp = 10000000.0;
	double maxAmpOrg = maxAmp;
	/**
	 * Peak velocity of each component's channels in nm/s, indexed like compId: 1 for NS, 2 for EW,
	 * 0 otherwise.
	 */
	double[] maxAmpEachComp = new double[3];
	int colorInterval = 740;

	int x0, y0;

	private double amplitude, logA, logAmplitude, logMin;
	private Vector<Integer> tmpV;
	private int noUD, compId;
	private boolean eqAvailable;

	/**
	 * Taken once by initDrawingMaxWave; drawStation draws through it outside the paint cycle.
	 */
	Graphics G;
	boolean componentAvailable = false;

	public DrawingMaxWave() {
		componentAvailable = false;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setBackground(UIManager.getColor("control"));
		type = -1;
	}

	public void initDrawingMaxWave(
			DataRootDallenia dataRoot, Point2D.Double mapmin,
			Point2D.Double mapmax, Point2D.Double[] map, int mapsize,
			EarthModel ec) {
		dataRootDallenia = dataRoot;
		this.ec = ec;
		eqInfo = dataRootDallenia.eqInfo;
		debugFrame = dataRootDallenia.debugFrame;
		map0 = mapmin;
		mapWidth = mapmax.getX() - mapmin.getX();
		this.mapsize = mapsize;
		if (eqInfo.available) {
			eqLatlon[0] = eqInfo.latitude;
			eqLatlon[1] = eqInfo.longitude;
			ec.deg_to_x_gk(eqLatlon, eqXy);
			eqAvailable = true;
		} else {
			eqAvailable = false;
		}
		this.map = map;
		type = 0;

		// With the defaults, logMin = log10(500) ≈ 2.699 and logA = (7 - 2.699) / 740 ≈ 0.00581
		// decades per colour step.
		logMin = Math.log(minAmp) / Math.log(10.);
		logA = (Math.log(maxAmp) / Math.log(10.) - logMin) / colorInterval;
		runCount = 0;
		realSec = 0;
		G = this.getGraphics();
		componentAvailable = true;
		// Records each component's largest peak, scaled by 1e9 into the nm/s units of the scale,
		// as the base for changeMaxAmp factors; a component with no channels keeps 0.
		for (int comp = 0; comp < 3; ++comp) {
			noUD = dataRootDallenia.seibun[comp].noUD;
			tmpV = dataRootDallenia.seibun[comp].udComponent;
			maxAmpEachComp[comp] = 0.;
			for (int i = 0; i < noUD; ++i) {
				WinChDallenia winch = dataRootDallenia.win.elementAt(tmpV
						.elementAt(i));
				double velocity = winch.getMaxGroundVelocity() * 1.0E9;
				if (velocity > maxAmpEachComp[comp]) {
					maxAmpEachComp[comp] = velocity;
				}
			}
		}
		if (dataRootDallenia.displayComp.equals("NS")) {
			compId = 1;
		} else if (dataRootDallenia.displayComp.equals("EW")) {
			compId = 2;
		} else {
			compId = 0;
		}
	}

	/**
	 * A negative factor restores the default top of 1e7, and so does a factor that would put the
	 * top at or below minAmp. Any other factor sets the top to the selected component's peak times
	 * the factor. Both switch to the peak display and reset the time.
	 */
	public void changeMaxAmp(double factor) {

		if (componentAvailable == false) {
			return;
		}

		compId = dataRootDallenia.displayComp.equals("NS") ? 1
				: dataRootDallenia.displayComp.equals("EW") ? 2 : 0;
		// A top at or below minAmp would turn the colour scale over.
		if (factor < 0. || maxAmpEachComp[compId] * factor <= minAmp) {
			maxAmp = maxAmpOrg;
		} else {
			maxAmp = maxAmpEachComp[compId] * factor;
		}

		type = 1;
		// Example: a peak of 20000 nm/s and factor 0.5 give a top of 10000, so logA = (4 - 2.699)
		// / 740 ≈ 0.00176.
		logMin = Math.log(minAmp) / Math.log(10.);
		logA = (Math.log(maxAmp) / Math.log(10.) - logMin)
				/ colorInterval;

		runCount = 0;
		realSec = 0;
		this.repaint();
	}

	/**
	 * Updates the label, seconds counter and dots for one step without clearing the map, using the
	 * scale, origin and panel size left by the last paint and the Graphics taken at init.
	 */
	public void drawStation(int dtype, int count, int sec) {
		Font Orif = G.getFont();

		if (dataRootDallenia.displayComp.equals("NS")) {
			compId = 1;
		} else if (dataRootDallenia.displayComp.equals("EW")) {
			compId = 2;
		} else {
			compId = 0;
		}
		noUD = dataRootDallenia.seibun[compId].noUD;
		tmpV = dataRootDallenia.seibun[compId].udComponent;

		type = dtype;
		runCount = count;
		if (runCount < 0) {
			runCount = 0;
		}
		realSec = sec;

		G.setFont(new Font("SansSerif", Font.BOLD, 30));
		G.setColor(Color.white);
		// The white boxes erase the previous label and counter before the new text goes on top.
		G.fillRect(panelWidth / 6, panelHeight / 6 - 30, 100, 40);
		G.fillRect(panelWidth / 6, panelHeight / 6 + 10, 100, 40);
		G.setColor(Color.blue);
		G.drawString(dataRootDallenia.displayComp, panelWidth / 6, panelHeight / 6);
		if (type >= 2) {
			G.drawString((Integer.toString(realSec)) + " S", panelWidth / 6,
					panelHeight / 6 + 40);
		}
		G.setFont(Orif);

		for (int i = 0; i < noUD; ++i) {
			WinChDallenia winch = dataRootDallenia.win.elementAt(tmpV
					.elementAt(i));
			StInfo stInfo = dataRootDallenia.searchStation(winch.getStName());
			chLatLon[0] = stInfo.latitude;
			chLatLon[1] = stInfo.longitude;

			ec.deg_to_x_gk(chLatLon, xy);

			int x = (int) (x0 + scaleX * (xy[0] - map0.getX()));
			int y = (int) (y0 + scaleY * (xy[1] - map0.getY()));

			// A type outside 0..2 leaves amplitude at the previous channel's value.
			switch (type) {
			case 0:
				amplitude = 1.;
				break;
			case 1:
				amplitude = winch.getMaxGroundVelocity() * 1.0E9;
				break;
			case 2:
				amplitude = winch.get_1SecRMS(runCount) * 1.0E9;
				break;
			}

			// Example: 50000 nm/s gives log10 4.699, minus 2.699 is 2.0, and 2.0 / 0.00581 ≈ 344
			// colour steps; amplitudes at or below minAmp, including the placeholder 1 of type 0,
			// clamp to step 0.
			logAmplitude = Math.log(amplitude) / Math.log(10.);
			logAmplitude = logAmplitude - logMin;

			if (logAmplitude < 0.) {
				logAmplitude = 0.;
			}

			int tmpcol = (int) (logAmplitude / logA);

			G.setColor(makeColor(tmpcol));
			// Moves to the corner of the 8-pixel circle so it centres on the station.
			x -= 4;
			y -= 4;
			G.fillOval(x, y, 8, 8);

			if (amplitude <= minAmp || type == 1) {
				G.setColor(new Color(150, 150, 150));
			} else {
				G.setColor(new Color(50, 50, 50));
			}
			G.drawOval(x, y, 8, 8);
		}

		// Computed even with no epicentre, but the cross is drawn only when eqAvailable.
		eqX = (int) (x0 + scaleX * (eqXy[0] - map0.getX()));
		eqY = (int) (y0 + scaleY * (eqXy[1] - map0.getY()));

		Graphics2D g2 = (Graphics2D) G;

		if (eqAvailable) {
			G.setColor(new Color(0, 0, 255));
			g2.setStroke(new BasicStroke(3));
			G.drawLine(eqX - 4, eqY - 4, eqX + 4, eqY + 4);
			G.drawLine(eqX - 4, eqY + 4, eqX + 4, eqY - 4);
			g2.setStroke(new BasicStroke(1));
		}
	}

	public void paint(Graphics graphics) {

		int x1, y1;
		int minX = 0, maxX = 0;

		panelWidth = this.getWidth();
		panelHeight = this.getHeight();

		if (type < 0) {
			return;
		}

		x0 = 0;
		y0 = panelHeight;
		x1 = panelWidth;

		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, panelWidth, panelHeight);

		graphics.setColor(Color.black);

		// Map origin map0 sits at the bottom-left pixel and scaleY is the negated scaleX, so
		// larger map y goes up the screen and both axes share one scale; e.g. a 4-unit-wide map on
		// an 800-pixel panel gives 200 pixels per unit.
		scaleX = (x1 - x0) / mapWidth;
		scaleY = -scaleX;

		boolean jinit = true;
		int xx = 0;
		int yy = 0;
		for (int i = 0; i < mapsize; i++) {
			debugFrame.append(2, "i=" + i + " : mapx = " + map[i].getX()
					+ ", mapy = " + map[i].getY() + "\n");
			if (map[i].getX() < 9000.0) {
				x1 = (int) (x0 + scaleX * (map[i].getX() - map0.getX()));
				y1 = (int) (y0 + scaleY * (map[i].getY() - map0.getY()));
				debugFrame.append(2, "     -> X = " + x1 + ", Y = " + y1
						+ "\n");
				// jinit is true at the first vertex and after each break, so no line joins across
				// a gap.
				if (jinit != true) {
					graphics.drawLine(x1, y1, xx, yy);
				}
				xx = x1;
				yy = y1;
				jinit = false;
			} else {
				jinit = true;
			}
		}

		// The legend spans 370 pixels, ending 110 pixels from the right edge.
		maxX = panelWidth - 110;
		minX = maxX - 370;

		graphics.setColor(Color.white);
		graphics.fillRect(minX - 5, panelHeight - 85, 410, 40);

		xgra = panelWidth - 110;
		// Steps c by 2 over 0..740, painting 371 one-pixel columns leftwards from maxX, so the
		// right end shows the maxAmp colour and the left end, at minX, the minAmp colour.
		for (c = 0; c <= colorInterval; c = c + 2) {
			graphics.setColor(makeColor(colorInterval - c));
			graphics.fillRect(xgra, panelHeight - 80, 1, 10);
			--xgra;
		}

		double maxAmpLog = Math.log(maxAmp) / Math.log(10.);
		double minAmpLog = Math.log(minAmp) / Math.log(10.);
		int minAmpInt = (int) minAmp;
		graphics.setColor(new Color(0, 0, 0));
		graphics.drawLine(minX, panelHeight - 80, minX, panelHeight - 70);
		graphics.drawString(minAmpInt + "", minX, panelHeight - 60);

		graphics.drawString("1secRMS of velocity amplitude(nm/sec)",
				panelWidth / 3, panelHeight - 40);

		// With the defaults, 370 / 4.301 ≈ 86 pixels per decade, so the ticks for 10^3..10^7 run
		// from about 26 pixels right of minX up to maxX.
		double pixelsPerDecade = (maxX - minX) / (maxAmpLog - minAmpLog);

		for (int i = (int) Math.ceil(minAmpLog); i <= (int) Math
				.floor(maxAmpLog); i++) {
			int memoriX = (int) (pixelsPerDecade * i - pixelsPerDecade * minAmpLog + minX);

			graphics.drawLine(memoriX, panelHeight - 80, memoriX, panelHeight
					- 70);
			// Labels use Double.toString, so they read like 1000.0 and, from ten million up,
			// 1.0E7.
			graphics.drawString(Math.pow(10.0, i) + "", memoriX, panelHeight
					- 60);
		}

		Font Orif = graphics.getFont();

		if (dataRootDallenia.displayComp.equals("NS")) {
			noUD = dataRootDallenia.seibun[1].noUD;
			tmpV = dataRootDallenia.seibun[1].udComponent;
		} else if (dataRootDallenia.displayComp.equals("EW")) {
			noUD = dataRootDallenia.seibun[2].noUD;
			tmpV = dataRootDallenia.seibun[2].udComponent;
		} else {
			noUD = dataRootDallenia.seibun[0].noUD;
			tmpV = dataRootDallenia.seibun[0].udComponent;
		}

		graphics.setFont(new Font("SansSerif", Font.BOLD, 30));
		graphics.setColor(Color.white);
		graphics.fillRect(panelWidth / 6, panelHeight / 6 - 30, 100, 40);
		graphics.fillRect(panelWidth / 6, panelHeight / 6 + 10, 100, 40);
		graphics.setColor(Color.blue);
		graphics.drawString(dataRootDallenia.displayComp, panelWidth / 6,
				panelHeight / 6);
		if (type >= 2) {
			graphics.drawString((Integer.toString(realSec)) + " S",
					panelWidth / 6, panelHeight / 6 + 40);
		}
		graphics.setFont(Orif);

		for (int i = 0; i < noUD; ++i) {
			WinChDallenia winch = dataRootDallenia.win.elementAt(tmpV
					.elementAt(i));
			StInfo stInfo = dataRootDallenia.searchStation(winch.getStName());
			chLatLon[0] = stInfo.latitude;
			chLatLon[1] = stInfo.longitude;

			ec.deg_to_x_gk(chLatLon, xy);
			x1 = (int) (x0 + scaleX * (xy[0] - map0.getX()));
			y1 = (int) (y0 + scaleY * (xy[1] - map0.getY()));
			// Same colour mapping and outline rule as drawStation, drawn on the paint Graphics
			// with the current type and runCount.
			switch (type) {
			case 0:
				amplitude = 1.;
				break;
			case 1:
				amplitude = winch.getMaxGroundVelocity() * 1.0E9;
				break;
			case 2:
				amplitude = winch.get_1SecRMS(runCount) * 1.0E9;
				break;
			}

			logAmplitude = Math.log(amplitude) / Math.log(10.);
			logAmplitude = logAmplitude - logMin;
			if (logAmplitude < 0.) {
				logAmplitude = 0.;
			}

			int tmpcol = (int) (logAmplitude / logA);

			graphics.setColor(makeColor(tmpcol));
			x1 -= 4;
			y1 -= 4;
			graphics.fillOval(x1, y1, 8, 8);

			// The outline is grey at or below minAmp or in the peak display, as in drawStation.
			if (amplitude <= minAmp || type == 1) {
				graphics.setColor(new Color(150, 150, 150));
			} else {
				graphics.setColor(new Color(50, 50, 50));
			}
			graphics.drawOval(x1, y1, 8, 8);
		}

		eqX = (int) (x0 + scaleX * (eqXy[0] - map0.getX()));
		eqY = (int) (y0 + scaleY * (eqXy[1] - map0.getY()));

		Graphics2D g2 = (Graphics2D) graphics;

		if (eqAvailable) {
			graphics.setColor(new Color(0, 0, 255));
			g2.setStroke(new BasicStroke(3));
			graphics.drawLine(eqX - 4, eqY - 4, eqX + 4, eqY + 4);
			graphics.drawLine(eqX - 4, eqY + 4, eqX + 4, eqY - 4);
			g2.setStroke(new BasicStroke(1));
		}
	}

	/**
	 * Turns a colour step (0 at minAmp, 740 at maxAmp) into a colour; the index is reversed, so
	 * low amplitudes get pale colours and the top of the scale goes to black.
	 */
	private Color makeColor(int logamp) {

		int colR = 0, colG = 0, colB = 0;
		int tmpcol = colorInterval - logamp;
		if (tmpcol < 0) {
			tmpcol = 0;
		}
		// red
		if (tmpcol <= 230) {
			// Reversed index 0..230 runs from black to red (230, 0, 0).
			colR = tmpcol;
			colG = 0;
			colB = 0;
		}
		// yellow
		else if (tmpcol <= 485) {
			// 231..485 adds green up to yellow (230, 255, 0).
			colR = 230;
			colG = tmpcol - 230;
			colB = 0;
		}
		// green
		else if (tmpcol <= 612) {
			// 486..612 lowers red to 103 and raises blue to 254.
			colR = 230 - (tmpcol - 485);
			if (colR < 0) {
				colR = 0;
			}
			colG = 255;
			colB = (tmpcol - 485) * 2;
		}
		// blue
		else {
			// 613..740 raises red from 104 back to 231 with green and blue full; e.g. step 0 gives
			// (231, 255, 255).
			colR = 230 - 230 + 103 + (tmpcol - 612);
			colG = 255;
			colB = 255;
		}

		return new Color(colR, colG, colB);
	}
}
