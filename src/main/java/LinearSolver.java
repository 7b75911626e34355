/*
 * Starts a window with two switchable views of a linear-equation solver, one in matrix form and
 * one as equations. main opens a DontExitFrame only if none with this title exists yet, sizes it
 * and optionally places it at the first two arguments. init builds a strip of buttons and a
 * CardLayout with one card per label, and the buttons switch cards through actionPerformed.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class LinearSolver extends JPanel implements ActionListener {

String[] lbs={
        "Matrizendarstellung",
        "Gleichungen"
        };
JButton[] bts = new JButton[lbs.length];
JPanel[] pan = new JPanel[lbs.length];
JPanel buttpan = new JPanel();
CardLayout cards = new CardLayout();
JPanel mainpan = new JPanel();
static int currpan;
static JFrame frame=null;
static String title="LinearSolver 2.02 (2017)";
static LabelStore labelStore = new LabelStore();

	public static void main(String[] args) {
		if(DontExitFrame.exists(title)) return;
		frame=new DontExitFrame();
		LinearSolver applet = new LinearSolver();
		applet.init();
		frame.setContentPane(applet);
		frame.pack();
		frame.setSize(880,660);
		frame.setTitle(title);
		if(args.length>1) {
			Point pos=new Point(Integer.parseInt(args[0]),Integer.parseInt(args[1]));
			frame.setLocation(pos);
			}
		frame.setVisible(true);
		}

public void init() {
	setLayout(new BorderLayout());
	buttpan.setLayout(new GridLayout(1,0));
	add(buttpan,BorderLayout.NORTH);
	mainpan.setLayout(cards);
	add(mainpan,BorderLayout.CENTER);
	for(int i=0; i<lbs.length; i++) {
		// Buttons are added only when there is more than one card.
		if(lbs.length>1) {
			bts[i]=labelStore.newButton(lbs[i]);
			bts[i].addActionListener(this);
			bts[i].setFont(new Font("Dialog",Font.PLAIN, 12));
			buttpan.add(bts[i]);
			}
		switch(i) {
			case 0: pan[i]=new LinearSolverMaPanel();
					break;
			case 1: pan[i]=new LinearSolverEqPanel();
					break;
			}
		mainpan.add(lbs[i],pan[i]);
		}

	setVisible(true);
  changePanel(0);

  // Deferred to the event thread so the first matrix cell receives focus after the window is set
  // up.
  EventQueue.invokeLater(new Runnable() {
    public void run() {
      LinearSolverMaViewPanel.cells[0][0].grabFocus();
      LinearSolverMaViewPanel.cells[0][0].requestFocusInWindow();
      }
    });
  }

void changePanel(int i) {
	cards.show(mainpan, lbs[i]);
	currpan=i;
	}

public void actionPerformed(ActionEvent e) {
int i;

	// Scans all buttons from the last to the first and shows the card of whichever one fired the
	// event.
	i=bts.length;
	while (--i>=0) {
		if(e.getSource()==bts[i]) changePanel(i);
		}
	}
}
