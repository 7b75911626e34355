/*
 * Offers a combo box of built-in plate examples and, when one is chosen, loads its text lines into
 * the shared input fields. The examples live in a single string array. A line starting with #
 * begins an example and holds its display name. loadExamples_ lists those names after a blank
 * first item and records in start where each example's lines begin. itemStateChanged clears the
 * current input and passes every line up to the next # line to
 * PlateVibrationResultPanel.stringToFields, then refreshes the title, the points and the view. The
 * combo box and both arrays are static, so all instances share them.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Every entry of example must be non-empty, because both loaders read charAt(0) of each one. The
 * lines of one example are applied in array order, and later lines use names given values in
 * earlier ones, such as a=1 or w=PI/13. Moving a line within an example therefore changes what
 * those names refer to.
 */
class PlateVibrationExamplePanel extends DekorPanel {
    /**
     * start[k] holds the array index of the first line after the k-th # header. For the entries
     * here, start[0] is 1 and start[1] is 12. The ten headers fill all ten slots, and an eleventh
     * header would throw ArrayIndexOutOfBoundsException in loadExamples_.
     */
    static int[] start = new int[10];
        // unpleasent: still need to increase size, when needed
    
    static String[] example = {
        "#(Quadrat), 4 (Kanten) (gelagert)",
        "N 450",
        "E 15",
        "P 0 0",
        "P cos(w=0) sin(w)",
        "P x2-sin(w) y2+cos(w)",
        "P -sin(w) cos(w)",
        "W 0 4 1",
        "Q 0.3",
        "R 7800",
        "M 2.1E11",
        
        "#(Quadrat), 1 (Kante) (frei)",
        "N 450",
        "E 15",
        "P a=1 0",
        "P a b=1",
        "P 0 b",
        "P 0 0",
        "W 3 2 1",
        "Q 0.3",
        "R 7800",
        "M 2.1E11",
        
        "#(Quadrat), 1 (Kante) (eingespannt)",
        "N 450",
        "E 15",
        "P 0 0",
        "P a=1 0",
        "P a b=1",
        "P 0 b",
        "W 0 1 3",
        "Q 0.3",
        "R 7800",
        "M 2.1E11",
        
        "#(Rechteck), (frei)",
        "N 450",
        "E 15",
        "P 0 0",
        "P a=1 0",
        "P a b=1.5",
        "P 0 b",
        "Q 0.3",
        "R 7800",
        "M 2.1E11",
        
        
        "#(Viereck), 2 (Kanten) (gelagert)",
        "N 450",
        "E 15",
        "P 0 0",
        "P .5 y1",
        "P x2 y2+.36",
        "P 0 y1+.2",
        
        "W 2 3 1",
        "W 0 1 1",
        "Q 0.3",
        "R 7800",
        "M 2.1E11",
        
    
        "#(Platte) (ausgeschnitten)",
        "N 450",
        "E 20",
        "P 0 0",
        "P 1 0",
        "P 1 1.1",
        
        "P .5 1.1",
        "P .5 .7",
        "P 0 .3",
        "W 0 6 1",
        "T 0.01",
        "R 7800.0",
        "Q 0.3",
        "M 2.1E11",
        
        "#(Viertelkreisplatte)",
        "N 450",
        "E 22",
        "P a=1 0",
        "P a*cos(w=PI/26) (b=1)*sin(w)",
        "P a*cos(2*w) b*sin(2*w)",
        "P a*cos(3*w) b*sin(3*w)",
        "P a*cos(4*w) b*sin(4*w)",
        "P a*cos(5*w) b*sin(5*w)",
        "P a*cos(6*w) b*sin(6*w)",
        "P a*cos(7*w) b*sin(7*w)",
        "P a*cos(8*w) b*sin(8*w)",
        "P a*cos(9*w) b*sin(9*w)",
        "P a*cos(10*w) b*sin(10*w)",
        "P a*cos(11*w) b*sin(11*w)",
        "P a*cos(12*w) b*sin(12*w)",
        "P a*cos(13*w) b*sin(13*w)",
        "P 0 0",
        "W 14 0 2",
        "W 13 14 2",
        "W 0 13 1",
        "T 0.01",
        "R 7800",
        "Q 0.3",
        "M 2.1E11",
        
        
        
        "#(Kreisplatte)",
        "N 450",
        "E 15",
        "P a=1 0",
        "P a*cos(w=PI/13) (b=1)*sin(w)",
        "P a*cos(2*w) b*sin(2*w)",
        "P a*cos(3*w) b*sin(3*w)",
        "P a*cos(4*w) b*sin(4*w)",
        "P a*cos(5*w) b*sin(5*w)",
        "P a*cos(6*w) b*sin(6*w)",
        "P a*cos(7*w) b*sin(7*w)",
        "P a*cos(8*w) b*sin(8*w)",
        "P a*cos(9*w) b*sin(9*w)",
        "P a*cos(10*w) b*sin(10*w)",
        "P a*cos(11*w) b*sin(11*w)",
        "P a*cos(12*w) b*sin(12*w)",
        "P a*cos(13*w) b*sin(13*w)",
        "P a*cos(14*w) b*sin(14*w)",
        "P a*cos(15*w) b*sin(15*w)",
        "P a*cos(16*w) b*sin(16*w)",
        "P a*cos(17*w) b*sin(17*w)",
        "P a*cos(18*w) b*sin(18*w)",
        "P a*cos(19*w) b*sin(19*w)",
        "P a*cos(20*w) b*sin(20*w)",
        "P a*cos(21*w) b*sin(21*w)",
        "P a*cos(22*w) b*sin(22*w)",
        "P a*cos(23*w) b*sin(23*w)",
        "P a*cos(24*w) b*sin(24*w)",
        "P a*cos(25*w) b*sin(25*w)",
        "W 0 26 1",
        "T 0.01",
        "R 7800.0",
        "Q 0.3",
        "M 2.1E11",
        
        "#(Symmetrie)",
        "N 555",
        "E 20",
        "P r=1 0",
        "P r*cos(w=PI/16) r*sin(w)",
        "P r*cos(2*w) r*sin(2*w)",
        "P r*cos(3*w) r*sin(3*w)",
        "P r*cos(4*w) r*sin(4*w)",
        "P r*cos(5*w) r*sin(5*w)",
        "P r*cos(6*w) r*sin(6*w)",
        "P r*cos(7*w) r*sin(7*w)",
        "P r*cos(8*w) r*sin(8*w)",
        "P r*cos(9*w) r*sin(9*w)",
        "P r*cos(10*w) r*sin(10*w)",
        "P r*cos(11*w) r*sin(11*w)",
        "P r*cos(12*w) r*sin(12*w)",
        "P r*cos(13*w) r*sin(13*w)",
        "P r*cos(14*w) r*sin(14*w)",
        "P r*cos(15*w) r*sin(15*w)",
        "P -r 0",
        "P -(r2=r*.2) 0",
        "P r2*cos(9*w2) r2*sin(9*w2)",
        "P r2*cos(8*w2) r2*sin(8*w2)",
        "P r2*cos(7*w2) r2*sin(7*w2)",
        "P r2*cos(6*w2) r2*sin(6*w2)",
        "P r2*cos(5*w2) r2*sin(5*w2)",
        "P r2*cos(4*w2) r2*sin(4*w2)",
        "P r2*cos(3*w2) r2*sin(3*w2)",
        "P r2*cos(2*w2) r2*sin(2*w2)",
        "P r2*cos(w2=PI/10) r2*sin(w2)",
        "P r2 0",
        "W 17 27 3",
        "W 16 17 2",
        "W 27 0 2",
        "Q 0.3",
        "R 7800",
        "M 2.1E11",
        
        
        
        "#(Antimetrie)",
        "N 555",
        "E 20",
        "P r=1 0",
        "P r*cos(w=PI/16) r*sin(w)",
        "P r*cos(2*w) r*sin(2*w)",
        "P r*cos(3*w) r*sin(3*w)",
        "P r*cos(4*w) r*sin(4*w)",
        "P r*cos(5*w) r*sin(5*w)",
        "P r*cos(6*w) r*sin(6*w)",
        "P r*cos(7*w) r*sin(7*w)",
        "P r*cos(8*w) r*sin(8*w)",
        "P r*cos(9*w) r*sin(9*w)",
        "P r*cos(10*w) r*sin(10*w)",
        "P r*cos(11*w) r*sin(11*w)",
        "P r*cos(12*w) r*sin(12*w)",
        "P r*cos(13*w) r*sin(13*w)",
        "P r*cos(14*w) r*sin(14*w)",
        "P r*cos(15*w) r*sin(15*w)",
        "P -r 0",
        "P -(r2=r*.2) 0",
        "P r2*cos(9*w2) r2*sin(9*w2)",
        "P r2*cos(8*w2) r2*sin(8*w2)",
        "P r2*cos(7*w2) r2*sin(7*w2)",
        "P r2*cos(6*w2) r2*sin(6*w2)",
        "P r2*cos(5*w2) r2*sin(5*w2)",
        "P r2*cos(4*w2) r2*sin(4*w2)",
        "P r2*cos(3*w2) r2*sin(3*w2)",
        "P r2*cos(2*w2) r2*sin(2*w2)",
        "P r2*cos(w2=PI/10) r2*sin(w2)",
        "P r2 0",
        "W 17 27 3",
        "W 16 17 1",
        "W 27 0 1",
        "Q 0.3",
        "R 7800",
        "M 2.1E11",
        
        
    };
        
        
    // ----------------------------------------------------------
    
