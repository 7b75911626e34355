/*
 * Shows a row of buttons above a card area, where each button brings up one of three calculation
 * panels. main returns at once when DontExitFrame.exists reports a frame with this title;
 * otherwise it builds the frame, calls init, then sizes the frame and places it if given two
 * integer arguments. init fills the button row and the card area, and actionPerformed then finds
 * the clicked button by its index and shows the card named by the label at that index.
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
 Kraftberechnungen mit umschaltbaren Ansichten (Resultierende, Kräfteplan).
 **/
 
public class Forces extends JPanel implements ActionListener {
	String lbs[] = {
    	"Resultierende (ZKS)", "Resultierende (allgemein)", 
    	"Kr\u00e4fteplan (ZKS)"
    };           

  /**
   * Both arrays run parallel to lbs: index i holds the button and the panel for label i.
   */
  JButton bts[] = new JButton[lbs.length];
  JPanel pan[] = new JPanel[lbs.length];
  JPanel buttpan = new JPanel(); // Panel zum Aufbewahren der Buttons
  JPanel mainpan = new JPanel(); // Untere Hälfte des Bildschirms
  CardLayout c = new CardLayout(); 
  
  public static void main(String args[]) {
    if (DontExitFrame.exists(title))
      return; // Lässt beim Start keinen zweiten Rechner zu.
    f = new DontExitFrame();
    Forces rs = new Forces();
    rs.init();
    f.setContentPane(rs); // Zum Frame hinzufügen
    f.pack();
    f.setSize(780,600); 
    f.setTitle(title);
    // Placement needs two arguments, x then y; parseInt throws NumberFormatException on
    // non-numeric text.
    if (args.length > 1) { 
      Point p = new Point( Integer.parseInt(args[0]), 
        Integer.parseInt(args[1]) );
      f.setLocation( p );
    }
    f.setVisible( true );
  }

  public Forces() {}

  public void init() {
    
    setLayout(new BorderLayout() );

    // Buttonpanel konstruieren
    buttpan.setLayout(new GridLayout(1, 0) );
    this.add(buttpan, BorderLayout.NORTH);
    mainpan.setLayout(c);
    this.add(mainpan, BorderLayout.CENTER);
    for (int i=0; i < lbs.length; i++) {
      bts[i] = new JButton(lbs[i]);
      bts[i].setFont(new Font("Dialog", Font.PLAIN, 12));
      bts[i].addActionListener(this);
      buttpan.add(bts[i]);
      // The cases must follow the order of lbs; a label without a case leaves pan[i] null.
      switch (i) {
      case 0: pan[i] = new SummenPanel(); break;
      case 1: pan[i] = new ResultierendenPanel(); break;
      case 2: pan[i] = new ZKSPanel(); break;
      }
      // The label also serves as the card name, which actionPerformed passes to show.
      mainpan.add(lbs[i], pan[i]);
    };
    this.setVisible(true);
    return;

  }

  public void actionPerformed(ActionEvent evt) {
    for (int i=bts.length; --i >= 0;) {
      if (evt.getSource() == bts[i]) {
        c.show(mainpan, lbs[i]);
        GrPanel.fittingReset(); 
      }
    }
  }
  
  static JFrame f = null;
  static String title = "Forces 1.20 (2025)";
}
