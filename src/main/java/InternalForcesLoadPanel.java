/*
 * Builds the load input panel with three formula fields per point and copies their evaluated
 * values into the static load arrays of InternalForcesResultPanel. auslesen is static but reports
 * errors through me, so an instance must exist before it is called. Each Enter in a field calls
 * rechne(1) on the result panel and repaints.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class InternalForcesLoadPanel extends DekorPanel {

	public static NumEdit[] tfx = new NumEdit[InternalForcesResultPanel.MAXP],
			tfy = new NumEdit[InternalForcesResultPanel.MAXP],
			tfm = new NumEdit[InternalForcesResultPanel.MAXP];

	String taux[] = { "i", "Fix", "Fiy", "Mi" };
	static InternalForcesLoadPanel me; 

	InternalForcesLoadPanel() {
		super(new InternalForcesGrafikPanel(), 256);
		JLabel label = InternalForces.labelStore.newLabel("Lasten");
		label.setFont(new Font("Dialog", Font.BOLD, 13));
		gbc.gridy = 0;
		fpAdd(label, 0, 0, 4, 1);
		gbc.gridy++;
		for (int i = 0; i < taux.length; i++)
			fpAdd(InternalForces.labelStore.newLabel(taux[i]), i, 1, 1, i == 0 ? 1 : 7);

		for (int i = 0; i < tfx.length; i++) {
			JLabel label1 = new JLabel("" + (i + 1));
			tfx[i] = new NumEdit(7, false);
			tfy[i] = new NumEdit(7, false);
			tfm[i] = new NumEdit(7, false);
			gbc.gridy++;
			fpAdd(label1, 0, gbc.gridy, 1, 1);
			fpAdd(tfx[i], 1, gbc.gridy, 1, 7);
			fpAdd(tfy[i], 2, gbc.gridy, 1, 7);
			fpAdd(tfm[i], 3, gbc.gridy, 1, 7);
			tfx[i].addActionListener(this);
			tfy[i].addActionListener(this);
			tfm[i].addActionListener(this);
		}
		tfm[tfm.length - 1].setName("last");
		me = this;
	}

	/**
	 * Returns 0 on success or -1 on a formula error or undefined variable. Each node row with any
	 * text defines F<i>x, F<i>y and M<i> and appends its 1-based number to lastk; text only in row
	 * 3 gives lastk[0] = 3 and fills lastx[2], lasty[2] and lastm[2]. Values are copied only after
	 * every check passes, and nLast is set last, so a failure leaves it unchanged.
	 */
	public static int auslesen() {
		int n = 0;
		Ftree.delAllVars();
		for (int i = 0; i < tfx.length; i++) {
			if (InternalForcesPunktePanel.isNode[i]) {
				String m = tfm[i].getText();
				String fx = tfx[i].getText();
				String fy = tfy[i].getText();
				if (fx.length() > 0 || fy.length() > 0 || m.length() > 0) {
					int indx = i+1;
					Ftree.setVar("F" + indx + "x", fx);
					Ftree.setVar("F" + indx + "y", fy);
					Ftree.setVar("M" + indx, m);
					InternalForcesResultPanel.lastk[n] = indx;
					n++;
					// Checked after each row, so reading stops at the first failing row and the
					// message names it.
					if (Ftree.getStatus() != 0) {
						me.errorMsg(myLocale.getString("FehlerInDenFormelnDerLasten") + " " + (i + 1));
						return -1;
					}
				}
			}
		}
		String s1 = Ftree.notInitializedVars();
		if (s1.length() > 0) {
			me.errorMsg(myLocale.getString("nichtDefinierteVariable") + ": " + s1);
			return -1;
		}
		me.errorMsg("");

		for (int i = 0; i < n; i++) {
			int indx = InternalForcesResultPanel.lastk[i];
			InternalForcesResultPanel.lastx[indx - 1] = Ftree.getVar("F" + indx + "x");
			InternalForcesResultPanel.lasty[indx - 1] = Ftree.getVar("F" + indx + "y");
			InternalForcesResultPanel.lastm[indx - 1] = Ftree.getVar("M" + indx);
		}
		InternalForcesResultPanel.nLast = n;
		return 0;
	}

	public void actionPerformed(ActionEvent e) {
		((InternalForcesResultPanel) InternalForces.pan[4]).rechne(1);
		grafikPanel.repaint();
	}
}
