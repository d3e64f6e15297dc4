/*
 * Adds entry points to the shared earth model that take longitude before latitude and swap the
 * pair before calling the inherited latitude-first methods.
 */
package dallenia;

import java.awt.geom.Point2D;

import winCommon.EarthModel;

public class EarthModelDalleNia
	extends EarthModel{

	public EarthModelDalleNia(){
		super();
	}

	public EarthModelDalleNia(double lat,double lon){
		super(lat,lon);
	}

	public void initEarthLon(double lon,double lat) {
		latc=lat;
		lonc=lon;
		initEarth();
	}

	// 入力を(経度, 緯度)の順として変換する
	public void deg_to_x_gk_Lon(Point2D.Double geol, Point2D.Double map){
		// A fresh point is built so the caller's geol keeps its (longitude, latitude) order.
		Point2D.Double geo=new Point2D.Double();
		geo.setLocation(geol.getY(),geol.getX());
		deg_to_x_gk(geo,map);
	}

	// 入力を(経度, 緯度)の順として変換する
	public void deg_to_x_gk_Lon(double[] lonlat, double[] xy) {
		double[] latlon = new double[2];
		latlon[0] = lonlat[1];
		latlon[1] = lonlat[0];
		deg_to_x_gk(latlon,xy);
	}
}
