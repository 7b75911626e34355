/*
 * Builds a triangular mesh over the polygon entered in LaplacePunktePanel, solves a Laplace
 * problem with linear triangle elements under the edge conditions from LaplaceRandbdgPanel, and
 * lists one nodal value per line in a text area. pointsAndTriangulation runs the whole chain: it
 * refines the boundary, seeds interior points, triangulates, renumbers nodes with Mckee, assembles
 * a band matrix, applies boundary conditions, solves, restores the original numbering and computes
 * gradients. Results and mesh live in static fields shared across the class. Files are read line
 * by line through the FileOperations callbacks and written by speichern.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.text.DefaultHighlighter;

/**
 * Panel whose check boxes, radio buttons and number fields all report to this object; any edit of
 * a number field recomputes mesh and solution.
 */
class LaplaceResultPanel extends DekorPanel {
	/**
	 * Capped at 2000 in actionPerformed; pointsAndTriangulation may lower it when the boundary
	 * already has too many corners for the requested density.
	 */
	static int npsoll = 300; // soll-Anzahl der Knoten
	JTextArea txarea;

	JCheckBox c1, c2, c3;
	JRadioButton c4, c5, c6, c7;
	ButtonGroup cbg = new ButtonGroup();

	/**
	 * The first three toggles switch drawing options; the four radio buttons choose which nodal
	 * quantity is listed and drawn.
	 */
	JToggleButton[] cAlle = { //
			c1 = Laplace.labelStore.newCheckBox("Netzdarstellung"), //
			c2 = Laplace.labelStore.newCheckBox("Knotennummern"), //
			c3 = Laplace.labelStore.newCheckBox("3D-Darstellung"), //

			c4 = new JRadioButton("T", true), //
			c5 = new JRadioButton("|grad T|", false), //
			c6 = new JRadioButton("\u2202T/\u2202x"), //
			c7 = new JRadioButton("\u2202T/\u2202y"), //
	};
	static NumEdit tf;
	static NumEdit cpMin, cpMax;
	public static int np;
	public static int nt;
	public static int nrb;
	public static int nrand;
	/**
	 * MAXP is the number of corner rows read from LaplacePunktePanel; MAXR sizes rand, the
	 * boundary condition list.
	 */
	public final static int MAXP = 40;
	public final static int MAXR = 10;
	static String currFile = null;

	/**
	 * Triangles from Delaunay; the array is sized at twice the node count.
	 */
	static Dreieck[] tria = null;
	static Rand[] rand = new Rand[MAXR];

	/**
	 * x and y hold the refined boundary nodes first, then the interior nodes; temperatur keeps the
	 * solution while T points to whichever quantity is displayed.
	 */
	static double[] x = null, y = null, T, temperatur;
	static double[] gradient = null, gradx = null, grady = null;

	static boolean showElementGrid = false;
	static boolean showNodeNumbers = false;
	final static int showTemp = 0, showGradient = 1, showGradx = 2,
			showGrady = 3;
	static int showMode = showTemp;
	static boolean is3d = false;
	static LaplaceResultPanel self;
	/**
	 * Handle of the single current highlight in txarea, or null.
	 */
	Object lastMark = null;
	int[] randpunktIndizes; // Indizes der Knotenpunkte ins Punktfeld
	/**
	 * Forward Mckee map from original node index to solver index; null until mckee first runs.
	 */
	static int[] permfw = null;
	/**
	 * Band matrix kept between runs and reused when its size is unchanged.
	 */
	double[][] K = null;

