/*
 * Draws the force polygon for the ZKSPanel form. The Fx and Fy values of the rows are chained head
 * to tail from the origin: loads are red arrows, the two reactions are dark green, and the chain
 * closes at the origin. Depending on ZKSPanel.state it adds construction lines or circles through
 * the reaction vertices, reading ZKSPanel's static fields on each paint.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class ZKSGrafikPanel extends GrPanel
{  
  Color gridColor= new Color(145, 145, 145) 
   ,  axColor  = new Color(195, 195, 195) 
   ,  bgColor  = new Color(111, 125, 137)
   ,  darkgreen= new Color(  0,  95,   0)
   ;

  ZKSGrafikPanel () {addMouseMotionListener(this);}


  public void arrowLabel (String s, double x, double y, double dx, double dy )
  {int x1=dx<0? screenx(x)-8:screenx(x)+4;
   int y1=dy<=0?screeny(y)+10:screeny(y)-2;
   myg.drawString (s, x1, y1);
  }

  public void twoRays (double x1, double y1, double x2, double y2)
  {// von Punkt 1 und 2 zwei Halbgeraden
   // The offsets are 15 times the segment, so each ray runs far past its endpoint along the line
   // through both points; equal points give no visible ray.
   double dx=(x1-x2)*15, dy=(y1-y2)*15;
   wMoveTo (x1,y1);
   wLineTo (x1+dx, y1+dy); 
   wMoveTo (x2,y2);
   wLineTo (x2-dx, y2-dy); 
  }

  public void paint(Graphics g)
  { int n=ZKSPanel.tf.length/4+1
    ,  pt1=n-3   // Index der Reaktionspunkte
    , pt2=n-2
    , pt3=n-1
    ,belastungsIndex=ZKSPanel.loadNo+1;
    double x[]=new double[n]
    ,y[]=new double[n]
    ;
    GR_W = getSize().width  ;// for GrPanel - Methoden
    GR_H = getSize().height;
    myg=g;
    
    x[0]=0;y[0]=0;
    for (int i=0;i<n-2;i++)
      {x[i+1]=ZKSPanel.tf[i*4  ].getDouble()+x[i];
       y[i+1]=ZKSPanel.tf[i*4+1].getDouble()+y[i];
      }
    x[n-1]=0; y[n-1]=0;


    setMinMax(VectorSet.vsMin(x,n),VectorSet.vsMin(y,n),VectorSet.vsMax(x,n),VectorSet.vsMax(y,n));
    myg.setColor (bgColor); 
    myg.fillRect (0,0, getSize().width, getSize().height);
    myg.setColor(gridColor); grid();  // wenig auffälliges Grid
    myg.setColor(axColor);
    axes ();
    myg.setColor(new Color (100,220,100));
    if (ZKSPanel.state==3)
      {int r=screenx(ZKSPanel.betrag(x[pt2]-x[pt1],y[pt2]-y[pt1]))-screenx(0);
       if (r<0) r=-r;
       myg.drawOval (screenx(x[pt1])-r, screeny(y[pt1])-r, 2*r, 2*r);
      }
    if (  (ZKSPanel.state==2 || ZKSPanel.state==3) && ZKSPanel.betrag(x[pt2]-x[pt1],y[pt2]-y[pt1])!=0)
      {int r=screenx(ZKSPanel.betrag(x[pt2],y[pt2]))-screenx(0);
       if (r<0) r=-r;
       myg.drawOval (screenx(0)-r, screeny(0)-r, 2*r, 2*r);
      }
    if (ZKSPanel.state==2 || ZKSPanel.state==0) {twoRays(x[pt2], y[pt2], x[pt1], y[pt1]);}
    if (ZKSPanel.state==0) {twoRays(x[pt3], y[pt3], x[pt2], y[pt2]);}


    ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    myg.setColor(Color.red);
    for (int i=1;i<n;i++)
      {double dx=x[i]-x[i-1]
       ,    dy=y[i]-y[i-1];
       // Arrow i starts at vertex i-1, so from arrow 6 on (rows F and G) the colour is green;
       // zero-length rows get no arrow and no label.
       if (i==belastungsIndex) myg.setColor(darkgreen);
       if (dx!=0||dy!=0) 
         {arrow(x[i-1],y[i-1], dx, dy);
          arrowLabel(ZKSPanel.vnames[i-1],x[i],y[i],dx,dy);
         }
      }
  }
}