    static JComboBox<String> cbox = new JComboBox<>();
    /**
     * Index 0 is the blank item, which itemStateChanged ignores, so clearing the box never loads
     * an example.
     */
    void clear() { cbox.setSelectedIndex(0); }
    
    PlateVibrationExamplePanel() {
        super(new PlateVibrationGrafikPanel(),248);
                JLabel lb;
                lb = PlateVibration.labelStore.newLabel("Beispiele");
                lb.setFont(new Font("Dialog", Font.BOLD, 13));
                fpAdd(lb, 0, 0, 1, 1);
                fpAdd(cbox,0,1,1,1);
                // The listener is attached before loadExamples_ fills the box. The automatic
                // selection of the first added item therefore hits the blank entry, which the
                // handler ignores.
                cbox.addItemListener(this);
                loadExamples_();
                PlateVibration.labelStore.keepComboBox(cbox);
        }
    
    
    public static void loadExamples_(){
        
        // Rerunning this rebuilds the list from scratch and overwrites start from slot 0.
        cbox.removeAllItems();
        cbox.addItem("");
        int n = 0;
        // Only # lines become items, so combo item k+1 corresponds to start[k].
        for(int i = 0; i < example.length; i++){
            String s = example[i];
            if(s.charAt(0) == '#') {
                cbox.addItem(s.substring(1));
                start[n++] = i+1;
            }
        }
    }
    
