import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

class RigidBodiesResultPanel extends DekorPanel {

	public static int nElem;								// Anzahl Körper
	public static int np;									// Anzahl Punkte
	public static int nGeo;									// Anzahl geometrischer Randbedingungen

	public static int nLast;								// Anzahl Lasten

	public static final int MAXE= 37;
	public static final int MAXP= 20;

	public static int nGes;
	public static int nRea;									// Anzahl an Reaktionen

	public static final int MAXK = 16;									// max. Knoten pro Körper
	public static WPoint[] pp = RigidBodiesPunktePanel.pp;				// Punkte kommen vom Punkte-Panel
		
	public static int[][] knoten = new int[MAXE][MAXK];					// Knotennummern
	public static boolean pendelStab[] = new boolean[MAXE];				// Pendelstab-Flag
	public static double stabKraft[] = new double[MAXE];				// Stabkraft
	public static int[] Alle = new int[MAXP];
	public static int[] AllePos = new int[151];
	public static int[] AlleKrp = new int[75];
	public static int[] rbn = new int[MAXP];							// Knotennummern der Randbedingungen
	public static int[] rbt = new int[MAXP];							// 1: x fest, 2: y fest, 3: xy fest
	public static double[] rbw = new double[MAXP];						// Winkel der Randbedingungen (Grad)
	
	public static int[] lastk = new int[MAXP];							// Knotennummer
	public static double[] lastx = new double[MAXP], lasty = new double[MAXP], lastm = new double[MAXP];
	public static double[][] Cges=null;									// Koeffizient- Matrix
	public static double[] u = new double[151];							// rechte Seite (Lasten), danach Lösung
	public static int calcErr= 0;										// Flag for computation error
	static String currFile=null;
	static RigidBodiesResultPanel self;									// pointer to myself
	JEditorPane jEditorPane = new JEditorPane();   						// Ausgabefenster

	public static int[] stabNr = new int[MAXE];							// stabnummern
	
