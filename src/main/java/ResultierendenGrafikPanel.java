/*
 * Draws the forces of ResultierendenPanel as scaled arrows on a grid, plus the resultant R in red,
 * or a curved arrow for a pure moment when R vanishes. paint reads the panel's static x, y, fx and
 * fy arrays. It picks a power-of-ten scale fs, fits the world window to all arrow tails and tips,
 * then draws the background, grid, axes, R's line of action, the arrows and their labels. It
 * reports fs through the parent's status line, so the panel must sit inside a ResultierendenPanel.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class ResultierendenGrafikPanel extends GrPanel
{
  Color gridColor = new Color(145,145,145); 
  Color axColor = new Color(195,195,195); 
  Color bgColor = new Color(111,125,137); 

  ResultierendenGrafikPanel()
  {
   addMouseMotionListener(this);
  }

  /**
   * Puts the label 8 pixels left of the tip when fx < 0, otherwise 4 right, and 10 pixels lower
   * when fy ≤ 0, otherwise 2 higher.
   */
  public void arrowLabel(String vname, double xp, double yp, double fx, double fy)
  {
   int sx, sy;
   sx = (fx < 0) ? screenx(xp)-8 : screenx(xp)+4;
   sy = (fy <= 0)? screeny(yp)+10: screeny(yp)-2;
   myg.drawString(vname, sx, sy);
  }

  public void paint( Graphics g )
  {
   final int n = ResultierendenPanel.tfx.length;
   int no = 0;
   double[] x = ResultierendenPanel.x;
   double[] y = ResultierendenPanel.y;
   double[] fx = ResultierendenPanel.fx;
   double[] fy = ResultierendenPanel.fy;
   // Tails go to index i and tips to 2n-1-i; entries for zero forces stay 0, so the origin is
   // always inside the fitted range.
   double[] nx = new double[n*2];
   double[] ny = new double[n*2];
   double fm = 0;
   double rm = 0;
      
   GR_W = getSize().width;
   GR_H = getSize().height;
   myg = g;
  
   // rm is the largest squared distance from the origin among loaded points, and fm is the largest
   // squared force.
   for (int i=n; --i>=0;)
   {
    double f = fx[i]*fx[i]+fy[i]*fy[i];
    double r = x[i]*x[i]+y[i]*y[i];
    if (f != 0 && r > rm) rm = r;
    if (f > fm) fm = f;
   }
   double fs = 1;
   double l0 = Math.sqrt(rm);
   double l1 = Math.sqrt(fm);
   if (l1 != 0 && l0 != 0)
   {
    // Example: distance 5 and force 100 give f≈-1.30 and z=0, which drops to -1, so fs=0.1.
    // Distance 200 and force 3 give f≈1.82 and z=2, so fs=100.
    double f = Math.log10(l0/l1);
    int z = (int)(1+f);
    if (f < -1) z--;
    fs = Math.pow(10.,z);
   }
   
   for (int i=n; --i>=0;)
   {
    if (fx[i] ==0 && fy[i] == 0) continue;
    
    nx[i] = x[i];
    ny[i] = y[i];
    nx[nx.length-1-i] = x[i]+fs*fx[i];
    ny[ny.length-1-i] = y[i]+fs*fy[i];
    no++;
   }
   int nl = nx.length;
   
   setMinMax(VectorSet.vsMin(nx,nl), VectorSet.vsMin(ny,nl),            
             VectorSet.vsMax(nx,nl), VectorSet.vsMax(ny,nl));            
   
   myg.setColor(bgColor);
   myg.fillRect(0,0, getSize().width, getSize().height);

   myg.setColor(gridColor);
   grid();

   myg.setColor(axColor);
   axes();
    
   // With fewer than two non-zero arrows, R included, only the grid and axes are drawn.
   if (no < 2) return;
   
   // fe makes each dashed segment 2·dx long on either side of R's point, measured along R.
   double dx = getwmaxy() - getwminy();
   int z = n-1;
   double betrag = ZKSPanel.betrag(fx[z],fy[z]);
   if (betrag > 1e-7)
   {
    double fe = 2*dx/betrag;
    myg.setColor(new Color(150,100,100));
    wMoveTo(x[z], y[z]);
    wLineTo(x[z]-fe*fx[z], y[z]-fe*fy[z]);
    wMoveTo(x[z]+fs*fx[z], y[z]+fs*fy[z]);
    wLineTo(x[z]+fe*fx[z], y[z]+fe*fy[z]);
   }
   Graphics2D g2d = (Graphics2D)myg;
   g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
   RenderingHints.VALUE_ANTIALIAS_ON);
   
   
   myg.setColor(Color.yellow);
   int i = 0;
   // The loop ends with i = n-1, so the test below checks R itself.
   for (; i<n-1; i++) 
   {
     if (fx[i] == 0 && fy[i] == 0) continue;
     
     double x2 = x[i]+fs*fx[i];
     double y2 = y[i]+fs*fy[i];
     arrow(x[i], y[i], fs*fx[i], fs*fy[i]);
     arrowLabel(ResultierendenPanel.vnames[i], x2, y2, fx[i], fy[i]);
   }
   myg.setColor(new Color(255,30,30));
   if (Math.abs(fx[i])+Math.abs(fy[i]) > 1e-7)
   {
    double x2 = x[n-1]+fs*fx[n-1];
    double y2 = y[n-1]+fs*fy[n-1];
    arrow(x[n-1], y[n-1], fs*fx[n-1], fs*fy[n-1]);
    arrowLabel(ResultierendenPanel.vnames[n-1], x2, y2, fx[n-1],fy[n-1]);
   }
   else if (Math.abs(ResultierendenPanel.mRes) > 1e-6)
   {
    // Arc of radius 20 at the origin, starting at the left and sweeping 270° counter-clockwise to
    // the top.
    int sx = screenx(0);
    int sy = screeny(0);
    int ad = 20;
    myg.drawArc(sx-ad, sy-ad,2*ad,2*ad,180,270);
    // Pfeilspitzen
    
    if (ResultierendenPanel.mRes < 0)
    {
     // Negative moment: the head points up at the arc's left end, meaning clockwise.
     myg.drawLine(sx-ad,sy-2, sx-ad+3,sy+3);
     myg.drawLine(sx-ad,sy-2, sx-ad-3,sy+3);
    }
    else
    {
     // Positive moment: the head points left at the arc's top end, meaning counter-clockwise.
     myg.drawLine(sx-2,sy-ad, sx+3,sy-ad-3);
     myg.drawLine(sx-2,sy-ad, sx+3,sy-ad+3);
    }
    
   }
   ((ResultierendenPanel)getParent()).statusMsg( "Skalierungsfaktor der Kräfte: "+fs);
  }  
}
