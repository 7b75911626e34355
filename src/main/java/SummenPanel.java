/*
 * Builds an input form for up to eight planar forces A to H and a read-only row R that shows their
 * sum. The forces can be entered in Cartesian (Fx, Fy) or polar (magnitude, angle in degrees)
 * form. The component values live in static arrays that SummenGrafikPanel reads when it repaints.
 * Switching the radio buttons first rewrites the fields in the new form and then recomputes via
 * actionPerformed.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

class SummenPanel extends DekorPanel implements ActionListener {
String [] headings = {""," Fx "," Fy "};
JLabel [] lbs = new JLabel[headings.length];
static
String [] vnames = {"A","B","C","D","E","F","G","H","R"};

static
NumEdit [] tfx = new NumEdit[vnames.length],
           tfy = new NumEdit[vnames.length];
static
double  [] x = new double[vnames.length],
           y = new double[vnames.length];
ButtonGroup cbg = new ButtonGroup();
JRadioButton c1 = new JRadioButton("kartesische Koordinaten",true),
             c2 = new JRadioButton("Polarkoordinaten",false);

/**
 * 1 means the fields hold Cartesian components; 2 means they hold magnitude and angle in degrees.
 */
static int state = 1;

SummenPanel () {
  super(new SummenGrafikPanel(),250);
  JLabel l; int i;
  cbg.add(c1);
  cbg.add(c2);
  c1.addItemListener(this); c2.addItemListener(this);
  gbc.anchor = gbc.NORTHWEST;
  fpAdd(c1,1,0,2,1);
  fpAdd(c2,1,1,2,1);
  fpAdd(new JLabel(" "),0,1,1,1);
  gbc.anchor = gbc.CENTER;

  for (i=0; i<headings.length; ++i) {
      lbs[i] = new JLabel(headings[i]);
      fpAdd(lbs[i],i,2,1,1);
  }
  // One row per name. Every row except the last fires actionPerformed on Enter; the last row is
  // display only.
  for (i=0; i<tfx.length; ++i) {
      l = new JLabel(vnames[i]);
      tfx[i] = new NumEdit(7);
      tfy[i] = new NumEdit(7);
      fpAdd(l,0,3+i,1,1);
      fpAdd(tfx[i],1,3+i,1,1);
      fpAdd(tfy[i],2,3+i,1,1);
      if (i < tfx.length-1) {
         tfx[i].addActionListener(this);   tfy[i].addActionListener(this);
      }
      else {
         tfx[i].setEditable(false);   tfy[i].setEditable(false);
         l.setForeground(Color.red);
      }
  }
 }

/**
 * Values with magnitude below 1e-10 are shown as 0, so 5·cos(90°) ≈ 3e-16 is written as 0 instead
 * of a tiny residue.
 */
double noSmallNumber (double d) {return (-1e-10 < d && d < 1e-10)? 0 : d;}

/**
 * n excludes the resultant row, which actionPerformed refills.
 */
public void itemStateChanged (ItemEvent e) { int n = vnames.length-1;
   double x;

   if (state != 2 && e.getSource() == c2) {
      state = 2;
      lbs[1].setText("|F|");   lbs[2].setText("\u03c6 in \u00b0");

      // Only rows with a non-zero magnitude are rewritten; the text of zero rows is left as it is.
      for (int i=0; i<n; ++i) {
         if ((x=ZKSPanel.betrag(SummenPanel.x[i],SummenPanel.y[i])) > 0) {
            tfx[i].setValueP(x,7);
            tfy[i].setValueP(GrPanel.winkel(SummenPanel.x[i],SummenPanel.y[i])*
                                            180/Math.PI,7);
         }
      }
   }
   else
      if (state != 1 && e.getSource() == c1) {
         lbs[1].setText("Fx");      lbs[2].setText("Fy");
         state = 1;
         for (int i=0; i<n; ++i) {
            if (SummenPanel.x[i] != 0 || SummenPanel.y[i] != 0) {
               tfx[i].setValueP(noSmallNumber(SummenPanel.x[i]),6);
               tfy[i].setValueP(noSmallNumber(SummenPanel.y[i]),6);
             }
         }
      }
   // Re-reads the fields in the new form so that the arrays and the R row match the selected mode.
   actionPerformed(null);
 }


/**
 * Parses the input rows into x and y, adds them up, shows the sum in row R and repaints. The event
 * argument is not used, so this also accepts null.
 */
public void actionPerformed (ActionEvent e) { double fx=0,fy=0;
                                              int n = vnames.length-1;
   errorMsg("");
   double c=Math.PI/180;
   if (state == 1)
      for (int i=0; i<n; ++i) {

         // A parse failure is reported through errorMsg and the loop goes on, so the other rows
         // are still summed.
         try {    SummenPanel.x[i] = tfx[i].getDouble();
                  SummenPanel.y[i] = tfy[i].getDouble();    }
         catch (Exception ex) { errorMsg(""+ex); }
         fx += SummenPanel.x[i];   fy += SummenPanel.y[i];
      }
   else {
      for (int i=0; i<n; ++i) {
         // b and phi start from 0 in each row, so a bad field adds nothing of the row above.
         double b=0, phi=0;
         try {    b   = tfx[i].getDouble();
                  phi = c*tfy[i].getDouble();   }
         catch (Exception ex) { errorMsg(""+ex); }
         // The angle is in radians here (phi = c·degrees). For example, b = 2 and 90° give x ≈ 0
         // and y = 2.
         SummenPanel.x[i] = b*Math.cos(phi);
         SummenPanel.y[i] = b*Math.sin(phi);
         fx += SummenPanel.x[i];   fy += SummenPanel.y[i];
      }
   }
   // The resultant is shown in the same form as the inputs; in polar mode it is a magnitude plus
   // an angle converted back to degrees by dividing by c.
   if (state == 1)
      {   tfx[n].setValue(fx); tfy[n].setValue(fy); }
   else
      {   tfx[n].setValue(ZKSPanel.betrag(fx,fy));
          tfy[n].setValue(GrPanel.winkel(fx,fy)/c);       }
   grafikPanel.repaint();
 }

}
