/*
 * Draws a four-bar linkage from the values in KurbelPanel.tfv and, while a background thread runs,
 * animates it by turning the crank one degree every 60 ms. paint fits the world window around both
 * crank circles and draws the crank. It then solves the rocker angle with the law of cosines and,
 * if the coupler length allows a position, draws rocker, coupler, joints and the instantaneous
 * center. The static isRunning flag decides whether paint takes the start angle from the input or
 * keeps the angle advanced by run.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class KurbelViewPanel extends GrPanel implements Runnable {
	/**
	 * Crank angle in radians, set from the input by paint while idle and advanced by run while
	 * animating.
	 */
	double phi1;
	Thread simuThread 			= null;
	boolean ok					= false;
	static boolean isRunning 	= false;
	// Flag, ob das Koppelglied ueberhaupt das Koppelgelenk erreichen kann.
	boolean properl				= false;
	KurbelViewPanel() { addMouseMotionListener(this); }
	public void paint(Graphics myg) {
		double x, y, l1, l2, l3, s, y2, phi2, dist;
		double pMin, pMax;
		Color backC  = newColor(185,185,185);
		Color gridC	 = newColor(145,145,145);
		Color tectC  = newColor(80,80,150);
		double t, r, w[]	= new double[4], wy[] = new double[4];
		double p1[]	= new double[12];
		double schP[]	= new double[2];
		this.myg = myg;
		// Slots used below: 0–1 first pivot, 2 crank length, 3–4 second pivot, 5 rocker length, 6
		// coupler length, 7 start angle in degrees; tfv must have at most 12 fields.
		for (int i = KurbelPanel.tfv.length; --i >= 0; ) p1[i] = KurbelPanel.tfv[i].getDouble();
		// x extents of both circles (centre ± radius), so the window covers the whole sweep of
		// crank and rocker.
		w[0] = p1[0] - p1[2];
		w[1] = p1[0] + p1[2];
		w[2] = p1[3] - p1[5];
		w[3] = p1[3] + p1[5];
		pMin = VectorSet.vsMin(w, 4);
		pMax = VectorSet.vsMax(w, 4);
		wy[0] = p1[1] - p1[2];
		wy[1] = p1[1] + p1[2];
		wy[2] = p1[4] - p1[5];
		wy[3] = p1[4] + p1[5];
		setMinMax(pMin, VectorSet.vsMin(wy, 4), pMax, VectorSet.vsMax(wy, 4));
		// Oberflaeche faerben
		this.myg.setColor(newColor(111, 125, 137));
		this.myg.fillRect(0, 0, getSize().width, getSize().height);
		// Gitter und Achsen einzeichnen
		this.myg.setColor(gridC); grid();
		this.myg.setColor(backC); axes();
		// Kreise der Kurbel einzeichnen:
		((Graphics2D)this.myg).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		this.myg.setColor(newColor(188,188,188));
		// Radius in pixels as the screen distance from 0 to the radius; both ovals use this
		// x-based size for width and height.
		int r1 = screenx(p1[2])-screenx(0.); // Kurbelradius in Bildschirmmass umrechnen
		int r2 = screenx(p1[5])-screenx(0.); // Schwingkurbelradius in Bildschirmmass umrechnen
		// The bounding box's top-left corner is taken at centre x minus radius and centre y plus
		// radius.
		this.myg.drawOval(screenx(w[0]), screeny(wy[1]), 2*r1, 2*r1);
		this.myg.drawOval(screenx(w[2]), screeny(wy[3]), 2*r2, 2*r2);
		this.myg.setColor(Color.red);
		// While animating, the angle advanced by run is kept instead of being reset to the input.
		if (! isRunning) phi1 = p1[7] * Math.PI / 180.;
		x	= p1[0];	// Drehgelenk 1 x coordinates
		y	= p1[1];	// y
		l1	= p1[2];	// Kurbel
		s	= p1[3];	// Drehgelenk 2 x coordinates
		y2	= p1[4];	// y
		l2	= p1[5];	// Schwingkurbel
		l3	= p1[6];	// Koppelglied
		// Anfangswinkel zeichnen
		double kx = x + Math.cos(phi1) * l1; // aeusseres Ende der Kurbel
		double ky = y + Math.sin(phi1) * l1;
		wMoveTo(x, y);
		wLineTo3(kx, ky);
		// Verlaengerte Linie in Kurbelrichtung:
		this.myg.setColor(tectC);
		// For example, l1 = 3 and l2 = 5 give t = 50.
		t = 10. * (l1 > l2 ? l1 : l2);	// 10 * der größeren kurbel = VerlängerungLaenge
		w[0] = x + Math.cos(phi1) * t;
		w[1] = y + Math.sin(phi1) * t;
		wMoveTo(kx, ky);
		wLineTo(w[0], w[1]); // verlängerte kurbelLänge
		w[0] = x - Math.cos(phi1) * t;
		w[1] = y - Math.sin(phi1) * t;
		wMoveTo(x, y);
		wLineTo(w[0], w[1]);
		w[0] = s - kx;
		w[1] = y2 - ky;
		// Distance from the crank end to the second pivot, the third side of the triangle with
		// rocker and coupler.
		dist = Math.sqrt(w[0]*w[0] + w[1]*w[1]);
		// Koppelgelenklage gueltig?
		properl = false;
		if(l3 > 0.) {
			// Law of cosines for the angle at the second pivot: dist = 5, l2 = 3, l3 = 4 give r =
			// (25 + 9 − 16) / 30 = 0.6 and acos ≈ 0.927 rad. That angle is then added to the angle
			// winkel returns for the vector from pivot 2 to the crank end.
			r = (dist*dist + l2*l2 - l3*l3) / (2 * dist * l2);
			// Outside [−1, 1] acos yields NaN, and the false flag keeps that angle from being
			// drawn.
			properl = (r >= -1.) && (r <= 1.);	// acos is only defined for -1 <= r <= 1
			phi2 = Math.acos(r);
			phi2 += winkel(kx - s, ky - y2);
			// ok becomes true for any positive coupler length, whether or not the triangle closes.
			ok = true;
		} else phi2 = 0;
		// A valid position clears the parent's message; otherwise only a positive coupler length
		// reports one, so a zero length draws just the crank.
		if (properl)  {
			((KurbelPanel)getParent()).errorMsg("");
			// Schwingkurbel einzeichnen
			this.myg.setColor(Color.red);
			double kx2 = s + Math.cos(phi2) * l2;	// ausseres Ende der Schwingkurbel
			double ky2 = y2+ Math.sin(phi2) * l2;
			wMoveTo(s, y2);
			wLineTo3(kx2, ky2);
			// Gedanklich verlaengerte Linie
			this.myg.setColor(tectC);
			w[0] = s + Math.cos(phi2) * t;
			w[1] = y2+ Math.sin(phi2) * t;
			wMoveTo(kx2, ky2);
			wLineTo(w[0], w[1]);
			w[0] = s - Math.cos(phi2) * t;
			w[1] = y2- Math.sin(phi2) * t;
			wMoveTo(s, y2);
			wLineTo(w[0], w[1]);
			// Koppelglied einzeichnen
			this.myg.setColor(Color.green);
			wMoveTo(kx, ky);
			wLineTo3(kx2, ky2);
			// Momentanpol als Schnittpunkt der verlaengerten Kurbeln
			if(CenterOfRotation.schnittpunkt(x, y, phi1, s, y2, phi2, schP)) {
				// The instantaneous center is the crossing of the two extended lines and is drawn
				// only when schnittpunkt reports one into schP.
				this.myg.setColor(Color.green);
				fillCircle(schP[0], schP[1], 3);
			}
			// Gelenkpunkte
			this.myg.setColor(Color.yellow);
			fillCircle(x, y, 2);
			fillCircle(s, y2, 2);
			fillCircle(kx, ky, 2);
			fillCircle(kx2, ky2, 2);
		} else {
			if (l3 > 0)
				((KurbelPanel)getParent()).errorMsg("Koppelgliedlaenge falsch!");
		}
	}

	/**
	 * True only while no animation runs and a positive coupler length has been seen.
	 */
	public boolean isOk() { return ! isRunning && ok; }
	
	public void init() {
		// Each call starts a new thread running run on this panel.
		simuThread = new Thread(this);
		simuThread.start();
	}

	public void run() {
		// The flag is static, so stop on any instance ends the loop of every running panel.
		isRunning = true;
		while(isRunning) {
			try {
				// One degree per 60 ms is about 16.7 degrees a second; an interrupt is ignored and
				// the loop continues.
				simuThread.sleep(60);
				phi1 += Math.PI / 180.;
				// The new angle goes to KurbelPanel.setPhi before the repaint, and paint keeps
				// this phi1 because isRunning is true.
				KurbelPanel.setPhi(phi1);
				repaint();
			} catch(InterruptedException ex) {}
		}
	}

	/**
	 * The loop exits once its current sleep ends.
	 */
	public void stop() { isRunning = false; }
}
