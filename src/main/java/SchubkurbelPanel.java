/*
 * Input panel for a slider-crank: eight fields give crank centre and radius, a point and angle in
 * degrees of the rail, the coupler length, and the crank angle, which is display only. The fields
 * are static so SchubkurbelViewPanel reads them when painting and setPhi writes the angle from the
 * animation thread. Enter in a field repaints the view, the button toggles the animation, and the
 * combo box loads example values.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;


class SchubkurbelPanel extends DekorPanel implements ActionListener, ItemListener {
    static String[] vnames = {"x1", "y1", "r1", "x2", "y2", "\u03B22", "L", "\u03c61"};
    /**
     * Each example fills the first seven fields in vnames order; the crank angle is left
     * unchanged.
     */
    double[][] example = {{0., 0., 40., 0., 0., 0., 140.},
            {0., 0., 40., 0., 100., 0., 141.},
            {0., 0., 40., 0., 0., 0., 45.}};
    static NumEdit[] tfv = new NumEdit[vnames.length];
    String[] headings = {"Kurbel", "Schiene", "Koppelglied", "Lagewinkel", " ", "Beispiele"};
    /**
     * Grid rows for the headings and, in vnames order, the fields, so each group of fields sits
     * below its heading.
     */
    int[] headPos = {0, 4, 8, 10, 12, 14},
            fieldPos = {1, 2, 3, 5, 6, 7, 9, 11};
    SchubkurbelViewPanel schubkurbelViewPanel;
    JButton butControl = new JButton("Animation an");
    JComboBox<String> choiceExamples = new JComboBox<String>();

    SchubkurbelPanel() {
        super(new SchubkurbelViewPanel(), 120);
        schubkurbelViewPanel = (SchubkurbelViewPanel) grafikPanel;
        schubkurbelViewPanel.stop();

        for (int i = 0; i < headings.length; i++)
            fpAdd(new JLabel(headings[i]), 0, headPos[i], 2, 1);
        for (int i = 0; i < tfv.length; i++) {
            JLabel label = new JLabel(vnames[i]);
            tfv[i] = new NumEdit(5);
            fpAdd(label, 0, fieldPos[i], 1, 1);
            fpAdd(tfv[i], 1, fieldPos[i], 1, 2);
            // The last field only shows the current crank angle, so it is read-only and gets no
            // listener.
            if (i < tfv.length - 1) tfv[i].addActionListener(this);
            else tfv[i].setEditable(false);
        }
        tfv[0].setValue(0.);
        tfv[1].setValue(0.);
        tfv[7].setValue(0.);
        gbc.gridy += 2;
        butControl.addActionListener(this);
        fpAdd(butControl, 0, gbc.gridy, 2, 1);
        gbc.gridy += 2;
        fpAdd(choiceExamples, 0, gbc.gridy, 2, 1);
        choiceExamples.addItemListener(this);
        choiceExamples.addItem("");
        for (int i = 1; i <= example.length; i++)
            choiceExamples.addItem("Beispiel " + i);
    }

    /**
     * Takes radians and shows degrees; only values above 360 wrap, e.g. 7 rad ≈ 401.07 degrees
     * shows as 41.07.
     */
    public static void setPhi(double phi) {
        phi = phi * 180. / Math.PI;
        while (phi > 360) phi -= 360.;
        tfv[7].setValue(phi);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The animation starts only when the view is idle and its last paint placed the slider;
        // any other press stops it and resets the label.
        if (e.getSource() == butControl) {
            if (schubkurbelViewPanel.isOk()) {
                butControl.setText("Animation aus");
                schubkurbelViewPanel.init();
            } else {
                butControl.setText("Animation an");
                schubkurbelViewPanel.stop();
            }
        } else schubkurbelViewPanel.repaint();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Index 0 is the blank entry and loads nothing, so choosing it only repaints.
        int ind = choiceExamples.getSelectedIndex();
        double[] values = null;
        if (ind > 0) values = example[ind - 1];
        if (values != null) for (int i = 0; i < values.length; i++)
            tfv[i].setText("" + values[i]);
        schubkurbelViewPanel.repaint();
    }
}
