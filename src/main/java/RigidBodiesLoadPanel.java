/*
 * Holds an editable table of load formulas per point row (force x, force y, moment) and evaluates
 * them for RigidBodiesResultPanel. Pressing Enter in a field calls actionPerformed, which rereads
 * every row through auslesen, shows a formula or undefined-variable error, and repaints the
 * drawing. auslesen depends on RigidBodiesPunktePanel.isNode, so the point table must be read
 * first for the node set to be current.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class RigidBodiesLoadPanel extends DekorPanel {
	/**
	 * One field per point row for each load component; static so auslesen works without a panel
	 * reference, but only after the constructor has created them.
	 */
	public static NumEdit[] tfx = new NumEdit[RigidBodiesResultPanel.MAXP];
	public static NumEdit[] tfy = new NumEdit[RigidBodiesResultPanel.MAXP];
	public static NumEdit[] tfm = new NumEdit[RigidBodiesResultPanel.MAXP];
	String[] headings = { "i", "Fix", "Fiy", "Mi" };

	RigidBodiesLoadPanel() {
		super(new RigidBodiesGrafikPanel(), 232);
		JLabel label = RigidBodies.labelStore.newLabel("Lasten");
		label.setFont(new Font("Dialog", Font.BOLD, 13));
		fpAdd(label, 0, 0, 4, 1);

		Font labelFont = new Font("Dialog", Font.PLAIN, 12);

		gbc.gridy++;
		for (int i = 0; i < headings.length; i++) {
			label = RigidBodies.labelStore.newLabel(headings[i]);
			label.setFont(labelFont);
			fpAdd(label, i, gbc.gridy, 1, (i == 0) ? 1 : 7);
		}

		for (int i = 0; i < tfx.length; i++) {
			label = new JLabel("" + (i + 1));
			label.setFont(labelFont);
			tfx[i] = new NumEdit(5, false);
			tfy[i] = new NumEdit(5, false);
			tfm[i] = new NumEdit(5, false);
			gbc.gridy++;
			fpAdd(label, 0, gbc.gridy, 1, 1);
			fpAdd(tfx[i], 1, gbc.gridy, 1, 7);
			fpAdd(tfy[i], 2, gbc.gridy, 1, 7);
			fpAdd(tfm[i], 3, gbc.gridy, 1, 7);
			tfx[i].addActionListener(this);
			tfy[i].addActionListener(this);
			tfm[i].addActionListener(this);
		}
		tfm[tfm.length - 1].setName("last");
	}

	public static int auslesen() {
		int nLast = 0;
		Ftree.delAllVars();
		Ftree.resetStatus();
		// Only rows marked as nodes by the point table define variables; row i defines Fkx, Fky
		// and Mk with k = i + 1.
		for (int i = 0; i < RigidBodiesPunktePanel.tfx.length; i++) {
			if (!RigidBodiesPunktePanel.isNode[i])
				continue;
			int k = i + 1;
			String sx, sy, sm;
			Ftree.setVar("F" + k + "x", sx = tfx[i].getText());
			Ftree.setVar("F" + k + "y", sy = tfy[i].getText());
			Ftree.setVar("M" + k, sm = tfm[i].getText());
			// A node counts as loaded when any of its three fields has text, e.g. text only in row
			// 3's moment field gives lastk[0] = 3.
			if (sx.length() != 0 || sy.length() != 0 || sm.length() != 0)
				RigidBodiesResultPanel.lastk[nLast++] = k;
		}
		RigidBodiesResultPanel.nLast = nLast;
		// Values are copied for every row, including rows that defined no variable here.
		for (int i = 0; i < RigidBodiesPunktePanel.tfx.length; i++) {
			int k = i + 1;
			RigidBodiesResultPanel.lastx[i] = Ftree.getVar("F" + k + "x");
			RigidBodiesResultPanel.lasty[i] = Ftree.getVar("F" + k + "y");
			RigidBodiesResultPanel.lastm[i] = Ftree.getVar("M" + k);
		}
		return Ftree.getStatus();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A nonzero status from Ftree stops here, before the undefined-variable check.
		if (auslesen() != 0) {
			errorMsg(myLocale.getString("FehlerInDenFormelnDerLasten"));
			return;
		}
		// Variables used in formulas but never defined are listed by name; an empty list clears
		// any earlier message.
		String s = Ftree.notInitializedVars();
		if (s.length() > 0)
			errorMsg(myLocale.getString("nichtDefinierteVariable") + ": " + s);
		else
			errorMsg("");
		grafikPanel.repaint();
	}
}
