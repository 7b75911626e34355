/*
 * Runs the demo in its own window or as an embedded panel. A row of buttons at the top switches a
 * CardLayout between a simulation card and an energy diagram card. Each label in lbs names both a
 * button and the card it shows, and init pairs each index with its panel class.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
    Hauptklasse des Tribok-Demos

    @version 1.02, 2006
    */

public class Tribok extends JPanel implements ActionListener {

  String lbs[] = {
      "Simulation", "Energiediagramm"};
  // (Tastenfeld) Buttons, (Hauptbildschirm)-Panels
  JButton bts[] = new JButton[lbs.length];
  JPanel pan[] = new JPanel[lbs.length];
  // Tastenfeld
  JPanel buttpan = new JPanel();
  // beinhaltet das CardLayout (c)
  CardLayout c = new CardLayout();
  JPanel mainpan = new JPanel();
  // Frame für die Stand-Alone-Version
  static JFrame f = null;
  static String title="Tribok 1.02 (2006)";

  /** main - Funktion für die Stand-Alone-Version */
   public static void main(String arg[]) {
    // When DontExitFrame.exists reports a frame with this title, main returns without building
    // another.
    if(DontExitFrame.exists(title)) return;
    else f=new DontExitFrame();
    Tribok tribok = new Tribok();
    tribok.init();
    f.setContentPane(tribok);
    f.pack();
    // Replaces the size chosen by pack.
    f.setSize(900,600);
    f.setTitle(title);
    // Two optional arguments give the window position in pixels; non-numeric text makes parseInt
    // throw NumberFormatException.
    if(arg.length >1) {
      Point loc = new Point(Integer.parseInt(arg[0]),Integer.parseInt(arg[1]));
      f.setLocation(loc);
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
      // Buttons are created only when there is more than one card; with a single label, bts holds
      // nulls and the bar stays empty.
      if(lbs.length>1) {
        bts[i] = new JButton(lbs[i]);
        bts[i].setFont(new Font("Dialog",Font.PLAIN,12));
        bts[i].addActionListener(this);
        buttpan.add(bts[i]);
      }
      // The index selects the panel class, so each new label in lbs needs a matching case here.
      switch(i) {
      case 0: pan[i]= new TribokPanel(); break;
      case 1: pan[i]= new TribokEnergiePanel(); break;
      }
      mainpan.add(lbs[i],pan[i]);
    }
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {
    int i = bts.length;
    // Counts down through the buttons; card names equal the button labels, so bts[i] shows card
    // lbs[i].
    while(--i >=0) 
      if (e.getSource() == bts[i]) {
      c.show(mainpan,lbs[i]);
      GrPanel.fittingReset();
    }
  }
}
