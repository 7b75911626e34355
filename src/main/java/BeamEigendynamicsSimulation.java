/*
 * Animates the bending vibration of a beam under several support types, either as an analytic
 * continuum mode shape or as a lumped-mass model with nseg segments. A background thread advances
 * the shared static time t by dt and repaints; paint draws the support symbols and then either
 * evaluates form(x) with the constants from getConstants or draws the nodal values and spline that
 * setupForm built. setupForm calls einflusszahlen, which builds a flexibility matrix for the
 * current typ, inverts it and solves the generalized eigenproblem into ew/ev, then superposes
 * modes for harmonic excitation at node errPos. setupTyp and setupModell cast getParent() to
 * BeamEigendynamicsPanel, so they need the panel to sit inside one.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class BeamEigendynamicsSimulation extends GrPanel implements Runnable {
    /**
     * volatile so that the animation loop sees changes that init and stop make from another
     * thread.
     */
    volatile Thread simuThread = null;
    volatile boolean isRunning = false;

    /**
     * Static, so every instance shares one clock; initData resets it to 0 with a 0.05 s step.
     */
    static double t,dt;
    /**
     * nseg is static and is set before any instance exists, so errPos starts at 12, the middle
     * node of 24 segments.
     */
    int enr=1,typ=1,errPos = nseg/2;

    double C1,C2,C3,C4,lambda,Omega; // Konstanten fuer kontin. Balken
    boolean isContinuum = true;

    static double beamLength = 1.0;
    static double beamEI = 100;
    double beamRho = 1.0;
    double beamA = 1.0;

    /**
     * The node arrays below hold nseg+1 entries (25 for 24 segments) and the spline arrays hold
     * 3*nseg samples (72).
     */
    static int nseg = 24;
    static double cmax=0;             // Scalierungsfaktor

    /**
     * Filled by einflusszahlen; ew stays null until the first discrete setup.
     */
    static double ew[]=null,ev[][];   // Eigenwerte und Eigenvektoren

    static double currentForm[] = new double[nseg+1];
    static double xcoord[] = new double[nseg+1];

    static int nsp = 3*nseg;
    static double xsp[] = new double[nsp];
    static double ysp[] = new double[nsp];

    int halfWidth = 6, supportTop = 8;
    int[] lines_fest = {
	     0,0,  halfWidth,supportTop,            // Mitte unten nach rechts
	     0,0, -halfWidth,supportTop,            // Mitte unten nach links
	     halfWidth+3,    supportTop,            // horizontaler Strich
	    -halfWidth-3,    supportTop,
	    -halfWidth-6,    supportTop+3,          // Schraffur
	    -halfWidth-3,    supportTop,
	    -halfWidth-3,    supportTop+3,
	    -halfWidth,      supportTop,
	    -halfWidth,      supportTop+3,
	    -halfWidth+3,    supportTop,
	    -halfWidth+3,    supportTop+3,
	    -halfWidth+6,    supportTop,
	    -halfWidth+6,    supportTop+3,
	    -halfWidth+9,    supportTop,
	    -halfWidth+9,    supportTop+3,
	    -halfWidth+12,   supportTop,
	    -halfWidth+12,   supportTop+3,
	    -halfWidth+15,   supportTop,
    };
    int[] lines_einspan = {
	    0,halfWidth,                            // senkrechter Strich
	    0,-halfWidth,
	    0,halfWidth, -5,halfWidth-5,            // Schraffur
	    0,halfWidth-3,-5,halfWidth-8,
	    0,halfWidth-6,-5,halfWidth-11,
	    0,halfWidth-9,-5,halfWidth-14,
    };
    Color bkground = new Color(111,125,137);

    // Constructor
    // NoForm = true ==> do not calculate the eigenform for the
    //                   requested typ and eigenfrequency index

    BeamEigendynamicsSimulation(boolean noForm) {      // Constructor
	simuThread = null;
	isRunning = false;
        beamCoordInit();
	getConstants();
	// The excitation is 2*pi*enr rad/s, so setupForm squares it; for enr=1 that is about 39.48.
	if(!noForm) setupForm(errPos,2*Math.PI*enr);
    }
        

    public void init()   {  // startet die Simulation, falls sie nicht laeuft
	// A second call while running does nothing; stop must clear isRunning before a new thread can
	// start.
	if (isRunning == false) {
	    initData();    // Initialisiere das Problem

            isRunning = true;
            simuThread = new Thread(this);
            simuThread.start();
        }
    }

    static void initData() {
	t=0; dt=0.05;
    }

    void timer() { t+=dt; }

    public void run() {
	// A thread that a later init has replaced ends as well.
	while (isRunning && simuThread == Thread.currentThread()) {
	    try {
		timer();
                repaint();
                // Thread.sleep acts on the calling thread; dt=0.05 gives a 50 ms frame, and an
                // interrupt only ends the sleep early.
                simuThread.sleep((int)(dt*1000));  // msec
	    } catch (InterruptedException e) { }
	}
    }

    public void stop() { t=0; isRunning = false; }

    void setupTyp(int typ) {	// setup boundary conditions etc.
	// Changing the support type restarts the animation phase; a typ of 0 or less keeps the current
	// type but still recomputes.
	if(typ != this.typ) t = 0;
	if(typ > 0) this.typ = typ;

	if(isContinuum) getConstants();
	else setupForm(errPos,2*Math.PI*enr);

	((BeamEigendynamicsPanel)getParent()).eigenformNr.setText(""+enr);
    }

    void setupModell(int typ, int enr) { // setup boundary conditions etc.
	if(typ != this.typ) t = 0;
	if(typ > 0) this.typ = typ;
	this.enr = enr;
	// enr is kept at 1 or more, and the continuum branch also caps it at 10.
	if(this.enr < 1) this.enr = 1;
	if(isContinuum) {
	    if(this.enr > 10) this.enr = 10;
	    getConstants();
	} else setupForm(errPos,2*Math.PI*this.enr);

	((BeamEigendynamicsPanel)getParent()).eigenformNr.setText(""+this.enr);
    }


    /**
     * Builds Y(x) = C1 sinh + C2 cosh + C3 sin + C4 cos with C4 fixed at 1, so three boundary
     * conditions give the 3x3 system a*C = b. The first root is tabulated and higher ones use the
     * asymptotic form, e.g. typ 1, enr 2 gives lambda = 1.5*pi = 4.712. The result is read back
     * from b after Gauss.solve.
     */
    void getConstants() {
	double a[][] = new double[3][3];
	double b[] = new double [3];
	int enr = this.enr;             // constants
	if(typ == 1) {
	    lambda = enr==1? 1.8751 : (enr-0.5) * Math.PI;
	    a[0][1] = 1.0;
	    a[1][0] = 1.0; a[1][2] = 1.0;
	    a[2][0] = Math.sinh(lambda);
	    a[2][1] = Math.cosh(lambda);
	    a[2][2] =-Math.sin(lambda);
	    b[0] = -1.0;
	    b[2]=  Math.cos(lambda);
	}
	else if(typ == 3) {
	    lambda = enr==1? 4.73 : (enr+0.5) * Math.PI;
	    a[0][1] = 1.0;
	    a[1][0] = 1.0; a[1][2] = 1.0;
	    a[2][0] = Math.sinh(lambda);
	    a[2][1] = Math.cosh(lambda);
	    a[2][2] = Math.sin(lambda);
	    b[0] = -1.0;
	    b[2] = -Math.cos(lambda);
	}
	else if(typ == 4) {
	    lambda = enr==1? 4.73 : (enr+0.5) * Math.PI;
	    a[0][1] = 1.0;
	    a[1][0] = 1.0; a[1][2] =-1.0;
	    a[2][0] = Math.sinh(lambda);
	    a[2][1] = Math.cosh(lambda);
	    a[2][2] =-Math.sin(lambda);
	    b[0] = 1.0;
	    b[2] = Math.cos(lambda);
	}
	else if(typ == 5) { // eingespannt/fest 
	    lambda = enr==1? 3.9266 : (enr+0.25) * Math.PI;
	    a[0][1] = 1.0;
	    a[1][0] = 1.0; a[1][2] = 1.0;
	    a[2][0] = Math.sinh(lambda);
	    a[2][1] = Math.cosh(lambda);
	    a[2][2] = Math.sin(lambda);
	    b[0] = -1.0;
	    b[2] = -Math.cos(lambda);
	}
	else if(typ == 6) {
	    lambda = enr==1? 3.9266 : (enr+0.25) * Math.PI;
	    a[0][1] = 1.0;
	    a[1][0] = 1.0; a[1][2] =-1.0;
	    a[2][0] = Math.sinh(lambda);
	    a[2][1] = Math.cosh(lambda);
	    a[2][2] = Math.sin(lambda);
	    b[0] = 1.0;
	    b[2] =-Math.cos(lambda);
	} else if(typ == 2) { //fest/fest
	    // The pinned-pinned mode is a pure sine, so no system is solved; enr=3 gives lambda =
	    // 3*pi.
	    lambda = enr*Math.PI;
	    C1=C2=C4=0;
	    C3=1.0;
	    lambda /= beamLength;
	    return;
	} else return;
	
	// The matrices above use the dimensionless lambda; dividing by beamLength lets form take a
	// physical x.
	lambda /= beamLength;
	Gauss.solve(a,b,3);
	C1 = b[0];
	C2 = b[1];
	C3 = b[2];
	C4 = 1.0;
    }

    /**
     * Forced response by modal superposition: each mode's amplitude is its value at the excitation
     * DOF divided by (ew[k] - f^2), so it grows as f approaches that mode's eigenvalue.
     */
    void setupForm(int pos, double f) {
	double omega2 = f*f;
	int i,j,offset=0;

	einflusszahlen();	// Calculate flexibility matrix, eigenvalues etc.

	double ak[] = new double[ew.length];

	// These types have no degree of freedom at node 0, so node errPos=12 maps to DOF 11.
	if(typ==1||typ==2||typ==5||typ==3) pos--;

	for(int k=0; k<ew.length; k++) {	// solve amplitudes
	    ak[k] = ev[pos][k] / (ew[k]-omega2) * 400;
	}

	for(int k=0; k<currentForm.length; k++)
	    currentForm[k] = 0;
	// DOF j is written to node j+offset: typ 1 fills nodes 1..24, typ 2/3/5 fill nodes 1..23, typ
	// 4 fills 0..24 and typ 6 fills 0..23, so supported nodes stay 0.
	j=0;
	i=nseg;
	if(typ==1) offset = 1;
	else if(typ==2) {
	    offset = 1;
	    i--;
	}
	else if(typ==3) {
	    offset = 1;
	    i--;
	}
	else if(typ==4) {
	    offset = 0;
	    i++;
	}
	else if(typ==5) {
	    offset = 1;
	    i--;
	}
	for(; j<i; j++)
	    for(int m=0; m<ak.length; m++)
		currentForm[j+offset] += ak[m] * ev[j][m];

	// cmax is 1/(5*m) with m from VectorSet.vsAbsMax, e.g. m=0.04 gives cmax=5; paint shows this
	// factor.
	if(BeamEigendynamicsPanel.fixedFaktor) cmax=1.0;
	else { cmax = VectorSet.vsAbsMax(currentForm); cmax=1/(cmax*5); }

	for(j=0; j<currentForm.length; j++)
	    currentForm[j] *= cmax;

	if(typ==1) offset = 1;
	else if(typ==5) offset = 1;
	else if(typ==3) offset = 3;
	else offset = 0;
	// Resamples the scaled nodal values into nsp points for the smooth curve in drawForm.
	Splines.spline(xcoord,currentForm,xcoord.length,xsp,ysp,xsp.length,offset);
    }

    void drawForm() {
	double yy;
	// The curve, the nodes and the force arrow all share the factor cos(1.5*t).
	double elo,osc = 1.5*t;  //oscillation = elongation*cos(1.5*t)
	double r = 0.005;

	osc = Math.cos(osc);
	elo = osc;

	myg.setColor(Color.white);
	wMoveTo(xsp[0],elo*ysp[0]);
	for(int j=1; j<xsp.length; j++) 
	    wLineTo(xsp[j],elo*ysp[j]);

	wMoveTo(xcoord[0],elo*currentForm[0]);
	fillCircle(xcoord[0],elo*currentForm[0],r);
	for(int j=1; j<xcoord.length; j++) {
	    yy = elo*currentForm[j];
	    wMoveTo(xcoord[j],yy);
	    fillCircle(xcoord[j],yy,r);

	    // The red arrow marks the excitation node, and its length follows the same phase.
	    if(j==errPos) {
		myg.setColor(Color.red);
		arrow(xcoord[j],yy,0,0.1*osc);
		myg.setColor(Color.white);
	    }
	}
    }

    void beamCoordInit() {
	// Positions run from 0 to 1 in steps of 1/nseg; einflusszahlen scales them by L.
	double h = 1.0/nseg;
	for(int i=0; i<xcoord.length; i++)
	    xcoord[i] = i*h;
    }

    /**
     * Uses influence coefficients: delta[i][j] is the deflection at DOF i from a unit load at DOF
     * j. With the diagonal lumped masses M, the inverse of delta gives the generalized
     * eigenproblem solved by Jacobi.allgEWP.
     */
    void einflusszahlen() {	// Calculate eigenvalues
	double EI = beamEI;
	double L = beamLength;
	// gleichmaessig verteilte Massen am Balken
	double m = beamLength*beamA*beamRho / nseg;
	double cSpring = 0.1;		// Spring stiffness

	// Einflusszahlenmethode

	int n;
	// The DOF count depends on the supports: 24 for types 1 and 6, 25 for the spring-spring beam
	// (typ 4), 23 for types 2, 3 and 5.
	if(typ==1 || typ==6) n = nseg;
	else if(typ==4) n = nseg+1;
	else if(typ==2 || typ==5 || typ==3) n = nseg-1;
	else return;

	double delta[][] = new double[n][n];
	double M[][] = new double[n][n];

	ew = new double[n];
	ev = new double[n][n];

	beamCoordInit();

	if(typ==1) {	// Auskragender Balken (in metrischen Koordinaten)
	    double xi,xj;
	    for(int i=0; i<n; i++) {
		// The free tip carries only half a segment mass.
		if(i==n-1) M[i][i] = m*0.5;	// Halbe Masse am Rand
		else M[i][i] = m;	           	
		xi = xcoord[i+1]*L;
		for(int j=i; j<n; j++) {
		    xj = xcoord[j+1]*L;
		    // Only the upper triangle is computed and then mirrored, since the matrix is
		    // symmetric.
		    if(xj>xi)
			delta[i][j] = (xj * xi*xi/2 - xi*xi*xi/6) / EI;
		    else
			delta[i][j] = (xi * xj*xj/2 - xj*xj*xj/6) / EI;
		    delta[j][i] = delta[i][j];
		}
	    }
	}
	else if(typ==2) {	// fest/fest
	    double xi,xj;
	    for(int i=0; i<n; i++) {
		M[i][i] = m;
		xi = xcoord[i+1]*L;
		for(int j=i; j<n; j++) {
		    xj = xcoord[j+1]*L;
		    delta[i][j] = xj * Math.pow(L-xj,2) / (6*EI) *
			   ((1+L/(L-xj))*xi/L - Math.pow(xi,3)/xj/(L-xj)/L);
		    delta[j][i] = delta[i][j];
		}
	    }
	} else if(typ==3) {	// eingespannt/eingespannt
	    double xi,xj;
	    for(int i=0; i<n; i++) {
		M[i][i] = m;
		xi = xcoord[i+1]*L;
		for(int j=i; j<n; j++) {
		    xj = xcoord[j+1]*L;
		    delta[i][j] = L*(L-xj)*(L-xj) / (6*EI) *
				(3*xj/L*Math.pow(xi/L,2) - 
				 (1+2*xj/L)*Math.pow(xi/L,3));
		    delta[j][i] = delta[i][j];
		}
	    }
	} else if(typ==4) {	// Feder/Feder: Korrekturterm
	    double xi,xj,k1=cSpring,k2=cSpring;
	    for(int i=0; i<n; i++) {
		M[i][i] = (i==0||i==n-1)? m*0.5 : m;
		xi = xcoord[i]*L;
		for(int j=i; j<n; j++) {
		    xj = xcoord[j]*L;
		    delta[i][j] = 0;
		    if(j!=0&&j!=n-1 && i!=0&&i!=n-1) {
			if(xj>xi)
			    delta[i][j] = xj * (L-xj)*(L-xj) / (6*EI) *
			       ((1+L/(L-xj))*xi/L - xi*xi*xi/(xj*(L-xj)*L));
			else
			    delta[i][j] = xi * (L-xi)*(L-xi) / (6*EI) *
			       ((1+L/(L-xi))*xj/L - xj*xj*xj/(xi*(L-xi)*L));
		    }
		    // Adds the rigid-body displacement from the two end springs, interpolated linearly
		    // along the beam.
		    delta[i][j] += (L-xj)/(k1*L) + xi/L*(xj/(k2*L) - (L-xj)/(k1*L));
		    delta[j][i] = delta[i][j];
		}
	    }
	} else if(typ==5) {	// Auskragender Balken mit Festlager am Ende
	    // The local t is the cantilever tip flexibility L^3/(3EI) and hides the static time t
	    // here; v[i] couples node i to the tip, and subtracting v[i]*v[j]/t forces zero tip
	    // deflection.
	    double xi,xj,t = L*L*L/(3*EI);
	    double v[] = new double[n];
	    for(int i=0; i<n; i++) {
		M[i][i] = m;
		xi = xcoord[i+1]*L;
		for(int j=i; j<n; j++) {
		    xj = xcoord[j+1]*L;
		    if(xj>xi)
			delta[i][j] = (xj * xi*xi/2 - xi*xi*xi/6) / EI;
		    else
			delta[i][j] = (xi * xj*xj/2 - xj*xj*xj/6) / EI;
		    delta[j][i] = delta[i][j];
		}
		v[i] = (L*xi*xi/2 - xi*xi*xi/6) / EI;
	    }
	    for(int i=0; i<n; i++)
		for(int j=0; j<n; j++)
		    delta[i][j] -= (v[i]*v[j]) / t;
	} else if(typ==6) {		// Feder/fest
	    double xi,xj;
	    for(int i=0; i<n; i++) {
		M[i][i] = (i==0)? m*0.5 : m;
		xi = xcoord[i]*L;
		for(int j=i; j<n; j++) {
		    xj = xcoord[j]*L;
		    if(i!=0&&j!=0)
			delta[i][j] = xj * (L-xj)*(L-xj) / (6*EI) *
			   ((1+L/(L-xj))*xi/L - 
			    xi*xi*xi/(xj*(L-xj)*L));
		    else
			delta[i][j] = 0;

		    delta[i][j] += (L-xj)/(L*cSpring)*(L-xi);
		    delta[j][i] = delta[i][j];
		}
	    }
	}

	// After a successful inversion delta holds the stiffness matrix; the eigenproblem is solved
	// only when the returned code is 0, otherwise ew and ev stay zero.
	int i = Gauss.invert(delta,n);
	
	if(typ==6) delta[0][0] -= cSpring;
	if(typ==4) {
	    delta[0][0] -= cSpring;
	    delta[n-1][n-1] -= cSpring;
	}

	if(i==0) Jacobi.allgEWP(delta, M, ew, ev);

	// List up to 10 eigenfrequencies
	String s = myLocale.getString("Eigenfrequenzen")+": ";
	// The loop takes frequencies from the end of ew, skipping one entry for typ 6 and two for typ
	// 4; f = sqrt(ew)/(2*pi).
	for(int k=0; k<10 ; k++) {
	    int nn = ew.length-1-k;
	    if(typ==6) nn--;
	    if(typ==4) nn=ew.length-1-2-k;
	    if(nn< 0) break;

	    s += "f"+(k+1)+"="+NumEdit.toPrecision(Math.sqrt(ew[nn])/(2*Math.PI),3) + "  ";
	}
	statusMsg(s);
    }

    /**
     * Estimate g-inverse matrix using the Cholesky decomposition
     *	A+ = A^T * (A^T*A)^-1 * (A*A^T)^-1 * A
     * for any non-square matrix.
     *
     * Using Cholesky decomposition:
     *	A+ = A^T * B^-1 * (R^T * R)^-1 * A
     *		       R*R^T = B^-1
     */
    static double[][] pseudoInverse(double a[][]) {
	// Forms the smaller Gram matrix: A*A^T when rows are fewer than columns, otherwise A^T*A.
	int n = a.length;
	int m = a[0].length;
	int l;
	boolean permute=false;
	double g[][];
	double at[][]=VectorSet.transpose(a);

	if(n<m) {		// more columns than rows
	    g=VectorSet.mamu(a,at);
	    permute=true;
	}
	else { g=VectorSet.mamu(at,a); n=m; }

	// Find smallest value diagonal
	double mind = 1.0E12;
	for(int i=0; i<g.length; i++)
	    if(g[i][i] != 0.0 && mind > g[i][i]) mind = g[i][i];
	if(mind == 0.0) return new double[a[0].length][a.length];
	// set tolerance of rank deficiency
	double tol = mind*1.0E-12;

	double bi[][] = new double[n][n];	// Cholesky decompostition
	l=0;
	double sum;
	// Column-wise Cholesky that skips dependent columns; l counts accepted columns, so bi has rank
	// l and unused columns stay zero until they are cut off below.
	for(int j=0; j<n; j++) {
	    for(int i=j; i<n; i++) {
		sum=0;
		for(int k=0; k<l; k++)
		    sum += bi[i][k]*bi[j][k];
		bi[i][l] = g[i][j]-sum;
	    }
	    if(bi[j][l] > tol) {    // Then i'th row of B is NOT dependent
		bi[j][l] = Math.sqrt(bi[j][l]);
		for(int i=j+1; i<n; i++) 
		    bi[i][l] /= bi[j][l];
		l++;
	    }
	}
	// Only the l accepted columns form the factor, so R^T*R below is l by l and regular.
	for(int i=0; i<n; i++) bi[i] = java.util.Arrays.copyOf(bi[i], l);
	double bt[][] = VectorSet.transpose(bi);
	double bti[][] = VectorSet.mamu(bt,bi);
	Gauss.invert(bti,bti.length);	// store inverse of R^T*R in bti
	// g becomes L*(L^T*L)^-2*L^T, which the return line multiplies by A^T on the matching side.
	g = VectorSet.mamu(VectorSet.mamu(bi,VectorSet.mamu(bti,bti)),bt);

	return permute? VectorSet.mamu(at,g) : VectorSet.mamu(g,at);
    }

    void statusMsg(String s) {
	if(BeamEigendynamicsPanel.dm != null)
	    BeamEigendynamicsPanel.dm.statusMsg(s);
    }

    // Continuum modell
    // Ansatz y(x,t) = y(x,0)*sin(Omega*t)
    // x=0..L		y(x,t) = Y(x) * sin(Omega*t) !!!!!!!!!!!
    // Y(x) = C1 sinh(lambda*x/L) + C2 cosh(lambda*x/L) + 
    //	      C3 sin(lambda*x/L) + C4 cos(lambda*x/L)

    double form(double x) {
	// x is a physical position; lambda was already divided by beamLength.
	double xx = x*lambda;
	return C1*Math.sinh(xx) + C2*Math.cosh(xx) + C3*Math.sin(xx) + C4*Math.cos(xx);
    }

    // Note: The final beam frequency = Omega*0.5/PI [Hz]

    public void paint(Graphics g) {
	int xchg=80;
	double x=0, dx = 1.0/xchg;
	myg = g;

	// The continuum shape has C4=1 and is not scaled, so it gets a ten times larger vertical
	// range.
	if(isContinuum) setMinMax(0.0, -5.0, 1.0, 5.0, 1);
	else setMinMax(0.0, -0.5, 1.0, 0.5, 1);
	myg.setColor(bkground);
	myg.fillRect(0,0,getSize().width, getSize().height);

	myg.setColor(new Color(66,66,66));
	wMoveTo(0,0);
	wLineTo(1.0,0);
	myg.setColor(Color.white);

	// The left end is clamped for types 1, 3 and 5 and pinned for typ 2; the right end is pinned
	// for 2, 5 and 6 and clamped, rotated by pi, for 3.
	if(typ==1||typ==5||typ==3) drawLines(lines_einspan,screenx(0),screeny(0),0);
	else if(typ==2) drawLines(lines_fest,screenx(0),screeny(0),0);
	if(typ==2||typ==5||typ==6) drawLines(lines_fest,screenx(1),screeny(0),0);
	else if(typ==3) drawLines(lines_einspan,screenx(1),screeny(0),Math.PI);

	((Graphics2D)myg).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	if(isContinuum) {
	    // Omega = lambda^2*sqrt(EI/(rho*A)); for typ 2, enr 1, L=1 it is pi^2*10 = 98.7, shown as
	    // 15.71 Hz.
	    Omega = lambda*lambda*Math.sqrt(beamEI/(beamRho*beamA));
	    double elo,osc = 1.5*t; 
	    osc = Math.cos(osc);
	    elo = osc;

	    wMoveTo(0,elo*form(0));
	    // 80 steps of 1/80 cover the unit-wide view.
	    for(int i=0; i<xchg; i++) {
		x += dx;
		wLineTo(x,elo*form(x*beamLength));
	    }
	    myg.drawString("f="+NumEdit.toFixed(Omega*0.5/Math.PI,2)+" Hz",100,100);
	} else {
	    drawForm();
	    myg.drawString(myLocale.getString("Skalierungsfaktor")+": "+
		       NumEdit.toPrecision(cmax,3),100,100);
	}
    }
}
