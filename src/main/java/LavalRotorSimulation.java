/*
 * Simulates a cylindrical rotor on a flexible shaft held at both ends, in four degrees of freedom
 * (two deflections and two tilts), and animates it in a panel. initData reads the geometry and the
 * unbalance from the parent panel's fields. It builds the mass, stiffness, damping and gyroscopic
 * matrices, reports the standstill natural frequencies and samples a speed-dependent frequency
 * diagram, and only then folds the inverse mass matrix into S, D and G. init calls initData and
 * starts run on its own thread, which advances the state vector yarr with the Runge-Kutta subclass
 * and repaints until stop clears isRunning. The static freq and timeStart are shared with setf,
 * which changes the speed from outside.
 */
import java.awt.Color;
import java.awt.Graphics;


class LavalRotorSimulation extends GrPanel implements Runnable {

  LavalRotorSimulation() {
    simuThread = null;
    isRunning = false;
    currSimu = this;
  }

  /**
   * Sets the rotation frequency in Hz and resets timeStart to the current simulation time, so the
   * unbalance ramp in funk starts again from zero.
   */
  static void setf(int fhz) {
    freq  = fhz;
    timeStart = time;
  }
  /**
   * Number of mechanical degrees of freedom; indices 0 and 1 are the deflections and 2 and 3 the
   * tilts, as the mass diagonal in initData shows.
   */
  int NFG=4;

  /**
   * nf speed samples from 0 to fmax give nf-1 = 30 steps of width dfg; eigenfrequenzen later
   * recomputes fmax and dfg.
   */
  int nf=31;
  double fmax=40;
  double dfg=fmax/(nf-1);

  static LavalRotorSimulation currSimu = null;
  Thread simuThread = null;
  volatile boolean isRunning = false;

  double g=9.81;
  double M[][]=new double[NFG][NFG];
  double D[][]=new double[NFG][NFG];
  double G[][]=new double[NFG][NFG];
  double S[][]=new double[NFG][NFG];

  static double lengths[]={.3,.9,.4};
  static double diameters[]={.05,.6,.04};

  double phi;

  double  rho = 7850;
  double  EM = 21e10;
  static double mR,JA,JP;
static double s11,s12,s22;


  static double eunwucht = .01;
  static double freq=0;
  static double time;
  static double timeStart=0;
  double dt=.014;

  static double polyF[]=null;
  static double polys[][]=new double[9][];

  LavalRotorPanel parent=null;

/**
 * State vector of 1+2*NFG = 9 entries: index 0 holds time, 1..4 the velocities and 5..8 the
 * displacements, matching the derivatives set in funk.
 */
double yarr[]=new double[1+2*NFG];

class MyRuKu extends RungeKutta {
  /**
   * Derivatives used by the integrator: d(time)/dt = 1, each acceleration is minus S times
   * displacement minus (D + G*w) times velocity, and each displacement's derivative is its
   * velocity.
   */
  void funk(double dydt[],double y[]) {
    double w=2*Math.PI*freq;

    dydt[0]=1;
    for(int j=0;j<NFG;j++) {
      dydt[j+1]=0;
      for(int k=0;k<NFG;k++) {
        dydt[j+1]-=	(S[j][k]*y[k+NFG+1]+
					(D[j][k]+G[j][k]*w)*y[k+1]);
	}
    }
    // unbalance force, ramped up smoothly after a frequency change
    double q=1-Math.exp(-Math.abs(time-timeStart));
    // q = 1 - exp(-|time - timeStart|) grows from 0 to 1, so the force builds up over about three
    // seconds: q is about 0.63 after 1 s and 0.95 after 3 s.
    double amp=w*w*eunwucht*q;
    // The rotating unbalance acts only on the two deflection degrees of freedom, as cosine and
    // sine of the rotation angle w*time.
    dydt[1]+=amp*Math.cos(w*y[0]);
    dydt[2]+=amp*Math.sin(w*y[0]);

    for(int j=1;j<=NFG;j++) dydt[j+NFG]=y[j];
  }
}
LavalRotorSimulation.MyRuKu rk=null;

