/*
 * Draws a seismic record section, with one waveform trace per channel running left to right from
 * startCalendar across drawLengthSec seconds, plus P and S arrival marks and channel labels. Until
 * initObject binds a DataRootDallenia and sets a mode, paint draws only the blank frame. In the
 * three order modes, traces are stacked in rows of height h starting at rank startCh. In paste-up
 * mode, each trace sits at a height proportional to its epicentral distance, may be shifted in
 * time by a reduction rate, and gets a distance scale. getCalendar and getStation turn mouse
 * positions back into a time or a station using x0, y0, h and dotPerSec as left by the last paint.
 */
package dallenia;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JComponent;

import uuCommon.DebugFrame;

import winCommon.EqInfo;
import winCommon.StInfo;

public class DrawingComponent extends JComponent{

	private static final long serialVersionUID = 1L;
	DataRootDallenia dataRootDallenia;
	Calendar startCalendar;		//グラフ上測時刻
	long startMilli;			//グラフ上端時刻long
	int drawLengthSec;			//表示秒数
	private int panelWidth, panelHeight, drawWidth, drawHeight;		//画面サイズ、描画サイズ
	private int x0, h, y0;			//描画開始位置,  トレース高さ, 目盛り付近高さ
	private int startCh;		//描画開始チャネル
	/**
	 * Rows per screen: paint divides the drawing height by this to get the row height h.
	 */
	public int noDrawChannel;
	private int mode;
	private double dotPerSec;		//秒当たりの画素数
	private Vector<WinChDallenia> win;	//波形データが入っている
	/**
	 * Maps a channel index of the selected component to an index into win.
	 */
	private Vector<Integer> winUD;
	private int compo;
	private EqInfo eqInfo;
	private DebugFrame debugFrame1;
	
	private boolean changeAmp = true;		//Amplitude(振幅)を変更しなくてはいけない時true
	private double verticalRatio = 1;		//縦軸スケーリング係数
	/**
	 * Taken from the data root when it is positive, otherwise from the selected component; paint
	 * refreshes it each time.
	 */
	private double maxDistance;
	
	public final static int NOT_READY = -1;
	public final static int PASTE_UP_MODE = 0;
	public final static int DISTANCE_ORDER_MODE = 1;
	public final static int STATION_ORDER_MODE = 2;
	public final static int CODE_ORDER_MODE = 3;
	
    public DrawingComponent(){
		drawLengthSec = 0;
    	mode = NOT_READY;
    	noDrawChannel = 15;
		startCh = 0;
		x0 = 90;
	}
	
	/**
	 * Must run before the first paint that passes the NOT_READY check, because paint reads
	 * dataRootDallenia and debugFrame1 from here. It resets scale, start channel and mode to
	 * STATION_ORDER_MODE.
	 */
	public void initObject(DataRootDallenia dt, int dl, Calendar stt, int c){
		
		dataRootDallenia = dt;
		debugFrame1 = dt.debugFrame;
		win = dt.win;
		compo = c;
		winUD = dt.seibun[compo].udComponent;
		eqInfo = dataRootDallenia.eqInfo;
		startCalendar = stt;
		drawLengthSec = dl;
		if(dataRootDallenia.maxDistance > 0){
			maxDistance = dataRootDallenia.maxDistance;
		}else{
			maxDistance = dataRootDallenia.seibun[compo].maxDistance;
		}
		verticalRatio = 1;
		startCh = 0;
		mode = STATION_ORDER_MODE;
		changeAmp = true;
		x0 = 90;
		y0 = 20;
		
	}
	
	/**
	 * Unlike changeComponent, this and the other setters below only flag changeAmp and do not call
	 * repaint.
	 */
	public void changeMode(int m){
		mode = m;
		change_Amp();
	}
	
	public int getMode(){
		return mode;
	}
	
    public void setDrawLength(int dl){
    	drawLengthSec = dl;
    	change_Amp();
	}
	
	public void changeStartCh(int ch){
		startCh = ch;
		change_Amp();
	}
	
	public void changeComponent(int c){
		compo = c;
		winUD = dataRootDallenia.seibun[compo].udComponent;
		if(dataRootDallenia.maxDistance > 0){
			maxDistance = dataRootDallenia.maxDistance;
		}else{
			maxDistance = dataRootDallenia.seibun[compo].maxDistance;
		}
		change_Amp();
		repaint();
	}
	