	/**
	 * Lays out the controls top to bottom in column 1, each label in column 2, and the text area
	 * last across four columns.
	 */
	LaplaceResultPanel() {
		super(new LaplaceGrafikPanel(), 228);
		txarea = new JTextArea("", 15, 20);
		txarea.setFont(new Font("MonoSpaced", Font.PLAIN, 13));
		txarea.setEditable(false);
		txarea.setBorder(BorderFactory.createLoweredBevelBorder());
		JScrollPane sl = new JScrollPane(txarea,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Static members such as speichernAls reach the panel through self, so the last
		// constructed instance is the one used.
		self = this;

		// The static display flags outlive any instance, so they are reset to match the fresh,
		// unchecked boxes.
		is3d = false;
		showElementGrid = false;
		showNodeNumbers = false;
		nrb = 0;

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;

		// The group makes the four display quantities mutually exclusive.
		cbg.add(c4);
		cbg.add(c5);
		cbg.add(c6);
		cbg.add(c7);

		for (int i = 0; i < cAlle.length; i++) {
			gbl.setConstraints(cAlle[i], gbc);
			fieldPanel.add(cAlle[i]);
			gbc.gridy++;
			cAlle[i].addItemListener(this);
		}

		gbc.gridwidth = 1;

		tf = new NumEdit("" + npsoll, 4);
		gbl.setConstraints(tf, gbc);
		fieldPanel.add(tf);
		tf.setNumOnly();
		gbc.gridx = 2;
		JLabel l0 = Laplace.labelStore.newLabel(" (Knoten)");
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(l0, gbc);
		fieldPanel.add(l0);

		gbc.gridy++;
		gbc.gridx = 1;
		gbc.gridwidth = 1;
		cpMin = new NumEdit("", 4);
		gbl.setConstraints(cpMin, gbc);
		fieldPanel.add(cpMin);
		gbc.gridx = 2;
		JLabel l1 = Laplace.labelStore.newLabel(" Min");
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(l1, gbc);
		fieldPanel.add(l1);

		gbc.gridy++;
		gbc.gridx = 1;
		gbc.gridwidth = 1;
		cpMax = new NumEdit("", 4);
		gbl.setConstraints(cpMax, gbc);
		fieldPanel.add(cpMax);
		cpMax.setName("last");
		gbc.gridx = 2;
		JLabel l2 = Laplace.labelStore.newLabel(" Max");
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(l2, gbc);
		fieldPanel.add(l2);

		gbc.gridx = 0;
		gbc.gridy++;
		JLabel l3 = new JLabel(" ");
		gbl.setConstraints(l3, gbc);
		fieldPanel.add(l3);

		gbc.gridy++;
		gbc.gridwidth = 4;
		gbl.setConstraints(sl, gbc);
		fieldPanel.add(sl);

		tf.addActionListener(this);
		cpMin.addActionListener(this);
		cpMax.addActionListener(this);
	}

	/**
	 * Removes only the highlight recorded in lastMark, so at most one line is marked at a time.
	 */
	public void unmark() {
		if (lastMark == null)
			return;
		DefaultHighlighter h = (DefaultHighlighter) txarea.getHighlighter();
		h.removeHighlight(lastMark);
		lastMark = null;
	}

	/**
	 * Line l is zero based; in the list from showSolution line l shows node l+1.
	 */
	public void mark(int l) {
		DefaultHighlighter h = (DefaultHighlighter) txarea.getHighlighter();
		DefaultHighlighter.DefaultHighlightPainter sic = new DefaultHighlighter.DefaultHighlightPainter(
				Color.GRAY);
		try {
			unmark();
			lastMark = h.addHighlight(txarea.getLineStartOffset(l),
					txarea.getLineEndOffset(l), sic);

			// Moving the caret to the start of the line scrolls the text area so the marked line
			// becomes visible.
			txarea.setCaretPosition(txarea.getDocument()
					.getDefaultRootElement().getElement(l).getStartOffset());
		} catch (Exception e) {
			// An out-of-range line number lands here and is only printed.
			System.out.println(e);
		}
	}

	/**
	 * A null T, set when the band solver reports failure, shows the singular-matrix message
	 * instead of values.
	 */
	public void showSolution() {
		String s;

		if (T == null) {
			s = "";
			errorMsg(myLocale.getString("DieSystemmatrixIstSingulaer"));
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < T.length; i++) {
				// Each line is the one-based node number followed by the value passed through
				// NumEdit.toPrecision with 4.
				sb.append(TextPanel.toStr(i + 1));
				sb.append(' ');
				sb.append(NumEdit.toPrecision(T[i], 4));
				sb.append('\n');
			}
			s = sb.toString();
		}
		txarea.setText(s);
		txarea.setCaretPosition(0);
	}

