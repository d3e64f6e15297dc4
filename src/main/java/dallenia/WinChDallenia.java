/*
 * Extends a WinCh channel with a velocity-per-LSB scale, a unit, a group number, a cached peak
 * amplitude and a table of one-second RMS velocities. The table holds rmsFreq values per second
 * and is rebuilt by normalize after the superclass normalises the data.
 */
package dallenia;

import java.util.Calendar;

import winCommon.WinCh;

public class WinChDallenia extends WinCh
{
	private int tmpMax;
	public double [] SecRMS;
	private double velPerLsb;
	private String unit;
	private int group;
	boolean addNewData;
	double tps;

	public WinChDallenia(int chCode, int samp, int lengthInSec, Calendar currentCalendar)
	{
		super(chCode, samp, lengthInSec, currentCalendar);
	}
	
	public int getGroup() {
		return group;
    }

    public void setGroup(int group) {
    	this.group = group;
    }

	/**
	 * When change is true, rescans samples from..to-1 (clipped to 0 and length), using only
	 * seconds flagged in exist, and caches the larger of max and -min. For samples 3, -7, 5 it
	 * returns 7. With no usable samples it caches 1 rather than 0. When change is false, it
	 * returns the cached value.
	 */
	public int getTempMax(boolean change, int from, int to) {
		int amax = 0;
		int amin = 0;
		int isec;
		int n = 0;
		if (change) {
			if (from < 0) from = 0;
			for (int i=from; i<to && i<length; i=i+1) {
				isec = i / getSampling();
				if (exist[isec] == true) {
					if (n == 0) {
						amax = amin = data[i];
					} else if (data[i] > amax) {
						amax = data[i];
					} else if (data[i] < amin) {
						amin = data[i];
					}
					n = n + 1;
				}
			}
			amin = -1 * amin;
			if (n == 0) {
				tmpMax = 1;
			} else {
				tmpMax = Math.max(amin, amax);
			}
		}
		return tmpMax;
	}

	public void setVelPerLsb(double val) {
		velPerLsb = val;
	}

	public double getVelPerLsb() {
		return velPerLsb;
	}

	public void setUnit(String uni) {
		unit = uni;
	}

	public String getUnit() {
		return unit;
	}

	public double getMaxGroundVelocity() {
    	// Scales the superclass absolute maximum by velPerLsb.
    	return (double)maxValueAbs*velPerLsb;
    }

    public void normalize()	{
		super.normalize();
		set_1SecRMS();
    }

	// rmsFreq 刻みで、その時刻を中心とする1秒間のRMSを求め SecRMS に格納する
	void set_1SecRMS()
	{
		// The array has one extra slot that the loop never writes, so it stays 0.
		int noStep = lengthInSec * rmsFreq;
		SecRMS = new double[noStep+1];

		for (int k=0; k<noStep; k=k+1) {
			// Each window starts half a second before step k. With rmsFreq 4 and 100 samples per
			// second, k = 6 is at 1.5 s and covers samples 100 to 199. For k = 0 the window starts
			// at -50, so only 50 samples are averaged.
			int ii = (int)(((double)k/(double)rmsFreq - 0.5) * getSampling());
			int i, j, noSample;
			noSample = 0;
			double tmpr = 0.;
			for (j=0, i=ii; j<getSampling(); j=j+1,i=i+1) {
				if (i<0) continue;
				if (i>=length) break;
				int isec = i / getSampling();
				if (exist[isec] == false) continue;
				tmpr += (double)data[i]*(double)data[i];
				noSample = noSample + 1;
			}
			// A window with no usable samples leaves tmpr at 0.
			if (noSample > 0) {
				tmpr = tmpr/(noSample);
				tmpr  = Math.sqrt(tmpr);
			}
			// A channel without a positive scale gets 0 at every step.
			if (velPerLsb > 0.) {
				SecRMS[k] = tmpr * velPerLsb;
			} else {
				SecRMS[k] = 0.;
			}
        }
    }

	public double get_1SecRMS(int step)
	{
		// Steps outside the table, including negative ones, give 0 instead of an index error.
		if (step >= 0 && step < SecRMS.length) {
			return SecRMS[step];
		} else {
			return 0.;
		}
	}
}
