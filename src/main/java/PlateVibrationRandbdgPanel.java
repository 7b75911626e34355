/*
 * Edits boundary conditions as rows of two checkboxes and two point numbers, up to MAXR rows. Any
 * number edit or checkbox toggle rebuilds PlateVibrationResultPanel.rand from scratch, sets nrb to
 * the count kept, and repaints. cb holds two boxes per row in a fixed array of 20.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

class PlateVibrationRandbdgPanel extends DekorPanel
{
 public static NumEdit tf1[] = new NumEdit[PlateVibrationResultPanel.MAXR];
 public static NumEdit tf2[] = new NumEdit[PlateVibrationResultPanel.MAXR];
 static JCheckBox[]  cb = new JCheckBox[20];
 
 
 String headings[] = { "(Nr)1","(Nr)2" };

 PlateVibrationRandbdgPanel()
 {
  super(new PlateVibrationGrafikPanel(), 248);

  JLabel lb = PlateVibration.labelStore.newLabel("Randbedingungen");
  lb.setFont(new Font("Dialog", Font.BOLD, 13));
  fpAdd(lb,0,0,4,1);
  gbc.gridy++;
  for (int i=0; i<headings.length; i++) 
   {
    lb = PlateVibration.labelStore.newLabel(headings[i]);
    fpAdd(lb,i+2,gbc.gridy,1,1);
   }

  for (int i=0; i<tf1.length; i++)
  {
   tf1[i] = new NumEdit(2, true);
   tf2[i] = new NumEdit(2, true);
   // Row i owns boxes 2i (w) and 2i+1 (∂w/∂n).
   cb[i*2]   = new JCheckBox("w");
   cb[i*2+1] = new JCheckBox("\u2202w/\u2202n");
   
   gbc.gridy++;
   fpAdd(cb[i*2], 0, gbc.gridy, 1, 1);
   fpAdd(cb[i*2+1], 1, gbc.gridy, 1, 1);
   fpAdd(tf1[i], 2, gbc.gridy, 1, 1);
   fpAdd(tf2[i], 3, gbc.gridy, 1, 1);
  
   tf1[i].addActionListener(this);
   tf2[i].addActionListener(this);
   cb[i*2].addItemListener(this);
   cb[i*2+1].addItemListener(this);
  }
 }

 public void actionPerformed(ActionEvent e)
 {
  // Rows are scanned bottom to top, so rand is packed from index 0 in reverse row order.
  int i = tf1.length;
  int nn = 0;
  while (--i >= 0)
  {
   // Fields are 1-based; a row is kept only when both numbers are at least 1.
   int n1 = tf1[i].getInt()-1;
   int n2 = tf2[i].getInt()-1;
   
   if (n1 >= 0 && n2 >= 0)
   {
    // Bit 1 means w is fixed and bit 2 means ∂w/∂n is fixed; both checked gives 3.
    int mode = 0;
    if (cb[i*2].isSelected()) mode += 1;
    if (cb[i*2+1].isSelected()) mode += 2;
    PlateVibrationResultPanel.rand[nn++] = new PlateVibrationResultPanel.Rand(n1, n2, mode);
   }
  }
  PlateVibrationResultPanel.nrb = nn;
  grafikPanel.paint(grafikPanel.getGraphics());
 }

 /**
  * Toggles reuse the same rebuild; actionPerformed ignores its event argument.
  */
 public void itemStateChanged(ItemEvent e)
 {
  actionPerformed(null);
 }

}
