/*
 * Opens one window titled with the program name and puts a TrajectoryPanel in it. It returns at
 * once if such a window already exists. Two optional integer arguments set the window position.
 */
import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.JPanel;

public class Trajectory extends JPanel {
String [] lbs = {""};
JPanel [] pan = new JPanel[lbs.length];
static DontExitFrame f=null; static String title = "Trajectory 1.06 (2019)";

public static void main(String argv[]) {

   if (DontExitFrame.exists(title)) return;

   f = new DontExitFrame();
   Trajectory xy = new Trajectory();
   xy.init();
   f.setContentPane(xy);
   f.pack();
   f.setSize(720,480); f.setTitle(title);

   // Both coordinates must be integers, otherwise parseInt throws and no window is shown.
   if (argv.length > 1) {
      Point lt = new Point(Integer.parseInt(argv[0]),
                           Integer.parseInt(argv[1]));
      f.setLocation(lt);
    }
   f.setVisible(true);
 }

public void init () {
   setLayout(new BorderLayout());

   pan[0] = new TrajectoryPanel(); add(pan[0]);

   setVisible(true);
 }

}
