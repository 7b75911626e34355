/*
 * Builds a panel that puts a given graphics panel in the centre, a scrollable grid-bag panel of
 * input fields on the east side and a read-only message line at the bottom. Callers add input
 * components through fpAdd and show text through errorMsg or statusMsg. The panel can be
 * registered as an action or item listener, and each such event only repaints the graphics panel.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

class DekorPanel extends JPanel implements ActionListener, ItemListener {


    GrPanel      grafikPanel = null;
    JPanel       fieldPanel  = new JPanel();
    JTextField   msgField    = null;
    JScrollPane  fieldPane;
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();


    DekorPanel(GrPanel graf, int panelWidth) {
        setLayout(new BorderLayout());
        fieldPanel.setLayout(gbl);
        grafikPanel = graf;
        fieldPane = new JScrollPane(fieldPanel,
                                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // A positive panelWidth fixes the field area's preferred size at that width and height
        // 120; otherwise the scroll pane sizes itself.
        if (panelWidth > 0) {
            fieldPane.setPreferredSize(
                 new Dimension(panelWidth, 120));
        }
        fieldPane.setBorder(BorderFactory.createEtchedBorder(
                                          javax.swing.border.EtchedBorder.RAISED));
        add(fieldPane, "East");
        add(grafikPanel, "Center");
        msgField = new JTextField(" ");
        msgField.setEditable(false);
        msgField.setFont(new Font("Dialog", Font.BOLD, 12));
        add(msgField, "South");
    }


    // add a ui component to the panel with ability to add grid control
    void fpAdd(Container comp, int gridx, int gridy, int gridwidth,
               int weightx) {
        // One shared constraints object is reused, so fields not set here, such as fill or anchor,
        // keep whatever values gbc last held; setConstraints stores a copy for comp, so later
        // changes to gbc leave comp unaffected.
        gbc.gridy = gridy; //row
        gbc.gridx = gridx; //col
        gbc.gridwidth = gridwidth; // no.of.cols
        gbc.weightx = weightx;
        gbl.setConstraints(comp, gbc);
        fieldPanel.add(comp);
    }

    void errorMsg(String msg) {
        // The colour changes only for a non-empty message, so clearing with an empty string keeps
        // the previous colour.
        if (msg.length() > 0)
            msgField.setForeground(GrPanel.newColor(255, 0, 0));
        msgField.setText(msg);
    }

    void statusMsg(String msg) {
        msgField.setForeground(Color.black);
        msgField.setText(msg);
    }


    // ActionListener interface method
    @Override
    public void actionPerformed(ActionEvent evt) {
        grafikPanel.repaint();
    }

    // ItemListener interface method
    @Override
    public void itemStateChanged(ItemEvent evt) {
        grafikPanel.repaint();
    }
}
