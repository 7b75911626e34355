/*
 * Draws a parametric curve and animates a point along it, with velocity and acceleration arrows
 * found by numerical differentiation. Each paint pulls the current formulas and time range from
 * the TrajectoryPanel given to setRoot. It samples the curve into xarr and yarr once per pair of
 * Ftree objects and fits the view around it. start runs run on a new thread, which advances currt
 * and repaints until tmax is reached or stop clears isRunning; paint then draws the marker and
 * arrows at currt and writes the values back into the control panel.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 *  Panel für die Simulation, einschließlich Vektortendraht
 * durchgeführt wird hier nur eine numerische Simulation
 */
class TrajectorySimuPanel extends GrPanel implements Runnable {
  Thread simuThread = null;
  /**
   * Volatile because start and stop write it on the event thread while the loop in run reads it on
   * the animation thread.
   */
  volatile boolean isRunning = false;
  TrajectoryPanel main = null;
  double currt;
  double xmin, ymin, xmax, ymax, afak, vfak;
  /**
   * xprev and yprev remember which Ftree objects the cached samples, range and arrow scales belong
   * to.
   */
  Ftree xt, yt, xprev = null, yprev = null;
  double tstart = 0, tend, tfak = 1;
  double[] xarr = null, yarr = null;

  TrajectorySimuPanel() { addMouseMotionListener(this);
  }

  public void init() {
    fit();
  }

  void start() {
    isRunning = true;
    simuThread = new Thread(this);
    simuThread.start();
  }

  void getVMinMax() {
    // With the same formula objects as last time the cached range is reused; actionPerformed
    // creates a new pair on every parse, and a new pair triggers resampling.
    if (xt == xprev && yt == yprev) {
      setMinMax(xmin, ymin, xmax, ymax);
      return;
    }
    xprev = xt;
    yprev = yt;
    double h = 0.02, afak2, vfak2, avec[] = new double[2];
    // The range starts from the value at tend, so the if/else-if updates below cannot miss a
    // sample.
    xmin = xmax = xt.evaluate(tend);
    ymin = ymax = yt.evaluate(tend);
    afak2 = vfak2 = 0;
    // Sample count for a step near 0.02, rounded: t from 0 to 3 gives n=150, h stays 0.02, and
    // n+1=151 samples cover both ends.
    int n = (int)(Math.abs(tend - tstart) / h + 0.5);
    h = (tend - tstart) / n;
    n++;
    xarr = new double[n];
    yarr = new double[n];
    double t = tstart;
    int i = 0;
    while (i < n) {
      double x = xt.evaluate(t);
      if (x > xmax) xmax = x;
      else if (x < xmin) xmin = x;
      double y = yt.evaluate(t);
      if (y > ymax) ymax = y;
      else if (y < ymin) ymin = y;
      aVektor(t, avec);
      double betrag2 = avec[0]*avec[0]+avec[1]*avec[1];
      if (betrag2 > afak2) afak2 = betrag2;
      vVektor(t, avec);
      betrag2 = avec[0]*avec[0]+avec[1]*avec[1];
      if (betrag2 > vfak2) vfak2 = betrag2;
      xarr[i] = x;
      yarr[i] = y;
      i++;
      t += h;
    }
    vfak2 = Math.sqrt(vfak2);
    afak2 = Math.sqrt(afak2);
    setMinMax(xmin, ymin, xmax, ymax);
    double ab=getwmaxx()-getwminx();
    // Scales the longest velocity or acceleration arrow to one seventh of the fitted world width;
    // width 14 and peak speed 4 give vfak 0.5, an arrow 2 units long. A peak magnitude of 0.0001
    // or less gives scale 0 and zero-length arrows.
    afak = (afak2 > 0.0001) ? (ab / 7) / afak2 : 0;
    vfak = (vfak2 > 0.0001) ? (ab / 7) / vfak2 : 0;
  }

