/*
 * Checks EarthModel's projection and distances, WinCh's per-second bookkeeping and normalize, and
 * DataRoot's name ordering, each against hand-worked numbers.
 */
package winCommon;

import static org.junit.Assert.*;

import java.awt.geom.Point2D;
import java.util.Calendar;

import org.junit.Test;

public class ModelTest {
	@Test
	public void projectionAndDistance() {
		EarthModel ec = new EarthModel(35.6581, 139.7414);
		double[] xy = new double[2];
		ec.deg_to_x_gk(new double[] { 35.6581, 139.7414 }, xy);
		assertEquals(0.0, xy[0], 1e-9);
		assertEquals(0.0, xy[1], 1e-9);
		// One degree north moves only the second coordinate, by about 110.95 km; one degree east
		// gives about 90.55 in the first and a small positive second.
		ec.deg_to_x_gk(new double[] { 36.6581, 139.7414 }, xy);
		assertEquals(0.0, xy[0], 1e-9);
		assertEquals(110.95, xy[1], 0.05);
		Point2D.Double p = new Point2D.Double();
		ec.deg_to_x_gk(new Point2D.Double(35.6581, 140.7414), p);
		assertEquals(90.55, p.getX(), 0.1);
		assertTrue(p.getY() > 0.3 && p.getY() < 0.5);
		// Tokyo to Osaka
		assertEquals(397, ec.delta(35.6581, 139.7414, 34.6937, 135.5023), 3);
		assertEquals(111.2, ec.delta(35, 139, 36, 139), 0.1);
	}

	@Test
	public void channelWithMissingSecondAndNormalize() {
		Calendar top = WinTestFiles.start();
		WinCh w = new WinCh(0x1000, 2, 1, top);
		top.add(Calendar.SECOND, 5);
		w.addData(new int[] { 10, 20 }, 2);
		w.checkAddSec();
		w.clearReadFlag();
		// Calling checkAddSec after clearReadFlag with no addData in between records second 1 as
		// absent.
		w.checkAddSec();
		w.addData(new int[] { 30, 60 }, 2);
		w.checkAddSec();
		assertArrayEquals(new boolean[] { true, false, true }, java.util.Arrays.copyOf(w.exist, 3));
		assertEquals(6, w.getLength());
		assertEquals(WinTestFiles.start().getTimeInMillis(), w.getTopMilliSec());
		// The asserted values fit subtracting 30, the mean of the stored samples 10, 20, 30 and
		// 60: 10 becomes -20, 60 becomes 30, and the absent second stays 0.
		w.normalize();
		assertEquals(-20, w.data[0]);
		assertEquals(0, w.data[2]);
		assertEquals(30, w.data[5]);
		assertEquals(30, w.maxValueAbs);
	}

	@Test
	public void compareOrderSortsUdNames() {
		DataRoot root = new DataRoot();
		root.udName.add("N.CCCH");
		root.udName.add("N.AAAH");
		root.udName.add("N.BBBH");
		root.compareOrder();
		// nameOrder holds udName indices in sorted name order: AAAH is at 1, BBBH at 2 and CCCH at
		// 0.
		assertArrayEquals(new int[] { 1, 2, 0 }, root.nameOrder);
	}
}
