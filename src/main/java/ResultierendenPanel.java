/*
 * Form for up to eight forces A–H, each with components and a point of application, whose
 * resultant appears in a ninth, read-only row R. Any edit runs actionPerformed. It parses each row
 * into the static x, y, fx and fy arrays that the graphic reads, sums the forces and the moment
 * about the origin, and finds where R's line of action meets an axis. It then writes R into the
 * last row and repaints. The radio buttons switch the force columns between Cartesian and polar
 * form (magnitude and angle in degrees); itemStateChanged rewrites the existing field values
 * before recomputing.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class ResultierendenPanel extends DekorPanel implements ActionListener
{

 String headings[] = { "", " Fx ", " Fy ", "x", "y" };

 JLabel[] lbs = new JLabel[headings.length];

 /**
  * The last name is the resultant row; n = vnames.length-1 = 8 indexes it everywhere.
  */
 static String[] vnames = { "A", "B", "C", "D", "E", "F", "G", "H", "R" };

 static NumEdit tfx[] = new NumEdit[vnames.length];
 static NumEdit tfy[] = new NumEdit[vnames.length];
 static NumEdit tx[] = new NumEdit[vnames.length];
 static NumEdit ty[] = new NumEdit[vnames.length];

 static double[] x = new double[vnames.length];
 static double[] y = new double[vnames.length];
 static double[] fx = new double[vnames.length];
 static double[] fy = new double[vnames.length];
 /**
  * Set only when the summed force is below eps; the graphic uses it only when R is near zero.
  */
 static double mRes = 0;

 ButtonGroup cbg = new ButtonGroup();
 JRadioButton c1 = new JRadioButton("kartesische Koordinaten", true);
 JRadioButton c2 = new JRadioButton("Polarkoordinaten",false);
 
 /**
  * 1 is Cartesian and 2 is polar; the fx and fy arrays always hold Cartesian values.
  */
 static int state = 1;
 
 JLabel lbmoment = null;
 JTextField txmoment = new JTextField();
 
 ResultierendenPanel()
 {
  super(new ResultierendenGrafikPanel(), 250);
  cbg.add(c1);
  cbg.add(c2);
  c1.addItemListener(this);
  c2.addItemListener(this);

  gbc.anchor = GridBagConstraints.NORTHWEST;
  fpAdd(c1, 1, 0, 4, 1);
  fpAdd(c2, 1, 1, 4, 1);
  fpAdd(new JLabel(" "), 1, 2, 4, 1);
  gbc.anchor = GridBagConstraints.CENTER;
  fpAdd(new JLabel("Kraft"), 1, 3, 2, 1);
  fpAdd(new JLabel("Angriffspunkt"), 3, 3, 2, 1);
  for (int i=0; i<headings.length; i++) 
  {
   lbs[i] = new JLabel(headings[i]);
   fpAdd(lbs[i],i,4,1,1);
  }
  gbc.fill = GridBagConstraints.HORIZONTAL;
  for (int i=0; i<tfx.length; i++)
  {
   JLabel l1 = new JLabel(vnames[i]);
   tfx[i] = new NumEdit(3);
   tfy[i] = new NumEdit(3);
   tx[i] = new NumEdit(3);
   ty[i] = new NumEdit(3);

   fpAdd(l1, 0, 5+i, 1, 1);
   fpAdd(tfx[i], 1, 5+i, 1, 3);
   fpAdd(tfy[i], 2, 5+i, 1, 3);
   fpAdd(tx[i], 3, 5+i, 1, 3);
   fpAdd(ty[i], 4, 5+i, 1, 3);
   
   // Only the eight force rows react to edits; R is output only.
   if (i < tfx.length-1)
   {   
    tfx[i].addActionListener(this);
    tfy[i].addActionListener(this);
    tx[i].addActionListener(this);
    ty[i].addActionListener(this);
   }
   else
   {
    tfx[i].setEditable(false);
    tfy[i].setEditable(false);
    tx[i].setEditable(false);
    ty[i].setEditable(false);
    l1.setForeground(Color.red);
   }
  }

  lbmoment = new JLabel("resultierendes Moment");
  fpAdd(lbmoment, 1, ++gbc.gridy, 5, 1);
  fpAdd(txmoment, 1, ++gbc.gridy, 1, 1);
  
  lbmoment.setVisible(false);
  txmoment.setVisible(false);
  txmoment.setEditable(false);
  validate();
 }


 double noSmallNumber(double f)
 {
  // Maps |f| < 1e-10 to 0, so rounding leftovers from trigonometry such as 6e-17 show as 0.
  return (-1e-10 < f && f < 1e-10 ? 0 : f);
 }
 
 public void itemStateChanged(ItemEvent ie)
 {
  int n = vnames.length - 1;

  // A switch fires events for both buttons; the state test makes the conversion run exactly once.
  if (state != 2 && ie.getSource() == c2) 
  {
   state = 2;
   lbs[1].setText("|F|");
   lbs[2].setText("\u03C6 in \u00b0");
   
   for (int i=0; i < n; i++)
   {
    double betrag = ZKSPanel.betrag(fx[i], fy[i]);
    // Rows with no force keep their text unchanged.
    if (betrag != 0)
    {
     tfx[i].setValueP(betrag,7);
     tfy[i].setValueP(GrPanel.winkel(fx[i], fy[i])*180/Math.PI, 7);
    }
   }
  }
  else if (state != 1 && ie.getSource() == c1) 
  { 
   state = 1;
   lbs[1].setText("Fx");
   lbs[2].setText("Fy");
   for (int i=0; i<n; i++)
   {
    if (fx[i] != 0 || fy[i] != 0)
    {
     tfx[i].setValueP(noSmallNumber(fx[i]), 6);
     tfy[i].setValueP(noSmallNumber(fy[i]),6);
    }
   }
  }
  // Recomputes so the R row is refilled in the new form.
  actionPerformed(null);
 }
 
 public void actionPerformed(ActionEvent e)
 {
  /*  Resultierende aller Kraefte und ihr Angriffspunkt auf einer
      Koordinatenachse; verschwindet die Kraft, bleibt nur das Moment.
   */
  final int n = vnames.length - 1;
  double rx=0, ry=0, m=0;
  double rFx=0, rFy=0;
  double RAD = Math.PI/180;
  
  errorMsg("");
  for (int i=0; i<n; i++)
  {
   try
   {
    x[i]  = tx[i].getDouble();
    y[i]  = ty[i].getDouble();
    fx[i] = tfx[i].getDouble();
    fy[i] = tfy[i].getDouble();
   }
   catch(Exception ex)
   {
    // Rows before the failing one are already overwritten in the static arrays.
    errorMsg("" + ex);
    return;
   }
   if (state == 2)
   {
    // Polar input: for example, |F|=10 and φ=30 give fx≈8.66 and fy=5.
    double betrag = fx[i];
    double phi = fy[i]*RAD;
    fx[i] = betrag*Math.cos(phi);
    fy[i] = betrag*Math.sin(phi);
   }
   rFx +=fx[i];
   rFy +=fy[i];
   // Moment about the origin: Mz = x·Fy − y·Fx.
   m += -y[i]*fx[i]+x[i]*fy[i];
  }
  txmoment.setText("");
  txmoment.setVisible(false);
  lbmoment.setVisible(false);
  
  double eps = 1e-6;
  if (Math.abs(rFx) > eps && Math.abs(rFy) > eps)
  {
   // Uses the larger component as the divisor. ry=-m/rFx places R at (0,ry) and rx=m/rFy at
   // (rx,0); for example, Fy=5 at x=2 gives m=10 and rx=2.
   if (Math.abs(rFx) > Math.abs(rFy)) ry = -m/rFx; 
   else                               rx =  m/rFy;
  }
  else if (Math.abs(rFx) > eps) ry = -m/rFx; 
  else if (Math.abs(rFy) > eps) rx =  m/rFy;
  else
  {
   // Zero net force with a non-zero moment is a pure couple, shown in the moment field.
   if (Math.abs(m) > eps)
   {
    rFx = 0;
    rFy = 0;
    mRes = m;
    txmoment.setText(""+NumEdit.toPrecision(m,4));
    lbmoment.setVisible(true);
    txmoment.setVisible(true);
    validate();
   }
   else mRes = 0;
  }
  // R is stored in the last slot for the graphic panel.
  fx[n] = rFx;
  fy[n] = rFy;
  x[n] = rx;
  y[n] = ry;
  if (state == 1)
  {
   tfx[n].setValue(rFx);
   tfy[n].setValue(rFy);
  }
  else
  {
   tfx[n].setValue(noSmallNumber(ZKSPanel.betrag(rFx,rFy)));
   // The angle is converted back to degrees by dividing by RAD; zero force gives 0°.
   tfy[n].setValue((rFx != 0 || rFy != 0) ? GrPanel.winkel(rFx, rFy)/RAD : 0);
  }
  tx[n].setValue(rx);
  ty[n].setValue(ry);
  grafikPanel.repaint();
 }
}
