package winCommon;

import java.awt.geom.Point2D;

/**
 * Gauss-Krüger (transverse Mercator, GRS80, scale 1) projection about (latc, lonc): x east and y
 * north in km, the centre at (0, 0). delta gives the epicentral distance in km.
 */
public class EarthModel {
	static final double A = 6378.137;				// 長半径 km
	static final double F = 1. / 298.257222101;
	static final double E2 = F * (2. - F);
	static final double EP2 = E2 / (1. - E2);
	static final double R = 6371.0;				// 平均半径 km
	public double latc, lonc;
	double m0;

	public EarthModel() {
		this(35.6581, 139.7414);
	}

	public EarthModel(double lat, double lon) {
		latc = lat;
		lonc = lon;
		initEarth();
	}

	public void initEarth() {
		m0 = meridian(Math.toRadians(latc));
	}

	/** Meridian arc length from the equator to latitude phi (radians). */
	double meridian(double phi) {
		double e4 = E2 * E2, e6 = e4 * E2;
		return A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				- (35 * e6 / 3072) * Math.sin(6 * phi));
	}

	/** latLon[0] latitude, latLon[1] longitude in degrees; xy[0] east, xy[1] north in km. */
	public void deg_to_x_gk(double[] latLon, double[] xy) {
		double phi = Math.toRadians(latLon[0]);
		double sin = Math.sin(phi), cos = Math.cos(phi);
		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double t = Math.tan(phi) * Math.tan(phi);
		double c = EP2 * cos * cos;
		double a = Math.toRadians(latLon[1] - lonc) * cos;
		xy[0] = n * (a + (1 - t + c) * Math.pow(a, 3) / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
		xy[1] = meridian(phi) - m0 + n * Math.tan(phi) * (a * a / 2
				+ (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720);
	}

	/** The point's x is the latitude and y the longitude. */
	public void deg_to_x_gk(Point2D.Double latLon, Point2D.Double xy) {
		double[] out = new double[2];
		deg_to_x_gk(new double[] { latLon.getX(), latLon.getY() }, out);
		xy.setLocation(out[0], out[1]);
	}

	/** Great-circle distance in km between two points given in degrees. */
	public double delta(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * R * Math.asin(Math.sqrt(h));
	}
}
