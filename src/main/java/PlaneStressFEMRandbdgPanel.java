/*
 * Edits the list of boundary conditions. Each row names a range of outline segments by its start
 * and end point numbers, gives an x and a y value, and marks them as displacements (u) or
 * pressures (p). Any change rebuilds PlaneStressFEMResultPanel.rand, checks for conflicts and
 * redraws the drawing at once.
 */
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

class PlaneStressFEMRandbdgPanel extends DekorPanel {
   public static NumEdit[] tf1 = new NumEdit[PlaneStressFEMResultPanel.MAXR];
   public static NumEdit[] tf2 = new NumEdit[PlaneStressFEMResultPanel.MAXR];
   public static NumEdit[] tfx = new NumEdit[PlaneStressFEMResultPanel.MAXR];
   public static NumEdit[] tfy = new NumEdit[PlaneStressFEMResultPanel.MAXR];
   

   static ButtonGroup cbg[] = new ButtonGroup[PlaneStressFEMResultPanel.MAXR];
   /**
    * Two radio buttons per row, u at 2*i and p at 2*i+1, grouped per row in cbg.
    */
   static JRadioButton cb[] = new JRadioButton[20];

   String[] headings = {"(Nr)1", "(Nr)2", "x", "y"};

   PlaneStressFEMRandbdgPanel() {
      super(new PlaneStressFEMGrafikPanel(),232);

      gbc.gridy = 0;
      JLabel lab1 = PlaneStressFEM.labelStore.newLabel("Randbedingungen");
      lab1.setFont(new Font("Dialog", Font.BOLD, 13));
      fpAdd(lab1,0,0,6,1);
      gbc.gridy++;

      JLabel labe = new JLabel("(u in mm, p in N/mm\u00B2)");
      
      fpAdd(labe,0,1,6,1);
      gbc.gridy++;

      for(int i=0; i < headings.length; i++ ) {
	 fpAdd(PlaneStressFEM.labelStore.newLabel(headings[i]),i+2,gbc.gridy,1,
	       1);
      }

      gbc.fill = GridBagConstraints.HORIZONTAL;

      for(int i = 0; i<tf1.length; i++) {
	 
	 tf1[i] = new NumEdit(2,true);
	 tf2[i] = new NumEdit(2,true);
	 tfx[i] = new NumEdit(4,true);
	 tfy[i] = new NumEdit(4,true);
      
	 cb[2*i]   = new JRadioButton("u", true);
	 cb[2*i+1] = new JRadioButton("p", false);

	 cbg[i] =  new ButtonGroup();
	 cbg[i].add(cb[2*i]);
	 cbg[i].add(cb[2*i+1]);

	 gbc.gridy++;

	 fpAdd(cb[2*i],0,gbc.gridy,1,1);
	 fpAdd(cb[2*i+1],1,gbc.gridy,1,1);

	 fpAdd(tf1[i], 2,gbc.gridy,1,1);
	 fpAdd(tf2[i], 3,gbc.gridy,1,1);
	 fpAdd(tfx[i], 4,gbc.gridy,1,1);
	 fpAdd(tfy[i], 5,gbc.gridy,1,1);

	 tf1[i].addActionListener(this);
	 tf2[i].addActionListener(this);
	 tfx[i].addActionListener(this);
	 tfy[i].addActionListener(this);
	 cb[2*i].addItemListener(this);
	 cb[2*i+1].addItemListener(this);

      }
   }

   /**
    * Counts, for each outline segment, how many conditions fix x and how many fix y, using nrand
    * from the last paint; nothing is checked before any points are counted.
    */
   void randTest() { int i;
      int anz = PlaneStressFEMResultPanel.nrand;
      if (anz == 0) return;

      int[] indicator = new int[anz];
            
      for (i = 0; i < PlaneStressFEMResultPanel.nrb; i++) {
         int dirichlet = PlaneStressFEMResultPanel.rand[i].dirichlet;
	 // Fixing x (bit 0) is counted from bit 8 up and fixing y (bit 1) in the low byte, so
	 // dirichlet 3 adds 0x101.
	 int dirch = (dirichlet & 0x01) << 8 | (dirichlet & 0x02) >> 1;
         int n1 = PlaneStressFEMResultPanel.rand[i].n1;
         int n2 = PlaneStressFEMResultPanel.rand[i].n2;
         if (n2 < n1)
            n2 += anz;
         for (int nn = n1; nn < n2; nn++)
            indicator[nn % anz] += dirch;
      }
      errorMsg("");
      for (i = 0; i < indicator.length; i++) {
         // A count above 1 in either byte means one component is fixed twice. For example, two
         // x-conditions on one segment give 0x200, and the segment is named by its 1-based end
         // points.
         if ((indicator[i] & 0xff) > 1 ||
             ((indicator[i] >> 8) & 0xff) > 1) {
            int n1 = (i % anz) + 1;
            int n2 = ((i + 1) % anz) + 1;
            errorMsg(myLocale.getString("WiderspruechlicheRandbedingungenBeiSegment")+" "+n1+"-"+n2);
         }
      }
   }

   public void actionPerformed(ActionEvent evt) {

      
      int i,k = 0;

      for(i=0; i<tf1.length; i++) {
	 // Point numbers are 1-based in the table and stored 0-based. Rows whose number reads below 1
	 // are dropped, and the kept rows are packed into rand from index 0.
	 int n1    = tf1[i].getInt() - 1;
	 int n2    = tf2[i].getInt() - 1;

	 double vx = tfx[i].getDouble();
	 double vy = tfy[i].getDouble();
	
	 if (n1 < 0 || n2 < 0) continue;

	 int dirichlet = 0;
	 
	 // Bit 0 marks a given x value and bit 1 a given y value; choosing p sets dirichlet to 0,
	 // which paint draws as a load arrow.
	 if (!tfx[i].isEmpty()) dirichlet++;
	 if (!tfy[i].isEmpty()) dirichlet += 2;
	 
	 if (!cb[2*i].isSelected()) dirichlet = 0;
	 
	 PlaneStressFEMResultPanel.rand[k++] = 
	    new PlaneStressFEMResultPanel.Rand(n1,n2,vx,vy,dirichlet);
      }
      PlaneStressFEMResultPanel.nrb = k;
      randTest();

      // Paints straight into the panel's graphics so the drawing updates at once; no graphics
      // exists while the panel is not shown.
      java.awt.Graphics g = grafikPanel.getGraphics();
      if (g != null) { grafikPanel.paint(g); g.dispose(); }
   }

   public void itemStateChanged(ItemEvent evt) {
      // Any u/p toggle rebuilds the whole list; actionPerformed does not use its event argument.
      actionPerformed(null);
   }

}
