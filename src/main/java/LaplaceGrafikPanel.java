/*
 * Draws the Laplace cards according to Laplace.currpan. On the first two cards it draws the
 * boundary polygon with its numbered points, and on the second card the boundary conditions as
 * coloured edges. On the result card it draws the triangulation while no solution T exists, then
 * isolines or a 3D surface with a colour palette. Data come from static fields of
 * LaplacePunktePanel and LaplaceResultPanel, and painting writes the polygon's point count into
 * LaplaceResultPanel.nrand. A mouse press on the result card highlights the nearest node and
 * passes it to LaplaceResultPanel.self.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

/**
 * Graphic of the three Laplace cards: the polygon with its numbered points, the edges with
 * boundary conditions, and the solved field as isolines or in 3D.
 */
class LaplaceGrafikPanel extends Graph3d {

   /**
    * 1-based number of the node shown with its value, 0 for none.
    */
   static int hilight = 0;

   void d3display(){
      Dreieck[] tria = LaplaceResultPanel.tria;
      double[]    T  = LaplaceResultPanel.T;
      double[]    x  = LaplaceResultPanel.x;
      double[]    y  = LaplaceResultPanel.y;
      int         np = LaplaceResultPanel.np;

      initLimit(T);
      setTransform(Math.PI * angleX / 180.0, Math.PI * angleZ / 180.0);

      // the spread of the values is scaled to 70% of the larger side of the area
      double gdst = Math.max(VectorSet.vsMax(x, np) - VectorSet.vsMin(x, np),
                             VectorSet.vsMax(y, np) - VectorSet.vsMin(y, np));
      double edst = VectorSet.vsMax(T) - VectorSet.vsMin(T);
      // For an area 10 wide with values spanning 100, es is 0.07. The coordinates scaled by 1/es
      // then span about 143, and the 100 of the values is 70% of that. For a nearly constant
      // field, es stays 1 to avoid dividing by about zero.
      double es = edst > 1e-9 ? 0.7 * gdst / edst : 1.0;

      double scalx[] = new double[x.length];
      double scaly[] = new double[y.length];
      VectorSet.vsscale(scalx, x, 1.0 / es);
      VectorSet.vsscale(scaly, y, 1.0 / es);

      w3setMinMax(scalx, scaly, T);
      myg.setColor(Color.black);
      drawGrid(tria, scalx, scaly, T, LaplaceResultPanel.nt);
      drawTriangles(tria, scalx, scaly, T, LaplaceResultPanel.nt, LaplaceResultPanel.showElementGrid);
   }

