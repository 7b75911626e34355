/*
 * Builds a table of x and y fields for up to MAXP points and turns it into the static point list
 * pp used by the graphics panel. Confirming any entry rereads every row through auslesen, reports
 * formula errors or undefined variables, and repaints grafikPanel. The texts are stored as
 * variables x1, y1, x2, ... so one point may be written in terms of another.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class PlaneBeamFEMPunktePanel extends DekorPanel {
	public static NumEdit tfx[] = new NumEdit[PlaneBeamFEMResultPanel.MAXP];
	public static NumEdit tfy[] = new NumEdit[PlaneBeamFEMResultPanel.MAXP];
	String headings[] = { "Nr", "x", "y" };
	
	public static boolean isNode[] = new boolean[PlaneBeamFEMResultPanel.MAXP];
	public static WPoint pp[] = new WPoint[PlaneBeamFEMResultPanel.MAXP];
	public static int np;

	PlaneBeamFEMPunktePanel() {
		super(new PlaneBeamFEMGrafikPanel(),248);
		// Tabellenbeschriftung
		gbc.gridy = 0;
		JLabel label = PlaneBeamFEM.labelStore.newLabel("Punkte");
		label.setFont(new Font("Dialog", Font.BOLD, 13));
		fpAdd(label,0,0,3,1);
		gbc.gridy++;
		for (int i=0; i < headings.length; i++) {
			fpAdd(PlaneBeamFEM.labelStore.newLabel(headings[i]),
			      i, 1, 1, i == 0 ? 1 : 15);
		}
		// Tabelleninhalt
		for (int i=0; i < tfx.length; i++) {
			JLabel lbi = new JLabel(""+(i+1));
			tfx[i] = new NumEdit(9, false);
			tfy[i] = new NumEdit(9, false);
			gbc.gridy++;
			fpAdd(lbi, 0,gbc.gridy,1,1);
			fpAdd(tfx[i], 1,gbc.gridy,1,15);
			fpAdd(tfy[i], 2,gbc.gridy,1,15);
			tfx[i].addActionListener(this);
			tfy[i].addActionListener(this);
		}
		// Punkteliste vorbereiten
		for (int i = 0; i < pp.length; i++)
			pp[i] = new WPoint();
	}
	
	public static int auslesen() {
		Ftree.delAllVars();
		Ftree.resetStatus();
		for (int i=0; i<pp.length; i++) {
			String str1 = tfx[i].getTrimText();
			String str2 = tfy[i].getTrimText();
			// A row counts as a node when either coordinate text is non-empty, so a row with only
			// x filled is still a node.
			isNode[i] = str1.length() > 0 || str2.length() > 0;
			Ftree.setVar("x"+(i+1),str1);
			Ftree.setVar("y"+(i+1),str2);
		}
		// np ends as one past the last used row, not the count of used rows: with rows 1 and 4
		// filled, np is 4, and rows 2 and 3 are set to (0, 0).
		np = 0;
		for (int i=0; i<pp.length; i++) {
			if (isNode[i]) {
				int j = i+1;
				pp[i].set(Ftree.getVar("x"+j), Ftree.getVar("y"+j));
				np = i+1;
			}
			else {
				pp[i].set(0., 0.);
			}
		}
		return Ftree.getStatus();
	}
	
	public void actionPerformed(ActionEvent ev) {
		if (auslesen() != 0) {
			errorMsg(myLocale.getString("FehlerInDenFormelnDerPunkteliste"));
			return;
		}
		String str = Ftree.notInitializedVars();
		if (str.length() > 0)
			errorMsg(myLocale.getString("nichtDefinierteVariable")+": "+str);
		else
			errorMsg("");
		grafikPanel.repaint();
	}
}
