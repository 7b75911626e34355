/*
 * Builds the point input panel with x and y formula fields per row and turns their text into
 * InternalForcesResultPanel's coordinate arrays plus the static isNode and np that the graphic
 * panel reads. Only this panel's graphic shows axes. On Enter the coordinates are re-read, parser
 * errors or undefined variables are reported, and the graphic is repainted.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class InternalForcesPunktePanel extends DekorPanel {

	public static NumEdit[] tfx = new NumEdit[InternalForcesResultPanel.MAXP], 
			tfy = new NumEdit[InternalForcesResultPanel.MAXP];
	/**
	 * True for a row whose x or y field has text; set by auslesen.
	 */
	public static boolean[] isNode = new boolean[InternalForcesResultPanel.MAXP];
	public static int np; // Anzahl der Knotenpunkte

	String taux[] = { "i", "xi", "yi" };

	InternalForcesPunktePanel() {
		super(new InternalForcesGrafikPanel(), 256);
		((InternalForcesGrafikPanel) (grafikPanel)).showAxes = true;
		gbc.gridy = 0;
		JLabel label = InternalForces.labelStore.newLabel("Punkte");
		label.setFont(new Font("Dialog", Font.BOLD, 13));
		fpAdd(label, 0, 0, 3, 1);
		gbc.gridy++;
		for (int i = 0; i < taux.length; i++)
			fpAdd(InternalForces.labelStore.newLabel(taux[i]), i, 1, 1, i == 0 ? 1 : 20);

		for (int i = 0; i < tfx.length; i++) {
			JLabel label1 = new JLabel("" + (i + 1));
			tfx[i] = new NumEdit(8, false);
			tfy[i] = new NumEdit(8, false);
			gbc.gridy++;
			fpAdd(label1, 0, gbc.gridy, 1, 1);
			fpAdd(tfx[i], 1, gbc.gridy, 1, 1);
			fpAdd(tfy[i], 2, gbc.gridy, 1, 1);
			tfx[i].addActionListener(this);
			tfy[i].addActionListener(this);
		}
		tfy[tfy.length - 1].setName("last");
	}

	public static int auslesen() {
		// Liefert den Status des Formelparsers zurueck
		// Koordinaten werden ausgelesen, Var's definiert
		double x[] = InternalForcesResultPanel.x;
		double y[] = InternalForcesResultPanel.y;

		Ftree.delAllVars();
		Ftree.resetStatus();
		// np ends as the highest 1-based row with text, not their count: rows 1, 2 and 5 filled
		// give np = 5.
		np = 0;
		for (int i = 0; i < x.length; i++) {
			String x1 = tfx[i].getText();
			String y1 = tfy[i].getText();
			isNode[i] = x1.length() != 0 || y1.length() != 0;
			int indx = i+1;
			if (isNode[i])
				np = i+1;
			// Every row defines x<i> and y<i>, empty or not, and all are set before the second
			// loop reads any back.
			Ftree.setVar("x" + indx, x1);
			Ftree.setVar("y" + indx, y1);
		}
		for (int i = 0; i < x.length; i++) {
			int indx = i+1;
			x[i] = Ftree.getVar("x" + (indx));
			y[i] = Ftree.getVar("y" + (indx));
		}
		return Ftree.getStatus();
	}

	public void actionPerformed(ActionEvent e) {
		// A nonzero parser status returns without repainting; otherwise undefined variables are
		// listed or the message is cleared before the repaint.
		if (auslesen() != 0) {
			errorMsg(myLocale.getString("FehlerInDenFormelnDerPunkteliste"));
			return;
		}
		String s1 = Ftree.notInitializedVars();
		if (s1.length() > 0)
			errorMsg(myLocale.getString("nichtDefinierteVariable") + ": " + s1);
		else
			errorMsg("");
		grafikPanel.repaint();
	}

}
