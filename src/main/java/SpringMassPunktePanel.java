/*
 * Edits point coordinates as formula text, with one x and one y field per point up to MAXP.
 * auslesen loads every field into Ftree as a variable named x or y plus the point number. It then
 * evaluates these into the static pp array, marks which slots are points and sets np. The graphics
 * panel and its mouse handlers read and write these statics.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class SpringMassPunktePanel extends DekorPanel {

    public static NumEdit[] tfx = new NumEdit[SpringMassResultPanel.MAXP];
    public static NumEdit[] tfy = new NumEdit[SpringMassResultPanel.MAXP];
    String[] headings = { "Nr", "x", "y" };
    /**
     * Entries are created by the constructor, so a panel must be built before pp is read or
     * auslesen runs.
     */
    public static WPoint[] pp = new WPoint[SpringMassResultPanel.MAXP];
    public static boolean[] isNode = new boolean[SpringMassResultPanel.MAXP];
    /**
     * The highest point number in use, not the count of points: with points 1 and 3 filled, np is
     * 3.
     */
    public static int np;

    SpringMassPunktePanel() {
        super(new SpringMassGrafikPanel(), 211);

        gbc.gridy = 0;
        {
            JLabel anzeige = SpringMass.labelStore.newLabel("Punkte");
            anzeige.setFont(new Font("Dialog", Font.BOLD, 13));
            fpAdd(anzeige, 0, 0, 3, 1);
        }

        gbc.gridy++;
        {
            for (int i = 0; i < headings.length; i++) {
                fpAdd(SpringMass.labelStore.newLabel(headings[i]), i, 1, 1, (i == 0) ? 1 : 15);
            }
        }

        for (int i = 0; i < tfx.length; i++) {
            JLabel gi = new JLabel("" + (i + 1));
            tfx[i] = new NumEdit(8, false);
            tfy[i] = new NumEdit(8, false);
            gbc.gridy++;
            fpAdd(gi, 0, gbc.gridy, 1, 1);
            fpAdd(tfx[i], 1, gbc.gridy, 1, 15);
            fpAdd(tfy[i], 2, gbc.gridy, 1, 15);
            tfx[i].addActionListener(this);
            tfy[i].addActionListener(this);

        }

        {
            for (int i = 0; i < tfx.length; i++) {
                pp[i] = new WPoint();
            }
        }
    }

    public static int auslesen() {
        Ftree.delAllVars();
        Ftree.resetStatus();
        np = 0;

        // All variables are set before any is evaluated, so a formula may refer to any point, also
        // a later one; a slot counts as a point when either of its fields has text.
        for (int i = 0; i < tfx.length; i++) {
            String bufx = tfx[i].getTrimText();
            String bufy = tfy[i].getTrimText();
            isNode[i] = (bufx.length() > 0) || (bufy.length() > 0);

            Ftree.setVar("x" + (i + 1), bufx);
            Ftree.setVar("y" + (i + 1), bufy);

        }

        for (int i = 0; i < tfx.length; i++) {

            // PKoord aus Formelstring berechnen

            if (isNode[i]) {
                int n = i + 1;
                pp[i].x = Ftree.getVar("x" + n);
                pp[i].y = Ftree.getVar("y" + n);
                np = n;
            }
            else {
                // Unused slots are zeroed, so a cleared point leaves no stale coordinates behind.
                pp[i].x = 0;
                pp[i].y = 0;
            }
        }

        // Status wird abgefragt

        return Ftree.getStatus();

    }

    public void actionPerformed(ActionEvent a) {

        // A non-zero Ftree status means a formula failed; otherwise variables used but never given
        // a value are still reported.
        if (auslesen() != 0) {
            errorMsg(myLocale.getString("FehlerInDenFormelnDerPunkteliste"));
            return;
        }

        String u = Ftree.notInitializedVars();

        if (u.length() > 0) {

            errorMsg(myLocale.getString("nichtDefinierteVariable") + ": " + u);
        }
        else {
            errorMsg("");
        }

        grafikPanel.repaint();
    }

}
