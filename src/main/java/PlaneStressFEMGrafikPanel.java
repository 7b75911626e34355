/*
 * Draws the plane-stress model on a Graph3d canvas and handles mouse input on it. All data comes
 * from static arrays of PlaneStressFEMResultPanel and PlaneStressFEMPunktePanel. paint picks a
 * view from PlaneStressFEM.currpan and is3d: the outline of defined points with boundary-condition
 * arrows, the mesh with isolines and node labels, or a 3D surface of T through d3display. A mouse
 * press highlights the nearest mesh node. A drag on the point panel moves a point by writing its
 * text fields and rereading them, and a double-click adds a point in the first free slot.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

class PlaneStressFEMGrafikPanel extends Graph3d {
    
   /**
    * Draws only the mesh, which is used when no result T exists; each Dreieck holds three node
    * indices a, b, c into x and y.
    */
   void drawAllTriangles() {
      int nt = PlaneStressFEMResultPanel.nt;

      Dreieck[] tria = PlaneStressFEMResultPanel.tria;
      double[]    x = PlaneStressFEMResultPanel.x;
      double[]    y = PlaneStressFEMResultPanel.y;

      myg.setColor(Color.black);
      for (int i = nt; --i >= 0; ) {
	 Dreieck t = tria[i];
	 drawtria(x[t.a],y[t.a],x[t.b],y[t.b],x[t.c],y[t.c]);
      }
   }

   void allIsolines() {
      allIsolines(PlaneStressFEMResultPanel.T,
                  PlaneStressFEMResultPanel.x,
                  PlaneStressFEMResultPanel.y,
                  PlaneStressFEMResultPanel.tria,
                  PlaneStressFEMResultPanel.nt, // number of triangles
                  PlaneStressFEMResultPanel.showElementGrid);
   }

   void d3display(){
      Dreieck[] tria = PlaneStressFEMResultPanel.tria;
      double[]    T  = PlaneStressFEMResultPanel.T;

      if (T == null) return;


   initLimit(T);

      double phi   = Math.PI * angleX / 180.0;
      double theta = Math.PI * angleZ / 180.0;

      setTransform(phi, theta);

      // Umrechnen der Knotenpunkte

      double[] x =  PlaneStressFEMResultPanel.x;
      double[] y =  PlaneStressFEMResultPanel.y;

      double xmx = VectorSet.vsMax(x);
      double xmn = VectorSet.vsMin(x);
      double ymx = VectorSet.vsMax(y);
      double ymn = VectorSet.vsMin(y);
      double smx = VectorSet.vsMax(T);
      double smn = VectorSet.vsMin(T);

      // Scales x and y by 1/es so the larger planar extent becomes edst/0.7, while T stays
      // unscaled. For example, an x range of 100, a y range of 50 and a T range of 2 give es = 35
      // and a scaled x range of about 2.86. A nearly constant T (range at most 1e-9) keeps es = 1,
      // so nothing is divided by zero.
      double edst = smx - smn;

      double gdst = xmx - xmn;

      double hst;

      if ((hst = ymx - ymn) > gdst)
	 gdst = hst;

      double es;
      if (edst > 1e-9)
	es = 0.7 * gdst / edst;
      else    es = 1.0;

      double scalx[] = new double[x.length];
      double scaly[] = new double[y.length];

      VectorSet.vsscale(scalx, PlaneStressFEMResultPanel.x, 1.0 / es);
      VectorSet.vsscale(scaly, PlaneStressFEMResultPanel.y, 1.0 / es);

      // The limits come from the scaled coordinates and must be set before the grid and triangles
      // are drawn.
      w3setMinMax(scalx, scaly, T);
      myg.setColor(Color.black);
      drawGrid(tria, scalx, scaly, T, PlaneStressFEMResultPanel.nt);
      drawTriangles(tria, scalx, scaly, T, PlaneStressFEMResultPanel.nt, PlaneStressFEMResultPanel.showElementGrid);
   }

   /**
    * 1-based number of the highlighted mesh node, or 0 for none; it is static, so every instance
    * of this panel shares it.
    */
   static int hilight = 0;

   public void paint(Graphics g) {
      Color gridCol = newColor( 75, 75, 75);
      Color polyCol = newColor(110,110,110);
      Color xyzCol  = newColor(185,185,185);
      Color gridCol2 = newColor(145,145,145);
      Color panBack = newColor(111, 125, 137);

      boolean isNode[] = PlaneStressFEMPunktePanel.isNode;
      WPoint3d pp[] = PlaneStressFEMPunktePanel.pp;
      boolean is3d = PlaneStressFEMResultPanel.is3d;

      myg = g;

      // GR_W is updated only when the width changes by more than 50 pixels.
      if (Math.abs(GR_W - getSize().width) > 50)
 	 GR_W = getSize().width;

      // Flat views reset the rotation and refit the limits to the points, but not while a point is
      // dragged, so the view holds still under the mouse.
      if (!is3d || PlaneStressFEM.currpan != 2) {
	 setTransform(0.0, 0.0);
	 if (mouseDraggIndex < 0)
	    setMinMax(pp);
      }
      myg.setColor(panBack);
      myg.fillRect(0,0,getSize().width,getSize().height);
      
      // Polygon bestimmen

      Polygon poly =  new Polygon();
      myg.setColor(gridCol);
      int anz = 0;
      // Counts every defined point, walking from the highest index down, but adds points to the
      // outline polygon only outside the result view.
      for(int i=pp.length; --i >= 0;)
	if (isNode[i]) {
	   if (PlaneStressFEM.currpan != 2)
	      poly.addPoint(screenx(pp[i]),screeny(pp[i]));
	   anz++;
	}

      // randTest in the boundary panel reads this count to wrap segment ranges.
      PlaneStressFEMResultPanel.nrand = anz; // store for test: (Randbedingungen)

      // Gebiet zeichnen
      if (!is3d || PlaneStressFEM.currpan != 2) {
	 myg.setColor(polyCol);
	 myg.fillPolygon(poly);

	 myg.setColor(gridCol2);
	 grid();

	 myg.setColor(xyzCol);
	 axes();

	 myg.setColor(gridCol);
	 myg.drawPolygon(poly);
      }
      // draw (Randbedingungen)
      if ((PlaneStressFEM.currpan == 1 ||
	   PlaneStressFEM.currpan == 3)
	  &&
	  anz != 0) {
	 // dirichlet 1, 2 and 3 mark x, y or both as fixed and draw blue, green and cyan; any other
	 // value is a load, drawn red and skipped when both of its components are zero.
	 for (int q = 0; q < PlaneStressFEMResultPanel.nrb; q++) {
	    int n1 = PlaneStressFEMResultPanel.rand[q].n1;
	    int n2 = PlaneStressFEMResultPanel.rand[q].n2;
	    switch (PlaneStressFEMResultPanel.rand[q].dirichlet) {
	    default:
	       if (PlaneStressFEMResultPanel.rand[q].tx == 0 &&
		   PlaneStressFEMResultPanel.rand[q].ty == 0)
		  continue;
	       myg.setColor(Color.red); break;
	    case 1: 
	       myg.setColor(Color.blue); break;
	    case 2: 
	       myg.setColor(Color.green); break;
	    case 3: 
	       myg.setColor(Color.cyan); break;
	    }

	    // A range wraps around the outline when n2 < n1: with anz = 5, n1 = 3 and n2 = 1, nn runs
	    // 3..5, which gives segments 3-4, 4-0 and 0-1.
	    if (n2 < n1) n2 += anz;
	    for (int nn = n1; nn < n2; nn++) {
	       int nn1 = nn % anz;
	       int nn2 = (nn + 1) % anz;
	       double vx = PlaneStressFEMResultPanel.rand[q].tx;
	       double vy = PlaneStressFEMResultPanel.rand[q].ty;
	       // The arrow direction is normalized to a length of 30/gfak(); a zero vector stays zero
	       // and still gets its segment drawn.
	       double norm = Math.sqrt(vx * vx + vy * vy);
	       if (norm != 0) {
		  vx *= 30 / gfak()/ norm;
		  vy *= 30 / gfak()/ norm;
	       }
	       wMoveTo(pp[nn1].x, pp[nn1].y);
	       wLineTo2(pp[nn2].x, pp[nn2].y);
	       arrow((pp[nn1].x + pp[nn2].x) * 0.5, 
		     (pp[nn1].y + pp[nn2].y) * 0.5 , vx, vy);
	    }
	 }
      }
      if (PlaneStressFEM.currpan == 2 && !is3d) {

	 // Without a result only the mesh is drawn, and the palette and node labels are skipped.
	 if (PlaneStressFEMResultPanel.T == null) {
	    drawAllTriangles();
	    return;
	 }

	 allIsolines();

	 if (anz > 0)
	    showPallete();
	 
	 // With a highlight, the other nodes get only a dot, and the highlighted node is labelled in
	 // bold with its T value to 4 digits.
	 if ((PlaneStressFEMResultPanel.showNodeNumbers) || (hilight > 0)) {
            myg.setColor(Color.black);
	    myg.setFont(new Font("MonoSpaced", Font.PLAIN, 11));
            for (int i = 0; i < PlaneStressFEMResultPanel.np; i++) {
	       int xs = screenx(PlaneStressFEMResultPanel.x[i]);
	       int ys = screeny(PlaneStressFEMResultPanel.y[i]);
	       if (i + 1 != hilight) {
		  myg.fillOval(xs - 1, ys - 1, 3, 3);
		  if (hilight == 0)
		     myg.drawString("" + (i + 1), xs + 2, ys - 2);
	       }
	    }
	    if (hilight > 0) { 
	       myg.setFont(new Font("MonoSpaced", Font.BOLD, 14));
	       int i = hilight - 1;
	       String zw = 
		  "(" + 
		  NumEdit.toPrecision(PlaneStressFEMResultPanel.T[i],4) + ")";
	       int xs = screenx(PlaneStressFEMResultPanel.x[i]);
	       int ys = screeny(PlaneStressFEMResultPanel.y[i]);
	       myg.fillOval(xs - 2, ys - 2, 4, 4);
	       myg.drawString((i + 1) + zw, xs + 2, ys - 2);
	    }
	 }
      }
      else if (PlaneStressFEM.currpan == 2 && is3d) {
	 d3display();
	 showPallete();
      } else {
	 // Input panels: each defined point gets a yellow dot and its 1-based number.
	 myg.setColor(Color.yellow);
	 for(int i=0; i<pp.length; i++)
	    if (isNode[i]) {
	       myg.fillOval(screenx(pp[i]) - 2, screeny(pp[i]) - 2, 4, 4);
	       myg.drawString(""+(i+1),screenx(pp[i]) + 2, screeny(pp[i]) - 2);
	    }
      }
   }

   /**
    * Index into pp of the point being dragged, or -1 when no drag is active.
    */
   int mouseDraggIndex = -1;
   public void mousePressed(MouseEvent evt) {
      super.mousePressed(evt);
      // find nearest node-number
      int minDist = 1000;
      int imin = -1;
      int mouseX = evt.getX();
      int mouseY = evt.getY();

      double x[] = PlaneStressFEMResultPanel.x;
      double y[] = PlaneStressFEMResultPanel.y;

      // Before a mesh exists, nothing is picked and no repaint happens.
      if (x == null) return;

      int np = PlaneStressFEMResultPanel.np; // Anz der Knotenpunkte

      for (int i = np; --i >= 0; ) {
	 int xs = screenx(x[i]);
	 int ys = screeny(y[i]);
	 int dist = Math.abs(xs - mouseX) + Math.abs(ys - mouseY);
	 if (dist < minDist) {
	    minDist = dist;
	    imin = i;
	 }
      }
      if (minDist < 20) {
	 hilight = imin + 1;
	 PlaneStressFEMResultPanel.self.mark(imin);
      }
      else {
	 PlaneStressFEMResultPanel.self.unmark();
	 hilight = 0;
      }
      repaint();
   }

   public void mouseDragged(MouseEvent evt) {
      super.mouseDragged(evt);
      // Points can be dragged only on the point panel (currpan 0).
      if (PlaneStressFEM.currpan != 0)
	 return;
      boolean isNode[] = PlaneStressFEMPunktePanel.isNode;
      WPoint3d pp[] = PlaneStressFEMPunktePanel.pp;
      int mouseX = evt.getX();
      int mouseY = evt.getY();
      // The point is picked once per drag: the first defined one from the highest index that lies
      // within 10 pixels. Later events keep moving that point even if the mouse runs ahead of it.
      if (mouseDraggIndex < 0) {
	 for (int i = pp.length; --i >= 0; )
	    if (isNode[i]) {
	       int dist = Math.abs(screenx(pp[i].x) - mouseX)
		  + Math.abs(screeny(pp[i].y) - mouseY);
	       if (dist < 10) {
		  mouseDraggIndex = i;
		  break;
	       }
	    }
      }
      if (mouseDraggIndex >= 0) {
	 // The new position goes through the text fields with 2 decimals and then through auslesen, so
	 // pp and the formula variables match what the table shows.
	 PlaneStressFEMPunktePanel.tfx[mouseDraggIndex].setValue(worldx(mouseX), 2);
	 PlaneStressFEMPunktePanel.tfy[mouseDraggIndex].setValue(worldy(mouseY), 2);
	 PlaneStressFEMPunktePanel.auslesen();
	 repaint();
      }
   }

   public void mouseReleased(MouseEvent evt) {
      // Ending the drag lets the next paint refit the view to the points.
      if (mouseDraggIndex >= 0) {
	 mouseDraggIndex = -1;
	 repaint();
      }
   }

   public void mouseClicked(MouseEvent evt) { 
      super.mouseClicked(evt);

      if (PlaneStressFEM.currpan != 0) return;

      // A double-click puts a new point into the first unused slot, or does nothing when every
      // slot is in use. This sets pp and isNode directly, without calling auslesen.
      if ((evt.getClickCount() == 2) &&  !evt.isConsumed()) {
	 evt.consume();
	 boolean isNode[] = PlaneStressFEMPunktePanel.isNode;
	 WPoint3d pp[] = PlaneStressFEMPunktePanel.pp;
	 for(int i=0; i<pp.length; i++)
	    if (!isNode[i]) {
	       pp[i].x = worldx(evt.getX());
	       pp[i].y = worldy(evt.getY());
	       PlaneStressFEMPunktePanel.tfx[i].setValue(pp[i].x, 2);
	       PlaneStressFEMPunktePanel.tfy[i].setValue(pp[i].y, 2);
	       isNode[i] = true;
	       repaint();
	       return;
	    }
      }
   }

   PlaneStressFEMGrafikPanel() {
      addMouseMotionListener(this);    // Mausbewegung abhoren
      addMouseListener(this);          // Maustasten   abhoren
      addKeyListener(this);
      // Initial view angles in degrees, which d3display converts to radians.
      angleX = 290; angleZ = 340;
   }

}
