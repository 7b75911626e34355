/*
 * Holds the built-in example models as one flat array of text lines and lets the user load one
 * from a combo box. A line starting with '#' begins a new example, and the rest of that line
 * becomes its combo box entry. loadExamples_ fills the combo box and records in start where each
 * example's lines begin. itemStateChanged clears the current model, feeds the chosen example's
 * lines one by one to Truss3dResultPanel.stringToFields, then updates the title, takes over the
 * data and refits the drawing. The combo box and tables are static, so every instance shares them.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;

class Truss3dExamplePanel extends DekorPanel {

    /**
     * start[k] is the array index of the first line after the k-th '#' header. For example,
     * start[0] = 1 and start[1] = 17, because "#2D-(Modell)" sits at index 16. With room for 10
     * entries, an eleventh header would throw ArrayIndexOutOfBoundsException in loadExamples_.
     */
    static int[] start = new int[10];
    /**
     * Every line must be non-empty, because both readers check charAt(0). The letter at the start
     * of each line picks its kind, and the whole line is passed unchanged, in order, to
     * stringToFields. An example runs until the next '#' line or the end of the array.
     */
    static String[] example = {
        "#6 (Staebe)",
        "P 0 0 0",
        "P 0 1000 0",
        "P 1000 1000 0",
        "P 0 1000 1000",
        "E 1 2 1",
        "E 2 3 1",
        "E 3 1 1",
        "E 2 4 1",
        "E 3 4 1",
        "E 1 4 1",
        "L 4 1e3 0 0",
        "R 1 7",
        "R 2 4",
        "R 3 6",
        "M  1 100 2.1e5",
        "#2D-(Modell)",
        "P 0 0 0",
        "P a=500 0 0",
        "P a 0 a",
        "P 2*a 0 0",
        "P 2*a 0 1.3*a",
        "E 1 2 1",
        "E 1 3 1",
        "E 2 3 1",
        "E 2 4 1",
        "E 3 4 1",
        "E 3 5 1",
        "E 4 5 1",
        "L 2 0 0 -1000",
        "L 4 0 0 -500",
        "R 1 4",
        "R 4 1",
        "R 5 1",
        "M  1 100 2.1e5",
        "#(Dreibock)",
        "P 0 -2000 0",
        "P 0 2000 0",
        "P 4000 0 0",
        "P 1000 0 4000",
        "E 1 4 1",
        "E 2 4 1",
        "E 3 4 1",
        "L 4 0 0 -1e4",
        "R 1 7",
        "R 2 7",
        "R 3 7",
        "M  1 100 2.1e5",
        "#(Dachkonstruktion)",
        "P 0 0 0",
        "P 4 0 0",
        "P 8 0 0",
        "P 8 5 0",
        "P 8 10 0",
        "P 4 10 0",
        "P 0 10 0",
        "P 0 5 0",
        "P 2 2 3",
        "P 6 2 3",
        "P 6 8 3",
        "P 2 8 3",
        "E 1 2 1",
        "E 2 3 1",
        "E 3 4 1",
        "E 4 5 1",
        "E 5 6 1",
        "E 6 7 1",
        "E 7 8 1",
        "E 8 1 1",
        "E 1 9 1",
        "E 2 9 1",
        "E 2 10 1",
        "E 3 10 1",
        "E 4 10 1",
        "E 4 11 1",
        "E 5 11 1",
        "E 6 11 1",
        "E 6 12 1",
        "E 7 12 1",
        "E 8 12 1",
        "E 8 9 1",
        "E 9 10 1",
        "E 10 11 1",
        "E 11 12 1",
        "E 9 12 1",
        "L 9 0 0 -6000",
        "L 10 0 0 -6000",
        "L 11 0 0 -6000",
        "L 12 0 0 -6000",
        "R 1 4",
        "R 2 5",
        "R 3 4",
        "R 4 6",
        "R 5 4",
        "R 6 5",
        "R 7 4",
        "R 8 6",
        "M  1 .01*.01 2.1e11",
        "#(Zelt)",
        "P r=1e4 0 5000",
        "P r*cos(PI/3) r*sin(PI/3) z1",
        "P r*cos(PI*2/3) r*sin(PI*2/3) z1",
        "P r*cos(PI) r*sin(PI) z1",
        "P r*cos(PI*4/3) r*sin(PI*4/3) z1",
        "P r*cos(PI*5/3) r*sin(PI*5/3) z1",
        "P 0 0 z1+3000",
        "P x1 y1 0",
        "P x2 y2 z8",
        "P x3 y3 z8",
        "P x4 y4 z8",
        "P x5 y6 z8",
        "P x6 y6 z8",
        "E 1 2 1",
        "E 2 3 1",
        "E 3 4 1",
        "E 4 5 1",
        "E 5 6 1",
        "E 6 1 1",
        "E 1 7 1",
        "E 2 7 1",
        "E 3 7 1",
        "E 4 7 1",
        "E 5 7 1",
        "E 6 7 1",
        "E 1 8 1",
        "E 2 9 1",
        "E 3 10 1",
        "E 4 11 1",
        "E 5 12 1",
        "E 6 13 1",
        "E 2 10 1",
        "E 4 12 1",
        "E 6 8 1",
        "L 7 0 0 -2000",
        "R 8 7",
        "R 9 7",
        "R 10 7",
        "R 11 7",
        "R 12 7",
        "R 13 7",
        "M  1 100 2.1e5",
        "#(Ausleger)",
        "P 0 0 0",
        "P 0 1000 0",
        "P 2000 0 0",
        "P 2000 y2 0",
        "P 0 (y1+y2)/2 1000*sin(PI/3)",
        "P 2000 y5 z5",
        "P x3+2000 0 0",
        "P x4+2000 y2 0",
        "P x6+2000 y5 z5",
        "P x7+1000 y5 0",
        "P  0 y5 z5+700",
        "E 1 2 1",
        "E 2 4 1",
        "E 3 4 1",
        "E 1 3 1",
        "E 1 5 1",
        "E 2 5 1",
        "E 5 6 1",
        "E 3 6 1",
        "E 4 6 1",
        "E 4 5 1",
        "E 3 5 1",
        "E 2 3 1",
        "E 3 7 1",
        "E 7 8 1",
        "E 4 8 1",
        "E 6 9 1",
        "E 7 9 1",
        "E 8 9 1",
        "E 6 7 1",
        "E 6 8 1",
        "E 4 7 1",
        "E 8 10 1",
        "E 7 10 1",
        "E 9 10 1",
        "E 9 11 2",
        "L 10 0 0 -1e4",
        "R 1 7",
        "R 2 5",
        "R 11 7",
        "M  1 400 2.1e5",
        "M  2 100 2.1e5",
        "#(Strommast)",
        "P -1000 -1000 0",
        "P -1000 1000 0",
        "P 1000 1000 0",
        "P 1000 -1000 0",
        "P x1+(a=150) y1+a z1+(h=2000)",
        "P x2+a y2-a z2+h",
        "P x3-a y3-a z3+h",
        "P x4-a y4+a z4+h",
        "P x5+a y5+a z5+h",
        "P x6+a y6-a z6+h",
        "P x7-a y7-a z7+h",
        "P x8-a y8+a z8+h",
        "P x9+a y9+a z9+h",
        "P x10+a y11-a z11+h",
        "P x11-a y11-a z11+h",
        "P x12-a y12+a z12+h",
        "P x13+a y13+a z13+h",
        "P x14+a y14-a z14+h",
        "P x15-a y15-a z15+h",
        "P x16-a y16+a z16+h",
        "P 0 -2000 z20",
        "P (x18+x19)/2 y18 z17+(x19-x18)",
        "P 0 2000 z20",
        "P (x20+x17)/2 y20 z22",
        "E 1 5",
        "E 2 6",
        "E 3 7",
        "E 4 8",
        "E 1 8",
        "E 5 4",
        "E 4 7",
        "E 3 8",
        "E 2 7",
        "E 3 6",
        "E 1 6",
        "E 2 5",
        "E 5 9",
        "E 6 10",
        "E 7 11",
        "E 8 12",
        "E 5 12",
        "E 8 9",
        "E 5 10",
        "E 6 9",
        "E 6 11",
        "E 7 10",
        "E 8 11",
        "E 7 12",
        "E 9 13",
        "E 10 14",
        "E 11 15",
        "E 12 16",
        "E 12 13",
        "E 9 16",
        "E 9 14",
        "E 10 13",
        "E 10 15",
        "E 11 14",
        "E 11 16",
        "E 12 15",
        "E 14 18",
        "E 15 19",
        "E 16 20",
        "E 13 17",
        "E 13 18",
        "E 14 19",
        "E 15 20",
        "E 16 17",
        "E 17 18",
        "E 20 19",
        "E 20 17",
        "E 18 19",
        "E 22 24",
        "E 18 22",
        "E 19 22",
        "E 20 24",
        "E 17 24",
        "E 20 21",
        "E 17 21",
        "E 19 23",
        "E 18 23",
        "E 22 23",
        "E 24 21",
        "E 17 22",
        "E 5 8",
        "E 5 6",
        "E 7 8",
        "E 6 7",
        "E 11 12",
        "E 10 11",
        "E 9 10",
        "E 9 12",
        "E 14 15",
        "E 15 16",
        "E 13 14",
        "E 13 16",
        "E 14 17",
        "E 13 20",
        "E 16 19",
        "E 15 18",
        "E 19 24",
        "L 21 0 0 -1e4",
        "L 23 0 0 -1e4",
        "R 1 7",
        "R 2 7",
        "R 3 7",
        "R 4 7",
        "M  1 400 2.1e5",
        "#(Bruecke)",
        "P 0 0 0",
        "P 0 1000 0",
        "P 2000 0 0",
        "P 2000 1000 0",
        "P 1000 500 1000*sin(PI/3)",
        "P 3000 500 z5",
        "P x3+2000 y3 0",
        "P x4+2000 y4 0",
        "P x6+2000 y6 z5",
        "P x7+2000 y7 0",
        "P x8+2000 y8 0",
        "E 1 2",
        "E 2 4",
        "E 3 4",
        "E 1 3",
        "E 1 5",
        "E 2 5",
        "E 5 6",
        "E 3 6",
        "E 4 6",
        "E 4 5",
        "E 3 5",
        "E 2 3",
        "E 3 7",
        "E 7 8",
        "E 4 8",
        "E 9 11",
        "E 7 9",
        "E 8 9",
        "E 6 7",
        "E 6 8",
        "E 8 10",
        "E 6 9",
        "E 7 10",
        "E 9 10",
        "E 10 11",
        "E 8 11",
        "E 4 7",
        "L 3 0 0 -1e4",
        "L 4 0 0 -1e4",
        "R 1 7",
        "R 2 5",
        "R 10 4",
        "R 11 4",
        "M  1 800 2.1e5"
    };

    /**
     * Entry 0 is blank, so combo index n stands for example n - 1.
     */
    static JComboBox<String> cbox = new JComboBox<>();

    Truss3dExamplePanel() {
        super(new Truss3dGrafikPanel(), 224);
        JLabel l = Truss3d.labelStore.newLabel("Beispiele");
        l.setFont(new Font("Dialog", Font.BOLD, 13));
        fpAdd(l, 0, 0, 1, 1);
        // The listener is attached before the items are added. Any selection event fired while the
        // list is filled lands on the blank entry (j = -1) and is ignored.
        cbox.addItemListener(this);
        fpAdd(cbox, 0, 1, 1, 1);
        loadExamples_();
        Truss3d.labelStore.keepComboBox(cbox);
    }

    public static void loadExamples_() {
        // Rebuilds the list from scratch. C counts the headers found so far and is the next free
        // slot in start.
        cbox.removeAllItems();
        cbox.addItem("");
        int C = 0;
        for (int i = 0; i < example.length; i++) {
            String ii = example[i];

            if (ii.charAt(0) == '#') {
                // Drops the '#', so "#(Dreibock)" is listed as "(Dreibock)".
                cbox.addItem(ii.substring(1));
                // Stores i + 1, so each start skips the header line itself.
                start[C++] = i + 1;
            }
        }
    }

    public void itemStateChanged(ItemEvent e) {
        // Turns the combo index into an example index, with -1 for the blank entry.
        int j = cbox.getSelectedIndex() - 1;
        // Changing the selection also fires a DESELECTED event for the old item, and only the
        // SELECTED one loads data.
        if (e.getStateChange() == ItemEvent.SELECTED && j >=0) {
            // Clears the count and the forms, and drops the file name so the title shows no file,
            // as after "Neu".
            Truss3dResultPanel.np=0;
            Truss3dResultPanel.maskenLoeschen();
            Truss3dResultPanel.currFile = null;
            // For example, with j = 1 this reads indexes 17 onward and stops at the "#(Dreibock)"
            // header. The last example, "(Bruecke)", instead ends at the end of the array.
            for (int i = start[j]; i < example.length; i++) {
                String s = example[i];
                if (s.charAt(0) == '#') {
                    break;
                }
                Truss3dResultPanel.stringToFields(s);
            }
            Truss3d.setTitle();
            // Runs once, after all of the example's lines have been entered, instead of once per
            // line.
            Truss3dResultPanel.datenVonMaske(false);
            grafikPanel.fit();
        }
    }

    /**
     * Truss3d.changePanel calls this on every panel switch. Picking the same example again
     * afterwards therefore fires a fresh SELECTED event and reloads it.
     */
    void clear() {
        cbox.setSelectedIndex(0);
    }
}
