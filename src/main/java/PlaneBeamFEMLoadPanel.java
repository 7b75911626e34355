/*
 * Builds the load table of three formula fields per point, force x, force y and moment, and turns
 * their text into numbers for the graphics panel. auslesen defines one Ftree variable per field of
 * each existing node, then reads the values into the static lastx, lasty and lastm arrays that
 * paint uses for arrows and moment arcs. An action event in any field runs this, reports errors
 * and repaints.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class PlaneBeamFEMLoadPanel extends DekorPanel {
  public static NumEdit[] tfx = new NumEdit[PlaneBeamFEMResultPanel.MAXP];
  public static NumEdit[] tfy = new NumEdit[PlaneBeamFEMResultPanel.MAXP];
  public static NumEdit[] tfm = new NumEdit[PlaneBeamFEMResultPanel.MAXP];
  public static double[] lastx = new double[PlaneBeamFEMResultPanel.MAXP];
  public static double[] lasty = new double[PlaneBeamFEMResultPanel.MAXP];
  public static double[] lastm = new double[PlaneBeamFEMResultPanel.MAXP];
  String headings[] = {"i", "Fix", "Fiy", "Mi"};

  PlaneBeamFEMLoadPanel() {
    super(new PlaneBeamFEMGrafikPanel(), 248);

    //Lasten
    gbc.gridy=0;
    JLabel l2 = PlaneBeamFEM.labelStore.newLabel("Lasten");
    l2.setFont(new Font("Dialog", Font.BOLD, 13));
    fpAdd(l2,0,0,4,1);

    gbc.gridy++;
    for(int i=0; i<headings.length; i++) {
      l2 = PlaneBeamFEM.labelStore.newLabel(headings[i]);
      fpAdd(l2,i,gbc.gridy,1,i==0?1:7);
    }

    JLabel s[] = new JLabel[tfx.length];
    for(int i=0; i<s.length; i++) {
      s[i] = new JLabel(""+(i+1));
      tfx[i] = new NumEdit(6,false);
      tfy[i] = new NumEdit(6,false);
      tfm[i] = new NumEdit(6,false);
      gbc.gridy++;
      fpAdd(s[i],0,gbc.gridy,1,1);
      fpAdd(tfx[i],1,gbc.gridy,1,7);
      fpAdd(tfy[i],2,gbc.gridy,1,7);
      fpAdd(tfm[i],3,gbc.gridy,1,7);
      tfx[i].addActionListener(this);
      tfy[i].addActionListener(this);
      tfm[i].addActionListener(this);
    }
    //letztes Eingabefeld kennzeichnen
    tfm[tfm.length-1].setName("last");
  }

  /**
   * Clears all variables first, so values from earlier input do not linger. Names are F<n>x, F<n>y
   * and M<n> with n the 1-based point number. Returns Ftree's status, which actionPerformed treats
   * as an error when nonzero.
   */
  public static int auslesen() {
    boolean isNode[] = PlaneBeamFEMPunktePanel.isNode;
    Ftree.delAllVars();
    Ftree.resetStatus();
    for(int i=0; i<tfx.length; i++) {
      if(!isNode[i]) continue;
      String fx = tfx[i].getTrimText();
      String fy = tfy[i].getTrimText();
      String fm = tfm[i].getTrimText();
      Ftree.setVar("F"+(i+1)+"x", fx);
      Ftree.setVar("F"+(i+1)+"y", fy);
      Ftree.setVar("M"+(i+1), fm);
    }
    // Reads back every row of the point table, including rows that are not nodes.
    for(int i=0; i<PlaneBeamFEMPunktePanel.tfx.length; i++) {
      int n = i+1;
      lastx[i] = Ftree.getVar("F"+n+"x");
      lasty[i] = Ftree.getVar("F"+n+"y");
      lastm[i] = Ftree.getVar("M"+n);
    }
    return Ftree.getStatus();
  }

  public void actionPerformed(ActionEvent e) {
    int fehler = auslesen();
    if(fehler!=0) {
      errorMsg(myLocale.getString("FehlerInDenFormelnDerLasten"));
      return;
    }
    String s;
    // With no formula error, names still undefined are listed; otherwise the message is cleared.
    if((s=Ftree.notInitializedVars()).length()>0) {
      errorMsg(myLocale.getString("nichtDefinierteVariable")
			      +": "+s);
    } else errorMsg("");
    grafikPanel.repaint();
    return;
  }

}
