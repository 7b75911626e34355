/*
 * Sets up the application window, in which a row of buttons switches a CardLayout between a
 * simulation card and a Campbell diagram card. main returns at once if a window with this title
 * already exists. Otherwise it builds the panel and can place the frame from two command-line
 * integers. Before the diagram card is shown, the current simulation's data is reinitialized.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class LavalRotor extends JPanel implements ActionListener {
  String lbs[] = { "Simulation", "Campbell-Diagramm" };
  JButton bts[] = new JButton[lbs.length];
  JPanel pan[] = new JPanel[lbs.length], buttpan = new JPanel(), mainpan = new JPanel();
  CardLayout c = new CardLayout();
  static DontExitFrame f = null;
  static String title = "LavalRotor 1.06 (2016)";

  public static void main(String args[]) {
    if (DontExitFrame.exists(title)) return;
    f = new DontExitFrame();
    LavalRotor b = new LavalRotor();
    b.init();
    f.setContentPane(b);
    f.pack();
    f.setSize(720, 480);
    f.setTitle(title);
    // Needs at least two arguments. A non-numeric argument makes parseInt throw
    // NumberFormatException.
    if (args.length > 1) {
      Point p = new Point(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
      f.setLocation(p);
    }
    f.setVisible(true);
  }
    
  public void init() {
    setLayout(new BorderLayout());
    buttpan.setLayout(new GridLayout(1, 0));
    add(buttpan, "North");
    mainpan.setLayout(c);
    add(mainpan, "Center");
    for (int i = 0; i < lbs.length; i++) {
      // Buttons are created only when there is more than one card to choose from.
      if (lbs.length > 1) {
        bts[i] = new JButton(lbs[i]);
        bts[i].setFont(new Font("Dialog", Font.PLAIN, 12));
        bts[i].addActionListener(this);
        buttpan.add(bts[i]);
      }
      switch (i) {
        case 0: pan[i] = new LavalRotorPanel(); break;
        case 1: pan[i] = new LavalRotorFrequenzDiagramm(); break;
      }
      // Each card is registered under its button label, which is the name that c.show looks up.
      mainpan.add(lbs[i], pan[i]);
    }
    setVisible(true);
  }
    
  public void actionPerformed(ActionEvent ev) {
    int i = bts.length;
    while (--i >= 0) {
      // A null event selects card 0.
      if ((ev != null && ev.getSource() == bts[i]) || (ev == null && i == 0)) {
        // Shown on its own, the diagram card would not have current data, so the data is
        // recomputed first.
        if (i == 1) LavalRotorSimulation.currSimu.initData();
        c.show(mainpan, lbs[i]);
      }
    }
  }
}
