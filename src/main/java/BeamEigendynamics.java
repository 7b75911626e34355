/*
 * Opens a frame with two beam panels, BeamEigendynamicsPanel(true) and
 * BeamEigendynamicsPanel(false), stacked in a CardLayout and switched by a row of buttons. main
 * returns early when DontExitFrame.exists reports a frame with this title. When two or more args
 * are given, as Applications passes, main places the frame at args[0], args[1].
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

public class BeamEigendynamics extends JPanel implements ActionListener {

  /**
   * Locale keys for the button labels. They are also the card names, so changePanel finds each
   * card by the same key.
   */
  String[] lbs = { 
    "KontinuumFreieSchwingungen",
    "DiskretesModellErregt"
  };
  JButton[]    buttons  = new JButton[lbs.length];
  CardLayout   cards    = new CardLayout ();
  JPanel[] panels  = new JPanel[lbs.length];
  JPanel buttpan = new JPanel ();
  JPanel mainpan = new JPanel ();

 
  static DontExitFrame frame = null;
  static String title = "Beam-Eigendynamics 2.02 (2017)";

  public static void main (String[] args) {
    if (DontExitFrame.exists (title)) { return; }
    frame = new DontExitFrame ();
    BeamEigendynamics p = new BeamEigendynamics ();
    p.init ();
    frame.setContentPane (p);
    frame.pack ();
    frame.setSize (800, 600);
    frame.setTitle (title);
    // A non-numeric argument throws NumberFormatException here, before the frame is shown.
    if (args.length > 1) {
      Point pt = new Point (Integer.parseInt (args[0]), Integer.parseInt (args[1]));
      frame.setLocation (pt);
    }
    frame.setVisible (true);
  }

  public void init () {
    setLayout (new BorderLayout ());
    buttpan.setLayout (new GridLayout (1, 0));
    add (buttpan, BorderLayout.NORTH);
    mainpan.setLayout (cards);
    add (mainpan, BorderLayout.CENTER);
    for (int i = 0; i < lbs.length; i++) {
      String label = myLocale.getString (lbs[i]);
      // The mnemonic comes from DontExitFrame.getAcc and the shown text from
      // DontExitFrame.rmTilde, both applied to the same localized label.
      int mn = DontExitFrame.getAcc (label);
      buttons[i] = new JButton (DontExitFrame.rmTilde (label));
      buttons[i].addActionListener (this);
      buttons[i].setFont (new Font ("Dialog", Font.PLAIN, 12));
      buttons[i].setMnemonic (mn);
      buttpan.add (buttons[i]);

      // The true panel must be built first. Its constructor sets the static km and clears dm, and
      // the false panel then sets dm; both panels' handlers use km and dm.
      switch (i) {
        case 0 : panels[i] = new BeamEigendynamicsPanel (true); break;
        case 1 : panels[i] = new BeamEigendynamicsPanel (false); break;
        default: 
      }
      mainpan.add (lbs[i], panels[i]);
    }
    changePanel (0);
    setVisible (true);
  }

  void changePanel (int i) {
    cards.show (mainpan, lbs[i]);
  }

  public void actionPerformed (ActionEvent e) {
    int i = buttons.length;
    while (--i >= 0) {
      if (e.getSource () == buttons[i]) { changePanel (i); }
    }
  }
}