	/**
	 * File format: one "N" line, "P x y" per non-empty point row, then "T n1 n2 t" for Dirichlet,
	 * "Q n1 n2 a" for flux and "Q n1 n2 t a" for mixed edges. A write error is shown in a message.
	 */
	static void speichern(String s) {
		// Remembered even when writing fails, so a later speichern() writes to the same name.
		currFile = s;
		try {
			FileWriter fw = new FileWriter(s);
			if (fw == null)
				return;

			fw.write("N " + npsoll + "\n");
			for (int i = 0; i < MAXP; i++) {
				// Coordinates are saved as typed text, so expressions are kept unevaluated.
				String x = NumEdit.stripBlanks(LaplacePunktePanel.tfx[i]
						.getText());
				String y = NumEdit.stripBlanks(LaplacePunktePanel.tfy[i]
						.getText());
				if (x.length() == 0 && y.length() == 0) // leere Zeilen
														// verhindern
					continue;
				if (x.length() == 0)
					x = "0";
				if (y.length() == 0)
					y = "0";
				fw.write("P " + x + " " + y + "\n");
			}
			// Node numbers are written zero based as stored in rand; stringToFields shows them one
			// based again.
			for (int i = 0; i < nrb; i++) {
				if (rand[i].mode == Rand.dirichlet)
					fw.write("T ");
				else
					fw.write("Q ");
				fw.write(rand[i].n1 + " " + rand[i].n2);
				if (rand[i].mode == Rand.dirichlet) {
					fw.write(" " + rand[i].t);
				} else if (rand[i].mode == Rand.neumann) {
					fw.write(" " + rand[i].a);
				} else {
					fw.write(" " + rand[i].t + " " + rand[i].a);
				}
				fw.write("\n");
			}
			fw.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, ""+e);
		}
	}

	/**
	 * Callback used by FileOperations.storeAs with the chosen file name.
	 */
	public static void storeFileOperations(String filename) {
		speichern(filename);
	}

	static void speichernAls() {
		FileOperations.storeAs("lpc", self);
	}

	/**
	 * Falls back to the file dialog until a name is known.
	 */
	static void speichern() {
		if (currFile != null)
			speichern(currFile);
		else
			speichernAls();
	}

	/**
	 * Resets np and nrb to zero, which stringToFields needs because it appends at those counters.
	 */
	static void maskenLoeschen() {
		for (int i = LaplacePunktePanel.tfx.length; --i >= 0;) {
			LaplacePunktePanel.tfx[i].setText("");
			LaplacePunktePanel.tfy[i].setText("");
		}
		for (int i = LaplaceRandbdgPanel.tf1.length; --i >= 0;) {
			LaplaceRandbdgPanel.tf1[i].setText("");
			LaplaceRandbdgPanel.tf2[i].setText("");
			LaplaceRandbdgPanel.tft[i].setText("");
			LaplaceRandbdgPanel.tfq[i].setText("");
		}
		np = nrb = 0;
		Graph3d.limitMin = Graph3d.limitMax = 0.0;
		cpMin.setText("");
		cpMax.setText("");
		LaplacePunktePanel.auslesen();
	}

	/**
	 * One saved line: N sets the node target, P fills the next point row, T and Q add a boundary
	 * condition; values go through Ftree.evaluate, other leading letters are ignored.
	 */
	static void stringToFields(String sx) {
		String[] s = NumEdit.split(sx);

		if (s.length > 0) {
			switch (s[0].charAt(0)) {
			case 'N':
				npsoll = Integer.parseInt(s[1]);
				tf.setText(s[1]);
				return;
			case 'P':
				LaplacePunktePanel.tfx[np].setText(s[1]);
				LaplacePunktePanel.tfy[np].setText(s[2]);
				np++;
				return;
			// With four fields this is a Dirichlet edge with temperature s[3]; a fifth field turns
			// it into a mixed edge with t=s[3] and a=s[4].
			case 'T':
				int mod = Rand.dirichlet;
				double t = Ftree.evaluate(s[3]);
				double a = Ftree.evaluate(s[3]);
				if (s.length > 4) {
					mod = Rand.cauchy;
					t = Ftree.evaluate(s[3]);
					a = Ftree.evaluate(s[4]);
				}
				int n1 = Integer.parseInt(s[1]);
				int n2 = Integer.parseInt(s[2]);
				rand[nrb] = new Rand(n1, n2, t, a, mod);
				LaplaceRandbdgPanel.tf1[nrb].setText("" + (n1 + 1));
				LaplaceRandbdgPanel.tf2[nrb].setText("" + (n2 + 1));
				if (mod == Rand.dirichlet) {
					LaplaceRandbdgPanel.tft[nrb].setText("" + t);
					LaplaceRandbdgPanel.tfq[nrb].setText("");
				} else if (mod == Rand.neumann) {
					LaplaceRandbdgPanel.tft[nrb].setText("");
					LaplaceRandbdgPanel.tfq[nrb].setText("" + a);
				} else {
					LaplaceRandbdgPanel.tft[nrb].setText("" + t);
					LaplaceRandbdgPanel.tfq[nrb].setText("" + a);
				}
				nrb++;
				return;

			// With four fields this is a flux edge with a=s[3] and t=0; five fields read as a
			// mixed edge, matching how speichern writes mixed edges.
			case 'Q':
				mod = Rand.neumann;
				t = 0.0;
				a = Ftree.evaluate(s[3]);
				if (s.length > 4) {
					mod = Rand.cauchy;
					t = Ftree.evaluate(s[3]);
					a = Ftree.evaluate(s[4]);
				}
				n1 = Integer.parseInt(s[1]);
				n2 = Integer.parseInt(s[2]);
				rand[nrb] = new Rand(n1, n2, t, a, mod);
				LaplaceRandbdgPanel.tf1[nrb].setText("" + (n1 + 1));
				LaplaceRandbdgPanel.tf2[nrb].setText("" + (n2 + 1));
				if (mod == Rand.dirichlet) {
					LaplaceRandbdgPanel.tft[nrb].setText("" + t);
					LaplaceRandbdgPanel.tfq[nrb].setText("");
				} else if (mod == Rand.neumann) {
					LaplaceRandbdgPanel.tft[nrb].setText("");
					LaplaceRandbdgPanel.tfq[nrb].setText("" + a);
				} else {
					LaplaceRandbdgPanel.tft[nrb].setText("" + t);
					LaplaceRandbdgPanel.tfq[nrb].setText("" + a);
				}
				nrb++;
				return;
			}
		}
	}

	/**
	 * Must run before the lines are fed in so that point and edge counters start at zero.
	 */
	public static void beforeFileOperations() {
		maskenLoeschen();
	}

	/**
	 * Re-reading the point fields updates the panel state from the freshly loaded rows.
	 */
	public static void afterFileOperations(String filename) {
		currFile = filename;
		LaplacePunktePanel.auslesen();
	}

	public static void eachLineFileOperations(String line) {
		stringToFields(line);
	}

	static void laden() {
		FileOperations.load("lpc", self);
	}

	/**
	 * Returns false when (xk, yk) lies closer than mindist to any of the first np points or to any
	 * polygon edge between them. j starts at 0, so the first edge checked is the closing one from
	 * np-1 to 0, after which j trails i. pp is the projection of the point onto the edge; only
	 * when 0 < pp < |edge|² does the foot fall inside the segment, and the cross product divided
	 * by the edge length is then the perpendicular distance.
	 */
	boolean hasMinDist(double xk, double yk, double[] x, double[] y, int np,
			double mindist) {
		double zr2 = mindist * mindist;

		int j = 0;
		for (int i = np; --i >= 0;) {
			double xj = xk - x[i];
			double yj = yk - y[i];
			if ((xj * xj + yj * yj) < zr2) // |PQ|<mindist
				return false;
			{ // Abstand von der Kante (i,j) kleiner als mindist ?
				double xq = x[j] - x[i];
				double yq = y[j] - y[i];
				double pp = xq * xj + yq * yj;
				if (pp > 0.0) {
					double rr = xq * xq + yq * yq;
					if (pp < rr)
						if (Math.abs(-yq * xj + xq * yj) < mindist
								* Math.sqrt(rr))
							return false;
				}
			}
			j = i;
		}
		return true;
	}

	/**
	 * Rewrites x and y in place as the refined closed boundary: each corner followed by evenly
	 * spaced points on its edge. The arrays must hold the returned count plus one.
	 * randpunktIndizes[k] ends as the index of corner k in the refined list, and
	 * randpunktIndizes[np] equals the returned count.
	 */
	int mehrRandPunkte(double[] x, double[] y, int np, double dmin) { // lineare
																		// Abstaende
		double[] xr = new double[np + 1];
		double[] yr = new double[np + 1];
		for (int i = 0; i < np; i++) {
			xr[i] = x[i];
			yr[i] = y[i];
		}
		// The copy with the first corner repeated lets edge k run from k-1 to k, including the
		// closing edge.
		xr[np] = xr[0];
		yr[np] = yr[0];

		// --- eigentlicher teilungsalgorithnmus ---
		randpunktIndizes = new int[np + 1];
		randpunktIndizes[0] = 0;
		int nkp = 0;
		for (int k = 1; k <= np; k++) { // Kanten
			double dx = xr[k] - xr[k - 1];
			double dy = yr[k] - yr[k - 1];
			double d = Math.sqrt(dx * dx + dy * dy);
			x[nkp] = xr[k - 1];
			y[nkp] = yr[k - 1];
			nkp++;
			// weitere Punkte auf Strecke k
			int nzus = 0;
			if (d > dmin) {
				// n is d/dmin rounded; for d=2.6 and dmin=1, n=3, so two points are inserted at
				// steps of d/3 and the next corner index is the previous one plus 3.
				int n = (int) (d / dmin + 0.5);
				double ddx = dx / n;
				double ddy = dy / n;
				while (--n > 0) {
					x[nkp] = x[nkp - 1] + ddx;
					y[nkp] = y[nkp - 1] + ddy;
					nkp++;
					nzus++;
				}
			}
			randpunktIndizes[k] = randpunktIndizes[k - 1] + nzus + 1;
		}
		// A closing copy of the first corner sits after the returned count and is not counted as a
		// node.
		x[nkp] = xr[0];
		y[nkp] = yr[0];

		return nkp;
	}

	/**
	 * Before the first Mckee run the identity mapping is used.
	 */
	int toMcKee(int i) {
		return (permfw != null ? permfw[i] : i);
	}

	/**
	 * The order matters: mehrRandPunkte fills randpunktIndizes and mckee fills permfw before
	 * randbedingungen reads both, and backpermute must follow the solve so that results match the
	 * original numbering.
	 */
	void pointsAndTriangulation() {
		double[] xs = new double[MAXP];
		double[] ys = new double[MAXP];
		boolean[] isNode = LaplacePunktePanel.isNode;
		WPoint3d[] pp = LaplacePunktePanel.pp;
		double x0, y0;
		int nindx, nsoll;

		// Capacity for boundary plus interior nodes, at least 100.
		nsoll = 2 * npsoll;
		if (nsoll < 100)
			nsoll = 100;
		x = new double[nsoll];
		y = new double[nsoll];

		LaplaceGrafikPanel.hilight = 0;
		LaplacePunktePanel.auslesen();
		LaplaceRandbdgPanel.auslesen();
		nindx = 0;
		WPoint3d[] randPunkte = new WPoint3d[MAXP];
		// A repeated point is written but not counted, so the next corner overwrites it.
		for (int i = 0; i < MAXP; i++)
			if (isNode[i]) {
				randPunkte[nindx] = pp[i];
				xs[nindx] = x[nindx] = pp[i].x;
				ys[nindx] = y[nindx] = pp[i].y;
				// aufeinanderfolgende doppelte Punkte nur einmal zaehlen
				if (nindx <= 0 || x[nindx] != x[nindx - 1]
						|| y[nindx] != y[nindx - 1])
					nindx++;
			}
		nrand = nindx;

		double area = WPoint3d.flaeche(randPunkte, nindx);
		double xmin = VectorSet.vsMin(x, nindx);
		double xmax = VectorSet.vsMax(x, nindx);
		double ymin = VectorSet.vsMin(y, nindx);
		double ymax = VectorSet.vsMax(y, nindx);
		if (npsoll <= 1)
			npsoll = 2;
		double umfang = WPoint3d.umfang(randPunkte, nindx);
		// mittlere Kantenlaenge aus Flaeche, Umfang und Soll-Knotenzahl
		x0 = 0.25 * umfang / npsoll;
		y0 = 0.5 * umfang / npsoll;
		x0 = x0 + Math.sqrt(Math.pow(y0, 2.0) + area / npsoll);
		// zu viele Randpunkte: Soll-Knotenzahl verringern
		while (nindx > umfang / x0 && npsoll > 2) {
			int m = (int) (2.0 * (nindx - umfang / x0));
			if (m < 1)
				m = 1;
			npsoll -= m;
			if (npsoll <= 1)
				npsoll = 2;
			x0 = 0.25 * umfang / npsoll;
			y0 = 0.5 * umfang / npsoll;
			x0 = x0 + Math.sqrt(Math.pow(y0, 2.0) + area / npsoll);
		}

		// Dreieckshoehen
		double h = Math.sqrt(0.5 * Math.sqrt(3));
		double dx = x0 * h;
		double dy = x0 / h;

		int nrp = mehrRandPunkte(x, y, nindx, dx);
		// Interior seeds must keep half a column spacing from the refined boundary.
		double mindist = 0.5 * dx;
		y0 = ymin + dy;
		nindx = nrp;
		int m = 0;
		// Columns alternate between starting at ymin+0.95·dy and ymin+dy, staggering the seed
		// rows.
		for (double xm = xmin + dx; xm < xmax; xm += dx) {
			if ((m++) % 2 == 0)
				y0 -= dy * 0.05;
			else
				y0 += dy * 0.05;
			for (double yn = y0; yn < ymax; yn += dy)
				if (Delaunay.inArea(xm, yn, xs, ys, nrand))
					if (hasMinDist(xm, yn, x, y, nrp, mindist)) {
						x[nindx] = xm;
						y[nindx] = yn;
						nindx++;
					}
		}
		np = nindx;
		tria = new Dreieck[np * 2];
		StopWatch.start(1);
		nt = new Delaunay().triangulate(x, y, np, nrp, tria);
		errorMsg("");
		if (nt == 0) {
			txarea.setText("");
			return;
		}
		Smooth.smooth(x, y, np, nrp, tria, nt);
		StopWatch.stop(1);
		int[] perm = new int[np];
		int[][] tdes = new int[nt][3];
		// tdes lists each triangle's corners in the order a, c, b; elementMatrix3 returns -1 for
		// the opposite orientation.
		for (int i = 0; i < nt; i++) {
			tdes[i][0] = tria[i].a;
			tdes[i][1] = tria[i].c;
			tdes[i][2] = tria[i].b;
		}
		StopWatch.start(2);
		// Renumbers x, y and tdes into the Mckee order; randbedingungen then reaches boundary
		// nodes through toMcKee.
		mckee(x, y, null, tdes, perm, nt, nrp);
		int band = Mckee.bandbreite(tdes, nt);
		// The matrix is zeroed when reused because systemMatrix only adds into it.
		if (K == null || K.length != np || K[0].length != band)
			K = new double[np][band];
		else
			VectorSet.vszero(K);
		T = new double[np];
		systemMatrix(K, x, y, tdes, nt);
		randbedingungen(K, T, nrp);
		// A negative result is later turned into T = null, which showSolution reports as a
		// singular matrix.
		int i = Gauss.solveBand(K, T, np, band);
		StopWatch.stop(2);
		statusMsg(nt + " " + myLocale.getString("Elemente") + ", "
				+ np + " " + myLocale.getString("Knoten")
				+ ", " + myLocale.getString("Bandbreite") + ": " + band
				+ ", "
				+ myLocale.getString("ZeitFuerTriangulieren") + ": "
				+ StopWatch.ms(1) + "ms, "
				+ myLocale.getString("ZeitFuerLoesen") + ": "
				+ StopWatch.ms(2) + "ms");
		// After this, node indices again match randpunktIndizes, with the refined boundary first.
		backpermute(np, perm, x, y, T, tdes, nt);
		gradient = new double[np];
		gradx = new double[np];
		grady = new double[np];
		calculateGradient(x, y, T, tdes, gradient, gradx, grady);
		// T is redirected to the selected quantity while temperatur keeps the solution for the
		// radio buttons.
		temperatur = T;
		switch (showMode) {
		case showGradient:
			T = gradient;
			break;
		case showGradx:
			T = gradx;
			break;
		case showGrady:
			T = grady;
			break;
		}
		if (i < 0)
			T = null;
		showSolution();
		grafikPanel.repaint();
	}

	// liefert -1 bei negativ orientiertem Dreieck (a, b, c)
	int elementMatrix3(double[][] ke, double[] x, double[] y, int a, int b,
			int c) {
		double bj = x[b] - x[a];
		double ak = x[a] - x[c];
		double ci = x[c] - x[b];
		double bi = y[b] - y[a];
		double aj = y[a] - y[c];
		double ck = y[c] - y[b];

		// ar becomes 1/(4·area), positive for counterclockwise corners. Each diagonal entry is the
		// squared length of the opposite edge times ar. For a=(0,0), b=(1,0), c=(0,1): ar=0.5,
		// diagonal 1, 0.5, 0.5, off-diagonal ke[0][1]=ke[0][2]=-0.5, ke[1][2]=0, so every row sums
		// to zero.
		double ar = -bj * aj + bi * ak;
		ar = 0.5 / ar;
		if (ar < 0.0)
			return -1;
		ke[0][0] = (ck * ck + ci * ci) * ar;
		ke[1][1] = (aj * aj + ak * ak) * ar;
		ke[2][2] = (bj * bj + bi * bi) * ar;
		ke[1][0] = ke[0][1] = (aj * ck + ak * ci) * ar;
		ke[2][0] = ke[0][2] = (bj * ci + bi * ck) * ar;
		ke[2][1] = ke[1][2] = (bj * ak + bi * aj) * ar;
		return 0;
	}

	/**
	 * Band storage keeps entry (r, c) with c ≥ r at K[r][c-r]; for a triangle with nodes 5, 3, 7
	 * the pair (5,7) goes to K[5][2] and (7,5) is skipped. The band width from Mckee.bandbreite
	 * must exceed every offset.
	 */
	void systemMatrix(double[][] K, double[] x, double[] y, int[][] tdes, int nt) {
		double[][] ke = new double[3][3];
		int i, j, k, l;
		for (k = 0; k < nt; k++) {
			int[] dreieck = tdes[k];
			i = dreieck[0];
			j = dreieck[1];
			l = dreieck[2];
			elementMatrix3(ke, x, y, i, j, l);
			// Assemblieren in die Bandspeicherung (nur oberer Teil)
			for (int q = 0; q < 3; q++) {
				int iq = dreieck[q];
				for (int m = 0; m < 3; m++) {
					int j1 = dreieck[m] - iq;
					if (j1 < 0)
						continue; // unterer Teil trifft nicht in die modifizierte
									// Matrix
					K[iq][j1] += ke[q][m];
				}
			}
		}
	}

	/**
	 * When a Dirichlet edge starts where another ends, both get the mean at the shared corner:
	 * edges with t=10 and t=20 meeting at one node both use 15 there. Without this the two edges
	 * would set different values for the same node.
	 */
	void mittelungVorbereiten() {
		int i, j;
		for (i = 0; i < nrb; i++)
			rand[i].m1 = rand[i].m2 = false;
		for (i = 0; i < nrb; i++)
			for (j = 0; j < nrb; j++)
				if (rand[i].mode == Rand.dirichlet && rand[j].mode == Rand.dirichlet)
					if (rand[i].n1 == rand[j].n2 && i != j) {
						rand[i].m1 = true;
						rand[j].m2 = true;
						rand[i].t1 = rand[j].t2 = 0.5 * (rand[i].t + rand[j].t);
					}
	}

	/**
	 * Flux and mixed edges are added first; Dirichlet rows come last so their replaced rows are
	 * not changed again by edge terms.
	 */
	void randbedingungen(double[][] K, double[] b, int nsum) {
		int i, j, k, l;
		double d;

		int bandbreite = K[0].length;
		int zeilen = K.length;

		// k2 < k1 means the edge wraps past the last refined boundary node, so j runs on and j %
		// nsum wraps back.
		for (i = 0; i < nrb; i++) {
			int k1 = randpunktIndizes[rand[i].n1];
			int k2 = randpunktIndizes[rand[i].n2];
			if (k2 < k1) // zyklisch
				k2 += nsum;
			double x0 = rand[i].a;
			double y0 = rand[i].t;
			for (j = k1; j < k2; j++) {
				if (rand[i].mode == Rand.dirichlet)
					continue;
				// Zeile j bis j+1
				k = toMcKee(j % nsum); // toMcKee: index des neuen (Mckee-),
										// speicherungsgerechten systems
				l = toMcKee((j + 1) % nsum);
				// d is the segment length times a; for a flux edge of length 2 with a=3, each end
				// node receives 3 on the right side.
				d = x0 * Math.sqrt(Math.pow(x[l] - x[k], 2.0)
						+ Math.pow(y[l] - y[k], 2.0));
				if (rand[i].mode == Rand.cauchy) {
					// Only the upper band is stored, so the off-diagonal term must go into the row
					// of the smaller index.
					if (k > l) { // k<l herstellen
						int ll = k;
						k = l;
						l = ll;
					}
					// Per unit of a, the segment adds length/3 to both diagonals and length/6
					// between the nodes, plus half of t·d to each right-side entry.
					K[k][0] += d / 3.0;
					K[l][0] += d / 3.0;
					K[k][l - k] += d / 6.0;
					b[k] += 0.5 * y0 * d;
					b[l] += 0.5 * y0 * d;
				} else {
					b[k] += 0.5 * d;
					b[l] += 0.5 * d;
				}
			}
		}
		mittelungVorbereiten();
		// Unlike the flux loop, j runs to k2 inclusive, so both corners of the edge are fixed.
		for (i = 0; i < nrb; i++)
			if (rand[i].mode == Rand.dirichlet) {
				int k1 = randpunktIndizes[rand[i].n1];
				int k2 = randpunktIndizes[rand[i].n2];
				if (k2 < k1) // zyklisch
					k2 += nsum;
				double x0 = rand[i].t;
				for (j = k1; j <= k2; j++) {
					// an den Eckpunkten ggf. gemittelter Wert
					double y0 = x0;
					if (j == k1 && rand[i].m1)
						y0 = rand[i].t1;
					if (j == k2 && rand[i].m2)
						y0 = rand[i].t2;
					k = toMcKee(j % nsum);
					// The known value is moved to the right side using row entries above and below
					// k; this must happen before the row and column are cleared.
					if (y0 != 0.0) {
						for (int m = 1; m < bandbreite; m++) {
							l = k - m;
							if (l < 0)
								break;
							b[l] -= K[l][m] * y0;
						}
						for (int m = 1; m < bandbreite; m++) {
							l = k + m;
							if (l >= zeilen)
								break;
							b[l] -= K[k][m] * y0;
						}
					}
					// Clearing row k and the column above it and putting 1 on the diagonal leaves
					// the equation T[k] = y0.
					for (int m = 0; m < bandbreite; m++)
						K[k][m] = 0.0;
					for (int m = 1; m < bandbreite; m++) {
						l = k - m;
						if (l < 0)
							break;
						K[l][m] = 0.0;
					}
					K[k][0] = 1.0;
					b[k] = y0;
				}
			}
	}

	/**
	 * Moves the value at position i to position perm[i] by following cycles and swapping, then
	 * leaves the inverse permutation in perm. For perm=[1,2,0] and x=[a,b,c], x becomes [c,a,b]
	 * and perm becomes [2,0,1].
	 */
	static void permute(int nsum, int[] perm, double[] x, double[] y, double[] z) {
		int i, j;
		double p;
		int[] I = new int[nsum];

		for (i = 0; i < nsum; i++)
			I[i] = i;
		for (i = 0; i < nsum; i++)
			while (perm[i] != i) {
				j = perm[i];
				p = y[j];
				y[j] = y[i];
				y[i] = p;
				p = x[j];
				x[j] = x[i];
				x[i] = p;
				if (z != null) {
					p = z[j];
					z[j] = z[i];
					z[i] = p;
				}
				int ip = I[j];
				I[j] = I[i];
				I[i] = ip;
				perm[i] = perm[j];
				perm[j] = j;
			}
		for (i = 0; i < nsum; i++)
			// put perm again
			perm[i] = I[i];
	}

	// Dreiecke umnummerieren und Knotenwerte umsortieren
	void backpermute(int np, int[] perm, double[] x, double[] y, double[] gradient,
			int[][] T, int nt) {
		// perm holds the inverse left by mckee's permute, so this renumbering and the following
		// permute undo the Mckee order.
		int k;
		for (k = 0; k < nt; k++)
			for (int m = 0; m < 3; m++)
				if (T[k][m] >= 0)
					T[k][m] = perm[T[k][m]];
		permute(np, perm, x, y, gradient);
	}

	/**
	 * The triangle corners are renumbered with the forward map before permute replaces perm with
	 * its inverse, which backpermute relies on.
	 */
	void mckee(double[] x, double[] y, double[] gradient, int[][] T, int[] perm,
			int nt, int nindx) {
		int dim = 3;
		int i;

		// Passed to Mckee.setdata, negated, as one sixteenth of the smaller of node and boundary
		// node counts, at least 1.
		i = Math.min(np, nindx) / 16;
		if (i == 0)
			i = 1;
		Mckee.setdata(np, nt, -i, dim, T, null, perm, null);

		Mckee.findoptimum();
		// Copied before permute overwrites perm.
		permfw = new int[np];
		for (i = 0; i < np; i++)
			permfw[i] = perm[i];
		for (i = 0; i < nt; i++) {
			for (int k = 0; k < 3; k++) {
				if (T[i][k] >= 0)
					T[i][k] = perm[T[i][k]];
			}
		}
		permute(np, perm, x, y, gradient);
	}

	/**
	 * For each node Glatt.geglaetteterGradient supplies a two-component gradient; its length is
	 * stored as gradient, so components 3 and 4 give 5.
	 */
	void calculateGradient(double[] x, double[] y, double[] T, int[][] tdes,
			double[] gradient, double[] gradientx, double[] gradienty) {
		if (gradient == null)
			return;
		double[] grad = new double[2]; // vector
		for (int i = 0; i < np; i++) {
			Glatt.geglaetteterGradient(x, y, T, i, grad, tdes, nt);
			gradientx[i] = grad[0];
			gradienty[i] = grad[1];
			gradient[i] = Math.sqrt(grad[0] * grad[0] + grad[1] * grad[1]);
		}
	}

	/**
	 * Any radio button event reads the current selection and re-points T, so the list shows the
	 * chosen quantity without recomputing.
	 */
	@Override
	public void itemStateChanged(ItemEvent ie) {
		if (ie.getSource() == c1) {
			showElementGrid = c1.isSelected();
		} else if (ie.getSource() == c2) {
			showNodeNumbers = c2.isSelected();
			LaplaceGrafikPanel.hilight = 0;
		} else if (ie.getSource() == c3) {
			is3d = c3.isSelected();

		} else {
			if (c4.isSelected()) {
				showMode = showTemp;
				T = temperatur;
			} else if (c5.isSelected()) {
				showMode = showGradient;
				T = gradient;
			} else if (c6.isSelected()) {
				showMode = showGradx;
				T = gradx;
			} else if (c7.isSelected()) {
				showMode = showGrady;
				T = grady;
			}
			showSolution();

		}
		super.itemStateChanged(ie);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == cpMin || ae.getSource() == cpMax) {
			// An empty limit field stores 0.0.
			Graph3d.limitMin = !cpMin.isEmpty() ? cpMin.getDouble() : 0.0;
			Graph3d.limitMax = !cpMax.isEmpty() ? cpMax.getDouble() : 0.0;
		} else if (ae.getSource() == tf) {
			npsoll = tf.getInt();
		}
		// Values above 2000 are cut back and written into the field.
		if (npsoll > 2000) {
			npsoll = 2000;
			tf.setText("" + npsoll);
		}
		// Every number field edit reruns the full mesh and solve.
		pointsAndTriangulation();
		super.actionPerformed(ae);
	}
}
