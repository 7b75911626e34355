import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class PlaneBeamVibFEMMaterialPanel extends DekorPanel {
  /**
   * Each mdata element must already exist, because auslesen assigns its fields in place.
   */
  public static int maxM = PlaneBeamVibFEMResultPanel.mdata.length;

  public static NumEdit emodul[] = new NumEdit[maxM];
  public static NumEdit rho[] = new NumEdit[maxM];
  public static NumEdit flaeche[] = new NumEdit[maxM];
  public static NumEdit traegheitsmoment[] = new NumEdit[maxM];

  String[] labelStr =
  {"Nr", "A", "I", "E", "\u03C1" }; 

  PlaneBeamVibFEMMaterialPanel() {
    super(new PlaneBeamVibFEMGrafikPanel(), 232);

    JLabel h = PlaneBeamVibFEM.labelStore.newLabel("Material");
    h.setFont(new Font("Dialog", Font.BOLD, 13));
    gbc.gridy = 0; fpAdd(h, 0, 0, labelStr.length, 1);

    gbc.gridy++;
    for (int i = 0; i < labelStr.length; i++) {
      fpAdd(PlaneBeamVibFEM.labelStore.newLabel(labelStr[i]), i, gbc.gridy
        , 1, i == 0 ? 1 : 3);
    }

    // Set once here, so every number label and field added in the loop below stretches
    // horizontally.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    for (int i = 0; i < maxM; i++) {
      JLabel nrField = new JLabel(""+(i+1));
      gbc.gridy ++;
      fpAdd(nrField, 0, gbc.gridy, 1, 1);

      flaeche[i]= new NumEdit(5,true);
      flaeche[i].setFormulaAllowed();
      flaeche[i].addActionListener(this);
      fpAdd(flaeche[i], 1, gbc.gridy, 1, 3);

      traegheitsmoment[i]= new NumEdit(5,true);
      traegheitsmoment[i].setFormulaAllowed();
      traegheitsmoment[i].addActionListener(this);
      fpAdd(traegheitsmoment[i], 2, gbc.gridy, 1, 3);

      emodul[i] = new NumEdit(4,true);
      emodul[i].addActionListener(this);
      fpAdd(emodul[i], 3, gbc.gridy, 1, 1);

      rho[i] = new NumEdit(3,true);
      rho[i].addActionListener(this);
      fpAdd(rho[i], 4, gbc.gridy, 1, 1);
    }
  }

  public static int auslesen() {
    // Ftree is the same static evaluator the points panel uses, so its variables and status are
    // wiped first and the returned status reflects only this pass.
    Ftree.delAllVars();
    Ftree.resetStatus();

    // All variables are defined in this first pass, before any formula is evaluated in the second.
    // This lets row 1's A use I2 or A3 whatever the row order.
    for (int i = 0; i < flaeche.length; i++) {
        String a = flaeche[i].getTrimText();
        String I = traegheitsmoment[i].getTrimText();
        Ftree.setVar("A" + (i + 1), a);
        Ftree.setVar("I" + (i + 1), I);
    }
      
    for (int i = 0; i < flaeche.length; i++) {
      PlaneBeamVibFEMResultPanel.mdata[i].A
       = Ftree.evaluate(flaeche[i].getText());
      PlaneBeamVibFEMResultPanel.mdata[i].I
       = Ftree.evaluate(traegheitsmoment[i].getText());
      PlaneBeamVibFEMResultPanel.mdata[i].E = emodul[i].getDouble();
      PlaneBeamVibFEMResultPanel.mdata[i].rho = rho[i].getDouble();
    }
    // A nonzero status means some formula failed, and actionPerformed then reports it.
    return Ftree.getStatus();
  }

  public void actionPerformed(ActionEvent e) {
    try {
      if ( auslesen() != 0 ) {
        errorMsg(myLocale.getString("FehlerInDenFormelnDerMaterialdaten"));
        return;
      }
    }
    catch (Exception ex) {
      errorMsg("" + ex);
      return;
    }

    // Even with status 0, a formula may name a variable that was never given a value, and those
    // names are listed here.
    String s = Ftree.notInitializedVars();
    if ( s.length() > 0 )
      errorMsg(myLocale.getString("nichtDefinierteVariable") + ": " + s);
    else
      errorMsg("");
    grafikPanel.repaint();
  }
}
