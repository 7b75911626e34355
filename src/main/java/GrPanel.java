/*
 * Draws 2D plots and rotatable 3D line drawings on a Swing panel by mapping world coordinates to
 * pixels through a centre (xmit, ymit) and per-axis factors (xfak, yfak). setTransform loads the
 * rotation rows, a setMinMax variant fits the projected data into the current panel size, and the
 * wMoveTo/wLineTo, arrow, circle, axis and grid routines then draw on the Graphics held in myg.
 * Mouse drags and arrow keys change angleX and angleZ (degrees), or pan the centre while zoomed,
 * and request a repaint. The right-click menu multiplies scaleFactor or resets it. Every
 * projection writes into the shared scratch array vtrans, so its values hold only until the next
 * transform call.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

// numerische Routinen und Grafik-Routinen fuer O-Bjekte

class  GrPanel extends JPanel implements MouseMotionListener, KeyListener, MouseListener, ActionListener {
 	/**
 	 * Target of every drawing routine; it must hold a Graphics before any wMoveTo, wLineTo, arrow
 	 * or axis call.
 	 */
 	Graphics myg;
	JPopupMenu zoomMenu = new JPopupMenu(); 
	/**
	 * Static, so it is shared by all panels; while true, setMinMax keeps the current centre
	 * instead of recentring on the data.
	 */
	static boolean zoomstate=false;
	JMenuItem zoom = new JMenuItem("Zoom");
	JMenuItem fit = new JMenuItem("Fit");
	int curx,cury;							// Bleistift-Position in Pixel!
	/**
	 * Static and shared by all panels; panning and zooming write it directly, and setMinMax
	 * overwrites it only when no zoom is active.
	 */
	static double xmit,ymit;				// Bildmitte in Weltkoordinaten
	double xfak,yfak;			// aktueller Umrechnungsfaktor: Zoomfaktor
	/**
	 * The three rows of the projection matrix; the constructor starts them as the identity and
	 * setTransform overwrites them.
	 */
	double tmat0[]=new double[3];		// 3D-Projektion: Matrix M=P*RX*RZ
	double tmat1[]=new double[3];			// Punkt=M*(x,y,z)
	double tmat2[]=new double[3];         
	/**
	 * Scratch output of transform and transform2; callers must copy out vtrans[0] and vtrans[1]
	 * before the next transform call overwrites them.
	 */
	double vtrans[]=new double[3];

	/**
	 * Static and refreshed from the panel size on every setMinMax call, so screen mapping follows
	 * window resizing.
	 */
	public static int GR_W=600,GR_H=400;
	public static int GR_WH=GR_W/2,GR_HH=GR_H/2;	// Mitte
	static double scaleFactor=0.85;				 //aktuelle Zoom-Skalierung

	/**
	 * The input handlers keep angleZ within 0..360 and clamp angleX to 275..360.
	 */
	static int angleX=290,angleZ=340;			// aktueller Winkel (in Grad) fuer 3D-Sicht
	/**
	 * Last drag position; it is only updated in mouseDragged, so the first event of a new drag
	 * compares against where the previous drag ended.
	 */
	int xMouse=0,yMouse=0;
	int zoomx,zoomy;


	public void mouseMoved(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {	// Maus: Drehen bzw. Verschieben der Grafik
		int x=e.getX(),y=e.getY();				// horizontal --> Drehen um z-Achse
		int dx=x-xMouse,dy=y-yMouse;			// vertikal -->  Kippen um x-Achse 
		requestFocusInWindow();
		// Jumps of 40 pixels or more, such as the first event of a new drag, are ignored so the
		// view does not leap; the position is still stored below.
		if (Math.abs(dx)<40 && Math.abs(dy)<40){	// nur kleine Bewegungen auswerten
			if (zoomstate==false){				// ohne Zoom: Drehen
				// Math.round returns a long, and the compound assignment narrows it back to int; a
				// 10-pixel move gives 6 degrees.
				angleZ+=Math.round(dx*0.6);		// 0,6° pro Pixel
				angleX+=Math.round(dy*0.6);
					if (angleZ>360) angleZ-=360; // wg Zahlenbereiche
					if (angleZ<0) angleZ+=360;
					if (angleX>360) angleX=360;
					if (angleX<275) angleX=275;
				}	else {						// mit Zoom: Verschieben der Bildmitte
					// screenx(xmit) is always GR_WH, so the new centre is xmit-dx/xfak; dragging
					// right moves the centre left and the picture follows the mouse.
					xmit=worldx(screenx(xmit)-dx);
					ymit=worldy(screeny(ymit)-dy);
			}
			repaint();
		}
		xMouse=x;yMouse=y;
	}

	public void keyPressed(KeyEvent e) {		// Die Drehung mit den Pfeiltasten erfolgt in 5° Schritten
		// Snapping to a multiple of 5 first keeps key steps on a 5-degree grid after mouse drags;
		// e.g. 343 becomes 340, and LEFT then gives 335.
		angleX=angleX/5*5;
		angleZ=angleZ/5*5;

		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT : 			//37
			angleZ-=5;
			repaint();
			break;
		case KeyEvent.VK_RIGHT : 			//39
			angleZ+=5;
			repaint();
			break;
		case KeyEvent.VK_UP : 
			angleX-=5;
			repaint();
			break;
		case KeyEvent.VK_DOWN : 
			angleX+=5;
			repaint();
			break;
				}
			if (angleZ>360) angleZ-=360;
			if (angleZ<0) angleZ+=360;
			if (angleX>360) angleX=360;
			if (angleX<275) angleX=275;
		}
	public void keyTyped (KeyEvent e) {}
	public void keyReleased (KeyEvent e) {}

	public void mouseClicked (MouseEvent e) {
		// The click position is stored so the Zoom action can centre on it after the menu closes.
		if (e.getButton()==MouseEvent.BUTTON3){	// rechte Maustaste für Zoom-Menue
			zoomx=e.getX();						// Position merken für Zoom-Effekt
			zoomy=e.getY();
			zoomMenu.show(this,zoomx,zoomy);
		}
	}
	public void mouseEntered (MouseEvent e) {}
	public void mouseExited (MouseEvent e) {}
	public void mousePressed (MouseEvent e) {
		requestFocusInWindow();
	}
	public void mouseReleased (MouseEvent e) {}

	public void fit(){
		fittingReset();
		repaint();
	}
	/**
	 * Static, so it also resets the shared zoom state for every panel; the next setMinMax
	 * recentres on the data.
	 */
	public static void fittingReset(){			// Zoom zuruecksetzen
		zoomstate=false;
		scaleFactor=0.85;
	}

	public void actionPerformed(ActionEvent e){
		if (e.getSource()== zoom) {				// nutzt Skalierung und Verschiebung der Mitte (scaleFactor, xmit, ymit)
		  zoomstate=true;
		  double zoomFactor=1.7;				// Zoomfaktor bestimmt hier;
		  // Each Zoom multiplies again: 0.85, then 1.445, then about 2.457.
		  scaleFactor*=zoomFactor;				// StandardFaktor==0.85
		  // Converted with the current xfak before the repaint changes it, so the clicked pixel
		  // becomes the new world centre.
		  xmit=worldx(zoomx);					// neue Bildmitte an der Klickposition
		  ymit=worldy(zoomy);
		  repaint();
		 }
		if (e.getSource()== fit) {  fit();}		// Benutzen Methode fit()
	}


 GrPanel(){
	 // Goes through the colour cache so an equal colour is reused rather than created again.
	 setBackground(newColor(111,125,137));  //Hintegrund-Farbe
	 	//Init-Einheitsmatrix
	 tmat0[0] = 1; 
	 tmat1[1] = 1; 
	 tmat2[2] = 1;  

	 zoomMenu.setBorder(BorderFactory.createRaisedBevelBorder());
	 zoomMenu.add(zoom);
	 zoomMenu.add(fit);
	 // The popup is opened with show() on right click; the two menu items send their actions back
	 // to actionPerformed.
	 add(zoomMenu);
	 addMouseListener(this);
	 zoom.addActionListener(this);
	 fit.addActionListener(this);
	 setFocusable(true);
	 zoomstate=false;	 					// wenn Fenster aufgeht
	 scaleFactor=0.85;
	}

   /**
    * Fits the bounds of the points as projected by the current matrix, so setTransform must run
    * before this to frame the rotated picture.
    */
   void setMinMax(WPoint3d []p){// bestimmt Mitte und Skalierung
      int j=1;
      double xmin,xmax,ymin,ymax; 										// Durchlaufen aller Punkte, xmin, ..aktualisieren
      transform2(p[0].x,p[0].y,p[0].z);									// die Transformationsmatrix berücksichtigen, vtrans[i]
      xmin=xmax=vtrans[0];
      ymin=ymax=vtrans[1];
      // Walks from the last index down to 1; index 0 already seeded the bounds, and null entries
      // are skipped.
      for (int i=p.length;--i>=1;) {
         if (p[i]==null) continue;
         j=0;
         transform2(p[i].x,p[i].y,p[i].z);
         // The else-if is enough: a value above the running maximum cannot also be below the
         // running minimum.
         if (vtrans[0]>xmax) xmax=vtrans[0];
         else if (vtrans[0]<xmin) xmin=vtrans[0];
         if (ymax<vtrans[1]) ymax=vtrans[1];
         else if (ymin>vtrans[1]) ymin=vtrans[1];
      }
      // j stays 1 unless some non-null point exists after index 0, so a lone p[0] also falls back
      // to the range -1..1.
      if (j!=0) { xmin=-1; xmax=1;ymin=-1; ymax=1;}							// minx, maxx: default wenn keinen Punkt
      setMinMax(xmin,ymin,xmax,ymax);
   }
   /**
    * Same bounding as the 3D version, but uses raw x and y without projection and looks only at
    * the first len entries, capped at the array length.
    */
   void setMinMax(WPoint p[],int len){									// bestimmt...
      int j=1;
      double xmin,xmax,ymin,ymax; 										// Durchlaufen aller Punkte, xmin, ..aktualisieren
      xmin=xmax=p[0].x;ymin=ymax=p[0].y;
      if (len>p.length) len=p.length;
      for (int i=len;--i>=1;) {
         if (p[i]==null) continue;
         j=0;
         if (xmax<p[i].x) xmax=p[i].x;
         else  if (xmin>p[i].x) xmin=p[i].x;
         if (ymax<p[i].y) ymax=p[i].y;
         else if (ymin>p[i].y) ymin=p[i].y;
      }
      if (j!=0) {xmin=-1; xmax=1; ymin=-1;  ymax=1;}
      setMinMax(xmin,ymin,xmax,ymax);
   }
   void setMinMax(WPoint p[]) {
      setMinMax(p,p.length);
   }

   void setMinMax(double dxmin,double dymin,double dxmax,double dymax){
    setMinMax( dxmin, dymin, dxmax, dymax,0);
   }

   /**
    * Example: x from -2 to 4 and y from -1 to 1 on a 600x400 panel give xfak=100 and yfak=200;
    * mode 0 takes 100 for both, and 0.85 yields 85, with centre (1,0).
    */
   void setMinMax(double dxmin,double dymin,double dxmax,double dymax,int mode){
      double dx,dy;
      dx=dxmax-dxmin;
      dy=dymax-dymin;
      // A zero span on one axis borrows the other's, and two zero spans use 2, which avoids
      // division by zero below.
      if (dx==0) dx=dy;
      if (dy==0) dy=dx;
      if (dx==0&&dy==0) dx=dy=2;
      GR_W=getSize().width;
      GR_H=getSize().height;
      GR_WH=GR_W/2;
      GR_HH=GR_H/2;
      if (zoomstate==false){					// true nur bei zoom!!
        xmit=(dxmin+dxmax)*0.5;				// Mittelpunkt des Wertebereichs
        ymit=(dymin+dymax)*0.5;
      }
      xfak=GR_W/dx;yfak=GR_H/dy;
      // Any mode other than 0 keeps separate factors, so the data fills the panel on both axes but
      // circles and arrow heads are distorted.
      if (mode==0){							//Skalierung fuer beide Achsen gleich
	 	if (xfak<yfak) yfak=xfak;			// damit Zeichnung noch ins Fenster passt
    	else xfak=yfak;						// auf jeder Achse
      }
    xfak*=scaleFactor;						// aktuelle Zoom-Skalierung anwenden
    yfak*=scaleFactor;						// Standard 0,85
   }

	void setScaleFactor(double sF){
		scaleFactor=sF;
	}
   final double gfak(){return xfak;}
   /**
    * Half the panel width divided by the factor gives half the visible world span; with xfak=85,
    * xmit=1 and width 600 this is about 4.53.
    */
   final double getwmaxx() { return  xmit+0.5*GR_W/xfak; }			// aktueller Wertebereich
   double getwminx() {return xmit-0.5*GR_W/xfak; }
   double getwmaxy() {return ymit+0.5*GR_H/yfak;}
   double getwminy() {return ymit-0.5*GR_H/yfak;}

   double worldx(int x){return (x-GR_WH)/xfak+xmit;}				// Pixel in Weltkoordinaten
   /**
    * Screen y grows downward, so the offset is subtracted.
    */
   double worldy(int y){return ymit-(y-GR_HH)/yfak;}																// und umgekehrt
   /**
    * Adding 0.5 before the int cast rounds to nearest for non-negative results, because the cast
    * truncates toward zero.
    */
   final int screenx(double x){ return (int)(GR_WH+(x-xmit)*xfak+0.5); }
   final int screeny(double y){ return (int)(GR_HH+(ymit-y)*yfak+0.5); }
   int screenx(WPoint p){ return screenx(p.x); }
   int screeny(WPoint p){ return screeny(p.y); }
   /**
    * Only the first two matrix rows are used: the third (depth) row is dropped, which gives a
    * parallel projection.
    */
   int screenx(WPoint3d p){ return screenx(transform0(p.x,p.y,p.z)); }
   int screeny(WPoint3d p){ return screeny(transform1(p.x,p.y,p.z)); }
   int screenx(double x,double y,double z){ return screenx(transform0(x,y,z)); }
   int screeny(double x,double y,double z){ return screeny(transform1(x,y,z)); }

   /**
    * Draws from the pen position (curx, cury) in pixels and then moves the pen, so successive
    * calls draw a connected polyline after wMoveTo.
    */
   void wLineTo(double x,double y){  					//2DGRAFIK 
      int sx=screenx(x),sy=screeny(y);
      myg.drawLine(curx,cury,sx,sy);
      curx=sx;cury=sy;
   }

   void wLineTo2(double x,double y){  					//2DGRAFIK dicker
      int sx=screenx(x),sy=screeny(y);
      Graphics2D g2=(Graphics2D)myg;
   	  // The stroke is reset to width 1 after the line so later drawing on the shared Graphics is
   	  // not left thick.
   	  g2.setStroke(new BasicStroke(2.f));  				// 1 normal
      g2.drawLine(curx,cury,sx,sy);
      g2.setStroke(new BasicStroke(1.f));
      curx=sx;cury=sy;
   }

   void wLineTo3(double x,double y){  					//2DGRAFIK noch dicker
      int sx=screenx(x),sy=screeny(y);
      Graphics2D g2=(Graphics2D)myg;
   	  g2.setStroke(new BasicStroke(3.f));
      g2.drawLine(curx,cury,sx,sy);
      g2.setStroke(new BasicStroke(1.f));
      curx=sx;cury=sy;
   }
   void wLineTo3(WPoint3d p){
      transform2(p.x,p.y,p.z);
      wLineTo3(vtrans[0],vtrans[1]);
   } 

   final void wMoveTo(double x,double y){
      curx=screenx(x);
      cury=screeny(y);
   }

   /**
    * coord holds groups of four values x1,y1,x2,y2 in pixels relative to (dx,dy), optionally
    * rotated by phi radians about that origin.
    */
   void drawLines(int coord[],int dx,int dy,double phi) { 						// malt Figuren wie Kaestchen, Pfeile
      int coord2[]=coord;
      if (phi!=0) {
         coord2=new int[coord.length];
         double cp=Math.cos(phi),sp=Math.sin(phi);
         for (int i=coord2.length;(i-=2)>=0;) {
            // The +40.5 then -40 rounds to nearest for values above about -40.5 despite truncation
            // toward zero; e.g. -2.3 becomes 38.2, then 38, then -2.
            coord2[i]=(int)(cp*coord[i]-sp*coord[i+1]+40.5)-40;
            coord2[i+1]=(int)(sp*coord[i]+cp*coord[i+1]+40.5)-40;
         }
      }
      // Steps back four values at a time, one segment per group; a trailing group of fewer than
      // four values is skipped.
      for (int i=coord2.length;(i-=4)>=0;) myg.drawLine(dx+coord2[i],dy+coord2[i+1],dx+coord2[i+2],dy+coord2[i+3]);
   }

   /**
    * Angles are in radians for Math.cos and Math.sin; phiX=0 and phiZ=0 give the identity rows.
    */
   void setTransform(double phiX,double phiZ){
      tmat0[0]=Math.cos(phiZ);         //dreht in Abhaengigkeit von phiZ
      tmat0[1]=-Math.sin(phiZ);        //Winkel um Z Achse
      tmat0[2]=0;
      tmat1[0]=Math.cos(phiX)*Math.sin(phiZ);
      tmat1[1]=Math.cos(phiZ)*Math.cos(phiX);      //Winkel um X Achse  
      tmat1[2]=-Math.sin(phiX);
      tmat2[0]=Math.sin(phiZ)*Math.sin(phiX);
      tmat2[1]=Math.cos(phiZ)*Math.sin(phiX);          //Schauen von vorne, vorne=x rechts=y oben=z
      tmat2[2]=Math.cos(phiX);
    }

    /**
     * Overwrites the point's own coordinates with their projected values.
     */
    void transform(WPoint3d p){   
    	transform(p.x,p.y,p.z);
      p.x=vtrans[0];
      p.y=vtrans[1];
      p.z=vtrans[2];
   }

   final void transform(double x,double y,double z){
      vtrans[0]=tmat0[0]*x+tmat0[1]*y+tmat0[2]*z;  //in 3DGRAFIK wird matrix 0,1,2 fuer 3D-Grafik gebraucht
      vtrans[1]=tmat1[0]*x+tmat1[1]*y+tmat1[2]*z;
      vtrans[2]=tmat2[0]*x+tmat2[1]*y+tmat2[2]*z;
   }

   /**
    * Computes only the two screen rows and leaves vtrans[2] holding whatever was there before.
    */
   final void transform2(double x,double y,double z){
      vtrans[0]=tmat0[0]*x+tmat0[1]*y+tmat0[2]*z;    // in 2DGRAFIK wird matrix 0,1 fuer Basis-Drehung gebraucht
      vtrans[1]=tmat1[0]*x+tmat1[1]*y+tmat1[2]*z; 
   }
   /**
    * Overwrites x and y of the point in place and leaves z unchanged.
    */
   void transform2(WPoint3d p){
    	transform2(p.x,p.y,p.z);
      p.x=vtrans[0];
      p.y=vtrans[1];
    }

   final double transform0(double x,double y,double z){							// 3DGRAFIK 
      return tmat0[0]*x+tmat0[1]*y+tmat0[2]*z;    					// hier begin fuer screen
   }
   final double transform1(double x,double y,double z){
		  return tmat1[0]*x+tmat1[1]*y+tmat1[2]*z;
   }

   final double transform3(double x,double y,double z){
          return tmat2[0]*x+tmat2[1]*y+tmat2[2]*z;
   }

   void wLineTo(double x,double y,double z){  			// 3DGRAFIK
     transform2(x,y,z);                   			// benutzt 0,1 von transform
     wLineTo(vtrans[0],vtrans[1]);        			// malt zur transformierten Pos.
   }

   void wLineTo(WPoint3d p){
     transform2(p.x,p.y,p.z);
     wLineTo(vtrans[0],vtrans[1]);
   }
   void wLineTo2(double x,double y,double z){  			// 3DGRAFIK dicker
     transform2(x,y,z);  
     wLineTo2(vtrans[0],vtrans[1]);
   }
   void wLineTo2(WPoint3d p){
     transform2(p.x,p.y,p.z);
     wLineTo2(vtrans[0],vtrans[1]);
   }
   void wMoveTo(double x,double y,double z) { transform2(x,y,z); wMoveTo(vtrans[0],vtrans[1]);}
   void wMoveTo(WPoint3d p) { transform2(p.x,p.y,p.z); wMoveTo(vtrans[0],vtrans[1]); }
   void wMoveTo(WPoint p){
      wMoveTo(p.x,p.y);
   }
   void wLineTo(WPoint p){
     wLineTo(p.x,p.y);
   }


   void arrow(double x1,double y1,double z1,double x2,double y2,double z2){
      transform2(x1,y1,z1);
      // Copied out because the second transform2 call overwrites vtrans.
      double x=vtrans[0],y=vtrans[1];
      transform2(x2,y2,z2);
      arrow(x,y,vtrans[0],vtrans[1]);
   }

   void trippleLine(int x1,int y1,int x2,int y2){			// dickere Linie (Strichstaerke 3)
        Graphics2D g2=(Graphics2D)myg;
        Line2D.Double l=new Line2D.Double(x1,y1,x2,y2);
        g2.setStroke(new BasicStroke(3.f));
        g2.draw(l);                  
        g2.setStroke(new BasicStroke(1.f));  
   }
   void drawPolygon3(Polygon p){
      // Joins point i-1 to point i for each i from the last down to 1, so the last point is not
      // connected back to the first.
      for (int i=p.npoints;--i>0;)
   		 trippleLine(p.xpoints[i-1],p.ypoints[i-1],p.xpoints[i],p.ypoints[i]);
   }

   void fillPolygon(WPoint3d p[],int j){
      Polygon p2D=new Polygon();
	  // j is the number of leading points to use, capped at the array length.
	  if(p.length< j) j= p.length;
	  for (int i=0;i<j;i++)	{
		  transform2(p[i].x,p[i].y,p[i].z);
		  p2D.addPoint(screenx(vtrans[0]),screeny(vtrans[1]));
	  }
      myg.fillPolygon(p2D);
   }


   void drawCircle(double rx,double ry,double r){		// Kreis
		// The world radius is scaled with xfak only, so the circle is round only when xfak equals
		// yfak, as in mode 0.
		int rs=(int)(r*xfak+0.5);
		myg.drawOval(screenx(rx)-rs,screeny(ry)-rs,2*rs,2*rs);
   }
   void drawCircle(double rx,double ry,int rs) {			// Kreis Pixel-R
		// The radius is given in pixels; the width 2*rs+1 makes the oval's pixel extent symmetric
		// around the centre pixel.
		myg.drawOval(screenx(rx)-rs,screeny(ry)-rs,2*rs+1,2*rs+1);
   }

	void fillCircle (double cx,double cy,double r){
		int rs=(int)(r*xfak+0.5);
		myg.fillOval(screenx(cx)-rs,screeny(cy)-rs,2*rs,2*rs);
	}
	void fillCircle (double cx,double cy,int rs){
		myg.fillOval(screenx(cx)-rs,screeny(cy)-rs,2*rs+1,2*rs+1);
	}
   void fillCircle(double cx,double cy,double cz,double r){
		int rs=(int)(r*xfak+0.5);
		transform2(cx,cy,cz);
		myg.fillOval(screenx(vtrans[0])-rs,screeny(vtrans[1])-rs,2*rs,2*rs);
   }

	void arrow(double x,double y,double ax,double ay){
		arrow(x,y,ax,ay,0);
	}
	void arrow2(double x,double y,double ax,double ay){
		arrow2(x,y,ax,ay,0);
	}
	void arrow(double x,double y,double ax,double ay,int infront){
		arrow(x,y,ax,ay,infront,true);
	}
	void arrow2(double x,double y,double ax,double ay,int infront){
		arrow(x,y,ax,ay,infront,false);
	}

	/**
	 * Draws a shaft from (x,y) along the vector (ax,ay), or ending at (x,y) when infront is
	 * non-zero, plus a head filled or as two open strokes; a zero vector draws nothing.
	 */
	void arrow(double x,double y,double ax,double ay,int infront,boolean fill){ 
		double TANP=.40;
		double al=Math.sqrt(ax*ax+ay*ay);
		if (al==0) return;
		if (infront!=0){x-=ax;y-=ay;}
		wMoveTo(x,y);wLineTo(x+ax,y+ay);
		double xs=x+ax,ys=y+ay;
		// The head length starts at 0.24 of the vector and points back from the tip.
		double raw=-0.24*ax,rbw=-0.24*ay;
		// al*.24*xfak is the head length in pixels; above 10 pixels, f<1 shrinks it to 10. E.g. a
		// vector of length 2 at xfak 85 gives 40.8 pixels and f about 0.245.
		double f=Math.abs(10.0/(al*.24*xfak));		// Wg. Zoom
		if(f<1){  raw=raw*f;rbw=rbw*f;}

		// Adds a perpendicular offset of 0.4 of the head length on each side to form the two barb
		// points.
		double rax=xs+raw+TANP*rbw,ray=ys+rbw-TANP*raw;
		double rbx=xs+raw-TANP*rbw,rby=ys+rbw+TANP*raw;
		if (fill) {									//  Pfeil  gefuellt
		   Polygon p=new Polygon();
		   p.addPoint(screenx(xs),screeny(ys));
		   p.addPoint(screenx(rax),screeny(ray));
		   p.addPoint(screenx(rbx),screeny(rby));
		   p.addPoint(screenx(xs),screeny(ys));
		   myg.fillPolygon(p);
		}else{ 										//  Pfeil nicht gefuellt
			wMoveTo(rax,ray);wLineTo(xs,ys);
			wLineTo(rbx,rby);
		}
	}
	void arrow2(double x1,double y1,double z1,double x2,double y2,double z2){
		transform2(x1,y1,z1);
		double x=vtrans[0],y=vtrans[1];
		transform2(x2,y2,z2);
		arrow2(x,y,vtrans[0],vtrans[1]);
	}

   /**
    * Formats with a DecimalFormat pattern, left-pads with spaces up to the pattern length, and
    * turns a locale comma decimal separator into a point.
    */
   String doubleFormat(double x,String fstr){
      DecimalFormat df=new DecimalFormat(fstr);
      String s=df.format(x);
      for (int i=s.length()-fstr.length();i<0;i++) s=" "+s;
      return s.replace(',','.');
   }

   /**
    * The number of decimals follows the label spacing dLabel: spacing 0.5 gives "0.0" and 0.02
    * gives "0.00"; spacings above 1e4 or below 1e-3 use NumEdit.ef.
    */
   String labelStr(double x,double dLabel){
      if (dLabel>1e4||dLabel<1e-3)  return NumEdit.ef(x,3);
      if (dLabel>=1) return doubleFormat(x,"#");
      if (dLabel>=1e-1) return doubleFormat(x,"0.0");
      if (dLabel>=1e-2) return doubleFormat(x,"0.00");
      return doubleFormat(x,"0.000");
   }

   void ax_x(){
      Scales x=new Scales(getwminx(),getwmaxx());
      double a[]=x.getTics();
      // Tick length is 8 pixels converted to world units on the y axis, so ticks keep the same
      // screen size at any zoom.
      double l=Math.abs((worldy(8)-worldy(0)));
      for (int i=a.length;--i>=0;) {
        wMoveTo(a[i],0);
        wLineTo(a[i],-l);
      }
      wMoveTo(getwminx(),0);
      wLineTo(getwmaxx(),0); 		// Striche an den Ticks, dann die Achse
      a=x.getLabels();								// Achsen-Zahlen
      double dLabel=x.dLabel;
      for (int i=a.length;--i>=0;) {
         String s=labelStr(a[i],dLabel);
         // Labels sit 2 pixels right of each tick and 12 pixels below the x-axis.
         myg.drawString(s,screenx(a[i])+2,screeny(0)+12);
      }
   }

   void ax_y(){
      Scales y=new Scales(getwminy(),getwmaxy());
      double a[]=y.getTics();
      // 8 pixels in world x units; ticks point left of the vertical axis.
      double l=(worldx(8)-worldx(0));
      for (int i=a.length;--i>=0;) {
        wMoveTo(0,a[i]);
        wLineTo(-l,a[i]); 		// waagerechte Striche an der Achse
      }
	wMoveTo(0,getwminy());
    wLineTo(0,getwmaxy());		// senkrechte Achse

    a=y.getLabels();
    double dLabel=y.dLabel;
    if(a.length==0) return ;
// Zahl der Stellen (fuer aeussere Ticks) an den Enden bestimmen:
    int n1=(labelStr(a[0],dLabel)).trim().length();
    int n2=(labelStr(a[a.length-1],dLabel)).trim().length();
    if(n2>n1)n1=n2;
    int od;                                 //Offset
    if(n1<=2) od=16;
    else if(n1<=3) od=24;
    else od=32;

    for (int i=a.length;--i>=0;){
        String s=labelStr(a[i],dLabel);
        myg.drawString(s,screenx(0)-od,screeny(a[i])-1);
      }
   }
   void axes(){
   // A negative product means zero lies strictly inside the visible range; it must hold on both
   // axes for axes through the origin, otherwise the scales go on the borders.
   if(getwminy()*getwmaxy()<0 && getwminx()*getwmaxx()<0 ) {
         ax_x();
         ax_y();
      }
      else{							// Nullpunkt nicht im Bild: Skalen am Rand
         border_x();
         border_y();
      }
   }
   void axTitles(String xTitle,String yTitle){				// Achsen-Namen
    // Right-aligns the x title with an estimate of 7 pixels per character and a 10-pixel margin,
    // 20 pixels below the x-axis.
    int x=screenx(getwmaxx())-10-xTitle.length()*7;
    int y=screeny(0)+20;
    myg.drawString(xTitle,x,y);
    x=screenx(0)+10;
    y=screeny(getwmaxy())+20;
    myg.drawString(yTitle,x,y);
   }

   void border_x(){
      Scales x=new Scales(getwminx(),getwmaxx());
      double a[]=x.getTics();
      // Ticks rise 8 pixels from the bottom edge; the horizontal line is still drawn at y=0 even
      // when that lies outside the view.
      double l=Math.abs(worldy(8)-worldy(0));
      double sn=getwminy();
      for (int i=a.length;--i>=0;) {
        wMoveTo(a[i],sn);
        wLineTo(a[i],sn+l); 	// unten am Rand Striche
      }
	  wMoveTo(getwminx(),0);
      wLineTo(getwmaxx(),0);
      a=x.getLabels();
      double dLabel=x.dLabel;
      for (int i=a.length;--i>=0;) {
         String s=labelStr(a[i],dLabel);
         // Labels sit 9 pixels above the bottom edge so they stay inside the panel.
         myg.drawString(s,screenx(a[i])+2,screeny(sn)-9);
      }
   }


   void border_y(){
      Scales y=new Scales(getwminy(),getwmaxy());
      double a[]=y.getTics();
      double l=(worldx(8)-worldx(0));
      double x=getwminx();
      for (int i=a.length;--i>=0;) {
        wMoveTo(x,a[i]);
        // Ticks extend 8 pixels rightward from the left edge, and labels start 2 pixels to their
        // right.
        wLineTo(x+l,a[i]); 	// am Rand waagerechte Striche
      }
	  wMoveTo(0,getwminy());
      wLineTo(0,getwmaxy());	// senkrechte Linie  bei Ordinate
   	  a=y.getLabels();
      double dLabel=y.dLabel;
      if(a.length==0) return ;

      for (int i=a.length;--i>=0;) {
        String s=labelStr(a[i],dLabel);
        myg.drawString(s,screenx(x)+2,screeny(a[i])-3);
    }
   }


   /**
    * Draws a vertical line at each x tick and a horizontal line at each y tick across the full
    * visible range, then a frame around the visible rectangle.
    */
   void grid(){
      double x[], y[];
      Scales scaly=new Scales(getwminy(),getwmaxy());
      y=scaly.getTics();
      Scales scalx=new Scales(getwminx(),getwmaxx());
      x=scalx.getTics();

      int x_n=x.length;
      int y_n=y.length;
      double yn=getwminy();
      double yx=getwmaxy();
      for (int i=0;i<x_n;i++) { wMoveTo(x[i],yn); wLineTo(x[i],yx); }
      double xn=getwminx();
      double xx=getwmaxx();
      for (int i=0;i<y_n;i++) { wMoveTo(xn,y[i]); wLineTo(xx,y[i]); }
      wMoveTo(getwminx(),getwminy());
      wLineTo(getwmaxx(),getwminy());
      wLineTo(getwmaxx(),getwmaxy());
      wLineTo(getwminx(),getwmaxy());
      wLineTo(getwminx(),getwminy());
   }

   /**
    * Returns the direction of (x,y) in radians within [0, 2π): (1,1) gives π/4 and (-1,-1) gives
    * 5π/4; when |y| is at most 1e-9, the result is 0 for positive x and π otherwise, including
    * (0,0).
    */
   static double winkel(double x,double y){			// VEKTOR-Grafik
       if      (y> 1e-9) return (Math.PI/2-Math.atan(x/y));		// beliebiger Vektor in Richtungswinkel
       else if (y<-1e-9) return (1.5*Math.PI-Math.atan(x/y));
       else if (x> 0   ) return (0.);   
       else             return (Math.PI);		// wie Math.atan2   
   }

   static final int MAXL=3331;
   /**
    * Open-addressing cache that returns one shared Color per RGB value.
    */
   static Color colorHashTable[]=new Color[MAXL];	//Farbtabelle mit max-Anzahl der Farben
   static int zmax=0;
   /**
    * Example: (111,125,137) packs to 7306633, and shifted left by 4 it gives slot 116906128 mod
    * 3331 = 1352.
    */
   static Color newColor(int r,int g,int b){
      int a=(r<<16)|(g<<8)|b;
      // Hash slot from the packed 24-bit RGB shifted left by 4; the shifted value stays positive.
      int i=((a<<4)%colorHashTable.length);
      Color x;
      int hansi=0;					//Wie oft gerechnet
      // Linear probing wraps from the end of the table to index 0; a match compares only the low
      // 24 bits because getRGB includes alpha.
      while ((x=colorHashTable[i])!=null){
        if ((x.getRGB()&0xFFFFFF)==a) return x;
        if (++i>=colorHashTable.length) i=0;
       	// After 10 probes the whole table is replaced by an empty one and the home slot
       	// recomputed, so the loop ends at an empty slot and every earlier cached colour is
       	// dropped.
       	if ( ++hansi >=10){			// zu viele Kollisionen: Tabelle neu anlegen
			i=((a<<4)%colorHashTable.length);
			colorHashTable=new Color[MAXL];
		}
      }
      return colorHashTable[i]=new Color(a);
    }
} // End of class GrPanel
