/*
 * Builds the support table: a title, a heading row and one row per point up to MAXP, each with an
 * x and a y check box. The boxes are static, so the graphics panel reads cx[i] and cy[i] directly
 * when drawing supports; row i belongs to point i + 1.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

class SpringMassLagerPanel extends DekorPanel {
    public static JCheckBox[] cx = new JCheckBox[SpringMassResultPanel.MAXP];
    public static JCheckBox[] cy = new JCheckBox[SpringMassResultPanel.MAXP];
    String[] headings = { "Nr", "x", "y" };

    SpringMassLagerPanel() {
        super(new SpringMassGrafikPanel(), 211);
        gbc.gridy = 0;
        {
            JLabel anzeige = SpringMass.labelStore.newLabel("Lagerung");
            anzeige.setFont(new Font("Dialog", Font.BOLD, 13));
            fpAdd(anzeige, 0, 0, 3, 1);
        }

        gbc.gridy++;
        {
            for (int i = 0; i < headings.length; i++) {
                fpAdd(SpringMass.labelStore.newLabel(headings[i]), i, 1, 1, 1);
            }
        }

        // Point rows start at grid row 2, under the title in row 0 and the headings in row 1.
        for (int i = 0; i < cx.length; i++) {
            JLabel gi = new JLabel("" + (i + 1));
            cx[i] = new JCheckBox(" ");
            cy[i] = new JCheckBox(" ");
            cx[i].addItemListener(this);
            cy[i].addItemListener(this);
            gbc.gridy++;
            fpAdd(gi, 0, gbc.gridy, 1, 1);
            fpAdd(cx[i], 1, gbc.gridy, 1, 1);
            fpAdd(cy[i], 2, gbc.gridy, 1, 1);
        }

    }

    public void itemStateChanged(ItemEvent e) {
        super.itemStateChanged(e);
    }

}
