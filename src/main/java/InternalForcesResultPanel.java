/*
 * Computes and shows the support reactions and the section forces (normal force, shear force,
 * bending moment) of a single bar whose points, loads and supports are typed into the input
 * panels. It also writes those inputs as text lines and reads them back. rechne drives the work in
 * a fixed order: datenVonMaske copies the panel contents into the shared static arrays,
 * gesamtMatrix and randbedingungen fill the system Cges and its right side u, loesen solves it
 * with Gauss.fullPivoting, and schnittlastAufbau fills lastKnoten. showSolution then renders u and
 * lastKnoten as HTML. All model state is static, so each run overwrites the previous one and later
 * steps depend on the arrays left by earlier ones.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

// Ergebnis-Anzeige (HTML)
class InternalForcesResultPanel extends DekorPanel {
    /**
     * Read-only HTML view that showSolution fills with the result tables.
     */
    JEditorPane jEditorPane;
    public static int np, nGeo, nLast;
    /**
     * MAXE=1 gives knoten a single element row; MAXP caps the number of points and of per-point
     * entries.
     */
    public final static int MAXE=1, MAXP=21;
    /**
     * Set together by datenVonMaske: nGes is the order of the linear system and nRea is 4 times
     * the support count.
     */
    public static int nGes, nRea;
    public final static int MAXK=21;

/**
 * Point coordinates, indexed by point number minus one, as gesamtMatrix and randbedingungen read
 * them.
 */
public static double[] x=new double[MAXP], y=new double[MAXP];
/**
 * knoten[0] holds the 1-based point numbers of the bar's nodes in ascending order, and the first 0
 * ends the list.
 */
public static int[][]    knoten=new int[MAXE][MAXP];
/**
 * knotenZaehlen puts the support point numbers into the first nGeo slots of Alle. gesamtMatrix
 * fills AllePos and AlleKrp, and a zero AlleKrp entry marks an unknown pair as a support reaction.
 */
