/*
 * Draws a truss in 3D and handles mouse input on it. paint copies the node coordinates from
 * Truss3dPunktePanel into the static pp array, and in the result view (currpan 5) shifts them by
 * scaled displacements. It then draws the background, axes, depth-sorted members, member numbers,
 * supports or reaction forces, nodes and node loads. In the result view, mousePressed picks the
 * member nearest the cursor and sets the static hilight for the next paint. In member input mode
 * (currpan 1), mouseClicked takes a start node and an end node through locateNode and writes a new
 * member row into Truss3dKoerperPanel, while mouseMoved drags a rubber-band line. Both the member
 * panel and the support panel create their own instance, but hilight and pp are static and so
 * shared between them.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Truss3dGrafikPanel: Zeichnen bzw. interaktive Eingabe eines Fachwerks
 */
class Truss3dGrafikPanel extends GrPanel implements KeyListener, MouseListener {

    /** hervorgehobener Stab */
    static int hilight = 0;
    /** Knotennummer, falls bei Eingabe schon Knoten definiert ist, oder -1 */
    int iStart = -1;
    /**
     * Holds raw mouse pixel coordinates, not world coordinates; paint casts them to int as the end
     * of the rubber-band line.
     */
    WPoint3d pEnd = new WPoint3d();
    /** Daten jedes Punktes */
    static WPoint3d pp[] = new WPoint3d[Truss3dPunktePanel.tfz.length];

    /**
     * Truss3dGrafikPanel: Konstruktor
     */
    Truss3dGrafikPanel() {
        // mouseMoved only receives events because of this registration; without it the rubber-band
        // line would not follow the cursor.
        addMouseMotionListener(this);
        addKeyListener(this);
        // View angles are kept in degrees and converted to radians in paint before setTransform.
        angleX = 280;
        angleZ = 316;
    }

    /**
     * Farbe eines Stabes
     *
     * @param val Stabkraft
     * @param min Minimalwert (negativ)
     * @param max Maximalwert (positiv)
     * @return Farbe
     */
    Color trussColor(double val, double min, double max) {
        // Zero force gives white, tension shades toward blue and compression toward red; e.g. val
        // = max/2 gives r = g = 211 - 105 = 106, b = 255, and val = min gives (255, 1, 1).
        int r = 0;
        int g = 0;
        int b = 0;
        if (Math.abs(val) < 1e-7) {
            r = g = b = 255;
        } else if (val > 0) {
            r = g = (int) (211 - val / max * 210);
            b = 255;
        } else {
            g = b = (int) (211 - val / min * 210);
            r = 255;
        }
        return newColor(r, g, b);
    }

    /**
     * sortiert die Stäbe
     */
    void staebeOrdnen(int m[][], WPoint3d[] pp, int nm) {
        // Sort key is the sum of the depth values of both end nodes.
        double h[] = new double[nm];
        for (int i = 0; i < nm; i++) {
            h[i] = transform3(pp[m[i][0]].x, pp[m[i][0]].y, pp[m[i][0]].z)
                    + transform3(pp[m[i][1]].x, pp[m[i][1]].y, pp[m[i][1]].z);
        }
        // Shell sort whose gap list ends in 1, so the last pass is a plain insertion sort and the
        // rows end up ascending by key; gaps not smaller than nm are skipped by the inner loop
        // condition.
        int incr[] = {11969, 4711, 1968, 815, 271, 111, 41, 13, 4, 1};
        for (int off = 0; off < incr.length; off++) {
            int incrlen = incr[off];
            for (int i = incrlen; i < nm; i++) {
                double hh = h[i];
                // Whole row references are moved, so the node indices and the two index columns
                // travel with their key; rows with a larger key are drawn later and cover those
                // with a smaller key.
                int mm[] = m[i];
                int j = i;
                m: while (j >= incrlen) {
                    int iV = j - incrlen;
                    // The shift stops on an equal key, so equal keys are not moved past each other
                    // within one gap pass.
                    if (hh >= h[iV]) {
                        break m;
                    }
                    h[j] = h[iV];
                    m[j] = m[iV];
                    j -= incrlen;
                }
                h[j] = hh;
                m[j] = mm;
            }
        }
    }

