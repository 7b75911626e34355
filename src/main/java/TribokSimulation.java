/*
 * Simulates and draws a beam pivoting at height ym, with a counterweight arm hanging from its
 * short end lb and a sling of length l1 holding a projectile at its long end la. initData loads
 * the parameters from TribokPanel's static fields and builds the state vector yarr. init starts a
 * thread whose run loop calls timer and repaint every dt. timer logs energies, advances yarr
 * through MyRuKu's equations of motion, handles the phase where the projectile is dragged along
 * the ground and detects release. After release it moves the projectile ballistically until
 * impact. Most state is static and shared by these methods and paint.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;

//**********************************************************************************
// Klasse TribokSimulation
//**********************************************************************************
class TribokSimulation extends GrPanel implements Runnable
  {
  /**
   * Created lazily in timer for seven state variables.
   */
  MyRuKu rk = null;
  /**
   * [0]=t, [1]/[2] rate and angle phi1 of the sling, [3]/[4] phi2 of the counterweight arm,
   * [5]/[6] phi3 of the beam.
   */
  static double[] yarr = null; 
  Thread simuThread = null;
  /**
   * Written by run, stop and timer; the run loop exits as soon as it is false.
   */
  boolean isRunning=false;

  /**
   * Lengths in m, masses in kg, angles in radians; rg is the counterweight radius used in ym and
   * paint. epsd is evaluated once from the default l1 = 7, giving 0.035 m.
   */
  static double g=9.81,la=8,lb=2,l1=7,l2=3,rg=0.7,l3,ls,
                phi1,phi2, phi3,
                m1=70,m2=2000,m3=200,hook=-Math.PI*12/180,
                xm,ym,vx,vy,xpos,ypos, potE,NN,
                t,dt,epsd=l1*.005;
  /**
   * released: projectile left the sling; releasedEarly: set in funk; firstperiod: projectile still
   * dragged along the ground.
   */
  static boolean released=false,
                 releasedEarly=false, firstperiod;
  static ArrayList<Double> xlist=null, ylist=null;
  static ArrayList<Double> polyG1=null,polyG2=null,polyG=null, polyT=null;

  double sqr(double x) { return x*x; }

  TribokSimulation()
    {
    simuThread = null; isRunning=false;
    addMouseMotionListener(this);
    }

  public void init()
    {
    if (initData())
      {
      simuThread = new Thread(this);
      simuThread.start();
      }
    else
      {
      ((TribokPanel)getParent()).statusMsg("Parameterkombination nicht zulässig");
      }
    }

  /**
   * Returns false for out-of-range input, for example m1 >= m2, la <= ym or |hook| > 0.7 rad,
   * before the new state is built. With defaults the pivot height ym = 3+2+0.7 = 5.7 m.
   */
  static boolean initData()
    {
    t=0; dt=.01;
    l1 = TribokPanel.datField[0].getDouble();
    m1 = TribokPanel.datField[1].getDouble();
    l2 = TribokPanel.datField[2].getDouble();
    m2 = TribokPanel.datField[3].getDouble();
    la = TribokPanel.datField[4].getDouble();
    lb = TribokPanel.datField[5].getDouble();
    m3 = TribokPanel.datField[6].getDouble();
    hook = TribokPanel.datField[7].getDouble()*Math.PI/180;
    // ls is the offset of the beam's centre from the pivot; l3 is its radius of gyration about the
    // pivot, e.g. la=8, lb=2 gives ls=3 and l3=√(100/12+9)≈4.16 m.
    ls=(la-lb)/2;
    l3=Math.sqrt(m3*((la+lb)*(la+lb)/12 + ls*ls)/m3);
    xm=0; ym=l2+lb+rg;
    if ((la<=ym) || (m1<0) || (m2<=0) || (m3<=0) ||
         (la<lb) || (la>20) || (l1<.5) ||  (l2<.5) || (m1>=m2) || 
         (l1>(lb+la)) || (m1>((lb/la)*m2)) || (hook>0.7) || (hook<-0.7))
      return false;
    phi1 = -Math.PI/2;
    phi2 = 0;
    // Starts with the long end on the ground, cos(phi3+π) = ym/la; with defaults
    // acos(5.7/8)≈44.6°, so phi3≈-135.4°, sling straight down, arm vertical.
    phi3 = -Math.PI+Math.acos(ym/la);
    vx=0; 
    xlist = new ArrayList(); ylist = new ArrayList();
    polyT = new ArrayList();
    polyG = new ArrayList(); polyG1 = new ArrayList(); polyG2 = new ArrayList();
    yarr = new double[7];
    yarr[0] = t;
    yarr[1] = 0;
    yarr[2] = phi1;
    yarr[3] = 0;
    yarr[4] = phi2;
    yarr[5] = 0; 
    yarr[6] = phi3;
    releasedEarly=false;
    released=false;
    firstperiod=true;
    if (m1==0)
      firstperiod=false;
    // Equals (1+ym/la)(lb·m2 − ls·m3)·g because cos(phi3+π)=ym/la here; it is the reference for
    // the efficiency reported on impact.
    potE = -ls *(1+Math.cos(phi3+Math.PI))*m3*g + lb*(1+Math.cos(phi3+Math.PI))*m2*g;
    NN=0;
    // NN is zeroed first because Etribok reads it; the result shifts the height zero so that
    // Etribok of the start state equals potE.
    NN = (potE-Etribok(yarr)) /(m2+m3)/g; // Bezugshöhe, damit die Anfangsenergie potE entspricht
    return true;
    }

  /**
   * Counterweight velocity combines beam rotation y[5] on lb and arm rotation y[3] on l2; the beam
   * counts as rotational energy ½·m3·l3²·ω² plus the height of its centre.
   */
  static double Etribok(double[] y)
    {
    // Energie (potentiell und kinetisch) für das Tribok ohne Geschoss
    double E=0;
    double phi2=y[4],phi3=y[6];

  // Bahnbewegungen
    double x,vx,vy;
    // Gegengewicht
    x = NN-lb*Math.cos(phi3)-l2*Math.cos(phi2);
    vx= y[5]*lb*Math.cos(phi3)+y[3]*l2*Math.cos(phi2);
    vy= y[5]*lb*Math.sin(phi3)+y[3]*l2*Math.sin(phi2);
    E+=.5*m2*(vx*vx+vy*vy)+m2*g*x;
    // Balken
    x=NN+ls*Math.cos(phi3);
    E+=.5*m3*y[5]*y[5]*l3*l3+m3*g*x;
    return E;
    }

  /**
   * Before release the velocity of the sling end comes from beam and sling rates; after it the
   * ballistic vx, vy and ypos fields are used. btPot=false gives kinetic energy only.
   */
  double Egeschoss(double[] y, boolean btPot)
    {
    double E=0,
           phi1=y[2],phi3=y[6];
    double x;
    if (released)
      {
      E=.5*m1*(sqr(vx)+sqr(vy));
      if (btPot)
        {
        x=ypos;
        E+=m1*g*x;
        }
      }
    else
      {
      // Geschoss am Seil
      double vx,vy;
      x=ym+la*Math.cos(phi3)-l1*Math.cos(phi1);
      vx=-y[5]*la*Math.cos(phi3)+y[1]*l1*Math.cos(phi1);
      vy=-y[5]*la*Math.sin(phi3)+y[1]*l1*Math.sin(phi1);
      E=.5*m1*(sqr(vx)+sqr(vy));
      if (btPot)
        E+=m1*g*x;
      }
    return E;
    }

  void timer()
    {
    // Ein Zeitschritt der Simulation
    double eTribok, eGeschoss;

    if (rk==null)
      {
      rk = new MyRuKu();
      rk.init(7);
      }
    polyT.add(t);
    // Logged in kJ before the step, so each entry matches the t just added to polyT.
    eTribok=Etribok(yarr)*.001;
    eGeschoss=Egeschoss(yarr,true)*.001;
    polyG1.add(eTribok);
    polyG2.add(eGeschoss);
    polyG.add(eTribok+eGeschoss);
    // Advances yarr, including the time in yarr[0], over dt using the derivatives from funk.
    rk.timeAutoStep(yarr,dt);
    // Erste Phase: das Geschoss wird am Boden entlanggezogen
    if (firstperiod)
      {
      // x is the height of the beam tip; while it is below l1-epsd, phi1 is forced so that
      // l1·cos(phi1)=x keeps the projectile on the ground, and its rate follows by differentiating
      // that constraint.
      double x = ym-la*Math.cos(yarr[6]-Math.PI);
      if (x<l1-epsd)
        {
        yarr[2]=-Math.acos(x/l1); // PHI1 den KO-Bedingungen anpassen
        // Winkelgeschwindigkeit von phi1 anpassen
        yarr[1]=yarr[5]*la/l1*Math.sin(yarr[6])/Math.sin(yarr[2]);
        }
      else
        firstperiod=false;
      // prüfen ob das Geschoss von selbst in Bewegung kommt
      double ax,vxalt=vx;
      // Horizontal acceleration by finite difference; the ground phase ends once it reaches
      // g·tan(-phi1).
      vx=-yarr[5]*la*Math.cos(yarr[6])+yarr[1]*l1*Math.cos(yarr[2]);
      ax=(vx-vxalt)/dt;
      if (ax>=g*Math.tan(-phi1))
        firstperiod=false;
      // prüfen ob das Geschoss den Boden berührt
      ypos = ym+la*Math.cos(yarr[6])-l1*Math.cos(yarr[2]);
      // A projectile pushed below the ground during the drag phase stops the run.
      if (ypos<-epsd/10)
        {
        ((TribokPanel)getParent()).statusMsg("m1 ist zu gross");
        isRunning=false;
        }
      }

    t=yarr[0];
    phi1=yarr[2];
    phi2=yarr[4];
    phi3=yarr[6];

   // Ab hier der flug des Geschosses
    if (!released)
      {
      // Stays hooked while phi1 lies between beam direction and beam direction + pi + hook, unless
      // funk flagged an early release via releasedEarly.
      if (((phi3+Math.PI+hook)>=phi1) && (phi1>=phi3) && (!releasedEarly) )
        return;
      // The velocity and position of the sling end at this step become the initial ballistic
      // state.
      vx=yarr[1]*l1*Math.cos(phi1)-yarr[5]*la*Math.cos(phi3);
      vy=yarr[1]*l1*Math.sin(phi1)-yarr[5]*la*Math.sin(phi3);
      xpos=xm-la*Math.sin(phi3)+l1*Math.sin(phi1);
      ypos=ym+la*Math.cos(phi3)-l1*Math.cos(phi1);
      released=true;
      }
    if (released)
      {
      if (m1!=0)
        {
        // Steps with constant gravity; a step that would cross the ground is handled as impact
        // instead.
        if (ypos+vy*dt>0)
          {
          xpos=xpos+vx*dt;
          // Position over one step under constant acceleration: vy·dt − ½g·dt².
          ypos=ypos+(vy-g*.5*dt)*dt;
          vy=vy-g*dt;
          }
        else
          { // !!! Aufprall
          eGeschoss=Egeschoss(yarr,false);
          // Moves the landing point linearly along the current velocity back to height zero.
          xpos=xpos+vx*(-(ypos)/(vy));
          ypos=0;
          vx=vy=0;
          // Efficiency is the impact kinetic energy over potE; " *" marks an early release.
          String s="";
          if (releasedEarly) s=" *";
          ((TribokPanel)getParent()).statusMsg("Wurfweite = "+NumEdit.toFixed(Math.abs(xpos),1)+" m    "+
                             "Aufschlag-Energie = "+NumEdit.toFixed((eGeschoss)/1000,1)+" kJ   "+
                             "potentielle Start-Energie ="+NumEdit.toFixed((potE)/1000,1)+" kJ   "+
                             "Wirkungsgrad = "+NumEdit.toFixed(eGeschoss/potE,2)+s); 
          isRunning=false;
          PlaySound.play("Tribok.wav");
          }
        }
      }
    }

  public void run()
    {
    // Set before the half-second pause, so the starting pose is shown and the button text changes
    // only afterwards.
    isRunning = true;
    repaint();
    try {
      int pause=500;
      Thread.sleep(pause);
    } catch (InterruptedException e) {}
    TribokPanel.b1.setText("Stop");
    while (isRunning)
      {
      try {
        long startT=System.currentTimeMillis();
        timer(); repaint();
        long endT=System.currentTimeMillis();
        // Sleeps the rest of dt, e.g. dt=0.01 and 3 ms of work leave 7 ms; no sleep when the work
        // exceeds dt.
        int pause=(int) (dt*1000-(endT-startT));
        if (pause>0) Thread.sleep(pause);
        }
      catch (InterruptedException e) {}
      }
    // Reached once stop, impact or the ground check clears isRunning.
    TribokPanel.b1.setText("Start");
    }

  public void stop()
    {
    isRunning = false;
    }

  public void paint(Graphics g)
    {
    // Copied before this call appends the current point, so the newest point is drawn on the next
    // paint.
    Double[] xs = xlist.toArray(new Double[0]);
    Double[] ys = ylist.toArray(new Double[0]);
    double xA,yA,xB,yB,xC,yC,xP,yP,
           r1 = TribokSimulation.rg;
    int i;
    // Projectile radius scales with the cube root of m1/m2, e.g. 70/2000 gives 0.7·0.33≈0.23 m.
    r1=r1*Math.pow((m1/m2),.33);

    myg = g;
    setMinMax(-115,0,5,50);
    myg.setColor(newColor(111,125,137));
    myg.fillRect(0,0,getSize().width,getSize().height);

    // Poleck, Seil, Gegengewicht, Balken, (letztes nur beim Ziehen).
    xA=xm-la*Math.sin(phi3); yA=ym+la*Math.cos(phi3);
    // A beam tip, B short end, P sling end, C counterweight; every angle is measured from the
    // downward vertical.
    xB=xm+lb*Math.sin(phi3); yB=ym-lb*Math.cos(phi3);
    xP=xA+l1*Math.sin(phi1); yP=yA-l1*Math.cos(phi1);
    xC=xB+l2*Math.sin(phi2); yC=yB-l2*Math.cos(phi2);

    // Flugbahn aufzeichnen
    if (isRunning && m1!=0)
      if (!released)
        {
        // The trace follows the sling end before release and the ballistic position after it.
        xlist.add(xP); ylist.add(yP);
        }
      else
        {
        xlist.add(xpos); ylist.add(ypos);
        }

    ((Graphics2D)myg).setRenderingHint(
    RenderingHints.KEY_ANTIALIASING,
    RenderingHints.VALUE_ANTIALIAS_ON);

    // Boden und Gestell
    myg.setColor(Color.black);
    wMoveTo(xm-30/0.1,0);
    wLineTo(xm+3/0.1,0);
    wMoveTo(xm,ym); wLineTo2(xm,0); 
    wMoveTo(xm-ym/2,0); wLineTo2(xm+ym/2,0); wLineTo2(xm,ym); wLineTo2(xm-ym/2,0);

    // flugbahn
    myg.setColor(Color.yellow);
    i=1;
    if (xs.length>0)
      wMoveTo(xs[0],ys[0]);
    while (i<xs.length)
      {
      wLineTo(xs[i],ys[i]);
      i++;
      }

    // Befestigungsarm
    myg.setColor(Color.white);
    wMoveTo(xB,yB); wLineTo(xC,yC); 
    if (!released &&  m1!=0)
      { // seil
      wMoveTo(xA,yA); wLineTo(xP,yP);
      }

    // Poleck und Gegengewicht
    myg.setColor(Color.red);
    wMoveTo(xA,yA); wLineTo2(xB,yB);
    if (!released)
      {
      fillCircle(xP,yP,r1);
      }
    else
      {
      fillCircle(xpos,ypos,r1);
      }

    fillCircle(xC,yC,rg);

    myg.setColor(Color.white);
    drawCircle(xm,ym,1);
    }

  /**
   * Supplies the derivatives of the seven-element state: it solves the coupled equations of sling,
   * counterweight arm and beam for the three angular accelerations.
   */
  class MyRuKu extends RungeKutta
    {
    // y[2], y[4], y[6]: phi1, phi2, phi3; y[1], y[3], y[5]: deren Winkelgeschwindigkeiten
    void funk(double dy[], double y[])
      {
      double m,h,a11,a12,a21,a22,b1,b2,p11,p13,p31,b0;
      boolean flag=false;
      // nach der Freigabe zählt die Masse des Geschosses nicht mehr
      if (released)
        m=0;
      else
        m=m1;
      // h is the beam tip height; while the sling cannot stretch, the sling equation is folded
      // into the beam equation.
      if (firstperiod && (h=ym-la*Math.cos(y[6]+Math.PI))<(l1-epsd))
        {
        // Geschoss liegt am Boden: phi1 ist durch phi3 festgelegt
        flag=true;
        phi1=-Math.acos(h/l1);
        double sd=Math.sin(y[6]),cd=Math.cos(y[6]),
               cdd=Math.cos(phi1),sdd=Math.sin(phi1);
        // k is dphi1/dphi3 from the constraint l1·cos(phi1)=h, v is the resulting phi1 rate, c the
        // rate-dependent part of phi1's acceleration, and lp and lk are the sling inertia terms.
        double k=sd/sdd*la/l1,
               w=y[5],
               v=k*y[5],
               c=la/l1*(cd*sdd-cdd*sd*k)*sqr(w/sdd),
               lp=m*l1*l1,
               lk=-m*la*l1*Math.cos(y[6]-phi1),
               n1,n2;
        a12=m2*lb*l2*Math.cos(y[6]-y[4]);
        a22=m2*l2*l2;
        a11=m3*l3*l3+m2*lb*lb+m*la*la;
        a21=a12;
        n1=-m*l1*(g*Math.sin(phi1)+la*Math.sin(y[6]-phi1)*y[5]*y[5]);
        b2=-m2*l2*(g*Math.sin(y[4])+lb*Math.sin(y[4]-y[6])*y[5]*y[5]);
        n2=g*(m3*ls+m*la-m2*lb)*Math.sin(y[6])-m2*l2*lb*Math.sin(y[6]-y[4])*y[3]*y[3]
           -m*l1*la*Math.sin(phi1-y[6])*v*v;
        // The constraint adds k²·lp + 2k·lk to the beam inertia and moves the known term c to the
        // right side; p11=0 then skips the elimination and gives ddphi1=0.
        a11=a11+k*(k*lp+2*lk);
        b1=n2+(k*n1-(k*lp+lk)*c);
        p11=0; p13=0; p31=0; b0=0;
        }  
      else
        {
        // Free sling: the equations couple through p13/p31 (sling and beam) and a12/a21 (arm and
        // beam).
        p11=m*l1*l1;
        p13=-m*la*l1*Math.cos(y[6]-y[2]);
        a12=m2*lb*l2*Math.cos(y[6]-y[4]);
        a22=m2*l2*l2;
        a11=m3*l3*l3+m2*lb*lb+m*la*la;
        p31=p13;
        a21=a12;
        b0=-m*l1*(g*Math.sin(y[2])+la*Math.sin(y[6]-y[2])*y[5]*y[5]);
        b2=-m2*l2*(g*Math.sin(y[4])+lb*Math.sin(y[4]-y[6])*y[5]*y[5]);
        b1=g*(m3*ls+m*la-m2*lb)*Math.sin(y[6])-m2*l2*lb*Math.sin(y[6]-y[4])*y[3]*y[3]
           -m*l1*la*Math.sin(y[2]-y[6])*y[1]*y[1];
        if (!released)
          {
          // prüfen, ob das Geschoss vorzeitig vom Haken geht
          double f=l1*Math.sin(y[2]-y[6])*y[1]*y[1]-la*g*Math.sin(y[6]);
          double da=y[6]+Math.PI-y[2];
          if ((Math.abs(da)>Math.PI/180*8) && (da*f<0))
            releasedEarly=true;
          }
        }

      // Gleichung für phi1 eliminieren
      if (p11!=0)
        {
        // Substitutes ddphi1 = b0 − p13·ddphi3 into the beam equation, leaving a 2×2 system.
        p13/=p11; b0/=p11;
        a11-=p31*p13; b1-=p31*b0;
        }
      // The counterweight equation gives ddphi2 = b − a·ddphi3; substituting it into the beam
      // equation yields ddphi3.
      double a=a12/a22, b=b2/a22;
      double ddphi3=(b1-a21*b)/(a11-a21*a);
      double ddphi2=b-a*ddphi3;
      double ddphi1=b0-p13*ddphi3;
      dy[0]=1;                 // t
      dy[1]=ddphi1;
      dy[2]=y[1];
      dy[3]=ddphi2;
      dy[4]=y[3];
      dy[5]=ddphi3;
      dy[6]=y[5];
      // solange das Geschoss am Boden liegt, wird phi1 nicht integriert
      if (firstperiod && flag)
        {
        dy[2]=0;
        }
      // After release the sling rate and angle stay frozen, and timer moves the projectile
      // instead.
      if (released)
        {
        dy[1]=0; dy[2]=0;
        }
      }
    }
  }
