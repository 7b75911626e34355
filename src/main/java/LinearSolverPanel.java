/*
 * Side panel for the linear-system tool, with a field for the number of equations and a button for
 * a new system. Both register this panel as their action listener.
 */
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

class LinearSolverPanel
extends DekorPanel
{
   JPanel viewPanel;
   NumEdit numgl = new NumEdit("3",2);
   JLabel tr;
   JButton neu = LinearSolver.labelStore.newButton("NeuesSystem");

   LinearSolverPanel()
   {
      super(new GrPanel(),180);
      grafikPanel = null;
      numgl.addActionListener(this);
      neu.addActionListener(this);

      tr=LinearSolver.labelStore.newLabel("Gleichungen");
      fpAdd(tr,0,0,2,1);
      fpAdd(numgl,0,1,2,1);
      numgl.setNumOnly();
      tr = new JLabel(" ");
      fpAdd(tr,0,2,2,1);
      fpAdd(neu,0,3,2,1);
   }
}
