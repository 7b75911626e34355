/*
 * Builds the side controls for one beam simulation, the continuum kind (feder true) or the
 * discrete one, and keeps the two instances in step through static state. The static km and dm
 * point at the two panels, typ and enr hold the support case and number shared by both, and
 * beamLength and beamEI live in BeamEigendynamicsSimulation. Edits in either panel update those
 * statics, copy text and radio selection into the other panel and rebuild a simulation through
 * setupModell or setupTyp. The animation button starts or stops both simulations together, so both
 * panels must exist before it is used.
 */
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class BeamEigendynamicsPanel extends DekorPanel
implements ActionListener, ItemListener {

  BeamEigendynamicsSimulation simuPanel;
  JButton b1;
  NumEdit fieldL;
  NumEdit fieldEIrhoA;
  NumEdit eigenformNr;
  NumEdit erregerPos;
  /**
   * Support case from 1 to 6, equal to the selected radio button's index plus 1, or 0 when none is
   * selected; shared by both panels.
   */
  static int typ = 1;
  /**
   * Number read from eigenformNr and shared by both panels; the < button never lowers it below 1.
   */
  static int enr = 1;
  ButtonGroup cbg = new ButtonGroup ();
  JRadioButton[] cb = new JRadioButton[6];
  /**
   * Static, so all instances share one value; it is also the starting state of cbFaktor.
   */
  static boolean fixedFaktor = true;

  String[] labels = new String[] {
      myLocale.getString ("einseitigEingespannt"),
      myLocale.getString ("beidseitigGelenkigGelagert"),
      myLocale.getString ("beidseitigEingespannt"),
      myLocale.getString ("beidseitigFrei"),
      myLocale.getString ("eingespanntGelenkigGelagert"),
      myLocale.getString ("einseitigGelenkigGelagert")
  };

  JCheckBox cbFaktor;

  static BeamEigendynamicsPanel km, dm;
  JButton upJButton, downJButton;
  JButton upJButton2, downJButton2;
  
  JPanel buttpan = new JPanel ();
  JPanel buttpan2 = null;

  BeamEigendynamicsPanel (boolean feder) {
    super (new BeamEigendynamicsSimulation (feder), 232);
    // grafikPanel, set by the superclass, is the simulation passed to super above; the cast
    // recovers its type.
    simuPanel = (BeamEigendynamicsSimulation) grafikPanel;

    eigenformNr  = new NumEdit (4);
    
    fieldL  = new NumEdit (4);
    fieldL.setText ("" + BeamEigendynamicsSimulation.beamLength);
    fieldEIrhoA  = new NumEdit (4);
    fieldEIrhoA.setText ("" + BeamEigendynamicsSimulation.beamEI);

    eigenformNr.setNumOnly ();
    
    for (int i = 0; i < cb.length; i++) {
      cb[i] = new JRadioButton (labels[i], i==0);
      cbg.add (cb[i]);
    }

    simuPanel.isContinuum = feder;
    // A continuum panel clears dm and takes km, so it must be built before the discrete one, or dm
    // ends up null.
    if (feder) { dm = null; km = this; } else { dm = this; }

    // Rows are laid out by raising gbc.gridy before each fpAdd; the spacer labels give blank rows.
    gbc.gridy = 0;
    fpAdd (new JLabel ("[L]=m"), 0, gbc.gridy, 1, 1);
    fpAdd (fieldL, 1, gbc.gridy, 1, 1);
    fieldL.addActionListener (this);

    gbc.gridy ++;
    fpAdd (new JLabel ("[EI/\u03c1A]=m^4/s^2"), 0, gbc.gridy, 1, 1);
    fpAdd (fieldEIrhoA, 1, gbc.gridy, 1, 1);
    fieldEIrhoA.addActionListener (this);
    
    gbc.gridy ++;
    fpAdd (new JLabel (" "), 0, gbc.gridy, 1, 1);
    gbc.gridy ++;
    b1 = new JButton ("    " + 
        myLocale.getString ("Animation") +
                                     "    ");
    fpAdd (b1, 0, gbc.gridy, 2, 1);
    b1.addActionListener (this);

    gbc.gridy ++;
    fpAdd (new JLabel (" "), 0, gbc.gridy, 2, 1);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    for (int i = 0; i < cb.length; i++) {
      gbc.gridy ++;
      fpAdd (cb[i], 0, gbc.gridy, 2, 1);
      cb[i].addItemListener (this);
    }
    gbc.gridy ++;
    fpAdd (new JLabel (" "), 0, gbc.gridy, 1, 1);
    // Only the discrete panel gets the position field and its < and > buttons; in the continuum
    // panel erregerPos, downJButton2 and upJButton2 stay null.
    if (!feder) {
      gbc.gridy ++;
      JLabel jlabel2 = new JLabel (myLocale.getString ("ErregerPosition"));
      gbc.anchor = GridBagConstraints.EAST;
      fpAdd (jlabel2, 0, gbc.gridy, 1, 1);
      gbc.anchor = GridBagConstraints.CENTER;
      erregerPos = new NumEdit (4);
      erregerPos.setNumOnly ();
      fpAdd (erregerPos, 1, gbc.gridy, 1, 1);
      erregerPos.setText ("" + simuPanel.errPos);
      erregerPos.addActionListener (this);
      
      buttpan2 = new JPanel ();
      downJButton2 = new JButton("<");
      downJButton2.setMargin(new Insets (0, 5, 0, 5));
      downJButton2.addActionListener (this);
      buttpan2.add (downJButton2);
      
      upJButton2 = new JButton(">");
      upJButton2.setMargin(new Insets (0, 5, 0, 5));
      upJButton2.addActionListener (this);
      buttpan2.add (upJButton2);

      gbc.gridy ++;

      buttpan2.setLayout (new GridLayout (1, 0));
      fpAdd (buttpan2, 1, gbc.gridy, 1, 1);
      gbc.gridy ++;
      fpAdd (new JLabel (" "), 0, gbc.gridy, 1, 1);
    }
    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridy++;
    // The same field serves both panels under a different label key, chosen by feder.
    fpAdd (new JLabel (myLocale.getString (feder ? "EigenformNr" : "ErregerFrequenz")), 0, gbc.gridy, 1, 1);
    gbc.anchor = GridBagConstraints.CENTER;
    fpAdd (eigenformNr, 1, gbc.gridy, 1, 1);
    eigenformNr.setText ("" + simuPanel.enr);
    eigenformNr.addActionListener (this);
    eigenformNr.setName ("last");
    
    downJButton = new JButton("<");
    downJButton.setMargin(new Insets (0, 5, 0, 5));
    downJButton.addActionListener (this);
    buttpan.add (downJButton);
    
    upJButton = new JButton(">");
    upJButton.setMargin(new Insets (0, 5, 0, 5));
    upJButton.addActionListener (this);
    buttpan.add (upJButton);
    gbc.gridy ++;

    buttpan.setLayout (new GridLayout (1, 0));
    fpAdd (buttpan, 1, gbc.gridy, 1, 1);
    
    gbc.anchor = GridBagConstraints.WEST;
    // cbFaktor exists only in the discrete panel; in the continuum one it stays null, so the
    // source test in itemStateChanged never matches there.
    if (!feder) {
      gbc.gridy ++;
      fpAdd (new JLabel (" "), 1, gbc.gridy, 1, 1);
      cbFaktor = new JCheckBox (myLocale.getString ("festerSkalierungsfaktor"), fixedFaktor);
      gbc.gridy ++;
      fpAdd (cbFaktor, 0, gbc.gridy, 2, 1);
      cbFaktor.addItemListener (this);
    }
    // Each constructor calls this, so it runs once for each panel.
    BeamEigendynamicsSimulation.initData ();
  }

  public void actionPerformed (ActionEvent e) {
    // This panel's isRunning decides the toggle, but it is applied to km and dm together, so both
    // labels and both simulations stay in step.
    if (e.getSource () == b1) {
      if (simuPanel.isRunning) {
        String msg = "   " + myLocale.getString ("Animation") + "   ";
        km.b1.setText (msg);
        dm.b1.setText (msg);
        
        km.simuPanel.stop ();
        dm.simuPanel.stop ();
      } else {
        statusMsg ("");
        String msg = " " + myLocale.getString ("AnimationAus") + " ";
        km.b1.setText (msg);
        dm.b1.setText (msg);
        
        km.simuPanel.init ();
        dm.simuPanel.init ();
      }
      return;
    }
    
    if (e.getSource () == downJButton) {
      enr = eigenformNr.getInt ();
      // Stops at 1: 2 becomes 1 and 1 stays 1. The > button has no upper limit.
      if (enr > 1) eigenformNr.setText ("" + --enr);
    } else if (e.getSource () == upJButton) {
      enr = eigenformNr.getInt ();
      eigenformNr.setText ("" + ++enr);
    } else if (e.getSource () == eigenformNr) {
      enr = eigenformNr.getInt ();
    } else if (e.getSource () == fieldL) {
      BeamEigendynamicsSimulation.beamLength = fieldL.getDouble ();
      // Length and stiffness are static, so the parsed value is written back into the fields of
      // both panels.
      dm.fieldL.setText ("" + BeamEigendynamicsSimulation.beamLength);
      km.fieldL.setText ("" + BeamEigendynamicsSimulation.beamLength);
    } else if (e.getSource () == fieldEIrhoA) {
      BeamEigendynamicsSimulation.beamEI = fieldEIrhoA.getDouble ();
      dm.fieldEIrhoA.setText ("" + BeamEigendynamicsSimulation.beamEI);
      km.fieldEIrhoA.setText ("" + BeamEigendynamicsSimulation.beamEI);
    } else if (e.getSource () == downJButton2) {
      int erPos = erregerPos.getInt ();
      if (erPos > 1) {
        erregerPos.setText ("" + --erPos);
        simuPanel.errPos = erPos;
      }
    } else if (e.getSource () == upJButton2) {
      int erPos = erregerPos.getInt ();
      // Clamping before the increment caps the position at 23: 22 gives 23, and 23 or more becomes
      // 22 and then 23.
      if (erPos > 22) { erPos = 22;}
      erregerPos.setText ("" + ++erPos);
      simuPanel.errPos = erPos;
    } else {
      int erPos = erregerPos.getInt ();
      if (erPos > 23) { erPos = 23;  erregerPos.setText ("" + erPos); }
      simuPanel.errPos = erPos;
    }
    
    // Every action except the animation button ends by rebuilding this panel's model from the
    // shared typ and enr and repainting it.
    if (this == km) {
      km.simuPanel.setupModell (typ, dm.enr = enr);
      km.simuPanel.repaint (); 
    } else {
      dm.simuPanel.setupModell (typ, dm.enr = enr);
      dm.simuPanel.repaint (); 
    }
  }

  public void itemStateChanged (ItemEvent e) {
    // A checkbox change reconfigures only the discrete simulation, the one that owns the checkbox.
    if (e.getSource () == cbFaktor) {
      fixedFaktor = cbFaktor.isSelected ();
      dm.simuPanel.setupTyp (typ);
      dm.simuPanel.repaint ();
      return;
    }
    
    // Reset to 0, so typ stays 0 if no button is selected and the copy step below is skipped. For
    // example, cb[2] selected gives typ 3.
    typ = 0;
    for (int i = 0; i < cb.length; i++) {
      if (cb[i].isSelected ()) { typ = i + 1; break; }
    }
    
    enr = eigenformNr.getInt ();   // Nr. der Eigenform
    // This panel's simulation gets the full model and the other panel only the new type, and the
    // other panel's matching radio button is selected. That fires the other panel's
    // itemStateChanged, which selects a button here that is already selected, so no further event
    // follows.
    if (this == km) {
      km.simuPanel.setupModell (typ, dm.enr = enr);
      km.simuPanel.repaint (); 
      dm.simuPanel.setupTyp (typ);
      if (typ>0) { dm.cb[typ - 1].setSelected (true); }
    } else {
      dm.simuPanel.setupModell (typ, dm.enr = enr);
      dm.simuPanel.repaint (); 
      km.simuPanel.setupTyp (typ);
      if (typ>0) { km.cb[typ - 1].setSelected (true); }
    }
  }
}