	@Override
	public void paint(Graphics gra){
		
		int noch = 0;					//ch数
		int ch=0;
		
		panelWidth = this.getWidth();				//描画領域サイズ取得
		panelHeight = this.getHeight();
		drawWidth = panelWidth - x0;

		gra.setColor(Color.white);
		gra.fillRect(0, 0, panelWidth, panelHeight);		//背景を塗る(白)
	    x0 = 90;
	    y0 = 20;
		
		gra.setColor(Color.black);
	    gra.drawLine(x0, y0, x0, panelHeight);				//y縦線
			
		gra.setFont(new Font("SansSerif", Font.PLAIN, 15));	//おことわり
		
		// Before initObject, dataRootDallenia is unset, so paint must stop here after the frame.
		if(mode == NOT_READY)return;
		
		if(dataRootDallenia.maxDistance > 0){
			maxDistance = dataRootDallenia.maxDistance;
		}else{
			maxDistance = dataRootDallenia.seibun[compo].maxDistance;
		}
		noch = dataRootDallenia.seibun[compo].noUD;		//波形ある局数
		
		if(drawLengthSec <= 0) return;
		if(noDrawChannel <= 0) return;
		if(noch <= 0) return;

		debugFrame1.append(4,"**drawingComponent1**"+"\n"
				+ "  drawLengthSec=" + drawLengthSec +"\n"
				+ "  startCalendar=" + startCalendar.getTime().toString() + "\n"
				+ "  noDrawChannel=" + noDrawChannel + "\n"
				+ "  noch=" + noch + "\n"
				);

		startMilli = startCalendar.getTimeInMillis();
		// For example, a panel 1090 px wide gives drawWidth 1000, and 100 s then gives 10 px per
		// second.
		dotPerSec = (double)drawWidth/drawLengthSec;		//秒あたりのpixel数

		gra.setFont(new Font("SansSerif", Font.PLAIN, 15));	//補助シンボル用

		drawTimeScale(gra);									//時間　目物さり
		// The time scale is drawn at y0=20; traces start 5 px lower, and getStation relies on this
		// shifted y0.
		y0=y0+5;
		drawHeight = panelHeight - y0;
		// Integer division: 600 px over 15 rows gives h=40, and any remainder is left unused at
		// the bottom.
		h = drawHeight/noDrawChannel;						//各トレースヘッダの間のpixel数
		// h/2 is integer division before widening, so h=41 gives 20.0.
		double h2 = h/2;
		double dy = 1;
		double yy = 0;
		int ch1 = 0;
		int ch2 = 0;
  		double disInt = 0;		
		
		switch(mode){
		case PASTE_UP_MODE:
			// With drawHeight 600, h 40 and maxDistance 290, (600-20)/290 gives 2 px per km.
			dy = (drawHeight - h/2)/maxDistance;	//１kmあたりのpixel数
			ch1 = 0;
			ch2 = noch-1;
			// Minimum distance gap between drawn traces, so paste-up shows at most about
			// maxTraceInPasteUp traces.
			disInt = maxDistance / dataRootDallenia.maxTraceInPasteUp;
			break;
		case DISTANCE_ORDER_MODE:
		case STATION_ORDER_MODE:
		case CODE_ORDER_MODE:
			yy = y0+h2;
			ch1 = startCh;
			ch2 = ch1 + noDrawChannel - 1;
			if(ch2 >= noch)ch2=noch-1;
			break;
		}
		int nw;
		WinChDallenia tmpWin;
		StInfo tmpSt;
		double disLast = -1;

		for(int ch0= ch1; ch0 <= ch2; ch0++){

			// ch0 is a rank in the chosen ordering; the order arrays turn it into a channel index.
			switch(mode){
			
			case PASTE_UP_MODE:
			case DISTANCE_ORDER_MODE:
				ch = dataRootDallenia.seibun[compo].distOrder[ch0];
				break;
			case STATION_ORDER_MODE:
				ch = dataRootDallenia.seibun[compo].nameOrder[ch0];
				break;
			case CODE_ORDER_MODE:
				ch = dataRootDallenia.seibun[compo].codeOrder[ch0];
				break;
			}
			
			gra.setColor(Color.black);	
			nw = winUD.elementAt(ch);
			tmpWin = win.elementAt(nw);
			// For example, 60 s at 100 samples/s gives 6000 samples, and dotPerSample is the pixels
			// per sample.
			int nod = drawLengthSec*tmpWin.getSampling();	//表示データ個数
			double dotPerSample = (double)drawWidth / nod ;	//データ毎柵
			
			tmpSt = dataRootDallenia.searchStation(tmpWin.getStName());
			double reduceT = startMilli;						//reduce時刻
			if(mode == PASTE_UP_MODE){
				if(disLast>0){
					// Thinning: a station closer than disInt to the last drawn one is skipped, and
					// skipped stations do not move disLast. The check applies only once disLast is
					// positive.
					if(tmpSt.epDistance < disLast + disInt){
						continue;
					}
				}
				disLast = tmpSt.epDistance;
				yy = tmpSt.epDistance * dy +y0;
				if(dataRootDallenia.reduceRate > 0){
					// Reduction delays the window by distance over rate; for example, 120 km at a
					// rate of 6 gives 20 s, or 20000 ms.
					reduceT += tmpSt.epDistance / dataRootDallenia.reduceRate * 1000;
				}
			}
			int y1 = (int)(yy+0.5);
			int x1;
			int x;
			// First sample index in the window; for example, 2.5 s after the data top at 100
			// samples/s gives 250. Indices outside the data are skipped by the bounds check below.
			int i = (int)((reduceT - tmpWin.getTopMilliSec())*tmpWin.getSampling()/1000);
			int tmpMax = tmpWin.getTempMax(changeAmp,i,i+nod);
			// Keeps the divisor in rr positive when the window is flat or empty.
			if(tmpMax <= 0) tmpMax = 1;
			// Scales so that tmpMax reaches half a row, times the user's verticalRatio.
			double rr = (h2/tmpMax * verticalRatio);
			double xx = x0;
			int y;
			int isec;
			x1 = x = (int)xx;
			
			debugFrame1.append(4,"   ch "+ch+", nw "+nw+", i "+i+", nod "+nod
					+", change "+changeAmp+", rr "+rr+", x "+x+", yy "+yy
					+"\n");
			// Above a quarter pixel per sample, consecutive samples are joined by lines.
			if(dotPerSample>0.25){
				for(int j = 0; j<nod;j++){
					x = (int)xx;
					y = y1;
					if((i >= 0)&&(i < tmpWin.getLength())){
						isec = i/tmpWin.getSampling();
						// exist is indexed per second; in a missing second nothing is drawn and
						// the previous y carries over, so the next present sample is joined to it.
						if(tmpWin.exist[isec]){
							y = (int)(yy - tmpWin.data[i]*rr);
							gra.drawLine(x1,y1,x,y);
						}
					}
					x1 = x;
					y1 = y;
					xx += dotPerSample;
					i++;
				}
			}else{
				// 1画素に複数データが入る場合は各列の最小・最大を縦線で描く
				int y2,y3;
				y2 = y3 = y1;
				for(int j = 0; j<nod;j++){
					x = (int)xx;
					y = y1;
					if((i >= 0)&&(i < tmpWin.getLength())){
						isec = i/tmpWin.getSampling();
						if(tmpWin.exist[isec]){
							y = (int)(yy - tmpWin.data[i]*rr);
							// On entering a new pixel column, the finished column's span is drawn
							// first, and the new span starts from the old span's nearer edge so
							// adjacent columns join.
							if(x > x1){
								gra.drawLine(x1,y2,x1,y3);
								if(y3 < y){
									y2 = y3;
									y3 = y;
								}else if(y2 > y){
									y3 = y2;
									y2 = y;
								}else{
									y2 = y3 = y;
								}
							}else{
								if(y < y2){
									y2 = y;
								}
								if(y > y3){
									y3 = y;
								}
							}
						}else{
							y2 = y3 = y;
						}
					}else{
						y2 = y3 = y;
					}
					x1 = x;
					y1 = y;
					xx += dotPerSample;
					i++;
				}
				// Flushes the last column, which the loop never reaches.
				gra.drawLine(x1,y2,x1,y3);
			}
			
			if(tmpSt.pValid){
				// Arrival times are placed relative to reduceT, so they move with the trace in
				// paste-up mode; marks are drawn only strictly right of the axis.
				x = (int)(x0 + (tmpSt.arriveP.getTimeInMillis()-reduceT)/1000*dotPerSec);
				if((x > x0)&&(x < panelWidth )){
					gra.setColor(new Color(255,128,32));
					gra.drawString("P",x-10,(int)(yy-h2+10));
					gra.drawLine(x,(int)(yy-h2),x,(int)(yy+h2));
				}
			}
			if(tmpSt.sValid){
				x = (int)(x0 + (tmpSt.arriveS.getTimeInMillis()-reduceT)/1000*dotPerSec);
				if((x > x0)&&(x < panelWidth )){
					gra.setColor(new Color(35,178,35));
					gra.drawString("S",x-10,(int)(yy-h2+10));
					gra.drawLine(x,(int)(yy-h2),x,(int)(yy+h2));
				}
			}
			
			gra.setColor(Color.black);	
			// Only the row-based modes label traces and advance to the next row.
			if(mode != PASTE_UP_MODE){
				gra.drawString(tmpWin.getChannelName(), 0, (int)yy +5);
				yy+=h;
			}
			
		}

		// changeAmp is passed to getTempMax for one full paint and then cleared until a setter
		// sets it again.
		changeAmp = false;
		if(mode != PASTE_UP_MODE) return;
		
		// Distance tick spacing grows with range; for example, maxDistance 300 gives ticks every
		// 50 km.
		int dyy = 200;
		if(maxDistance > 500){
			dyy = 100;
		}else if(maxDistance > 200){
			dyy = 50;
		}else if(maxDistance > 100){
			dyy = 20;
		}else if(maxDistance > 50){
			dyy = 10;
		}else{
			dyy = 5;
		}
		int y;
		for(int dis = 0; dis < maxDistance; dis+=dyy){
			y = (int)(y0 + dis * dy);
			gra.drawString(""+dis,x0-40,y);
			gra.drawLine(x0-15,y,x0,y);
		}
		
	}

