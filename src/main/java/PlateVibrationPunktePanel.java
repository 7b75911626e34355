/*
 * Builds a column of numbered x/y entry fields, one row per point up to
 * PlateVibrationResultPanel.MAXP, and turns their text into coordinates through Ftree variables
 * named x1, y1, x2 and so on. Pressing Enter in any field runs auslesen. It clears all Ftree
 * variables, stores the text of each filled row as formulas, then reads every variable back into
 * the static pp array and flags filled rows in isNode. The graphic is repainted only when parsing
 * reports status 0.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class PlateVibrationPunktePanel extends DekorPanel
{
 /**
  * Static, so each new panel replaces the fields that auslesen and other classes read.
  */
 public static NumEdit tfx[] = new NumEdit[PlateVibrationResultPanel.MAXP];
 public static NumEdit tfy[] = new NumEdit[PlateVibrationResultPanel.MAXP];

 String headings[] = { "Nr","x","y" };

 static WPoint3d[] pp = new WPoint3d[PlateVibrationResultPanel.MAXP];
 static boolean[] isNode = new boolean[PlateVibrationResultPanel.MAXP];

 PlateVibrationPunktePanel()
 {
  super(new PlateVibrationGrafikPanel(), 248);

  JLabel lb = PlateVibration.labelStore.newLabel("Punkte");
  lb.setFont(new Font("Dialog", Font.BOLD, 13));
  fpAdd(lb,0,0,3,1);
  gbc.gridwidth = 1;
  gbc.gridy++;
  String z;
  for (int i=0; i<headings.length; i++) 
   {
    z = headings[i];
    lb = PlateVibration.labelStore.newLabel(z);
    fpAdd(lb,i,gbc.gridy,1,1);
   }

  for (int i=0; i<tfx.length; i++)
  {
   JLabel l1 = new JLabel(""+(i+1));
   tfx[i] = new NumEdit(9, false);
   tfy[i] = new NumEdit(9, false);
   gbc.gridy++;
   fpAdd(l1, 0, gbc.gridy, 1, 1);
   gbc.gridx++;
   fpAdd(tfx[i], gbc.gridx, gbc.gridy, 1, 15);
   gbc.gridx++;
   fpAdd(tfy[i], gbc.gridx, gbc.gridy, 1, 15);
  
   tfx[i].addActionListener(this);
   tfy[i].addActionListener(this);
  }
  // pp is filled once here so that auslesen can assign x and y without null checks.
  for (int i=pp.length; --i>=0;) pp[i] = new WPoint3d();
 }

 public static int auslesen()
 {
  double z;
  Ftree.delAllVars();
  Ftree.resetStatus();
  String s;
  for (int i=0; i<pp.length; i++)
  {
   s = tfx[i].getText();
   String s2 = tfy[i].getText();
   // A row counts as a point if either field has text; the other field is then stored as it is,
   // even if empty.
   isNode[i] = s.length()!=0 || s2.length()!=0;

   if (isNode[i])
   {
    Ftree.setVar("x"+(i+1), s);
    Ftree.setVar("y"+(i+1), s2);
   }
  }
  // Reads back every row, not only the flagged ones, so pp and the x/y variables stay
  // index-aligned.
  for (int i=pp.length; --i>=0;)
  {
   z = Ftree.getVar("x"+(i+1));
   pp[i].x = z;
   z = Ftree.getVar("y"+(i+1));
   pp[i].y = z;
  }
  // A non-zero status means a formula failed to parse.
  return Ftree.getStatus();
 }

 public void actionPerformed(ActionEvent e)
 {
  int status = auslesen(); 
  if (status != 0)
  {
   errorMsg(myLocale.getString("FehlerInDenFormelnDerPunkteliste"));
   return;
  }
  grafikPanel.paint(grafikPanel.getGraphics());

  // Lists variables that the formulas reference but no field defines.
  String s = Ftree.notInitializedVars();
  if (s.length() > 0) errorMsg(s+" - "+myLocale.getString("nichtDefinierteVariable")); 
  else                errorMsg("");             
 }

}
