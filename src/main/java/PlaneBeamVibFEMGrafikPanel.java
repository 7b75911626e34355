/*
 * Draws a plane frame model and, once results exist, animates its vibration. Nodes, element rows,
 * masses and support check boxes are read from other panels' static fields on every paint. When a
 * result is present and currpan is 5, the model is displaced by uskal times the node displacements
 * times sin(frequency·t). A daemon thread advances t by dt and repaints until stop clears the
 * shared flag. Mouse input moves nodes or adds them on double click in panel 0, and drags new
 * elements between nodes in panel 1. Node positions are copied into this panel's own pp before
 * being displaced, so the animation never changes the model.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

//========================================================================================
class PlaneBeamVibFEMGrafikPanel extends GrPanel implements Runnable {

  /**
   * Thread that runs the animation loop in run; init creates a new one whenever no loop is
   * running.
   */
  Thread simuThread = null;

  /**
   * Static, so the flag is shared by every instance. Clearing it, whether in stop or in the
   * constructor, ends any running loop at its next check.
   */
  static boolean isRunning = false;

  /**
   * Animation time and its step. Each tick adds dt to t and then sleeps 1000·dt ms, so with dt =
   * 0.05 there are about 20 frames per second and t roughly follows elapsed seconds.
   */
  static double t, dt;

  /**
   * Starts the animation only when no loop is running; t and dt are reset before the thread
   * starts.
   */
  public void init() {
    if (isRunning == false) {
      initData();
      simuThread = new Thread(this);
      // As a daemon, the animation thread does not keep the JVM alive after the window closes.
      simuThread.setDaemon(true);
      simuThread.start();
    }
  }

  static void initData() {
    t = 0;
    dt = 0.05;
  }

  void timer() {
    t += dt;
  }

  /**
   * Sets the flag itself and loops until stop or a new panel clears it. An interrupt during sleep
   * is ignored and the loop simply continues.
   */
  public void run() {
    isRunning = true;
    while (isRunning) {
      try {
        timer();
        repaint();
        Thread.sleep((int) (1000 * dt));
      } catch (InterruptedException e) {
      }
    }
  }

  public void stop() {
    isRunning = false;
    // Resetting t makes the next animation start at phase zero, where sin(0) = 0 and the model is
    // undeformed.
    t = 0;
  }

  PlaneBeamVibFEMGrafikPanel() {
    simuThread = null;
    // Also stops any loop started by another instance, because the flag is static.
    isRunning = false;
    addMouseMotionListener(this);
  }

  // ***************************************************************************************
  // Darstellung
  // ***************************************************************************************
  WPoint[] feder = new WPoint[]{
      new WPoint(0, 0),
      new WPoint(0, 25),
      new WPoint(-50, 50),
      new WPoint(50, 100),
      new WPoint(-50, 150),
      new WPoint(50, 200),
      new WPoint(-50, 250),
      new WPoint(50, 300),
      new WPoint(-50, 350),
      new WPoint(50, 400),
      new WPoint(0, 425),
      new WPoint(0, 450)
  };

  //hier wird für die Zeichnung eines Feder- oder Massenelementes
  //ein Linienzug vorgemerkt

  int a = 6, b = 8;

  /**
   * Fixed-pin symbol: a triangle on a hatched base line. Values are pixel offsets from the node,
   * laid out four to a line segment and drawn by drawLines at the node's screen position.
   */
  int[] lines_fest = { //festes Auflager
      0, 0, a, b,
      0, 0, -a, b,
      a + 3, b, -a - 3, b,
      -a - 6, b + 3, -a - 3, b,
      -a - 3, b + 3, -a, b,
      -a, b + 3, -a + 3, b,
      -a + 3, b + 3, -a + 6, b,
      -a + 6, b + 3, -a + 9, b,
      -a + 9, b + 3, -a + 12, b,
      -a + 12, b + 3, -a + 15, b
  };

  /**
   * Roller symbol: a triangle with a parallel line below. paint draws it unrotated for a y-only
   * support and turned a quarter turn for an x-only support.
   */
  int[] lines_los = { //loses Auflager
      0, 0, a, b,
      a, b, -a, b,
      -a, b, 0, 0,
      a + 3, b + 3, -a - 3, b + 3
  };
  /**
   * Clamped-support symbol, a hatched square, drawn when x, y and rotation are all fixed.
   */
  int[] lines_einsp = { //Einspannung
      -6, 3, -3, 6,
      -6, 0, 0, 6,
      -6, -3, 3, 6,
      -6, -6, 6, 6,
      -3, -6, 6, 3,
      0, -6, 6, 0,
      3, -6, 6, -3
  };

  /**
   * Used when y and rotation are fixed. Three lines run along x with hatching above and below
   * them.
   */
  int[] lines_fuehrung_h = { //Führungslager mit Beta senkrecht
      -6, -3,
      6, -3,
      -7, 0,
      7, 0,
      -6, 3,
      6, 3,
      -6, -6, -3, -3,
      -3, -6,   0, -3,
       0, -6,   3, -3,
       3, -6,   6, -3,
      -6,  3,  -3,  6,
      -3,  3,   0,  6,
       0,  3,   3,  6,
       3,  3,   6,  6
  };

  /**
   * Used when x and rotation are fixed. This is the same shape as lines_fuehrung_h turned so the
   * lines run along y.
   */
  int[] lines_fuehrung_v = { //Führungslager mit Beta waagrecht
      -3, -6,
      -3,  6,
       0, -7,
       0,  7,
       3, -6,
       3,  6,
      -6, -6,  -3, -3,
      -6, -3,  -3,  0,
      -6,  0,  -3,  3,
      -6,  3,  -3,  6,
       3, -6,   6, -3,
       3, -3,   6,  0,
       3,  0,   6,  3,
       3,  3,   6,  6
  };

  /**
   * These must be declared before lines_box, because field initializers run in textual order. Each
   * one shrinks a half size by one pixel, so the box becomes four nested rectangles of 12×16,
   * 10×14, 8×12 and 6×10 pixels.
   */
  int a1 = a - 1, b1 = b - 1, a2 = a - 2, b2 = b - 2, a3 = a - 3, b3 = b - 3;

  int[] lines_box = { // Masse-Klotz
      -a, -b, a, -b,
      a, -b, a, b,
      a, b, -a, b,
      -a, b, -a, -b,
      -a1, -b1, a1, -b1,
      a1, -b1, a1, b1,
      a1, b1, -a1, b1,
      -a1, b1, -a1, -b1,
      -a2, -b2, a2, -b2,
      a2, -b2, a2, b2,
      a2, b2, -a2, b2,
      -a2, b2, -a2, -b2,
      -a3, -b3, a3, -b3,
      a3, -b3, a3, b3,
      a3, b3, -a3, b3,
      -a3, b3, -a3, -b3
  };

  /**
   * Factor multiplied into every drawn displacement. It stays 0 until verschiebungsSkalierFaktor
   * runs, which happens only during paint while the animation is running.
   */
  double uskal;
  /**
   * Drawing copies of the model nodes, sized from the point panel when this panel is built. paint
   * refills and displaces them each frame.
   */
  WPoint[] pp = new WPoint[PlaneBeamVibFEMPunktePanel.pp.length];

  void verschiebungsSkalierFaktor() {
    // Skalierfaktor der Verschiebungen aus dem Maximum von Verschiebung und Verdrehung

    double d, dw;

    // World width of the view, used both to convert rotations to lengths and to set the target
    // size of the drawn deflection.
    double sw = getwmaxx() - getwminx();
    uskal = 0;
    for (int i = 0; i < PlaneBeamVibFEMResultPanel.np; i++) {
      d = Math.sqrt(PlaneBeamVibFEMResultPanel.dx[i] * PlaneBeamVibFEMResultPanel.dx[i] + PlaneBeamVibFEMResultPanel.dy[i] * PlaneBeamVibFEMResultPanel.dy[i]);
      if (d > uskal) {
        uskal = d;
      }
      // A rotation becomes a length by multiplying it by 5 % of the world width, so rotations and
      // translations compete for the same maximum. For example, dw = 0.01 with sw = 100 gives
      // 0.05.
      dw = Math.abs(PlaneBeamVibFEMResultPanel.dw[i] * sw * 0.05);
      if (dw > uskal) {
        uskal = dw;
      }
    }
    if (uskal < 0.001) {
      uskal = 1;               // Division vermeiden
    } else {
      // Deflections are scaled so the largest of them, translation or rotation, is drawn as 4 % of
      // the world width; e.g. sw = 100 and a largest entry of 0.5 give uskal = 0.04*100/0.5 = 8.
      uskal = 0.04 * sw / uskal;
    }
  }

  /**
   * Draws the mass box at p, turned by the node's animated rotation, which is the negated
   * atan(uskal·dw) times the sine of the phase. Without results the box is drawn unturned.
   */
  void zeichneKlotz(int i, WPoint p) {

    double s = 0;

    if (PlaneBeamVibFEMResultPanel.dx != null) {
      // ekfr selects the angular frequency, 1.5 when it is 0 and 4.0 otherwise. drawBeam,
      // drawSpring and paint use the same choice, so every part moves in phase.
      s = Math.sin((PlaneBeamVibFEMResultPanel.ekfr == 0 ? 1.5 : 4.0) * t);
      s = -Math.atan(uskal * PlaneBeamVibFEMResultPanel.dw[i]) * s;
    }
    drawLines(lines_box, screenx(p), screeny(p), s);
  }

  /**
   * Draws an element between nodes i and k as a deflected curve. p1 and p2 are moved in place to
   * the displaced end positions, so callers pass copies and later see the moved ends. The
   * parameter i is reused as the loop counter, so displacements must be read before the loops.
   */
  void drawBeam(int i, int k, WPoint p1, WPoint p2, int code) {

    WPoint p = new WPoint(0, 0);
    double a0, a1;
    double r1, h1, r2, h2; // Komponenten Verschiebung
    double v1, w1, v2, w2, u1, x0, y0; // Quer- und Längsanteile im Elementsystem
    double dx, dy, l, ll, ss, s, s2, s3, v, sa, ca;
    int n;

    // Deformation is applied only with results present and currpan equal to 5. Otherwise every
    // offset is zero and the element is drawn straight.
    if (PlaneBeamVibFEMResultPanel.dx != null && PlaneBeamVibFEM.currpan == 5) {
      s = Math.sin((PlaneBeamVibFEMResultPanel.ekfr == 0 ? 1.5 : 4.0) * t);
      r1 = uskal * PlaneBeamVibFEMResultPanel.dx[i] * s;
      h1 = uskal * PlaneBeamVibFEMResultPanel.dy[i] * s;
      a0 = Math.atan(uskal * PlaneBeamVibFEMResultPanel.dw[i]) * s;
      r2 = uskal * PlaneBeamVibFEMResultPanel.dx[k] * s;
      h2 = uskal * PlaneBeamVibFEMResultPanel.dy[k] * s;
      a1 = Math.atan(uskal * PlaneBeamVibFEMResultPanel.dw[k]) * s;
    } else {
      r1 = 0;
      h1 = 0;
      a0 = 0;
      r2 = 0;
      h2 = 0;
      a1 = 0;
    }

    dx = p2.x - p1.x;
    dy = p2.y - p1.y;
    l = Math.sqrt(dx * dx + dy * dy);
    // Direction cosines of the undeformed element. They split each node's displacement into an
    // axial part u and a transverse part v.
    ca = dx / l;
    sa = dy / l;

    // Nine segments: eight interior points at s = 1/9 … 8/9 from the loop, and the last segment
    // drawn to p2 below.
    n = 9;
    ss = 1.0 / n;

    v1 = -sa * r1 + ca * h1;
    // End rotations are multiplied by the element length because the shape functions use s from 0
    // to 1 rather than a physical coordinate.
    w1 = a0 * l;
    v2 = -sa * r2 + ca * h2;
    w2 = a1 * l;

    u1 = ca * r1 + sa * h1;
    // Axial length after both ends move along the axis. For example, l = 10, u1 = 0.2 and an axial
    // shift of 0.5 at the end give ll = 10.3.
    ll = l + (ca * r2 + sa * h2 - u1);
    // The curve's start is shifted only along the axis. The transverse offset is added through v
    // inside the loops.
    x0 = p1.x + ca * u1;
    y0 = p1.y + sa * u1;

    p1.x += r1;
    p1.y += h1;

    wMoveTo(p1);

    s = 0;

    // Biegelinie über Hermite-Formfunktionen, code 1/2: Gelenk am Anfang/Ende
    switch (code) {
      case 0:
        for (i = 1; i < n; i++) {
          s += ss;
          s2 = s * s;
          s3 = s * s2;
          // These are cubic Hermite functions. At s = 0 only the v1 term survives, and at s = 1
          // only v2, so the curve meets both displaced ends exactly.
          v = v1 * (1.0 - 3.0 * s2 + 2.0 * s3) + w1 * (s - 2.0 * s2 + s3)
              + v2 * (3.0 * s2 - 2.0 * s3) + w2 * (s3 - s2);
          p.x = x0 + ca * ll * s - sa * v;
          p.y = y0 + sa * ll * s + ca * v;
          wLineTo3(p.x, p.y);
        }
        break;
      case 1:
        for (i = 1; i < n; i++) {
          s += ss;
          s3 = s * (s * s);
          // With a hinge at the start, w1 is dropped and the start curvature is free. At s = 1 the
          // coefficients give 0, v2 and 0, matching the end.
          v = v1 * (1.0 - 1.5 * s + 0.5 * s3) + v2 * (-0.5 * s3 + 1.5 * s)
              + w2 * (-0.5 * s + 0.5 * s3);
          p.x = x0 + ca * ll * s - sa * v;
          p.y = y0 + sa * ll * s + ca * v;
          wLineTo3(p.x, p.y);
        }
        break;
      case 2:
        for (i = 1; i < n; i++) {
          s += ss;
          s2 = s * s;
          s3 = s * s2;
          v = v1 * (1.0 - 1.5 * s2 + 0.5 * s3) + w1 * (s - 1.5 * s2 + 0.5 * s3)
              + v2 * (-0.5 * s3 + 1.5 * s2);
          p.x = x0 + ca * ll * s - sa * v;
          p.y = y0 + sa * ll * s + ca * v;
          wLineTo3(p.x, p.y);
        }
        break;
    }

    p2.x += r2;
    p2.y += h2;
    wLineTo3(p2.x, p2.y);
  }

  /**
   * Draws a spring element as the zigzag template feder stretched between the displaced ends. Only
   * translations are used; rotations are ignored.
   */
  void drawSpring(int i, int k, WPoint p1, WPoint p2) {

    double rx1, ry1, rx2, ry2, dx, dy, kx, ky;
    double[][] c;

    // The zigzag is 100 template units wide, from feder[2] to feder[3]. This factor scales that
    // width to 0.05·GR_W/xfak.
    kx = GR_W / xfak / (feder[3].x - feder[2].x) * 0.05;
    // The template is 450 units tall, so dividing the end-to-end distance by this stretches it to
    // exactly reach p2.
    ky = feder[11].y - feder[0].y;

    if (PlaneBeamVibFEMResultPanel.dx != null && PlaneBeamVibFEM.currpan == 5) {
      double s = Math.sin((PlaneBeamVibFEMResultPanel.ekfr == 0 ? 1.5 : 4.0) * t);
      rx1 = uskal * PlaneBeamVibFEMResultPanel.dx[i] * s;
      ry1 = uskal * PlaneBeamVibFEMResultPanel.dy[i] * s;
      rx2 = uskal * PlaneBeamVibFEMResultPanel.dx[k] * s;
      ry2 = uskal * PlaneBeamVibFEMResultPanel.dy[k] * s;
    } else {
      rx1 = 0;
      ry1 = 0;
      rx2 = 0;
      ry2 = 0;
    }

    p1.x += rx1;
    p1.y += ry1;
    p2.x += rx2;
    p2.y += ry2;

    dx = p2.x - p1.x;
    dy = p2.y - p1.y;
    c = Transformation.skalieren(kx, Math.sqrt(dx * dx + dy * dy) / ky);
    // The template runs along +y, so a quarter turn is subtracted from the winkel angle. Scaling
    // comes first, then rotation, then translation, so the template origin feder[0] lands on p1.
    Transformation.drehen(c, winkel(dx, dy) - Math.PI * 0.5);
    Transformation.verschieben(c, p1.x, p1.y);

    zeichnePolygon(feder, c);

  }

  /**
   * Transforms each template point with matrix c and draws one polyline from the last point back
   * to the first. The array needs at least one point.
   */
  void zeichnePolygon(WPoint[] pp, double[][] c) {

    WPoint p = new WPoint();

    int i = pp.length - 1;
    Transformation.transformiere(p, pp[i], c);
    wMoveTo(p.x,p.y);
    i--;
    while (i >= 0) {
      Transformation.transformiere(p, pp[i], c);
      wLineTo2(p.x,p.y);
      i--;
    }
  }

  // ---------------------------------------------------------------------------------------------
  public void paint(Graphics myg) {

    Color cElement = newColor(90, 90, 90);
    Color cText = newColor(0, 0, 0);
    Color cMaterial = newColor(200, 0, 0);
    Color cAxes = newColor(185, 185, 185);
    Color cGrid = newColor(145, 145, 145);
    Color cBackgr = newColor(111, 125, 137);

    boolean[] isk = PlaneBeamVibFEMPunktePanel.isNode;
    WPoint[] pp = PlaneBeamVibFEMPunktePanel.pp;
    int np = PlaneBeamVibFEMPunktePanel.np;

    int i, k, w, x1, y1;
    int[] place;
    double b, c;
    WPoint p, p1, p2;

    p = new WPoint();
    p1 = new WPoint();
    p2 = new WPoint();

    this.myg = myg;
    // The panel width is adopted only when it differs from GR_W by more than 50 pixels.
    if (Math.abs(GR_W-getSize().width)>50) GR_W = getSize().width;

    // Maximale Komponente finden notwendig für Zuordnung zu Pixeln
    if (mouseDraggIndex < 0) setMinMax(pp);

    // Copies the model positions into this.pp, creating missing entries, so that later
    // displacement offsets change only the copies.
    i = this.pp.length;
    while (--i >= 0) {
      if (this.pp[i] == null) {
        this.pp[i] = new WPoint();
      }
      this.pp[i].set(pp[i]);
    }

    // The scale factor is recomputed on every frame while animating, so edited results take effect
    // right away.
    if (isRunning && PlaneBeamVibFEMResultPanel.dx != null) {
      verschiebungsSkalierFaktor();
    }

    myg.setColor(cBackgr);
    myg.fillRect(0, 0, getSize().width, getSize().height);

    myg.setColor(cGrid);
    grid();
    myg.setColor(cAxes);
    axes();

    ((Graphics2D) myg).setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    // ***************************************************************************************
    // Elemente
    // ***************************************************************************************
    PlaneBeamVibFEMResultPanel.nElem = 0;
    // nElem, zeroed just before this loop, is incremented once per valid row. After each paint it
    // equals the number of drawn elements.
    for (i = 0; i < PlaneBeamVibFEMElementPanel.maxFeder; i++) {
      // Commas are accepted as separators by turning them into spaces before parsing.
      place = NumEdit.getList(PlaneBeamVibFEMElementPanel.nodeNumbers[i].getText().replace(',', ' '));
      if (place != null && place.length >= 2 && place[0] >= 1 && place[1] >= 1
          && place[0] <= this.pp.length && place[1] <= this.pp.length) {
        String mat = PlaneBeamVibFEMElementPanel.materialIndex[i].getTrimText();
        int code = PlaneBeamVibFEMElementPanel.codes[i].getInt();
        PlaneBeamVibFEMResultPanel.nElem++;
        // Node numbers are 1-based in the text fields; rows with a number of 0 or above the node
        // count are not drawn.
        k = place[0]-1;
        p1.set(this.pp[k]);
        w = place[1]-1;
        p2.set(this.pp[w]);
        // An element with no material text is drawn white, one whose getRho is non-zero is drawn
        // red, and any other is drawn grey.
        if (mat.length() == 0) {
          myg.setColor(Color.white);
        } else if (PlaneBeamVibFEMResultPanel.getRho(i)!=0) {
          myg.setColor(cMaterial);
        } else {
          myg.setColor(cElement);
        }

        // Code 4 means a spring. Other codes are beam hinge codes: 1 for a hinge at the start, 2
        // at the end, and 3 at both.
        if (code == 4) {
          drawSpring(k, w, p1, p2);
        } else {
          drawBeam(k, w, p1, p2, code);
        }

        // Hinges are marked with 6-pixel yellow circles at the displaced ends.
        if (code != 0) {
          myg.setColor(Color.yellow);
          if (code == 1 || code == 3) {
            myg.drawOval(screenx(p1) - 3, screeny(p1) - 3, 6, 6);
          }
          if (code == 2 || code == 3) {
            myg.drawOval(screenx(p2) - 3, screeny(p2) - 3, 6, 6);
          }
        }

        // The label sits 5 % from the midpoint toward p1. For example, p1 = (0,0) and p2 = (10,0)
        // give x = 5 − 0.5 = 4.5.
        p.x = 0.5 * (p1.x + p2.x);
        p.y = 0.5 * (p1.y + p2.y);
        p.x += 0.05 * (p1.x - p2.x);
        p.y += 0.05 * (p1.y - p2.y);
        myg.setColor(cText);
        myg.drawString("" + (i + 1), screenx(p), screeny(p));
      }
    }

    // ***************************************************************************************
    // Massen
    // ***************************************************************************************
    if (isRunning && PlaneBeamVibFEM.currpan == 5) {
      b = PlaneBeamVibFEMResultPanel.ekfr == 0 ? 1.5 : 4.0;
      c = uskal * Math.sin(b * t);
      // Only the drawing copies move, so the masses, supports and node numbers below follow the
      // animation.
      for (i = 0; i < PlaneBeamVibFEMResultPanel.dx.length; i++) {
        if (isk[i]) {
          this.pp[i].x += c * PlaneBeamVibFEMResultPanel.dx[i];
          this.pp[i].y += c * PlaneBeamVibFEMResultPanel.dy[i];
        }
      }
    }
    myg.setColor(cMaterial);
    for (i = 0; i < PlaneBeamVibFEMMassePanel.masse.length; i++) {
      b = PlaneBeamVibFEMResultPanel.masse[i];
      c = PlaneBeamVibFEMResultPanel.massentraegheit[i];
      // Any mass or rotational inertia gets a filled 12-pixel disc. Only a non-zero rotational
      // inertia also draws the turning box.
      if (b != 0 || c != 0) {
        if (c != 0) {
          zeichneKlotz(i, this.pp[i]);
        }
        w = 6;
        myg.fillOval(screenx(this.pp[i]) - w, screeny(this.pp[i]) - w, 2 * w, 2 * w);
      }
    }

    // Lager

    myg.setColor(Color.white);

    for (i = 0; i < np; i++) {
      if (isk[i]) {
        boolean cx = PlaneBeamVibFEMLagerPanel.cx[i].isSelected();
        boolean cy = PlaneBeamVibFEMLagerPanel.cy[i].isSelected();
        boolean cb = PlaneBeamVibFEMLagerPanel.cb[i].isSelected();
        if (cx || cy || cb) {
          x1 = screenx(this.pp[i].x);
          y1 = screeny(this.pp[i].y);
          // The combination of fixed directions picks the symbol, tested from most to fewest
          // constraints so that each case is reached only when no larger set applies.
          if (cx && cy && cb) {
            drawLines(lines_einsp, x1, y1, 0);
          } else if (cx && cy) {
            drawLines(lines_fest, x1, y1, 0);
          } else if (cx && cb) {
            drawLines(lines_fuehrung_v, x1, y1, 0);
          } else if (cy && cb) {
            drawLines(lines_fuehrung_h, x1, y1, 0);
          } else if (cy) {
            drawLines(lines_los, x1, y1, 0);
          } else if (cx) {
            // The x-only roller is turned a quarter turn, opening left or right depending on
            // whether the node lies right or left of xmit.
            b = this.pp[i].x > xmit ? -0.5 * Math.PI : 0.5 * Math.PI;
            drawLines(lines_los, x1, y1, b);
          }
        }
      }
    }

    // Knotennummern
    myg.setColor(Color.yellow);
    for (i = 0; i < np; i++) {
      if (isk[i]) {
        x1 = screenx(this.pp[i]);
        y1 = screeny(this.pp[i]);
        myg.fillOval(x1-2, y1-2, 4, 4);
        // Node numbers are shown 1-based, matching the numbers typed into element rows.
        myg.drawString("" + (i + 1), x1 + 4, y1 - 4);
      }
    }

    // Rubber-band line from the start node to the pointer while an element is being dragged in
    // panel 1.
    if (dStart != null) {
      myg.setColor(new Color(255, 0, 0));
      wMoveTo(dStart);
      wLineTo(dEnd);
    }
  }

  // -----------------------------------------------------------------------------------------------
  int locateNode(int x, int y) {
    boolean[] isk = PlaneBeamVibFEMPunktePanel.isNode;
    WPoint[] pp = PlaneBeamVibFEMPunktePanel.pp;
    int i = pp.length;
    while (--i>=0) {
      if (isk[i]) {
        int d = Math.abs(screenx(pp[i].x)-x)+Math.abs(screeny(pp[i].y)-y);
        if (d<10) return i;
      }
    }
    return -1;
  }

  // ****************************************************************************************
  //  Mouse bearbeiten
  // ****************************************************************************************
  int mouseDraggIndex = -1;

  /**
   * The node is picked on the first drag event and kept until release. While a drag is active,
   * paint skips setMinMax, so the view does not rescale under the pointer.
   */
  public void mouseDragged(MouseEvent evt) {
    int x, y;
    super.mouseDragged(evt);
    if (PlaneBeamVibFEM.currpan == 0) {
      x = evt.getX();
      y = evt.getY();
      if (mouseDraggIndex < 0) {
        mouseDraggIndex = locateNode(x, y);
      }
      if (mouseDraggIndex >= 0) {
        // The new position is written to the text fields with two decimals, and auslesen then
        // reloads the model from them.
        PlaneBeamVibFEMPunktePanel.tfx[mouseDraggIndex].setValue(worldx(x), 2);
        PlaneBeamVibFEMPunktePanel.tfy[mouseDraggIndex].setValue(worldy(y), 2);
        PlaneBeamVibFEMPunktePanel.auslesen();
        repaint();
      }
    }
    if (PlaneBeamVibFEM.currpan == 1) {
      x = evt.getX();
      y = evt.getY();
      if (mouseDraggIndex < 0) {
        mouseDraggIndex = locateNode(x, y);
        if (mouseDraggIndex >= 0) {
          // dStart refers to this panel's drawing copy of the node, not to the model point.
          dStart = pp[mouseDraggIndex];
        }
      } else {
        dEnd.x = worldx(x);
        dEnd.y = worldy(y);
        repaint();
      }
    }
  }

  WPoint dStart = null;
  WPoint dEnd = new WPoint();

  public void mouseReleased(MouseEvent event) {
    int i, k;
    if (mouseDraggIndex >= 0) {
      if (PlaneBeamVibFEM.currpan == 1) { // Elemente
        i = locateNode(event.getX(), event.getY());
        k = 0;
        while (k < PlaneBeamVibFEMElementPanel.maxFeder && !PlaneBeamVibFEMElementPanel.nodeNumbers[k].isEmpty()) k++;
        if (i >= 0 && k < PlaneBeamVibFEMElementPanel.maxFeder) {
          // The new element takes the first empty row; material and code are copied from the row
          // before.
          PlaneBeamVibFEMResultPanel.nElem++;
          PlaneBeamVibFEMElementPanel.nodeNumbers[k].setText((mouseDraggIndex+1)+" "+(i+1));
          if(k>0) {
            // The new row copies its material and code from the row before. Row 0 keeps whatever
            // it already holds.
            PlaneBeamVibFEMElementPanel.materialIndex[k].setText(PlaneBeamVibFEMElementPanel.materialIndex[k-1].getText());
            PlaneBeamVibFEMElementPanel.codes[k].setText(PlaneBeamVibFEMElementPanel.codes[k-1].getText());
          }
        }
      }
      // Drag state is cleared in every panel, so the next drag picks a new node.
      mouseDraggIndex = -1;
      dStart = null;
      repaint();
    }
  }

  public void mouseClicked(MouseEvent event) {
    super.mouseClicked(event);
    if (PlaneBeamVibFEM.currpan != 0) return;
    // Consuming the event keeps a double click from being handled twice. Only the first unused
    // node slot is filled; when every slot is in use, nothing happens.
    if (event.getClickCount() == 2 && !event.isConsumed()) {
      event.consume();
      boolean[] isk = PlaneBeamVibFEMPunktePanel.isNode;
      WPoint[] pp = PlaneBeamVibFEMPunktePanel.pp;
      for (int i = 0; i < pp.length; i++) {
        if (!isk[i]) {
          pp[i].x = worldx(event.getX());
          pp[i].y = worldy(event.getY());
          PlaneBeamVibFEMPunktePanel.tfx[i].setValue(pp[i].x, 2);
          PlaneBeamVibFEMPunktePanel.tfy[i].setValue(pp[i].y, 2);
          isk[i] = true;
          repaint();
          return;
        }
      }
    }
  }
}
