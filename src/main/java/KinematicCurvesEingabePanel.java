/*
 * Lets the user enter a table of up to 15 time points, each with a velocity or acceleration value
 * given as an expression, plus the starting position and velocity. tabelleErstellen turns the
 * table into curves: it integrates a into v and v into x, or in v(t) mode differentiates v into a
 * step curve for a. It leaves the sample counts in na, nv and ns. Other panels read the static x,
 * y and ns directly. Entering a field, switching mode or picking an example reruns the calculation
 * and refits the graph.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

class KinematicCurvesEingabePanel extends DekorPanel implements ActionListener, ItemListener {
   
   String headings[] = {"", "t", "...."};
   String modeheading[] = {"x(t)", "v(t)", "a(t)"};
   JLabel hJLabels[] = new JLabel[headings.length];

   ButtonGroup cbg = new ButtonGroup();
   // a panel opened again shows the mode that is kept from before
   JRadioButton c2 = new JRadioButton("v(t) - " + myLocale.getString("Eingabe"), editMode == 1);
   JRadioButton c3 = new JRadioButton("a(t) - " + myLocale.getString("Eingabe"), editMode == 2);
   /**
    * Static, so a new panel keeps the chosen mode; 1 means the table holds v(t), 2 means a(t), and
    * the value also indexes modeheading.
    */
   static int editMode = 2;
   
   static NumEdit tfx[] = new NumEdit[15];
   static NumEdit tfy[] = new NumEdit[tfx.length];
   static NumEdit tstart[] = new NumEdit[2];
   static JLabel[] lstart = {new JLabel("x(t1)"), new JLabel("v(t1)"),new JLabel(" ")};

   static double v0, s0;
   static int VCNT = 300;
   /**
    * Sizes fit the 15-row worst case: in a(t) mode v gets 1 + 14*20 = 281 samples and x gets 1 +
    * 280*2 = 561.
    */
   static double x[] = new double[2*VCNT], y[]  = new double[2*VCNT];
   static double vx[] = new double[VCNT],  vy[] = new double[VCNT];
   static double ax[] = new double[VCNT],  ay[] = new double[VCNT];
   /**
    * Sample counts for x/y, vx/vy and ax/ay; in v(t) mode na is at most 2*14 = 28.
    */
   static int ns, nv, na;
   
   JComboBox<String> choiceExamples = new JComboBox<String>();
   String example1[] = {"0", "0", "2", "10", "3", "-20", "3.5", "0", "5", "0"};
   String example2[] = {"0", "0", "1", "1", "2", "1", "3", "0", "5", "0"};
   String example3[] = {"0", "0", "1", "-10", "2", "5", "6", "0", "9", "0"};
   String example4[] = {
      "0", "(t-1)^2", ".5", "(t-1)^2", ".75", "(t-1)^2",
         "1", "(t-1)^2", "2", "0", "3", "-.333", "4", "0"};
   
   KinematicCurvesEingabePanel()
   {
      super(new KinematicCurvesDiagrammPanel(), 180);
      
      cbg.add(c2);
      cbg.add(c3);
      c2.addItemListener(this);
      c3.addItemListener(this);
      
      fpAdd(choiceExamples, 0,0, 3,1);
      choiceExamples.addItemListener(this);
      choiceExamples.addItem("");
      for (int i = 1; i <= 4; i++)
         choiceExamples.addItem(myLocale.getString("Beispiel")+" "+i);
      
      fpAdd(new JLabel(" "),  0, 1, 3, 1);      
      fpAdd(c2,  0, 2, 3, 1);
      fpAdd(c3,  0, 3, 3, 1);
      fpAdd(new JLabel(" "),  0, 4, 1, 1);
      
      for (int i = 0; i < 3; i++)
      {
         fpAdd(lstart[i],  0, 5+i, 1, 1);
         if (i < 2)
         {
            tstart[i] = new NumEdit(5);
            fpAdd(tstart[i],  1, 5+i, 1, 2);
            tstart[i].addActionListener(this);
         }
      }
      gbc.gridy++;
      for (int i = 0; i < headings.length; i++)
      {
         JLabel l = new JLabel(headings[i]);
         hJLabels[i] = l;
         fpAdd(l, i,gbc.gridy, 1, 1);
      }
      for (int i = 0; i < tfx.length; i++)
      {
         JLabel l = new JLabel(""+(i+1));
         tfx[i] = new NumEdit(5);
         tfy[i] = new NumEdit(5, false);
         gbc.gridy++;
         fpAdd(l,    0, gbc.gridy, 1, 1);
         fpAdd(tfx[i], 1, gbc.gridy, 1, 2);
         fpAdd(tfy[i], 2, gbc.gridy, 1, 2);
         tfx[i].addActionListener(this);
         tfy[i].addActionListener(this);
      }
      tfx[0].setText("0");
      tfy[tfy.length-1].setName("last");
      ((KinematicCurvesDiagrammPanel) grafikPanel).setModeEx(editMode);
      hJLabels[2].setText(modeheading[editMode]);
      tabelleErstellen();
   }

   
   void tabelleErstellen()
   {
      // n ends as one past the last row with a t entry, so blank rows in between are counted and
      // trailing blank rows are not.
      int n = 0;
      NumEdit u[] = tfx, v[] = tfy;
      double ux[], uy[];
      Ftree.resetStatus();
      // editMode 1: table holds v(t), otherwise a(t)
      if (editMode == 1)
      {
         ux = vx;
         uy = vy;
      }
      else
      {
         ux = ax;
         uy = ay;
      }
      for (int i = 0; i < u.length; i++)
      {
         if (!u[i].isEmpty())
            n = i+1;
         // t and the numbered t1..tn are set before evaluating, so an expression can use its own
         // time or an earlier row's; a bad row shows an error and the loop goes on.
         try {
            ux[i] = u[i].getDouble();
            Ftree.setVar("t"+(i+1), ux[i]);
            Ftree.setVar("t", ux[i]);
            uy[i] = Ftree.evaluate(v[i].getText());
         } catch (Exception ex) {
            errorMsg(myLocale.getString("FehlerhafteEingabedaten"));
         }
      }
      s0 = tstart[0].getDouble();
      v0 = tstart[1].getDouble();

      // v(t) mode integrates x with 20 sub-steps per interval; a(t) mode uses 20 for v but only 2
      // for x, which keeps ns within 600.
      if (editMode == 1)
      {
         nv = n;
         sausv(20);
         aausv();
      }
      else
      {
         na = n;
         vausa(20);
         sausv(2);
      }
   }
   
   static void vausa(int nintegr)
   {
      nv = integriere(ax, ay, vx, vy, v0, na, nintegr);
   }
   
   static void sausv(int nintegr)
   {
      ns = integriere(vx, vy, x, y, s0, nv, nintegr);
   }
   
   /**
    * Integrates the piecewise-linear curve (ux, uy) starting at v0, splitting each interval into
    * nintegr steps that each add the midpoint value times the width, exact for linear pieces.
    * Example: values 0 to 10 over t 0 to 2 with 20 steps give width 0.1 and a first step of (0 +
    * 0.25) * 0.1 = 0.025. Returns 1 + (nv-1)*nintegr, or 1 when nv is 0.
    */
   static int integriere(double ux[], double uy[], double vx[], double vy[], double v0,
         int nv, int nintegr)
         {
      vx[0] = ux[0];
      vy[0] = v0;
      int m = 1;
      for (int i = 1; i < nv; i++)
      {
         double delx = ux[i] - ux[i-1];
         double dy = uy[i] - uy[i-1];
         delx /= nintegr;
         dy   /= nintegr;
         double y = uy[i-1];
         for (int j = 0; j < nintegr; j++)
         {
            vx[m] = vx[m-1] + delx;
            vy[m] = vy[m-1] + (y + .5 * dy) * delx;
            y += dy;
            m++;
         }
      }
      return m;
         }

   /**
    * Builds a step curve: each interval adds two points at its ends carrying its slope, up to
    * 2*(nv-1) points; intervals narrower than 1e-6 are skipped so the slope never divides by
    * almost zero.
    */
   static int differenziere(double x[], double y[], double a[], double b[], int nv)
   {
      int m = 0;
      for (int i = 1; i < nv; i++)
      {
         double delx = x[i] - x[i-1];
         if (Math.abs (delx) < 0.000001)
            continue;
         double slope = (y[i] - y[i-1]) / delx;
         a[m] = x[i-1];
         b[m] = slope;
         m++;
         a[m] = x[i];
         b[m] = slope;
         m++;
      }
      return m;
   }
   
   void aausv()
   {
      na = differenziere(vx, vy, ax, ay, nv);
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      statusMsg("");
      // Shows that the table no longer matches an example; itemStateChanged returns early for
      // index 0.
      choiceExamples.setSelectedIndex(0);
      tabelleErstellen();
      grafikPanel.fit();
   }

   @Override
   public void itemStateChanged(ItemEvent e)
   {
      if (e.getSource() == choiceExamples)
      {
         String[] example = null;
         switch (choiceExamples.getSelectedIndex())
         {
         case 1:
            example = this.example1;
            break;
         case 2:
            example = this.example2;
            break;
         case 3:
            example = this.example3;
            break;
         case 4:
            example = this.example4;
            break;
         default:
            return;
         }
         int i;
         // Copies whole t/value pairs into rows from the top and blanks every row after them.
         for (i = 0; 2*i+1 < example.length; i++)
         {
            tfx[i].setText(example[2*i]);
            tfy[i].setText(example[2*i+1]);
         }
         for (; i < tfx.length; i++)
         {
            tfx[i].setText("");
            tfy[i].setText("");
         }
         KinematicCurvesSimulationViewPanel.currS = 0.0;
      }
      else if (e.getSource() == c3)
         editMode = 2;
      else if (e.getSource() == c2)
         editMode = 1;
      // Reached for mode changes and for examples 1 to 4.
      hJLabels[2].setText(modeheading[editMode]);
      KinematicCurves.setPanMode(editMode);
      ((KinematicCurvesDiagrammPanel) grafikPanel).setModeEx(editMode);
      validate();
      tabelleErstellen();
      grafikPanel.fit();
   }
}
