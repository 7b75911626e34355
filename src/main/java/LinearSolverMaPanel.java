/*
 * Control panel for the matrix form of the solver: it sizes a LinearSolverMaViewPanel and adds a
 * symmetric-matrix checkbox and a combo box of built-in examples. Changing the equation count
 * rebuilds the view, saving and restoring the typed cells unless the new-button was the source.
 * Choosing an example rebuilds the view to the example's size and fills cells, right-hand sides
 * and parameters from its lines. It then runs the view's solver with no event.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class LinearSolverMaPanel extends LinearSolverPanel implements ItemListener {
	JComboBox<String> ch = new JComboBox<String>();
	static JCheckBox symmetrical = null;
	JLabel tr;
	String[][] sCells;
	String[] savedVarn, savedVars;
	/**
	 * Each example begins at a '#' line whose remainder is looked up in the resource file. Then 'n
	 * N' sets the size, 'i j expr' a matrix cell, 'i expr' the right side of row i and '_name
	 * expr' a parameter. 'n' comes first because it rebuilds the view.
	 */
	String[] example = {
			"#(Beispiel) 1",	// Torsionsfeder
			"n 5",
			"0 0 k",
			"0 1 -k",
			"1 0 -k",
			"1 1 2*k",
			"2 2 2*k",
			"2 1 -k",
			"1 2 -k",
			"3 3 2*k",
			"3 2 -k",
			"2 3 -k",
			"4 4 k",
			"0 100",
			"1 0",
			"2 0",
			"3 0",
			"4 0",
			"_L .5",
			"_r .01",
			"_Ip PI*r^4/2",
			"_G 2.1E11/2/1.3",
			"_k G*Ip*4/L",
			"#(Beispiel) 2",	// Durchbiegungen
			"n 6",
			"0 0 12*B",
			"0 1 6*L*B",
			"0 2 -12*B",
			"0 3 6*L*B",
			"0 4 -1",
			"1 0 6*L*B",
			"1 1 4*L*L*B",
			"1 2 -6*L*B",
			"1 3 2*L*L*B",
			"1 5 -1",
			"2 0 -12*B",
			"2 1 -6*L*B",
			"2 2 12*B",
			"2 3 -6*L*B",
			"3 0 6*L*B",
			"3 1 2*L*L*B",
			"3 2 -6*L*B",
			"3 3 4*L*L*B",
			"4 0 -1",
			"5 1 -1",
			"2 -F",
			"_L 5",
			"_b .1",
			"_I b^4/12",
			"_B E*I/L^3",
			"_E 2.1E11",
			"_F 1E3"
	};
	/**
	 * start[k] is the index of the first line after the k-th '#' header, so at most ten examples
	 * fit.
	 */
	int[] start = new int [10];
	int varCnt = 0;
	
	LinearSolverMaPanel() {
	   viewPanel = new LinearSolverMaViewPanel(this);
	   add(viewPanel,BorderLayout.CENTER);

	   // Builds the view with the count currently in numgl before the side controls are added.
	   LinearSolverMaViewPanel.init(numgl.getInt());
	   tr = new JLabel(" ");
	   fpAdd(tr,0,++gbc.gridy,2,1);
	   symmetrical = new JCheckBox(myLocale.getString("symmetrischeMatrix"));
       fpAdd(symmetrical,0,++gbc.gridy,2,1);
       tr = new JLabel(" ");
	   fpAdd(tr,0,++gbc.gridy,2,1);
       tr = LinearSolver.labelStore.newLabel("Beispiele");
       fpAdd(tr,0,++gbc.gridy,2,1);
       fpAdd(ch,0,++gbc.gridy,2,1);
       ch.addItemListener(this);
       exampleInit();
	}
	
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Only the new-button and the count field trigger a rebuild. A count typed equal to the
		// current row count is ignored, but the new-button still rebuilds.
		if (source != neu && source != numgl) return;
		int i = numgl.getInt();
		LinearSolver.labelStore.changeTexts();
		if (i == LinearSolverMaViewPanel.cells.length)
			if (source == numgl) return;

		// Clamps the count to 2..16 and writes it back, so saveCells already reads the new size
		// from numgl.
		if (i < 2) i = 2;
		if (i > 16) i = 16;
		numgl.setText("" + i);

		// Save and restore carry typed cells across the resize; the new-button skips both and gets
		// empty fields.
		if (source != neu) saveCells();
		viewPanel.setVisible(false);
		viewPanel.removeAll();
		viewPanel.setVisible(true);
		LinearSolverMaViewPanel.init(i);
		if (source != neu) restoreCells();
		validate();

		// Index 0 is the empty combo entry, for which loadExample returns without loading
		// anything.
		ch.setSelectedIndex(0);
	}

	public void saveCells() {
		// Keeps the top-left x by x block, x being the smaller of old and new sizes, and stores
		// the old layout's right-hand column xx+1 in slot x+1. Example: old 4, new 3 copies
		// columns 0..2, and column 5 into slot 4.
		int xx = LinearSolverMaViewPanel.cells.length;
		int x = LinearSolverMaViewPanel.cells.length < numgl.getInt() ?
				LinearSolverMaViewPanel.cells.length : numgl.getInt();

	    sCells = new String [x][];
	    for (int i = 0; i < x; i++) {
		    sCells[i] = new String [x+2];
		    for (int j = 0; j < x; j++)
		   	    sCells[i][j] = LinearSolverMaViewPanel.cells[i][j].getText();
		    sCells[i][x+1] = LinearSolverMaViewPanel.cells[i][xx+1].getText();
		 }

	    xx = LinearSolverMaViewPanel.varn.length;
		savedVarn = new String [xx];
		savedVars = new String [xx];
		for (int i = 0; i < xx; i++) {
			 savedVarn[i] = LinearSolverMaViewPanel.varn[i].getText();
			 savedVars[i] = LinearSolverMaViewPanel.vars[i].getText();
		}
	}

	public void restoreCells() {
		int xx = LinearSolverMaViewPanel.cells.length;
		int x = sCells.length < xx ? sCells.length : xx;

		for (int i = 0; i < x; i++) {
		    for (int j = 0; j < x; j++)
		   	    LinearSolverMaViewPanel.cells[i][j].setText(sCells[i][j]);
		    // sCells.length equals the x used when saving, so slot sCells.length+1 holds the saved
		    // right side; it goes into column xx+1 of the new layout.
		    LinearSolverMaViewPanel.cells[i][xx+1].setText(sCells[i][sCells.length+1]);
		 }

	    xx = LinearSolverMaViewPanel.varn.length;
		for (int i = 0; i < xx; i++) {
			LinearSolverMaViewPanel.varn[i].setText(savedVarn[i]);
			LinearSolverMaViewPanel.vars[i].setText(savedVars[i]);
	     }
	}

	void exampleInit() {
		int k = 0;
		ch.addItem("");
		for (int i = 0; i < example.length; i++) {
			String s = example[i];
			if (s.charAt(0) != '#') continue;
			String q = myLocale.replaceFromResourceFile(s.substring(1));
			ch.addItem(q);
			// The combo index is k+1 because of the empty first entry, and loadExample subtracts
			// one to reach start[k].
			start[k++] = i+1;
		}
	}

	public void stringToFields(String q) {
		String[] val = NumEdit.split(q);
		// The first character of the first token selects the line kind; digit-led lines with three
		// tokens set a matrix cell, and with two tokens the right side in column ngl+1.
		switch (val[0].charAt(0)) {
		case '_':
			// varCnt fills parameter rows consecutively; loadExample resets it to 0.
			LinearSolverMaViewPanel.varn[varCnt].setText(val[0].substring(1));
			LinearSolverMaViewPanel.vars[varCnt].setText(val[1]);
			varCnt++; break;
		case 'n':
			int i = Integer.parseInt(val[1]);
			viewPanel.setVisible(false);
			viewPanel.removeAll();
			viewPanel.setVisible(true);
			LinearSolverMaViewPanel.init(i);
			validate();
			numgl.setText("" + i);
		break;
		default:
			if (Ftree.isdigit(val[0].charAt(0)) && val.length == 3) {
				i = Integer.parseInt(val[0]);
				int j = Integer.parseInt(val[1]);
				LinearSolverMaViewPanel.cells[i][j].setText(val[2]);
			}
			else if (Ftree.isdigit(val[0].charAt(0)) && (val.length == 2)) {
				i = Integer.parseInt(val[0]);
				LinearSolverMaViewPanel.cells[i][LinearSolverMaViewPanel.ngl+1].setText(val[1]);
			}
		}
	}

	public void loadExample(int n) {
		// n is the combo index, so 0, the empty entry, loads nothing.
		if (--n < 0) return;
		int i = LinearSolverMaViewPanel.varn.length;
		while (--i >= 0) {
			LinearSolverMaViewPanel.varn[i].setText("");
			LinearSolverMaViewPanel.vars[i].setText("");
		}
		varCnt = 0;
		// Applies lines until the next '#' header or the end of the array.
		for (i = start[n]; i < example.length; i++) {
			String q = example[i];
			if (q.charAt(0) == '#') break;
			stringToFields(q);
		}

	}
	
	public void itemStateChanged(ItemEvent ev) {
		int i = ch.getSelectedIndex();
		if (i >= 0) {
			loadExample(i);
			((LinearSolverMaViewPanel)viewPanel).actionPerformed(null);
		}
	}
}
