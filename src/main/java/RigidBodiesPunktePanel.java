/*
 * Holds the editable table of point coordinates, each entry a formula, and evaluates it into world
 * points for the rigid-body drawings. Pressing Enter in a field rereads the whole table through
 * auslesen, shows a formula or undefined-variable error, and repaints the graphic, which shows
 * axes. auslesen also sets isNode and np, which the load table reads to decide which rows may
 * carry loads.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class RigidBodiesPunktePanel extends DekorPanel {
	public static NumEdit[] tfx = new NumEdit[RigidBodiesResultPanel.MAXP];
	public static NumEdit[] tfy = new NumEdit[RigidBodiesResultPanel.MAXP];
	/**
	 * World positions of all rows, created once in the constructor; auslesen overwrites their
	 * fields and never replaces the objects.
	 */
	public static WPoint[] pp = new WPoint[RigidBodiesResultPanel.MAXP];
	public static boolean[] isNode = new boolean[RigidBodiesResultPanel.MAXP];
	/**
	 * Number of the highest row with text, not a count: with rows 1 and 3 filled and row 2 empty,
	 * np is 3.
	 */
	public static int np;
	String[] headings = { "i", "xi", "yi" };

	RigidBodiesPunktePanel() {
		super(new RigidBodiesGrafikPanel(), 232);
		((RigidBodiesGrafikPanel) grafikPanel).showAxes = true;
		JLabel label = RigidBodies.labelStore.newLabel("Punkte");
		label.setFont(new Font("Dialog", Font.BOLD, 13));
		fpAdd(label, 0, 0, 3, 1);

		Font labelFont = new Font("Dialog", Font.PLAIN, 12);

		gbc.gridy++;
		for (int i = 0; i < headings.length; i++) {
			label = RigidBodies.labelStore.newLabel(headings[i]);
			label.setFont(labelFont);
			fpAdd(label, i, gbc.gridy, 1, (i == 0) ? 1 : 20);
		}
		for (int i = 0; i < tfx.length; i++) {
			label = new JLabel("" + (i + 1));
			label.setFont(labelFont);
			tfx[i] = new NumEdit(8, false);
			tfy[i] = new NumEdit(8, false);
			gbc.gridy++;
			fpAdd(label, 0, gbc.gridy, 1, 1);
			fpAdd(tfx[i], 1, gbc.gridy, 1, 20);
			fpAdd(tfy[i], 2, gbc.gridy, 1, 20);
			tfx[i].addActionListener(this);
			tfy[i].addActionListener(this);
		}
		tfy[tfy.length - 1].setName("last");
		for (int i = pp.length; --i >= 0;)
			pp[i] = new WPoint();
	}

	public static int auslesen() {
		Ftree.delAllVars();
		Ftree.resetStatus();
		np = 0;
		for (int i = 0; i < tfx.length; i++) {
			String sx, sy;
			sx = tfx[i].getText();
			sy = tfy[i].getText();
			// A row is a node if either coordinate has text, so a row with only x filled is still
			// a node.
			isNode[i] = sx.length() != 0 || sy.length() != 0;
			int k = i + 1;
			if (isNode[i]) np = k;
			Ftree.setVar("x" + k, sx);
			Ftree.setVar("y" + k, sy);
		}

		// Every row gets a position from x k and y k, blank rows included.
		for (int i = 0; i < tfx.length; i++) {
			int k = i + 1;
			pp[i].x = Ftree.getVar("x" + k);
			pp[i].y = Ftree.getVar("y" + k);
		}
		return Ftree.getStatus();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (auslesen() != 0) {
			errorMsg(myLocale.getString("FehlerInDenFormelnDerPunkteliste"));
			return;
		}
		String s = Ftree.notInitializedVars();
		if (s.length() > 0)
			errorMsg(myLocale.getString("nichtDefinierteVariable") + ": " + s);
		else
			errorMsg("");
		grafikPanel.repaint();
	}

	@Override
	public void repaint() {
		if (grafikPanel != null) grafikPanel.repaint();
	}
}
