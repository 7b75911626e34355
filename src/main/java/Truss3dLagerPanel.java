/*
 * Builds the support table: for each of the MAXP nodes, one row with three check boxes for the x,
 * y and z directions. The boxes are kept in static arrays, which Truss3dGrafikPanel reads on each
 * paint to draw one support arrow per checked direction.
 */
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Beschreibt Panel zur Lagerdefinition 3D
 */
class Truss3dLagerPanel extends DekorPanel {

    public static JCheckBox[] cx = new JCheckBox[Truss3dResultPanel.MAXP];
    public static JCheckBox[] cy = new JCheckBox[Truss3dResultPanel.MAXP];
    public static JCheckBox[] cz = new JCheckBox[Truss3dResultPanel.MAXP];
    String[] sx = {"Nr", "x", "y", "z"};

    /**
     * Truss3dLagerPanel: Konstruktor
     */
    Truss3dLagerPanel() {
        super(new Truss3dGrafikPanel(), 224);
        // Reused for each row, so the three new boxes can be added to columns 1 to 3 and get the
        // item listener in one loop.
        JCheckBox[] c = new JCheckBox[3];
        gbc.gridy = 0;
        JLabel l = Truss3d.labelStore.newLabel("Lagerung");
        l.setFont(new Font("Dialog", Font.BOLD, 13));
        // The heading spans all four columns: number, x, y and z.
        fpAdd(l, 0, 0, sx.length, 1);
        gbc.gridy++;
        for (int i = 0; i < sx.length; i++) {
            fpAdd(Truss3d.labelStore.newLabel(sx[i]), i, gbc.gridy, 1, 1);
        }
        for (int i = 0; i < cx.length; i++) {
            JLabel l1 = new JLabel("" + (i + 1));
            c[0] = cx[i] = new JCheckBox(" ");
            c[1] = cy[i] = new JCheckBox(" ");
            c[2] = cz[i] = new JCheckBox(" ");
            gbc.gridy++;
            fpAdd(l1, 0, gbc.gridy, 1, 1);
            for (int j = 0; j < c.length; j++) {
                fpAdd(c[j], j + 1, gbc.gridy, 1, 1);
                c[j].addItemListener(this);
            }
        }
    }
}
