/*
 * Shows a table of element rows, each holding end point numbers, a material number and a type code
 * limited to 0 to 4. Whenever any field fires an action, the rows are copied into the result
 * panel's static element arrays. The field arrays are static, so the last panel built owns them
 * and auslesen can run without an instance.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class PlaneBeamVibFEMElementPanel extends DekorPanel {
    public static int maxFeder = PlaneBeamVibFEMResultPanel.MAXE;
    public static NumEdit[] nodeNumbers = new NumEdit[maxFeder];
    public static NumEdit[] materialIndex = new NumEdit[maxFeder];
    public static NumEdit[] codes = new NumEdit[maxFeder];
    String[] headings = { "Nr", "Endpunkte", "Material", "Typ" };

    PlaneBeamVibFEMElementPanel() {
        super(new PlaneBeamVibFEMGrafikPanel(), 232);
        gbc.gridy = 0;

        JLabel l = PlaneBeamVibFEM.labelStore.newLabel("Elemente");
        l.setFont(new Font("Dialog", Font.BOLD, 13));
        fpAdd(l, 0, 0, 4, 1);
        gbc.gridy++;
        for (int i = 0; i < headings.length; i++)
            fpAdd(PlaneBeamVibFEM.labelStore.newLabel(headings[i]),
                    i, gbc.gridy, 1, 1);
        for (int i = 0; i < maxFeder; i++) {
            gbc.gridy++;
            fpAdd(new JLabel("" + (i + 1)), 0, gbc.gridy, 1, 1);
            nodeNumbers[i] = new NumEdit(4);
            nodeNumbers[i].setAllowed("0123456789 ,");
            nodeNumbers[i].addActionListener(this);
            fpAdd(nodeNumbers[i], 1, gbc.gridy, 1, 1);

            materialIndex[i] = new NumEdit(1, true);
            materialIndex[i].addActionListener(this);
            fpAdd(materialIndex[i], 2, gbc.gridy, 1, 1);

            codes[i] = new NumEdit(1);
            codes[i].setAllowed("01234");
            codes[i].addActionListener(this);
            fpAdd(codes[i], 3, gbc.gridy, 1, 1);
        }
    }

    /**
     * Rebuilds the element list from scratch: matNr is zeroed, then kept rows are packed from
     * index 0 so empty rows leave no gaps, and nElem counts the rows kept.
     */
    public static void auslesen() {
        int nFedern = 0;

        for (int ii = 0; ii < PlaneBeamVibFEMResultPanel.matNr.length; ii++)
            PlaneBeamVibFEMResultPanel.matNr[ii] = 0;

        // only rows with at least two end points define an element
        for (int i = 0; i < maxFeder; i++) {
            String s = nodeNumbers[i].getText();
            // Commas become spaces, so "3,5" and "3 5" both give [3, 5].
            int[] p = NumEdit.getList(s.replace(',', ' '));
            if (p == null || p.length < 2)
                continue;
            // Only the first two numbers count, and each is moved from 1-based input to a 0-based
            // index, so [3, 5] stores 2 and 4.
            for (int j = 0; j < p.length && j < 2; j++) {
                int k = p[j] - 1;
                PlaneBeamVibFEMResultPanel.federIndizes[nFedern][j] = k;
            }
            // The material number is 1-based in the table too; the type code is stored unchanged.
            PlaneBeamVibFEMResultPanel.matNr[nFedern] = (materialIndex[i]
                    .getInt() - 1);
            PlaneBeamVibFEMResultPanel.federEndCode[nFedern] = codes[i].getInt();
            nFedern++;
        }
        PlaneBeamVibFEMResultPanel.nElem = nFedern;
    }

    /**
     * Any edit rereads every row before redrawing, so the picture follows the whole table rather
     * than the single field.
     */
    public void actionPerformed(ActionEvent ev) {
        auslesen();
        grafikPanel.repaint();
    }
}
