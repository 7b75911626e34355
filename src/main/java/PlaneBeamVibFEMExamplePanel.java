/*
 * Offers built-in models in a combo box and loads the chosen one into the input panels. Each model
 * is a block of text lines in example, opened by a '#' line holding its name. loadExamples_ lists
 * the names and records where each block starts. itemStateChanged clears the model and hands every
 * line of the chosen block to the result panel's line parser. The point, material and mass panels
 * then read their fields back before the drawing is refitted.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;

class PlaneBeamVibFEMExamplePanel extends DekorPanel {
    /**
     * Holds the index of each example's first data line by combo position; there is room for ten,
     * so at most ten '#' headers fit.
     */
    static int start[] = new int[10];
    /**
     * Every entry must be non-empty, since its first character is tested, and a block runs until
     * the next '#' line or the end of the array.
     */
    static String[] example = {
            "#(Kragtraeger)",
            "P 0 0",
            "P .25 0",
            "P .5 0",
            "P .75 0",
            "P 1 0",
            "E 1 2 1",
            "E 2 3 1",
            "E 3 4 1",
            "E 4 5 1",
            "R 1 7",
            // define a ; b/h ; A,I,E,RHO
            "A (a=.02)^2 a^4/12 2.1E11 7800",

            "#(nackteWelle)",
            "P 0 0",
            "P .1 0",
            "P .2 0",
            "P .3 0",
            "P .4 0",
            "P .5 0",
            "P .6 0",
            "P .7 0",
            "P .8 0",
            "P .9 0",
            "E 1 2 1",
            "E 2 3 1",
            "E 3 4 1",
            "E 4 5 1",
            "E 5 6 1",
            "E 6 7 1",
            "E 7 8 1",
            "E 8 9 1",
            "E 9 10 1",
            "R 1 3",
            "R 7 2",
            "A PI*(d=.04)^2/4 PI*d^4/64 2.1E11 7800",

            "#(WelleMit2Massen)",
            "P 0 0",
            "P .1 0",
            "P .2 0",
            "P .3 0",
            "P .4 0",
            "P .5 0",
            "P .6 0",
            "P .7 0",
            "P .8 0",
            "P .9 0",
            "E 1 2 1",
            "E 2 3 1",
            "E 3 4 1",
            "E 4 5 1",
            "E 5 6 1",
            "E 6 7 1",
            "E 7 8 1",
            "E 8 9 1",
            "E 9 10 1",
            "M 4 50 0",
            "M 10 50 0",
            "R 1 3",
            "R 7 2",
            "A PI*(d=.04)^2/4 PI*d^4/64 2.1E11 0",


            "#(RahmenMitMasse)",
            "P 0 0",
            "P 0 3",
            "P 6 3",
            "P 6 0",
            "P 3 3",
            "E 1 2 1",
            "E 2 5 1",
            "E 5 3 1",
            "E 3 4 1",
            "M 5 50 5",
            "R 1 7",
            "R 4 7",
            // define a ; b/h ; A,I,E,RHO
            "A (a=.05)^2 a^4/12 2.1E11 0",

            "#(RahmenMitPunktmasse)",
            "P 0 0",
            "P .3 0",
            "P .6 0",
            "P .3 -.4",
            "E 1 2 1",
            "E 2 3 1",
            "E 2 4 1",
            "M 4 3 0",
            "R 1 3",
            "R 3 3",
            // define a ; b/h ; A,I,E,RHO
            "A (a=.01)^2 a^4/12 2.1E11 7800",

            "#(Stockwerkrahmen)",
            "P 0 0",
            "P b=6 0",
            "P 0 h=3",
            "P b h",
            "P 0 2*h",
            "P b 2*h",
            "P 0 3*h",
            "P b 3*h",
            "E 1 3 1",
            "E 3 5 1",
            "E 5 7 1",
            "E 2 4 1",
            "E 4 6 1",
            "E 6 8 1",
            "E 3 4 2",
            "E 5 6 2",
            "E 7 8 2",
            "R 1 7",
            "R 2 7",
            // define a ; b/h ; A,I,E,RHO
            "A (B=.1)^2 B^4/12 2.1E11 7800",
            "A (C=.15)^2 C^4/12 2.1E11 7800",


            "#(Stimmgabel)",
            "P 0 -.02",
            "P 0 0",
            "P .01 .01",
            "P -x3 y3",
            "P x3 y3+d=.02222",
            "P -x3 y5",
            "P x3 y5+d",
            "P -x3 y7",
            "E 1 2 1",
            "E 2 3 1",
            "E 2 4 1",
            "E 4 6 1",
            "E 3 5 1",
            "E 5 7 1",
            "E 6 8 1",
            // define a ; b/h ; A,I,E,RHO
            "A PI*(d=.002)^2/4 PI*d^4/64 2.1E11 7800",
    };

    /**
     * Static and shared by every instance, so one selection list survives across panels, with
     * position 0 always the blank entry.
     */
    static JComboBox<String> cbox = new JComboBox<>();

    /**
     * Selecting the blank entry fires an item event that maps to -1, which itemStateChanged
     * ignores, so this only resets the display.
     */
    void clear() {
        cbox.setSelectedIndex(0);
    }

    PlaneBeamVibFEMExamplePanel() {
        super(new PlaneBeamVibFEMGrafikPanel(), 232);
        JLabel l;
        l = PlaneBeamVibFEM.labelStore.newLabel("Beispiele");
        l.setFont(new Font("Dialog", Font.BOLD, 13));
        fpAdd(l, 0, 0, 1, 1);
        fpAdd(cbox, 0, 1, 1, 1);
        // The box is static, so the listener of a panel from a closed window is taken off first.
        for (java.awt.event.ItemListener il : cbox.getItemListeners())
            if (il instanceof PlaneBeamVibFEMExamplePanel) cbox.removeItemListener(il);
        cbox.addItemListener(this);
        loadExamples_();
        PlaneBeamVibFEM.labelStore.keepComboBox(cbox);
    }

    public static void loadExamples_() {
        // Refilling the box can fire item events; while the blank entry is selected they map to -1
        // and load nothing.
        cbox.removeAllItems();
        cbox.addItem("");
        // jj counts the headers seen so far, which is each name's combo position minus one.
        int jj = 0;
        // lines starting with '#' name an example; remember where its data begins
        for (int i = 0; i < example.length; i++) {
            String s = example[i];
            if (s.charAt(0) == '#') {
                cbox.addItem(s.substring(1));
                // The first header sits at index 0, so start[0] becomes 1 and its name appears at
                // combo position 1.
                start[jj++] = i + 1;
            }
        }
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        // Combo position 0 is the blank entry, so subtracting 1 turns it into -1 and the first
        // example into 0.
        int ix = cbox.getSelectedIndex() - 1;
        // Deselect events and the blank entry are dropped, so each new selection loads exactly
        // once.
        if (!(itemEvent.getStateChange() == ItemEvent.SELECTED && ix >= 0))
            return;
        // The model is cleared first so values left from the previous model don't mix with the new
        // block.
        PlaneBeamVibFEMResultPanel.maskenLoeschen();
        for (int i = start[ix]; i < example.length; i++) {
            String s = example[i];
            if (s.charAt(0) == '#')
                break;
            PlaneBeamVibFEMResultPanel.stringToFields(s);
        }
        // After the block is parsed, these panels reread their fields so that the drawing fitted
        // below uses the new values.
        PlaneBeamVibFEMPunktePanel.auslesen();
        PlaneBeamVibFEMMaterialPanel.auslesen();
        PlaneBeamVibFEMMassePanel.auslesen();

        // Restores the bare title, without a file name.
        PlaneBeamVibFEM.setTitle(null);
        grafikPanel.fit();
    }
}
