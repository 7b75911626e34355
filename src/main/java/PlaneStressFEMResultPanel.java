/*
 * Meshes a polygon given by boundary corner points, solves a linear plane-stress finite element
 * problem on that mesh, and shows one nodal result field as text and graphics. An action or item
 * event leads to pointsAndTriangulation, which runs these steps in order: it refines the boundary
 * (mehrRandPunkte), fills the interior with grid points (hasMinDist), triangulates and smooths,
 * and renumbers the nodes to narrow the band (mckee). It then assembles the banded stiffness
 * matrix (systemMatrix, elemmatrix), applies the boundary conditions in rand (randbedingungen),
 * solves, restores the original numbering (backpermute) and derives the stresses
 * (calculateStress). Most of this state is static and shared with the point, boundary-condition
 * and graphics panels. Saving writes N, P and U/Q text lines, and stringToFields reads the same
 * lines back into the input fields.
 */
import java.awt.Color;
import java.awt.Font;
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
import javax.swing.text.DefaultHighlighter;

class PlaneStressFEMResultPanel extends DekorPanel {

  JTextArea txarea;
  JCheckBox c1 = PlaneStressFEM.labelStore.newCheckBox("Netzdarstellung");
  JCheckBox c2 = PlaneStressFEM.labelStore.newCheckBox("Knotennummern");
  JCheckBox c3 = PlaneStressFEM.labelStore.newCheckBox("3D-Darstellung");
  ButtonGroup cbg = new ButtonGroup();
  JRadioButton c4 = new JRadioButton("ux", false);
  JRadioButton c5 = new JRadioButton("uy", false);
  JRadioButton c6 = new JRadioButton("|u|", false);
  JRadioButton c7 = new JRadioButton("\u03c3x",false);
  JRadioButton c8 = new JRadioButton("\u03c3y", false);
  JRadioButton c9 = new JRadioButton("\u03c4xy",false);
  JRadioButton c10 = new JRadioButton("\u03c3v von Mises",true);
  /**
   * The array order fixes the meaning of showResult: index 0 is ux and index 6 is von Mises,
   * matching the cases in setCurrentDataArray.
   */
  JRadioButton[] cAlle = {c4,c5,c6,c7,c8,c9,c10};
  /**
   * Static so that maskenLoeschen and stringToFields, which are static, can reset or fill these
   * fields.
   */
  static NumEdit tf, cpMin, cpMax;

  /**
   * Target node count; it sets the mesh spacing d in pointsAndTriangulation and is capped at
   * MAXP*100 = 4000 in actionPerformed.
   */
  static int npsoll = 500;
  public static final int MAXP = 40;
  public static final int MAXR = 10;
  /**
   * np is the total node count, nt the triangle count, nrb the number of boundary conditions in
   * use, and nrand the number of distinct corner points.
   */
  public static int np=0, nt, nrb, nrand;
  static String currFile = null;
  static Dreieck tria[] = null;
  static Rand rand[] = new Rand[MAXR];
  /**
   * T first holds the solved displacements interleaved per node (ux0, uy0, ux1, …);
   * setCurrentDataArray then points it at the selected result array, and null means the solve
   * failed.
   */
  static double x[] = null,y[] = null, T[], ux[], uy[], uabs[], sx[], sy[], sv[],
                tauxy[];
  /**
   * Entry r is the position of corner r in the refined boundary list; randbedingungen uses it to
   * find the nodes between two corners.
   */
  int randpunktIndizes[];
  static boolean showElementGrid = false, showNodeNumbers = false, is3d = false;
  /**
   * Index into cAlle; the default 6 selects von Mises, which matches c10 being created selected.
   */
  static int showResult = 6;
  static PlaneStressFEMResultPanel self;

