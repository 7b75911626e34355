/*
 * Plots the curves in LavalRotorSimulation.polys over the shared frequency array polyF. It also
 * draws the drive line y = x and marks the current frequency on that line with a dot. The static
 * simulation data is read again on every paint.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class LavalRotorFrequenzDiagramm extends GrPanel {
  int mode;
  Color bgColor = new Color(111, 125, 137), axColor = new Color(195, 195, 195),
        gridColor = new Color(145, 145, 145);

  /**
   * Linear interpolation at x that takes the first index with xa[i] >= x, so xa must be ascending.
   * With xa={0,10,20} and x=12, i=2, gh1=0.8 and gh2=0.2. Past the last point the last y is
   * returned, and a one-element xa returns ya[0].
   */
  double interpol(double ya[], double xa[], double x) {
    int i, im1;
    for (i = 1; i < xa.length; i++) if (xa[i] >= x) break;
    im1 = i-1;
    if (i >= xa.length) return ya[im1];
    double dx = xa[i] - xa[im1];
    double gh1 = (xa[i]-x)/dx;
    double gh2 = (x-xa[im1])/dx;
    return ya[im1]*gh1+ya[i]*gh2;
  }

  public void paint(Graphics myg) {
    double ya[][] = LavalRotorSimulation.polys, xa[] = LavalRotorSimulation.polyF;
    if (LavalRotorSimulation.polyF == null) return;
    final String str1 = "Eigenfrequenzen", str2 = "Fahrstrahl";
    this.myg = myg;
    myg.setColor(bgColor);
    myg.fillRect(0, 0, getSize().width, getSize().height);

    int n = xa.length;
    if (n == 0) return;
    double fmin = xa[0], fmax = xa[n-1], ymin, ymax;
    // The range starts at the first value and is widened to include 0.
    ymin = ymax = ya[0][0];
    if (ymax < 0) ymax = 0;
    if (ymin > 0) ymin = 0;
    // The row loop stops at the first null row, so ya needs a null entry after its last curve.
    for (int i = 0; ya[i] != null; i++) {
      for (int j = 1; j < n; j++) {
        if (ya[i][j] > ymax) ymax = ya[i][j];
        else if (ya[i][j] < ymin) ymin = ya[i][j];
      }
    }
    // Both axes span fmin to fmax, which makes the drive line run corner to corner.
    setMinMax(fmin, fmin, fmax, fmax, 1);
    myg.setColor(gridColor);
    grid();
    myg.setColor(axColor);
    axes();
    axTitles("f in 1/s", "f in 1/s");
    myg.setColor(Color.yellow);
    myg.drawString(str1, 160, 12);
    ((Graphics2D)this.myg).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    for (int i = 0; ya[i] != null; i++) {
      wMoveTo(xa[0], ya[i][0]);
      for (int j = 1; j < n; j++) wLineTo(xa[j], ya[i][j]);
    }
    myg.setColor(Color.red);
    myg.drawString(str2, 400, 12);
    wMoveTo(xa[0], xa[0]);
    for (int i = 1; i < n; i++) wLineTo(xa[i], xa[i]);
    
    double f = LavalRotorSimulation.freq;
    int r = 3;
    // Interpolating xa against itself returns f inside the range, so the dot sits on the drive
    // line.
    double y2 = interpol(xa, xa, f);
    myg.fillArc(screenx(f)-r, screeny(y2)-r, 2*r, 2*r, 0, 360);
  }
}