    public void paint(Graphics myg) {
        Color col;
        boolean bForces = false;
        double[] lastx = Truss3dResultPanel.lastx;
        double[] lasty = Truss3dResultPanel.lasty;
        double[] lastz = Truss3dResultPanel.lastz;
        int[] lastk = Truss3dResultPanel.lastk;
        boolean[] isNode = Truss3dPunktePanel.isNode;
        col = newColor(75, 75, 75);
        // col2 is the dim grey used for every member except the highlighted one while a member is
        // highlighted.
        newColor(110, 110, 110);
        Color col2 = newColor(100, 100, 100);

        // Only the first nm rows get filled; the remaining rows stay null, which is why the
        // member-number loop below skips null rows.
        int nodeIdx[][] = new int[Truss3dKoerperPanel.maxKoerper][];
        double umax = 0;
        double umin = 0;
        double vmax = 0;
        int nh1 = 0;

        this.myg = myg;
        if (Truss3dResultPanel.disp != null) {
            vmax = VectorSet.vsAbsMax(Truss3dResultPanel.disp);
        }
        // Copying into separate WPoint3d objects discards the displacement offset of the previous
        // paint and leaves the input coordinates in Truss3dPunktePanel untouched.
        for (int i = 0; i < pp.length; i++) {
            if (pp[i] == null) {
                pp[i] = new WPoint3d();
            }
            pp[i].x = Truss3dPunktePanel.pp[i].x;
            pp[i].y = Truss3dPunktePanel.pp[i].y;
            pp[i].z = Truss3dPunktePanel.pp[i].z;
        }
        int npoints = Truss3dPunktePanel.tfx.length;

        // Bei neuer Breite Eckpunkte neu berechnen
        if (Math.abs(GR_W - getSize().width) > 50) {
            // The width is only taken over when it changes by more than 50 pixels, so small
            // resizes keep the previous value.
            GR_W = getSize().width;
        }
        setTransform(angleX * Math.PI / 180, angleZ * Math.PI / 180);
        // The bounds come from the undeformed positions because the displacement offset is added
        // only afterwards.
        setMinMax(pp);
        if (Truss3dResultPanel.disp != null && Truss3d.currpan == 5) {
            double dmax = GR_W / (xfak);
            // Scales the largest displacement component to 2% of dmax; e.g. GR_W 600 and xfak 50
            // give dmax 12, and vmax 0.003 then gives fdisp 80, so that component moves the node
            // by 0.24. A vmax of 0 avoids division by zero.
            double fdisp = (vmax == 0) ? 0.0 : 0.02 * dmax / vmax;
            int n = Truss3dPunktePanel.tfx.length;
            while (--n >= 0) {
                if (isNode[n]) {
                    // disp holds three entries per node, x, y and z, at 3n, 3n+1 and 3n+2.
                    pp[n].x += fdisp * Truss3dResultPanel.disp[3 * n + 0];
                    pp[n].y += fdisp * Truss3dResultPanel.disp[3 * n + 1];
                    pp[n].z += fdisp * Truss3dResultPanel.disp[3 * n + 2];
                }
            }
        }

        // Hintergrund löschen
        this.myg.setColor(newColor(111, 125, 137));
        this.myg.fillRect(0, 0, getSize().width, getSize().height);

        // Koordinatenachsen
        this.myg.setColor(newColor(185, 185, 185));
        double axisLen = (getwmaxx() - getwminx()) / 3;
        arrow2(0, 0, 0, axisLen, 0, 0);
        this.myg.drawString("x", screenx(axisLen, 0, 0) + 2, screeny(axisLen, 0, 0) + 2);
        arrow2(0, 0, 0, 0, axisLen, 0);
        this.myg.drawString("y", screenx(0, axisLen, 0) + 2, screeny(0, axisLen, 0) + 2);
        arrow2(0, 0, 0, 0, 0, axisLen);
        this.myg.drawString("z", screenx(0, 0, axisLen) + 2, screeny(0, 0, axisLen) + 2);

        // Outside a successful result view the highlight is reset, so a member picked earlier does
        // not stay dimmed-out later.
        if (Truss3d.currpan == 5 && Truss3dResultPanel.calcErr == 0) {
            bForces = true;
            // Only the first nElem entries of u are member forces; the reaction forces that follow
            // them are read further down.
            umax = VectorSet.vsMax(Truss3dResultPanel.u, Truss3dResultPanel.nElem);
            umin = VectorSet.vsMin(Truss3dResultPanel.u, Truss3dResultPanel.nElem);
        } else {
            hilight = 0;
        }

        int nm = 0;
        /*
         * Stäbe sammeln und zeichnen
         */
        for (int nTruss = 0; nTruss < Truss3dKoerperPanel.maxKoerper; nTruss++) {
            // Commas become spaces so that "3,7" and "3 7" give the same node list.
            int m[] = NumEdit.getList(Truss3dKoerperPanel.nodeNumbers[nTruss].getText().replace(',', ' '));
            // Rows with fewer than two node numbers, or with a node outside the point table, are not
            // drawn; further numbers beyond two are ignored.
            if (m == null || m.length < 2 || m[0] < 1 || m[1] < 1 || m[0] > pp.length || m[1] > pp.length) {
                continue;
            }
            // Columns 0 and 1 are the zero-based end nodes; column 3 keeps the pre-sort position,
            // which is what indexes u for the force colour.
            nodeIdx[nm] = new int[4];
            nodeIdx[nm][0] = m[0] - 1;
            nodeIdx[nm][1] = m[1] - 1;
            nodeIdx[nm][2] = nTruss;  // Index Stabdaten
            nodeIdx[nm][3] = nm;    // Index umin, umax
            nm++;
        }
        staebeOrdnen(nodeIdx, pp, nm);
        if (hilight > 0) {
            for (int i = 0; i < nm; i++) {
                // hilight is compared against the one-based table row, and nh1 becomes the
                // one-based position of that member in the sorted order, or stays 0 if it is not
                // drawn.
                if (nodeIdx[i][2] + 1 == hilight) {
                    nh1 = i + 1;
                    break;
                }
            }
        }
        ((Graphics2D) this.myg).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < nm; i++) {
            if (nodeIdx[i] == null) {
                continue;
            }
            if (bForces) {
                double uu = Truss3dResultPanel.u[nodeIdx[i][3]];
                col = trussColor(uu, umin, umax);
                this.myg.setColor(col);
            } else {
                this.myg.setColor(col);
            }
            if (nh1 > 0 && nh1 != i + 1) {
                this.myg.setColor(col2);
            }
            int j1 = nodeIdx[i][0];
            int j2 = nodeIdx[i][1];
            wMoveTo(pp[j1]);
            wLineTo3(pp[j2]);
        }