  PlaneStressFEMResultPanel() {

    super(new PlaneStressFEMGrafikPanel(),232);
    self = this;
    showElementGrid = false;
    showNodeNumbers = false;
    is3d = false;

    txarea = new JTextArea("",15,20);
    txarea.setFont(new Font("MonoSpaced",Font.PLAIN,13));
    txarea.setEditable(false);
    txarea.setBorder(BorderFactory.createLoweredBevelBorder());
    JScrollPane jsp = new JScrollPane(txarea,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // Adding the result buttons to one group lets only one of them be selected at a time.
    for(int i=0;i<cAlle.length;i++) cbg.add(cAlle[i]);

    gbc.anchor = gbc.WEST;
    fpAdd(c1, 1,0, 2,1);
    fpAdd(c2, 1,1, 2,1);
    fpAdd(c3, 1,3, 2,1);
    gbc.gridy=3;
    for(int i=0;i<cAlle.length;i++){gbc.gridy++; fpAdd(cAlle[i], 1,gbc.gridy, 2,1); cAlle[i].addItemListener(this);}
    gbc.gridy++;
    tf = new NumEdit(""+npsoll, 4);
    fpAdd(tf, 1,gbc.gridy, 1,1); tf.setNumOnly();
    JLabel lb = PlaneStressFEM.labelStore.newLabel("Knoten");
    gbc.anchor = gbc.WEST; fpAdd(lb, 2,gbc.gridy, 1,6);
    gbc.gridy++;
    gbc.gridx = 1;
    gbc.gridwidth = 1;
    cpMin = new NumEdit("",4); 
    gbl.setConstraints(cpMin, gbc);
    fieldPanel.add(cpMin);
    gbc.gridx = 2;
    JLabel lb1 = Laplace.labelStore.newLabel(" Min");
    gbc.anchor = gbc.WEST; 
    gbl.setConstraints(lb1, gbc);
    fieldPanel.add(lb1);
    gbc.gridy++;
    gbc.gridx = 1;
    gbc.gridwidth = 1;
    cpMax = new NumEdit("",4);
    gbl.setConstraints(cpMax, gbc);
    fieldPanel.add(cpMax);
    cpMax.setName("last");
    gbc.gridx = 2;
    JLabel lb2 = Laplace.labelStore.newLabel(" Max");
    gbc.anchor = gbc.WEST; 
    gbl.setConstraints(lb2, gbc);
    fieldPanel.add(lb2);

    gbc.gridy++; fpAdd(new JLabel(" "), 0,gbc.gridy, 1,1);
    gbc.gridy++; fpAdd(jsp,0,gbc.gridy, 3,1);
    c1.addItemListener(this); c2.addItemListener(this); c3.addItemListener(this);
    tf.addActionListener(this);
    cpMin.addActionListener(this);
    cpMax.addActionListener(this);
  }

  /**
   * Handle of the current gray highlight, kept so that unmark can remove exactly that highlight.
   */
  Object lastMark = null;
  public void unmark(){
  if(lastMark==null) return;
  DefaultHighlighter hilite = (DefaultHighlighter)txarea.getHighlighter();
  hilite.removeHighlight(lastMark);
  lastMark = null;
}

  /**
   * Only one line is highlighted at a time, because unmark runs first. Moving the caret to the
   * line start makes the scroll pane scroll that line into view. An out-of-range line throws
   * inside the try and is printed.
   */
  public void mark(int line){
  DefaultHighlighter hilite = (DefaultHighlighter)txarea.getHighlighter();
  DefaultHighlighter.DefaultHighlightPainter painter = 
  new DefaultHighlighter.DefaultHighlightPainter(Color.GRAY);
  try {
    unmark();
    lastMark = hilite.addHighlight(txarea.getLineStartOffset(line),
       txarea.getLineEndOffset(line), painter);
    txarea.setCaretPosition(txarea.getDocument().getDefaultRootElement().getElement(line).getStartOffset());
  }catch (Exception exception) {System.out.println(exception);}
}

  /**
   * Lists one line per node: a 1-based node number and the value of the array T currently points
   * to. This is either a displacement component or a stress, depending on showResult.
   */
  public void showSolution(){
    String s = "";
    if(T==null) s = myLocale.getString("DieSystemmatrixIstSingulaer");
    else{
      VectorSet.vsclear(T,1e-9);
      StringBuilder sb = new StringBuilder();
      for(int i=0;i<T.length;i++){
        sb.append(TextPanel.toStr(i+1)).append(' ').append(NumEdit.toPrecision(T[i],4)).append('\n');
      }
      s = sb.toString();
    }
    txarea.setText(s);
    txarea.setCaretPosition(0);
  }

  /**
   * Writes "N target", then one "P x y" per non-empty point row, then one line per condition: "U"
   * if dirichlet is nonzero, else "Q", followed by n1 n2 tx ty dirichlet. For example, a fixed
   * edge from corner 0 to corner 1 gives "U 0 1 0.0 0.0 3".
   */
  static void speichern(String currFile) {
    PlaneStressFEMResultPanel.currFile = currFile;
    try {
      FileWriter out = new FileWriter(currFile);
      if(out == null) return;
      out.write("N "+npsoll+"\n");
      for(int i=0;i<MAXP;i++){
        String sx = NumEdit.stripBlanks(PlaneStressFEMPunktePanel.tfx[i].getText());
        String sy = NumEdit.stripBlanks(PlaneStressFEMPunktePanel.tfy[i].getText());
        if(sx.length()!=0 || sy.length()!=0){
          // A half-filled row still gets two numbers, so stringToFields can always read sa[1] and
          // sa[2].
          if(sx.length()==0) sx = "0"; if(sy.length()==0) sy = "0";
          out.write("P "+sx+" "+sy+"\n");
        }
      }
      for(int i=0;i<nrb;i++){
        if(rand[i].dirichlet !=0) out.write("U "); else out.write("Q ");
        out.write(
            rand[i].n1+" "+rand[i].n2
            + " " + rand[i].tx + " " + rand[i].ty + " " + rand[i].dirichlet + "\n");
      }
      out.close();
    }catch(Exception e){JOptionPane.showMessageDialog(null, ""+e);}
  }

  public static void storeFileOperations(String fn){
	  speichern (fn);
  }
  
  static void speichernAls(){
	  FileOperations.storeAs("2ds",self);
  }

  /**
   * Reuses the last file name if there is one; otherwise it asks for a name through speichernAls.
   */
  static void speichern(){
    if(currFile!=null) speichern(currFile);
    else speichernAls();
  }

  /**
   * Resets np and nrb to zero because stringToFields uses them as its running row indexes while a
   * file is read. Selecting cb[2*i] puts each row back on the prescribed-displacement option.
   */
  static void maskenLoeschen(){
    for(int i=0;i<PlaneStressFEMPunktePanel.tfx.length;i++){
      PlaneStressFEMPunktePanel.tfx[i].setText("");
      PlaneStressFEMPunktePanel.tfy[i].setText("");
    }
    for (int i=0;i<PlaneStressFEMRandbdgPanel.tf1.length;i++) {
      PlaneStressFEMRandbdgPanel.tf1[i].setText("");
      PlaneStressFEMRandbdgPanel.tf2[i].setText("");
      PlaneStressFEMRandbdgPanel.tfx[i].setText("");
      PlaneStressFEMRandbdgPanel.tfy[i].setText("");
      PlaneStressFEMRandbdgPanel.cb[2*i].setSelected(true);
    }
    Graph3d.limitMin = 0; 
    Graph3d.limitMax = 0;
    cpMin.setText("");
    cpMax.setText("");
    np=0; nrb=0;
    PlaneStressFEMPunktePanel.auslesen();
  }

  /**
   * Dispatches on the first character of the line. The corner numbers in the file are 0-based,
   * while the fields show them 1-based, so "U 0 1 0 0" shows 1 and 2. U defaults to dirichlet 3 (x
   * and y fixed), Q to 0 (traction), and an optional sixth value overrides this.
   */
  static void stringToFields(String line){
    String[] sa = NumEdit.split(line);
    if(sa.length<=0) return;
    switch(sa[0].charAt(0)){
      case 'N': npsoll=Integer.parseInt(sa[1]); tf.setText(sa[1]); return;
      case 'P': PlaneStressFEMPunktePanel.tfx[np].setText(sa[1]); PlaneStressFEMPunktePanel.tfy[np++].setText(sa[2]); return;
      case 'U':case 'Q':
        int p1 = Integer.parseInt(sa[1]), p2 = Integer.parseInt(sa[2]);
        double tx=Ftree.evaluate(sa[3]);
        double ty=Ftree.evaluate(sa[4]);
        int dirichlet = sa[0].charAt(0)=='U'?3:0;
        if (sa.length>=6) dirichlet=Integer.parseInt(sa[5]);
        // The radio buttons come first: their listener rereads the rows filled so far into rand
        // and nrb, and this row must not be among them yet.
        PlaneStressFEMRandbdgPanel.cb[2*nrb].setSelected(dirichlet!=0);
        PlaneStressFEMRandbdgPanel.cb[2*nrb+1].setSelected(dirichlet==0);
        rand[nrb] = new Rand(p1,p2,tx,ty,dirichlet);
        PlaneStressFEMRandbdgPanel.tf1[nrb].setText(""+(p1+1));
        PlaneStressFEMRandbdgPanel.tf2[nrb].setText(""+(p2+1));
        // Mask 2 fixes only y, so the x field stays empty; mask 1 likewise leaves the y field
        // empty.
        if (dirichlet!=2) PlaneStressFEMRandbdgPanel.tfx[nrb].setText(sa[3]);
        if (dirichlet!=1) PlaneStressFEMRandbdgPanel.tfy[nrb].setText(sa[4]);
        nrb++;
        return;
    }
  }

  public static void beforeFileOperations(){
    maskenLoeschen();
  }

  public static void afterFileOperations(String fn){
    currFile = fn;
    PlaneStressFEMPunktePanel.auslesen();
  }

  public static void eachLineFileOperations(String line){
    stringToFields(line);
  }

  static void laden(){
	FileOperations.load("2ds", self);
  }

  /**
   * These are the Poisson ratio and elastic modulus used in the plane-stress formulas of
   * elemmatrix and calculateStress.
   */
  double NUE = 0.3;
  double EM  = 210000;

  // true if (qx,qy) keeps at least distance d from all boundary points and boundary edges
  boolean hasMinDist(double qx, double qy, double x[], double y[], int nr, double d){
    double dd=d*d;
    double dx,dy,ex,ey;
    // The loop pairs each vertex i with the next vertex j, and the first pass uses i = nr-1 and j
    // = 0, which closes the polygon. 0 < s < l2 means the foot of the perpendicular lies inside
    // the edge, and the cross product divided by the edge length is then the distance. For edge
    // (0,0)-(2,0), point (1,0.1) and d = 0.5: the cross product is 0.2, which is less than 0.5*2,
    // so the method returns false.
    for(int i=nr,j=0;--i>=0;j=i){
      dx = qx - x[i];
      dy = qy - y[i];
      if(dx*dx+dy*dy < dd) return false;
      ex = x[j]-x[i];
      ey = y[j]-y[i];
      double s = ex*dx+ey*dy;
      if(s>0){
        double l2 = ex*ex+ey*ey;
        if(s<l2){
          s=-ey*dx+ex*dy;
          s=s<0?-s:s;
          if(s<d*Math.sqrt(l2)) return false;
        }
      }
    }
    return true;
  }

  // subdivides the boundary edges so that no segment is longer than about d
  int mehrRandPunkte(double[] x, double[] y, int n, double d){
    double xx[] = new double[n+1], yy[] = new double[n+1];
    for(int i=0;i<n;i++){xx[i] = x[i]; yy[i] = y[i];}
    xx[n]=xx[0]; yy[n]=yy[0];
    randpunktIndizes = new int[n+1];
    randpunktIndizes[0] = 0;
    int j=0;
    for(int r=1;r<=n;r++){
      double l = Math.sqrt((xx[r]-xx[r-1])*(xx[r]-xx[r-1])
                          +(yy[r]-yy[r-1])*(yy[r]-yy[r-1]));
      int rr = 0;
      x[j] = xx[r-1]; y[j] = yy[r-1]; j++;
      if(l>d){
        int nseg = (int)(l/d+0.5);
        double ddx = (xx[r]-xx[r-1])/nseg, ddy = (yy[r]-yy[r-1])/nseg;
        while(--nseg>0){
          x[j] = x[j-1] + ddx; y[j] = y[j-1] + ddy; j++; rr++;
        }
      }
      randpunktIndizes[r] = randpunktIndizes[r-1] + rr+1;
    }
    x[j] = xx[0]; y[j] = yy[0];
    return j;
  }

  static int[] permfw = null;

  /**
   * Maps a node number from the order before renumbering to the order after mckee ran; it returns
   * i unchanged when no renumbering exists.
   */
  static int toMcKee(int i){ if(permfw!=null) return permfw[i]; return i;}

  void pointsAndTriangulation(){
  
    double xr[] = new double[MAXP],yr[] = new double[MAXP];
    boolean isNode[] = PlaneStressFEMPunktePanel.isNode;
    WPoint3d pp[] = PlaneStressFEMPunktePanel.pp;
    int maxnp = 2*npsoll; if(maxnp<100) maxnp = 100;
    x = new double[maxnp];
    y = new double[maxnp];
    PlaneStressFEMGrafikPanel.hilight = 0;
    int nxy=0;
    WPoint3d[] randPunkte = new WPoint3d[MAXP];
    for(int i=0;i<MAXP;i++){
      if(isNode[i]){
        randPunkte[nxy] = pp[i];
        xr[nxy] = x[nxy] = pp[i].x;
        yr[nxy] = y[nxy] = pp[i].y;
        // When a corner repeats the previous one, nxy is not advanced, so the next corner
        // overwrites it.
        if(nxy>0 && x[nxy]==x[nxy-1] && y[nxy]==y[nxy-1]) continue;
        nxy++;
      }
    }
    nrand=nxy;

    double F0 = WPoint3d.flaeche(randPunkte,nrand ) ;
    double xmin = VectorSet.vsMin(x,nxy), xmax = VectorSet.vsMax(x,nxy);
    double ymin = VectorSet.vsMin(y,nxy), ymax = VectorSet.vsMax(y,nxy);

    // Keeps npsoll at least 2, which guards the divisions below.
    if(npsoll<=1) npsoll = 2;
    double umf = WPoint3d.umfang(randPunkte,nrand );
    // Spacing from the perimeter and area per node. For a unit square and npsoll 100: 0.01 +
    // sqrt(0.0004 + 0.01) ≈ 0.112.
    double d = 0.25*umf/npsoll + Math.sqrt(Math.pow(0.5*umf/npsoll,2)+F0/npsoll);

    int nR = mehrRandPunkte(x, y, nxy, d);

    // interior points on a slightly staggered triangular grid
    double
      d1 = Math.sqrt(0.5*Math.sqrt(3.0))*d,
      d2 = d/Math.sqrt(0.5*Math.sqrt(3.0)),
      e2 = d1*0.5,
      yy = ymin+d2, arr=0;
    int j=nR;
    for(double xx=xmin+d1;xx<xmax;xx+=d1){
      // Alternating columns start 5% of d2 lower, so neighbouring columns are offset.
      if(arr++ %2 == 0) yy -= 0.05*d2; else yy += 0.05*d2;
      for(double yy1 = yy;yy1<ymax;yy1 += d2) if(Delaunay.inArea(xx,yy1,xr,yr,nrand )  && hasMinDist(xx,yy1,x,y,nR,e2)){x[j] = xx; y[j++] = yy1;}
    }
    np = j;
    tria = new Dreieck[np*2];

    StopWatch.start(1);
    nt = new Delaunay().triangulate(x,y,np, nR, tria);
    errorMsg("");
    // If no triangles are produced, the method stops here, and the result arrays keep their
    // earlier contents.
    if(nt==0){txarea.setText(""); return;}
    Smooth.smooth(x,y,np, nR, tria, nt);
    StopWatch.stop(1);

    int perm[] = new int[np];
    int[][] t = new int[nt][3];
    // elemmatrix rejects triangles whose corners are not counter-clockwise, so this a, c, b order
    // must give a positive signed area.
    for(int i=0;i<nt;i++){t[i][0] = tria[i].a; t[i][1] = tria[i].c; t[i][2] = tria[i].b;}
    
    StopWatch.start(2);
    // Renumbers t, x and y in place. perm ends holding the inverse mapping, and permfw holds the
    // forward mapping.
    mckee(x,y,null,t, perm, nt, nR );
    int bandbreite = Mckee.bandbreite(t,nt);

    // Banded storage: row r holds the entries (r, r+k) at column k. There are two degrees of
    // freedom per node, so the band is twice the node bandwidth. K is reused and zeroed when its
    // shape matches.
    if(K!=null && K.length==2*np && K[0].length==2*bandbreite) VectorSet.vszero(K);
    else K = new double[2*np][2*bandbreite];
    T = new double[2*np];
    systemMatrix(K, x, y, t, nt);
    randbedingungen(K,T, nR );
      // A negative s marks a failed solve and leads to the null results below.
      int s = Gauss.solveBand(K, T ,np*2, bandbreite*2);
    StopWatch.stop(2);
    statusMsg(nt + " " + myLocale.getString("Elemente") + ", " + np + " " + myLocale.getString("Knoten") + ", "
        + myLocale.getString("Bandbreite") + ": " + bandbreite + ", "
        + myLocale.getString("ZeitFuerTriangulieren") + ": " + StopWatch.ms(1) + "ms, "
        + myLocale.getString("ZeitFuerLoesen") + ": " + StopWatch.ms(2) + "ms");
    // perm is the inverse left by mckee, so this restores the original node order for x, y, T and
    // t.
    backpermute(np, perm, x, y, T, t, nt);

    if(s<0){
      T = null; sv = null; tauxy=null; sy=null; sx=null; uy=null; ux=null; uabs=null;
    }
    else{
      ux = new double[np]; uy=new double[np]; sx=new double[np]; sy=new double[np];
      sv=new double[np]; tauxy=new double[np]; uabs=new double[np];
      for(int i=0, p=0;i<np;i++){
        ux[i] = T[p++]; uy[i] = T[p++]; uabs[i]=Math.sqrt(ux[i]*ux[i]+uy[i]*uy[i]);
      }
      calculateStress(x, y, T, t, sx, sy, tauxy, sv);
      // From here on T is the selected result field, not the displacement vector.
      setCurrentDataArray();
    }
    showSolution();
    grafikPanel.repaint();
  }
  
  /**
   * Constant-strain triangle with thickness 1. fl2 is twice the signed area. Rows and columns 0–2
   * are the x degrees of freedom of p1..p3 and 3–5 the y degrees of freedom; the lower triangle is
   * mirrored from the upper. For (0,0), (1,0), (0,1), fl2 is 1; with two corners swapped it is -1
   * and the method returns -1.
   */
  int elemmatrix(double[][] ke, double[] x, double[] y, int p1, int p2, int p3){
    double t = 1;
    double nu=NUE, e=EM;
    double mud2 = (1-nu)*0.5, d21 = x[p2]-x[p1], d31 = x[p3]-x[p1],
                     e21 = y[p2]-y[p1], e31 = y[p3]-y[p1],
                     fl2 = (d21*e31 -d31*e21);
    if(fl2<=0) return -1;
    double
    k = e*t/(1-nu*nu)*0.5/fl2,
    x1 = (mud2*d31*d31 +e31*e31)*k, x2 = -(mud2*d21*d31 +e21*e31)*k,
    x3 = (mud2*d21*d21 +e21*e21)*k, x4 = (d31*d31 +mud2*   e31*e31)*k,
    x5 = -(d21*d31 +mud2*e21*e31)*k, x6=(d21*d21 +mud2*e21*e21)*k,
    x7 = -.5*(1+nu)*d31*   e31*k, x8 = (nu*d21*e31 +mud2*d31*e21)*k,
    x9 = (nu*d31*e21 +mud2*d21*  e31)*k, x10 = -.5*(1+nu)* d21*e21*k;
    for(int i=0;i<3;i++){
      for(int j=i;j<3;j++){
        ke[i][j] = x1*S1[i][j] + x2*(S2[i][j]+S2[j][i]) + x3*S3[i][j];
        ke[i+3][j+3] = x4*S1[i][j] + x5*(S2[i][j]+S2[j][i]) + x6*S3[i][j];
      }
      for(int j=0;j<3;j++){
        ke[i][j+3] = x7*S1[i][j] + x9*S2[i][j] + x8*S2[j][i] + x10*S3[i][j];
      }
    }
    for(int i=0;i<6;i++)for(int j=0;j<i;j++) ke[i][j]=ke[j][i];
    return 0;
  }

  double[][] K = null;
  int[][] S1 = new int[][]{{1,-1,0},{-1,1,0},{0,0,0}};
  int[][] S2 = new int[][]{{1,-1,0},{0,0,0},{-1,1,0}};
  int[][] S3 = new int[][]{{1,0,-1},{0,0,0},{-1,0,1}};

  // assembles the upper band of the global stiffness matrix
  int systemMatrix(double[][] K, double x[], double y[], int t[][], int ndrei){
    int n = 3;
    int[] permac = new int[]{0,1,2,3,4,5};
    double E[][] = new double[6][6];
    for(int i=0;i<ndrei;i++){
      int[] p = t[i];
      if(elemmatrix(E,x,y,p[0],p[1],p[2])<0){
        return 1;
      }

      for(int r=0;r<6;r++){
        // Element row r < 3 maps to the x degree of freedom 2p and r ≥ 3 to the y degree of
        // freedom 2p+1.
        int row = p[r%n]*2 + r/n;
        int er = permac[r];
        for(int c=0;c<6;c++){
          int col = p[c%n]*2 + c/n - row;
          if(col>=0) K[row][col] += E[er][permac[c]];
        }
      }
    }

    return 0;
  }


  /**
   * When two conditions of the same nonzero type meet, with the start corner of i equal to the end
   * corner of j, the shared node gets the mean of both values. For example, tx values 0 and 2 give
   * 1 there. The flags are reset first so that results of earlier runs do not carry over.
   */
  void mittelungVorbereiten(){

    for(int i=0;i<nrb;i++){rand[i].m1 = false; rand[i].m2 = false;}

    for(int i=0;i<nrb;i++)
      for(int j=0;j<nrb;j++)
        if(rand[i].dirichlet !=0 && rand[j].dirichlet !=0 && rand[i].dirichlet == rand[j].dirichlet){
          if(rand[i].n1 == rand[j].n2 && i!=j){
            rand[i].m1 = true; rand[j].m2 = true;
            rand[i].t1x = rand[j].t2x = 0.5*(rand[i].tx + rand[j].tx);
            rand[i].t1y = rand[j].t2y = 0.5*(rand[i].ty + rand[j].ty);
        }
      }

  }

  /**
   * All indexes go through toMcKee because K, rv, x and y are still in renumbered order at this
   * point. If the end corner lies before the start corner, ndp is added and i%ndp wraps: corners
   * at 9 and 0 with ndp = 12 give nodes 9..12, so the last segment is 11 to 0.
   */
  void randbedingungen(double[][] K, double[] rv, int ndp){

    int band = K[0].length, n = K.length;
    for(int it=0;it<nrb;it++){
      int indan = randpunktIndizes[rand[it].n1], indend = randpunktIndizes[rand[it].n2];
      if(indend<indan) indend += ndp;
      double tx0 = rand[it].tx, ty0 = rand[it].ty;
      for(int i=indan;i<indend;i++){
        if(rand[it].dirichlet != 0) continue;
        int i2 = toMcKee(i%ndp), i2p1 = toMcKee((i+1)%ndp);
        double l0 = Math.sqrt(Math.pow(x[i2p1]-x[i2],2)+Math.pow(y[i2p1]-y[i2],2));
        // Each refined segment contributes half of traction times length to each of its two end
        // nodes.
        rv[2*i2] += 0.5 * tx0 * l0;
        rv[2*i2p1] += 0.5 * tx0 * l0;
        rv[2*i2+1] += 0.5 * ty0 * l0;
        rv[2*i2p1+1] += 0.5 * ty0 * l0;
      }
    }

    mittelungVorbereiten();

    for(int it=0;it<nrb;it++){
      if(rand[it].dirichlet != 0){
        int dq = rand[it].dirichlet;
        int indan = randpunktIndizes[rand[it].n1], indend = randpunktIndizes[rand[it].n2];
        if(indend<indan) indend += ndp;
        double tx0 = rand[it].tx, ty0 = rand[it].ty;
        for(int i=indan;i<=indend;i++){
          double tx=tx0,ty=ty0;
          if(i==indan && rand[it].m1){ tx = rand[it].t1x; ty = rand[it].t1y;}
          if(i==indend && rand[it].m2){ tx = rand[it].t2x; ty = rand[it].t2y;}
          int i2 = toMcKee(i%ndp)*2;
          int _i2 = i2+1;

          // Bit 1 fixes x. Its column is moved to the right-hand side using both the entries above
          // the diagonal and the row itself. The row and column are then cleared, and the diagonal
          // is set to 1 with rv equal to the value, which keeps the band symmetric. Bit 2 does the
          // same for y.
          if((dq&1) != 0){
              for(int j=1; j<band && i2-j>=0;j++) rv[i2-j] -= K[i2-j][j] * tx;
              for(int j=1; j<band && i2+j<n; j++) rv[i2+j] -= K[i2][j] * tx;
              for(int j=0; j<band; j++) K[i2][j] = 0;
              for(int j=1; j<band && i2-j>=0;j++) K[i2-j][j] = 0;
              K[i2][0] = 1;
              rv[i2] = tx;
          }

          if((dq&2) != 0){
              for(int j=1; j<band && _i2-j>=0;j++) rv[_i2-j] -= K[_i2-j][j] * ty;
              for(int j=1; j<band && _i2+j<n;j++) rv[_i2+j] -= K[_i2][j] * ty;
              for(int j=0; j<band;j++) K[_i2][j] = 0;
              for(int j=1; j<band && _i2-j>=0;j++) K[_i2-j][j] = 0;
              K[_i2][0] = 1;
              rv[_i2] = ty;
          }

        }
      }
    }
  }

  /**
   * A blocksize of 1 swaps single entries; any other value swaps the two-entry blocks 2j, 2j+1.
   */
  static void swap(double[] x, int j1, int j2, int blocksize){
    double h;
    if(blocksize == 1){h = x[j2]; x[j2] = x[j1]; x[j1] = h; return;}
    j2*=2; j1*=2;
    h = x[j2]; x[j2] = x[j1]; x[j1] = h; j2++; j1++;
    h = x[j2]; x[j2] = x[j1]; x[j1] = h;
  }
  
  /**
   * Moves the element at i to position p[i] by following cycles. th tracks the moves, so p ends
   * holding the inverse. For p = {1, 2, 0}, [a, b, c] becomes [c, a, b] and p becomes {2, 0, 1}.
   * The blocksize is 2 for an interleaved T and 0 when t is null.
   */
  static void permute(int ndreip, int[] p, double[] x, double[] y, double[] t){
    int blocksize = t!=null? t.length/ndreip: 0;
    double h1;
    int th[] = new int[ndreip];
    for(int i=0;i<ndreip;i++) th[i]=i;
    for(int i=0;i<ndreip;i++){
      while(p[i] != i){
        h1 = y[p[i]]; y[p[i]] = y[i]; y[i] = h1;
        h1 = x[p[i]]; x[p[i]] = x[i]; x[i] = h1;
        if(t!=null) swap(t, i, p[i], blocksize);
        int hh = th[p[i]]; th[p[i]] = th[i]; th[i] = hh;
        int pi = p[i]; p[i] = p[pi]; p[pi] = pi;
      }
    }
    for(int i=0;i<ndreip;i++) p[i]=th[i];
  }

  /**
   * Given the inverse that permute left in p, this relabels the triangle corners and then calls
   * permute, which undoes the renumbering.
   */
  void backpermute(int ndreip, int[] p, double[] x, double[] y, double[] t, int[][] k, int ktn){
    for(int i=0;i<ktn;i++) for(int j=0;j<3;j++) if(k[i][j]>=0) k[i][j] = p[k[i][j]];
    permute(ndreip,p,x,y,t);
  }

  // bandwidth reduction: renumbers the nodes and the triangle corners
  void mckee(double[] x, double[] y, double[] t, int[][] k, int[] perma, int ntri, int nrp){
    int bs = 3, i;
    // At least 1; the value is passed negated into Mckee.setdata.
    int maxband = Math.min(np, nrp)/8;
    if(maxband==0) maxband = 1;
    Mckee.setdata(np, ntri, -maxband, bs, k, null , null, perma);
    Mckee.findoptimum();
    permfw = new int[np];
    for(i=0;i<np;i++){
      permfw[i]=perma[i];
    }

    // The code treats perma[k] as the new number of node k, relabels the triangle corners with it,
    // and then moves the coordinates to match.
    for(i=0;i<ntri;i++) for(int j=0;j<3;j++) if(k[i][j]>=0) k[i][j] = perma[k[i][j]];
    permute(np,perma,x,y,t);
  }

  /**
   * The formulas treat hs as εx, εy and γxy and apply plane-stress Hooke's law with shear modulus
   * E/(2(1+ν)). For example, εx = 0.001 alone gives σx ≈ 230.8, σy ≈ 69.2 and von Mises ≈ 205.
   */
  void calculateStress(double[] x, double[] y, double[] u, int[][] t, double[] sx, double[] sy, double[] tauxy, double[] sv){
    double hs[] = new double[3];
    double vx, vy;
    vx = EM/(1-NUE*NUE);
    vy = 0.5*EM/(1+NUE);
        
    if(sx==null){ 
      return;
    }
    for(int ix=0;ix<np;ix++){
      Glatt.geglaetteteVerzerrung(x,y,u,ix,hs,t,nt);
      sx[ix] = vx*(hs[0] + NUE*hs[1])     ; sy[ix] = vx*(hs[1] + NUE*hs[0]);
      tauxy[ix] = vy*hs[2];
      sv[ix] = Math.sqrt(sx[ix]*sx[ix] + sy[ix]*sy[ix] - sx[ix]*sy[ix] + 3*tauxy[ix]*tauxy[ix]);
    }
  }

  /**
   * T is pointed at the chosen array without copying it; the cases follow the cAlle order.
   */
  void setCurrentDataArray(){
    switch(showResult){
      case 0: T = ux; break; case 1: T = uy; break;
      case 2: T = uabs; break;
      case 3: T = sx; break; case 4: T = sy; break;
      case 5: T = tauxy; break; case 6: T = sv; break;
    }
  }

  @Override
  public void itemStateChanged(ItemEvent ie){
    if(ie.getSource() == c1){
      showElementGrid = c1.isSelected();
    }else if(ie.getSource() == c2){
      showNodeNumbers = c2.isSelected();
      PlaneStressFEMGrafikPanel.hilight = 0;
    }else if(ie.getSource() == c3){
      is3d = c3.isSelected();
    }else{
      // The first selected button gives the index, and deselection events reach this branch too.
      for(int i=0;i<cAlle.length;i++) if(cAlle[i].isSelected()){showResult = i; break;}
      setCurrentDataArray();
      showSolution();
    }
    super.itemStateChanged(ie);
  }

  @Override
  public void actionPerformed(ActionEvent ae){
    // An empty field sets its limit to 0.
    if(ae.getSource()==cpMin || ae.getSource()==cpMax){
      Graph3d.limitMin = !cpMin.isEmpty() ? cpMin.getDouble() : 0;
      Graph3d.limitMax = !cpMax.isEmpty() ? cpMax.getDouble() : 0;
    } else if(ae.getSource()==tf){
      npsoll = tf.getInt();
    }
    // Any action, including a limit change, recomputes the whole mesh and solution.
    if(npsoll>MAXP*100) {npsoll=MAXP*100; tf.setText(""+npsoll);}
    pointsAndTriangulation();
    super.actionPerformed(ae);
  }



  static class Rand{
    Rand(int p1,int p2,double txx,double tyy,int dq){
      n1 = p1; n2 = p2; tx = txx; ty = tyy; dirichlet = dq;
    }
    int n1, n2;
    double t1x, t2x, t1y, t2y;
    boolean m1, m2;
    double tx, ty;
    int dirichlet;
  }
}
