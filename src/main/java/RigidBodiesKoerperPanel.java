/*
 * Builds the body table: a numbered row per body, each with one text field holding that body's
 * node numbers. The drawing panel reads these fields on each paint to draw the bodies and writes a
 * new row when a body is created with the mouse.
 */
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/*****************************************************/
class RigidBodiesKoerperPanel extends DekorPanel implements ActionListener {
  /**
   * The drawing panel and its create handler rely on the same 37 rows.
   */
  public static int maxKoerper=RigidBodiesResultPanel.MAXE;

  /**
   * Static, so the drawing panel reads the same fields that this table shows.
   */
  public static NumEdit nodeNumbers[]=new NumEdit[maxKoerper];

  RigidBodiesKoerperPanel(){
    super(new RigidBodiesGrafikPanel(),232);
    JLabel lab;
    JLabel label;

    lab=RigidBodies.labelStore.newLabel("Koerper");
    lab.setFont(new Font("Dialog",Font.BOLD,13));
    fpAdd(lab,0,0,2,1);

    label=RigidBodies.labelStore.newLabel("Nr");
    Font font=new Font("Dialog",Font.PLAIN,12);
    label.setFont(font);
    gbc.gridy++;
    fpAdd(label,0,gbc.gridy,1,1);

    label=RigidBodies.labelStore.newLabel("Knotennummern");
    label.setFont(font);
    fpAdd(label,1,gbc.gridy,1,80);

    for(int i=0;i<maxKoerper;i++){
      label=new JLabel(""+(i+1));
      label.setFont(font);
      nodeNumbers[i]=new NumEdit(16);
      // Only digits, spaces, commas and minus signs can be typed; the drawing panel treats commas
      // as spaces.
      nodeNumbers[i].setAllowed("0123456789 ,-");
      nodeNumbers[i].addActionListener(this);
      gbc.gridy++;
      fpAdd(label,0,gbc.gridy,1,1);
      fpAdd(nodeNumbers[i],1,gbc.gridy,1,80);
    }
  }
}
