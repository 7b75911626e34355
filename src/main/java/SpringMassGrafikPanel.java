/*
 * Draws the spring-mass model and animates it. Each paint copies the shared point coordinates from
 * SpringMassPunktePanel into a private array. When the animation runs on panel 4, it shifts them
 * by a sine-scaled offset. It then draws background, grid, axes, springs, masses, supports and
 * numbered nodes in that order, so later items lie on top. A daemon thread started by init
 * advances the shared time t and repaints until stop clears isRunning. Mouse handlers let the user
 * drag nodes on panel 0, drag new springs between nodes on panel 1 and add nodes by double click
 * on panel 0.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

class SpringMassGrafikPanel extends GrPanel implements Runnable {
    Thread simuThread = null;
    /**
     * Static, so every instance shares one run flag and one clock; the constructor sets it back to
     * false, which also ends the loop of a thread already running at its next check.
     */
    static boolean isRunning = false;
    static double t, dt;

    public void init() {
        // A thread is started only when none is marked running; initData first puts the clock back
        // to t = 0 with a step dt = 0.08.
        if (isRunning == false) {
            initData();
            simuThread = new Thread(this);
            simuThread.setDaemon(true);
            simuThread.start();
        }
    }

    static void initData() {
        t = 0.0;
        dt = 0.08;
    }

    void timer() {
        t += dt;
    }

    public void run() {
        isRunning = true;
        while (isRunning) {
            try {
                timer(); // setzt Zeiten neu
                repaint(); // zeichnet neu
                // Each tick adds dt to t and sleeps dt seconds, so with dt = 0.08 the panel
                // repaints roughly every 80 ms and t roughly follows real time; an interrupt just
                // starts the next tick.
                Thread.sleep((int) (dt * 1000));
            }
            catch (InterruptedException e) {
            }
        } // while()
    } // run()

    public void stop() {
        // The loop ends at its next check of the flag, after the current sleep; resetting t makes
        // sin(freq * t), and with it the node offset, restart at 0.
        isRunning = false;
        t = 0;
    } // public void stop()

    /**
     * Zigzag spring shape in its own coordinates: it runs from (0,0) to (0,450) along y, with
     * kinks alternating at x = -50 and 50, so it is 450 long and 100 wide.
     */
    WPoint[] feder = {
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

    /**
     * Declared before the two arrays because they read these fields by simple name in their
     * initializers, which Java only allows for fields declared earlier.
     */
    int xOffset = 6;
    int yOffset = 8;

    /**
     * Pixel offsets passed to drawLines together with a node's screen position; paint uses them
     * for a node held in both x and y.
     */
    int[] lines_fest = {
            0, 0, xOffset, yOffset,
            0, 0, -xOffset, yOffset, xOffset + 3, yOffset,
            -xOffset - 3, yOffset, -xOffset - 6, yOffset + 3,
            -xOffset - 3, yOffset, -xOffset - 3, yOffset + 3, -xOffset, yOffset,
            -xOffset, yOffset + 3, -xOffset + 3, yOffset, -xOffset + 3, yOffset + 3,
            -xOffset + 6, yOffset, -xOffset + 6, yOffset + 3, -xOffset + 9, yOffset,
            -xOffset + 9, yOffset + 3, -xOffset + 12, yOffset,
            -xOffset + 12, yOffset + 3, -xOffset + 15, yOffset
    };

    /**
     * The same kind of offsets for a node held in one direction only; paint turns them a quarter
     * turn for a node held in x only.
     */
    int[] lines_los = {
            0, 0, xOffset, yOffset, xOffset, yOffset, -xOffset, yOffset,
            -xOffset, yOffset, 0, 0, xOffset + 3, yOffset + 3,
            -xOffset - 3, yOffset + 3
    };

    /**
     * Panel's own copy of the points; paint writes current and animated positions here, so the
     * animation never moves the shared model points.
     */
    WPoint[] pp = new WPoint[SpringMassPunktePanel.pp.length];

    SpringMassGrafikPanel() {
        simuThread = null;
        isRunning = false;
        addMouseMotionListener(this);
    }

    /**
     * Draws an open polyline: it moves to the transformed last point, then draws lines back
     * through each earlier point down to index 0, reusing one WPoint for every transform; d must
     * hold at least one point.
     */
    void zeichnePolygon(WPoint[] d, double[][] trafo) {
        WPoint np = new WPoint();
        int i = d.length - 1;
        Transformation.transformiere(np, d[i], trafo);
        wMoveTo(np.x, np.y);
        for (--i; i >= 0; i--) {
            Transformation.transformiere(np, d[i], trafo);
            wLineTo2(np.x, np.y);
        }
    }

    void drawSpring(WPoint _a, WPoint _b) {
        // Width scale: the zigzag width 100 (feder[3].x - feder[2].x) maps to 0.05 of GR_W / xfak,
        // so the drawn width does not depend on the spring's length.
        double length0 = GR_W / xfak / (feder[3].x - feder[2].x) * 0.05;
        double length1 = feder[11].y - feder[0].y;

        // Length scale: the distance from _a to _b divided by the shape's length 450; a distance
        // of 900 gives len = 2, so the shape's far end lands on _b.
        double len = Math.sqrt((_b.x - _a.x) * (_b.x - _a.x) + (_b.y - _a.y) * (_b.y - _a.y)) / length1;

        double[][] trafo1 = Transformation.skalieren(length0, len);
        // The shape lies along +y, so it is turned by winkel of (_b - _a) less a quarter turn,
        // then shifted so its start (0,0) sits on _a.
        Transformation.drehen(trafo1, winkel(_b.x - _a.x, _b.y - _a.y) - Math.PI / 2);
        Transformation.verschieben(trafo1, _a.x, _a.y);
        zeichnePolygon(feder, trafo1);
    }

    public void paint(Graphics myg) {

        Color col_label = newColor(0, 0, 0);
        Color col_Federn = newColor(90, 90, 90);
        Color col_Massen = newColor(255, 0, 0);
        Color col_Achsen = newColor(185, 185, 185);
        Color col_Grid = newColor(145, 145, 145);
        Color col_Z = newColor(111, 125, 137);

        int maxFeder = SpringMassFederPanel.maxFeder;

        boolean[] isNode = SpringMassPunktePanel.isNode;
        WPoint[] p = SpringMassPunktePanel.pp;

        int i, j;
        int np = SpringMassPunktePanel.np;
        WPoint[] fe = {
                new WPoint(),
                new WPoint()
        }; // Federendpunkte
        WPoint ds = new WPoint(); // Richtung der Feder
        WPoint cs = new WPoint(); // Federmitte
        double steifKonst;

        this.myg = myg;

        // GR_W follows the panel width only when they differ by more than 50 px, so small resizes
        // keep the previous scale.
        if (Math.abs(GR_W - getSize().width) > 50) {
            GR_W = getSize().width;
        }

        // Bounds are taken from the undisplaced shared points p, before any animation offset, so
        // the offset takes no part in them.
        setMinMax(p, np);

        // Copies every slot, whether it is a node or not; the WPoint objects are created once and
        // reused on later paints.
        i = pp.length;
        while (--i >= 0) {
            if (pp[i] == null)
                pp[i] = new WPoint();
            pp[i].x = p[i].x;
            pp[i].y = p[i].y;
        }

        // The animation applies only while the thread runs and panel 4 is shown. Each node moves
        // by dl times its dx and dy entries. With ekfr 0 the frequency is 1.5, otherwise 4.0. At t
        // = 0.8 and freq 1.5, sin(1.2) ≈ 0.93, so dl ≈ 0.047 · GR_W / xfak.
        if (isRunning && SpringMass.currpan == 4) {
            double freq = (SpringMassResultPanel.ekfr == 0) ? 1.5 : 4.0;
            double dl = 0.05 * GR_W / xfak * Math.sin(freq * t);
            for (i = SpringMassResultPanel.dx.length; --i >= 0;)
                if (isNode[i]) {
                    pp[i].x += dl * SpringMassResultPanel.dx[i];
                    pp[i].y += dl * SpringMassResultPanel.dy[i];
                }
        }

        // Hintergrund
        myg.setColor(col_Z);
        myg.fillRect(0, 0, getSize().width, getSize().height);

        myg.setColor(col_Grid);
        grid();

        // Grid and axes are drawn before antialiasing is switched on below, so only the model
        // itself is smoothed.
        myg.setColor(col_Achsen);
        axes();

        // Anti-Aliasing
        ((Graphics2D) myg).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Called just before the spring loop, which compares each stiffness against
        // SpringMassResultPanel.sMax.
        SpringMassResultPanel.getSmax();

        // Federn
        for (i = maxFeder; --i >= 0;) {
            // Rows with stiffness 0 are skipped. End points come from the animated copy, so
            // springs stretch with their nodes, and each federIndizes entry must be a valid slot
            // of pp.
            steifKonst = SpringMassResultPanel.steif[i];
            if (steifKonst == 0)
                continue;

            for (j = 0; j < 2; j++) {
                int ind = SpringMassResultPanel.federIndizes[i][j];
                fe[j].x = pp[ind].x;
                fe[j].y = pp[ind].y;
            }
            ds.x = fe[0].x - fe[1].x;
            ds.y = fe[0].y - fe[1].y;

            if (!(steifKonst == 0 && ds.x == 0 && ds.y == 0)) {

                myg.setColor((steifKonst != 0) ? col_Federn : Color.white);

                // sehr steife Federn als Linie, sonst als Zickzack
                if (steifKonst >= SpringMassResultPanel.sMax) {
                    wMoveTo(fe[0]);
                    wLineTo2(fe[1].x, fe[1].y);

                }
                else
                    drawSpring(fe[0], fe[1]);

                // Labels sit at the midpoint moved 5 % of the spring length toward fe[0]: with
                // fe[0] = (10,0) and fe[1] = (0,0), cs = (5.5,0). The 1-based spring number is
                // hidden during the animation.
                cs.x = 0.5 * (fe[0].x + fe[1].x);
                cs.y = 0.5 * (fe[0].y + fe[1].y);
                cs.x += 0.05 * ds.x;
                cs.y += 0.05 * ds.y;

                if (!isRunning || SpringMass.currpan != 4) {
                    myg.setColor(col_label);
                    myg.drawString("" + (i + 1), screenx(cs), screeny(cs));
                }
            }
        }

        myg.setColor(col_Massen);

        // Disc radius r = (int)(4 + 4·mas/vsMax + 0.5), rounded to nearest: mas = vsMax gives r =
        // 8 (16 px wide), half of it gives r = 6. Zero masses draw nothing.
        double vsMax = VectorSet.vsMax(SpringMassResultPanel.masse);
        for (i = SpringMassMassePanel.masse.length; --i >= 0;) {
            double mas = SpringMassResultPanel.masse[i];
            if (mas == 0)
                continue;
            int r = (int) (4 + 4 * mas / vsMax + 0.5);
            int d = 2 * r;
            myg.fillOval(screenx(pp[i]) - r, screeny(pp[i]) - r, d, d);
        }

        myg.setColor(Color.white);

        // Lagerung einzeichnen
        double winkel;
        int x, y;
        // Support symbol per node: x and y both checked draws lines_fest. Only y draws lines_los
        // upright. Only x turns lines_los a quarter turn, one way for nodes right of xmit and the
        // other way otherwise.
        for (i = 0; i < np; i++)
            if (isNode[i]) {
                boolean cx = SpringMassLagerPanel.cx[i].isSelected();
                boolean cy = SpringMassLagerPanel.cy[i].isSelected();
                if (cx || cy) {
                    winkel = 0;
                    x = screenx(pp[i].x);
                    y = screeny(pp[i].y);
                    if (cx && cy)
                        drawLines(lines_fest, x, y, winkel);
                    else {
                        if (cy)
                            drawLines(lines_los, x, y, winkel);
                        else {
                            if (pp[i].x > xmit)
                                winkel -= Math.PI / 2;
                            else
                                winkel += Math.PI / 2;
                            drawLines(lines_los, x, y, winkel);
                        }
                    }
                }
            }

        // Punkte einzeichnen
        myg.setColor(Color.yellow);

        int x0, y0;
        // Nodes come last so their yellow dots and 1-based numbers stay on top of springs, masses
        // and supports.
        for (i = 0; i < np; i++)
            if (isNode[i]) {
                x0 = screenx(pp[i].x); // x-Koordinten in
                                       // Bildschirm-Koordinaten umgerechnet
                y0 = screeny(pp[i].y); // y-Koordinten in
                                       // Bildschirm-Koordinaten umgerechnet
                myg.fillOval(x0 - 2, y0 - 2, 4, 4); // Punkte zeichnen
                myg.drawString("" + (i + 1), x0 + 4, y0 - 4); // Punktnummer
                                                              // ausgeben
            }

        // dStart is set only during a spring drag on panel 1; the red preview uses the same zigzag
        // from the start node to the pointer.
        if (dStart != null) {
            myg.setColor(new Color(255, 0, 0));
            drawSpring(dStart, dEnd);
        }

    }

    /**
     * -1 means no node is picked; a drag picks its node on the first event and keeps it until
     * release, even when the pointer moves away from it.
     */
    int mouseDraggIndex = -1;
    /**
     * dStart refers to an element of the panel's copy pp, whose values paint rewrites on every
     * repaint; dEnd holds the pointer in world coordinates.
     */
    WPoint dStart = null, dEnd = new WPoint();

    /**
     * Hit test in screen pixels on the shared model points, by Manhattan distance under 10: 6
     * right and 3 down hits, 6 and 4 misses. The search runs from the highest slot down, so where
     * nodes overlap the higher number wins; -1 when nothing is near.
     */
    int locateNode(int x, int y) {
        boolean[] isNode = SpringMassPunktePanel.isNode;
        WPoint[] pp = SpringMassPunktePanel.pp;
        for (int i = pp.length; --i >= 0;)
            if (isNode[i]) {
                if (Math.abs(screenx(pp[i].x) - x) + Math.abs(screeny(pp[i].y) - y) < 10)
                    return i;
            }
        return -1;
    }

    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);

        // On panel 0, each drag event writes the pointer's world coordinates into the node's text
        // fields, then auslesen rereads every field, so a formula in those fields is replaced by
        // the number.
        if (SpringMass.currpan == 0) {
            int x = e.getX();
            int y = e.getY();
            if (mouseDraggIndex < 0)
                mouseDraggIndex = locateNode(x, y);
            if (mouseDraggIndex >= 0) {
                SpringMassPunktePanel.tfx[mouseDraggIndex].setValue(worldx(x), 2);
                SpringMassPunktePanel.tfy[mouseDraggIndex].setValue(worldy(y), 2);
                SpringMassPunktePanel.auslesen();
                repaint();
            }
        }

        // On panel 1, the first event only picks the start node; later events move dEnd and
        // repaint, so the preview appears from the second event on.
        if (SpringMass.currpan == 1) {
            int x = e.getX();
            int y = e.getY();
            if (mouseDraggIndex < 0) {
                mouseDraggIndex = locateNode(x, y);
                if (mouseDraggIndex >= 0) {
                    dStart = pp[mouseDraggIndex];
                }
            }
            else {
                dEnd.x = worldx(x);
                dEnd.y = worldy(y);
                repaint();
            }

        }
    }

    public void mouseReleased(MouseEvent e) {
        if (mouseDraggIndex >= 0) {
            if (SpringMass.currpan == 1) {
                int endnd = locateNode(e.getX(), e.getY());
                int index = 0;
                while (index < SpringMassFederPanel.nodeNumbers.length && !SpringMassFederPanel.nodeNumbers[index].isEmpty()) index++;
                if (endnd >= 0 && index < SpringMassFederPanel.nodeNumbers.length) {
                    // Adds a spring between the start node and the release node in the first empty
                    // row; it inherits the previous row's stiffness text. A release on the start
                    // node itself still creates the spring; with all rows in use nothing is added.
                    SpringMassFederPanel.nodeNumbers[index].setText((mouseDraggIndex + 1) + " " + (endnd + 1));
                    if (index > 0)
                        SpringMassFederPanel.stiffness[index].setText(SpringMassFederPanel.stiffness[index - 1].getText());
                }
            }
            // This reset follows any drag that picked a node, on panel 0 as well, and
            // FederPanel.auslesen then rereads the spring rows.
            mouseDraggIndex = -1;
            dStart = null;
            SpringMassFederPanel.auslesen();
            repaint();
        }

    }

    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        // Only double clicks on panel 0 count; an event already consumed is left alone, and this
        // one is consumed once handled.
        if (SpringMass.currpan == 0 && e.getClickCount() == 2)
            if (!e.isConsumed()) {
                e.consume();
                boolean[] isNode = SpringMassPunktePanel.isNode;
                // Here pp is the shared model array, not the panel's copy, so the new node becomes
                // part of the model at once.
                WPoint[] pp = SpringMassPunktePanel.pp;
                // A double click fills the first free slot. np only grows to that slot's number,
                // so higher slots in use stay counted; nothing happens when all slots are taken.
                for (int i = 0; i < pp.length; i++)
                    if (!isNode[i]) {
                        pp[i].x = worldx(e.getX());
                        pp[i].y = worldy(e.getY());
                        SpringMassPunktePanel.tfx[i].setValue(pp[i].x, 2);
                        SpringMassPunktePanel.tfy[i].setValue(pp[i].y, 2);
                        SpringMassPunktePanel.np = Math.max(SpringMassPunktePanel.np, i + 1);
                        isNode[i] = true;
                        repaint();
                        return;
                    }
            }

    }

}