	public void init() {
          initData();
          simuThread = new Thread(this);
          simuThread.start();
          }

void eigenfrequenzen() {
// Only the odd indices 3 and 1 of wq are read below, so two of the four eigenvalues are reported.
double wq[]=new double[NFG];
  double ste[][]=new double[NFG][NFG];
  double mas[][]=new double[NFG][NFG];
  double ev[][]=new double[NFG][NFG];
  int i,j;

  // The solver gets copies, so S and M stay intact for frequenzDiagramm and the later matrix
  // products.
  for(i=0;i<NFG;i++) for(j=0;j<NFG;j++) {ste[i][j]=S[i][j]; mas[i][j]=M[i][j];}
  Jacobi.allgEWP(ste,mas,wq,ev);
  String s="Eigenfrequenzen im Stillstand:";
  fmax=0;
  for(i=wq.length-1;i>=0;i-=2) {
    wq[i]=Math.sqrt(wq[i])/(2*Math.PI);
    if(wq[i]>fmax) fmax=wq[i];
    s+="   "+NumEdit.toFixed(wq[i],2)+" Hz";
    }
  // The diagram covers four times the highest standstill frequency; for example a highest
  // frequency of 10 Hz gives fmax = 40 and dfg = 40/30, about 1.33 Hz.
  fmax*=4;
  dfg=fmax/(nf-1);
  parent.slider.setMaximum((int)fmax);
  parent.statusMsg(s);
  }

void frequenzDiagramm() {
int k;

  // Only rows 0 and 1 of polys are filled here, each with nf values that match the speeds in
  // polyF.
  polys[0]=new double[nf];
  polys[1]=new double[nf];
  polyF=new double[nf];
double[] a=new double[5];
double F=2*Math.PI;
int deg=4;
double re[]=new double[deg+1];
double im[]=new double[deg+1];

  for(k=0;k<nf;k++) {
    double x=dfg*k;
    polyF[k]=x;
    x*=F;
    // characteristic polynomial at angular speed x
    a[0]=mR*JA;
    // At each sampled speed x (rad/s), the quartic's coefficients come from mass, transverse and
    // polar inertia and the stiffness terms s11, s12 and s22 that initData reads back after
    // inverting S.
    a[1]=-mR*JP*x;
    a[2]=-(s22*mR+s11*JA);
    a[3]=s11*JP*x;
    a[4]=s11*s22-(s12*s12);

    Muller.wurzeln(a,deg,re,im);
    Muller.shellSort(re,im,deg);
    // After sorting, the roots at indices 2 and 3 are stored, converted from rad/s to Hz.
    polys[0][k]=re[2]/(2*Math.PI);
    polys[1][k]=re[3]/(2*Math.PI);
  }
}

void initData() {

  timeStart=0;
  // The state is cleared only while stopped, so changing data during a run keeps the motion going.
  if(isRunning==false) {
    for(int i=0;i<yarr.length;i++) yarr[i]=0.;
  }

  // Fields 0-2 hold the diameters, 3-5 the lengths and 6 the unbalance eccentricity.
  for(int i=0;i<diameters.length;i++)    diameters[i]=parent.datField[i].getDouble();
  for(int i=0;i<lengths.length;i++)      lengths[i]=parent.datField[i+3].getDouble();
  eunwucht=parent.datField[6].getDouble();
double I1,I2,l1,l2,l3,lrotor,l_med;


  for (int i=0;i<M[0].length;i++)
   for (int j=0;j<M[0].length;j++) {
     M[i][j]=0;
     S[i][j]=0;
     }
  l1=lengths[0];
  l3=lengths[2];
  // l_med is the distance from the left end to the rotor centre and lrotor from the rotor centre
  // to the right end; with lengths .3, .9, .4 they are 0.75 and 0.85, giving a span l2 of 1.6.
  l_med=(lengths[0]+lengths[1]*0.5);
  lrotor=(lengths[1]*0.5+lengths[2]);
  l2=l_med+lrotor;

  I1=Math.PI*Math.pow(diameters[0],4)/64;
  I2=Math.PI*Math.pow(diameters[2],4)/64;
  // shaft nearly as thick as the rotor: use distances to the rotor centre
  if ((1.1*diameters[0] >= diameters[1] ) || (1.1*diameters[2] >= diameters[1] ) ) {
    // Applies when a shaft is at least 1/1.1 of the rotor diameter; with the default .05 and .6 it
    // does not apply.
    l1=l_med;
    l3=lrotor;
  }

  s11=(l1*l1*l1)/(3*EM*I1)*Math.pow((lrotor/l2),2) + (l3*l3*l3)/(3*EM*I2)*Math.pow((l_med/l2),2);
  s22=l1/(3*EM*I1)*Math.pow((l1/l2),2) + (l3)/(3*EM*I2)*Math.pow((l3/l2),2);
  s12=(l1*l1*l1)/(3*EM*I1)*lrotor/(l2*l2) - (l3*l3*l3)/(3*EM*I2)*l_med/(l2*l2);

  // Rotor mass is that of a solid cylinder, rho*pi*d^2/4*L (about 1998 kg for d = .6 and L = .9);
  // half of each shaft end's mass is added afterwards, once JA and JP are computed from the rotor
  // alone.
  mR=.25*rho*Math.PI*(diameters[1]*diameters[1])*lengths[1];
  JA=mR/12*(lengths[1]*lengths[1]+.75*(diameters[1]*diameters[1]));
  JP=mR*(diameters[1]*diameters[1])/8;
  mR+=0.5*rho*Math.PI*.25*
        (diameters[0]*diameters[0]*lengths[0] + diameters[2]*diameters[2]*lengths[2]);

  M[1][1]=M[0][0]=mR;
  M[2][2]=M[3][3]=JA;
  S[0][0]=s11;
  S[1][1]=s11;
  S[2][2]=s22;
  S[3][3]=s22;
  S[2][0]=S[0][2]=-s12;
  S[3][1]=S[1][3]=s12;
  // S is first filled as a compliance matrix and inverted into stiffness; s11, s22 and s12 are
  // then read back from the inverse for frequenzDiagramm.
  Gauss.invert(S,NFG);
  s11=S[0][0];
  s22=S[2][2];
  s12=S[0][2];


  double dampf=.05;
  // Diagonal damping of 5 percent, 2*0.05*sqrt(m*k) for each degree of freedom, using the
  // stiffness after inversion.
  D[0][0]=2*dampf*Math.sqrt(M[0][0]*S[0][0]);
  D[1][1]=2*dampf*Math.sqrt(M[1][1]*S[1][1]);
  D[2][2]=2*dampf*Math.sqrt(M[2][2]*S[2][2]);
  D[3][3]=2*dampf*Math.sqrt(M[3][3]*S[3][3]);
  // The gyroscopic terms couple only the two tilts; funk scales them by the angular speed w.
  G[2][3]=-JP;
  G[3][2]=JP;

  // Must run before M is inverted below, because both analyses need the plain mass and stiffness
  // matrices.
  eigenfrequenzen();
  frequenzDiagramm();

  // From here on S, D and G are combined with the inverse mass matrix, which is the form funk
  // uses.
  Gauss.invert(M,NFG);
  VectorSet.mamu(S,M,S);
  VectorSet.mamu(D,M,D);
  VectorSet.mamu(G,M,G);
  }

void timer() {
  // The integrator is made once, for the 9-entry state, and reused on later calls.
  if(rk==null) {
    rk=new MyRuKu();
    rk.init(1+2*NFG);
    }
  rk.timeAutoStep(yarr,dt);
  time=yarr[0];

  if((int)(time*100)%10 != 0) return;
}

public void run() {


  isRunning=true;
  // A zero speed is raised to 1 Hz before the loop starts.
  if(freq==0) freq=1;
  parent.slider.setValue((int)(freq));
  parent.horizontal.setText(""+NumEdit.toFixed(freq,1));
  // All data fields except the last are locked while running.
  for(int i=0;i<parent.datField.length-1;i++) parent.datField[i].setEnabled(false);
  parent.b1.setText("Stop");

  while (isRunning) {
	try {
        long t0=System.currentTimeMillis();
        timer();
        repaint();
        long t1=System.currentTimeMillis();
	// Sleeps for what remains of the dt*1000 = 14 ms frame; if a step and repaint took 5 ms it
	// sleeps 9, and if they took longer it does not sleep.
	int deltatime=(int)(dt*1000 -(t1-t0));
        if(deltatime>0) Thread.sleep(deltatime);
	} catch (InterruptedException e1) {}
	}
  parent.b1.setText("Start");
  for(int i=0;i<parent.datField.length-1;i++) parent.datField[i].setEnabled(true);
  }

public void stop() {
 // run checks this volatile flag once per frame, so the loop ends after the current step.
 isRunning=false;
 }

/**
 * Draws a rectangle of half-width rd around the segment from (x0,y0) to (x1,y1), offset
 * perpendicular to it by (dy, dx)*rd/dist with the y difference negated.
 */
void rotor(double x0,double y0,double x1,double y1,double rd) {
double dx,dy,dist;
double dx0,dy0;

  dx=x1-x0;
  dy=-(y1-y0);
  dist=Math.sqrt(dx*dx+dy*dy);
  dx0=dy*(rd/dist);
  dy0=dx*(rd/dist);
  wMoveTo(x0,y0);
  wLineTo(x0+dx0,y0+dy0);
  wLineTo(x1+dx0,y1+dy0);
  wLineTo(x1-dx0,y1-dy0);
  wLineTo(x0-dx0,y0-dy0);
  wLineTo(x0,y0);
  }

/**
 * Draws a shaft piece as a cubic through 16 points: mode 1 runs from 0 at x0 to u0 at x1 with
 * slope s at x1, and any other mode runs from x1 back, ending at u0 with slope s at x0.
 */
void drawBeam(double x0,double x1,double u0,double s,int mode) {
int n=15;
double x,xi,dx,umax;

  dx=(x1-x0)/n;
  umax=(x1-x0)*s;

  if(mode==1) {
    x=x0;
    wMoveTo(x0,0);
    for(int i=0;i<=n;i++) {
      xi=(x-x0)/(x1-x0);
      wLineTo2(x,(-0.5*xi*xi*xi+1.5*xi)*u0+(0.5*xi*xi*xi-0.5*xi)*umax);
      x+=dx;
    }
  }
  else {
    x=x1;
    wMoveTo(x1,0);
    for(int i=0;i<=n;i++) {
      xi=(x-x0)/(x1-x0);
      wLineTo2(x,(0.5*xi*xi*xi-1.5*xi*xi+1)*u0+(0.5*xi*xi*xi-1.5*xi*xi+xi)*umax);
      x-=dx;
    }
  }
}

int xSpan=6;
int yTop=8;

