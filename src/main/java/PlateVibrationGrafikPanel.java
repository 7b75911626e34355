/*
 * Draws the plate on every card. That includes the boundary polygon with grid and axes, the
 * boundary-condition edges and the numbered points, and, on the result card, either isolines with
 * a palette or a shaded 3D surface. Geometry and results are read from static fields of
 * PlateVibrationPunktePanel and PlateVibrationResultPanel. PlateVibration.currpan decides which
 * parts are drawn and whether the mouse may edit points. A daemon thread, held in static fields
 * shared by every instance, advances the time t that makes the 3D surface oscillate. On the point
 * card, dragging moves an existing point and double-clicking places a new one in the first free
 * slot.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

class PlateVibrationGrafikPanel extends Graph3d implements Runnable{

    /**
     * Static, so all instances share one animation thread; the constructor resets isRunning so
     * that the next init starts a fresh thread.
     */
    static volatile Thread simuThread = null;
    static volatile boolean isRunning = false;
    
    /**
     * t is the animation time that paint passes to d3display. dt is both the step added per tick
     * and the sleep between ticks, in seconds.
     */
    static double t,dt;   
    
    /**
     * Index of the point being dragged, or -1 when none. While it is set, paint keeps the current
     * world range instead of refitting it to the points.
     */
    int mouseDraggIndex = -1;
    
    public void init(){
        
        // A second init while the thread runs does nothing, so only one thread advances t.
        if(isRunning)   return;
        initData();
        
        isRunning = true;
        simuThread = new Thread(this);
        simuThread.setDaemon(true);
        simuThread.start();
        
    }
    
    
    static void initData(){
        dt = .05;
    }
    
    void timer() { t+=dt; }
    
        
    public void run(){
        
        // Advances t every dt seconds. It repaints only on the result card in 3D mode; with dt =
        // .05 the sleep is 50 ms. A thread that a later init has replaced ends as well.
        while(isRunning && simuThread == Thread.currentThread()){
            try {
                timer();
                if(PlateVibrationResultPanel.is3d && PlateVibration.currpan == 2) repaint();
                
                Thread.sleep((int)(1000*dt));
            } catch (InterruptedException e){}
        }
    }
    
    /**
     * The thread sees isRunning false at its next loop check, after at most one 50 ms sleep; t
     * restarts from 0.
     */
    public void stop() {     
        isRunning = false;
        t=0;
       
    }
    
    void allIsolines() {
        allIsolines( PlateVibrationResultPanel.T, 
                        PlateVibrationResultPanel.x, PlateVibrationResultPanel.y,
                        PlateVibrationResultPanel.tria,
                        PlateVibrationResultPanel.nt, PlateVibrationResultPanel.showElementGrid);
    }
    
    // - 3d display - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
    
