/*
 * Holds the Start/Stop button and a read-only progress field next to the simulation view. Both are
 * static, so the view's animation thread can relabel the button and report progress. Showing the
 * panel moves the block back to position 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

class KinematicCurvesSimulationPanel extends DekorPanel implements ActionListener, ComponentListener {
   
   KinematicCurvesSimulationViewPanel simuPanel =
      (KinematicCurvesSimulationViewPanel) grafikPanel;

   static JButton b1 = null;
   static JTextField statusField = new JTextField(4);
   
   KinematicCurvesSimulationPanel()
   {
      super(new KinematicCurvesSimulationViewPanel(), 100);
      
      b1 = new JButton(myLocale.getString("Start"));
      b1.addActionListener(this);
      fpAdd(b1, 0,0, 1,1);
      fpAdd(new JLabel(" "),  0, 1, 1, 1);      
      fpAdd(statusField, 0,2, 1,1);  
      statusField.setEditable(false);
      addComponentListener(this);
   }
   
   /**
    * Rounds to one decimal: 37.46 gives 374.6 + 0.5 = 375.1, truncated to 375, shown as 37.5%.
    */
   static void status(double fraction)
   {
      statusField.setText("" + ((int) (fraction * 10. + .5) / 10.)+"%");
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == b1)
      {
         // The same button starts a new animation thread or asks the running one to end.
         if (simuPanel.isRunning)
            simuPanel.stop();
         else
            simuPanel.init();
      }
   }

   @Override
   public void componentHidden(ComponentEvent e)
   {}

   @Override
   public void componentMoved(ComponentEvent e)
   {}

   @Override
   public void componentResized(ComponentEvent e)
   {}

   @Override
   public void componentShown(ComponentEvent e)
   {
         KinematicCurvesSimulationViewPanel.currS = 0;
         simuPanel.repaint();
   }
}
