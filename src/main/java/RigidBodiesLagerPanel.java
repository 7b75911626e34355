/*
 * Builds the support table, one row per node with an x checkbox, a y checkbox and an angle field.
 * The drawing panel reads these static controls on each paint: both boxes give the fixed support
 * symbol, y alone a hinged one, x alone a hinged one turned by 90 degrees, and neither a free
 * node.
 */
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/*****************************************************/
class RigidBodiesLagerPanel extends DekorPanel {
  /**
   * Indexed by 0-based node number, like the node table.
   */
  public static JCheckBox cx[]=new JCheckBox[RigidBodiesResultPanel.MAXP],cy[]=new JCheckBox[RigidBodiesResultPanel.MAXP];
  /**
   * Support angle in degrees; the drawing panel reverses its sign and turns it into radians.
   */
  public static NumEdit tfw[]=new NumEdit[RigidBodiesResultPanel.MAXP];
  String headings[]={"i","x","y","\u03b1 in \u00b0"};

  RigidBodiesLagerPanel(){
    super(new RigidBodiesGrafikPanel(),232);
    JLabel lab;

    lab=RigidBodies.labelStore.newLabel("Lager");
    lab.setFont(new Font("Dialog",Font.BOLD,13));
    fpAdd(lab,0,0,4,1);
    Font font=new Font("Dialog",Font.PLAIN,12);

    gbc.gridy++;
    for(int i=0;i<headings.length;i++){
      lab=RigidBodies.labelStore.newLabel(headings[i]);
      lab.setFont(font);
      fpAdd(lab,i,gbc.gridy,1,1);
    }

    for(int i=0;i<cx.length;i++){
      lab=new JLabel(""+(i+1));
      lab.setFont(font);
      cx[i]=new JCheckBox(" ");
      cy[i]=new JCheckBox(" ");
      tfw[i]=new NumEdit(4);
      gbc.gridy++;
      fpAdd(lab,0,gbc.gridy,1,1);
      fpAdd(cx[i],1,gbc.gridy,1,1);
      fpAdd(cy[i],2,gbc.gridy,1,1);
      fpAdd(tfw[i],3,gbc.gridy,1,1);
      // Each change of a checkbox or angle field is passed to this panel's own listeners.
      cx[i].addItemListener(this);
      cy[i].addItemListener(this);
      tfw[i].addActionListener(this);
    }
  }
}
