/*
 * Lets the user type linear equations as text, with named parameters defined by formulas, and
 * solves them for the unknowns. The static init builds one shared set of grid fields inside a
 * scroll pane: the equation rows first, then eight parameter rows. The constructor must run before
 * init, because init lays out its fields into the instance held in sp. actionPerformed listens on
 * every editable field and evaluates the parameters with Ftree. It then rewrites each equation as
 * an expression equal to zero and probes it numerically to get the coefficient matrix and right
 * side. Finally it hands these to Gauss and writes the unknowns' names and values into the
 * read-only columns.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * All fields except myparent are static, so one set of components is shared; each constructor call
 * repoints sp and therefore the target of the next init.
 */
class LinearSolverEqViewPanel extends JPanel 
	implements ActionListener {
	static GridBagConstraints gbc;
	static GridBagLayout gbl;
	/**
	 * One row per equation: index 0 holds the editable equation text, 1 the unknown's name and 2
	 * its solved value; columns 1 and 2 are filled only by actionPerformed.
	 */
	static NumEdit cells[][] = null;
	static LinearSolverEqViewPanel sp = null;
	static int ngl;
	/**
	 * Parallel arrays for the parameter rows (name, defining formula, computed value), all indexed
	 * the same way.
	 */
	static NumEdit varn[] = null;
	static NumEdit vars[] = null;
	static NumEdit varv[] = null;
	static JScrollPane fieldPane = null;
	LinearSolverEqPanel myparent;
	
	LinearSolverEqViewPanel(LinearSolverEqPanel par) {
		myparent = par; 
		// init lays out into sp, so this assignment must happen before init is called.
		sp = this;
	}
	
	/**
	 * Uses gbc.gridy as a running row counter: row 0 holds the headers and rows 1..ngl the
	 * equations. After them come a blank row, a header row and eight parameter rows.
	 */
	static void init(int ngl) {
		Font NameP = new Font("Dialog",Font.BOLD,12);
		// Grid width of the equation field; the unknown-name column sits at ihw+1 and the value
		// column at ihw+2, which is also where the solution header goes.
		int ihw = 3;
		JLabel label;
		
		varn = new NumEdit[8];
		vars = new NumEdit[varn.length];
		varv = new NumEdit[varn.length];
		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		sp.setLayout(new BorderLayout());
		
		/* Eingabefelder fuer alle Gleichungen anlegen
		 */
		JPanel fp = new JPanel();
		fp.setLayout(gbl);
		fp.setBackground(new Color(166, 187, 206));
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = ihw;
		label = LinearSolver.labelStore.newLabel("Gleichungen");
		gbl.setConstraints(label,gbc);
		fp.add(label);
		
		gbc.gridx = ihw+2;
		gbc.gridwidth = 1;
		label = new JLabel(myLocale.getString("Loesung"));
		label.setFont(NameP);
		gbl.setConstraints(label,gbc);
		fp.add(label);
		
		LinearSolverEqViewPanel.ngl = ngl;
		cells = new NumEdit[ngl][];
		for (int i = 0; i < ngl; i++) {
		    cells[i] = new NumEdit[3];
			cells[i][0] = new NumEdit(40,false);
			gbc.gridwidth = ihw;
			gbc.gridx = 0;
			gbc.gridy++;
			gbl.setConstraints(cells[i][0],gbc);
			fp.add(cells[i][0]);
			// An action in any equation field re-solves the whole system.
			cells[i][0].addActionListener(sp);
			
			gbc.gridx = ihw;
			gbc.gridwidth = 1;
			label = new JLabel(" ");
			gbl.setConstraints(label,gbc);
			fp.add(label);
			
			gbc.gridwidth = 1;
			gbc.gridx = ihw+1;
			cells[i][1] = new NumEdit(4);
			cells[i][1].setEditable(false);
			cells[i][1].setFont(NameP);
			gbl.setConstraints(cells[i][1],gbc);
			fp.add(cells[i][1]);
			
			gbc.gridx = ihw+2;
			cells[i][2] = new NumEdit(5);
			cells[i][2].setEditable(false);
			cells[i][2].setFont(NameP);
			gbl.setConstraints(cells[i][2],gbc);
			fp.add(cells[i][2]);
		}
		
		/* Eingabefelder fuer die Variablendefinitionen
		 */
		gbc.gridy++;
		gbc.gridx = 0;
		label = new JLabel(" ");
		gbl.setConstraints(label,gbc);
		fp.add(label);
		
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		label = LinearSolver.labelStore.newLabel("Name");
		gbc.gridx = 0;
		gbl.setConstraints(label,gbc);
		fp.add(label);
		
		gbc.gridwidth = 2;
		gbc.gridx = 1;
		label = LinearSolver.labelStore.newLabel("DefinitionderParameter");
		gbl.setConstraints(label,gbc);
		fp.add(label);
		
		for (int i = 0; i < vars.length; i++) {
			gbc.gridy++;
			gbc.gridx = 0;
			gbc.gridwidth = 1;
			if (varn[i] == null) varn[i] = new NumEdit(5, false);
			varn[i].setAlNumOnly();
			gbl.setConstraints(varn[i],gbc);
			fp.add(varn[i]);
			varn[i].addActionListener(sp);
			
			gbc.gridx = 1;
			gbc.gridwidth = 2;
			if (vars[i] == null) vars[i] = new NumEdit(20, false);
			gbl.setConstraints(vars[i],gbc);
			fp.add(vars[i]);
			vars[i].addActionListener(sp);
			
			// Column 4 is ihw+1 with ihw 3, so parameter values line up under the unknown-name
			// column.
			gbc.gridx = 4;
			gbc.gridwidth = 1;
			if (varv[i] == null) varv[i] = new NumEdit(5, false);
			varv[i].setEditable(false);
			gbl.setConstraints(varv[i],gbc);
			fp.add(varv[i]);
		}
		
		fieldPane = new JScrollPane(fp,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.add(fieldPane);
	}
/*
 * Sammeln aller unbekannten Variablennamen in einer Liste
 */
	int collectNames(String[] names, String[] seq) {
		if (seq == null) return 0;
		for (int j = 0; j < seq.length; j++) {
			boolean notInt = true;
			int i;
			for (i = 0; i < names.length && names[i] != null; i++) {
				if (names[i].equals(seq[j])) {
					notInt = false;
					break;
				}
			}
			if (notInt) {
				if (i == names.length) {
					return -1; // mehr Unbekannte als Gleichungen
				}
				names[i] = seq[j];
			}
		}
		return 0;
	}
/*
 * Sortieren einer Unbekannten-Liste mit dem Quick Sort Algorithmus
 */
	void qsort(String[] a, int low, int high) {
		if (high > low) {
			String e = a[(high + low) >> 1];
			int i = low, j = high;
			while (true) {
				while (a[i].compareTo(e) < 0) i++;
				while (a[j].compareTo(e) > 0) j--;
				if (i > j) break;
				    String tmp = a[i];
					a[i++] = a[j];
					a[j--] = tmp;
					// After a swap the indices may have crossed, which ends the partition: low..j
					// then holds entries not above the pivot and i..high entries not below it.
					if (i > j) break;
				}
				qsort(a, low, j);
				qsort(a, i, high);
			}
	}
	
	String wrap(int i) {return " " + i + " ";}
	
	public void actionPerformed(ActionEvent e) {
		// All buffers are sized for ngl rows even when fewer equations are filled in; only the
		// first ris entries are used.
		double[][] a = new double[ngl][ngl];
		double[] b = new double[ngl];
		String[] n = new String[ngl];
		String[] seq = new String[ngl];
		String wb, expr, definition;
		int ris, il;
		
		// Only a real event resets the parent's combo box to its first entry; a null event leaves
		// it as it is.
		if (e != null) myparent.ch.setSelectedIndex(0);
		// Clearing all variables first keeps parameters and unknowns from the previous run out of
		// this one.
		Ftree.delAllVars();
		Ftree.resetStatus();
		
		for (int j = 0; j < ngl; j++) {
			cells[j][1].setText("");
			cells[j][2].setText("");
		}
		
		// First pass defines each named parameter by its formula. A name must start with a letter,
		// and the Ftree status check stops at the first row whose definition failed.
		for (int j = 0; j < vars.length; j++) {
			expr = varn[j].getTrimText();
			definition = vars[j].getTrimText();
			if (expr.length() > 0) {
				if (!Ftree.isalpha(expr.charAt(0))) {
					myparent.errorMsg(myLocale.getString("EinParameternamemussmiteinemBuchstabenbeginnen"));
					return;
				}
				Ftree.setVar(expr, definition);
			}
			if (Ftree.getStatus() != 0) {
				myparent.errorMsg(myLocale.getString("FehlerinFormelbeiParameterdefinition") + wrap(j+1));
				return;
			}
		}
		
		// Second pass evaluates every defined parameter and shows it with precision 3; rows
		// without a name just get their value field cleared.
		for (int p = 0; p < vars.length; p++) {
			expr = varn[p].getTrimText();
			varv[p].setText("");
			if (expr.length() == 0) continue;
			double ww = Ftree.getVar(expr);
			if (Ftree.getStatus() != 0) {
				myparent.errorMsg(myLocale.getString("FehlerbeiVariable") + " " + expr);
				return;
			}
			varv[p].setText(NumEdit.toPrecision(ww,3));
		}
		
		// A name still undefined here is used in a parameter definition but never defined itself.
		expr = Ftree.notInitializedVars();
		if (expr.length() > 0) {
			myparent.errorMsg(myLocale.getString("NichtdefinierteParameter") + ": " + expr);
			return;
		}
		
		myparent.errorMsg("");
		ris = 0;
		// Turns each non-empty row 'lhs=rhs' into 'lhs-(rhs)', which is zero when the equation
		// holds, and packs these into seq[0..ris-1], skipping empty rows. Example: 'x+2*y=4'
		// becomes 'x+2*y-(4)'.
		for (int j = 0; j < ngl; j++) {
			expr = cells[j][0].getTrimText();
			if (expr.length() != 0) {
				il = expr.indexOf('=');
				if (il < 0) {
					myparent.errorMsg(myLocale.getString("InderZeile") +
						wrap(j+1) + myLocale.getString("fehltdierechteSeite"));
					return;
				}
				seq[ris]  = expr.substring(0,il);
				wb        = expr.substring(il+1);
			    if (seq[ris].length() == 0) {
			    	myparent.errorMsg(myLocale.getString("InderZeile") +
			    		wrap(j+1) + myLocale.getString("fehltdielinkeSeite"));
			    		return;
			    }
			    if (wb.length() == 0) {
			    	myparent.errorMsg(myLocale.getString("InderZeile") +
			    		wrap(j+1) + myLocale.getString("fehltdierechteSeite"));
			    		return;
			    }
			    if (wb.indexOf('=') >= 0) {
			    	myparent.errorMsg(myLocale.getString("InderZeile") +
			    		wrap(j+1) + myLocale.getString("sind2Gleichheitszeichen"));
			    		return;
			    }
			    seq[ris] += "-(" + wb + ")";
			    ris++;
			}
		}
		// With no equations there is nothing to solve, and the result fields stay cleared.
		if (ris == 0) return;

		Ftree func[] = new Ftree[ris];
		// Clears the undefined-name list so that the names gathered while parsing the equations
		// are their unknowns.
		Ftree.delNotInitializedVars();
		
	    for (int j = 0; j < ris; j++) {
	    	func[j] = new Ftree(seq[j]);
	    	// Accumulates unknowns over all equations into n; more distinct unknowns than the ngl
	    	// slots aborts.
	    	if (collectNames(n, NumEdit.split(Ftree.notInitializedVars())) != 0) {
	    		myparent.errorMsg(myLocale.getString("mehrUnbekanntealsGleichungen"));
	    		return;
	    	}
	    	if (Ftree.getStatus() != 0) {
	    		myparent.errorMsg(myLocale.getString("FehlerinGleichung") + wrap(j+1));
	    		return;
	    	}
	    }
	    // Because n fills from the front, a null at ris-1 means fewer unknowns than equations, and
	    // a non-null at ris means more.
	    if (n[ris-1] == null) { // nicht genug Variable
	    	myparent.errorMsg(myLocale.getString("wenigerUnbekanntealsGleichungen"));
	    	return;
	    }
	    if (ris < ngl && n[ris] != null) { // zu viele Variable
	    	myparent.errorMsg(myLocale.getString("mehrUnbekanntealsGleichungen"));
	    	return;
	    }
	    // Sorting fixes the column order of the unknowns, so results are listed alphabetically.
	    qsort(n, 0, ris-1);
	    
		// Builds row j numerically: with all unknowns at 0 the expression gives -b[j], and with
		// only unknown k2 at 1 it gives a[j][k2]-b[j]. Example for 'x+2*y-(4)': f(0,0)=-4 gives
		// b=4, f(1,0)=-3 gives a[x]=1, and f(0,1)=-2 gives a[y]=2.
		for (int j = 0; j < ris; j++) { // Matrix fuellen
			Ftree ff = func[j];
			for (int k2 = 0; k2 < ris; k2++) Ftree.setVar(n[k2], 0.0);
			b[j] = -ff.evaluate();
			Ftree.resetStatus();
			
			for (int k2 = 0; k2 < ris; k2++) {
				for (int p = 0; p < ris; p++) Ftree.setVar(n[p], p == k2 ? 1. : 0.);
				a[j][k2] = ff.evaluate() + b[j];
				// Raising the unknown to 2 must double its contribution, so half of f+b must match
				// a within 1e-5. Otherwise the equation is not linear in it; for x*x, f(1)=1 but
				// f(2)/2=2.
				Ftree.setVar(n[k2], 2.0);
				double results = 0.5 * (ff.evaluate() + b[j]);
				if (Math.abs(a[j][k2] - results) > 1.e-5) {
					myparent.errorMsg(myLocale.getString("DieGleichung") + wrap(j+1) +
				    	myLocale.getString("istnichtlinearbezueglich") + " " + n[k2]);
				    return;
				}
				if (Ftree.getStatus() != 0) {
					myparent.errorMsg(myLocale.getString("FehlerinGleichung") + wrap(j+1));
					return;
				}
			}
	
			// A second test with all unknowns at 1 and then at 2 catches products of unknowns,
			// which the single-unknown probes miss: x*y gives 1 and then 4/2=2.
			for (int p = 0; p < ris; p++) Ftree.setVar(n[p], 1.0);
			double results = ff.evaluate() + b[j];
			for (int p = 0; p < ris; p++) Ftree.setVar(n[p], 2.0);
			if (Math.abs(results - 0.5 * (ff.evaluate() + b[j])) > 1.e-5) {
				myparent.errorMsg(myLocale.getString("DieGleichung") + wrap(j+1) +
					myLocale.getString("istnichtlinear"));
				return;
			}
		}
		
		// A negative result reports a singular matrix with no solution, a positive one a singular
		// matrix with infinitely many; the values shown afterwards are taken from b.
		int exit = Gauss.fullPivoting(a, b, ris); // Gleichungssystem loesen
		if (exit < 0) {
			myparent.errorMsg(myLocale.getString("DieKoeffizientenmatrixistsingulaer")
					+ " - " + myLocale.getString("esexistiertkeineLoesung"));
			b = null;
		}
		else {
			if (exit > 0)
			myparent.errorMsg(myLocale.getString("DieKoeffizientenmatrixistsingulaer")
				+ " - " + myLocale.getString("esgibtunendlichvieleLoesungen"));
			else myparent.errorMsg("");
			// Passes a threshold of 1e-10 times the largest absolute entry of b, e.g. 5e-10 when
			// that entry is 5.
			VectorSet.vsclear(b, VectorSet.vsAbsMax(b) * 1.e-10);
		}
		// Only the first ris rows receive results; rows after them keep the text cleared at the
		// start.
		for (int j = ris; --j >= 0; ) {
			cells[j][1].setText(n[j]);
			cells[j][2].setText(b != null ? NumEdit.toPrecision(b[j],4) : "");
		}
	}
}
