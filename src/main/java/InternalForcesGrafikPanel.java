/*
 * Draws the structure view: background, optional grid and axes, the member line through the
 * entered points, support symbols, numbered node markers and, depending on InternalForces.currpan,
 * displacement arrows (2) or a moment, shear or normal force diagram (3 to 5). Load arrows and
 * moment arcs are drawn on every panel except 3 to 5. paint reads only static arrays of
 * InternalForcesResultPanel, InternalForcesPunktePanel and InternalForcesLagerPanel, so they must
 * be filled before a repaint. For diagrams paint picks world bounds and a scale, then passes the
 * node list to lastVerlauf, which traces the curve segment by segment.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class InternalForcesGrafikPanel extends GrPanel {
	/**
	 * paint calls axes() only when this is true; it starts false.
	 */
	boolean showAxes;

	InternalForcesGrafikPanel() {
		addMouseMotionListener(this);
		showAxes = false;
	}

	/**
	 * Walks the nodes from index 1 until kn is not positive; each segment starts with the previous
	 * node's side-2 value and ends with this node's side-1 value, each drawn as an offset at phi
	 * plus 90° times scale, positive in blue and negative in red; k[0] must be set.
	 */
	void lastVerlauf(InternalForcesKnoten k[], double scale, int mode) {
		/* Verlauf von m,q oder n zeichnen.
		mode: 3 = Momente, 4 = Querkraefte, 5 = Normalkraefte */

		double mi = 0, mk = 0, mold = 0;
		double x, y, dx, dy, d;
		double x1 = k[0].x, y1 = k[0].y, x2, y2;

		wMoveTo(x1, y1);
		for (int i = 1; i < k.length && k[i].kn > 0; i++) {
			double alpha = k[i].phi + Math.PI / 2;
			switch (mode) {
			case 3:
				mi = k[i - 1].m2; 
				mk = k[i].m1; 
				break;
			case 4:
				mi = k[i - 1].q2; 
				mk = k[i].q1; 
				break;
			case 5:
				mi = k[i - 1].n2; 
				mk = k[i].n1; 
				break;
			}
			x = InternalForcesResultPanel.xtransform(mi, 0.0, alpha);
			y = InternalForcesResultPanel.ytransform(mi, 0.0, alpha);
			// Art des Anfangspunkts:
			if (mi * mold < 0) {       // Vorzeichenwechsel ?
				// A sign change between the previous end value and this start value first returns
				// to the member axis in the old color, closing the previous area.
				myg.setColor(mold > 0 ? Color.blue : Color.red);
				wLineTo(x1, y1);
			}
			// A start value near zero takes the previous end's color, so the curve continues the
			// neighbouring color.
			if (Math.abs(mi) > 1e-7)
				myg.setColor(mi > 0 ? Color.blue : Color.red);
			else
				myg.setColor(mold > 0 ? Color.blue : Color.red);
			x2 = x1 + x * scale;
			y2 = y1 + y * scale;
			wLineTo(x2, y2);

			// x1,y1 move to the current node before the end offset is computed, so the end point
			// is measured from k[i].
			x1 = k[i].x;
			y1 = k[i].y;
			x = InternalForcesResultPanel.xtransform(mk, 0.0, alpha);
			y = InternalForcesResultPanel.ytransform(mk, 0.0, alpha);
			// Art des Endpunkts:

			if (mi>=-1e-8 && mk>=-1e-8)
				myg.setColor(Color.blue);
			else if (mi<=0 && mk<=0)
				myg.setColor(Color.red);
			else
			// unterschiedliche Vorzeichen, Nulldurchgang berechnen;
			{ 
				// The earlier branches catch same-sign pairs, so one value is positive and one
				// negative here and the sum is positive; mi = 3, mk = -1 gives d = 0.75, so the
				// color switches three quarters of the way along.
				d=Math.abs(mi)/(Math.abs(mi)+Math.abs(mk));  
				// (dx,dy): Entfernung des Nulldurchgangs zum Anfangspunkt:
				dx=d*(x1+x*scale-x2); 
				dy=d*(y1+y*scale-y2);
				myg.setColor(mi<0 ? Color.red : Color.blue);
				// Draws up to the crossing in the start's color, then the rest in the opposite
				// color.
				wLineTo2(x2+dx,y2+dy);
				myg.setColor(mi<0 ? Color.blue : Color.red);
			}
			wLineTo2(x1 + x * scale, y1 + y * scale);

			// At a kink the curve returns to the axis, so the next segment, with its own
			// direction, starts from zero.
			if (k[i].knick) {
				myg.setColor(mk >= -1e-7 ? Color.blue : Color.red);
				wLineTo(x1, y1);
			}
			// Kept for the sign-change test of the next segment.
			mold = mk;
		}
		// Closes the last area onto the final node on the axis.
		wLineTo(x1, y1);
	}

	public void paint(Graphics g) {
		// GrPanel:paint wird nicht benutzt.
		// Das Eingabefenster wird als Ganzes uebermalt.
		int i, i1, i2, i3;
		int x1, y1;
		double scale;
		int arrowLen = 8, arrowWidth = 6;

		int np = InternalForcesPunktePanel.np;
		double x[] = InternalForcesResultPanel.x, y[] = InternalForcesResultPanel.y;
		boolean isNode[] = InternalForcesPunktePanel.isNode;
		double lx[] = InternalForcesResultPanel.lastx, ly[] = InternalForcesResultPanel.lasty,
				lm[] = InternalForcesResultPanel.lastm;
		int lk[] = InternalForcesResultPanel.lastk;
		Color fixdColor = new Color(75, 75, 75);
		double mm, mx, my, max2;
		boolean translx = true; 
		boolean lagern = false; 
		boolean gridflag = true;
		int i5 = 0;
		// Daten fuer das Lagersymbol:
		int symb1[] = { 0, 0, arrowWidth, arrowLen, 0, 0, -arrowWidth, arrowLen, -3 - arrowWidth, arrowLen,
				3 + arrowWidth, arrowLen, -6 - arrowWidth, arrowLen + 3, -3 - arrowWidth, arrowLen, -3 - arrowWidth,
				arrowLen + 3, -arrowWidth, arrowLen, -arrowWidth, arrowLen + 3, 3 - arrowWidth, arrowLen,
				3 - arrowWidth, arrowLen + 3, 6 - arrowWidth, arrowLen, 6 - arrowWidth, arrowLen + 3,
				9 - arrowWidth, arrowLen, 9 - arrowWidth, arrowLen + 3, 12 - arrowWidth, arrowLen,
				12 - arrowWidth, arrowLen + 3, 15 - arrowWidth, arrowLen };
		int symb2[] = { 0, 0, arrowWidth, arrowLen, arrowWidth, arrowLen, -arrowWidth, arrowLen, -arrowWidth,
				arrowLen, 0, 0, 3 + arrowWidth, arrowLen + 3, -3 - arrowWidth, arrowLen + 3 };

		// lastVerlauf and the rest of paint draw through myg.
		this.myg = g;
		// GR_W follows the panel width only when they differ by more than 50.
		if (Math.abs(GR_W - getSize().width) > 50)
			GR_W = getSize().width;

		// Ist Balken ungebogen ? 
		boolean geradeimasbstab = true;
		// The member counts as straight when consecutive phi values differ by at most 1e-5; the
		// scan stops at the first null entry.
		for (i = 1; i < InternalForcesResultPanel.lastKnoten.length && InternalForcesResultPanel.lastKnoten[i] != null; i++) {
			if (Math.abs(InternalForcesResultPanel.lastKnoten[i].phi - InternalForcesResultPanel.lastKnoten[i - 1].phi) > 1e-5) {
				geradeimasbstab = false;
				break;
			}
		}

		// Welche Art von Achsen ?
		if (InternalForces.currpan == 3) { // Momentenfig.
			mm = InternalForcesResultPanel.mmax;
			// Straight member: the vertical range is plus or minus mm and scale is 1, so values
			// are plotted in their own units over x. Otherwise the point bounds are used and the
			// largest value becomes 40/gfak() world units, e.g. mm = 20 and gfak() = 0.5 give
			// scale 4. The mm > 1e-8 test avoids dividing by zero.
			if (geradeimasbstab) {
				setMinMax(VectorSet.vsMin(x, np), -mm, VectorSet.vsMax(x, np), mm, 1);
				scale = 1;
			}
			else {
				setMinMax(VectorSet.vsMin(x, np), VectorSet.vsMin(y, np), VectorSet.vsMax(x, np), VectorSet.vsMax(y, np));
				scale = mm > 1e-8 ? 40 / mm / gfak() : 1;
			}
		}
		else if (InternalForces.currpan == 4) { // Querkraefte
			// Same scheme as for moments, with qmax.
			mm = InternalForcesResultPanel.qmax;
			if (geradeimasbstab) {
				setMinMax(VectorSet.vsMin(x, np), -mm, VectorSet.vsMax(x, np), mm, 1);
				scale = 1;
			}
			else {
				setMinMax(VectorSet.vsMin(x, np), VectorSet.vsMin(y, np), VectorSet.vsMax(x, np), VectorSet.vsMax(y, np));
				scale = mm > 1e-8 ? 40 / mm / gfak() : 1;
			}
		}
		else if (InternalForces.currpan == 5) { // Normalkraefte
			// Same scheme, with nmax.
			mm = InternalForcesResultPanel.nmax;
			if (geradeimasbstab) {
				setMinMax(VectorSet.vsMin(x, np), -mm, VectorSet.vsMax(x, np), mm, 1);
				scale = 1;
			}
			else {
				setMinMax(VectorSet.vsMin(x, np), VectorSet.vsMin(y, np), VectorSet.vsMax(x, np), VectorSet.vsMax(y, np));
				scale = mm > 1e-8 ? 40 / mm / gfak() : 1;
			}
		}
		else { // System
			// In this branch the grid is kept only for panel 0.
			if (InternalForces.currpan != 0)
				gridflag = false;
			setMinMax(VectorSet.vsMin(x, np), VectorSet.vsMin(y, np), VectorSet.vsMax(x, np), VectorSet.vsMax(y, np));
			// scale comes from the longest load vector: a load of (3, 4) has length 5 and gives
			// 40/5/gfak(). With no loads it stays 0, which the displacement plot takes as its cue
			// to scale by displacements instead.
			max2 = 0;
			for (i = 0; i < np; i++) {
				mm = lx[i] * lx[i] + ly[i] * ly[i];
				if (mm > max2)
					max2 = mm;
			}
			scale = Math.sqrt(max2);
			if (scale != 0)
				scale = 40 / scale / gfak(); 
		}

		myg.setColor(new Color(111, 125, 137));
		// paint--Hintergrund:
		myg.fillRect(0, 0, getSize().width, getSize().height);
		myg.setColor(new Color(145, 145, 145));
		if (gridflag)
			grid();
		myg.setColor(new Color(195, 195, 195));
		if (showAxes)
			axes();

		// Without points only background, grid and axes are drawn.
		if (np == 0)
			return;

		// Kantenglaettung:
		((Graphics2D) myg).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		myg.setColor(fixdColor);
		// Systemdisplay:
		for (i = 0; i < x.length; i++) {
			// Points are joined in index order; wMoveTo is called only when point 0 is a node.
			if (isNode[i])
				if (i == 0)
					wMoveTo(x[i], y[i]);
				else
					wLineTo3(x[i], y[i]);
		}

		// Lagersymbole
		myg.setColor(Color.white);
		for (i = 0; i < np; i++) {
			if (isNode[i]) {
				// The angle field is read in degrees, converted to radians and negated before
				// rotating the symbol.
				translx = InternalForcesLagerPanel.cx[i].isSelected();
				lagern = InternalForcesLagerPanel.cy[i].isSelected();
				double w = -InternalForcesLagerPanel.tfw[i].getDouble() * Math.PI / 180;
				if (translx || lagern) {
					int tempx = screenx(x[i]);
					int tempy = screeny(y[i]);

					// Both boxes use symb1 and only the second uses symb2; only the first uses
					// symb2 turned 90° one way or the other, depending on whether the point lies
					// right of xmit.
					if (translx && lagern)
						drawLines(symb1, tempx, tempy, w);
					else if (lagern)
						drawLines(symb2, tempx, tempy, w);
					else//nur Festhaltung in x-Richtung:
						drawLines(symb2, tempx, tempy, w + (x[i] > xmit ? -Math.PI / 2 : Math.PI / 2));
				}
			}
		}

		// Verformungsplot:
		if (InternalForces.currpan == 2 
				&& InternalForcesResultPanel.calcErr >= 0) {
			// u holds x,y pairs; the largest pair length replaces the load-based scale when that
			// scale is 0.
			if (scale == 0) {
				for (i = 0; i < InternalForcesResultPanel.nGes / 2; i++) {
					mx = InternalForcesResultPanel.u[2 * i];
					my = InternalForcesResultPanel.u[2 * i + 1];
					max2 = mx * mx + my * my;
					if (max2 > scale)
						scale = max2;
				}
				scale = Math.sqrt(scale);
				if (scale != 0)
					scale = 40 / scale / gfak();
			}
			myg.setColor(Color.green);
			// i1 runs over every u pair, but rbn is indexed only by pairs with AlleKrp 0, so i2
			// advances separately; rbn holds 1-based point numbers and non-positive ones are
			// skipped.
			i2 = 0; // i2:Index im Bezug auf Vektoren ohne Knickpunkte
			for (i1 = 0; i1 < InternalForcesResultPanel.nGes / 2; i1++) {
				if (InternalForcesResultPanel.AlleKrp[i1] == 0) {
					mx = InternalForcesResultPanel.u[2 * i1];
					my = InternalForcesResultPanel.u[2 * i1 + 1];
					i3 = InternalForcesResultPanel.rbn[i2++] - 1; // Vektorindex der Knotennummer
					if (i3 >= 0)
						if (mx != 0 || my != 0)
							arrow(x[i3], y[i3], scale * mx, scale * my, 1);
				}
			}
		}

		// Ausgabeverlaeufe M(x) etc:
		else if (InternalForces.currpan >= 3 && InternalForces.currpan <= 5) {
			InternalForcesKnoten k[] = InternalForcesResultPanel.lastKnoten;
			// Diagrams need a non-negative calcErr and a first node; the vertical axis shows the
			// quantity's name only for a straight member, else y.
			if (InternalForcesResultPanel.calcErr >= 0 && (k[0] != null)) {
				myg.setColor(Color.white);
				switch (InternalForces.currpan) {
				case 3:
					axTitles("x", geradeimasbstab ? myLocale.getString("Mb") : "y");
					break;
				case 4:
					axTitles("x", geradeimasbstab ? myLocale.getString("Fq") : "y");
					break;
				case 5:
					axTitles("x", geradeimasbstab ? myLocale.getString("Fn") : "y");
					break;
				}
				lastVerlauf(k, scale, InternalForces.currpan);
			}
		}

		// Punkt/Knotenfarben:
		myg.setColor(Color.yellow);
		// Drawn after the diagrams so markers and 1-based numbers stay on top.
		for (i = 0; i < np; i++) {
			if (isNode[i]) {
				myg.fillOval(screenx(x[i]) - 2, screeny(y[i]) - 2, 4, 4);
				myg.drawString("" + (i + 1), screenx(x[i]) + 4, screeny(y[i]) - 4);
			}
		}

		// Plot der Lasten:
		if (InternalForces.currpan >= 3 && InternalForces.currpan <= 5)
			;
		else {
			myg.setColor(new Color(255, 0, 80));
			// lk holds the 1-based point numbers of the nLast loaded points.
			for (i5 = 0; i5 < InternalForcesResultPanel.nLast; i5++) {
				i1 = lk[i5] - 1;
				mx = lx[i1];
				my = ly[i1];
				if (mx != 0 || my != 0)
					arrow(x[i1], y[i1], scale * mx, scale * my, 1);
				if (lm[i1] != 0) {
					x1 = screenx(x[i1]);
					y1 = screeny(y[i1]);
					// In AWT a negative arc extent runs clockwise, so a negative moment draws a
					// clockwise 270° arc ending at the top with its arrowhead there; a positive
					// one runs counterclockwise from the left to the top.
					if (lm[i1] < 0) {
						myg.drawArc(x1 - 10, y1 - 10, 20, 20, 0, -270);
						// Pfeil:
						myg.drawLine(x1 + 2, y1 - 10, x1 - 3, y1 - 13);
						myg.drawLine(x1 + 2, y1 - 10, x1 - 3, y1 - 7);
					}
					else {
						myg.drawArc(x1 - 10, y1 - 10, 20, 20, 180, 270);
						// Pfeil:
						myg.drawLine(x1 - 2, y1 - 10, x1 + 3, y1 - 13);
						myg.drawLine(x1 - 2, y1 - 10, x1 + 3, y1 - 7);
					}
				}
			}
		}
	}

}
