/*
 * Holds the table of point coordinates and the static point arrays that the drawing panel reads.
 * Each row's x and y fields are text passed to Ftree as variables xN and yN. auslesen rebuilds
 * every variable and rereads every point, and an action in any field runs it and repaints the
 * drawing.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class PlaneStressFEMPunktePanel extends DekorPanel {

   public static NumEdit[] tfx = new NumEdit[PlaneStressFEMResultPanel.MAXP];
   public static NumEdit[] tfy = new NumEdit[PlaneStressFEMResultPanel.MAXP];
   String[] headings = { "Nr", "x  in mm", "y  in mm" };

   static WPoint3d[] pp = new WPoint3d[PlaneStressFEMResultPanel.MAXP];
   static boolean[]  isNode = new boolean[PlaneStressFEMResultPanel.MAXP];

   PlaneStressFEMPunktePanel() {
      super(new PlaneStressFEMGrafikPanel(),232);

      gbc.gridy = 0;
      JLabel lab1 = PlaneStressFEM.labelStore.newLabel("Punkte");
      lab1.setFont(new Font("Dialog", Font.BOLD, 13));
      fpAdd(lab1,0,0,3,1);
      gbc.gridy++;

      for(int i=0; i < headings.length; i++ )
	 fpAdd(PlaneStressFEM.labelStore.newLabel(headings[i]),
	       i, gbc.gridy, 1, i == 0 ? 1 : 15);

      for(int i = 0; i<tfx.length; i++) {
	 JLabel zahl = new JLabel(""+(i+1));
	 tfx[i] = new NumEdit(8,false);
	 tfy[i] = new NumEdit(8,false);

	 gbc.gridy++;
	 fpAdd(zahl,0,gbc.gridy,1,1);
	 fpAdd(tfx[i], 1,gbc.gridy,1,15);
	 fpAdd(tfy[i], 2,gbc.gridy,1,15);

	 tfx[i].addActionListener(this);
	 tfy[i].addActionListener(this);
      }
      for (int i = 0; i < pp.length; i++)
	 pp[i] = new WPoint3d();

   }

   /**
    * A row counts as a point when either of its fields is non-empty. Every filled row is handed to
    * Ftree before any value is read back, and Ftree's status is returned, with nonzero meaning an
    * error.
    */
   static int auslesen() {
      Ftree.delAllVars();
      Ftree.resetStatus();

      for(int i=0; i<pp.length; i++) {
	 String sx = tfx[i].getText();
	 String sy = tfy[i].getText();
	 isNode[i]  = sx.length() != 0 || sy.length() != 0;
	 if (isNode[i]) {
	    Ftree.setVar("x"+(i+1),sx);
	    Ftree.setVar("y"+(i+1),sy);
	 }
      }
      for(int i=0; i<pp.length; i++) {
	 String zw = ""+(i+1);
	 pp[i].x = Ftree.getVar("x"+zw);
	 pp[i].y = Ftree.getVar("y"+zw);
      }
      return Ftree.getStatus();
   }

   public void actionPerformed(ActionEvent evt) {
      // After a formula error the message is shown and the drawing is not repainted.
      if (auslesen() != 0) {
	 errorMsg(myLocale.getString("FehlerInDenFormelnDerPunkteliste"));
	 return;
      } else {
	 String zw =  Ftree.notInitializedVars();
	 if (zw.length() > 0)
	    errorMsg(myLocale.getString("nichtDefinierteVariable")+": "+zw);
	 else
	    errorMsg("");
      }
      grafikPanel.repaint();
   }
}