  public void run() {
    double dt = 0.05;
    currt=main.getTstart();
    // One step of dt = 0.05 s sleeps 50 ms and advances currt by tfak*dt; at tfak 1 the animation
    // runs in model time. start has already set isRunning, so a second click stops this run.
    main.b1.setText("Stop");
    while (isRunning) {
      try {
        if (currt < main.getTend()) {
          currt += tfak * dt;
          Thread.sleep( (long) (dt * 1000));
        } else {
          // Clamping and clearing isRunning end the loop after one more repaint, which draws the
          // path without the marker because paint checks isRunning.
          currt = main.getTend();
          isRunning = false;
        }
        repaint();
      }
      catch (InterruptedException e) {
      }
    }
    // Reset here rather than in stop, so the label changes only once the loop has actually ended.
    main.b1.setText("Start");
  }

  public void stop() {
    isRunning = false;
  }

  void aVektor(double t, double[] avec) {
    double h = 0.0001;
    double x1=t-h, x2=t+h;
    // Central second difference with h = 0.0001: (f(t+h)+f(t-h)-2f(t))/h² for each coordinate.
    avec[0] = (xt.evaluate(x2) + xt.evaluate(x1) - 2 * xt.evaluate(t)) /
        (h*h);
    avec[1] = (yt.evaluate(x2) + yt.evaluate(x1) - 2 * yt.evaluate(t)) /
        (h*h);
  }

  void vVektor(double t, double[] vvec) {
    double h = 0.0001;
    double x1=t-0.5*h, x2=t+0.5*h;
    // Central first difference over t±h/2, divided by the full width h.
    vvec[0] = (xt.evaluate(x2) - xt.evaluate(x1)) /
             h;
    vvec[1] = (yt.evaluate(x2) - yt.evaluate(x1)) /
             h;
  }

  double betrag(double vec[]) {
    return Math.sqrt(vec[0]*vec[0]+vec[1]*vec[1]);
  }

  void avVektor(double x, double y) {
    double[] avec = new double[2];
    myg.setColor(Color.red);
    // One array holds the velocity and then the acceleration, so the speed text must be written
    // before aVektor overwrites it.
    vVektor(currt, avec);
    arrow(x, y, avec[0] * vfak, avec[1] * vfak);
    main.vfield.setText(NumEdit.toPrecision(betrag(avec),3));
    aVektor(currt, avec);
    myg.setColor(Color.blue);
    arrow(x, y, avec[0] * afak, avec[1] * afak);
    main.afield.setText(NumEdit.toPrecision(betrag(avec),3));
    main.ctfield.setText(NumEdit.toPrecision(currt,3));
  }

  public void paint(Graphics g) {
    myg = g;
    myg.setColor(newColor(111, 125, 137));
    myg.fillRect(0, 0, getSize().width, getSize().height);

    xt = main.getxt();
    yt = main.getyt();
    tend = main.getTend();
    tstart = main.getTstart();
    // With no formula the view falls back to the square from -1 to 1, so the grid and axes are
    // still drawn before the early return below.
    if (xt == null)setMinMax( -1, -1, 1, 1);
    else getVMinMax();

    myg.setColor(newColor(145, 145, 145));
    grid();
    myg.setColor(newColor(195, 195, 195));
    axes();

    if (xt == null) return;

    Graphics2D g2 = (Graphics2D) myg;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

    myg.setColor(Color.yellow);
    // getVMinMax has just filled xarr and yarr for the current formulas, so the polyline covers t0
    // to tmax whatever the animation state.
    wMoveTo(xarr[0], yarr[0]);
    for(int i=0; i<xarr.length;i++) {
      wLineTo(xarr[i],yarr[i]);
    }
    if (isRunning) {
      int rmax=2;
      double x=xt.evaluate(currt);
      double y=yt.evaluate(currt);
      myg.setColor(Color.red);
      // Marker: a filled circle of radius 2 pixels around the screen position of the point at
      // currt.
      myg.fillArc(screenx(x) - rmax, screeny(y) - rmax, 2 * rmax, 2 * rmax, 0,
                  360);
      avVektor(x,y);
    }
  }

  void setRoot(TrajectoryPanel main) {
    this.main = main;
  }
}
