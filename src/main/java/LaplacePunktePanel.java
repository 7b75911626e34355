/*
 * Builds the point table, where each row holds an x and a y text field, and turns the texts into
 * numeric points through the Ftree variable store. Pressing Enter in any field rereads every row.
 * Non-empty rows are stored as variables named x1, y1, x2 and so on, all coordinates are read back
 * into pp, and an error is reported before the graphic is repainted. The static arrays let other
 * code reach the fields and points without an instance.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class LaplacePunktePanel extends DekorPanel {
  public static NumEdit tfx[] = new NumEdit[LaplaceResultPanel.MAXP], tfy[] = new NumEdit[LaplaceResultPanel.MAXP];
  String headings[] = {"Nr", "x", "y"};
  /**
   * A row counts as a node when at least one of its two fields has text.
   */
  public static boolean isNode[] = new boolean[LaplaceResultPanel.MAXP];
  public static WPoint3d pp[] = new WPoint3d[LaplaceResultPanel.MAXP];

  LaplacePunktePanel() {
    super(new LaplaceGrafikPanel(), 228);
    JLabel label = Laplace.labelStore.newLabel("Punkte");
    label.setFont(new Font("Dialog", Font.BOLD, 13));
    fpAdd(label, 0, 0, 3, 1);
    gbc.gridy++;
    for (int i = 0; i < headings.length; i++) {
      JLabel l = Laplace.labelStore.newLabel(headings[i]);
      fpAdd(l, i, gbc.gridy, 1, i == 0 ? 1 : 15);
    }
    for (int i = 0; i < tfx.length; i++) {
      JLabel l = new JLabel("" + (i+1));
      tfx[i] = new NumEdit(8, false);
      tfy[i] = new NumEdit(8, false);
      gbc.gridy++;
      fpAdd(l, 0, gbc.gridy, 1, 1);
      fpAdd(tfx[i], 1, gbc.gridy, 1, 15);
      fpAdd(tfy[i], 2, gbc.gridy, 1, 15);
      tfx[i].addActionListener(this);
      tfy[i].addActionListener(this);
    }
    int i = tfx.length;
    while (--i >= 0) pp[i] = new WPoint3d();
  }

  /**
   * Every non-empty row is handed to Ftree before any value is read back, and the two passes are
   * kept separate for that reason. Row index i maps to the name suffix i+1, so row 0 becomes "x1"
   * and "y1".
   */
  public static void auslesen() {
    Ftree.resetStatus();
    Ftree.delAllVars();
    int i = pp.length;
    while (--i >= 0) {
      String str1 = tfx[i].getText();
      String str2 = tfy[i].getText();
      isNode[i] = str1.length()!=0 || str2.length()!=0;
      if (!isNode[i]) continue;
      Ftree.setVar("x"+(i+1), str1);
      Ftree.setVar("y"+(i+1), str2);
    }
    i = pp.length;
    // This pass covers every row, empty ones included, so pp holds whatever Ftree returns for
    // names that were not set.
    while (--i >= 0) {
      pp[i].x = Ftree.getVar("x" + (i+1));
      pp[i].y = Ftree.getVar("y" + (i+1));
    }
  }

  public void actionPerformed(ActionEvent ev) {
    auslesen();
    // Undefined variable names are reported ahead of a nonzero Ftree status, and an empty message
    // clears the display when both checks pass.
    String errvar = Ftree.notInitializedVars();
    if (errvar.length()>0)
      errorMsg(myLocale.getString("nichtDefinierteVariable")+": "+errvar);
    else if (Ftree.getStatus()!=0)
      errorMsg(myLocale.getString("FehlerInDenFormelnDerPunkteliste"));
    else errorMsg("");
    grafikPanel.repaint();
  }
}