  int[] lines_fest={
    0,0,xSpan,yTop,
    0,0,-xSpan,+yTop,
    xSpan+3,yTop,-xSpan-3,yTop,-xSpan-3-3,yTop+3,-xSpan-3,yTop,
    -xSpan-3,yTop+3,-xSpan-0,yTop,-xSpan-0,yTop+3,-xSpan+3,yTop,
    -xSpan+3,yTop+3,-xSpan+6,yTop,-xSpan+6,yTop+3,-xSpan+9,yTop,
    -xSpan+9,yTop+3,-xSpan+12,yTop,-xSpan+12,yTop+3,-xSpan+15,yTop};

public void paint(Graphics g) {
double w=2*Math.PI*freq;
myg=g;

// World coordinates are in millimetres: x spans 1.2 times the total length and y spans the largest
// diameter up and down.
double dmax=(diameters[0]>diameters[1])? diameters[0]:diameters[1];
dmax=(dmax>diameters[2])? dmax:diameters[2];
double maxlength=lengths[0]+lengths[1]+lengths[2];
setMinMax(0,-dmax*1e3,maxlength*1.2*1e3,dmax*1e3);
myg.setColor(new Color(111,125,137));
myg.fillRect(0, 0, getSize().width, getSize().height);

double[] x={0,lengths[0]*1000,(lengths[0]+lengths[1])*1000,(lengths[0]+lengths[1]+lengths[2])*1000};
myg.setColor(Color.yellow);
// The second tilt displacement (state index 8) sets the drawn angle; a_x shortens the rotor and
// a_y shifts its two ends up and down.
double alpha=Math.tan(yarr[1+NFG+3]);
double a_x=0.5*lengths[1]*(1-Math.cos(alpha));
double a_y=0.5*lengths[1]*(Math.sin(alpha));

drawBeam(x[0],x[1],1000*(yarr[1+NFG+1]+a_y),-alpha,1);
drawBeam(x[2],x[3],1000*(yarr[1+NFG+1]-a_y),-alpha,2);

wMoveTo(x[1],1000*(yarr[1+NFG+1]+a_y));
wLineTo(x[2],1000*(yarr[1+NFG+1]-a_y));
rotor(1000*(lengths[0]+a_x),1000*(yarr[1+NFG+1]+a_y),1000*(lengths[0]+lengths[1]-a_x),1000*(yarr[1+NFG+1]-a_y),1000*0.5*diameters[1]);

// Yellow dot to the right of the shaft shows the centre's position from the two deflections; the
// red dots add the eccentricity turning at w*time.
fillCircle(1000*(yarr[1+NFG+0]+1.1*maxlength),1000*yarr[1+NFG+1],1);

myg.setColor(Color.red);
double venderung=1000*(yarr[1+NFG+1]+eunwucht*Math.sin(w*time));
double xdraw=1000*(yarr[1+NFG+0]+eunwucht*Math.cos(w*time)+1.1*maxlength);
fillCircle(xdraw,venderung,1);
fillCircle(0.5*(x[1]+x[2]),venderung,1);


myg.setColor(Color.white);
// The fixed support outline is drawn at the left end and again at the total shaft length.
drawLines(lines_fest, screenx(0),screeny(0), 0);
drawLines(lines_fest, screenx(1000*maxlength),screeny(0), 0);

}

void setParent(LavalRotorPanel p) {
  parent=p;
  }

}
