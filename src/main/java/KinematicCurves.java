/*
 * Starts the kinematics program in a DontExitFrame and builds a row of buttons over a CardLayout.
 * Each button shows the card stored under its own label. The button array is static so that the
 * static setPanMode can relabel the input button without an instance.
 * KinematicCurvesEingabePanel.editMode supplies the first label.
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

/**
 * Two cards under a row of buttons: the input of v(t) or a(t) with the diagrams of x, v and a,
 * and the simulation of the moving block.
 */
public class KinematicCurves extends JPanel implements ActionListener {
    String lbs[] = { "Eingabe", "Simulation" };
    static JButton bts[] = new JButton[2];
    JPanel  pan[] = new JPanel[2];
    JPanel buttpan = new JPanel();
    CardLayout c = new CardLayout();
    JPanel mainpan = new JPanel();
    static DontExitFrame f=null;
    static String title = "KinematicCurves 1.04 (2015)";

    public static void main(String[] args) {
	// If a showing window's title starts with this title, that window comes to the front and no
	// second copy opens.
	if(DontExitFrame.exists(title)) return;
	f = new DontExitFrame();

	KinematicCurves kc = new KinematicCurves();
	kc.init();

        f.setContentPane(kc);
	f.pack();
	// Calling setSize after pack replaces the packed size with a fixed 720 by 480.
	f.setSize(720,480);
        f.setTitle(title);
        // Two leading arguments give the top-left corner in screen pixels. A non-numeric one makes
        // parseInt throw before the window is shown.
        if (args.length > 1) {
            Point topLeft = new Point(Integer.parseInt(args[0]), 
                                  Integer.parseInt(args[1]));
            f.setLocation(topLeft);
        }
        f.setVisible(true);
    }

    public void init() {
	setLayout(new BorderLayout());
	buttpan.setLayout(new GridLayout(1,0));
	add(buttpan,"North");
	mainpan.setLayout(c);
	add(mainpan,"Center");

	for(int i=0; i<lbs.length; i++) {
	    bts[i] = new JButton(myLocale.getString(lbs[i]));
	    bts[i].setFont(new Font("Dialog",Font.PLAIN,12));
	    bts[i].addActionListener(this);
	    buttpan.add(bts[i]);

	    switch(i) {
	    case 0: pan[i] = new KinematicCurvesEingabePanel(); break;
	    case 1: pan[i] = new KinematicCurvesSimulationPanel(); break;
	    }
	    // The card name equals the button label, which lets actionPerformed show a card from the
	    // index of the pressed button.
	    mainpan.add(lbs[i], pan[i]);
	}
	// This needs bts[0], so it can only run after the loop has created the buttons.
	setPanMode(KinematicCurvesEingabePanel.editMode);
	c.show(mainpan, lbs[0]);
	setVisible(true);
    }

    // the button of the input card names the curve that is entered: 1 v(t), 2 a(t)
    static void setPanMode(int mode) {
	bts[0].setText((mode == 1 ? "v(t)" : "a(t)") + " - " + myLocale.getString("Eingabe"));
    }

    public void actionPerformed(ActionEvent ev) {
        for (int i=bts.length; --i>=0; ) { 
            if (ev.getSource() == bts[i]) c.show(mainpan, lbs[i]);
	}
    }
}
