import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

/**
 * Panel zum Editieren der Elementspalten.
 */
class PlaneBeamFEMElementPanel extends DekorPanel {
    // Endpunktpaare, Materialnummer und Code (0 bis 3) je Element
    public static int maxElement = PlaneBeamFEMResultPanel.MAXE;
    /**
     * The three arrays are indexed by table row, so row i of every column belongs to the same
     * element; all are sized by maxElement.
     */
    public static NumEdit[] nodeNumbers = new NumEdit[maxElement], materialIndex = new NumEdit[maxElement];
    public static NumEdit[] codes = new NumEdit[maxElement];
    String[] headings = { "Nr", "Endpunkte", "Material", "Typ" };

    PlaneBeamFEMElementPanel() {
        super(new PlaneBeamFEMGrafikPanel(), 248);

        JLabel lab = PlaneBeamFEM.labelStore.newLabel("Elemente");
        lab.setFont(new Font("Dialog", Font.BOLD, 13));
        fpAdd(lab, 0, 0, 4, 1);
        gbc.gridy++;

        for (int i = 0; i < headings.length; i++)
            fpAdd(PlaneBeamFEM.labelStore.newLabel(headings[i]), i, 1, 1, 1);

        for (int i = 0; i < maxElement; i++) {
            gbc.gridy++;
            fpAdd(new JLabel("" + (i + 1)), 0, gbc.gridy, 1, 1);

            // Nummernpaar der Endpunkte, auch durch Komma getrennt
            nodeNumbers[i] = new NumEdit(4);
            nodeNumbers[i].setAllowed("0123456789 ,");
            nodeNumbers[i].addActionListener(this);
            fpAdd(nodeNumbers[i], 1, gbc.gridy, 1, 1);

            // Materialnummer
            materialIndex[i] = new NumEdit(1, true);
            materialIndex[i].addActionListener(this);
            fpAdd(materialIndex[i], 2, gbc.gridy, 1, 1);

            // Code des Elements, 0 bis 3
            codes[i] = new NumEdit(1);
            codes[i].setAllowed("0123");
            codes[i].addActionListener(this);
            fpAdd(codes[i], 3, gbc.gridy, 1, 1);
        }
    }

    public static String auslesen() {
        String s = "";
        // Rows without a valid pair are skipped, so ii counts only real elements and packs them
        // without gaps; row 5 may become element 3.
        int ii = 0; // Nummer des Elements

        // Entries beyond the new element count would otherwise keep material numbers from an
        // earlier reading.
        for (int k = 0; k < PlaneBeamFEMResultPanel.matNr.length; k++)
            PlaneBeamFEMResultPanel.matNr[k] = 0;

        for (int i = 0; i < maxElement; i++) {
            // A comma is turned into a blank so that "1,2" and "1 2" parse to the same pair; only
            // the first two numbers are used.
            String t = nodeNumbers[i].getText().replace(',', ' ');
            int[] list = NumEdit.getList(t);
            if (list == null || list.length < 2) // kein Element
                continue;

            // An end number of 0 or above 40 gives an index outside 0..39, so it is stored as 0 and
            // the message is returned instead of failing.
            for (int matrIdx = 0; matrIdx <= 1; matrIdx++) { // beide Endpunkte
                int zahl = list[matrIdx] - 1; // nullbasierter Punktindex
                // When several endpoints are invalid, only the message for the last one survives
                // in s.
                if (zahl >= PlaneBeamFEMResultPanel.MAXP || zahl < 0) {
                    s = myLocale.getString("unzulaessigeElementEndnummer")
                            + " " + list[matrIdx];
                    PlaneBeamFEMResultPanel.federIndizes[ii][matrIdx] = 0;
                }
                else // Eintrag in Federindizes
                    PlaneBeamFEMResultPanel.federIndizes[ii][matrIdx] = zahl;

            } // beide Endpunkte
            PlaneBeamFEMResultPanel.federEndCode[ii] = codes[i].getInt();

            // Material numbers are typed one-based; entry 1 is stored as 0.
            PlaneBeamFEMResultPanel.matNr[ii] = materialIndex[i].getInt() - 1;
            ii++;
        } // Elemente

        // The element count is written only after the loop, so it always matches the entries
        // filled above.
        PlaneBeamFEMResultPanel.nElem = ii;
        return s;
    }

    public void actionPerformed(ActionEvent e) { // Elementbild neu zeichnen
        String s = auslesen();
        // An empty string from auslesen clears any earlier error message.
        errorMsg(s != null ? s : "");
        grafikPanel.repaint();
    }
}
