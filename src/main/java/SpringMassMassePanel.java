/*
 * Edits masses as rows of point number and mass value, up to MAXP rows. auslesen turns the rows
 * into SpringMassResultPanel.masse, indexed by point, which the graphics panel draws as discs. Any
 * edit rereads all rows and repaints.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class SpringMassMassePanel extends DekorPanel {

    public static int maxMasse = SpringMassResultPanel.MAXP;

    public static NumEdit[] nodeNumbers = new NumEdit[maxMasse];
    public static NumEdit[] masse = new NumEdit[maxMasse];

    SpringMassMassePanel() {
        super(new SpringMassGrafikPanel(), 211);

        gbc.gridy = 0;
        {
            JLabel anzeige = SpringMass.labelStore.newLabel("Massen");
            anzeige.setFont(new Font("Dialog", Font.BOLD, 13));
            fpAdd(anzeige, 0, 0, 2, 10);
        }

        gbc.gridy++;
        {
            fpAdd(SpringMass.labelStore.newLabel("Punkt"), 0, gbc.gridy, 1, 1);
            fpAdd(SpringMass.labelStore.newLabel("Masse"), 1, gbc.gridy, 1, 1);
        }

        for (int i = 0; i < maxMasse; i++) {
            gbc.gridy++;

            nodeNumbers[i] = new NumEdit(2);
            NumEdit gi = nodeNumbers[i];
            // Digits only, so a point number cannot be negative, but 0 or a number above MAXP gets
            // through here and fails in auslesen.
            gi.setAllowed("0123456789");
            gi.addActionListener(this);
            fpAdd(gi, 0, gbc.gridy, 1, 1);

            masse[i] = new NumEdit(6, true);
            gi = masse[i];
            gi.addActionListener(this);
            fpAdd(gi, 1, gbc.gridy, 1, 1);
        }

    }

    /**
     * Clears all masses first, then writes each filled row at point number minus 1; a later row
     * for the same point overwrites an earlier one. Point 0 gives index -1 and throws, leaving
     * earlier rows written and later ones at 0.
     */
    public static int auslesen() {

        for (int i = 0; i < SpringMassMassePanel.maxMasse; i++) {
            SpringMassResultPanel.masse[i] = 0;
        }

        for (int i = 0; i < SpringMassMassePanel.maxMasse; i++) {
            String buf = nodeNumbers[i].getTrimText();
            if (buf.length() > 0) {
                int index = Integer.parseInt(buf) - 1;
                SpringMassResultPanel.masse[index] = masse[i].getDouble();
            }
        }

        return 0;
    }

    public void actionPerformed(ActionEvent a) {
        try {
            SpringMassMassePanel.auslesen();
            errorMsg("");
        }
        catch (Exception e) {
            errorMsg(e + "");
        }
        grafikPanel.repaint();
    }

}
