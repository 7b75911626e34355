import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.io.FileWriter;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modalanalyse der Platte: the polygon is triangulated, the Kirchhoff plate is discretized with
 * Morley triangles (deflection at the corners, normal slope at the mid-sides) and the lowest
 * eigenfrequencies are found with Lanczos.solveBand. Choosing a frequency shows its mode shape.
 */
class PlateVibrationResultPanel extends DekorPanel implements ComponentListener, ListSelectionListener {

  /**
   * MAXP is the number of point rows written by speichern; MAXR is the number of
   * boundary-condition rows held in rand.
   */
  public static final int MAXP = 40;
  public static final int MAXR = 10;
  public static int np = 0, nt, nrb, nrand;
  static String currFile = null;
  static Dreieck tria[] = null;
  /**
   * Filled by stringToFields and, according to the comment there, by the check-box listener; nrb
   * counts the valid rows.
   */
  static Rand rand[] = new Rand[MAXR];
  static double x[] = null, y[] = null, T[] = null;
  static boolean is3d = false, showElementGrid = false, dontShow = true;
  static PlateVibrationResultPanel self;

  // Felder N, E, T, Q, R, M der Datei
  static NumEdit tfn, tfe, tfh, tfnu, tfrho, tfem;
  /**
   * PlateVibration.labelStore must exist before this panel is constructed.
   */
  JCheckBox c1 = PlateVibration.labelStore.newCheckBox("Netzdarstellung");
  JCheckBox c2 = PlateVibration.labelStore.newCheckBox("3D-Darstellung");
  DefaultListModel<String> freqModel = new DefaultListModel<>();
  JList<String> freqList = new JList<>(freqModel);

  /**
   * null means there is no current result; showMode then does nothing.
   */
  static double freq[];          // Eigenfrequenzen in Hz
  static double modes[][];       // Durchbiegung der Knoten je Eigenform
  /**
   * Entry r is the index, after subdivision, of original corner r. The last entry is the total
   * number of boundary points.
   */
  int randpunktIndizes[];

  static class Rand {
    // mode: bit 1 w gehalten, bit 2 dw/dn gehalten
    Rand(int n1, int n2, int mode) { this.n1 = n1; this.n2 = n2; this.mode = mode; }
    int n1, n2, mode;
  }

  PlateVibrationResultPanel() {
    super(new PlateVibrationGrafikPanel(), 248);
    // The static file methods work on this instance, so only the last constructed panel is
    // reached.
    self = this;
    is3d = false;
    showElementGrid = false;
    dontShow = true;

    String lbs[] = { "Knoten", "Eigenfrequenzen", "h in m", "\u03bd", "\u03c1 in kg/m\u00b3", "E in N/m\u00b2" };
    NumEdit tfs[] = { tfn = new NumEdit("450", 6), tfe = new NumEdit("15", 6), tfh = new NumEdit("0.01", 6),
                      tfnu = new NumEdit("0.3", 6), tfrho = new NumEdit("7800", 6), tfem = new NumEdit("2.1E11", 6) };
    for (int i = 0; i < tfs.length; i++) {
      fpAdd(PlateVibration.labelStore.newLabel(lbs[i]), 0, i, 1, 1);
      fpAdd(tfs[i], 1, i, 1, 1);
      tfs[i].addActionListener(this);
    }
    fpAdd(c1, 0, 6, 2, 1);
    fpAdd(c2, 0, 7, 2, 1);
    c1.addItemListener(this);
    c2.addItemListener(this);

    freqList.setFont(new Font("MonoSpaced", Font.PLAIN, 13));
    freqList.addListSelectionListener(this);
    JScrollPane sp = new JScrollPane(freqList);
    sp.setBorder(BorderFactory.createLoweredBevelBorder());
    sp.setPreferredSize(new java.awt.Dimension(200, 300));
    fpAdd(new JLabel(" "), 0, 8, 2, 1);
    fpAdd(sp, 0, 9, 2, 1);
    addComponentListener(this);
  }

  // ------------------------------------------------------------------------- Dateien