void d3display(double amp,double t) {
		double[] z,f=PlateVibrationResultPanel.T;
		// Without results (T null), nothing 3D is drawn.
		if(f==null) return;
		
 		double[] x=PlateVibrationResultPanel.x, y=PlateVibrationResultPanel.y;
		double f0,f1;
		Dreieck[] tria=PlateVibrationResultPanel.tria;

        
        z = new double[f.length];
        
        
        setTransform(angleX*Math.PI/180,angleZ*Math.PI/180);
        double[] minMax = new double[2];
        
        VectorSet.vsMinMax(x,minMax);
        f0=minMax[0]; f1=minMax[1];
        VectorSet.vsMinMax(y,minMax);
        double yw0=minMax[0], yw1=minMax[1];
        VectorSet.vsMinMax(f,minMax);
        double h=minMax[1]-minMax[0];
        double xw = f1 - f0; double w = (yw1-yw0); 
        if(w > xw) xw = w;
        // The factor amp*xw/h makes the full value range as tall as amp times the larger of the x
        // and y extents. Example: a 1 by 1.5 plate with values spanning 0.02 and amp 0.2 gives xw
        // = 1.5 and a factor of 0.2*1.5/0.02 = 15, so the surface spans 0.3. A range of 1e-10 or
        // less uses factor 1, which avoids dividing by zero.
        VectorSet.vsscale(z,f,(Math.abs(h)>1.e-10) ? amp*xw/h : 1);

        
        // Bounds are taken from the unanimated heights, so the box stays fixed while the cosine
        // below shrinks and flips the surface.
        w3setMinMax(x,y,z);
        
        // t grows by .05 per 50 ms tick, so cos(1.5*t) repeats about every 2π/1.5 ≈ 4.2 units of
        // t, roughly 84 ticks. At t = 0 the heights stay as scaled.
        if(t != 0) VectorSet.vsscale(z,Math.cos(1.5*t));
        
        drawTrianglesShaded( tria ,x,y,z,
        PlateVibrationResultPanel.nt, PlateVibrationResultPanel.showElementGrid);
	}
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
    
    public void paint(Graphics myg){
        
        Color punktefarbe = newColor(75,75,75);
        Color gridfarbe = newColor(110,110,110);
        Color fillfarbe = newColor(185,185,185);
        Color axfarbe = newColor(145,145,145);
        Color background = newColor(0x6f,0x7d,0x89);
        
        boolean is3d = PlateVibrationResultPanel.is3d;
        
        WPoint3d[] pp = PlateVibrationPunktePanel.pp;
        boolean[] isNode = PlateVibrationPunktePanel.isNode;
        
        this.myg = myg;
        
        
        // The stored width is updated only when the panel width differs from it by more than 50
        // pixels.
        if(Math.abs(GR_W-getSize().width) > 50) GR_W = getSize().width;
        // Outside the 3D result view, the view is reset to top-down and refitted to the points.
        // During a drag the current mapping is kept instead, so the dragged point follows the
        // cursor.
        if(!is3d || PlateVibration.currpan != 2) {
            setTransform(0,0);
            if (mouseDraggIndex<0) setMinMax(pp);
        }
        
        this.myg.setColor(background);  // Hintergrund
        this.myg.fillRect(0,0,getSize().width,getSize().height);
        
        Polygon polygon = new Polygon();
        
                        
        this.myg.setColor(punktefarbe);
        int n = 0;
        int i = 0;
        n = PlateVibrationPunktePanel.tfx.length;
        
        // i counts the node entries, and the polygon takes pp[0] to pp[i-1]. On the result card no
        // polygon points are added at all.
        while(--n >= 0){
            if(!isNode[n]) continue;
            if(PlateVibration.currpan != 2)
            polygon.addPoint( screenx(pp[i]), screeny(pp[i]) );
            i++;
        }
        
        // The node count is stored in nrand on the result panel.
        PlateVibrationResultPanel.nrand = i;
        
        if(!is3d || PlateVibration.currpan != 2) {
            this.myg.setColor(gridfarbe);
           
            this.myg.fillPolygon(polygon);
            
            this.myg.setColor(axfarbe);
            grid();
            
            this.myg.setColor(fillfarbe);
            axes();
            this.myg.setColor(punktefarbe);
            
            this.myg.drawPolygon(polygon);
        }
       // With no nodes, nothing beyond the background, grid and axes is drawn.
       if(i == 0) return;
       
       
      
       // Boundary edges appear only on the boundary and example cards. Mode 1, 2 or 3 selects
       // blue, green or cyan, and any other mode skips the edge.
       if( PlateVibration.currpan == 1 || PlateVibration.currpan == 3){
            ((Graphics2D)this.myg).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

           for (int nr=0; nr<PlateVibrationResultPanel.nrb; nr++) {
                
                int n1 = PlateVibrationResultPanel.rand[nr].n1;
                int n2 = PlateVibrationResultPanel.rand[nr].n2;
                
                switch(PlateVibrationResultPanel.rand[nr].mode){
                    case 1: this.myg.setColor(Color.blue); break;
                    case 2: this.myg.setColor(Color.green); break;
                    case 3: this.myg.setColor(Color.cyan); break;
                    default: continue;
                 }
                 
                // edges wrap around the closed boundary of i nodes
                if(n2 < n1) n2+=i;
                // Example with i = 4 nodes, n1 = 3, n2 = 1: n2 becomes 5, k runs 3 and 4, and the
                // modulo draws the edges 3 to 0 and 0 to 1.
                for(int k = n1; k < n2; k++){   
                    int k0 = k % i;
                    int k1 = (k+1) % i;
                    wMoveTo(pp[k0].x, pp[k0].y);
                    wLineTo2(pp[k1].x, pp[k1].y);
                }
            
            }
        }
        // In 3D on the result card only the surface is drawn; on every other card the nodes get
        // yellow dots labelled from 1. Both cases return before the 2D result drawing.
        if(PlateVibration.currpan != 2 || is3d) {
            if(PlateVibration.currpan == 2) d3display(.2,t);
            else{
                this.myg.setColor(Color.yellow);
                n=pp.length;
                while(--n >= 0){
                    if(!isNode[n]) continue;
                    this.myg.fillOval( screenx(pp[n])-2, screeny(pp[n])-2,4,4);
                    this.myg.drawString(""+(1+n),  screenx(pp[n])+2,  screeny(pp[n]) -2 );
                }
            }
            return;
        }
        // 2D result card: isolines need T, but the palette is drawn even when T is null, unless
        // dontShow is set.
        if(PlateVibrationResultPanel.dontShow) return;
           
        if(PlateVibrationResultPanel.T != null){
            
            allIsolines();
        }
        
        showPallete();   
    }


    public void mouseDragged(MouseEvent e) {
        
             
        super.mouseDragged(e);
        if (PlateVibration.currpan != 0) return;
            boolean[] isNode = PlateVibrationPunktePanel.isNode;
            WPoint3d[] pp = PlateVibrationPunktePanel.pp;
            int x = e.getX(), y = e.getY();
            // A point is picked once per drag. It is the first node, searching from the highest
            // index, whose screen position lies within 10 pixels in summed x and y distance, and
            // it stays picked until mouseReleased.
            if (mouseDraggIndex<0) { 
                int n=pp.length; 
                while(--n >=0) {
                    if((!isNode[n]) ) continue;
                    if( Math.abs(screenx(pp[n].x)-x)+Math.abs(screeny(pp[n].y)-y) < 10 ){
                        mouseDraggIndex=n;
                        break;
                    }
                }
            }
            if (mouseDraggIndex>=0) {
                   
                PlateVibrationPunktePanel.tfx[mouseDraggIndex].setValue(worldx(x),2);
                PlateVibrationPunktePanel.tfy[mouseDraggIndex].setValue(worldy(y),2);
                PlateVibrationPunktePanel.auslesen();
                repaint();
            }
        
    }
    
    public void mouseReleased(MouseEvent e) {
        
        if (mouseDraggIndex>=0) {
            // Clearing the index lets the next drag pick a point again, and the repaint refits the
            // world range to the points.
            mouseDraggIndex=-1;
                repaint();
        }
    }
    
    
    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        if(PlateVibration.currpan != 0) return;
        
        // Only an unconsumed double-click on the point card adds a point. It fills the first slot
        // that is not yet a node; when every slot is a node, nothing changes.
        if ((e.getClickCount()==2)&&(!e.isConsumed())) {
            e.consume();
            
            boolean[] isNode = PlateVibrationPunktePanel.isNode;
            WPoint3d[] pp = PlateVibrationPunktePanel.pp;
                    
                    for(int i = 0; i < pp.length; i++){
                        if(isNode[i]) continue;
                        
                        pp[i].x = worldx(e.getX());
                        pp[i].y = worldy(e.getY());
                        
                        PlateVibrationPunktePanel.tfx[i].setValue(pp[i].x, 2);
                        PlateVibrationPunktePanel.tfy[i].setValue(pp[i].y, 2);
                        
                        isNode[i] = true;
                    
                        repaint();
                        return;
                    }
        }
    }
    
    //-----------------------------------------------------------------------
    
    PlateVibrationGrafikPanel() {
		super();
	    // Initial 3D view angles in degrees; d3display converts them to radians.
	    angleX = 290;
        angleZ = 316;
        
        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);
		// Clears the shared flag so that init on this panel starts its own thread; any thread
		// started earlier exits at its next loop check.
		isRunning = false;
	}
    
}
