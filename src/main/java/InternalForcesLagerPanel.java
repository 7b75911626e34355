/*
 * Builds the support input panel: one row per point with two checkboxes and an angle field, kept
 * in static arrays that InternalForcesGrafikPanel reads when drawing support symbols. Each
 * checkbox change or angle entry calls rechne(1) on the InternalForcesResultPanel at
 * InternalForces.pan[4] and repaints this panel's graphic.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

class InternalForcesLagerPanel extends DekorPanel {

	public static JCheckBox[] cx = new JCheckBox[InternalForcesResultPanel.MAXP],
			cy = new JCheckBox[InternalForcesResultPanel.MAXP];
	public static NumEdit[] tfw = new NumEdit[InternalForcesResultPanel.MAXP]; // Winkel
	String taux[] = { "Nr", "x", "y", "\u03b1 in \u00b0" };

	InternalForcesLagerPanel() {
		super(new InternalForcesGrafikPanel(), 256);
		gbc.gridy = 0;
		JLabel label = InternalForces.labelStore.newLabel("Lagerung");
		label.setFont(new Font("Dialog", Font.BOLD, 13));
		fpAdd(label, 0, 0, 4, 1);
		gbc.gridy++;
		for (int i = 0; i < taux.length; i++)
			fpAdd(InternalForces.labelStore.newLabel(taux[i]), i, 1, 1, 1);

		for (int i = 0; i < cx.length; i++) {
			JLabel label1 = new JLabel("" + (i + 1));
			cx[i] = new JCheckBox(" ");
			cy[i] = new JCheckBox(" ");
			tfw[i] = new NumEdit(3);
			gbc.gridy++;
			fpAdd(label1, 0, gbc.gridy, 1, 1);
			fpAdd(cx[i], 1, gbc.gridy, 1, 1);
			fpAdd(cy[i], 2, gbc.gridy, 1, 1);
			fpAdd(tfw[i], 3, gbc.gridy, 1, 1);
			cx[i].addItemListener(this);
			cy[i].addItemListener(this);
			tfw[i].addActionListener(this);
		}
	}

	/**
	 * An Enter in an angle field takes the same recompute-and-repaint path as a checkbox change;
	 * the event is not used.
	 */
	public void actionPerformed(ActionEvent e) {
		itemStateChanged(null);
	}

	public void itemStateChanged(ItemEvent e) {
		((InternalForcesResultPanel) InternalForces.pan[4]).rechne(1);
		grafikPanel.repaint();
	}
}