    public void change_Amp(){
    	changeAmp = true;
    }
	
//////////////////////////////////////  目物さり	
	void drawTimeScale(Graphics gra){
		double dsec;
		// Labels count seconds from the origin time when one is available, otherwise from the
		// data's start.
		if(eqInfo.available){
			dsec = (startMilli - eqInfo.originTime.getTimeInMillis()) / (double)1000 ;
		}else{
			dsec = (startMilli - dataRootDallenia.startCalendar.getTimeInMillis()) / (double)1000 ;
		}
		int di = 5;		//目物さりの秒間間隔
		// For example, 150 s gives labels every 20 s and anything over 300 s gives labels every 60
		// s.
		if(drawLengthSec > 60){		//60秒以上は10秒毎
			di = 10;
			if(drawLengthSec > 120){	//120秒以上は20秒毎
				di = 20;
				if(drawLengthSec > 180){
					di = 30;
					if(drawLengthSec > 300){
						di = 60;
					}
				}
			}
		}	//秒毎は初期値が５秒なのでそのまま
		int x,y;
		y=y0;
		int i = (int)dsec;
		for(int j = 0; j < drawLengthSec; j++){
			// Ticks go at whole-second steps where the truncated second count is a multiple of di;
			// Java's remainder is zero for negative multiples too.
			if(i % di == 0){
				x = (int)(x0+dotPerSec*j);
				gra.drawString(""+i, x, y-5);
				gra.drawLine(x, y, x, y+5);
			}
			i++;
		}
		gra.drawLine(x0,y,panelWidth,y);

	}