    public void itemStateChanged(ItemEvent e) {
        
        // Subtracting 1 turns the combo index into a start slot, since item 0 is blank. For
        // example, choosing item 2 gives n = 1 and start[1] = 12.
        int n = cbox.getSelectedIndex()-1;
        // Only SELECTED events load an example; the DESELECTED event sent for the previous item is
        // skipped, as is the blank item.
        if((e.getStateChange() != ItemEvent.SELECTED)|| (n<0)) return;
        
        // np, the masks and currFile are reset before any line is applied, and setTitle afterwards
        // drops the file name from the title.
        PlateVibrationResultPanel.np = 0;
        PlateVibrationResultPanel.maskenLoeschen();
        PlateVibrationResultPanel.currFile = null;
        // The loop stops at the next # header or at the end of the array, which is how the last
        // example, with no header after it, ends. Starting from start[1] = 12, it applies the ten
        // lines at indices 12 to 21 and stops at the header at index 22.
        for(int i = start[n]; i<example.length; i++){
            String s = example[i];
            if(s.charAt(0) == '#') break;
            PlateVibrationResultPanel.stringToFields(s);
        }
        PlateVibration.setTitle();
        
        PlateVibrationPunktePanel.auslesen();
        // fit comes last so it works on the example just loaded.
        grafikPanel.fit();
    }
    
}