  static void maskenLoeschen() {
    for (int i = PlateVibrationPunktePanel.tfx.length; --i >= 0; ) {
      PlateVibrationPunktePanel.tfx[i].setText("");
      PlateVibrationPunktePanel.tfy[i].setText("");
    }
    for (int i = PlateVibrationRandbdgPanel.tf1.length; --i >= 0; ) {
      PlateVibrationRandbdgPanel.tf1[i].setText("");
      PlateVibrationRandbdgPanel.tf2[i].setText("");
    }
    for (int i = PlateVibrationRandbdgPanel.cb.length; --i >= 0; )
      PlateVibrationRandbdgPanel.cb[i].setSelected(false);
    // Resets the write cursors of stringToFields before a file is read.
    np = nrb = 0;
    T = null;
    freq = null;
    dontShow = true;
    self.freqModel.clear();
    PlateVibrationPunktePanel.auslesen();
  }

  /**
   * One line of a file or an example; np and nrb are the write cursors, reset by maskenLoeschen.
   */
  static void stringToFields(String line) {
    String s[] = NumEdit.split(line);
    if (s.length < 2) return;
    // The first letter of the first token selects the field. A 'P' line needs three tokens and a
    // 'W' line four.
    switch (s[0].charAt(0)) {
      case 'N': tfn.setText(s[1]); return;
      case 'E': tfe.setText(s[1]); return;
      case 'T': tfh.setText(s[1]); return;
      case 'Q': tfnu.setText(s[1]); return;
      case 'R': tfrho.setText(s[1]); return;
      case 'M': tfem.setText(s[1]); return;
      case 'P':
        PlateVibrationPunktePanel.tfx[np].setText(s[1]);
        PlateVibrationPunktePanel.tfy[np++].setText(s[2]);
        return;
      case 'W':
        // Point numbers are 0-based in the file and 1-based in the fields.
        int n1 = Integer.parseInt(s[1]), n2 = Integer.parseInt(s[2]), mode = Integer.parseInt(s[3]);
        // The check boxes come first: their listener rereads the complete rows into rand and nrb,
        // and this row must not be among them yet.
        PlateVibrationRandbdgPanel.cb[2*nrb].setSelected((mode & 1) != 0);
        PlateVibrationRandbdgPanel.cb[2*nrb+1].setSelected((mode & 2) != 0);
        PlateVibrationRandbdgPanel.tf1[nrb].setText("" + (n1 + 1));
        PlateVibrationRandbdgPanel.tf2[nrb].setText("" + (n2 + 1));
        rand[nrb++] = new Rand(n1, n2, mode);
    }
  }

