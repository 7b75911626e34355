import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class PlaneBeamFEMMaterialPanel extends DekorPanel {
	// one input row per material data set of the result panel
	public static int maxM = PlaneBeamFEMResultPanel.mdata.length;
		
	public static NumEdit flaeche[] = new NumEdit[maxM];
	public static NumEdit traegheitsmoment[] = new NumEdit[maxM];
	public static NumEdit emodul[] = new NumEdit[maxM];
	
	String labelStr[] = { "Nr", "A", "I", "E" };
	
	PlaneBeamFEMMaterialPanel() {
		super(new PlaneBeamFEMGrafikPanel(),248);
		gbc.gridy = 0;
		JLabel label = PlaneBeamFEM.labelStore.newLabel("Material");
		label.setFont(new Font("Dialog", Font.BOLD, 13));
		fpAdd(label, 0, 0, 4, 1);
		gbc.gridy++;
		for (int i=0; i < labelStr.length; i++) {
			fpAdd(PlaneBeamFEM.labelStore.newLabel(labelStr[i]),
			      i, 1, 1, i == 0 ? 1 : 3);
		}
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Row i is labelled i+1, the same suffix auslesen uses for its variable names.
		for (int i=0; i < maxM; i++) {
			gbc.gridy++;
			fpAdd(new JLabel(""+(i+1)), 0,gbc.gridy,1,1);
			flaeche[i] = new NumEdit(8,true);
			flaeche[i].setFormulaAllowed();
			flaeche[i].addActionListener(this);
			fpAdd(flaeche[i], 1,gbc.gridy,1,3);
			traegheitsmoment[i] = new NumEdit(8, true);
			traegheitsmoment[i].setFormulaAllowed();
			traegheitsmoment[i].addActionListener(this);
			fpAdd(traegheitsmoment[i], 2,gbc.gridy,1,3);
			// Unlike A and I, the E field is not given setFormulaAllowed and its text is not
			// registered as a variable.
			emodul[i] = new NumEdit(4, true);
			emodul[i].addActionListener(this);
			fpAdd(emodul[i], 3,gbc.gridy,1,2);
		}
	}
	
	public static int auslesen() {
		Ftree.delAllVars();
		Ftree.resetStatus();
		for (int i=0; i < flaeche.length; i++) {
			String a = flaeche[i].getTrimText();
			String bh3 = traegheitsmoment[i].getTrimText();
			Ftree.setVar("A"+(i+1),a);
			Ftree.setVar("I"+(i+1),bh3);
		}
		for (int i=0; i < flaeche.length; i++) {
			PlaneBeamFEMResultPanel.mdata[i].A = Ftree.evaluate(flaeche[i].getText());
			PlaneBeamFEMResultPanel.mdata[i].I = Ftree.evaluate(traegheitsmoment[i].getText());
			PlaneBeamFEMResultPanel.mdata[i].E = Ftree.evaluate(emodul[i].getText());
		}
		return Ftree.getStatus();
	}
	
	public void actionPerformed(ActionEvent ev) {
		if (auslesen() != 0) {
			errorMsg(myLocale.getString("FehlerInDenFormelnDerMaterialdaten"));
			return;
		}
		String str = Ftree.notInitializedVars();
		if (str.length() > 0)
			errorMsg(myLocale.getString("nichtDefinierteVariable")+": "+str);
		else
			errorMsg("");
	}
}
