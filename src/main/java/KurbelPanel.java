/*
 * Shows numeric fields for the values under the headings Kurbel 1, Kurbel 2 and Koppelglied next
 * to a KurbelViewPanel, and the angle φ1 in a read-only field that setPhi fills. Enter in a field
 * repaints the view, the button toggles the view's animation, and choosing an example writes its
 * seven values into the first seven fields. tfv is static so that the static setPhi can reach it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class KurbelPanel extends DekorPanel implements ActionListener, ItemListener {
   
   static String vnames[] = 
      { "x1", "y1", "r1", "x2", "y2", "r2", "L", "\u03c61"};
   /**
    * Each row gives x1, y1, r1, x2, y2, r2 and L in that order; φ1 has no entry.
    */
   double example[][] = 
      {
       { 0, 0, 4, 15, 0, 30, 20},
       { 0, 0, 4, 20, 0, 15, 30},
       { 0, 0, 15, 4, 0, 20, 30},
       { 0, 0, 20, 4, 0, 30, 15},
       { 0, 0, 4, 20, 0, 4, 20}};
   
   static NumEdit tfv[] = new NumEdit[vnames.length];
   
   String headings[] = 
      {"Kurbel 1", "Kurbel 2", "Koppelglied", "Lagewinkel", " ", "Beispiele"};
   /**
    * Grid rows for the headings and for the eight fields, interleaved so each field sits under its
    * heading.
    */
   int headPos[] = {0, 4, 8, 10, 13, 15};
   int fieldPos[] = {1, 2, 3, 5, 6, 7, 9, 12};
   
   JButton butControl = new JButton("Animation an");
   JComboBox<String> choiceExamples = new JComboBox<String>();

   KurbelViewPanel simuPanel =
      (KurbelViewPanel) grafikPanel;

   KurbelPanel()
   {
      super(new KurbelViewPanel(), 120);
      simuPanel.stop();

      int i;
      for (i = 0; i < headings.length; i++)
         fpAdd(new JLabel(headings[i]),  0, headPos[i], 2, 1);
      
      gbc.gridwidth = 1;
      for (i = 0; i < tfv.length; i++)
      {
         JLabel l = new JLabel(vnames[i]);
         tfv[i] = new NumEdit(5);
         fpAdd(l,    0, fieldPos[i], 1, 1);
         fpAdd(tfv[i], 1, fieldPos[i], 1, 2);
         if (i < tfv.length-1)
            tfv[i].addActionListener(this);
         else
            tfv[i].setEditable(false);
      }
      gbc.gridy += 2;
      fpAdd(butControl, 0, gbc.gridy, 2, 1);
      butControl.addActionListener(this);

      gbc.gridy += 2;
      fpAdd(choiceExamples, 0, gbc.gridy, 2, 1);
      choiceExamples.addItemListener(this);
      choiceExamples.addItem("");
      for (i = 1; i <= example.length; i++)
         choiceExamples.addItem("Beispiel " + i);
      tfv[0].setValue(0.);
      tfv[1].setValue(0.);
      tfv[7].setValue(0.);
   }
   
   /**
    * Converts radians to degrees and subtracts 360 while above 360, so 7 rad (about 401.1°) shows
    * as about 41.1°; negative angles stay as they are.
    */
   public static void setPhi(double b)
   {
      b = b * 180. / Math.PI;
      while (b > 360.)
         b -= 360.;
      tfv[7].setValue(b);
   }
   
   @Override
   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == butControl)
      {
         // Animation starts when simuPanel.isOk() returns true and is stopped otherwise, and the
         // label is set to match.
         if (simuPanel.isOk())
         {
            butControl.setText("Animation aus");
            simuPanel.init();
         }
         else
         {
            butControl.setText("Animation an");
            simuPanel.stop();
         }
      }
      else
      {
    	  grafikPanel.repaint();
      }
   }

   @Override
   public void itemStateChanged(ItemEvent e)
   {
      int k = choiceExamples.getSelectedIndex();
      double[] vn = null;
      // Index 0 is the blank entry: it leaves the fields unchanged but still repaints.
      if (k > 0)
      {
         vn = example[k-1];
         for (int i = 0; i < vn.length; i++)
            tfv[i].setText(""+vn[i]);
      }
      grafikPanel.repaint();
   }
}