public static int[] Alle=new int[MAXP],                   // Liste aller Knoten
    AllePos=new int[45],                                  // Zugeordnete Knoten-Nr
    AlleKrp=new int[MAXP+1];                              // Zugeordnete Stab-Nr

    // Auflagerpunkte:
    public static int[] rbn=new int[MAXP],rbt=new int[MAXP];
    /**
     * For support k < nGeo: point number, bitmask type (1 = x held, 2 = y held, 3 = both) and
     * angle in degrees. Entries past nGeo are stale.
     */
    public static double[] rbw=new double[MAXP];

    // Einleitungspunkte:
    public static int[]    lastk=new int[MAXP];
    /**
     * Load components per point, indexed by point number minus one. lastk lists the loaded points
     * for the nLast loops.
     */
    public static double[] lastx=new double[MAXP],lasty=new double[MAXP],lastm=new double[MAXP];

    /**
     * Cges is the square nGes system rebuilt on every run. u holds the right side, and after
     * loesen showSolution and schnittlastAufbau read it as the solution.
     */
    public static double[][] Cges=null;
    public static double[] u=new double[45];

    /**
     * One entry per point row. A kn of 0 ends the range of used nodes.
     */
    public static InternalForcesKnoten lastKnoten[]=new InternalForcesKnoten[MAXP];
    /**
     * Largest absolute section forces found by schnittlastAufbau.
     */
    public static double nmax,mmax,qmax;
    /**
     * Status of the last run: -2 no points, -1 statically indeterminate, otherwise the rank from
     * Gauss.fullPivoting, or -99 when loesen rejects the solution.
     */
    public static int calcErr=0;
    /**
     * Path of the last save or load; speichern() reuses it instead of prompting.
     */
    static String currFile=null;
    /**
     * Most recently built instance, passed to FileOperations as the object that receives the file
     * callbacks.
     */
    static InternalForcesResultPanel self;
    InternalForcesResultPanel() {
        super(new InternalForcesGrafikPanel(),256);
        self=this;
        jEditorPane=new JEditorPane();
        jEditorPane.setContentType("text/html");
        jEditorPane.setEditable(false);
        jEditorPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        JScrollPane jScrollPane=new JScrollPane(jEditorPane,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // HTMLEditorKit für die Styles bereitstellen und zuweisen

        HTMLEditorKit kit=new HTMLEditorKit();

        // The style sheet used below belongs to this kit, so the kit must be set before the rules
        // are added.
        jEditorPane.setEditorKit(kit);

        // Styles erzeugen

        StyleSheet styleSheet=kit.getStyleSheet();
        // The h4 and pre rules format the section headings and the aligned number columns that
        // showSolution emits.
        styleSheet.addRule("body {color:#000; font-family:times; margin: 4px;}");
        styleSheet.addRule("h4 {color: #eeeeee; background-color:#505050; font-size: 11px;}");
        styleSheet.addRule("pre {font-family: \"courier new\", courier, monospace; font-size: 11px;}");

        // ein Document instanzieren
        Document doc=kit.createDefaultDocument();

        // das Document-Objekt übergeben
        jEditorPane.setDocument(doc);

        jScrollPane.setPreferredSize(new Dimension(258,120));
        // Replaces the inherited field pane with the HTML pane on the east side.
        remove(fieldPane);
        add(jScrollPane,BorderLayout.EAST);
        ((InternalForcesGrafikPanel)grafikPanel).showAxes=true;
    }
    /**
     * Formats d with NumEdit.toPrecision(d,4) and pads it on the left with spaces up to n
     * characters. Longer strings are kept whole, not cut.
     */
    String doubleFormat(double d,int n) {
        String s=NumEdit.toPrecision(d,4);
        n=s.length()-n;
        while (n++<0) {
            s=" "+s;
        }
        return s;
    }
    /**
     * Left-pads the decimal form of i to n characters: for i=5 and n=2, n becomes 1-2=-1, the loop
     * adds one space, and the result is " 5".
     */
    String intFormat(int i,int n) {
        String s=""+i;
        n=s.length()-n;
        while (n++<0) {
            s=" "+s;
        }
        return s;
    }

    /**
     * ty selects the table: 3 bending moment, 4 shear force, anything else normal force.
     * xtext[ty-3] requires ty to be 3, 4 or 5.
     */
    public void showSolution(int ty) {
        int i,k;
        double n1,n2;
        String xtext[]={myLocale.getString("Biegemoment"),myLocale.getString("Querkraft"),
                        myLocale.getString("Normalkraft")};
        String text="",NL="<br>";
        VectorSet.vsclear(u,1.e-8);
        k=0;
        // Walks the unknown pairs u[2i], u[2i+1]. Pairs whose AlleKrp entry is zero are support
        // reactions, and the k-th such pair is labelled with support point rbn[k]. The heading
        // appears only when at least one reaction exists.
        for (i=0;i<(nRea/2);i++) {
            if (AlleKrp[i]==0) {
                n1=u[2*i]; n2=u[2*i+1];
                if (k==0) {
                    text+="<h4>"+myLocale.getString("Lagerreaktionen")+"</h4><pre>";
                }
                int rb=rbn[k++];
                text+=" F<sub>"+rb+"x</sub> ="+doubleFormat(n1,7)+
                   "  F<sub>"+rb+"y</sub> ="+doubleFormat(n2,7)+NL;
            }
        }
        // Closes the reaction block (an empty pre if there were no reactions) and opens the table
        // for the chosen force.
        text+="</pre><h4>"+xtext[ty-3]+"</h4><pre>";
        // Each row covers the segment between two consecutive used nodes and stops at the first
        // entry whose kn is 0.
        for (i=1;i<(lastKnoten.length) && lastKnoten[i].kn>0;i++) {
            text+=intFormat(lastKnoten[i-1].kn,2) +
               " - "+intFormat(lastKnoten[i].kn,2)+" : ";
            // The segment start uses the right-hand value of the left node (…2) and the segment
            // end uses the left-hand value of the right node (…1).
            if (ty==3) {
                n1=lastKnoten[i-1].m2; n2=lastKnoten[i].m1;
            } else if (ty==4) {
                n1=lastKnoten[i-1].q2; n2=lastKnoten[i].q1;
            } else {
                n1=lastKnoten[i-1].n2; n2=lastKnoten[i].n1;
            }
            // Values below 1e-8 print as +0, so rounding noise and negative zero do not appear.
            if (Math.abs(n1)<1.e-8) {
                n1=+0.;
            }
            if (Math.abs(n2)<1.e-8) {
                n2=+0.;
            }
            // Moment rows show both ends. Shear and normal rows show only the value leaving the
            // left node.
            if (ty==3) {
                text+=doubleFormat(n1,7)+" -> "+
                    doubleFormat(n2,7)+NL;
            } else {
                text+=doubleFormat(n1,7)+NL;
            }
        }
        text+="</pre>";
        jEditorPane.setText(text);
        // Scrolls the pane back to the top after replacing its text.
        jEditorPane.setCaretPosition(0);
    }

    // Eingaben in Datei speichern
    static void speichern(String name) {
        int i;
        // Stored before writing, so speichern() reuses this path even if writing fails.
        currFile=name;
        try {
            FileWriter fos=new FileWriter(name);
            if (fos==null) {
                return;
            }
            // Non-strict read that refreshes nGeo, rbn, rbt and rbw for the R lines without
            // aborting on an indeterminate system.
            datenVonMaske(false);
            // One "P x y" line per point row that has any text, with blanks written as 0. Fully
            // empty rows are skipped, so on reload the later rows move up, because 'P' fills rows
            // in sequence.
            for (i=0;i<MAXP;i++) {
                String sx=NumEdit.stripBlanks(InternalForcesPunktePanel.tfx[i].getText());
                String sy=NumEdit.stripBlanks(InternalForcesPunktePanel.tfy[i].getText());
                if (sx.length()==0 && sy.length()==0) {
                    continue;
                }
                if (sx.length()==0) {
                    sx="0";
                }
                if (sy.length()==0) {
                    sy="0";
                }
                fos.write("P "+sx+" "+sy+"\n");
            }
            // "L row x y m" lines carry the 1-based row number, so loads reload into the same row
            // even when rows were skipped.
            for (i=0;i<MAXP;i++) {
                String sx=NumEdit.stripBlanks(InternalForcesLoadPanel.tfx[i].getText());
                String sy=NumEdit.stripBlanks(InternalForcesLoadPanel.tfy[i].getText());
                String sm=NumEdit.stripBlanks(InternalForcesLoadPanel.tfm[i].getText());
                if (sx.length()==0 && sy.length()==0 && sm.length()==0) {
                    continue;
                }
                if (sx.length()==0) {
                    sx="0";
                }
                if (sy.length()==0) {
                    sy="0";
                }
                if (sm.length()==0) {
                    sm="0";
                }
                fos.write("L "+(i+1)+" "+sx+" "+sy+" "+sm+"\n");
            }
            // "R point type [angle]" per support. The angle is written only when it is nonzero,
            // matching the optional fourth token in stringToFields.
            for (i=0;i<nGeo;i++) {
                if (rbw[i]==0.) {
                    fos.write("R "+rbn[i]+" "+rbt[i]+"\n");
                } else {
                    fos.write("R "+rbn[i]+" "+rbt[i]+" "+rbw[i]+"\n");
                }
            }
            fos.close();
        } catch(Exception e) { JOptionPane.showMessageDialog(null, ""+e); }
    }
    /**
     * Save callback used by FileOperations. It delegates to speichern(name), which also updates
     * currFile.
     */
    public static void storeFileOperations(String name ) {
        speichern(name);
    }

    static void speichernAls() {
        // Passes the "ifs" extension and this panel to FileOperations.storeAs.
        FileOperations.storeAs( "ifs", self );
    }

    /**
     * Saves silently to the known file; if there is none, it goes through the save-as path.
     */
    public static void speichern() {
        if (currFile!=null) {
            speichern(currFile);
        } else {
            speichernAls();
        }
    }

    /**
     * Empties every point, load and support field. It resets np so the next 'P' line fills row 0,
     * then has both panels re-read their now empty state.
     */
    static void maskenLoeschen() {
        int i;
        for ( i=0;i<InternalForcesPunktePanel.tfx.length;i++ ) {
            InternalForcesPunktePanel.tfx[i].setText("");
            InternalForcesPunktePanel.tfy[i].setText("");
        }
        for (i=0;i<InternalForcesLoadPanel.tfx.length;i++) {
            InternalForcesLoadPanel.tfx[i].setText("");
            InternalForcesLoadPanel.tfy[i].setText("");
            InternalForcesLoadPanel.tfm[i].setText("");
        }
        for (i=0;i<InternalForcesLagerPanel.cx.length;i++) {
            InternalForcesLagerPanel.cx[i].setSelected(false);
            InternalForcesLagerPanel.cy[i].setSelected(false);
            InternalForcesLagerPanel.tfw[i].setText("");
        }
        np=0;
        InternalForcesPunktePanel.auslesen();
        InternalForcesLoadPanel.auslesen();
    }

    /**
     * Parses one saved line by its first character. A 'P' line fills the next row in sequence
     * (np). 'L' and 'R' lines address 1-based rows, for example "R 3 2 30" ticks y at support row
     * 3 and sets angle 30. Other tags and empty lines are ignored.
     */
    static void stringToFields( String c ) {
        int i,n,m;
        String[] s=NumEdit.split(c);
        if (s!=null && s.length>0) {
            switch( s[0].charAt(0) ) {
            case 'P':
                InternalForcesPunktePanel.tfx[np].setText(s[1]);
                InternalForcesPunktePanel.tfy[np].setText(s[2]);
                np++;
                break;
            case 'L':
                n=Integer.parseInt(s[1]);
                InternalForcesLoadPanel.tfx[n-1].setText(s[2]);
                InternalForcesLoadPanel.tfy[n-1].setText(s[3]);
                if (s.length>4) {
                    InternalForcesLoadPanel.tfm[n-1].setText(s[4]);
                }
                np++;
                break;
            case 'R':
                i=Integer.parseInt(s[1]);
                m=Integer.parseInt(s[2]);
                InternalForcesLagerPanel.cx[i-1].setSelected((m&1)!=0);
                InternalForcesLagerPanel.cy[i-1].setSelected((m&2)!=0);
                if (s.length>3) {
                    InternalForcesLagerPanel.tfw[i-1].setText(s[3]);
                }
                break;
            }
        }
    }

    /**
     * Load sequence for the file operations: clear the masks first, then call
     * eachLineFileOperations per line, then afterFileOperations.
     */
    public static void beforeFileOperations() {
        maskenLoeschen();
    }

    /**
     * After loading, remembers the path and reads the filled masks into the static model without
     * the strict check.
     */
    public static void afterFileOperations( String name ) {
        currFile=name;
        datenVonMaske(false);
    }

    public static void eachLineFileOperations( String l ) {
        stringToFields(l);
    }
    /**
     * Opens an "ifs" file through FileOperations, which calls back into the three hooks above.
     */
    static void laden() {
        FileOperations.load("ifs", self );
    }

    /**
     * Zeroes every element row, so getElem and gesamtMatrix see an empty node list until
     * datenVonMaske refills it.
     */
    static void knotenInitialisieren() {
        int i;
        for (i=0;i<MAXE;i++) {
            zeroArray(knoten[i]);
        }
    }
    static void zeroArray( int a[] ) {
        int i=a.length;
        while( --i>=0 ) {
            a[i]=0;
        }
    }
    /**
     * Rebuilds the static model from the panels. Returns -2 when there are no points, -1 when the
     * system is indeterminate and strict is true, and 0 otherwise, with calcErr set to match the
     * error cases.
     */
    static int datenVonMaske(boolean strict) {
        int i,i2,n,n1,n2,m;
        knotenInitialisieren();
        for (i=0;i<MAXP;i++) {
            lastx[i]=0.;
            lasty[i]=0.;
            lastm[i]=0.;
        }
        // rbt must start at zero because the y flag is OR-ed in, and the x flag is only assigned
        // when x is selected.
        zeroArray(rbt);
        zeroArray(rbn);
        InternalForcesPunktePanel.auslesen();
        np=InternalForcesPunktePanel.np;
        // Node point numbers are packed into knoten[0] with no gaps, keeping the zero terminator
        // after the last one.
        for (i=i2=0;i<MAXP;i++) {
            if ( InternalForcesPunktePanel.isNode[i] ) {
                knoten[0][i2++]=i+1;
            }
        }
        n=0;
        // Anzahl der nicht voll festgehaltenen Lager
        m=0;
        // Only ticked rows whose point is a node of the bar become supports; the others are
        // skipped.
        for (i=0;i<MAXP;i++) {
            n1=InternalForcesLagerPanel.cx[i].isSelected()?1:0;
            n2=InternalForcesLagerPanel.cy[i].isSelected()?1:0;
            if (n1!=0 || n2!=0) {
                if (getElem(i+1)==-1) {
                    continue;
                }
                rbn[n]=i+1;
                if (n1!=0) {
                    rbt[n]=1;
                }
                if (n2!=0) {
                    rbt[n]|=2;
                }
                // m counts supports not held in both directions; each adds one constraint row in
                // randbedingungen.
                if (rbt[n]!=3) {
                    m++;
                }
                rbw[n]=InternalForcesLagerPanel.tfw[i].getDouble();
                n++;
            }
        }
        // Example: one support fixed in x and y and one in y only gives nGeo=2, m=1, nRea=8 and
        // nGes=3+4+1=8.
        nGeo=n;
        nRea=4*nGeo;
        nGes=3+2*nGeo+m;
        InternalForcesLoadPanel.auslesen();
        if (np==0) {
            calcErr=-2;
            return -2;
        }
        // A negative result is the degree of static indeterminacy, and it is put into the message
        // with its sign flipped.
        i=knotenZaehlen();
        if (i<0) {
            Msg(myLocale.getString("DasSystemIst")+" "+-i+
                  myLocale.getString("fachStatischUnbestimmt"));
            calcErr=-1;
            if (strict) {
                return -1;
            }
        }
        return 0;
    }
    /**
     * Searches backwards and returns the last index below len holding n, or -1.
     */
    static int suche(int n,int[] l) {
        return suche(n,l,l.length);
    }
    static int suche(int n,int[] l,int len) {
        int i=len;
        while (--i>=0) {
            if (l[i]==n) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Loads the support points into Alle and returns 3 minus the restraints. A support fixed both
     * ways counts 2 and any other support counts 1. For example, a pin plus a roller gives 0, and
     * two pins give -1.
     */
    static int knotenZaehlen() {
        int i,n=3;
        zeroArray(Alle);
        for (i=0;i<nGeo;i++) {
            Alle[i]=rbn[i];
        }
        for (i=0;i<nGeo;i++) {
            if (rbt[i]!=3) {
                n--;
            } else {
                n-=2;
            }
        }
        return n;
    }
    /**
     * Scans knoten[0] up to its terminating zero and returns element 0 when n is found, otherwise
     * -1.
     */
    static int getElem(int n) {
        int i,i2=0,eNr=-1;
        for (i=0;i<MAXP;i++) {
            if (knoten[i2][i]==0) {
                break;
            } else if (knoten[i2][i]==n) {
                if (eNr>=0) {
                    return -2;
                }
                eNr=i2;
                break;
            }
        }
        return eNr;
    }
    /**
     * Index of point n among the first np entries of Alle, or -1.
     */
    static int getPos(int n) {
        int i;
        for (i=0;i<np;i++) {
            if (n==Alle[i]) {
                return i;
            }
        }
        return -1;
    }
    static void gesamtMatrix() {
        // Gleichgewichtsbedingungen des Stabes (Zeilen 0..2) und
        // Kopplung an die Lagerknoten (ab Zeile 3) aufstellen

        int i=0,i2,j,k,l,m,n;

        // A new matrix on every call, so no entry survives from an earlier run.
        Cges=new double[nGes][nGes];
        zeroArray(AllePos);
        zeroArray(AlleKrp);

        m=0;
        l=3;
        i2=0;

        // For each bar node that is also a support, columns m and m+1 take the force pair there.
        // Rows 0 and 1 sum Fx and Fy, row 2 adds the moment x·Fy − y·Fx about the origin, and rows
        // n and n+1 put the pair into that support's block.
        for (j=0;j<MAXP && knoten[i][j]!=0;j++) {
            k=suche(knoten[i][j],Alle,np);
            if (k<0) {
                continue;
            }
            AllePos[i2]=knoten[i][j];
            AlleKrp[i2++]=i+1;
            // The blocks for support position p start at row 3+2p.
            n=l+2*getPos(knoten[i][j]);
            Cges[0][m]=1;
            Cges[1][m+1]=1;
            Cges[2][m+1]=x[knoten[i][j]-1];
            Cges[2][m++]=-y[knoten[i][j]-1];
            Cges[n][m-1]=1;
            Cges[n+1][m]=1;
            m++;
        }
    }
    /**
     * Reaction columns start at 2·nGeo. Each support block gets -1 entries that tie the node
     * forces to its reaction pair. Each free direction takes one constraint row, counted down from
     * the last row, which reserves the m rows that datenVonMaske added to nGes. Returns -1 or -2
     * on a moment at an ambiguous or unassigned point, and 0 otherwise.
     */
    static int randbedingungen() {
        int i=nRea-nGeo*2,m,n,iRea,iGes;
        int l=3;
        double phi;
        for (n=0;n<nGes;n++) {
            u[n]=0.;
        }
        m=i;
        iRea=m+1;
        iGes=nGes;
        for (i=0;i<nGeo;i++) {
            n=getPos(rbn[i]);
            if (n>=0) {
                n=l+2*n;
                Cges[n][iRea-1]=-1;
                Cges[n+1][iRea]=-1;
                // With an angle, the x-free row reads cos·Fx + sin·Fy = 0. For 90 degrees this is
                // about 0·Fx + 1·Fy = 0.
                if ((rbt[i]&1)==0) {
                    if (rbw[i]==0.) {
                        Cges[(--iGes)][iRea-1]=1;
                    } else {
                        phi=rbw[i]*Math.PI/180.;
                        Cges[(--iGes)][iRea]=Math.sin(phi);
                        Cges[iGes][iRea-1]=Math.cos(phi);
                    }
                }
                if ((rbt[i]&2)==0) {
                    if (rbw[i]==0.) {
                        Cges[(--iGes)][iRea]=1;
                    } else {
                        phi=rbw[i]*Math.PI/180.;
                        Cges[(--iGes)][iRea]=Math.cos(phi);
                        Cges[iGes][iRea-1]=-Math.sin(phi);
                    }
                }
                iRea+=2;
            }
        }

        // Loads at support points go into that support's block. Loads elsewhere on the bar go into
        // the equilibrium rows with a minus sign, and their moment goes into row 2. For example,
        // lasty = -10 at (2,0) adds 10 to u[1] and 20 to u[2].
        for (i=0;i<nLast;i++) {
            n=lastk[i];
            m=n-1;
            l=suche(n,Alle,np);
            if (l>=0) {
                n=3+2*getPos(n);
                u[n]+=lastx[m];
                u[n+1]+=lasty[m];
            } else {
                l=getElem(lastk[i]);
                if (l!=-1) {
                    n=3*l;
                    u[n]-=lastx[m];
                    u[n+1]-=lasty[m];
                    u[n+2]+=-lasty[m]*x[lastk[i]-1]+lastx[m]*y[lastk[i]-1];
                }
            }
            if (lastm[m]!=0.) {
                l=getElem(lastk[i]);
                if (l==-2) {
                    Msg(myLocale.getString("DerPunktDerMomenteneinleitungIstMehrerenKoerpernZugeordnet"));
                    return -1;
                } else if (l==-1) {
                    Msg(myLocale.getString("DerPunktDerMomenteneinleitungIstKeinemKoerperZugeordnet"));
                    return -2;
                }
                u[l*3+2]-=lastm[m];
            }
        }
        // Rebuilds one node record per point row. kn is the row number for used rows and 0
        // otherwise, and row 0 is always kept. phi is the direction from the previous point, and
        // knick marks a change of direction.
        for (i=0;i<MAXP;i++) {
            if (i!=0 && i>=InternalForcesPunktePanel.np) {
                m=0;
            } else {
                m=i+1;
            }
            lastKnoten[i]=new InternalForcesKnoten(x[i],y[i],m);
            if (i>0) {
                lastKnoten[i].phi=GrPanel.winkel(x[i]-x[i-1],
                    y[i]-y[i-1]);
                if (i>1) {
                    lastKnoten[i-1].knick=
                    (Math.abs(lastKnoten[i].phi-lastKnoten[i-1].phi)>1.e-8);
                }
            }
            // Ist Knick?
            if (m!=0 && y[i]!=0.) {
                lastKnoten[0].knick=true;
            }
        }
        // For a horizontal bar all directions are zeroed, so the later rotations leave the forces
        // unchanged.
        if (!lastKnoten[0].knick) {
            for (i=0;i<MAXP;i++) {
                lastKnoten[i].phi=0.;
            }
        }
        // Point loads on the bar are copied into the node records: fq from y, fn from x and mb
        // from the moment.
        for (i=0;i<nLast;i++) {
            m=lastk[i]-1;
            l=getElem(lastk[i]);
            if (l!=-1) {
                lastKnoten[m].fq=lasty[m];
                lastKnoten[m].fn=lastx[m];
                lastKnoten[m].mb=lastm[m];
            }
        }
        return 0;
    }
    /**
     * xtransform and ytransform rotate (x,y) by w radians. For example, (1,0) rotated by π/2 gives
     * (about 0, 1).
     */
    static double xtransform(double x,double y,double w) {
        return x*Math.cos(w)-y*Math.sin(w);
    }
    static double ytransform(double x,double y,double w) {
        return x*Math.sin(w)+y*Math.cos(w);
    }

    /**
     * First adds the solved reactions to their support nodes, using the same zero-AlleKrp pairing
     * as showSolution. It then walks the nodes from left to right. Each node's left values come
     * from the previous right values rotated into its own direction, and its right values come
     * from subtracting its loads and rotating into the next segment. Along the way it tracks qmax,
     * nmax and mmax.
     */
    void schnittlastAufbau() {
        int i,j,k;
        double phi,fq,fn,n1,n2;
        for (i=j=0;i<(nGes/2);i++) {
            if (AlleKrp[i]==0) {
                k=rbn[j++]-1;
                if (k>=0) {
                    lastKnoten[k].fn+=u[i*2];
                    lastKnoten[k].fq+=u[i*2+1];
                }
            }
        }
        // letzten belegten Knoten suchen
        j=0;
        // j becomes the index of the last used node, because the loop stops at the first kn of 0.
        for (i=1;i<(lastKnoten.length) && lastKnoten[i].kn>0;i++) {
            j=i;
        }
        if (!lastKnoten[0].knick) {
            // For a horizontal bar the used nodes 0..j are reordered with
            // InternalForcesKnoten.qsort before the walk.
            InternalForcesKnoten.qsort(lastKnoten,0,j);
        }
        k=0;
        lastKnoten[k].q1=0;
        lastKnoten[k].n1=0;
        lastKnoten[k].m1=0;
        fn=-lastKnoten[k].fn;
        fq=lastKnoten[k].fq;
        phi=lastKnoten[k+1].phi;
        lastKnoten[k].m2=-lastKnoten[k].mb;
        lastKnoten[k].n2=xtransform(fn,fq,phi);
        lastKnoten[k].q2=ytransform(fn,fq,phi);
        fq=lastKnoten[k].fq;
        fn=lastKnoten[k].fn;
        qmax=Math.abs(lastKnoten[k].q2);
        nmax=Math.abs(lastKnoten[k].n2);
        mmax=Math.abs(lastKnoten[k].m2);
        for (k=1;k<=j;k++) {
            n1=xtransform(lastKnoten[k-1].n2,lastKnoten[k-1].q2,-phi);
            n2=ytransform(lastKnoten[k-1].n2,lastKnoten[k-1].q2,-phi);
            lastKnoten[k].q1=ytransform(n1,n2,phi);
            lastKnoten[k].n1=xtransform(n1,n2,phi);
            n1=n1-lastKnoten[k].fn;
            n2=n2+lastKnoten[k].fq;
            if (k<j) {
                phi=lastKnoten[k+1].phi;
                lastKnoten[k].n2=xtransform(n1,n2,phi);
                lastKnoten[k].q2=ytransform(n1,n2,phi);
            }
            n1=lastKnoten[k].x-lastKnoten[k-1].x;
            n2=lastKnoten[k].y-lastKnoten[k-1].y;
            // The moment grows by the lever of the running force sums to the left of this node.
            // For example, fq=5 at x=0 and the next node at x=2 on a horizontal bar give m1 = 0 +
            // 5·2 − 0 = 10.
            lastKnoten[k].m1=lastKnoten[k-1].m2+fq*n1-fn*n2;
            lastKnoten[k].m2=lastKnoten[k].m1-lastKnoten[k].mb;
            fq+=lastKnoten[k].fq;
            fn+=lastKnoten[k].fn;
            if (Math.abs(lastKnoten[k].q2)>qmax) { qmax=Math.abs(lastKnoten[k].q2); }
            if (Math.abs(lastKnoten[k].n2)>nmax) { nmax=Math.abs(lastKnoten[k].n2); }
            if (Math.abs(lastKnoten[k].m1)>mmax) { mmax=Math.abs(lastKnoten[k].m1); }
            if (Math.abs(lastKnoten[k].m2)>mmax) { mmax=Math.abs(lastKnoten[k].m2); }
        }
    }
    /**
     * A nonzero strict clears the message and the pane first. Returns -1 on input errors, or the
     * status of randbedingungen or loesen. Section forces are built only when the solve succeeds.
     */
    int rechne(int strict) {
        if (strict!=0) {
            Msg("");
            jEditorPane.setText("");
        }
        if (datenVonMaske(true)<0) {
            return -1;
        }
        gesamtMatrix();
        int stat=randbedingungen();
        if (stat!=0) {
            return stat;
        }
        stat=loesen();
        if (stat==0) {
            schnittlastAufbau();
        }
        return stat;
    }

    /**
     * A positive rank is used as the number of homogeneous solutions. If any clearly nonzero
     * component of u also appears in one of them, the reactions are not unique and calcErr becomes
     * -99. A negative rank means no equilibrium exists.
     */
    int loesen() {
        int i,j,rank;
        rank=Gauss.fullPivoting(Cges,u,nGes);
        calcErr=rank;
        if (rank>0 && nGes>3) {
            for (i=j=0;i<nGes;i++) {
                if (Math.abs(u[i])>1.e-6) {
                    for (j=0;j<rank;j++) {
                        if (Math.abs(Gauss.homogeneousSolutions[j][i])>1.e-6) {
                            calcErr=-99;
                            break;
                        }
                    }
                }
            }
            if (calcErr<0) {
                Msg(myLocale.getString("DasSystemIstKinematischUnbestimmt.DieLagerreaktionenKoennenNichtBestimmtWerden."));
                return -1;
            }
        }
        if (rank<0) {
            Msg(myLocale.getString("DasSystemIstNochBeweglich.FuerDieGegebeneBelastungIstKeinGleichgewichtMoeglich."));
            return -1;
        }
        return 0;
    }

    /**
     * Sends the message to the errorMsg of the panel now shown. Indexes 0, 1, 2 and 6 have their
     * own panel types, and any other index is cast to a result panel.
     */
    static void Msg(String msg) {
        int currpan=InternalForces.currpan;
        switch( currpan ) {
        case 0: ((InternalForcesPunktePanel)InternalForces.pan[currpan]).errorMsg(msg); break;
        case 1: ((InternalForcesLagerPanel)InternalForces.pan[currpan]).errorMsg(msg); break;
        case 2: ((InternalForcesLoadPanel)InternalForces.pan[currpan]).errorMsg(msg); break;
        case 6: ((InternalForcesExamplePanel)InternalForces.pan[currpan]).errorMsg(msg); break;
        default: ((InternalForcesResultPanel)InternalForces.pan[currpan]).errorMsg(msg); break;
        }
    }

}
