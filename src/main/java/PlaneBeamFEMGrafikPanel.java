/*
 * Draws the beam model and, after a solve, its scaled deformed shape, and turns mouse gestures
 * into edits of the point and element tables. paint copies the point table into its own pp array
 * and draws each valid element row through drawBeam. It then shifts the copied nodes by the scaled
 * displacements and draws supports, nodes, loads and any rubber-band line on top. Model data comes
 * from static arrays of the other panels, and results are used only when displacements exist and
 * panel 5 is current. Dragging in panel 0 moves a node, dragging from node to node in panel 1 adds
 * an element, and a double click in panel 0 adds a node.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

class PlaneBeamFEMGrafikPanel extends GrPanel {
	/**
	 * Factor applied to every displacement and rotation before drawing; set by
	 * verschiebungsSkalierFaktor on each paint that shows results.
	 */
	double uskal;
	/**
	 * Half width and height of the support symbols, used as offsets in the segment tables below.
	 */
	int halfW=6, h=8;
	/**
	 * Each group of four values is one segment x1, y1, x2, y2, relative to the node's screen point
	 * and handed to drawLines; this table is drawn when x and y are held.
	 */
	int lines_fest[] = {
		0,0,halfW,h,
		0,0,-halfW,h,
		halfW+3,h,-halfW-3,h,
		-halfW-6,h+3,-halfW-3,h,
		-halfW-3,h+3,-halfW,h,
		-halfW,h+3,-halfW+3,h,
		-halfW+3,h+3,-halfW+6,h,
		-halfW+6,h+3,-halfW+9,h,
		-halfW+9,h+3,-halfW+12,h,
		-halfW+12,h+3,-halfW+15,h,
	};
	/**
	 * Drawn when only y is held, and turned a quarter turn when only x is held.
	 */
	int lines_los[]  = {
		0,0,halfW,h,
		halfW,h,-halfW,h,
		-halfW,h,0,0,
		halfW+3,h+3,-halfW-3,h+3,
	};
	/**
	 * Drawn when x, y and rotation are all held.
	 */
	int lines_einsp[]  = {
		-6,3,-3,6,
		-6,0,0,6,
		-6,-3,3,6,
		-6,-6,6,6,
		-3,-6,6,3,
		0,-6,6,0,
		3,-6,6,-3,
	};
	/**
	 * Drawn when y and rotation are held.
	 */
	int lines_fuehrung_h[]  = {
		-6,-3,6,-3,
		-7,0,7,0,
		-6,3,6,3,
		-6,-6,-3,-3,
		-3,-6,0,-3,
		0,-6,3,-3,
		3,-6,6,-3,
		-6,3,-3,6,
		-3,3,0,6,
		0,3,3,6,
		3,3,6,6,
	};
	/**
	 * Drawn when x and rotation are held.
	 */
	int lines_fuehrung_v[] = {
		-3,-6,-3,6,
		0,-7,0,7,
		3,-6,3,6,
		-6,-6,-3,-3,
		-6,-3,-3,0,
		-6,0,-3,3,
		-6,3,-3,6,
		3,-6,6,-3,
		3,-3,6,0,
		3,0,6,3,
		3,3,6,6,
	};
	int halfW1=halfW-1, h1=h-1;
	int halfW2=halfW-2, h2=h-2;
	int halfW3=halfW-3, h3=h-3;
	int lines_box[] = {
		-halfW,-h,halfW,-h,
		halfW,-h,halfW,h,
		halfW,h,-halfW,h,
		-halfW,h,-halfW,-h,
		-halfW1,-h1,halfW1,-h1,
		halfW1,-h1,halfW1,h1,
		halfW1,h1,-halfW1,h1,
		-halfW1,h1,-halfW1,-h1,
		-halfW2,-h2,halfW2,-h2,
		halfW2,-h2,halfW2,h2,
		halfW2,h2,-halfW2,h2,
		-halfW2,h2,-halfW2,-h2,
		-halfW3,-h3,halfW3,-h3,
		halfW3,-h3,halfW3,h3,
		halfW3,h3,-halfW3,h3,
		-halfW3,h3,-halfW3,-h3,
	};
	/**
	 * Copy of the point coordinates that paint shifts by the displacements, so the points in the
	 * point table itself are not moved.
	 */
	WPoint pp[] = new WPoint[PlaneBeamFEMPunktePanel.pp.length];
	/**
	 * Index of the node picked by the current drag, or -1 while no drag is running.
	 */
	int  mouseDraggIndex = -1;
	/**
	 * Start of the rubber-band line while an element is dragged in panel 1; null otherwise, which
	 * also stops paint from drawing the line.
	 */
	WPoint dStart = null;
	WPoint dEnd = new WPoint();

	PlaneBeamFEMGrafikPanel() {
		super();
		// Registers for motion events so mouseDragged is called.
		this.addMouseMotionListener(this);
	}

	//Skalierfaktor fuer die Verschiebungen
	void verschiebungsSkalierFaktor() {
		// Example: world width 10 and a largest translation of 0.5, with smaller rotations, give
		// uskal = 0.04*10/0.5 = 0.8, so that translation is drawn 0.4 long, 4% of the width.
		double d = getwmaxx() - getwminx();
		uskal = 0.0;
		for (int n = PlaneBeamFEMResultPanel.np; --n>=0; ) {
			double amax_g = Math.sqrt(
					PlaneBeamFEMResultPanel.dx[n]*PlaneBeamFEMResultPanel.dx[n] +
					PlaneBeamFEMResultPanel.dy[n]*PlaneBeamFEMResultPanel.dy[n]);
				if(amax_g > uskal) uskal = amax_g;
			// Rotations are weighed against translations by multiplying with 4% of the width; when
			// this term is largest, uskal becomes 1/|dw| and that rotation is later drawn as
			// atan(1), 45 degrees.
			double amax_m = Math.abs(PlaneBeamFEMResultPanel.dw[n]*d*.04);
				if(amax_m > uskal) uskal = amax_m;
		}
		// With no displacement at all the factor falls back to 1 instead of dividing by zero.
		if(uskal < 1e-9) uskal = 1.0;
		else uskal = .04 * d / uskal;
	}

	//Zeichnet ein Element als (ggf. verformte) Biegelinie von pa nach pe
	void drawBeam(int i, int k, WPoint pa, WPoint pe, int element_code) {
		double vsa, dsa, a, x_rel, w;
		// w0..w2 are the start node's x and y displacement and rotation angle, w3..w5 the end
		// node's; they stay zero outside the result view, so the element is drawn undeformed.
		double w0=0.,w1=0.,w2=0.,w3=0.,w4=0.,w5=0.;
		WPoint ww = new WPoint(0., 0.);

		if(PlaneBeamFEMResultPanel.dx!=null && PlaneBeamFEM.currpan==5) {
			w0 =   uskal*PlaneBeamFEMResultPanel.dx[i];
			w1 =   uskal*PlaneBeamFEMResultPanel.dy[i];
			w2 =   Math.atan(uskal*PlaneBeamFEMResultPanel.dw[i]);
			w3 =   uskal*PlaneBeamFEMResultPanel.dx[k];
			w4 =   uskal*PlaneBeamFEMResultPanel.dy[k];
			w5 =   Math.atan(uskal*PlaneBeamFEMResultPanel.dw[k]);
		}
		//Elementlaenge
		double dx = pe.x- pa.x;
		double dy  = pe.y- pa.y;
		a=Math.sqrt(dx*dx+dy*dy);
		// Direction cosines of the undeformed axis.
		vsa=dx/a; dsa=dy/a;

		//Anzahl der Unterteilungen
		final int pseg = 9;
		double inc = 1./pseg;
		// q and q2 are the end displacements across the axis, projected onto the normal (-dsa,
		// vsa); q1 and q3 are end angles times length, the slope terms of the cubic.
		double q = -dsa*w0+vsa*w1;
		double q1 = w2*a;
		double q2 = -dsa* w3 + vsa*w4;
		double q3 = w5*a;
		double compliance = (vsa* w3 + dsa* w4-(vsa*w0 + dsa*w1)); //Federweg
		// The axial stretch is the end's axial displacement minus the start's, so the curve spans
		// a + compliance along the original direction.
		double vl = a + compliance;
		// Start point moved only along the axis; the sideways offset is added per sample through
		// w.
		double xa = pa.x+vsa*(vsa*w0+dsa*w1);
		double ya = pa.y+dsa*(vsa*w0+dsa*w1);
		// pa and pe are changed in place, so the caller then holds the displaced ends for the
		// hinge marks and the label.
		pa.x +=  w0;
		pa.y +=  w1;
		wMoveTo(pa);
		double t = 0;
		// Any other code, such as 3, draws no inner points, so the element is a straight chord
		// between the displaced ends.
		switch(element_code) {
		case 0:  //Balken (Normal)
			// Samples t = 1/9 to 8/9; the end point t = 1 is drawn after the switch.
			for(int n=1; n<pseg; n++) {
				t += inc;
				// Hermite cubic: at t=0 it equals q with slope q1, at t=1 it equals q2 with slope
				// q3.
				w =  q * (1 - 3*t*t + 2*t*t*t) + q1*(t-2*t*t+t*t*t) +  q2 * (3*t*t-2*t*t*t) + q3*(t*t*t-t*t);
				x_rel=  t*vl;
				ww.x = xa+vsa*x_rel-dsa*w;
				ww.y = ya+dsa*x_rel+vsa*w;
				wLineTo3(ww.x,ww.y);
			}
			break;
		case 1: //Blattfeder links
			for(int n=1; n<pseg; n++) {
				t += inc;
				// Hinge at the start: the start rotation is left out, and each term has zero
				// second derivative at t=0, so the curve has no curvature there.
				w =     q *(1 - 1.5*t+.5*t*t*t) + q2*(1.5*t-.5*t*t*t)+ q3*(.5*t*t*t-.5*t);
				x_rel=  t*vl;
				ww.x = xa+vsa*x_rel-dsa*w;
				ww.y = ya+dsa*x_rel+vsa*w;
				wLineTo3(ww.x,ww.y);
			}
			break;
		case 2: //Blattfeder rechts
			for(int n=1; n<pseg; n++) {
				t += inc;
				// Hinge at the end: the end rotation is left out, and each term has zero second
				// derivative at t=1.
				w =   q *(1 - 1.5*t*t+.5*t*t*t) + q1*(t-1.5*t*t+.5*t*t*t)+  q2*(-.5*t*t*t+1.5*t*t);
				x_rel=  t*vl;
				ww.x = xa+vsa*x_rel-dsa*w;
				ww.y = ya+dsa*x_rel+vsa*w;
				wLineTo3(ww.x,ww.y);
			}
			break;
		}

		//Endpunkt
		pe.x +=  w3;
		pe.y +=  w4;
		wLineTo3(pe.x,pe.y);
	}

	public void paint(Graphics myg) {
		int np = PlaneBeamFEMPunktePanel.np;
		final Color clrBlattfeder       = newColor(75,75,75); //darkgrey
		final Color clrBlattfederSchraff= newColor(80,80,80);
		final Color clrLast             = newColor(0,0,0);
		final Color clrSchraff          = newColor(185,185,185);
		final Color clrGrid             = newColor(145,145,145);
		final Color clrBack             = newColor(111,125,137);
		final boolean isNode[]          = PlaneBeamFEMPunktePanel.isNode;
		final WPoint pp[]               = PlaneBeamFEMPunktePanel.pp;
		double lx[] = PlaneBeamFEMLoadPanel.lastx;
		double ly[] = PlaneBeamFEMLoadPanel.lasty;
		double lm[] = PlaneBeamFEMLoadPanel.lastm;
		WPoint pa= new WPoint();
		WPoint pe = new WPoint();
		WPoint q = new WPoint();

		this.myg = myg;
		// The stored width is updated only when the panel width has changed by more than 50
		// pixels.
		if(Math.abs(GR_W -
				getSize().width) > 50) GR_W = getSize().width;
		// Rescaling is skipped during a drag so the view does not shift under the mouse while a
		// node moves.
		if(mouseDraggIndex < 0) setMinMax(pp);
		// Refreshing the copy on each paint undoes the displacement added by the previous paint.
		for(int i=this.pp.length; --i>=0; ) {
			if(this.pp[i]==null) this.pp[i] = new WPoint();
			this.pp[i].x = pp[i].x;
			this.pp[i].y = pp[i].y;
		}

		//background
		this.myg.setColor(clrBack);
		this.myg.fillRect(0,0,getSize().width, getSize().height);
			
		//grid
		this.myg.setColor(clrGrid);
		grid();
			
		//Achsen
		this.myg.setColor(clrSchraff);
		axes();
		//Anti-aliasing on
		((Graphics2D)this.myg).setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);
			
		//Blattfeder/Balken

		if(PlaneBeamFEMResultPanel.dx!=null && PlaneBeamFEM.currpan==5) verschiebungsSkalierFaktor();
		// The element count is rebuilt on every paint from rows with at least two node numbers;
		// a row with a node outside the point table is not drawn.
		PlaneBeamFEMResultPanel.nElem = 0;
		for(int j=0; j<PlaneBeamFEMElementPanel.maxElement; j++) {
			// Commas are turned into spaces before the row is parsed.
			int nodeNrs[] = NumEdit.getList(PlaneBeamFEMElementPanel
					.nodeNumbers[j].getText().replace(',',' '));
			if(nodeNrs==null || nodeNrs.length<2 || nodeNrs[0]<1 || nodeNrs[1]<1
					|| nodeNrs[0]>this.pp.length || nodeNrs[1]>this.pp.length) continue;
			String matStr = PlaneBeamFEMElementPanel.materialIndex[j].getTrimText();
			int element_code = PlaneBeamFEMElementPanel.codes[j].getInt();
			PlaneBeamFEMResultPanel.nElem++;
			// Code 3 rows get the hatch colour; a row without material text is overridden to
			// white.
			this.myg.setColor(element_code==3? clrBlattfederSchraff : clrBlattfeder);
			if(matStr.length() ==0) this.myg.setColor(Color.white);
			int i = nodeNrs[0]-1;
			pa.set(this.pp[i]);
			int k = nodeNrs[1]-1;
			pe.set(this.pp[k]);

			drawBeam(i, k, pa, pe, element_code);

			// Yellow circles mark hinges: code 1 at the start, 2 at the end, 3 at both, placed at
			// the displaced ends drawBeam left in pa and pe.
			if(element_code!=0) {
				this.myg.setColor(Color.yellow);
				if(element_code==1 || element_code==3)
					this.myg.drawOval(screenx(pa)- 3,screeny(pa)- 3,6,6);
				if(element_code==2 || element_code==3)
					this.myg.drawOval(screenx(pe)- 3,screeny(pe)- 3,6,6);
			}
			//Beschriftung
			q.x = .5*(pa.x+pe.x);
			q.y = .5*(pa.y+pe.y);
			q.x += .05*(pa.x-pe.x);
			q.y += .05*(pa.y-pe.y);
			this.myg.setColor(clrLast);
			this.myg.drawString(""+(j+1),screenx(q.x),screeny(q.y));
		}

		double dux = 0.0, duy=0.0; //fuer Laengenverschiebungen jeder Knoten

		//Punkte, Knoten nur deformiert darstellen
		if(PlaneBeamFEMResultPanel.dx!=null && PlaneBeamFEM.currpan==5) {
			// Nodes are shifted only after the elements are drawn, so supports, node marks and
			// loads appear at the deformed positions.
			dux = uskal; duy = uskal;
			for(int i=0; i<PlaneBeamFEMResultPanel.dx.length; i++) {
				if(!isNode[i]) continue;
				this.pp[i].x += dux*PlaneBeamFEMResultPanel.dx[i];
				this.pp[i].y += duy*PlaneBeamFEMResultPanel.dy[i];
			}
		}

		this.myg.setColor(Color.white);
		//Lagerungen
		for(int i=0; i<np; i++) {
			if(!isNode[i]) continue;
			boolean fx = PlaneBeamFEMLagerPanel.cx[i].isSelected();
			boolean fy = PlaneBeamFEMLagerPanel.cy[i].isSelected();
			boolean fm = PlaneBeamFEMLagerPanel.cb[i].isSelected();
			if(!fx && !fy && !fm) continue;
			int sx = screenx(this.pp[i].x);
			int sy = screeny(this.pp[i].y);
			// All three held draws a clamp, x and y a pin, one translation plus rotation a guide,
			// and y alone a roller.
			if(fx && fy && fm) drawLines(lines_einsp,sx,sy,0.);
			else if(fx && fy) drawLines(lines_fest,sx,sy,0.);
			else if(fx && fm) drawLines(lines_fuehrung_v, sx,sy,0.);
			else if(fy && fm) drawLines(lines_fuehrung_h, sx,sy,0.);
			else if(fy) drawLines(lines_los, sx,sy,0.);
			else if(fx) {
				// Turned by -90 degrees for nodes right of xmit and by +90 degrees otherwise.
				double angle=this.pp[i].x > xmit? -Math.PI/2 : Math.PI/2;
				drawLines(lines_los,sx,sy,angle);
			}
		}

		//Knoten
		this.myg.setColor(Color.yellow);
		for(int i=0; i<np; i++) {
			if(!isNode[i]) continue;
			int sx = screenx(this.pp[i].x);
			int sy = screeny(this.pp[i].y);
			this.myg.fillOval(sx-2,sy-2,4,4);
			this.myg.drawString(""+(i+1),sx+4,sy-4);
		}

		//Lasten
		double xymax = 0.;
		this.myg.setColor(new Color(255,0,80));
		for(int i=0; i<np; i++) {
			double xy = lx[i]*lx[i]+ly[i]*ly[i];
			if(xy>xymax) xymax = xy;
		}
		xymax = Math.sqrt(xymax);
		// The factor is 60/max/gfak(), so the largest force gets length 60/gfak(); with no forces
		// it stays 0 and no arrow is drawn.
		if(xymax!=0) xymax = 60./xymax/gfak();
		for(int j=0; j<np; j++) {
			double pfx = lx[j], pfy = ly[j];
			if(pfx!=0 || pfy!=0) {
				arrow(this.pp[j].x,this.pp[j].y, xymax*pfx,xymax*pfy);
			}
			//Moment
			if(lm[j] != 0) {
				int sx = screenx(this.pp[j].x);
				int sy = screeny(this.pp[j].y);
				// A 270 degree arc from the left point through the bottom to the top; negative
				// moments get the arrowhead at the left end, positive ones at the top end.
				this.myg.drawArc(sx-10,sy-10,20,20,180,270);
				if(lm[j] < 0) {
					this.myg.drawLine(sx-10,sy-2,sx-7,sy+3);
					this.myg.drawLine(sx-10,sy-2,sx-13,sy+3);
				} else {
					this.myg.drawLine(sx-2,sy-10,sx+3,sy-13);
					this.myg.drawLine(sx-2,sy-10,sx+3,sy-7);
				}
			}
		}

		// Rubber-band line from the drag start node to the current mouse position.
		if(dStart!=null)  {
			this.myg.setColor(new Color(255,0,0));
			wMoveTo(dStart);
			wLineTo(dEnd);
		}
	}

	/**
	 * Returns the index of a node within a Manhattan distance under 10 pixels of (ex, ey), or -1.
	 * It tests the model points, not the displaced copy, and searches from the last index down, so
	 * the highest index wins where nodes overlap.
	 */
	int locateNode(int ex, int ey) {
		WPoint p;
		final boolean isNode[] = PlaneBeamFEMPunktePanel.isNode;
		final WPoint[] pp = PlaneBeamFEMPunktePanel.pp;

		for (int i=pp.length; --i>=0; ) {
			if(!isNode[i]) continue;
			p=pp[i];
			if(  Math.abs(screenx(p.x)-ex) +
					Math.abs(screeny(p.y)-ey) < 10) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * In panel 0 the first drag event picks the node and later events keep moving it, writing the
	 * mouse position with two decimals into its point fields and re-reading them through auslesen.
	 * In panel 1 the first event only picks the start node, and later events move the rubber-band
	 * end.
	 */
	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		if(PlaneBeamFEM.currpan==0) {
			int x = e.getX(), y = e.getY();
			if(mouseDraggIndex < 0) mouseDraggIndex = 
					locateNode(x, y);
			if(mouseDraggIndex>=0) {
				PlaneBeamFEMPunktePanel.tfx[mouseDraggIndex].setValue(worldx(x),2);
				PlaneBeamFEMPunktePanel.tfy[mouseDraggIndex].setValue(worldy(y),2);
				PlaneBeamFEMPunktePanel.auslesen();
				repaint(); 
			}
		}
		if(PlaneBeamFEM.currpan==1) {
			int x = e.getX(), y = e.getY();
			if(mouseDraggIndex < 0) {
				mouseDraggIndex =  locateNode(x, y);
				// dStart refers to the display copy, so the line starts where the node is drawn.
				if(mouseDraggIndex >= 0) dStart = pp[mouseDraggIndex];
			} else {
				dEnd.x = worldx(x);
				dEnd.y = worldy(y);
				repaint(); 
			}
		}
	}

	/**
	 * A release in panel 1 on a node other than the start adds an element when a free row exists;
	 * a release off any node, on the start node, or with the table full adds nothing.
	 */
	public void mouseReleased(MouseEvent e) {
		if(mouseDraggIndex >= 0) {
			if(PlaneBeamFEM.currpan==1) {
				int x = e.getX(), y = e.getY();
				int mDi2 = locateNode(x, y);
				int j = 0;
				while(j < PlaneBeamFEMElementPanel.maxElement && !PlaneBeamFEMElementPanel.nodeNumbers[j].isEmpty()) j++;
				if(mDi2 >= 0 && mDi2 != mouseDraggIndex && j < PlaneBeamFEMElementPanel.maxElement) {
					// Puts a new element from the start node to a different release node into the
					// first empty row and copies material and code from the row above.
					PlaneBeamFEMResultPanel.nElem++;
					PlaneBeamFEMElementPanel.nodeNumbers[j].setText(
						(mouseDraggIndex+1) + " " + (mDi2+1));
					if(j>0) {
						PlaneBeamFEMElementPanel.materialIndex[j].setText(
							PlaneBeamFEMElementPanel.materialIndex[j-1].getText());
						PlaneBeamFEMElementPanel.codes[j].setText(
							PlaneBeamFEMElementPanel.codes[j-1].getText());
					}
				}
			}
			// Reset in every panel so the next drag picks a node again and the rubber band
			// disappears.
			mouseDraggIndex = -1;
			dStart = null;
			repaint(); 
		}
	}
  
	/**
	 * A double click in panel 0 places a new node at the click in the lowest unused slot; when
	 * every slot is used nothing changes. Consuming the event keeps it from being handled twice.
	 */
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		if(PlaneBeamFEM.currpan!=0) return;
		if((e.getClickCount()==2) && !e.isConsumed()) {
			e.consume();
			final boolean isNode[] = PlaneBeamFEMPunktePanel.isNode;
			final WPoint[] pp = PlaneBeamFEMPunktePanel.pp;

			for(int i=0; i<pp.length; i++) {
				if(isNode[i]==false) {
					pp[i].x = worldx(e.getX());
					pp[i].y = worldy(e.getY());
					PlaneBeamFEMPunktePanel.
						tfx[i].setValue(pp[i].x,2);
					PlaneBeamFEMPunktePanel.
						tfy[i].setValue(pp[i].y,2);
					isNode[i] = true;
					PlaneBeamFEMPunktePanel.np++; 
					repaint();
					break;
				}
			}
		}
	}

}