  static void speichern(String file) {
    currFile = file;
    try {
      FileWriter fw = new FileWriter(file);
      fw.write("N " + tfn.getText().trim() + "\nE " + tfe.getText().trim() + "\n");
      for (int i = 0; i < MAXP; i++) {
        String sx = NumEdit.stripBlanks(PlateVibrationPunktePanel.tfx[i].getText());
        String sy = NumEdit.stripBlanks(PlateVibrationPunktePanel.tfy[i].getText());
        // Rows with both fields empty are skipped; a single empty field is written as 0.
        if (sx.length() == 0 && sy.length() == 0) continue;
        fw.write("P " + (sx.length() == 0 ? "0" : sx) + " " + (sy.length() == 0 ? "0" : sy) + "\n");
      }
      for (int i = 0; i < nrb; i++)
        fw.write("W " + rand[i].n1 + " " + rand[i].n2 + " " + rand[i].mode + "\n");
      fw.write("T " + tfh.getText().trim() + "\nQ " + tfnu.getText().trim() + "\nR "
               + tfrho.getText().trim() + "\nM " + tfem.getText().trim() + "\n");
      fw.close();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, ""+e);
    }
  }

  static void speichern() {
    if (currFile != null) speichern(currFile);
    else speichernAls();
  }

  static void speichernAls() { FileOperations.storeAs("plv", self); }

  static void laden() { FileOperations.load("plv", self); }

  public static void storeFileOperations(String filename) { speichern(filename); }

  public static void beforeFileOperations() { maskenLoeschen(); }

  public static void afterFileOperations(String filename) {
    currFile = filename;
    PlateVibrationPunktePanel.auslesen();
  }

  public static void eachLineFileOperations(String line) { stringToFields(line); }

  // ------------------------------------------------------------------------- Netz

  // true if (qx,qy) keeps at least distance d from all boundary points and boundary edges
  static boolean hasMinDist(double qx, double qy, double x[], double y[], int nr, double d) {
    // i runs backwards and j is the point after i, so the first pass checks the closing edge from
    // nr-1 to 0.
    for (int i = nr, j = 0; --i >= 0; j = i) {
      double dx = qx - x[i], dy = qy - y[i];
      if (dx*dx + dy*dy < d*d) return false;
      double ex = x[j] - x[i], ey = y[j] - y[i], s = ex*dx + ey*dy, l2 = ex*ex + ey*ey;
      // s is the projection onto the edge, and the cross product divided by sqrt(l2) is the
      // distance from the line. Only projections strictly inside the edge count.
      if (s > 0 && s < l2 && Math.abs(-ey*dx + ex*dy) < d*Math.sqrt(l2)) return false;
    }
    return true;
  }

  // subdivides the boundary edges so that no segment is longer than about d
  int mehrRandPunkte(double[] x, double[] y, int n, double d) {
    double xx[] = new double[n+1], yy[] = new double[n+1];
    System.arraycopy(x, 0, xx, 0, n);
    System.arraycopy(y, 0, yy, 0, n);
    // The first point is repeated so the last edge closes the polygon.
    xx[n] = xx[0]; yy[n] = yy[0];
    randpunktIndizes = new int[n+1];
    int j = 0;
    for (int r = 1; r <= n; r++) {
      double l = Math.hypot(xx[r] - xx[r-1], yy[r] - yy[r-1]);
      // Rounded to the nearest count. Example: l = 2.6*d gives 3 segments of about 0.87*d.
      int nseg = l > d ? (int) (l/d + 0.5) : 1;
      for (int k = 0; k < nseg; k++) {
        // Each edge contributes its start and its interior points but not its end, so every corner
        // appears once.
        x[j] = xx[r-1] + (xx[r] - xx[r-1])*k/nseg;
        y[j++] = yy[r-1] + (yy[r] - yy[r-1])*k/nseg;
      }
      randpunktIndizes[r] = j;
    }
    return j;
  }

  /**
   * Triangulates the polygon of PlateVibrationPunktePanel with about N nodes; returns the number
   * of boundary points, 0 if there is no mesh.
   */
  int triangulation() {
    double xr[] = new double[MAXP], yr[] = new double[MAXP];
    boolean isNode[] = PlateVibrationPunktePanel.isNode;
    WPoint3d pp[] = PlateVibrationPunktePanel.pp;
    // At least 3 nodes are wanted.
    int npsoll = Math.max(tfn.getInt(), 3);
    // Room for twice the wanted node count, at least 100; interior points stop when it is full.
    x = new double[Math.max(2*npsoll, 100)];
    y = new double[x.length];
    PlateVibrationPunktePanel.auslesen();
    int n = 0;
    for (int i = 0; i < MAXP; i++)
      if (isNode[i]) {
        xr[n] = x[n] = pp[i].x;
        yr[n] = y[n] = pp[i].y;
        // A point equal to the previous one is overwritten by the next, so repeated points are
        // dropped.
        if (n == 0 || x[n] != x[n-1] || y[n] != y[n-1]) n++;
      }
    nt = 0;
    if (n < 3) return 0;
    double umf = WPoint3d.umfang(pp, n);
    // Example: unit square, N 100: U 4, A 1, so d = 0.01 + sqrt(0.0004 + 0.01), about 0.112.
    double d = 0.25*umf/npsoll + Math.sqrt(Math.pow(0.5*umf/npsoll, 2) + Math.abs(WPoint3d.flaeche(pp, n))/npsoll);
    int nR = mehrRandPunkte(x, y, n, d);

    // interior points on a slightly staggered triangular grid
    double d1 = Math.sqrt(0.5*Math.sqrt(3.0))*d, d2 = d/Math.sqrt(0.5*Math.sqrt(3.0));
    double xmax = VectorSet.vsMax(xr, n), ymin = VectorSet.vsMin(yr, n), ymax = VectorSet.vsMax(yr, n);
    double yy = ymin + d2;
    int j = nR, col = 0;
    for (double xx = VectorSet.vsMin(xr, n) + d1; xx < xmax; xx += d1) {
      // Columns alternate between starting at ymin + 0.95*d2 and ymin + d2.
      yy += (col++ % 2 == 0 ? -0.05 : 0.05)*d2;
      for (double y1 = yy; y1 < ymax && j < x.length; y1 += d2)
        if (Delaunay.inArea(xx, y1, xr, yr, n) && hasMinDist(xx, y1, x, y, nR, 0.5*d1)) {
          x[j] = xx;
          y[j++] = y1;
        }
    }
    np = j;
    // Room for 2*np triangles.
    tria = new Dreieck[2*np];
    nt = new Delaunay().triangulate(x, y, np, nR, tria);
    if (nt == 0) return 0;
    Smooth.smooth(x, y, np, nR, tria, nt);
    return nR;
  }

  // ------------------------------------------------------------------------- Morley-Element

  /**
   * Stiffness ke and consistent mass me of a Morley triangle with corners p[0..2]; the degrees of
   * freedom are w at the corners and dw/dn at the mid-sides (p[k], p[k+1]) with the normal nx, ny.
   */
  static void elementMatrizen(double px[], double py[], double nx[], double ny[],
                              double d, double nu, double rhoh, double ke[][], double me[][]) {
    double xc = (px[0] + px[1] + px[2])/3, yc = (py[0] + py[1] + py[2])/3;
    double area = 0.5*Math.abs((px[1] - px[0])*(py[2] - py[0]) - (px[2] - px[0])*(py[1] - py[0]));
    // Dividing by l = sqrt(area) keeps s and t of order 1 whatever the units, so the 6x6 inversion
    // is well scaled.
    double l = Math.sqrt(area);
    // w = a0 + a1 s + a2 t + a3 s^2 + a4 s t + a5 t^2 with s = (x-xc)/l, t = (y-yc)/l
    double c[][] = new double[6][6];
    for (int k = 0; k < 3; k++) {
      double s = (px[k] - xc)/l, t = (py[k] - yc)/l;
      // Rows 0..2 give w at a corner; rows 3..5 give the normal slope at the middle of side (k,
      // k+1).
      c[k] = new double[] { 1, s, t, s*s, s*t, t*t };
      int k1 = (k + 1) % 3;
      double sm = 0.5*(px[k] + px[k1]) - xc, tm = 0.5*(py[k] + py[k1]) - yc;
      sm /= l; tm /= l;
      c[k+3] = new double[] { 0, nx[k]/l, ny[k]/l, 2*sm*nx[k]/l, (tm*nx[k] + sm*ny[k])/l, 2*tm*ny[k]/l };
    }
    // After the inversion, column i holds the coefficients a0..a5 of the shape function of degree
    // of freedom i.
    Gauss.invert(c, 6);
    // curvatures w,xx  w,yy  2w,xy  = rows 3, 5, 4 of c times 2/l^2
    double b[][] = new double[3][6];
    for (int i = 0; i < 6; i++) {
      // With w = a3 s^2 + ..., w,xx = 2*a3/l^2; likewise w,yy from a5, and 2w,xy = 2*a4/l^2.
      b[0][i] = 2*c[3][i]/(l*l);
      b[1][i] = 2*c[5][i]/(l*l);
      b[2][i] = 2*c[4][i]/(l*l);
    }
    // Plate material matrix with the bending stiffness d.
    double dm[][] = { { d, nu*d, 0 }, { nu*d, d, 0 }, { 0, 0, 0.5*(1 - nu)*d } };
    // Gauss points of degree 4 in area coordinates: mass of the quadratic w
    double ga[] = { 0.445948490915965, 0.091576213509771 }, gw[] = { 0.223381589678011, 0.109951743655322 };
    double p[] = new double[6], nq[] = new double[6];
    for (int i = 0; i < 6; i++)
      for (int j = 0; j < 6; j++) {
        me[i][j] = 0;
        double sum = 0;
        for (int m = 0; m < 3; m++)
          for (int n = 0; n < 3; n++) sum += b[m][i]*dm[m][n]*b[n][j];
        // The curvatures are constant on the element, so area times B^T*D*B is exact.
        ke[i][j] = area*sum;
      }
    for (int g = 0; g < 6; g++) {
      // g/3 picks the orbit and g%3 the coordinate that differs. Example: g 4 gives (0.0916,
      // 0.8168, 0.0916).
      double a = ga[g/3], lam[] = { a, a, a };
      lam[g % 3] = 1 - 2*a;
      double s = 0, t = 0;
      for (int k = 0; k < 3; k++) {
        s += lam[k]*(px[k] - xc)/l;
        t += lam[k]*(py[k] - yc)/l;
      }
      p[0] = 1; p[1] = s; p[2] = t; p[3] = s*s; p[4] = s*t; p[5] = t*t;
      for (int i = 0; i < 6; i++) {
        nq[i] = 0;
        for (int k = 0; k < 6; k++) nq[i] += p[k]*c[k][i];
      }
      for (int i = 0; i < 6; i++)
        for (int j = 0; j < 6; j++) me[i][j] += rhoh*area*gw[g/3]*nq[i]*nq[j];
    }
  }

  /**
   * Triangulates, assembles and solves; returns 0, or a negative value when there is no mesh or
   * the eigenproblem cannot be solved.
   */
  int berechnen() {
    dontShow = true;
    T = null;
    freq = null;
    freqModel.clear();
    errorMsg("");
    int nR = triangulation();
    if (nR == 0) return -1;

    double h = tfh.getDouble(), nu = tfnu.getDouble();
    // d = E*h^3/(12*(1-nu^2)) and rhoh is mass per area. Defaults: 2.1e11*1e-6/10.92 gives d about
    // 19231, and rhoh is 78.
    double d = tfem.getDouble()*h*h*h/(12*(1 - nu*nu)), rhoh = tfrho.getDouble()*h;

    // Freiheitsgrade: Knoten 0..np-1, dann die Kanten
    HashMap<Long, Integer> kanten = new HashMap<>();
    int dof[][] = new int[nt][6];
    for (int e = 0; e < nt; e++) {
      int q[] = { tria[e].a, tria[e].b, tria[e].c };
      for (int k = 0; k < 3; k++) {
        dof[e][k] = q[k];
        // Both triangles of a shared side build the same key, since max < np makes min*np + max
        // unique for each pair.
        long key = (long) Math.min(q[k], q[(k+1) % 3])*np + Math.max(q[k], q[(k+1) % 3]);
        Integer nr = kanten.get(key);
        // Side degrees of freedom are numbered np, np+1, ... in the order the sides are first met.
        if (nr == null) kanten.put(key, nr = np + kanten.size());
        dof[e][k+3] = nr;
      }
    }
    int ndof = np + kanten.size();

    // gehaltene Freiheitsgrade der Randbedingungen
    boolean fest[] = new boolean[ndof];
    for (int i = 0; i < nrb; i++) {
      // n1 and n2 are 0-based original corners; randpunktIndizes maps them to subdivided boundary
      // indices.
      int n = randpunktIndizes.length - 1;
      if (rand[i].n1 > n || rand[i].n2 > n) continue;
      int k1 = randpunktIndizes[rand[i].n1 % n], k2 = randpunktIndizes[rand[i].n2 % n];
      // Wraps around the start. Example: nR 20, k1 15, k2 5 gives k2 25, and j runs 15..25, taken
      // mod 20.
      if (k2 <= k1) k2 += nR;
      for (int j = k1; j <= k2; j++) {
        if ((rand[i].mode & 1) != 0) fest[j % nR] = true;
        Integer kante = kanten.get((long) Math.min(j % nR, (j+1) % nR)*np + Math.max(j % nR, (j+1) % nR));
        // Slopes are held only on the sides from j to j+1 before k2. kante is null when that pair
        // is not a mesh side.
        if ((rand[i].mode & 2) != 0 && j < k2 && kante != null) fest[kante] = true;
      }
    }

    int perm[] = new int[ndof];
    // Tries nR/16 lowest-degree starts, at least one. The permutation maps old to new numbers.
    Mckee.setdata(ndof, nt, -Math.max(1, nR/16), 6, dof, null, perm, null);
    Mckee.findoptimum();
    for (int e = 0; e < nt; e++)
      for (int k = 0; k < 6; k++) dof[e][k] = perm[dof[e][k]];
    // Computed after renumbering, so it measures the new numbers.
    int band = Mckee.bandbreite(dof, nt);

    // untere Haelfte zeilenweise, Diagonale in der letzten Spalte
    double K[][] = new double[ndof][band], M[][] = new double[ndof][band];
    double ke[][] = new double[6][6], me[][] = new double[6][6];
    double px[] = new double[3], py[] = new double[3], nx[] = new double[3], ny[] = new double[3];
    for (int e = 0; e < nt; e++) {
      int q[] = { tria[e].a, tria[e].b, tria[e].c };
      for (int k = 0; k < 3; k++) {
        px[k] = x[q[k]];
        py[k] = y[q[k]];
      }
      for (int k = 0; k < 3; k++) {
        // the normal of a side is turned right of its direction from the lower node number
        int a = Math.min(q[k], q[(k+1) % 3]), b = Math.max(q[k], q[(k+1) % 3]);
        double len = Math.hypot(x[b] - x[a], y[b] - y[a]);
        nx[k] = (y[b] - y[a])/len;
        ny[k] = -(x[b] - x[a])/len;
      }
      elementMatrizen(px, py, nx, ny, d, nu, rhoh, ke, me);
      for (int i = 0; i < 6; i++)
        for (int j = 0; j < 6; j++) {
          int r = dof[e][i], s = dof[e][j];
          // Only the lower triangle is assembled because both matrices are symmetric.
          if (s > r) continue;
          K[r][band - 1 - r + s] += ke[i][j];
          M[r][band - 1 - r + s] += me[i][j];
        }
    }

    // a held degree of freedom keeps only K = 1 on its diagonal, so it takes no part in the modes
    int frei = ndof;
    double spurK = 0, spurM = 0;
    for (int i = 0; i < ndof; i++) {
      // fest is indexed by old numbers and K by new ones.
      int r = perm[i];
      if (!fest[i]) {
        spurK += K[r][band - 1];
        spurM += M[r][band - 1];
        continue;
      }
      frei--;
      for (int m = 0; m < band; m++) {
        K[r][m] = M[r][m] = 0;
        // Also clears column r, which is stored in the later rows r+m.
        if (r + m < ndof && m > 0) K[r + m][band - 1 - m] = M[r + m][band - 1 - m] = 0;
      }
      // M stays 0 there, so after the shift this row has K = 1 and M = 0: mu is 0 for it, and it
      // never comes among the largest.
      K[r][band - 1] = 1;
    }
    // The shift makes K + shift*M positive definite for a free plate too; Lanczos gives the
    // eigenvalues mu = 1/(lambda + shift), largest first.
    double shift = 1e-6*spurK/spurM;
    for (int r = 0; r < ndof; r++)
      for (int m = 0; m < band; m++) K[r][m] += shift*M[r][m];
    // No more modes than free degrees of freedom.
    int k = Math.min(Math.max(tfe.getInt(), 1), frei);
    // Lanczos steps: 3k + 40, but never more than the free degrees of freedom.
    int iter = Math.min(frei, 3*k + 40);
    double mu[] = new double[k], u[][] = new double[ndof][k];
    if (Lanczos.solveBand(K, M, ndof, k, 0., iter, mu, u) < 0) {
      errorMsg(myLocale.getString("DieSystemmatrixIstSingulaer"));
      return -2;
    }
    freq = new double[k];
    modes = new double[k][np];
    for (int j = 0; j < k; j++) {
      // lambda = omega^2. Values slightly negative from rounding, as in the rigid-body modes of a
      // free plate, show as 0 Hz.
      double lambda = 1/mu[j] - shift;
      freq[j] = lambda > 0 ? Math.sqrt(lambda)/(2*Math.PI) : 0;
      // Only node deflections are kept, read back through perm; side slopes are dropped.
      for (int i = 0; i < np; i++) modes[j][i] = u[perm[i]][j];
      freqModel.addElement(TextPanel.toStr(j + 1) + "  " + NumEdit.toPrecision(freq[j], 4) + " Hz");
    }
    statusMsg(nt + " " + myLocale.getString("Elemente") + ", " + np + " " + myLocale.getString("Knoten")
              + ", " + myLocale.getString("Bandbreite") + ": " + band);
    // Selecting entry 0 fires valueChanged, which shows the first mode.
    freqList.setSelectedIndex(0);
    return 0;
  }

  // ------------------------------------------------------------------------- Anzeige

  void showMode(int i) {
    // freqModel.clear can fire a selection change with index -1; that is ignored here.
    if (freq == null || i < 0 || i >= freq.length) return;
    T = modes[i];
    dontShow = false;
    grafikPanel.repaint();
  }

  public void valueChanged(ListSelectionEvent e) {
    showMode(freqList.getSelectedIndex());
  }

  public void actionPerformed(ActionEvent e) {
    // Enter in any field recomputes.
    berechnen();
  }

  public void itemStateChanged(ItemEvent e) {
    showElementGrid = c1.isSelected();
    is3d = c2.isSelected();
    PlateVibrationGrafikPanel g = (PlateVibrationGrafikPanel) grafikPanel;
    if (is3d) g.init();
    else g.stop();
    super.itemStateChanged(e);
  }

  /**
   * The whole analysis runs again each time the card is shown.
   */
  public void componentShown(ComponentEvent e) { berechnen(); }
  public void componentHidden(ComponentEvent e) {}
  public void componentMoved(ComponentEvent e) {}
  public void componentResized(ComponentEvent e) {}
}
