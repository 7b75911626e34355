/*
 * Computes and shows the natural vibration modes of a planar spring-mass system, and saves or
 * loads its input as lines of P, E, M, R and G records. gesamtMatrizen reads the input panels and
 * assembles a lumped mass matrix and a spring stiffness matrix with two displacement directions
 * per point. It condenses out supported and massless directions, can add the stiffening from
 * self-weight, solves the generalized eigenproblem and turns eigenvalues into Hz. showEigenform
 * then copies the chosen mode into static arrays and the text fields. Both run whenever the panel
 * is shown, or a mode control fires while the animation is stopped.
 */
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class SpringMassResultPanel extends DekorPanel
    implements ComponentListener
{
    /**
     * Counts of spring and mass rows; while a file is loaded, stringToFields uses them as the next
     * panel row to fill.
     */
    public static int nElem;
    public static int nMasse;

    /**
     * Number of points in use; each point owns two degrees of freedom, x at index 2*i and y at
     * 2*i+1, so the matrices are 2*np square.
     */
    public static int np;
    /**
     * Capacity limits of 16 points and 30 springs, which fix the sizes of the static arrays below
     * and the panel rows the loops walk.
     */
    public static final int MAXP = 16;
    public static final int MAXE = 30;
    static String currFile = null;
    /**
     * When true, gesamtMatrizen first tries to include the preload from self-weight in the
     * stiffness before solving for modes.
     */
    static boolean mitVorlast = true;
    /**
     * Most recently constructed panel, handed to FileOperations by laden and speichernAls.
     */
    static SpringMassResultPanel self;

    NumEdit nrtf;
    NumEdit ewtf;
    JButton upJButton;
    JButton downJButton;
    JPanel buttpan = new JPanel();
    /**
     * The inherited graphics panel, cast once so componentHidden can stop its animation.
     */
    SpringMassGrafikPanel currGrPan = (SpringMassGrafikPanel) grafikPanel;

    JTextArea txarea;

    static double[] masse = new double[MAXP];
    static double[] steif = new double[MAXE];
    static double sMax = 0.0;
    /**
     * Zero-based point indices of each spring's two ends, one row per spring.
     */
    static int[][] federIndizes = new int[MAXE][2];
    /**
     * Support bit mask per point: bit 1 fixes x and bit 2 fixes y, so 3 fixes both.
     */
    static int[] randbdg = new int[MAXP];
    static double[][] massMatrix;

    static double[][] steifMatrix;

    /**
     * True for each degree of freedom that is not supported; sized 32 to cover 2 * MAXP, and read
     * by showEigenform to list only free directions.
     */
    static boolean[] aktiv = new boolean[32];
    static int formAnz;
    static double[][] ev;
    static double[] ew;
    static double[] dx;
    static double[] dy;

    /**
     * Frequency of the mode currently shown, in the same unit as ew.
     */
    static double ekfr;

    /**
     * Per spring, the four coefficients that turn end displacements into axial force; filled on
     * the first assembly pass and read by federKraft on the preload pass.
     */
    static double[][] uNachF = new double[MAXE][4];

    /**
     * Lays out the controls in one column: mode number field, previous and next buttons, read-only
     * frequency field and a scrolling text area for the mode vector.
     */
    SpringMassResultPanel()
    {
        super(new SpringMassGrafikPanel(), 211);
        self = this;

        fpAdd(SpringMass.labelStore.newLabel("EigenformNr"), 0,0, 1,1);
        nrtf = new NumEdit(3);
        nrtf.setNumOnly();
        nrtf.addActionListener(this);
        fpAdd(nrtf, 0,1, 1,1);

        downJButton = new JButton("<");
        downJButton.setMargin(new Insets(0, 5, 0, 5));
        downJButton.addActionListener(this);
        buttpan.add(downJButton);
        upJButton = new JButton(">");
        upJButton.setMargin(new Insets(0, 5, 0, 5));
        upJButton.addActionListener(this);
        buttpan.add(upJButton);
        gbc.gridy++;
        buttpan.setLayout(new GridLayout(1,0));
        fpAdd(buttpan, 0,2, 1,1);

        fpAdd(SpringMass.labelStore.newLabel("Eigenfrequenz"), 0,3, 1,1);
        ewtf = new NumEdit(5, true);
        ewtf.setEditable(false);
        ewtf.setFont(new Font("Dialog", Font.BOLD, 13));

        fpAdd(ewtf, 0,4, 1,1);
        fpAdd(new JLabel(" "), 0,5, 1,1);

        fpAdd(SpringMass.labelStore.newLabel("Eigenvektor"), 0,6, 1,1);
        txarea = new JTextArea("", 15, 22);
        txarea.setFont(new Font("MonoSpaced", Font.PLAIN, 13));
        txarea.setBorder(BorderFactory.createLoweredBevelBorder());
        txarea.setEditable(false);
        fpAdd(new JScrollPane(txarea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), 0,7, 1,1);

        addComponentListener(this);
    }

    /**
     * Enter in the mode field and both buttons land here. Down steps only while the number is
     * above zero; up has no bound, because showEigenform later clamps the number into 1..formAnz.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == downJButton)
        { // Variablen für vorige Form
            int i = nrtf.getInt();
            if (i > 0)
            {
                nrtf.setText("" + --i);
                SpringMassGrafikPanel.initData();
            }
        }
        else
        if (e.getSource() == upJButton)
        { // Variablen für nächste Form
            int i = nrtf.getInt();
            nrtf.setText("" + ++i);
            SpringMassGrafikPanel.initData();
        }
        // ret stays 0 while the animation runs, so the mode is then shown from the last computed
        // results without recomputing.
        int ret = 0;
        SpringMassGrafikPanel grafikPanel = (SpringMassGrafikPanel) this.grafikPanel;
        if (!grafikPanel.isRunning)
        { // Berechnung, wenn nötig
            ret = gesamtMatrizen();
            if (ret == 0)
                ((SpringMassGrafikPanel) this.grafikPanel).init();
        }
        if (ret == 0)
        { // Form und Frequenz neu anzeigen
            showEigenform();
        }
    }

  //-------------------------------------------------------------------

    static void speichern(String file)
    {
        // currFile is set before writing, so a later plain save targets this name even if this
        // write throws.
        currFile = file;
        try
        {
            FileWriter lw = new FileWriter(file);

            if (lw == null)
                return;

            // Koordinaten
            for (int i = 0; i < MAXP; i++)
            {
                // One "P x y" line per point row that has any coordinate; a blank coordinate is
                // written as 0 and fully blank rows are skipped.
                String sx =
                    NumEdit.stripBlanks(SpringMassPunktePanel.tfx[i].getText());
                String sy =
                    NumEdit.stripBlanks(SpringMassPunktePanel.tfy[i].getText());
                if ((sx.length() > 0) || (sy.length() > 0))
                {
                    if (sx.length() == 0)
                        sx = "0"; // Standard für fehlende Werte
                    if (sy.length() == 0)
                        sy = "0";
                    lw.write("P " + sx + " " + sy + "\n");
                }
            }
            // Federn
            for (int i = 0; i < MAXE; i++)
            {
                // The node pair field may use a comma, so "1,2" with stiffness 500 is written as
                // "E 1 2 500", which stringToFields reads back as tokens 1, 2 and 3.
                String s  = SpringMassFederPanel.nodeNumbers[i].getTrimText().replace(',',' ');
                String s1 = SpringMassFederPanel.stiffness[i].getTrimText();
                if ((s.length() > 0) && (s1.length() > 0))
                    lw.write("E " + s + " " + s1 + "\n");
            }
            // Massen
            for (int i = 0; i < MAXP; i++)
            {
                String s  =
                    NumEdit.stripBlanks(SpringMassMassePanel.nodeNumbers[i].getText());
                String s1 =
                    NumEdit.stripBlanks(SpringMassMassePanel.masse[i].getText());
                if ((s.length() > 0) && (s1.length() > 0))
                    lw.write("M " + s + " " + s1 + "\n");
            }
            // Lager
            for (int i = 0; i < MAXP; i++)
            {
                boolean cx = SpringMassLagerPanel.cx[i].isSelected();
                boolean cy = SpringMassLagerPanel.cy[i].isSelected();
                if ((cx == true) ||
                    (cy == true))
                {
                    // Supports are stored with the 1-based point number and the same bit mask as
                    // randbdg; a point 3 fixed only in y gives "R 3 2".
                    lw.write("R " + (i + 1) + " " + ((cx ? 1 : 0) |
                                         (cy ? 2 : 0)) + "\n");
                }
            }
            // The G record stores the spring panel checkbox as 1 or 0.
            lw.write("G " +
                (SpringMassFederPanel.cb.isSelected() ? 1:0) + "\n");
            lw.close();
        } catch (Exception e)
        {
            // Any I/O error is reported in a dialog instead of being passed to the caller.
            JOptionPane.showMessageDialog(null, ""+e);
        }
    }

    public static void storeFileOperations(String name)
    {
        speichern(name);
    }

    /**
     * Saves under a name chosen through FileOperations with the smf extension.
     */
    static void speichernAls()
    {
        FileOperations.storeAs("smf", self);
    }

    /**
     * Saves to the last used file, or asks for a name when none is set yet.
     */
    static void speichern()
    {
        if (currFile != null)
            speichern(currFile);
        else
            speichernAls();
    }

  //-------------------------------------------------------------------

    static void maskenLoeschen()
    {
        // Clears every input field and checkbox and zeroes the row counters, then re-reads the
        // panels so their derived data matches the empty input; loading depends on the zeroed
        // counters as its starting row.
        for (int i = 0; i < SpringMassPunktePanel.tfx.length; i++)
        {
            SpringMassPunktePanel.tfx[i].setText("");
            SpringMassPunktePanel.tfy[i].setText("");
        }
        for (int i = 0; i < MAXE; i++)
        {
            SpringMassFederPanel.nodeNumbers[i].setText("");
            SpringMassFederPanel.stiffness[i].setText("");
        }
        SpringMassFederPanel.cb.setSelected(false);
        for (int i = 0; i < MAXP; i++)
        {
            SpringMassMassePanel.nodeNumbers[i].setText("");
            SpringMassMassePanel.masse[i].setText("");
        }
        for (int i = 0; i < SpringMassLagerPanel.cx.length; i++)
        {
            SpringMassLagerPanel.cx[i].setSelected(false);
            SpringMassLagerPanel.cy[i].setSelected(false);
        }
        np = 0;
        nElem = 0;
        nMasse = 0;

        SpringMassPunktePanel.auslesen();
        SpringMassFederPanel.auslesen();
        SpringMassMassePanel.auslesen();
    }

    /**
     * Parses one file line into the next free panel row. The first character of the first token
     * selects the record type, blank lines are skipped and unknown letters are ignored. "R 3 2"
     * ticks only the y box of point 3, since the number is 1-based.
     */
    static void stringToFields(String s)
    {
        String[] ss = NumEdit.split(s);
        if (ss.length > 0)
        { // nicht leer
            switch(ss[0].charAt(0))
            {
                case 'P' :
                    SpringMassPunktePanel.tfx[np].setText(ss[1]);
                    SpringMassPunktePanel.tfy[np].setText(ss[2]);
                    ++np;
                    break;
                case 'E' :
                    s = ss[1] + " " + ss[2];
                    SpringMassFederPanel.nodeNumbers[nElem].setText(s);
                    SpringMassFederPanel.stiffness[nElem].setText(ss[3]);
                    ++nElem;
                    break;
                case 'M' :
                    SpringMassMassePanel.nodeNumbers[nMasse].setText(ss[1]);
                    SpringMassMassePanel.masse[nMasse].setText(ss[2]);
                    ++nMasse;
                    break;
                case 'R' :
                    int cnt = Integer.parseInt(ss[1]);
                    int cxy = Integer.parseInt(ss[2]);
                    SpringMassLagerPanel.cx[cnt - 1].setSelected((cxy & 1) != 0);
                    SpringMassLagerPanel.cy[cnt - 1].setSelected((cxy & 2) != 0);
                    ++np;
                    break;
                case 'G' :
                    int cnt1 = Integer.parseInt(ss[1]);
                    SpringMassFederPanel.cb.setSelected(cnt1 != 0);
                    break;
            }
        }
    }

    public static void beforeFileOperations()
    {
        maskenLoeschen();
    }

    /**
     * After all lines are read, the panels are re-read and np is taken from the point panel, so
     * the point count reflects the loaded coordinates.
     */
    public static void afterFileOperations(String name)
    {
        currFile = name;
        SpringMassPunktePanel.auslesen();
        SpringMassFederPanel.auslesen();
        SpringMassMassePanel.auslesen();
        np = SpringMassPunktePanel.np;
    }

    public static void eachLineFileOperations(String s)
    {
        stringToFields(s);
    }

    static void laden()
    {
        FileOperations.load("smf", self);
    }

//---------------------------------------------------------------------
//                     SPRINGMASSE BERECHNEN
//---------------------------------------------------------------------

    static int getSmax()
    {
        // Caps very stiff springs. s becomes the smallest positive stiffness, but no more than
        // 1e6, and sMax is a million times that: a smallest stiffness of 200 gives sMax 2e8, so a
        // spring of 5e9 is set to 2e8. steif is changed in place, and the springs left at sMax are
        // the ones isRigidEigenVector inspects. Returns how many were capped.
        double s = 1e6;
        double s0 = 1e6;
        for (int i = 0; i < MAXE; i++)
            if (steif[i] > 0.0)
                if (steif[i] < s) s = steif[i];

        sMax = s * s0;
        int anz = 0;
        for (int i = 0; i < MAXE; i++)
            if (steif[i] >= sMax)
            {
                steif[i] = sMax;    // Dehnsteifigkeiten ersetzen
                anz++;
            }
        return anz;
    }


//---------------------------------------------------------------------

    static void federElemMatrix(WPoint p0, WPoint p1, double fs,
                     double[][] km, double fv, double[] fu)
    {
        // Builds the 4x4 element stiffness for the end displacements (x0, y0, x1, y1). Each 2x2
        // block is fs times the outer product of the unit axis d, plus fv/l times that of the
        // normal n, arranged as [[k, -k], [-k, k]]. fv is the axial force, which adds stiffness
        // across the spring. Example: axis (0,0) to (2,0), fs 100 and fv 50 give the block [[100,
        // 0], [0, 25]].
        WPoint p = new WPoint(p1.x - p0.x, p1.y - p0.y);
        double l = Math.sqrt(p.x * p.x + p.y * p.y);

        double s = 0.0;
        p.normiere();
        double[] dx = {p.x, p.y, };
        double[] dy = {p.y, -p.x,};
        for (int i = 0; i < 2; i++)
        {
            double fsdx = fs * dx[i];
            if (l != 0.0)
                s = fv * dy[i] / l;
            for (int j = 0; j < 2; j++)
            {
                km[i][j] = fsdx * dx[j] + s * dy[j];
                km[i + 2][j + 2] =  km[i][j];
                km[i][j + 2] = -km[i][j];
                km[j + 2][i] = -km[i][j];
            }
        }
        // fu receives fs*(-d, d), so its dot product with the end displacements is fs times the
        // elongation along the axis.
        if (fu != null)
        {
            fu[0] = -dx[0] * fs;
            fu[1] = -dx[1] * fs;
            fu[2] =  dx[0] * fs;
            fu[3] =  dx[1] * fs;
        }
    }

  //--------------------------------------------------------------

    double federKraft(int fn, double[] ua)
    {
        // Axial spring force for displacement vector ua, using the coefficients in uNachF[fn];
        // point k's x and y displacements sit at ua[2k] and ua[2k+1]. This needs an earlier
        // assembly pass with vs false to have filled uNachF.
        double[] fu = uNachF[fn];
        int fn0 = federIndizes[fn][0];
        int fn1 = federIndizes[fn][1];
        int i0 = fn0 * 2;
        int i1 = fn1 * 2;
        return fu[0] * ua[i0] + fu[1] * ua[i0 + 1] +
               fu[2] * ua[i1] + fu[3] * ua[i1 + 1];
    }

  //--------------------------------------------------------------

    static void maskenAuslesen()
    {
        SpringMassPunktePanel.auslesen();
        np = SpringMassPunktePanel.np;
        SpringMassMassePanel.auslesen();
        SpringMassFederPanel.auslesen();
        for (int i = 0; i < np; i++)
        {
            // Rebuilds the support mask for each point in use from its two checkboxes: x checked
            // gives 1, and y checked adds 2.
            boolean cx = SpringMassLagerPanel.cx[i].isSelected();
            boolean cy = SpringMassLagerPanel.cy[i].isSelected();
            randbdg[i]  = (cx ? 1 : 0);
            randbdg[i] |= (cy ? 2 : 0);
        }
    }

  //-----------------------------------------------------------------

    int vorlastEinfluss(double[][]sm, double[][]mm,
                            double[] dq, int nd, int na)
    {
        // Static displacements under self-weight. The solver works on a copy of the condensed
        // stiffness sm, while dq is filled with the load, replaced by the solution and expanded
        // back to nd entries. Returns -1 when the solve fails and -2 when every displacement is
        // zero.
        double[][] sm0 = new double[na][na];

        double g = 9.81;

        for (int i = 0; i < na; i++)
            for (int j = 0; j < na; j++)
                sm0[i][j] = sm[i][j];

        // Gravity acts only in negative y: a lumped mass of 2 on the second point gives dq[2] = 0
        // and dq[3] = -19.62.
        for (int i = 1; i < nd; i += 2)
        {
            dq[i - 1] = 0.0;
            dq[i]  = - mm[i][i] * g;

        }
        // When directions were condensed out, the load is mapped onto the na remaining directions
        // before solving and mapped back afterwards.
        if (na != nd)
        {
            Kondensation.vectorTransform(dq, na, nd);
        }
        int ret = Gauss.fullPivoting(sm0, dq, na);
        if (ret < 0)
            return -1;

        int anz=0;
        for (int i = 0; i < na; i++)
            if (dq[i] != 0.0) anz++;

        if (anz == 0)
            return -2;

        if (na != nd)
        {
            Kondensation.vectorBackTransform(dq, na, nd);
        }
        return 0;
    }

  //-----------------------------------------------------------------

    int matrizenAufbau(boolean vs, double[] vu, int[] bi)
    {
        // Assembles massMatrix and steifMatrix, lists in bi the directions to condense out, and
        // returns their count or a negative error code. With vs false each spring's axial-force
        // coefficients are stored in uNachF. With vs true the axial force from vu is added as
        // geometric stiffness and uNachF is left untouched, so the false pass must run first.
        int na = 2 * np;
        double[][] km = new double[4][4];

        WPoint[] pp = SpringMassPunktePanel.pp;

        massMatrix   = new double[na][na];
        steifMatrix = new double[na][na];

        int anz = 0;

        for (int i = 0; i < np; i++)
        { // Massenmatrix
            int i2 = i * 2;
            massMatrix[i2][i2] = masse[i];
            massMatrix[i2 + 1][i2 + 1] = masse[i];
        }

        for (int fn = 0; fn < nElem; fn++)
        {
            int fn0 = federIndizes[fn][0];
            int fn1 = federIndizes[fn][1];
            // A spring that refers to a point beyond np aborts the build; the larger end is
            // reported 1-based, so ends 3 and 7 with np 5 report 8.
            if (fn0 >= np || fn1 >= np)
            {
                int fn2 = fn0 > fn1 ? fn0 + 1 : fn1 + 1;

                errorMsg(myLocale.getString("unzulaessigeFederEndnummer") + " " + fn2);
                return -2;
            }
            int i0 = fn0 * 2;
            int i1 = fn1 * 2;

            WPoint p0 = pp[fn0];
            WPoint p1 = pp[fn1];
            double fv = 0.0;
            if (vs)
            {
                fv = federKraft(fn, vu);
                federElemMatrix(p0, p1, steif[fn], km, fv, null);
            }
            else
            {
                federElemMatrix(p0, p1, steif[fn], km, fv, uNachF[fn]);
            }

            // Scatters the element blocks into rows and columns 2*fn0, 2*fn0+1 and 2*fn1, 2*fn1+1;
            // contributions from springs sharing a point add up.
            for (int rr = 0; rr < 2; rr++)
            {
                for (int cc = 0; cc < 2; cc++)
                {
                    steifMatrix[i0 + rr][i0 + cc] += km[rr][cc];
                    steifMatrix[i1 + rr][i1 + cc] += km[rr][cc];
                    steifMatrix[i0 + rr][i1 + cc] += km[rr][cc + 2];

                    steifMatrix[i1 + rr][i0 + cc] += km[rr + 2][cc];
                }
            }
        }

        // aktiv is reset for all 32 directions on every pass, so supports removed since the last
        // run no longer hide directions.
        for (int i = 0; i < aktiv.length; i++)
            aktiv[i] = true;

        for (int i = 0; i < np; i++)
        { // Auswahl der gesperrten Freiheitsgrade in Vektor bi, Anzahl in anz
            int ii = i * 2;
            for (int cnt = 1; cnt <= 2; cnt <<= 1)
            { // für cnt = 1, cnt = 2
                // Both massless and supported directions go into bi. Supported ones also get a
                // zeroed row and column with 1 on the diagonal, so that row is not all zero.
                if (massMatrix[ii][ii] == 0 || ((randbdg[i] & cnt) != 0))
                    bi[anz++] = ii; // freigeben und merken
                if ((randbdg[i] & cnt) != 0)
                { // nullen und 1 in Diagonale
                    for (int j = 0; j < na; j++)
                    {
                        steifMatrix[ii][j] = 0.0;
                        steifMatrix[j][ii] = 0.0;
                    }
                    steifMatrix[ii][ii] = 1.0;

                    aktiv[ii] = false;
                }
                ii++;
            }
        }
        // If every direction is massless or supported, nothing can move and the result fields are
        // cleared.
        if (anz == na)
        {
            clearFields();
            errorMsg(myLocale.getString("keineBeweglicheMasseImSystem"));
            return -3;
        }
        return anz;
    }

  //-----------------------------------------------------------------
  //                   Eigenformen berechnen
  //-----------------------------------------------------------------

    int gesamtMatrizen()
    {
        // Full mode computation. Returns 0 on success, or a negative code: -4 for unreadable input
        // or failed condensation, -1 without points, -2 for failed assembly and -5 when no mode is
        // left. The results end up in ev, ew and formAnz.
        int na;

        try
        {
            maskenAuslesen();
        } catch (Exception e)
        {
            String s = "";
            errorMsg(s + e);
            return -4;
        }

        // Capping must come before assembly so that steifMatrix uses the capped stiffness.
        getSmax();

        if (np == 0)
            return -1;

        na = 2 * np;

        int[] bi = new int[na];

        int anz = matrizenAufbau(false, null, bi);

        if (anz < 0)
            return -2;

    /* Kondensation */
        int nd = na;  // Freiheitsgrade (Original)
        na = nd - anz;  // Freiheitsgrade (kondensiert)

        if (anz != 0)
        {
            int ret = Kondensation.execute(steifMatrix,
                                           massMatrix, bi, anz);
            if (ret != 0)
            {
                clearFields();
                errorMsg(myLocale.getString("ungefesselteFedernImSystem"));
                return -4;
            }

        }
        ev = new double[na][na];
        ew = new double[na];

        // force stays true unless the self-weight solve below succeeds and is stable; while it is
        // true, the plain eigen solve further down runs.
        boolean force = true;

        if (force && mitVorlast == true)
        {
            double[] vu = new double[nd];
            // matrizenAufbau allocates new arrays, so these references keep the condensed matrices
            // without preload, to be restored if the preloaded system is unstable.
            double[][] smh = steifMatrix;
            double[][] mmh = massMatrix;
            {
                if (vorlastEinfluss(steifMatrix, massMatrix,
                                    vu, nd, na) == 0)
                {
                    // Second assembly pass with the preload displacements; bi is rebuilt and the
                    // system is condensed again.
                    anz = matrizenAufbau(true, vu, bi);

                    if (anz != 0)
                    { // Kondensation
                        na = nd - anz;

                        int ret = Kondensation.execute(steifMatrix,
                                                       massMatrix, bi, anz);

                        if (ret != 0)
                        {
                            errorMsg(myLocale.getString("ungefesselteFedernImSystem"));
                            return -4;
                        }
                    }
                    Jacobi.allgEWP(steifMatrix, massMatrix, ew, ev);
                    // The last eigenvalue belongs to mode 1 as shown by showEigenform. A clearly
                    // negative value means self-weight makes the system unstable, so the unloaded
                    // matrices are restored and force stays true.
                    if (ew[ew.length - 1] < -0.0001)
                    {
                        errorMsg(myLocale.getString("beiBeruecksichtigungVonEigengewichtIstDasSystemInstabil"));
                        steifMatrix = smh;
                        massMatrix = mmh;
                    }
                    else
                    {
                        errorMsg("");
                        force = false;
                    }
                } else
                {
                    errorMsg(myLocale.getString("EigengewichtKannInDerAktuellenLageNichtBeruecksichtigtWerden"));
                }
            }
        }
        if (force)
        {
            Jacobi.allgEWP(steifMatrix, massMatrix, ew, ev);
        }
        formAnz = na;  // anzahl Formen

        // With condensation, each mode column is expanded back to all nd directions and
        // normalized. Each column that isRigidEigenVector flags lowers formAnz, the count of
        // selectable modes.
        if (anz != 0)
        {
            double[][] evk = ev;
            ev = new double[nd][na];
            double[] z1 = new double[nd];
            for (int ky = 0; ky < na; ky++)
            {
                for (int i = 0; i < na; i++)
                    z1[i] = evk[i][ky];

                Kondensation.vectorBackTransform(z1, na, nd);

                VectorSet.vsnorm(z1);
                if (isRigidEigenVector(z1))
                    formAnz--;
                for (int i = 0; i < nd; i++)
                    ev[i][ky] = z1[i];
            }
        }
        if (formAnz < 1)
        {
            clearFields();
            errorMsg(myLocale.getString("EsGibtKeineBewegungsmoeglichkeit"));
            return -5; // es gibt nur Starrkörperverschiebungen
        }
        // Eigenvalues are squared angular frequencies. Near-zero ones become 0, and positive ones
        // become f = sqrt(lambda)/(2 pi), so 394.78 gives about 3.16 Hz; negative values stay as
        // they are.
        na = ew.length;
        while (--na >= 0)
        {
            if (Math.abs(ew[na]) < 0.0001)
                ew[na] = 0.0;

            if (ew[na] > 0.0)
            {
                ew[na] = Math.sqrt(ew[na]);
                ew[na] /= 2 * Math.PI;  // Hz
            }
        }
        return 0;
    }

  //-----------------------------------------------------------------

    WPoint getDirection(WPoint p0, WPoint p1)
    { // Richtungsvektor von p0 nach p1
        WPoint rv = WPoint.minus(p1, p0);
        rv.normiere();              // normieren

        return rv;
    }

  //-----------------------------------------------------------------

    boolean isRigidEigenVector(double[] z1)
    {
        // Tells whether a normalized mode changes the length of any spring capped at sMax by more
        // than 0.1, measured as the difference of the two ends' displacements along the spring
        // axis; only those near-rigid springs are checked.
        int fn0;
        int fn1;
        WPoint g0;

        WPoint[] pp = SpringMassPunktePanel.pp;

        for (int fn = 0; fn < nElem; fn++)
        {
            if (steif[fn] < sMax) continue;

            fn0 = federIndizes[fn][0];
            fn1 = federIndizes[fn][1];

            g0 = getDirection(pp[fn0], pp[fn1]);
            double dz = z1[2 * fn0] * g0.x + z1[2*fn0+1] * g0.y
                      - z1[2 * fn1] * g0.x - z1[2*fn1+1] * g0.y;

            if (Math.abs(dz) > 0.1)
                return true; // stellt keine Starrkörperbewegung dar
        }
        return false;
    }

  //------------------------------------------------------------------

    int showEigenform()
    {
        // Mode numbers count back from the last eigen column: with 4 columns, number 1 picks
        // column 3 and number 4 picks column 0. The entered number is first clamped into
        // 1..formAnz and written back to the field.
        int k = ev[0].length - 1; // Spaltenzähler

        int nr = nrtf.getInt();
        if (nr > formAnz)
        {
            nr = formAnz;
            nrtf.setText("" + formAnz);
        }
        if (--nr < 0)
        {
            nr = 0;
            nrtf.setText("1");
        }
        // dx and dy hold the x and y displacement of each point in the chosen mode.
        dx = new double[np];
        dy = new double[np];

        nr = k - nr;
        for (int i = 0; i < np; i++)
        {
            dx[i] = ev[2 * i][nr];
            dy[i] = ev[2 * i + 1][nr];
        }

        if (Math.abs(ew[nr]) < 0.00001)
            ew[nr] = 0.0;
        ekfr = ew[nr];
        ewtf.setText(NumEdit.toPrecision(ew[nr], 3));

        String s = "";
        // Only free directions are listed, labelled u for x and v for y with the 1-based point
        // number, so row 5 prints as "v3"; tiny values are set to zero in ev itself.
        for (int r = 0; r < ev.length; r++)
            if (aktiv[r])
            {
                if (Math.abs(ev[r][nr]) < 0.00001)
                    ev[r][nr] = 0.0;
                String s1 = (r % 2 == 0 ? "u" : "v") + (r / 2 + 1) + " : ";
                s += s1 + formatiere(ev[r][nr]) + "\n";
            }
        txarea.setText(s);
        txarea.setCaretPosition(0);     // Anfang sichtbar machen

        return 0;
    }

    /**
     * Prefixes non-negative values with a space so that they line up with negative ones after the
     * minus sign.
     */
    String formatiere(double d)
    {
        String s = NumEdit.toPrecision(d, 3);
        return (d < 0.0 ? s : " " + s);
    }

    /**
     * Empties the error line and all result fields after a failed computation.
     */
    void clearFields()
    {
        errorMsg("");
        txarea.setText("");
        nrtf.setText("");
        ewtf.setText("");
    }

  //-----------------------------------------------------------------
  //               ComponentListener
  //-----------------------------------------------------------------

    public void componentHidden(ComponentEvent e)
    {
        // Stopping the animation here lets the next componentShown recompute, since it only does
        // so while nothing runs.
        currGrPan.stop();
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentResized(ComponentEvent e)
    {
    }

    /**
     * Each time the panel appears and no animation runs, everything is recomputed from the current
     * input and mode 1 is shown; on failure the fields keep what the error path left.
     */
    public void componentShown(ComponentEvent e)
    { // Berechnung, wenn nötig

        int ret = 0;
        SpringMassGrafikPanel grafikPanel = (SpringMassGrafikPanel) this.grafikPanel;
        if (!grafikPanel.isRunning)
        {
            ret = gesamtMatrizen();
            if (ret == 0)
            {
                ((SpringMassGrafikPanel) this.grafikPanel).init();
                // Form und Frequenz anzeigen
                nrtf.setText("1");
                showEigenform();
            }
        }
    }
}
