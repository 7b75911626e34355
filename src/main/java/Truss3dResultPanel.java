/*
 * Computes a 3D pin-jointed truss from the values in the point, bar, load, support and material
 * input panels, and shows the bar forces, support reactions and node displacements as HTML. The
 * same panel also saves and loads these inputs as text lines tagged P, E, L, M and R. The steps
 * share state through static fields. datenVonMaske fills knoten, stabNr, materialNr, rbn, rbt,
 * nGeo and nGes. gesamtMatrix uses them to build Cges and stabKraftTrans. randbedingungen fills u
 * and saves the support rows, and loesen solves the system. rechne runs these steps in this order
 * and then works out forces and reactions from the solution.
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

class Truss3dResultPanel extends DekorPanel {
	JEditorPane jEditorPane = new JEditorPane();

	/**
	 * nLast is read by randbedingungen as the number of valid entries in lastk and
	 * lastx/lasty/lastz.
	 */
	public static int nElem, np, nGeo, nLast;
	public static int MAXM = 10;
	public static int MAXP = 80;
	/**
	 * With MAXP = 80 this gives 3*80-6 = 234 bar slots.
	 */
	public static int MAXE = 3*MAXP-6;
	public static final int MAXK = 2;

	public static int nGes; // Anzahl der zu bestimmenden Größen

	/**
	 * Holds two 1-based point numbers per bar, packed by bar order (0..nElem-1) rather than by
	 * mask row; an unused second slot stays 0.
	 */
	public static int knoten[][] = new int[MAXE][MAXK];
	public static int materialNr[] = new int[MAXE];
	/**
	 * Maps each packed bar index back to its 1-based row in the bar mask, for messages and output.
	 */
	public static int stabNr[] = new int[MAXE];
	public static int rbn[] = new int[MAXP];  // Randbedingungen
	/**
	 * Bit 1 is x, 2 is y and 4 is z, so 5 means x and z are fixed.
	 */
	public static int rbt[] = new int[MAXP];  // ...  (Bits für x,y,z)

	public static int lastk[] = new int[MAXP];
	public static double lastx[] = new double[MAXP];
	public static double lasty[] = new double[MAXP];
	public static double lastz[] = new double[MAXP];

	public static double AE[] = new double[MAXM];
	public static double Cges[][]; // Systemsteifigkeitsmatrix

	/**
	 * Before loesen it holds the load vector, and rechne then reads it as the displacements; after
	 * rechne it points to the bar forces followed by the reactions.
	 */
	public static double u[] = new double[3*MAXP];
	/**
	 * Set to the displacement vector by rechne, and set to null when reading the input fails.
	 */
	public static double disp[] = null;

	/**
	 * One 6-vector per bar from stab3dElem; its dot product with the bar's end displacements gives
	 * the axial force.
	 */
	public static double stabKraftTrans[][];
	public static double stabKraft[];
	/**
	 * lagerZeile keeps the unmodified stiffness rows of the constrained degrees of freedom, and
	 * lagerLast keeps their applied loads, so that reactions can be computed after the solve.
	 */
	public static double lagerZeile[][];
	public static double lagerLast[];

	public static int calcErr = 0;

	static String currFile = null;
	static Truss3dResultPanel self;
	/**
	 * Replaces the inherited fieldPane with a scrolling HTML view on the east side and stores the
	 * instance in self, which the static methods use for messages and file dialogs.
	 */
	Truss3dResultPanel() {
		super(new Truss3dGrafikPanel(), 224);
		jEditorPane.setContentType("text/html");
		jEditorPane.setEditable(false);
		jEditorPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		JScrollPane sp = new JScrollPane(jEditorPane, ScrollPaneConstants.
				VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.
				HORIZONTAL_SCROLLBAR_AS_NEEDED);
		HTMLEditorKit htmlKit = new HTMLEditorKit();
		jEditorPane.setEditorKit(htmlKit);
		StyleSheet stylesheet = htmlKit.getStyleSheet();
		stylesheet.addRule(
				"body {color:#000; font-family:times; margin: 4px;}");
		stylesheet.addRule("h4 {color: #eeeeee; background-color:#505050; "+
				"font-size: 11px;}");
		stylesheet.addRule("pre {font-family: \"courier new\", courier, "+
				"monospace; font-size: 11px;}");
		Document htmlDoc  = htmlKit.createDefaultDocument();
		jEditorPane.setDocument(htmlDoc);
		sp.setPreferredSize(new Dimension(222+22+22,120));
		remove(fieldPane);
		add(sp, BorderLayout.EAST);
		self = this;
	}

	static void speichern(String fname) {
		currFile = fname;
		try {
			FileWriter outf = new FileWriter(fname);
			if (outf == null) return;
			// Called first so that rbn, rbt and nGeo are current for the R records written at the
			// end.
			datenVonMaske(false);
			int i;
			String nr;

			for (i=0; i<MAXP; i++) {
				String xs = NumEdit.stripBlanks(
						Truss3dPunktePanel.tfx[i].getText());
				String ys = NumEdit.stripBlanks(
						Truss3dPunktePanel.tfy[i].getText());
				String zs = NumEdit.stripBlanks(
						Truss3dPunktePanel.tfz[i].getText());
				// A row is written if any coordinate is filled, with blanks written as 0. Point
				// records carry no number, so on loading they fill rows in file order.
				if (xs.length() != 0 || ys.length() != 0 || zs.length() != 0) {
					nr = "P ";
					if (xs.length() == 0) xs = "0";
					if (ys.length() == 0) ys = "0";
					if (zs.length() == 0) zs = "0";
					// x  y  z
					outf.write(nr+xs+" "+ys+" "+zs+"\n");
				}
			}
			for (i=0; i<MAXE; i++) {
				// Commas become spaces, so a row "3,5" with material 2 is saved as "E 3 5 2".
				String koe = Truss3dKoerperPanel.nodeNumbers[i].getText()
						.replace(',', ' ');
				nr = Truss3dKoerperPanel.materialNumbers[i].getText();
				koe = koe.trim();
				if (koe.length() != 0) {
					// Knoten...  Material_Nr
					outf.write("E "+koe+" "+nr+"\n");
				}
			}
			for (i=0; i<MAXP; i++) {
				String xs = NumEdit.stripBlanks(Truss3dLoadPanel.tfx[i].getText());
				String ys = NumEdit.stripBlanks(Truss3dLoadPanel.tfy[i].getText());
				String zs = NumEdit.stripBlanks(Truss3dLoadPanel.tfz[i].getText());
				if (xs.length()!=0 || ys.length()!=0 || zs.length()!=0) {
					if (xs.length() == 0) xs = "0";
					if (ys.length() == 0) ys = "0";
					if (zs.length() == 0) zs = "0";
					// Knoten_Nr  Kraft_x  Kraft_y  Kraft_z
					outf.write("L "+(i+1)+" "+xs+" "+ys+" "+zs+"\n");
				}
			}
			for (i=0; i<MAXM; i++) {
				String AS = NumEdit.stripBlanks(
						Truss3dMaterialPanel.tfA[i].getText());
				String ES = NumEdit.stripBlanks(
						Truss3dMaterialPanel.tfE[i].getText());
				if (AS.length() != 0 || ES.length() != 0) {
					if (AS.length() == 0) AS = "0";
					if (ES.length() == 0) ES = "0";
					// Material  Querschnitt  E-Modul
					outf.write("M "+(i+1)+" "+AS+" "+ES+"\n");
				}
			}
			// Only supports that datenVonMaske accepted are written, which means a checked node
			// touched by at least one bar.
			for (i=0; i<nGeo; i++) {
				// Knoten_Nr  Geo_Bits
				outf.write("R "+rbn[i]+" "+rbt[i]+"\n");
			}
			outf.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, ""+e);
		}
	}

	public static void storeFileOperations(String fname) {
		speichern(fname);
	}

	static void speichernAls() {
		FileOperations.storeAs("t3d", self);
	}
	/**
	 * Saves to the last used file, or asks for a name when there is none yet.
	 */
	public static void speichern() {
		if (currFile != null) {
			speichern(currFile);
		} else {
			speichernAls();
		}
	}
	/**
	 * Resets np and nElem as well, because stringToFields uses them as running row counters while
	 * loading.
	 */
	static void maskenLoeschen () {
		int i = Truss3dPunktePanel.tfx.length;
		while (--i >= 0) {
			Truss3dPunktePanel.tfx[i].setText("");
			Truss3dPunktePanel.tfy[i].setText("");
			Truss3dPunktePanel.tfz[i].setText("");
		}
		i = Truss3dLoadPanel.tfx.length;
		while (--i >= 0) {
			Truss3dLoadPanel.tfx[i].setText("");
			Truss3dLoadPanel.tfy[i].setText("");
			Truss3dLoadPanel.tfz[i].setText("");
		}
		i = Truss3dLagerPanel.cx.length;
		while (--i >= 0) {
			Truss3dLagerPanel.cx[i].setSelected(false);
			Truss3dLagerPanel.cy[i].setSelected(false);
			Truss3dLagerPanel.cz[i].setSelected(false);
		}
		i = MAXE;
		while (--i >= 0) {
			Truss3dKoerperPanel.nodeNumbers[i].setText("");
			Truss3dKoerperPanel.materialNumbers[i].setText("");
		}
		i = MAXM;
		while (--i >= 0) {
			Truss3dMaterialPanel.tfA[i].setText("");
			Truss3dMaterialPanel.tfE[i].setText("");
		}
		np = 0;
		nElem = 0;
		//	Anzeige aktualisieren
		Truss3dPunktePanel.auslesen();
		Truss3dLoadPanel.auslesen();
	}
	/**
	 * Parses one record, and its first character selects the type. E and P records go to the next
	 * row given by nElem or np. M, L and R records use the 1-based number in the record. For "E 3
	 * 5 2" the nodes "3 5 " and material "2" are set; for "E 3 5" the material field is left
	 * unchanged.
	 */
	static void stringToFields(String s) {
		String parts[] = NumEdit.split(s);
		if (parts == null || parts.length <= 0) return;
		switch (parts[0].charAt(0)) {
			case 'E':
				s = "";
				int i = parts.length;
				if (i > 3) {
					i = 3;
					Truss3dKoerperPanel.materialNumbers[nElem].setText(parts[i]);
				}
				for (int j=1; j<i; j++) {
					s += parts[j]+" ";
				}
				Truss3dKoerperPanel.nodeNumbers[nElem].setText(s);
				nElem++;
				break;
			case 'M':
				i = Integer.parseInt(parts[1]);
				Truss3dMaterialPanel.tfA[i-1].setText(parts[2]);
				Truss3dMaterialPanel.tfE[i-1].setText(parts[3]);
				break;
			case 'P':
				Truss3dPunktePanel.tfx[np].setText(parts[1]);
				Truss3dPunktePanel.tfy[np].setText(parts[2]);
				Truss3dPunktePanel.tfz[np++].setText(parts[3]);
				break;
			case 'L':
				i = Integer.parseInt(parts[1]);
				Truss3dLoadPanel.tfx[i-1].setText(parts[2]);
				Truss3dLoadPanel.tfy[i-1].setText(parts[3]);
				Truss3dLoadPanel.tfz[i-1].setText(parts[4]);
				break;
			case 'R':
				i = Integer.parseInt(parts[1]);
				int t = Integer.parseInt(parts[2]);
				// For example t = 6 checks y and z.
				Truss3dLagerPanel.cx[i-1].setSelected((t&1)!=0);
				Truss3dLagerPanel.cy[i-1].setSelected((t&2)!=0);
				Truss3dLagerPanel.cz[i-1].setSelected((t&4)!=0);
				break;
		}
	}
	/**
	 * A load clears the masks, then parses each line, then datenVonMaske re-reads the filled
	 * masks.
	 */
	public static void beforeFileOperations() {
		maskenLoeschen();
		self.jEditorPane.setText("");
	}
	public static void afterFileOperations(String filename) {
		// Datei wurde geladen
		currFile = filename;
		datenVonMaske(false);
	}
	public static void eachLineFileOperations(String s) {
		stringToFields(s);
	}
	static void laden() {
		FileOperations.load("t3d", self);
	}
	/**
	 * Pads numbers below 10 with one space so the columns line up inside the pre block.
	 */
	String bl(int i) {
		return (i<10 ? " " : "")+i;
	}
	/**
	 * Formats to 3 significant digits and left-pads to len characters. If s is "1.25" and len is
	 * 8, then r = -4 and four spaces are added. Zero prints as "0.".
	 */
	String doubleFormat(double z, int len) {
		String s;
		if (z == 0) {
			s = "0.";
		} else {
			s = NumEdit.toPrecision(z,3);
		}
		int r = s.length()-len;
		while (r++<0) s=" "+s;
		return s;
	}
	/**
	 * Expects a successful rechne: u holds the nElem bar forces followed by the reactions, and
	 * disp holds the displacements.
	 */
	public void showSolution() {
		String s, s1;
		String html = "";
		int i, j;
		double zahl;

		html += "<h4>"+ myLocale.getString("Stabkraefte") +
			"</h4><pre>";
		VectorSet.vsclear(u, 1.0e-08);
		VectorSet.vsclear(disp, 1.0e-10);
		for (i=0; i<nElem; i++) {
			zahl = u[i];
			s = myLocale.getString("Stab")+" "+bl(stabNr[i])+"   : "+
					NumEdit.toPrecision(zahl,4)+"<br>";
			html += s;
		}
		html += "</pre><h4>"+ myLocale.getString("Lagerkraefte") +
			"</h4><pre>";
		// i continues from nElem. For each support in rbn order it reads x, then y, then z for
		// each set bit, the same order in which randbedingungen saved the rows and rechne appended
		// the reactions.
		for (j=0; j<nGeo; j++) {
			if ((rbt[j] & 1) != 0) {
				zahl = u[i++];
				s = myLocale.getString("Lager1")+" "+bl(rbn[j])+" Fx: "+
						NumEdit.toPrecision(zahl,4)+"\n";
				html += s;
			}
			if ((rbt[j] & 2) != 0) {
				zahl = u[i++];
				s = myLocale.getString("Lager1")+" "+bl(rbn[j])+" Fy: "+
						NumEdit.toPrecision(zahl,4)+"\n";
				html += s;
			}
			if ((rbt[j] & 4) != 0) {
				zahl = u[i++];
				s = myLocale.getString("Lager1")+" "+bl(rbn[j])+" Fz: "+
						NumEdit.toPrecision(zahl,4)+"\n";
				html += s;
			}
		}
		html += "</pre><h4>" + myLocale.getString("Verschiebungen") +
			"</h4><pre>";
		// Row i+1 shows entries 3i..3i+2 of disp; only complete triples below nGes are printed.
		for (i=0; 3*i+2<nGes; i++) {
			s = bl(i+1)+" ";
			for (j=0; j<3; j++) {
				zahl = disp[3*i+j];
				s1 = doubleFormat(zahl,8)+" ";
				s = s+s1;
			}
			html = html + s+"<br>";
		}
		html += "</pre>";
		jEditorPane.setText(html);
		jEditorPane.setCaretPosition(0);
	}
	static void knotenInitialisieren() {  // Knoten initialisieren
		int i = MAXE;
		while (--i >= 0) {
			int j = MAXK;
			while (--j >= 0) knoten[i][j] = 0;
		}
	}
	static void zeroArray(int arr[]) {
		int i = arr.length;
		while (--i >= 0) arr[i] = 0;
	}
	/**
	 * Checks that each bar's node numbers are in 1..MAXP and sorts each pair into ascending order,
	 * so "5 3" and "3 5" both become (3,5). Each bar is then compared with all earlier bars, and
	 * the first duplicate is reported by its packed positions. Returns -1 on the first error.
	 */
	static int koerperTesten() {
		//	Knotenpaare sortieren und auf Doppeleintraege pruefen
		int i, j, k, r;
		for (i=0; i<nElem; i++) {
			// A bar needs two different nodes of the point table; "3 3" keeps a 0 as its second.
			if (knoten[i][0] < 1 || knoten[i][1] < 1 || knoten[i][0] > MAXP || knoten[i][1] > MAXP) {
				self.errorMsg(myLocale.getString("Stab")+" "+stabNr[i]+": "+
						myLocale.getString("unzulaessigeElementEndnummer"));
				return -1;
			}
			if (knoten[i][0] > knoten[i][1]) {
				int t = knoten[i][0];
				knoten[i][0] = knoten[i][1];
				knoten[i][1] = t;
			}
			for (j=0; j<i; j++) {
				r = 0;
				for (k=0; k<MAXK; k++) {
					if (knoten[i][k] != knoten[j][k]) {
						r = 1;
						break;
					}
				}
				if (r==0) {  // identische Werte
					self.errorMsg(myLocale.getString("Doppeleintraege"+
							"BeiKoerpern")+"("+(j+1)+","+(i+1)+") "+
							myLocale.getString("sindNichtErlaubt"));
					return -1;
				}
			}
		}
		return 0;
	}
	static boolean isNode(int nr) {  // 1-basiert
		int i;
		// Scans all MAXE slots; slots left at 0 never match, since point numbers start at 1.
		for (i=0; i<MAXE; i++) {
			if (knoten[i][0] == nr || knoten[i][1] == nr) return true;
		}
		return false;
	}
