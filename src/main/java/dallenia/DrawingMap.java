/*
 * Draws a map from projected coordinates: a red frame through four fixed corners, the polylines in
 * mapdataX and mapdataY, and orange event circles from eventXY. The horizontal scale makes the
 * frame's bottom edge span the panel width, and the vertical scale is its negative, so the first
 * corner sits at the bottom-left and y grows upward. Screen positions and radii of events are kept
 * in xy for getXY.
 */
package dallenia;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class DrawingMap extends JComponent{

	private static final long serialVersionUID = 1L;
	int panelWidth, panelHeight;
	double[] mapdataX;
	double[] mapdataY;
	double scaleX,scaleY;
	double[] deg0 = new double[2];
	double[] deg1 = new double[2];
	double[] deg2 = new double[2];
	double[] deg3 = new double[2];
	double[] xy0 = new double[2];
	double[] xy1 = new double[2];
	double[] xy2 = new double[2];
	double[] xy3 = new double[2];
	EarthModelDalleNia ec;
	double[][] eventXY;
	double[][] xy;
	int xy_size=0;
	
	boolean check = false;

    public DrawingMap(){
    	ec =new EarthModelDalleNia(35.6581,139.7414);
    	initDrawingMap();
    }
    
    public DrawingMap(EarthModelDalleNia em){
    	ec = em;
    	initDrawingMap();
    }
  
    private void initDrawingMap(){
    	
    	// Corners in degrees, converted once into projected coordinates that every paint uses.
    	deg0[0] = 27; deg0[1] = 128;
    	deg1[0] = 27; deg1[1] = 149;
    	deg2[0] = 48; deg2[1] = 149;
    	deg3[0] = 48; deg3[1] = 128;
    	
    	ec.deg_to_x_gk(deg0,xy0);
    	ec.deg_to_x_gk(deg1,xy1);
    	ec.deg_to_x_gk(deg2,xy2);
    	ec.deg_to_x_gk(deg3,xy3);
    	
    }
	
	@Override
	public void paint(Graphics gra){
		
		panelWidth = this.getWidth();				//描画領域サイズ取得
		panelHeight = this.getHeight();
		
		int x0 = 0;
		int y0 = panelHeight;
		int x1 = panelWidth;
		int y1 = 0;
		
		int i, x, y;
		
		gra.setColor(Color.white);
		gra.fillRect(0, 0, panelWidth, panelHeight);		//背景を塗る(白)
		
		// Until check is true, only the background is drawn; mapdataX, mapdataY and eventXY must be
		// set before that.
		if(!check)return;
		
		scaleX = (x1-x0)/(xy1[0] - xy0[0]);
		// Negated because screen y grows downward.
		scaleY = - scaleX;
		
		gra.setColor(Color.red);
		x = (int)(x0+scaleX*(xy1[0]-xy0[0]));
		y = (int)(y0+scaleY*(xy1[1]-xy0[1]));
		gra.drawLine(x0, y0, x, y);
		x1=x; y1=y;
		x = (int)(x0+scaleX*(xy2[0]-xy0[0]));
		y = (int)(y0+scaleY*(xy2[1]-xy0[1]));
		gra.drawLine(x1, y1, x, y);
		x1=x; y1=y;
		x = (int)(x0+scaleX*(xy3[0]-xy0[0]));
		y = (int)(y0+scaleY*(xy3[1]-xy0[1]));
		gra.drawLine(x1, y1, x, y);
		gra.drawLine(x, y, x0, y0);
		
		gra.setColor(Color.black);
		// 9000以上のXは線の区切り、さらにYも9000超ならデータ終端
		int iinit = 1;
		for(i=0;i<mapdataX.length;i++){
			// X at or above 9000 breaks the polyline, and iinit stops the next point from joining
			// the previous one.
			if(mapdataX[i] < 9000){
				x = (int)(x0+scaleX*(mapdataX[i]-xy0[0]));
				y = (int)(y0+scaleY*(mapdataY[i]-xy0[1]));
				if(iinit != 1){
					gra.drawLine(x1, y1, x, y);
				}
				iinit = 0;
			}else if(mapdataY[i] > 9000){
				break;
			}else{
				iinit = 1;
			}
			x1=x; y1=y;
		}
		
		if(eventXY.length > 0){
			if(eventXY.length > xy_size){
				// One row per event: screen x, y and circle diameter.
				xy = new double[eventXY.length][3];
			}
			int rad;
			for(i=0;i<eventXY.length;i++){
				x = (int)(x0+scaleX*(eventXY[i][0]-xy0[0]));
				y = (int)(y0+scaleY*(eventXY[i][1]-xy0[1]));
				gra.setColor(new Color(255,128,32));
				// The cast truncates after subtracting, so 5 gives 14 px and 4.7 gives 10 px;
				// values below 4 stay at the 6 px minimum.
				rad = 6 + (int)(eventXY[i][2]-3)*4;
				if(rad < 6)rad = 6;
				gra.fillOval(x-rad/2, y-rad/2, rad, rad);
				xy[i][0] = x; xy[i][1] = y; xy[i][2] = rad;
			}
		}
		

	}
	
	/**
	 * Positions from the last paint; null until a paint has drawn events.
	 */
	double[][] getXY(){
		return xy;
	}
}
