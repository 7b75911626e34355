/*
 * Lets the user set the size of a generalized eigenvalue problem with a stiffness and a mass
 * matrix, rebuild the grid of the shared view panel, pick built-in examples and save or load the
 * entries as text. Examples and files use one line format: n sets the size and rebuilds the grid,
 * while m i j v and s i j v write v into a mass or stiffness cell and its mirror. The static
 * viewPanel, numgl and self let the static parser and file methods reach the panel. A size change
 * keeps the entries that fit the new size.
 */
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileWriter;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/*** Panel und Menü für MatrixEigenValuePanel. */
class MatrixEigenValuePanel extends DekorPanel implements ActionListener,
		ItemListener {

	/** ViewPanel */
	static MatrixEigenValueViewPanel viewPanel = null;

	/** Eingabefeld für die Anzahl Gleichungen. */
	static NumEdit numgl = null;
	/** Hilfslabel. */
	JLabel tr;
	/** Neu. */
	JButton neu = MatrixEigenValue.labelStore.newButton("NeuesSystem");
	/** ButtonGroup. */
	ButtonGroup cbg = new ButtonGroup();
	/** Combobox mit vordefinierten Beispielen. */
	JComboBox<String> cbox = new JComboBox<String>();
	/** Maximale Anzahl Gleichungen. */
	int maxDim = 10;
	/** Referenz auf dieses Panel. */
	static MatrixEigenValuePanel self;
	/** Zwischenspeicher für die Felder. */
	String sCells[][];
	/** Beispiele. */
	String example[] = {
			"#(3MBeidseitigGefesselt)", "n 3", "m 0 0 m=1", "m 1 1 m",
			"m 2 2 m", "s 0 0 2*(k=1)", "s 0 1 -k", "s 1 1 2*k", "s 2 2 2*k",
			"s 1 2 -k",

			"#(3MEinseitigGefesselt)", "n 3", "m 0 0 1", "m 1 1 1", "m 2 2 1",
			"s 0 0 1", "s 0 1 -1", "s 1 1 2", "s 1 2 -1", "s 2 2 2",

			"#(3MUngefesselt)", "n 3", "m 0 0 1", "m 1 1 1", "m 2 2 1",
			"s 0 0 1", "s 0 1 -1", "s 1 1 2", "s 1 2 -1", "s 2 2 1",

			"#(4MGefesselt)", "n 4", "m 0 0 1", "m 1 1 1", "m 2 2 1",
			"m 3 3 1", "s 0 0 2", "s 0 1 -1", "s 1 1 2", "s 1 2 -1",
			"s 2 2 2", "s 2 3 -1", "s 3 3 2",

			"#(StabGefesselt)", "n 5", "m 0 0 4", "m 1 0 1", "m 1 1 4",
			"m 1 2 1", "m 2 2 4", "m 2 3 1", "m 3 3 4", "m 3 4 1",
			"m 4 4 2", "s 0 0 2", "s 0 1 -1", "s 1 1 2", "s 1 2 -1",
			"s 2 2 2", "s 2 3 -1", "s 3 3 2", "s 3 4 -1", "s 4 4 1",

			"#(StabUngefesselt)", "n 5", "m 0 0 2", "m 1 0 1", "m 1 1 4",
			"m 1 2 1", "m 2 2 4", "m 2 3 1", "m 3 3 4", "m 3 4 1",
			"m 4 4 2", "s 0 0 1", "s 0 1 -1", "s 1 0 -1", "s 1 1 2",
			"s 1 2 -1", "s 2 2 2", "s 2 3 -1", "s 3 3 2", "s 3 4 -1",
			"s 4 4 1", };
	/** Start-Indizes für Beispiele. */
	int start[];
	/** Zähler, wird beim Laden eines Beispiels zurückgesetzt. */
	int varCnt = 0;

	/*** Konstruktor. */
	MatrixEigenValuePanel() {
		super(new GrPanel(), 192);
		// The view must exist before init is called below, because its constructor stores the
		// instance that the static init builds into.
		viewPanel = new MatrixEigenValueViewPanel();
		start = new int[10];
		grafikPanel = null;
		add(viewPanel, BorderLayout.CENTER);
		self = this;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		tr = new JLabel(" ");
		fpAdd(tr, 0, 2, 1, 1);

		tr = MatrixEigenValue.labelStore.newLabel("Gleichungen");
		fpAdd(tr, 1, 3, 1, 1);

		numgl = new NumEdit("3", 2);
		fpAdd(numgl, 1, 4, 1, 1);
		numgl.setNumOnly();
		numgl.addActionListener(this);

		tr = new JLabel(" ");
		fpAdd(tr, 0, 5, 1, 1);

		fpAdd(neu, 1, 6, 1, 1);
		neu.addActionListener(this);

		// Builds the first grid at the size shown in the entry field, which starts at three
		// equations.
		MatrixEigenValueViewPanel.init(numgl.getInt());

		tr = new JLabel(" ");
		fpAdd(tr, 0, 7, 1, 1);

		tr = MatrixEigenValue.labelStore.newLabel("Beispiele");
		fpAdd(tr, 1, 8, 1, 1);
		fpAdd(cbox, 1, 9, 1, 1);
		cbox.addItemListener(this);
		exampleInit();
		MatrixEigenValue.labelStore.keepComboBox(cbox);
		errorMsg("");

		// Fokus auf das erste Feld setzen
		EventQueue.invokeLater(new Runnable() {
			// Queued on the event thread so the request runs after the constructor and the events
			// already pending; cells[0][0] is the top-left stiffness cell.
			public void run() {
				viewPanel.cells[0][0].grabFocus();
				viewPanel.cells[0][0].requestFocusInWindow();
			}
		});
	}

	/*** Auf Auswahl Beispiel reagieren. */
	public void itemStateChanged(ItemEvent e) {
		int i = cbox.getSelectedIndex();
		// Index 0 is the blank entry: loadExample ignores it, but the view is still recomputed.
		// The null event tells the view not to reset the box to blank.
		if (i >= 0) {
			loadExample(i);
			viewPanel.actionPerformed(null);
		}
	}

	/*** Felder speichern. */
	public void saveCells() {
		// Copies the text of every cell in both halves, ngl rows by 2·ngl columns, before the grid
		// is rebuilt; restoreCells reads it back.
		int ngl = viewPanel.cells.length, ngl2 = viewPanel.cells[0].length;
		sCells = new String[ngl][];
		for (int i = 0; i < ngl; i++) {
			sCells[i] = new String[ngl2];
			for (int j = 0; j < ngl2; j++)
				sCells[i][j] = viewPanel.cells[i][j].getText();
		}
	}

	/*** Felder wiederherstellen. */
	public void restoreCells() {
		// Copies the overlapping block of both matrices from the saved size nglS into the new size
		// ngl0. The mass half starts at column nglS in the saved texts and at ngl0 in the new
		// grid: going from 4 to 3 equations, saved mass column 4+j lands in column 3+j for j =
		// 0..2, and row and column 3 are dropped.
		int ngl0 = viewPanel.cells.length, ngl = sCells.length, nglS = ngl;
		if (ngl0 < ngl)
			ngl = ngl0;
		for (int i = 0; i < ngl; i++) {
			NumEdit back[] = viewPanel.cells[i];
			for (int j = 0; j < ngl; j++) {
				back[j].setText(sCells[i][j]);
				back[j + ngl0].setText(sCells[i][j + nglS]);
				// Clears the names of the copied cells; the line after the loops then marks only
				// the bottom-right mass cell as last, as init does.
				back[j].setName("");
				back[j + ngl0].setName("");
			}
		}
		viewPanel.cells[ngl0 - 1][ngl0 * 2 - 1].setName("last");
	}

	/*** Bei ActionEvent viewPanel neu setzen, ... */
	public void actionPerformed(ActionEvent ev) {
		// Clamps the requested size to 2..maxDim, so 1 becomes 2 and 15 becomes 10, and shows the
		// clamped value in the field.
		int ngl = numgl.getInt();
		if (ngl < 2)
			ngl = 2;
		if (ngl > maxDim)
			ngl = maxDim;
		numgl.setText("" + ngl);

		// New discards the grid and builds an empty one. The old content must be removed first
		// because init adds a fresh scroll pane to the view.
		if (ev.getSource() == neu) {
			viewPanel.setVisible(false);
			viewPanel.removeAll();
			MatrixEigenValueViewPanel.init(ngl);
		} else if (ev.getSource() == numgl) {
			// When the size is unchanged nothing happens; otherwise the entries are saved, the
			// grid rebuilt and the overlap restored.
			if (ngl == viewPanel.cells.length)
				return;
			saveCells();
			viewPanel.setVisible(false);
			viewPanel.removeAll();
			MatrixEigenValueViewPanel.init(ngl);
			restoreCells();
		}
		viewPanel.setVisible(true);
		validate();
		// Resets the example box to its blank entry, so no example stays selected after the grid
		// was rebuilt.
		cbox.setSelectedIndex(0);
		errorMsg("");
	}

	/*** Beispiele finden. */
	void exampleInit() {
		// Adds a blank first entry, then one entry per header line with the text after '#'.
		// start[k] receives the index of the line after the (k+1)-th header, so box entry k+1 maps
		// to start[k]; here start[0] = 1 and start[1] = 11. start has room for ten headers.
		int j = 0;
		String s;
		cbox.removeAllItems();
		cbox.addItem("");
		for (int i = 0; i < example.length; i++) {
			s = example[i];
			if (s.charAt(0) == '#') {
				cbox.addItem(s.substring(1));
				// Indizes abspeichern
				start[j++] = i + 1;
			}
		}
	}

	/*** Eine Zeile zerlegen und direkt in die Textfelder schreiben. */
	static void stringToFields(String s) {
		// Parses one line of the shared format. The n line rebuilds the grid and must come before
		// the cell lines that need that size. m and s lines set cell (i, j) and its mirror (j, i);
		// mass cells sit ngl columns to the right, so m 1 2 v with ngl = 3 fills cells[1][5] and
		// cells[2][4]. Lines starting with any other letter are ignored.
		String s1[] = NumEdit.split(s);
		switch (s1[0].charAt(0)) {
		case 'n':
			int ngl = Integer.parseInt(s1[1]);
			viewPanel.setVisible(false);
			viewPanel.removeAll();
			MatrixEigenValueViewPanel.init(ngl);
			viewPanel.setVisible(true);
			viewPanel.validate();
			numgl.setText("" + ngl);
			break;

		case 'm':
			viewPanel.cells[Integer.parseInt(s1[1])][Integer.parseInt(s1[2])
					+ viewPanel.ngl].setText(s1[3]);
			viewPanel.cells[Integer.parseInt(s1[2])][Integer.parseInt(s1[1])
					+ viewPanel.ngl].setText(s1[3]);
			break;

		case 's':
			viewPanel.cells[Integer.parseInt(s1[1])][Integer.parseInt(s1[2])]
					.setText(s1[3]);
			viewPanel.cells[Integer.parseInt(s1[2])][Integer.parseInt(s1[1])]
					.setText(s1[3]);
			break;
		}
	}

	/*** i-tes Beispiel laden. */
	public void loadExample(int i) {
		if (--i < 0)
			return;
		varCnt = 0;
		String s;
		int i1 = start[i];

		for (int i2 = i1; i2 < example.length; i2++) {
			s = example[i2];
			if (s.charAt(0) == '#')
				break;
			stringToFields(s);
		}
	}

	/*** aktuelle Datei oder null. */
	static String currFile = null;

	/*** Beispiel speichern. */
	static void speichern(String filename) {
		// Remembers the file name before writing, so a later plain save reuses it. Writes the size
		// first, then one m line per non-empty mass cell and one s line per non-empty stiffness
		// cell, both triangles included, in the format stringToFields reads. Any exception from
		// opening or writing is shown in a dialog.
		currFile = filename;
		FileWriter wr;
		try {
			wr = new FileWriter(filename);
			if (wr == null)
				return;

			int ngl = viewPanel.cells.length;
			String s;
			wr.write("n " + ngl + "\n");
			for (int i = 0; i < ngl; i++) {
				for (int j = 0; j < ngl; j++) {
					s = viewPanel.cells[i][j + ngl].getText();
					if (s.length() != 0)
						wr.write("m " + i + " " + j + " " + s + "\n");
				}
			}
			for (int i = 0; i < ngl; i++) {
				for (int j = 0; j < ngl; j++) {
					s = viewPanel.cells[i][j].getText();
					if (s.length() != 0)
						wr.write("s " + i + " " + j + " " + s + "\n");
				}
			}
			wr.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, ""+e);
		}
	}

	/*** In die gegebene Datei speichern. */
	public static void storeFileOperations(String s) {
		speichern(s);
	}

	/*** Beispiel speichern unter. */
	static void speichernAls() {
		FileOperations.storeAs("mep", self);
	}

	/*** Beispiel speichern. */
	static void speichern() {
		// A plain save reuses the last saved or loaded file and asks for a name only when there is
		// none.
		if (currFile != null)
			speichern(currFile);
		else
			speichernAls();
	}

	/*** Vor dem Laden: nichts zu tun. */
	public static void beforeFileOperations() {
	}

	/*** Nach dem Laden: aktuelle Datei merken. */
	public static void afterFileOperations(String filename) {
		// Makes the loaded file the target of later plain saves.
		currFile = filename;
	}

	/*** Feld-Inhalte in Textfelder. */
	public static void eachLineFileOperations(String s) {
		// Each loaded line goes through the same parser as the built-in examples, so a saved
		// file's leading n line resizes the grid before its cells are filled.
		stringToFields(s);
	}

	/*** Beispiel laden. */
	static void laden() {
		FileOperations.load("mep", self);
	}

} // MatrixEigenValuePanel

// end of MatrixEigenValuePanel.java
