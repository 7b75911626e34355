/*
 * Builds the support table, with one row per possible node up to MAXP and three check boxes fixing
 * x, y and the rotation β. The boxes sit in static arrays, which the graphics panel reads on each
 * paint to choose a support symbol. The table is laid out next to a new graphics panel passed to
 * DekorPanel.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

//------------------------------------------------------------------------------
class PlaneBeamVibFEMLagerPanel extends DekorPanel {

  /**
   * Indexed by node number minus one. Each construction of this panel replaces every box.
   */
  public static JCheckBox[]
      cx = new JCheckBox[PlaneBeamVibFEMResultPanel.MAXP],
      cy = new JCheckBox[PlaneBeamVibFEMResultPanel.MAXP],
      cb = new JCheckBox[PlaneBeamVibFEMResultPanel.MAXP];

  PlaneBeamVibFEMLagerPanel() {
    super(new PlaneBeamVibFEMGrafikPanel(), 232);
    int i, j;
    JLabel label;
    JCheckBox[] boxs = new JCheckBox[3];

    gbc.gridy = 0;
    label = PlaneBeamVibFEM.labelStore.newLabel("Lagerung");
    label.setFont(new Font("Dialog", Font.BOLD, 13));
    fpAdd(label, 0, 0, 4, 1);
    gbc.gridy++;

    for (i = 0; i < headings.length; i++) {
      fpAdd(PlaneBeamVibFEM.labelStore.newLabel(headings[i]), i, gbc.gridy, 1, 1);
    }
    for (i = 0; i < cx.length; i++) {
      gbc.gridy++;
      fpAdd(new JLabel("" + (i + 1)), 0, gbc.gridy, 1, 1);

      boxs[0] = cx[i] = new JCheckBox(" ");
      boxs[1] = cy[i] = new JCheckBox(" ");
      boxs[2] = cb[i] = new JCheckBox(" ");

      for (j = 0; j < 3; j++) {
        // Every box reports to this panel, whose handler only passes the event on to DekorPanel.
        boxs[j].addItemListener(this);
        fpAdd(boxs[j], j + 1, gbc.gridy, 1, 1);
      }
    }
  }

  String[] headings = new String[]{
      "Nr", "x", "y", "\u03B2"};

  public void itemStateChanged(ItemEvent evt) {
    super.itemStateChanged(evt);

  }
}