   public void paint(Graphics g) {
      boolean isNode[] = LaplacePunktePanel.isNode;
      WPoint3d pp[] = LaplacePunktePanel.pp;
      boolean result = Laplace.currpan == 2;
      boolean is3d = LaplaceResultPanel.is3d && result && LaplaceResultPanel.T != null;

      myg = g;
      // GR_W follows the window width only when it differs by more than 50 pixels.
      if (Math.abs(GR_W - getSize().width) > 50)
         GR_W = getSize().width;
      // In 2D the view is flat and the world limits are fitted to the points. In 3D, d3display
      // sets both.
      if (!is3d) {
         setTransform(0.0, 0.0);
         setMinMax(pp);
      }
      myg.setColor(newColor(111, 125, 137));
      myg.fillRect(0,0,getSize().width,getSize().height);

      // Only points flagged in isNode join the polygon, in array order.
      Polygon poly = new Polygon();
      int anz = 0;
      for (int i = 0; i < pp.length; i++)
         if (isNode[i]) {
            poly.addPoint(screenx(pp[i]),screeny(pp[i]));
            anz++;
         }
      // the boundary-condition panel checks its segments against this count
      LaplaceResultPanel.nrand = anz;

      if (!is3d) {
         myg.setColor(newColor(110,110,110));
         myg.fillPolygon(poly);
         myg.setColor(newColor(145,145,145));
         grid();
         myg.setColor(newColor(185,185,185));
         axes();
         myg.setColor(newColor(75,75,75));
         myg.drawPolygon(poly);
      }

      // Randbedingungen: T blue, flux red, both green
      if (Laplace.currpan == 1 && anz != 0) {
         for (int q = 0; q < LaplaceResultPanel.nrb; q++) {
            Rand r = LaplaceResultPanel.rand[q];
            myg.setColor(r.mode == Rand.dirichlet ? Color.blue : r.mode == Rand.neumann ? Color.red : Color.green);
            // An edge running past the last point wraps around. With anz 5, n1 3 and n2 1, n2
            // becomes 6 and the segments 3-4, 4-0 and 0-1 are drawn. If n1 equals n2, nothing is
            // drawn.
            int n2 = r.n2 < r.n1 ? r.n2 + anz : r.n2;
            for (int nn = r.n1; nn < n2; nn++) {
               wMoveTo(pp[nn % anz].x, pp[nn % anz].y);
               wLineTo2(pp[(nn + 1) % anz].x, pp[(nn + 1) % anz].y);
            }
         }
      }

      if (result && LaplaceResultPanel.tria != null) {
         // While the mesh exists but no solution does, only the triangle outlines are drawn.
         if (LaplaceResultPanel.T == null) {
            myg.setColor(Color.black);
            for (int i = LaplaceResultPanel.nt; --i >= 0; ) {
               Dreieck t = LaplaceResultPanel.tria[i];
               drawtria(LaplaceResultPanel.x[t.a], LaplaceResultPanel.y[t.a],
                        LaplaceResultPanel.x[t.b], LaplaceResultPanel.y[t.b],
                        LaplaceResultPanel.x[t.c], LaplaceResultPanel.y[t.c]);
            }
            return;
         }
         if (is3d) {
            d3display();
            showPallete();
            return;
         }
         allIsolines(LaplaceResultPanel.T, LaplaceResultPanel.x, LaplaceResultPanel.y,
                     LaplaceResultPanel.tria, LaplaceResultPanel.nt,
                     LaplaceResultPanel.showElementGrid);
         showPallete();
         // While a node is highlighted, the other nodes get dots without numbers.
         if (LaplaceResultPanel.showNodeNumbers || hilight > 0) {
            myg.setColor(Color.black);
            myg.setFont(new Font("MonoSpaced", Font.PLAIN, 11));
            for (int i = 0; i < LaplaceResultPanel.np; i++) {
               int xs = screenx(LaplaceResultPanel.x[i]);
               int ys = screeny(LaplaceResultPanel.y[i]);
               if (i + 1 == hilight) {
                  // the highlighted node alone is labelled, with its value
                  myg.setFont(new Font("MonoSpaced", Font.BOLD, 14));
                  myg.fillOval(xs - 2, ys - 2, 4, 4);
                  myg.drawString((i + 1) + "("
                                 + NumEdit.toPrecision(LaplaceResultPanel.T[i], 4) + ")", xs + 2, ys - 2);
                  myg.setFont(new Font("MonoSpaced", Font.PLAIN, 11));
               } else {
                  myg.fillOval(xs - 1, ys - 1, 3, 3);
                  if (hilight == 0) myg.drawString("" + (i + 1), xs + 2, ys - 2);
               }
            }
         }
         // Returning here skips the yellow point labels, which appear only while the result card
         // has no mesh.
         return;
      }

      // The labels use the array index plus one, so points not flagged in isNode leave gaps in the
      // numbering.
      myg.setColor(Color.yellow);
      for (int i = 0; i < pp.length; i++)
         if (isNode[i]) {
            myg.fillOval(screenx(pp[i]) - 2, screeny(pp[i]) - 2, 4, 4);
            myg.drawString("" + (i + 1), screenx(pp[i]) + 2, screeny(pp[i]) - 2);
         }
   }

   public void mousePressed(MouseEvent evt) {
      // The base-class handling runs first. The node picking below happens only on the result card
      // once a solution exists.
      super.mousePressed(evt);
      double x[] = LaplaceResultPanel.x;
      double y[] = LaplaceResultPanel.y;
      if (Laplace.currpan != 2 || x == null || LaplaceResultPanel.T == null) return;

      // nearest node
      int minDist = 1000, imin = -1;
      // The distance is the Manhattan distance in screen pixels. Starting at 1000 means a node
      // farther away than that can never be chosen.
      for (int i = LaplaceResultPanel.np; --i >= 0; ) {
         int dist = Math.abs(screenx(x[i]) - evt.getX()) + Math.abs(screeny(y[i]) - evt.getY());
         if (dist < minDist) {
            minDist = dist;
            imin = i;
         }
      }
      // A click 12 pixels right and 5 below index 6 gives a distance of 17, so hilight becomes 7.
      // A click 20 or more away clears the mark.
      if (minDist < 20) {
         hilight = imin + 1;
         LaplaceResultPanel.self.mark(imin);
      } else {
         LaplaceResultPanel.self.unmark();
         hilight = 0;
      }
      repaint();
   }

   LaplaceGrafikPanel() {
      addMouseMotionListener(this);
      addMouseListener(this);
      addKeyListener(this);
      // These are the starting view angles in degrees; d3display converts them to radians.
      angleX = 290; angleZ = 340;
   }
}
