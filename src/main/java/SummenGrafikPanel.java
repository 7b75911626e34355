/*
 * Draws the force polygon for the vectors entered in SummenPanel. Each non-zero vector becomes a
 * yellow arrow that starts at the tip of the one before it, and a red arrow from the origin shows
 * the resultant. paint reads the static arrays SummenPanel.x and y. It also writes the resultant
 * into their last slot, so it relies on SummenPanel having filled the input rows first.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class SummenGrafikPanel extends GrPanel {
Color  gridColor = new Color(0x91,0x91,0x91),
       axColor = new Color(0xc3,0xc3,0xc3),
       bgColor = new Color(0x6f,0x7d,0x89);

SummenGrafikPanel () { addMouseMotionListener(this); }

/**
 * Places the label just beside the arrow tip (x,y). The direction of the arrow sets the side:
 * negative dx moves the label 8 px left, otherwise 4 px right; dy <= 0 moves it 10 px down,
 * otherwise 2 px up.
 */
public void arrowLabel (String label,double x,double y,double dx,double dy) {
     int xp = (dx < 0) ? screenx(x)-8 : screenx(x)+4,
         yp = (dy <= 0) ? screeny(y)+10 : screeny(y)-2;

     myg.drawString(label,xp,yp);
  }

/**
 * n is the number of rows, including the last (resultant) row; only the first n-1 rows are treated
 * as input vectors.
 */
public void paint (Graphics g) { int n = SummenPanel.tfx.length,nv = 0;
  double [] x = SummenPanel.x,
            y = SummenPanel.y,
            sx = new double[n],
            sy = new double[n];
  GR_W = getSize().width;
  GR_H = getSize().height;
  myg = g; double xs = 0,ys = 0;

  // Builds running sums: sx[i+1] and sy[i+1] are the sums of rows 0..i, and sx[0] = sy[0] = 0. A
  // zero row adds nothing but still copies the running sum forward. For example, with A = (1,0), B
  // = (0,0) and C = (0,2), sx = 0,1,1,1 and sy = 0,0,0,2.
  for (int i=0; i<n; ++i) {
     if (i < n-1) {
        if (x[i] != 0 || y[i] != 0) { ++nv; xs += x[i]; ys += y[i]; };
        sx[i+1] = xs;
        sy[i+1] = ys;
     }
  }
  n = sx.length;
  // The drawing range is fitted to every polygon vertex, including the origin at index 0.
  setMinMax(VectorSet.vsMin(sx,n),VectorSet.vsMin(sy,n),VectorSet.vsMax(sx,n),VectorSet.vsMax(sy,n));
  g.setColor(bgColor);
  g.fillRect(0,0,getSize().width,getSize().height);
  myg.setColor(gridColor); grid();
  g.setColor(axColor);     axes();

  // With no non-zero vector, only the background, grid and axes are drawn.
  if (nv < 1) return;

  ((Graphics2D)myg).
     setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                      RenderingHints.VALUE_ANTIALIAS_ON);
  g.setColor(Color.yellow);

  // Each arrow starts where the previous non-zero arrow ended, so the arrows join head to tail.
  for (int i=0; i<n-1; ++i) {
      if (x[i] != 0 || y[i] != 0) {
         arrow(sx[i],sy[i],x[i],y[i]);
         arrowLabel(SummenPanel.vnames[i],sx[i+1],sy[i+1],x[i],y[i]);
      }
  }
  g.setColor(Color.red);
  arrow(0,0,xs,ys);
  arrowLabel(SummenPanel.vnames[n-1],xs,ys,xs,ys);
  // Stores the resultant in the shared arrays so that their last slot holds the sum just drawn.
  x[n-1] = xs;
  y[n-1] = ys;
 }
}
