/*
 * Offers a combo box of built-in structures, each stored in `example` as a run of text lines
 * headed by a line starting with '#', whose remaining text becomes the combo entry. loadExamples_
 * fills the box and records in `start` where each example's lines begin. Choosing an entry clears
 * the input masks, passes that example's lines one by one to stringToFields, then has the point,
 * load and material panels read their fields back before the drawing is fitted.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Zeigt unterschiedliche Beispiele an.
 */
class PlaneBeamFEMExamplePanel extends DekorPanel {
    /**
     * start[i] is the index in example of the first line after the i-th header; the array has room
     * for ten examples.
     */
    static int[] start = new int[10];

    /**
     * Every entry must be non-empty, because loadExamples_ and itemStateChanged read charAt(0) of
     * each.
     */
    static String[] example = {
            "#(Kragtraeger)",
            "P 0 0", "P .25 0", "P .5 0", "P .75 0", "P 1 0",
            "E 1 2 1", "E 2 3 1", "E 3 4 1", "E 4 5 1",

            "R 1 7", "A (a=.03)^2 a^4/12 2.1E11", "L 4 0 -1000 0",

            "#(Balkenmit2Lagern)",
            "P 0 0", "P .25 0", "P .5 0", "P .75 0", "P 1 0",
            "E 1 2 1", "E 2 3 1", "E 3 4 1", "E 4 5 1",

            "R 1 3", "R 3 2", "A (a=.02)^2 a^4/12 2.1E11", "L 4 0 -1000 0",

            "#(Gerbertraeger)",
            "P 0 0", "P 1 0", "P 2 0", "P 3 0", "P 4 0", "P 5 0",
            "E 1 2 1 ", "E 2 3 1 ", "E 3 4 1 2", "E 4 5 1 ", "E 5 6 1 ",

            "L 2 0 -2000 0", "L 5 0 -1000 0",
            "R 1 2", "R 3 2", "R 6 2", "A (a=.02)^2 a^4/12 2.1E11",


            "#(Fachwerk), (Balken)",
            "P 0 0", "P 1 0", "P 2 0", "P 3 0",
            "P cos(PI/3) sin(PI/3)",
            "P x5+1 y5", "P x6+1 y5",
            "E 1 2 1 0", "E 2 3 1 0", "E 3 4 1 0",
            "E 1 5 1 0", "E 2 5 1 0", "E 2 6 1 0", "E 3 6 1 0", "E 3 7 1 0",
            "E 4 7 1 0", "E 5 6 1 0", "E 6 7 1 0",
            "L 2 0 -1e5 0",
            "R 1 3", "R 4 3", "A (a=.02)^2 a^4/12 2.1E11",

            "#(Fachwerk), (Staebe)",
            "P 0 0", "P 1 0", "P 2 0", "P 3 0", "P cos(PI/3) sin(PI/3)",
            "P x5+1 y5", "P x6+1 y5",
            "E 1 2 1 3", "E 2 3 1 3", "E 3 4 1 3", "E 1 5 1 3", "E 2 5 1 3",
            "E 2 6 1 3", "E 3 6 1 3", "E 3 7 1 3", "E 4 7 1 3", "E 5 6 1 3", "E 6 7 1 3",
            "L 2 0 -1e5 0",
            "R 1 3", "R 4 3", "A (a=.02)^2 a^4/12 2.1E11",
    }; // Fachwerk mit Staeben

    static JComboBox<String> cbox = new JComboBox<String>();

    void clear() {
        // Index 0 is the blank entry, which itemStateChanged ignores.
        cbox.setSelectedIndex(0);
    }

    PlaneBeamFEMExamplePanel() {
        super(new PlaneBeamFEMGrafikPanel(), 248);

        JLabel lab = PlaneBeamFEM.labelStore.newLabel("Beispiele");
        lab.setFont(new Font("Dialog", Font.BOLD, 13));
        fpAdd(lab, 0, 0, 1, 1);

        fpAdd(cbox, 0, 1, 1, 1);
        cbox.addItemListener(this);
        loadExamples_();

        PlaneBeamFEM.labelStore.keepComboBox(cbox);
    }

    public static void loadExamples_() {
        cbox.removeAllItems();
        // This blank entry shifts combo indices one above start indices, which itemStateChanged
        // undoes by subtracting 1.
        cbox.addItem("");
        int i = 0, k;
        for (k = 0; k < example.length; k++) {
            String s = example[k];
            if (s.charAt(0) == '#') {
                cbox.addItem(s.substring(1));
                // For example, the header at index 0 gives start[0] = 1, and "#(Balkenmit2Lagern)"
                // at index 13 gives start[1] = 14.
                start[i++] = k + 1; // Beginn des Beispiels merken
            }
        }
    }

    public void itemStateChanged(ItemEvent e) {
        int ix = cbox.getSelectedIndex() - 1;
        // Deselect events and the blank entry (ix = -1) are skipped.
        if (e.getStateChange() != ItemEvent.SELECTED || ix < 0) // kein Wechsel
            return;

        PlaneBeamFEMResultPanel.maskenLoeschen();

        // Copying ends at the next header, or at the end of the array for the last example.
        for (int i = start[ix]; i < example.length; i++) {
            String s = example[i];
            if (s.charAt(0) == '#')
                break;
            else
                PlaneBeamFEMResultPanel.stringToFields(s);
        }
        PlaneBeamFEMPunktePanel.auslesen();
        PlaneBeamFEMLoadPanel.auslesen();
        PlaneBeamFEMMaterialPanel.auslesen();
        PlaneBeamFEM.setTitle(null);
        grafikPanel.fit();
    }
}
