/*
 * Samples and draws up to eight functions of x, given as one ';'-separated string, with a legend
 * of their texts. setminmax stores the bounds and, only when the x range or function string
 * changed, calls setupArrays, which evaluates each function through Ftree once per pixel column;
 * missing y bounds then come from the sampled data. paint sets the world window through GrPanel,
 * draws background, grid and axes, and joins the samples into curves, skipping invalid points and
 * jumps across the visible range. Colors and legend side are static; initColors repaints the most
 * recently constructed panel through fp.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class FplotPanel extends GrPanel {
  String functionStr, fsPrev = null;
  String flist[] = null;
  double x[];
  int maxfunc = 8;    // max. number of plottable functions
  double y[][] = new double[maxfunc][], fminy, fmaxy;
  /**
   * A false entry marks a sample where evaluation gave NaN; its y value is stored as 0.
   */
  boolean ok[][] = new boolean[maxfunc][]; // marks valid function values
  double fminx = -1., fmaxx = 5., fminxPrev, fmaxxPrev;
  int nwerte, nfunc = 0;
  static boolean hasColor = true, legendRight = true;
  static Color bgColor, axColor, gridColor;
  static FplotPanel fp;
  
  Color clist[] = {    // "Colors for the function drawing"
  	Color.yellow, Color.red, Color.green, Color.blue, 
  	Color.cyan, Color.magenta, Color.orange, Color.pink};
  
  FplotPanel() {
    addMouseMotionListener(this);
    setBackground(bgColor);
    functionStr = "";
    fp = this;
    initColors(true, true);
  }

  public static void initColors(boolean hasColor2, boolean legendRight2) {
    hasColor = hasColor2;
    legendRight = legendRight2;
    if (!hasColor) {
      bgColor     = new Color( 255,	 255,  255 );
      axColor   = new Color( 0,  0,  0  );
      gridColor = new Color( 0,  0,  0  );
    } else {
      bgColor = new Color ( 111, 125, 137 );
      axColor = new Color ( 195, 195, 195 );
      gridColor = new Color ( 145, 145, 145 );
    }
    fp.repaint();
	}
	
  /**
   * Empty pieces between separators are dropped, and a null marks the end of the list. The array
   * has room for at most 15 pieces plus the null; further pieces are dropped.
   */
  String[] splitString(String s, char ch) {
    int p;
    int i=0;
    String s2[] = new String[16]; // max. 16 inputs
    // For example "sin(x);;x^2 ;" gives "sin(x)", "x^2" and then null, since the empty piece
    // between the two semicolons is dropped.
    while ( (p = s.indexOf(ch)) >= 0 ) {
      String s3 = s.substring(0, p).trim();
      if (s3.length() > 0 && i < 15)
        s2[i++] = s3;
      s = s.substring(p+1);
    }
    s = s.trim();
    if (s.length() > 0 && i < 15) 
      s2[i++] = s;
    s2[i] = null;
    return s2;
  }

  public String repairFalseProducts(String s2) {
    int i = 1;
    
    // Inserts '*' where a digit precedes x, so "2x+3x" becomes "2*x+3*x"; after an insert, i++
    // lands on the same x again, whose predecessor is now '*', so nothing more is inserted there.
    while ( i < s2.length() ) { // repair 2x -> 2*x
    	if (s2.charAt(i) == 'x') {
    	  char ch = s2.charAt(i-1);
        if ( '0' <= ch && ch <= '9') {
          s2 = s2.substring(0,i) + "*" + s2.substring(i);
    	  }
    	}
    	i++;
    }
    return s2;
  }
  
  int setupArrays() {
    flist = splitString(functionStr, ';');
    Ftree.resetStatus();
    Ftree[] ft = new Ftree[maxfunc];
    int dim = getSize().width;
    // One sample per pixel of panel width, or 600 while the panel has no width yet.
    nwerte = (dim == 0)?  600 : dim;
    double xd = fminx;
    x = new double[nwerte];
    nfunc = 0;
    // splitString packs pieces without gaps, so nfunc ends as the number of non-null pieces, at
    // most maxfunc; later pieces are ignored.
    for ( int i=0; i < maxfunc; i++) {
      if (flist[i] != null) {
        y[i] = new double[nwerte];
        ok[i] = new boolean[nwerte];
        flist[i] = repairFalseProducts(flist[i]);
        ft[i] = new Ftree(flist[i]); // convert String to function tree
        nfunc = i+1;
      }
    }
    double dx = (fmaxx - fminx)/(nwerte -1);
  	Ftree.setStdVar("x");
    for (int i=0; i < nwerte; i++) {
      x[i] = xd;
      for (int j=0; j < nfunc; j++) {
        y[j][i] = ft[j].evaluate(xd);
        // Because NaN samples are stored as 0, they also take part in the automatic y range.
        if ( Double.isNaN(y[j][i]) ) { 
          ok[j][i] = false; 
        	y[j][i] = 0.; 
        } else { ok[j][i] = true; }
      }
      xd += dx;
    }
    return Ftree.getStatus();
  }

  double maxInArray(double y2[][], int nfunc2)  // max value of nfunc2 functions
	{
	  double ymaxval = y2[0][0];
		for (int i=nfunc2; --i >= 0; ) {
  		double yval = VectorSet.vsMax(y[i]);
  		if (yval > ymaxval) { ymaxval = yval; }
			}
    return ymaxval;
	}

	double minInArray(double y2[][], int nfunc2)  // ditto minimum
	{
	  double yminval = y2[0][0];
		for (int i=nfunc2; --i >= 0; ) {
  		double yval = VectorSet.vsMin(y[i]);
  		if (yval < yminval) { yminval = yval; }
			}
    return yminval;
	}

  void setminmax(double xmin, double xmax, double ymin, double ymax) {
    fminx = xmin;
    fmaxx = xmax; 
    fminy = ymin;
    fmaxy = ymax;
    // != compares string references; setFunction keeps the old object for equal text, so a
    // repeated entry with the same range is not sampled again.
    if (xmin != fminxPrev || xmax != fmaxxPrev || functionStr != fsPrev) {
  	  if (setupArrays() != 0) // nonzero status is an error
  	    Fplot.errorMsg( "Fehler bei der Funktionsauswertung");
      fminxPrev = xmin; fmaxxPrev = xmax; fsPrev = functionStr; 
    }
    if ( !Fplot.ymaxDefined )
      fmaxy = (y[0] != null)? maxInArray(y, nfunc): 1.;
    if ( !Fplot.yminDefined )
      fminy = (y[0] != null)? minInArray(y, nfunc): 0.; 
    double dy = fmaxy - fminy;
    // A flat curve gets a unit span, so y = 3 everywhere yields 2.95 to 3.05; otherwise 5% is
    // added on each side, turning 0 to 10 into -0.5 to 10.5.
    if (dy < 1.e-7) dy = 1;
    fmaxy += 0.050 * dy;
    fminy -= 0.050 * dy;
    return;
  }

  double getxmax() { return  fmaxx; }
  double getxmin() { return  fminx; }

  void setFunction(String fs) {
    if (!functionStr.equals(fs))
      functionStr = fs; 
    return;
  }

  public void paint(Graphics g2) {
    myg = g2;  //provides access to Graphics
    scaleFactor = 1.;
    setMinMax(fminx, fminy, fmaxx, fmaxy, 1);
    myg.setColor(bgColor);
    int sizex; // panel width
    myg.fillRect(0, 0, (sizex = getSize().width), getSize().height);
    myg.setColor(gridColor);
    grid();
    myg.setColor(axColor);
    axes();
    myg.setFont(new Font("MonoSpaced", Font.PLAIN, 15));
    int maxlen = 0;
    for (int i=0; i < nfunc; i++){
      int len = flist[i].length();
      if (len > maxlen) maxlen = len;
    }
    
    // The legend starts 4 px plus 9 px per character of the longest text from the right edge:
    // width 700 and 10 characters give k = 606; otherwise it starts at x 10.
    int k = sizex-(4+9*maxlen); // k: x position for col. text
    if (!legendRight) k = 10;
    double wmaxy = getwmaxy();
    double wminy = getwminy();
    ((Graphics2D) myg).setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
    	RenderingHints.VALUE_ANTIALIAS_ON);

    for (int j = 0; j < nfunc; j++) {
	    if (hasColor)
    	  myg.setColor(clist[j]);
      else
    	  myg.setColor(Color.black);
      double y0=y[j][0];
      double ykv=y0;
      wMoveTo(x[0], y0);
      for (int i=1; i < nwerte; i++) {
        double yi = y[j][i];
        // A step from above the top to below the bottom, or back, as near a pole, only moves the
        // pen, so no line is drawn across the plot.
        if ( (yi > wmaxy && ykv < wminy) || (ykv > wmaxy && yi < wminy) )
        	wMoveTo(x[i], yi); // no line for a jump across the visible range
        else {
          // A segment needs both end samples valid; a valid sample after an invalid one starts a
          // new piece.
          if (ok[j][i] && ok[j][i-1]) {
            if (hasColor)
              wLineTo(x[i], yi);
            else
	            wLineTo2(x[i], yi);
          } else {
          	if (ok[j][i]) { wMoveTo(x[i], yi); }
          }
        }
        ykv=yi;
			}
      // Legend line j is drawn in the color of curve j, 15 px below the line before it.
      myg.drawString(flist[j], k, 12+15*j);
  	}
  }
}