//	----------------------------------------------------------------------
	//	Datenvorbereitung (hinsichtlich Randbedingungen ...)
	static int datenVonMaske (boolean fehOpt) {
		int i, j;
		int nFreiheitsgrade = 0;
		int nGeoGrad = 0;
		//	Anfangswerte
		knotenInitialisieren();
		for (i=0; i<MAXP; i++) {
			lastx[i] = 0;
			lasty[i] = 0;
			lastz[i] = 0;
		}
		zeroArray(rbt);
		zeroArray(rbn);
		nGes = 0;
		//	Macro-Elemente einlesen
		nElem = 0;
		for (i=0; i<MAXE; i++) {
			String s = Truss3dKoerperPanel.nodeNumbers[i].getText()
					.replace(',', ' ');
			int indizes[] = NumEdit.getList(s);
			if (indizes != null && indizes.length != 0) {
				int l=0;
				// Only the first two numbers are used. suche drops a number already present in the
				// bar, so "3 3" gives (3,0).
				for (j=0; j<indizes.length && j<MAXK; j++) {
					int t = indizes[j];
					if (suche(t, knoten[nElem]) < 0) {
						knoten[nElem][l++] = t;
					}
				}
				stabNr[nElem] = i+1;
				materialNr[nElem++] = Truss3dKoerperPanel.materialNumbers[i]
						.getInt();
			}
		}
		//		Anzahl Punkte feststellen
		Truss3dPunktePanel.auslesen();
		int k, l;
		l = 0;
		np = 0;
		// Counts the points up to the highest point used by a bar. Point-table rows without bars
		// are added only when a used point follows them. For example, with points 1 and 3 used by
		// bars and point 2 only in the table: the count is 1 after point 1, l is 1 after point 2,
		// and the count becomes 3 after point 3.
		while (np<MAXP) {
			if (isNode(np+1)) {
				nFreiheitsgrade++;
				if (l>0) {
					nFreiheitsgrade += l;
					l = 0;
				}
			} else if (Truss3dPunktePanel.isNode[np]) l++;
			np++;
		}
		//		Knoten pruefen
		if (nElem <= 0) {
			self.errorMsg(
					myLocale.getString("EsIstNochKeinFachwerkDefiniert"));
			if (fehOpt) return -1;
		}
		//		Tests am Koerper
		if (fehOpt && koerperTesten() < 0) return -2;
		//		Randbedingungen
		for (i=nGeo=0; i<np; i++) {
			boolean f1, f2, f3;
			f1 = Truss3dLagerPanel.cx[i].isSelected();
			f2 = Truss3dLagerPanel.cy[i].isSelected();
			f3 = Truss3dLagerPanel.cz[i].isSelected();
			if (!f1 && !f2 && !f3) continue;	//	Knoten ohne Lager
			if (getElem(i+1) == -1) continue;	//	Knoten liegt offen in Luft
			rbn[nGeo] = i+1;
			// rbt[nGeo] was zeroed by zeroArray, so the |= lines work even when x is not fixed.
			if (f1) { rbt[nGeo] = 1; nGeoGrad++; }
			if (f2) { rbt[nGeo] |= 2; nGeoGrad++; }
			if (f3) { rbt[nGeo] |= 4; nGeoGrad++; }
			nGeo++;
		}
		//	Belastungen
		Truss3dLoadPanel.auslesen();
		k = 3*nFreiheitsgrade-nElem-nGeoGrad;
		nGes = 3*nFreiheitsgrade;
		//	Material
		Truss3dMaterialPanel.auslesen();
		return 0;
	}
	/**
	 * Searches from the end, so it returns the last matching index, or -1 if there is none.
	 */
	static int suche(int key, int Tabelle[], int len) {
		int j = len;
		while (--j >= 0) {
			if (Tabelle[j] == key) return j;
		}
		return -1;
	}
	static int suche(int key, int Tabelle[]) {
		return suche(key, Tabelle, Tabelle.length);
	}
	static int getElem(int knn) {
		//	liefert den Index des Elementes, an dem der Knoten knn
		//	beteiligt ist (-1: keines, -2: mehrere).

		int i, j, res;
		res = -1;
		for (i=0; i<nElem; i++) {
			for (j=0; j<MAXK; j++) {
				if (knoten[i][j] == knn) {
					if (res>=0) return -2; // 2 mal gefunden
					res = i;
					break;
				}
			}
		}
		return res;
	}