        this.myg.setColor(Color.black);
        WPoint3d pp1 = new WPoint3d();
        WPoint3d pp2 = new WPoint3d();

        // Stabnummern
        int i = Truss3dKoerperPanel.maxKoerper;
        // Walks all maxKoerper rows from the end; rows past nm are null and skipped.
        while (--i >= 0) {
            if (nodeIdx[i] == null) {
                continue;
            }
            int j1 = nodeIdx[i][0];
            int j2 = nodeIdx[i][1];
            int nTru = nodeIdx[i][2];
            WPoint3d.minus(pp1, pp[j1], pp[j2]);   // Ortsvektor
            WPoint3d.plus(pp2, pp[j1], pp[j2]);
            pp2.skaliere(0.5);
            // The sign of x times y does not depend on which end the direction vector starts from;
            // opposite signs or a zero component lift the label by 2 pixels, otherwise it drops by
            // 7.
            int cDroDy = (pp1.x * pp1.y <= 0) ? -2 : 7;
            // Bei gekippten Stäben Abstand vergrößern!
            this.myg.drawString("" + (nTru + 1), screenx(pp2.x,
                    pp2.y, pp2.z) + 4, screeny(pp2.x, pp2.y, pp2.z) + cDroDy);
        }

        // Lagerung
        if (Truss3d.currpan != 5) {  // In Ergebnis-Panel Kraefte zeichnen!
            // Each checked direction gets one arrow one thirtieth of the x range long, starting at
            // the node.
            double d2 = (getwmaxx() - getwminx()) / 30;
            this.myg.setColor(Color.white);
            for (i = 0; i < npoints; i++) {
                boolean b1 = Truss3dLagerPanel.cx[i].isSelected();
                boolean b2 = Truss3dLagerPanel.cy[i].isSelected();
                boolean b3 = Truss3dLagerPanel.cz[i].isSelected();
                if (b1) {
                    arrow2(pp[i].x, pp[i].y, pp[i].z, d2, 0, 0);
                }
                if (b2) {
                    arrow2(pp[i].x, pp[i].y, pp[i].z, 0, d2, 0);
                }
                if (b3) {
                    arrow2(pp[i].x, pp[i].y, pp[i].z, 0, 0, d2);
                }
            }
        }

        // Punkte
        this.myg.setColor(Color.yellow);
        for (i = 0; i < npoints; i++) {
            if (isNode[i]) {
                // Nodes for which getElem returns -2 are drawn as hollow circles, all others
                // filled.
                if (Truss3dResultPanel.getElem(i + 1) == -2) {
                    this.myg.drawOval(screenx(pp[i]) - 2,
                            screeny(pp[i]) - 2, 4, 4);
                } else {
                    this.myg.fillOval(screenx(pp[i]) - 2,
                            screeny(pp[i]) - 2, 4, 4);
                }
                this.myg.drawString("" + (i + 1), screenx(pp[i]) + 4,
                        screeny(pp[i]) - 4);
            }
        }