	public void expand_amplitude_axis(double ratio){
		// Cumulative: 2 and then 0.5 return the scale to 1; only initObject resets it.
		verticalRatio *= ratio;
		repaint();
	}

	Calendar tmpCal;
	
	public Calendar getCalendar(int X){
		// With x0 90 and 10 px/s, X=290 gives 20 s after startCalendar; clicks left of the axis
		// give null.
		double dsec = (X-x0)/dotPerSec;
		if(dsec < 0) return null;
		tmpCal = (Calendar)startCalendar.clone();
		int sec = (int)dsec;
		int ms = (int)((dsec - sec)*1000);
		tmpCal.add(Calendar.SECOND, sec);
		tmpCal.add(Calendar.MILLISECOND,ms);
		return tmpCal;
	}

	public String getStation(int y){
		
		if(y<y0)return null;
		
		// With y0 25 and h 40, y=105 gives row startCh+2.
		int no = startCh+(y-y0)/h;
		// Below the last row drawn there is no station.
		if(mode != PASTE_UP_MODE && (no >= startCh+noDrawChannel || no >= dataRootDallenia.seibun[compo].noUD)) return null;
		int ch;
		switch(mode){
		case PASTE_UP_MODE:
			// The trace drawn nearest y, placed and thinned by distance as paint does.
			double dy = (drawHeight - h/2)/maxDistance, disLast = -1, best = Double.MAX_VALUE;
			for(int ch0 = 0; ch0 < dataRootDallenia.seibun[compo].noUD; ch0++){
				int c = dataRootDallenia.seibun[compo].distOrder[ch0];
				double dis = dataRootDallenia.searchStation(win.elementAt(winUD.elementAt(c)).getStName()).epDistance;
				if(disLast>0 && dis < disLast + maxDistance / dataRootDallenia.maxTraceInPasteUp) continue;
				disLast = dis;
				if(Math.abs(dis*dy+y0-y) < best){ best = Math.abs(dis*dy+y0-y); no = c; }
			}
			break;
		case DISTANCE_ORDER_MODE:
			no = dataRootDallenia.seibun[compo].distOrder[no];
			break;
		case STATION_ORDER_MODE:
			no = dataRootDallenia.seibun[compo].nameOrder[no];
			break;
		case CODE_ORDER_MODE:
			no = dataRootDallenia.seibun[compo].codeOrder[no];
			break;
		}
		// Converts the channel index into an index into win.
		ch = winUD.elementAt(no);
		return dataRootDallenia.win.elementAt(ch).getStName();
		
	}

	public double getDotPerSec(){
		return dotPerSec;
	}
}
