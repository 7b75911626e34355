/*
 * Builds the support table: one row per point with three check boxes that hold x, y and the
 * rotation β, kept in static arrays that the graphics panel reads when it draws support symbols.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

class PlaneBeamFEMLagerPanel extends DekorPanel {
	public static JCheckBox[] cx = new JCheckBox[PlaneBeamFEMResultPanel.MAXP];
	public static JCheckBox[] cy = new JCheckBox[PlaneBeamFEMResultPanel.MAXP];
	public static JCheckBox[] cb = new JCheckBox[PlaneBeamFEMResultPanel.MAXP];
	String headings[] = {"Nr", "x", "y", "\u03b2"};

	PlaneBeamFEMLagerPanel() {
		super(new PlaneBeamFEMGrafikPanel(), 248);

		JCheckBox[] cb4 = new JCheckBox[3];

		//Lagerung
		gbc.gridy=0;
		JLabel l2 = PlaneBeamFEM.labelStore.newLabel("Lagerung");
		l2.setFont(new Font("Dialog", Font.BOLD, 13));
		fpAdd(l2,0,0,4,1);
		
		gbc.gridy++;
		for(int i=0; i<headings.length; i++) {
			l2 = PlaneBeamFEM.labelStore.newLabel(headings[i]);
			fpAdd(l2,i,1,1,1);
		}

		JLabel s[] = new JLabel[cx.length];
		for(int i=0; i<s.length; i++) {
			s[i] = new JLabel(""+(i+1));
			gbc.gridy++;
			fpAdd(s[i],0,gbc.gridy,1,1);
			// cb4 holds the row's three boxes so one loop can place them in columns 1 to 3 and
			// register the listener.
			cb4[0] = cx[i] = new JCheckBox(" ");
			cb4[1] = cy[i] = new JCheckBox(" ");
			cb4[2] = cb[i] = new JCheckBox(" ");
			for(int k=0; k<3; k++) {
				fpAdd(cb4[k],k+1,gbc.gridy,1,1);
				cb4[k].addItemListener(this);
			}
		}
	}

	/**
	 * Box changes go to the base class; the support state is read from the boxes themselves when
	 * drawing.
	 */
	public void itemStateChanged(ItemEvent e) {
		super.itemStateChanged(e);
	}

}