        // Knotenlasten
        double maxx2 = 0;
        for (i = 0; i < npoints; i++) {
            double s = +lastx[i] * lastx[i] + lasty[i] * lasty[i] + lastz[i] * lastz[i];
            if (s > maxx2) {
                maxx2 = s;
            }
        }
        double d = Math.sqrt(maxx2);
        if (d != 0) {
            // Scales loads so the longest vector becomes 40 / gfak(); e.g. a largest load of 20
            // gives d = 2 / gfak(). With no loads, d stays 0, and the reaction arrows below, which
            // reuse d, then have zero length.
            d = 40 / d / gfak();
        }
        this.myg.setColor(newColor(255, 0, 80));
        for (i = 0; i < npoints; i++) {
            // lastk holds a one-based node number per load row, so the load row i and the node
            // index differ; rows with number 0 or less are skipped.
            int nTru = lastk[i] - 1;
            if (nTru >= 0) {
                double xi = lastx[i];
                double yi = lasty[i];
                double zi = lastz[i];
                if (xi != 0 || yi != 0 || zi != 0) {
                    arrow(pp[nTru].x, pp[nTru].y, pp[nTru].z,
                            d * xi, d * yi, d * zi);
                }
            }
        }
        // Reaktionskräfte:
        if (Truss3d.currpan == 5 && Truss3dResultPanel.calcErr == 0) {
            this.myg.setColor(Color.green);
            // Reaction values follow the member forces in u, one per set bit of rbt in the order x
            // (1), y (2), z (4); e.g. rbt 5 consumes two entries, one for x and one for z.
            int nDisp = Truss3dResultPanel.nElem;
            for (i = 0; i < Truss3dResultPanel.nGeo; i++) {
                int nTru = Truss3dResultPanel.rbn[i] - 1;
                if ((Truss3dResultPanel.rbt[i] & 1) != 0) {
                    double xi = Truss3dResultPanel.u[nDisp++];
                    arrow(pp[nTru].x, pp[nTru].y, pp[nTru].z, d * xi, 0, 0);
                }
                if ((Truss3dResultPanel.rbt[i] & 2) != 0) {
                    double xi = Truss3dResultPanel.u[nDisp++];
                    arrow(pp[nTru].x, pp[nTru].y, pp[nTru].z, 0, d * xi, 0);
                }
                if ((Truss3dResultPanel.rbt[i] & 4) != 0) {
                    double xi = Truss3dResultPanel.u[nDisp++];
                    arrow(pp[nTru].x, pp[nTru].y, pp[nTru].z, 0, 0, d * xi);
                }
            }
        }
        // Wenn Stab im Stabeingabemodus ausgewählt, dann Linie
        // anzeigen:
        if (Truss3d.currpan == 1 && iStart >= 0) {
            int x1 = screenx(pp[iStart]);
            int y1 = screeny(pp[iStart]);
            this.myg.setColor(Color.red);
            Graphics2D myg2 = (Graphics2D) this.myg;
            // The stroke is put back to 1 afterwards so that later drawing is not done with the
            // thick line.
            myg2.setStroke(new BasicStroke(2.0f));
            myg2.drawLine(x1, y1, (int) pEnd.x, (int) pEnd.y);
            myg2.setStroke(new BasicStroke(1.0f));
        }
    }

    /**
     * Abstand eines Punktes von einer Linie
     *
     * @param x x-Koordinate des Punktes
     * @param y y-Koordinate des Punktes
     * @param x1 x-Koordinate der Geraden s1
     * @param y1 y-Koordinate der Geraden s1
     * @return Entfernung unseres Punktes von (x2,y2) in Punkt auf der Geraden,
     * der in x2/y2-Richtung liegt!
     */
    int distFromLine(int x, int y, int x1, int y1, int x2, int y2) {
        // Returns the largest of the perpendicular distance and the overshoot past either end,
        // truncated to int. For the segment (0,0)-(10,0), point (5,3) gives 3, and (14,3) gives
        // max(3, 4, -14) = 4.
        int len1, len2;
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0) // passiert, wenn gleiche Koordinaten fuer beide Punkte
        {
            // Both ends coincide, so the plain distance to that point is used.
            return (int) Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
        }
        double dx_len = dx / len;
        double dy_len = dy / len;
        int dist1 = (int) (Math.abs(-dy_len * (x - x1) + dx_len * (y - y1)));
        // len1 is positive only beyond (x2,y2) along the line, and len2 only before (x1,y1);
        // inside the span both are negative and the perpendicular distance wins.
        len1 = (int) (dx_len * (x - x2) + dy_len * (y - y2));
        len2 = (int) (dx_len * (x1 - x) + dy_len * (y1 - y));
        if (len2 > len1) {
            len1 = len2;
        }
        if (dist1 > len1) {
            return (dist1);
        } else {
            return (len1);
        }
    }

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        int nh = -1;
        // v starts at 1000 pixels, but a hit needs less than 20; since v only drops through the
        // assignment below, nh is always set when v < 20.
        int v = 1000;
        if (Truss3d.currpan != 5) {  // wir sind nicht in Ergebnisdarstellung
            return;
        }
        int x = e.getX();
        int y = e.getY();
        int nElem = Truss3dResultPanel.nElem;
        while (--nElem >= 0) {
            // Uses the result panel's one-based element node table, not the member text fields;
            // entries whose first node is 0 are skipped.
            int n1 = Truss3dResultPanel.knoten[nElem][0] - 1;
            int n2 = Truss3dResultPanel.knoten[nElem][1] - 1;
            if (n1 < 0) {
                continue;
            }
            int d = distFromLine(x, y, screenx(pp[n1]), screeny(pp[n1]),
                    screenx(pp[n2]), screeny(pp[n2]));
            if (d < v) {
                v = d;
                nh = nElem;
            }
        }
        if (v < 20) {
            int stabNr = Truss3dResultPanel.stabNr[nh];
            hilight = stabNr;
            // stabNr maps the element index to the member number shown and highlighted.
            Truss3dResultPanel.self.statusMsg(myLocale.getString(
                    "StabkraftFuerStab") + " " + stabNr + " : "
                    + NumEdit.toPrecision(Truss3dResultPanel.u[nh], 4));
        } else {
            Truss3dResultPanel.self.statusMsg("");
            hilight = 0;
        }
        repaint();
    }

    /**
     * liefert Knotennummer zurueck
     *
     * @param x Bildschirmkoordinate
     * @param y Bildschirmkoordinate
     * @return Knotennummer oder -1 wenn nichts gefunden
     */
    int locateNode(int x, int y) {
        boolean[] isNode = Truss3dPunktePanel.isNode;
        // Only defined nodes count; the nearest one wins, and on a tie the lower index is kept
        // because of the strict comparison.
        int dmin = 5000;
        int n = -1;

        for (int i = 0; i < pp.length; i++) {
            if (!isNode[i]) {
                continue;
            }
            int dx = screenx(pp[i]) - x;
            int dy = screeny(pp[i]) - y;
            int d = (int) Math.sqrt(dx * dx + dy * dy);
            if (d < dmin) {
                n = i;
                dmin = d;
            }
        }
        // A click 10 or more pixels from every node counts as no hit.
        if (dmin >= 10) {
            return -1;
        }
        return n;
    }

    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        if (Truss3d.currpan == 1) {
            int x = e.getX();
            int y = e.getY();
            int iHit = locateNode(x, y);

            // Clicking empty space cancels a started member.
            if (iHit < 0) {
                iStart = -1;
                repaint();
                return;
            }
            if (iStart >= 0) {   // klar, wir greifen das Event ab:
                e.consume();
                int i = 0;
                // Writes into the first row whose node field is empty; if no row is empty, nothing
                // is written and the pending start is still cleared.
                while (i < Truss3dKoerperPanel.nodeNumbers.length) {   // nächste freie Zeile ermitteln
                    if (Truss3dKoerperPanel.nodeNumbers[i].getText().length() == 0) {
                        if (iStart == iHit) { // Start- und Endknoten gleich -> Stab nicht definieren
                            iStart = -1;
                            break;
                        }
                        Truss3dKoerperPanel.nodeNumbers[i].setText((iStart + 1) + " " + (iHit + 1));
                        String m;
                        // Row i-1 is non-empty because i is the first empty row, so the new member
                        // inherits its material; the first row gets material 1.
                        if (i > 0) {
                            m = Truss3dKoerperPanel.materialNumbers[i - 1].getText();
                        } else {
                            m = "1";
                        }
                        Truss3dKoerperPanel.materialNumbers[i].setText(m);
                        break;
                    }
                    i++;
                }
                iStart = -1;
            } else {
                iStart = iHit;
                // Starting the rubber band at the click point makes it zero length until the mouse
                // moves.
                pEnd.x = x;
                pEnd.y = y;
            }
            repaint();
        }
    }

    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        // Wenn ein Stab angefangen wurde, zeichnen wir einen Strich...
        if (iStart >= 0 && Truss3d.currpan == 1) {
            int x = e.getX();
            int y = e.getY();
            pEnd.x = x;
            pEnd.y = y;
            repaint();
        }
    }
}
