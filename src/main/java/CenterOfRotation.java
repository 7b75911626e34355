/*
 * Opens a Swing window whose button row switches a card layout between two mechanism panels. It
 * also provides a static line-intersection helper.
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

public class CenterOfRotation	 extends JPanel implements ActionListener {
    String lbs[] = { "Kurbelschwinge","Schubkurbel" };
    JButton bts[] = new JButton[lbs.length];
    JPanel  pan[] = new JPanel[lbs.length];
    JPanel buttpan = new JPanel();
    CardLayout c = new CardLayout();
    JPanel mainpan = new JPanel();
    /**
     * Static, so it records the last card shown.
     */
    static int currpan=0;
    static DontExitFrame f=null;
    static String title = "Center Of Rotation 1.04 (2015)";

    // Find intersection point, returns false if parallel

    static boolean schnittpunkt(double x1, double y1, double al1, 
			double x2,double y2, double al2, double[] p ){
	// Solves x1 + mu*(c1,s1) = x2 + nu*(c2,s2) by Cramer's rule, where nn = sin(al2-al1). For
	// example, a line through (0,0) at angle 0 and one through (1,-1) at pi/2 give mu=1 and
	// p=(1,0). Near-parallel lines leave p unchanged.
	double c1=Math.cos(al1), s1=Math.sin(al1);
	double c2=Math.cos(al2), s2=Math.sin(al2);
	double dx = x2-x1, dy = y2-y1;
	double nn = c1*s2-s1*c2;
	double mu;

	if(Math.abs(nn)>1.0e-08) { 
	    mu = (dx*s2-dy*c2)/nn;
	    p[0] = x1+mu*c1; p[1] = y1+mu*s1; 
	    return true;
	} else return false;
    }


    public static void main(String[] args) {
	// Does nothing if a frame with this title is already open.
	if(DontExitFrame.exists(title)) return;
	f = new DontExitFrame();

	CenterOfRotation rotation = new CenterOfRotation();
	rotation.init();

        f.setContentPane(rotation);
	f.pack();
	f.setSize(720,480);
        f.setTitle(title);
        // Both coordinates are needed to place the window.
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
	    bts[i] = new JButton(lbs[i]);
	    bts[i].setFont(new Font("Dialog",Font.PLAIN,12));
	    bts[i].addActionListener(this);
	    buttpan.add(bts[i]);

	    switch(i) {
	    case 0: pan[i] = new KurbelPanel(); break;
	    case 1: pan[i] = new SchubkurbelPanel(); break;
	    }
	    // Each card is named by its button label, so changePanel can show it by lbs[index].
	    mainpan.add(lbs[i], pan[i]);
	}
	changePanel(0);
	setVisible(true);
    }

    void changePanel(int index) { c.show(mainpan, lbs[index]); currpan=index; }

    public void actionPerformed(ActionEvent ev) {
        for (int i=bts.length; --i>=0; ) { 
            if (ev.getSource() == bts[i]) {
		changePanel(i);
	    }
	}
    }
}
