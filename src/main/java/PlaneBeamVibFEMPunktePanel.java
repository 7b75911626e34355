/*
 * Lists up to MAXP points as x/y field pairs and turns them into the static WPoint array pp, with
 * isNode marking which rows were filled in. Each field's text is stored in Ftree as variable x<n>
 * or y<n>, so a coordinate may be a formula referring to another point. actionPerformed calls
 * auslesen on every edit. It returns early on a formula error; otherwise it repaints and then
 * reports any undefined variables.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class PlaneBeamVibFEMPunktePanel extends DekorPanel {
  public static NumEdit[] tfx = new NumEdit[PlaneBeamVibFEMResultPanel.MAXP];
  public static NumEdit[] tfy = new NumEdit[PlaneBeamVibFEMResultPanel.MAXP];

  public static WPoint[] pp = new WPoint[PlaneBeamVibFEMResultPanel.MAXP];
  public static boolean[] isNode = new boolean[PlaneBeamVibFEMResultPanel.MAXP];
  /**
   * After each auslesen this equals pp.length, counting all rows rather than only filled ones.
   */
  public static int np;

  String[] headings = { "Nr", "x", "y" }; 

  PlaneBeamVibFEMPunktePanel() 
   {
     super(new PlaneBeamVibFEMGrafikPanel(),232);

     gbc.gridy = 0;
     JLabel h = PlaneBeamVibFEM.labelStore.newLabel("Punkte");
     h.setFont(new Font("Dialog", Font.BOLD, 13));
     fpAdd(h,0,0,3,1);

     gbc.gridy++;
     for ( int i=0; i<headings.length; i++ ) 
      {
        fpAdd(PlaneBeamVibFEM.labelStore.newLabel(headings[i])
         ,i,gbc.gridy,1,i==0?1:15);
      }

     for ( int i=0; i<tfx.length; i++ )
      {
        JLabel nrField = new JLabel("" + (i + 1));
        tfx[i] = new NumEdit(9,false);
        tfy[i] = new NumEdit(9,false);
        gbc.gridy++;
        fpAdd(nrField, 0, gbc.gridy, 1, 1);
        fpAdd(tfx[i], 1, gbc.gridy, 1, 15);
        fpAdd(tfy[i], 2, gbc.gridy, 1, 15);
        tfx[i].addActionListener(this);
        tfy[i].addActionListener(this);
      }

      // Every slot gets a WPoint up front, because auslesen sets each one in place.
      for ( int i=0; i<pp.length; i++ )
         pp[i] = new WPoint();

    }

   public static int auslesen()
    {
      Ftree.delAllVars();
      Ftree.resetStatus();

      for ( int i=0; i<pp.length; i++ )
       {
         String xs = tfx[i].getTrimText();
         String ys = tfy[i].getTrimText();
         // A row with only one coordinate filled in still counts as a node.
         isNode[i] = (xs.length()>0 || ys.length()>0);
         Ftree.setVar("x"+(i+1),xs);
         Ftree.setVar("y"+(i+1),ys);
       }
    
      int i;
      // Values are read back by name only after every row is registered, so a coordinate such as
      // x1 may be used by any row. Unused rows are reset to the origin.
      for ( i=0; i<pp.length; i++ )
        if ( isNode[i] )
           pp[i].set(Ftree.getVar("x"+(i+1)),Ftree.getVar("y"+(i+1)));
        else
           pp[i].set(0.,0.);
       
      np = i;
      return Ftree.getStatus();
    }

     public void actionPerformed(ActionEvent e)
      {
        // On a formula error it returns before repainting.
        if ( auslesen() != 0 )
         {
           errorMsg(myLocale.getString("FehlerInDenFormelnDerPunkteliste"));
           return;
         }

      grafikPanel.repaint();

      String s = Ftree.notInitializedVars();
      if ( s.length()>0 )
         errorMsg(myLocale.getString("nichtDefinierteVariable")+": "+s);
      else
         errorMsg("");
      }

}
