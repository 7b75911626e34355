/*
 * Builds the member input table, one row per possible member, with a node field that accepts
 * digits, spaces and commas and a material field that accepts digits. The fields are static so
 * that Truss3dGrafikPanel can read them to draw members and can fill the next free row on click
 * input.
 */
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

class Truss3dKoerperPanel extends DekorPanel implements ActionListener {

    /**
     * Sized from MAXE, so the table has as many rows as the result panel's element limit; the
     * graphics panel sizes its member list from this value too.
     */
    public static int maxKoerper = Truss3dResultPanel.MAXE;
    static public NumEdit nodeNumbers[] = new NumEdit[maxKoerper];
    static public NumEdit materialNumbers[] = new NumEdit[maxKoerper];

    Truss3dKoerperPanel() {
        super(new Truss3dGrafikPanel(), 224);

        JLabel l = Truss3d.labelStore.newLabel("Staebe");
        l.setFont(new Font("Dialog", Font.BOLD, 13));
        gbc.gridy = 0;
        fpAdd(l, 0, 0, 3, 1);
        gbc.gridy++;
        fpAdd(Truss3d.labelStore.newLabel("Nr"), 0, gbc.gridy, 1, 1);
        fpAdd(Truss3d.labelStore.newLabel("Knoten"), 1, gbc.gridy, 1, 20);
        fpAdd(Truss3d.labelStore.newLabel("Material"), 2, gbc.gridy, 1, 20);
        for (int i = 0; i < maxKoerper; i++) {
            gbc.gridy++;
            fpAdd(new JLabel("" + (i + 1)), 0, gbc.gridy, 1, 1);
            nodeNumbers[i] = new NumEdit(3);
            nodeNumbers[i].setAllowed("0123456789 ,");
            nodeNumbers[i].addActionListener(this);
            fpAdd(nodeNumbers[i], 1, gbc.gridy, 1, 1);
            materialNumbers[i] = new NumEdit(2);
            materialNumbers[i].setAllowed("0123456789");
            materialNumbers[i].addActionListener(this);
            fpAdd(materialNumbers[i], 2, gbc.gridy, 1, 20);
        }
    }
}