	RigidBodiesResultPanel() {
		super(new RigidBodiesGrafikPanel(),225);

	    jEditorPane.setContentType( "text/html" );  // let the text pane know this is what you want
		jEditorPane.setEditable( false );
		jEditorPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

	    JScrollPane scrollPane=new JScrollPane(jEditorPane,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	    HTMLEditorKit kit = new HTMLEditorKit();
	    jEditorPane.setEditorKit(kit);

		StyleSheet styleSheet = kit.getStyleSheet();
		styleSheet.addRule("body {color:#000; font-family:times; margin: 4px;}");
		styleSheet.addRule("h4 {color: #eeeeee; background-color:#505050; font-size: 11px;}");
		styleSheet.addRule("pre {font-family: \"courier new\", courier, monospace; font-size: 11px;}");

		Document doc = kit.createDefaultDocument();
	    jEditorPane.setDocument(doc);

	    scrollPane.setPreferredSize(new Dimension(160+72,120));
		remove(fieldPane);
		add(scrollPane,BorderLayout.EAST);
		self=this;
	}
	
	String doubleFormat(double a,int minWidth) {
		// Zero is written as "0." because toPrecision is only called for nonzero values; the text
		// is padded on the left to minWidth characters so the columns line up.
		String s = a==0.0? "0." : NumEdit.toPrecision(a,4);
		int len=s.length()-minWidth;
		while(len++ < 0) s=" "+s;
		return s;
	}

	public void showSolution() {																	// solution on screen display
		String html="",hrTag="<br>";
		double kx,ky;
		int nA = nRea/2;
		int p1,p2;
		// Values below 1e-8 are set to zero so that round-off noise is printed as 0.
		VectorSet.vsclear(u,1.0e-8);																// sehr kleine Werte zu Null setzen
		if(isFachwerk()) {
			html+="<h4>"+myLocale.getString("Stabkraefte")+"</h4>";
			html+="<pre>";
			for(int i=0, k=0; i < nA; i++ ) {
				int ai=AllePos[i],ai1=AlleKrp[i];
				kx = u[2*i];																		// Lagerkraft X-Komponente
				ky = u[2*i+1];																		// Lagerkraft Y-Komponente
				if(ai1 == 0) {
					if(k==0) html+=hrTag+"</pre><h4>"+myLocale.getString("Lagerkraefte")+"</h4><pre>";
					int rbk = rbn[k++];
					html +="F<sub>"+rbk+(rbk<10 ? "x </sub>=" : "x</sub>=")+doubleFormat(kx,7)+"  "+
							"F<sub>"+rbk+(rbk<10 ? "y </sub>=" : "y</sub>=")+doubleFormat(ky,7)+hrTag; 	// Lagerkräfte
				}
				else {																				// Stabkraft
					p1=knoten[ai1-1][0]; p2=knoten[ai1-1][1];
					// Orients the rod vector away from node ai, so a positive projection of the
					// force onto the rod gives the sign convention used for rod forces.
					if(ai == p1) { p1=p2; p2=ai; }															// Richtungsumkehr der Stabkraft
					WPoint rv = WPoint.minus(pp[p2-1],pp[p1-1]);										// Richtungsvektor des Stabes

					double kst = (rv.x*kx+rv.y*ky)/Math.sqrt(rv.x*rv.x+rv.y*rv.y);					// Stabbezogene Kraft
					stabKraft[ai1-1] = kst;
					int sn=stabNr[ai1-1];
					html+="F<sub>S"+sn+(sn<10? " </sub>=" : "</sub>=")+doubleFormat(kst,7)+hrTag;
					// The two ends of a rod come next to each other in AlleKrp, so the second
					// entry is skipped to print the rod force only once.
					if(ai1==AlleKrp[i+1]) i++;														// zweiten Eintrag desselben Stabes überspringen
				}
			}
			html+="</pre>";
		}
		else {
			html+="<h4>"+myLocale.getString("Gelenkkraefte")+"</h4>";			// Ausgabe der Gelenkkräfte
			html+="<pre>";
			int krp, last = -1, il;
			for(il=0, krp=0; il < nA; il++) {																
				int kr=AlleKrp[il],ai=AllePos[il];
				kx = u[2*il];																	// Lagerkraft X-Komponente
				ky = u[2*il+1];																	// Lagerkraft Y-Komponente
				// A rod is a body with exactly two nodes and no applied moment; see datenVonMaske.
				boolean pendel= kr < 1 || !pendelStab[kr-1] ? false : true;						// Flag true sobald ein Stab-Element ansteht
				if(kr == 0) {																	// Lager
					if(krp==0) html+=hrTag+"</pre><h4>"+myLocale.getString("Lagerkraefte")+"</h4><pre>";
					ai = rbn[krp++];
				}
				else if(kr != last) {
					if(pendel) html+="<b>"+myLocale.getString("Stab")+" "+stabNr[kr-1]+"</b>"+hrTag;
					else html +="<b>"+myLocale.getString("Koerper1")+" "+stabNr[kr-1]+"</b>"+hrTag;
					last = kr;
				}
				if(pendel) {																	// Stab: berechne die Stabkraft
					p1=knoten[kr-1][0]; p2=knoten[kr-1][1];
					if(ai == p1) { p1=p2; p2=ai; }															// Richtungsumkehr der Stabkraft
					WPoint rv = WPoint.minus(pp[p2-1],pp[p1-1]);										// Richtungsvektor des Stabes

					kr--; double kst = (rv.x*kx+rv.y*ky)/Math.sqrt(rv.x*rv.x+rv.y*rv.y);				// Stabbezogene Kraft
					stabKraft[kr] = kst;
					html +=" F   ="+doubleFormat(kst,7)+hrTag;
					// AlleKrp[il+1] is read one past the last pair when il is the final index;
					// this relies on the array holding 75 entries.
					if(kr+1==AlleKrp[il+1]) il++;
				}
				else {
					double r=Math.sqrt(kx*kx+ky*ky);																	// Gelenkbezogene Reaktion
					html +=" F<sub>"+ai+(ai<10? "x ":"x")+"</sub>="+doubleFormat(kx,7)+"  "+
							"F<sub>"+ai+(ai<10? "y ":"y")+"</sub>="+doubleFormat(ky,7)+"  "+
							"|F<sub>"+ai+(ai<10? " ":"")+"</sub>|="+doubleFormat(r,7)+hrTag;
				}
			}
			html+="</pre>";
		}
		jEditorPane.setText(html);
		jEditorPane.setCaretPosition(0);
	}

	static void speichern(String fn) {
		currFile = fn;
		try {
			FileWriter sd = new FileWriter(fn);							// create fileWriter
			// The FileWriter constructor never returns null; it throws on failure, and the catch
			// then shows the error.
			if(sd == null) return;
			datenVonMaske(false);
			
			// Points are written in field order; an empty row below the last point is written as a
			// bare P line, so point numbers stay the same after loading.
			for(int i=0 ; i < MAXP ; i++) {
				String px = NumEdit.stripBlanks(RigidBodiesPunktePanel.tfx[i].getText());
				String py = NumEdit.stripBlanks(RigidBodiesPunktePanel.tfy[i].getText());
				if(px.length() != 0 || py.length() != 0 ) {
					if(px.length() == 0) px = "0";
					if(py.length() == 0) py = "0";
					sd.write("P "+px+" "+py+"\n");
				}
				else if(i < np) sd.write("P\n");
			}

			for(int i=0 ; i < MAXE ; i++) {
				String ki = RigidBodiesKoerperPanel.nodeNumbers[i].getText();
				ki = ki.replace(',',' ');
				ki = ki.trim();
				if(ki.length() != 0) {
					sd.write("E "+ki+"\n");
				}
			}

			for(int i=0 ; i < MAXP ; i++) {																// Lasten
				String px = NumEdit.stripBlanks(RigidBodiesLoadPanel.tfx[i].getText());
				String py = NumEdit.stripBlanks(RigidBodiesLoadPanel.tfy[i].getText());
				String pm = NumEdit.stripBlanks(RigidBodiesLoadPanel.tfm[i].getText());
				if(px.length() != 0 || py.length() != 0 || pm.length() != 0) {
					if(px.length() == 0) px = "0";
					if(py.length() == 0) py = "0";
					if(pm.length() == 0) pm = "0";
					sd.write("L "+(i+1)+" "+px+" "+py+" "+pm+"\n");
				}
			}

			// The angle is only written when it is nonzero; stringToFields treats a missing fourth
			// field as no angle.
			for(int i=0 ; i < nGeo ; i++) {																// Randbedingungen
				if(rbw[i] == 0.0) sd.write("R "+rbn[i]+" "+rbt[i]+"\n");
				else              sd.write("R "+rbn[i]+" "+rbt[i]+" "+rbw[i]+"\n");
			}
			sd.close();
		}
		catch(Exception e) { JOptionPane.showMessageDialog(null, ""+e); }
	}
	
	public static void storeFileOperations(String filename) {
		speichern(filename);
	}

	static void speichernAls() {
		FileOperations.storeAs("s2d", self);
	}
	
	public static void speichern() {
		if(currFile != null) speichern(currFile);
		else speichernAls();
	}
	
	static void maskenLoeschen() {
		int i;
		for(i=RigidBodiesPunktePanel.tfx.length;--i >= 0;) {
			RigidBodiesPunktePanel.tfx[i].setText("");
			RigidBodiesPunktePanel.tfy[i].setText("");
		}
		for(i=RigidBodiesLoadPanel.tfx.length;--i >= 0;) {
			RigidBodiesLoadPanel.tfx[i].setText("");
			RigidBodiesLoadPanel.tfy[i].setText("");
			RigidBodiesLoadPanel.tfm[i].setText("");
		}
		for(i=RigidBodiesLagerPanel.cx.length;--i >= 0;) {
			RigidBodiesLagerPanel.cx[i].setSelected(false);
			RigidBodiesLagerPanel.cy[i].setSelected(false);
			RigidBodiesLagerPanel.tfw[i].setText("");
		}
		for(i=0;i < MAXE;i++) RigidBodiesKoerperPanel.nodeNumbers[i].setText("");
		np = nElem = 0;
		RigidBodiesPunktePanel.auslesen();
		RigidBodiesLoadPanel.auslesen();
	}

	static void stringToFields(String line){
		int i, j, k;
		String str, field[];
		char cl = 0;
		if(( field = NumEdit.split(line) ) != null && field.length > 0) {
			cl = field[0].charAt(0);
			switch(cl) {
			case 'P' :																// Point coordinates x y
				if(field.length > 2) {
					RigidBodiesPunktePanel.tfx[np].setText(field[ 1]);
					RigidBodiesPunktePanel.tfy[np].setText(field[ 2]);
				}
				np++;
				break;
			case 'E' : 																// Elementzuordnungen (Knotennummern)
				for(str="",i=1;i < field.length;i++) str=str+field[i]+" ";
				RigidBodiesKoerperPanel.nodeNumbers[nElem++].setText(str);
				break;
			case 'R' :																// Randbedingungen: rbNr rbTyp
				k=Integer.parseInt(field[1]);										// Knotennummer
				j=Integer.parseInt(field[2]);										// 1: x Richtung fest, 2=y Richtung fest
				// Bit 1 of the type fixes x and bit 2 fixes y, so 3 fixes both, as stored in rbt.
				RigidBodiesLagerPanel.cx[k-1].setSelected( (j&1) != 0 );
				RigidBodiesLagerPanel.cy[k-1].setSelected( (j&2) != 0 );
				if(field.length>3)
					RigidBodiesLagerPanel.tfw[k-1].setText(field[3]);
				break;
			case 'L' :																// Lastenzuordnungen: [L kNr: Fx Fy] Moment
				i=Integer.parseInt(field[1]);
				RigidBodiesLoadPanel.tfx[i-1].setText(field[2]);
				RigidBodiesLoadPanel.tfy[i-1].setText(field[3]);
				if(field.length > 4)
					RigidBodiesLoadPanel.tfm[i-1].setText(field[4]);
				// Loading an L line also increments np, which datenVonMaske recomputes from the
				// point panel afterwards.
				np++;
				break;
				default:
			}
		}
	}

	public static void beforeFileOperations() {
		maskenLoeschen();
	}
	
	public static void afterFileOperations(String file) {
		currFile = file;
		datenVonMaske(false);														// Daten übernehmen
	}
	
	public static void eachLineFileOperations(String line) {
		stringToFields(line);
	}

	static void laden() {
		FileOperations.load("s2d", self);
	}

	static void knotenInitialisieren() {
		for(int i=0;i < MAXK;i++) for(int j=0;j < MAXE; j++) knoten[j][i] = 0;      // init nodes
	}

	static int koerperTesten() {
		int i;
		for(i=0;i < nElem;i++) {													// for all elements check	
			// Only the first two nodes are sorted, so a duplicate body with three or more nodes
			// listed in another order is not detected.
			if(knoten[i][0] > knoten[i][1]) {										// kleinere Knotennummer zuerst, damit vergleichbar
				int it = knoten[i][0];
				knoten[i][0]=knoten[i][1];
				knoten[i][1]=it;													// the nodes are exchanged
			}
			for(int j=0;j < i;j++) {												// all smaller
				boolean different = false;
				// Bodies are compared on all MAXK slots; the unused slots are zero from
				// knotenInitialisieren.
				for(int k=0;k < MAXK;k++) if(knoten[i][k] != knoten[j][k]) {		// everything has to be the same
					different = true; break;
				}
				if(!different) {
					self.errorMsg("Doppeleintr\u00e4ge bei K\u00f6rpern("+(j+1)+","+(i+1)+") sind nicht erlaubt!");
					return -1;
				}
			}
		}
		return 0;
	}

	static void zeroArray(int[] array) {
		int i;
		for(i=array.length;--i >= 0;) array[i] = 0;
	}
	
	static int datenVonMaske(boolean cflag) {										// auslesen Masken + Lasten - Randbedingungen
		knotenInitialisieren();
		for(int i=0;i < MAXP; i++) lastx[i] = lasty[i] = lastm[i] = 0.0;
		zeroArray(rbt);
		zeroArray(rbn);
		nGeo = 0;
		RigidBodiesPunktePanel.auslesen();
		np = RigidBodiesPunktePanel.np;
																					// auslesen Körper
		nGes = 0;
		int len = RigidBodiesKoerperPanel.nodeNumbers.length;								// länge Editionsfelder
		nElem = 0;
		for(int k=0; k < len; k++) {
			int kp[] = NumEdit.getList(RigidBodiesKoerperPanel.nodeNumbers[k].getText().replace(',',' '));
			if(kp != null) {
				for(int i=0,j=0;i < kp.length;i++) {
					if(kp[i] > MAXP) {
						self.errorMsg(myLocale.getString("unzulaessigeKnotenNummer")+" "+kp[i]);
						return -4;
					}
					// Repeated node numbers within one body are dropped; kp values up to MAXP are
					// accepted, and 0 or negative values are not rejected here.
					if(suche(kp[i],knoten[nElem]) < 0) knoten[nElem][j++] = kp[i];
				}
				// A two-node body counts as a rod unless a load moment on one of its nodes resets
				// the flag below.
				pendelStab[nElem] = kp.length == 2 ? true : false;
				stabNr[nElem++] = k+1;
			}
		}
		if(nElem <= 0) {
			self.errorMsg(myLocale.getString("EsIstNochKeinKoerperDefiniert"));
			if(cflag) return -1;
		}
		if(cflag && koerperTesten() < 0) return -2;
		nGeo = 0;																		// Randbedingungen
		// Bearings are scanned only up to np points, so a bearing on a higher point number is
		// ignored.
		for(int k=0; k < np; k++) {
			boolean ix = RigidBodiesLagerPanel.cx[k].isSelected(), iy = RigidBodiesLagerPanel.cy[k].isSelected();
			// A bearing is only taken when the node belongs to some body; a node shared by several
			// bodies (-2) is also accepted.
			if( (ix || iy) && getElem(k+1) != -1) {
				rbn[nGeo] = k+1;
				if(ix) rbt[nGeo] = 1;
				if(iy) rbt[nGeo] |= 2;
				rbw[nGeo++] = RigidBodiesLagerPanel.tfw[k].getDouble();
			}
		}
		RigidBodiesLoadPanel.auslesen();
		for(int k=0; k < np; k++) {
			if(lastx[k] != 0.0 ||  lasty[k] != 0.0 || lastm[k] != 0.0) {
				int ek = getElem(k+1);
				if(ek == -1) self.errorMsg(myLocale.getString("Last")+" "+(k+1)+" "+myLocale.getString("ist keinen Koerper zugeordnet")); 
				// A rod carrying a moment can no longer be treated as a two-force member.
				if(lastm[k] != 0.0 && ek >= 0) pendelStab[ek]=false;			
			}
		}

		int s;
		if( (s=knotenZaehlen()) < 0) {
			self.errorMsg(myLocale.getString("DasSystemIst")+" "+(-s)+myLocale.getString("fachStatischUnbestimmt"));
			calcErr=-1;
			if(cflag) return -1;
		}
		return 0;
	}

	static int suche(int val,int array[],int n) {									// Index von val in den ersten n Elementen, -1 wenn nicht gefunden
		for(int k=n; --k >= 0;) if(array[k]==val) return k;
		return -1;
	}

	static int suche(int val,int array[]) {											// Index von val im ganzen Feld, -1 wenn nicht gefunden
		return suche(val,array,array.length);
	}

	/**
	 * Counts equations (nGes) and unknowns (nRea) and returns their difference; a negative value
	 * means more unknowns than equations.
	 */
	static int knotenZaehlen() {
	int[] lg = new int[MAXP];													// Gelenkknoten
	int n1=0, n2=0, n3=0;

		zeroArray(Alle);
		for(int i=0; i < nElem; i++) {										// Schleife über alle Körper
			for(int k = 0; k < MAXK; k++) {
				int ak = knoten[i][k];
				if(ak == 0) break;
				// The first time a node turns up it is only recorded; every later occurrence at a
				// node that is not a bearing makes it a hinge and adds a force pair.
				if(suche(ak,Alle,n1) < 0) Alle[n1++] = ak;
				else if(suche(ak,rbn,nGeo) < 0) {
					if(suche(ak,lg,n2) < 0) lg[n2++] = ak;
					n3+=2;
				}
			}
		}

		// Alle is rebuilt so it lists hinges first and then bearings; getPos and gesamtMatrix
		// depend on this order.
		zeroArray(Alle);
		for(int j=0; j < n2; j++) Alle[j] = lg[j];							// beidseitiger Auftritt als Gelenk
		int n4=n2;
		for(int j=0; j < nGeo; j++) Alle[n4++]=rbn[j];						// Lager integrieren
		for(int i=0; i < nElem; i++) {										// Schleife über alle Körper
			for(int k = 0; k < MAXK; k++) {
				int ak = knoten[i][k];
				if(ak == 0) break;
				if(suche(ak,rbn,n4) >= 0) n3+=2;
			}
		}
		int rbA=0;
		for(int k = 0; k < nGeo; k++) if(rbt[k] != 3) rbA++;					// Lager rechnen
		// Three equations per body, two per hinge or bearing node, and one constraint for every
		// bearing not fixed in both directions (rbt != 3).
		nGes = 3*nElem+n4*2+rbA;
		nRea = n3+2*n4;
		return nGes-nRea;														// ist Freigrad
	}

	static int getElem(int nr) {
		int ik, k=-1;
		for(int ie=0; ie < nElem; ie++) {
			for(ik=0; ik < MAXK && knoten[ie][ik] != 0; ik++) {
				if(knoten[ie][ik]==nr) {
					// -2 means the node belongs to more than one body, so it is a hinge; -1 means
					// it belongs to none.
					if(k >= 0) return -2;
					k=ie;
					break;
				}
			}
		}
		return k;
	}
	
	/**
	 * Searches only the first np entries of Alle, so a hinge or bearing at a position at or beyond
	 * np is never found.
	 */
	static int getPos(int nr) {
		for(int k=0; k < np; k++) if(nr==Alle[k]) return k;
		return -1;
	}

	static void gesamtMatrix() {
		int in=0; // Spalte der nächsten Kraftunbekannten
		int ie, ik, ipro, ipos=0, ia=0;

		Cges = new double[nGes][nGes];
		zeroArray(AllePos);
		zeroArray(AlleKrp);
		// Rows 0..3*nElem-1 hold three equilibrium rows per body (x, y, moment); the node rows
		// begin at ipos = 3*nElem, two rows for each node listed in Alle.
		for(ie=0,in=0,ipos=nElem*3;ie < nElem;ie++) {
			ipro=ie*3;																// erste Gleichgewichtsbedingung des Körpers
			for(ik=0;ik < MAXK; ik++) {												// Schleife über alle ggf.  Elementknoten
				int ak=knoten[ie][ik];
				if(ak==0) break;
				// Only hinge and bearing nodes, the ones gathered in Alle by knotenZaehlen, carry
				// an unknown force pair; other nodes of a body add no columns.
				if(suche(ak,Alle,np) >= 0) {
					// AllePos and AlleKrp record, for each force pair, its node and its body
					// number counting from 1; showSolution reads u[2*i], u[2*i+1] through these
					// same entries.
					AllePos[ia]=ak; AlleKrp[ia++]=ie+1;
					int ipk=ipos+2*getPos(ak);														// Zeile des Knotens
					Cges[ipro  ][in  ] = 1.0;
					Cges[ipro+1][in+1] = 1.0;										// Kräftegleichgewicht des Körpers
					Cges[ipro+2][in+1] = +pp[ak-1].x;								// Momentenanteil der y-Kraft
					Cges[ipro+2][in  ] = -pp[ak-1].y;								// Momentenanteil der x-Kraft
					Cges[ipk   ][in  ] = 1.0;										// Gleichgewicht am Knoten
					Cges[ipk+1 ][in+1] = 1.0; in+=2;
				}
			}
		}
	}
	// eigentliche Randbedingungen
	static int randbedingungen() {
		// Force unknowns come in pairs: the first nRea-2*nGeo columns belong to element-node
		// forces from gesamtMatrix, so the bearing forces start right after them.
		int in = nRea-nGeo*2;
		int ipro=nElem*3;														// erste Zeile der Knotengleichungen
		for(int k=0;k < nGes;k++) u[k]=0.0;										// initialize with zero right-hand side
		// Constraint rows are filled from the bottom, ic counting down from nGes, so they occupy
		// the rows left over below the node equilibrium rows.
		for(int ir=0, ic=nGes; ir < nGeo; ir++) {
			int ix=getPos(rbn[ir]);
			if(ix >= 0) {														// only if node is still attached
				int ik=ipro+2*ix;												// Zeile des Knotens
				Cges[ik  ][in  ]=-1.0;											// Lagerkraft
				Cges[ik+1][in+1]=-1.0;
	 			if( (rbt[ir]&1) == 0) {											// x nicht fest: Lagerkraft in x gleich Null
					// A free x direction with angle 0 becomes the row Fx = 0; with an angle the
					// row cos*Fx + sin*Fy = 0 is used instead.
					if(rbw[ir]==0.0) Cges[--ic][in  ]=1.0;						 
					else {														// Lagerwinkel berücksichtigen
						double as=rbw[ir]*Math.PI/180.0;
						Cges[--ic][in+1]= Math.sin(as);
						Cges[ic  ][in  ]= Math.cos(as);
					}
				}
				if( (rbt[ir]&2) == 0) {											// y nicht fest: Lagerkraft in y gleich Null
					// A free y direction with angle 0 becomes the row Fy = 0; with an angle the
					// row -sin*Fx + cos*Fy = 0 is used instead.
					if(rbw[ir]==0.0) Cges[--ic][in+1]=1.0;						// Lagerwinkel 0
					else {														// Lagerwinkel berücksichtigen
						double as=rbw[ir]*Math.PI/180.0;
						Cges[--ic][in+1]= Math.cos(as);
						Cges[ic  ][in  ]=-Math.sin(as);
					}
				}
				in+=2;
	 		}
		}
		for(int ir=0;ir < nLast;ir++) {											// kräfte
			int ik = lastk[ir], ik1=ik-1;
			if(suche(ik,Alle,np) >= 0) {
				int ic=ipro+2*getPos(ik);										// Zeile des Knotens
				u[ic  ]+=lastx[ik1];											// simply sum
				u[ic+1]+=lasty[ik1];											// and the same for y-components
			}
			else {																// Sonst punkt ist hier auf Nicht-Lagerknoten drauf gesetzt
				int ie = getElem(lastk[ir]);
				// getElem gives -1 for no body and -2 for several, so a -2 falls through here and
				// indexes u at -6; the node count only ever allows a -1 at this point.
				if(ie != -1) {													// Fehler war schon erkannt
					int ai=3*ie;
					u[ai  ]-=lastx[ik1];										// simply sum
					u[ai+1]-=lasty[ik1];
					// Example: a load Fx=2, Fy=0 at point (0,3) adds +2*3 = 6 to the body's moment
					// row.
					u[ai+2]+= -lasty[ik1]*pp[ik-1].x +lastx[ik1]*pp[ik-1].y;
				}
			}
		
			// A load moment acts only on the equilibrium of one body, so its point must belong to
			// exactly one body.
			if(lastm[ik1] != 0.0) {												// Moment
				int ie = getElem(lastk[ir]);
				if(ie == -2) {
					self.errorMsg(myLocale.getString("DerPunktDerMomenteneinleitungIstMehrerenKoerpernZugeordnet"));
					return -1;
				}
				if(ie == -1) {
					self.errorMsg(myLocale.getString("DerPunktDerMomenteneinleitungIstKeinemKoerperZugeordnet"));
					return -2;
				}
				else 
					u[ie*3+2]-=lastm[ik1];
			}
		}
		return 0;
	}

	int rechne() {														// tatsächliche Berechnung
		statusMsg("");
		jEditorPane.setText("");
		// The order matters: gesamtMatrix needs Alle and nGes from datenVonMaske, and
		// randbedingungen writes into the matrix it creates.
		if(datenVonMaske(true) < 0) return -1;
		gesamtMatrix();
		int rc=randbedingungen();
		if(rc != 0) return rc;
		return loesen();
	}

	static int loesen() {
		int freigrad = nGes-nRea;												// Anzahl Freiheitsgrade des Systems

		// A positive result from Gauss.fullPivoting is read as the number of homogeneous
		// solutions; a negative one as a failure.
		calcErr=Gauss.fullPivoting(Cges,u,nGes);
		if(calcErr > 0) {
			// Homogene Lösungen existieren, überprüfe ob u an diesen Koordinaten null ist, dann o.k., erlaubte Bewegung
			for(int iu=0; iu < nGes; iu++) {
				if(Math.abs(u[iu])> 1.0e-7) {									// nicht Null
					for(int j=0; j < calcErr; j++) {
						if( Math.abs(Gauss.homogeneousSolutions[j][iu])> 1.0e-7) { calcErr = -99; break; }
					}
				}
			}
		}
		if(calcErr > 0) {
			calcErr=0;														// Wir tragen keinen Fehler nach außen
			// When the count gives 0 freedoms but the matrix is singular, at least one freedom is
			// reported.
			if(freigrad == 0) freigrad =1;
			self.statusMsg(myLocale.getString("DasSystemIstMindestens")+" "+freigrad+
						myLocale.getString("fachKinematischUnbestimmtGleichgewichtIstJedochMoeglich"));
		}
		if(calcErr < 0)	{		
			if(freigrad !=0) 
				self.errorMsg(myLocale.getString("DasSystemIstMindestens")+" "+freigrad+
								myLocale.getString("fachKinematischUnbestimmtDieLagerreaktionenkoennenNichtBestimmtwerden"));
			else if(calcErr != -99)
				self.errorMsg(myLocale.getString("DasSystemIstInstabilImKleinenOderNochBeweglich"));
			else
				self.errorMsg(myLocale.getString("DasSystemIstStatischUnbestimmtUndNochBeweglich"));
			return -1;
		}
		
		return 0;
	}

	static boolean isFachwerk() {
		boolean rval=true;
		for(int i=0; i < nRea/2; i++) {
			int a = AlleKrp[i];
			if(a > 0 && !pendelStab[a-1]) {
				rval = false;
			}
		}
		return rval;
	}
}