/*	-----------------------------------------------------------------
	Steifigkeitsmatrix Fachwerkstab.
	Koordinaten in beliebiger Raumlage.
	p1, p2	Endpunkte des Stabes
	ae	Querschnitt * Elastizitaetsmodul
	mat	6x6-Steifigkeitsmatrix (Ergebnis)
	f	Transformationsvektor fuer die Stabkraft (Ergebnis)
 */
	static void stab3dElem(WPoint3d p1, WPoint3d p2, double ae, double mat[][],
		double f[]) {
		WPoint3d p_2 = WPoint3d.minus(p2,p1);
		double r = p_2.betrag();
		p_2.normiere();
		double B[] = new double[3];
		B[0] = p_2.x;
		B[1] = p_2.y;
		B[2] = p_2.z;
		double C = ae/r;
		for (int i=0; i<3; i++) {
			double B1 = B[i]*C;
			/*	Kraftvektor:	*/
			f[i] = -B1;
			f[i+3] = B1;
			/*	Steifigkeitsmatrix	*/
			for (int j=0; j<3; j++) {
				double md = B1*B[j];
				mat[i][j] = md;
				mat[i+3][j+3] = md;
				mat[i][j+3] = -md;
				mat[j+3][i] = -md;
			}
		}
	}
//	--------------------------------------------
	//	System-Steifigkeitsmatrix
	static void gesamtMatrix() {
		WPoint3d pp[] = Truss3dPunktePanel.pp;
		Cges = new double[nGes][nGes];
		int i;
		int iIndex, jIndex;
		double mat[][] = new double[6][6];
		stabKraftTrans = new double[nElem][6];

		for (i=0; i<nElem; i++) {
			iIndex = knoten[i][0]-1;
			jIndex = knoten[i][1]-1;
			int x = materialNr[i]-1;
			if (x<0) x = 0;
			double ae = AE[x];
			if (ae == 0.0) ae = 1;
			stab3dElem(pp[iIndex], pp[jIndex], ae, mat, stabKraftTrans[i]);
			// nun haben wir die 3x3-Matrizen:
			//  m[0..2][0..2], m[0..2][3..5], m[3..5][0..2], m[3..5][3..5]
			iIndex *= 3;
			jIndex *= 3;
			for (int i0 = 0; i0<3; i0++) {
				for (int j0 = 0; j0<3; j0++) {
					Cges[iIndex+i0][iIndex+j0] += mat[i0][j0];
					Cges[iIndex+i0][jIndex+j0] += mat[i0][j0+3];
					Cges[jIndex+i0][iIndex+j0] += mat[i0+3][j0];
					Cges[jIndex+i0][jIndex+j0] += mat[i0+3][j0+3];
				}
			}
		}
	}
	/*	Lastvektor (rechte Seite) belegen und Randbedingungen setzen
	*/
	static int randbedingungen() {
		double C1;
		int i, j, ndx0, dof;
		// Clears the load vector, then writes each load's three components at 3*(lastk-1).
		for (i=0; i<nGes; i++) u[i] = 0;
		// Lastvektor belegen
		for (i=0; i<nLast; i++) {
			ndx0 = 3*(lastk[i]-1);
			u[ndx0] = lastx[i];
			u[ndx0+1] = lasty[i];
			u[ndx0+2] = lastz[i];
		}
		int k=0;
		lagerZeile = new double[nGeo*3][];
		lagerLast = new double[nGeo*3];
		// C1 becomes the largest absolute diagonal entry, so a fixed row gets a diagonal of the
		// same size as the rest of the matrix.
		C1 = 0;	//	C1 = K fuer Lagerfreiheitsgrade (vergroesserter Diag.el)
		for (i=0; i<nGes; i++) {
			if (Math.abs(Cges[i][i]) > C1) C1 = Math.abs(Cges[i][i]);
		}
		for (i=0; i<nGeo; i++) {
			ndx0 = rbn[i]-1;
			if (ndx0 < 0) continue;
			dof = ndx0*3;
			// Walks the x, y and z bits while dof advances by one each time. For example, rbt = 5
			// at node 2 fixes dof 3 and dof 5 and skips dof 4.
			for (int b=rbt[i]; b!=0; b>>=1) {
				if ((b & 1) != 0) {
					//	Lagerfreiheitsgrad
					lagerLast[k] = u[dof];
					// The old row is stored before a new zero row replaces it, so the column
					// zeroing below leaves the stored row intact for the reaction calculation.
					lagerZeile[k++] = Cges[dof];
					Cges[dof] = new double[nGes];
					for (j=0; j<nGes; j++) Cges[j][dof] = 0;
					//	Diagonalelement K
					Cges[dof][dof] = C1;
					u[dof] = 0;
				}
				dof++;
			}
		}
		return 0;
	}
	/**
	 * Returns -1 when reading the input fails, and otherwise the result of randbedingungen and
	 * loesen. On success the axial force of each bar is f·(u_a, u_b). Each reaction is the stored
	 * original row times the displacements minus the load applied at that degree of freedom,
	 * appended after the bar forces.
	 */
	int rechne() {
		statusMsg("");
		u = new double[3*MAXP];
		if (datenVonMaske(true) < 0) {
			jEditorPane.setText("");
			disp = null;
			return -1;
		}
		gesamtMatrix();
		int res = randbedingungen();
		if (res == 0) res = loesen();
		if (res != 0) {
			jEditorPane.setText("");
			return res;
		}
		stabKraft = new double[nElem+3*nGeo];
		int i, j, k;
		double p[];
		int aIndex, bIndex;
		for (i=0; i<nElem; i++) {
			p = stabKraftTrans[i];
			aIndex = (knoten[i][0]-1)*3;
			bIndex = (knoten[i][1]-1)*3;
			stabKraft[i] = 0;
			for (j=0; j<3; j++) {
				stabKraft[i] += p[j]*u[aIndex+j];
			}
			for (j=0; j<3; j++) {
				stabKraft[i] += p[j+3]*u[bIndex+j];
			}
		}
		// lagerZeile has room for 3*nGeo rows but only the constrained ones are filled, so the
		// first null marks the end.
		for (j=0; j<lagerZeile.length; j++) {
			if (lagerZeile[j] == null) break;
			for (k=0; k<nGes; k++) {
				stabKraft[i] += lagerZeile[j][k]*u[k];
			}
			stabKraft[i] -= lagerLast[j];
			i++;
		}
		// Swaps the arrays so showSolution finds the displacements in disp and the forces in u.
		disp = u;
		u = stabKraft;
		return res;
	}
	/**
	 * A negative Gauss result means a singular system for this load, and it returns -1. A positive
	 * result means the model can still move but equilibrium holds; this only sets a status message
	 * and is treated as success.
	 */
	static int loesen() {
		calcErr = Gauss.fullPivoting(Cges, u, nGes);
		if (calcErr < 0) {
			self.errorMsg(myLocale.getString("DieMatrixDesGleichungssystem"+
						"sIstSingulaerRangabfall")+" "+
					Gauss.rankDeficiency +
					myLocale.getString("KeinGleichgewichtMoeglichFuerDie"+
							"GegebeneBelastung"));
			return -1;
		}
		if (calcErr > 0) {
			self.statusMsg(myLocale.getString("DasModellHatNoch")+" "+
				Gauss.rankDeficiency+" "+
				myLocale.getString("Bewegungsfreiheitsgrade"+
						"GleichgewichtIstJedochFuerDie"+
						"GegebeneBelastungGegeben"));
			calcErr = 0;
		}
		return 0;
	}
}
