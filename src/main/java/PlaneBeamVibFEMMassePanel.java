/*
 * Builds a grid of rows, each with a point-number field and fields labelled m and J, and copies
 * the entries into the per-node arrays PlaneBeamVibFEMResultPanel.masse and massentraegheit. Every
 * field reports edits to actionPerformed, which calls auslesen and then repaints the graphics
 * panel, showing any exception text as the error message.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

class PlaneBeamVibFEMMassePanel extends DekorPanel 
{
  /**
   * Ties the row count to MAXP; the first loop in auslesen clears the result arrays up to this
   * same count.
   */
  public static int maxMasse = PlaneBeamVibFEMResultPanel.MAXP;

  public static NumEdit[] nodeNumbers = new NumEdit[maxMasse];
  public static NumEdit masse[] = new NumEdit[maxMasse];
  public static NumEdit massentraegheit[] = new NumEdit[maxMasse];

  PlaneBeamVibFEMMassePanel() 
   {
     super(new PlaneBeamVibFEMGrafikPanel(),232);

     gbc.gridy = 0;
     JLabel h = PlaneBeamVibFEM.labelStore.newLabel("Massen");
     h.setFont(new Font("Dialog", Font.BOLD, 13));
     fpAdd(h,0,0,3,1);

     gbc.gridy++;
     fpAdd(PlaneBeamVibFEM.labelStore.newLabel("Punkt"),0,1,1,3);
     fpAdd(new JLabel("m"),1,1,1,3);
     fpAdd(new JLabel("J"),2,1,1,3);

     for ( int i=0; i<maxMasse; i++ )
      {
        gbc.gridy++;
        nodeNumbers[i] = new NumEdit(2);
        nodeNumbers[i].setAllowed("0123456789 ,");
        nodeNumbers[i].addActionListener(this);
        fpAdd(nodeNumbers[i],0,gbc.gridy,1,3);

        masse[i] = new NumEdit(5,true);
        masse[i].addActionListener(this);
        fpAdd(masse[i],1,gbc.gridy,1,3);

        massentraegheit[i] = new NumEdit(5,true);
        massentraegheit[i].addActionListener(this);
        fpAdd(massentraegheit[i],2,gbc.gridy,1,3);
      }

    }

   public static void auslesen()
    {
      // Clears every node first, so a row emptied since the last call leaves no stale value
      // behind.
      for ( int i=0; i<masse.length; i++ )
         PlaneBeamVibFEMResultPanel.masse[i] = PlaneBeamVibFEMResultPanel.massentraegheit[i] = 0.;

      for ( int i=0; i<masse.length; i++ )
       {
         String ms = masse[i].getTrimText();
         String js = massentraegheit[i].getTrimText();
         String ns = nodeNumbers[i].getTrimText();

         // A row is used only if it names a point and gives m or J. Point numbers are 1-based in
         // the form, so entering 3 writes index 2. If two rows name the same point, the later row
         // wins.
         if ( ns.length()>0 && (ms.length()>0||js.length()>0) )
          {
            int n = Integer.parseInt(ns) - 1;
            PlaneBeamVibFEMResultPanel.masse[n] = masse[i].getDouble();
            PlaneBeamVibFEMResultPanel.massentraegheit[n] = massentraegheit[i].getDouble();
          }
       }
    }

   /**
    * The repaint runs whether or not auslesen threw.
    */
   public void actionPerformed(ActionEvent e)
    {
      try
       {
         auslesen();
         errorMsg("");
       }
      catch (Exception ex)
       {
         errorMsg(""+ex);
       }
      grafikPanel.repaint();
    }


}
