/*
 * Builds a launcher panel in which a combo box lists program class names and radio buttons pick a
 * Swing look and feel. Choosing a name, by an action event or by Enter, first applies the selected
 * look and feel without repainting open windows. It then loads that class by name and calls its
 * static main with two random numbers, which BeamEigendynamics reads as a window location.
 * Clicking a radio button applies the look and feel and repaints every showing window. The static
 * fields mainFrame and noLafChange are shared with main, which builds the frame, asks before
 * exiting while other windows show, and applies the first look and feel only when the startup one
 * is a javax class.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class Applications extends JPanel
  implements ItemListener, ActionListener, KeyListener {
  
  /**
   * Flag value for the second column of classes; any non-null value there lists the entry in every
   * locale.
   */
  String mark = "x";

  String[] looks = {
      "System look", "Metal Ocean look", "Metal Steel look", "Nimbus look", 
      "Motif look", "Windows Classic look", "GTK look"
  };

  /**
   * Look-and-feel class names, matched to looks by index. Index 0 is null and is replaced by the
   * system look and feel. Indexes 1 and 2 use the same Metal class and differ only in the theme
   * set in setLookAndFeel.
   */
  String[] locations = {
      null, "javax.swing.plaf.metal.MetalLookAndFeel",
      "javax.swing.plaf.metal.MetalLookAndFeel",
      "javax.swing.plaf.nimbus.NimbusLookAndFeel",
      "com.sun.java.swing.plaf.motif.MotifLookAndFeel",
      "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel",
      "com.sun.java.swing.plaf.gtk.GTKLookAndFeel"
  };

  JComboBox<String>   combobox = new JComboBox<String>();
  /**
   * One button for each entry in looks. init fills every slot, even for buttons it does not show,
   * so changeLookAndFeel can scan them all without meeting a null.
   */
  JRadioButton[] buttons = new JRadioButton[looks.length];
  JTextField msgField = new JTextField();
  
  static boolean started = false;
  static JFrame mainFrame = null;
  /**
   * While true, changeLookAndFeel does nothing. main sets it from the startup look and feel, and
   * any radio button event clears it.
   */
  static boolean noLafChange = false;

  /**
   * Index into looks; the button with this index, the Nimbus entry, starts out selected.
   */
  int currLaf = 3;

  /**
   * Column 0 is the class name loaded by reflection in actionPerformed, so it must name a class
   * with a public static main(String[]) reachable by that simple name. A null in column 1 hides
   * the entry unless the locale language is "de".
   */
  String[][] classes = {
      { "BeamEigendynamics",    mark },
      { "CenterOfRotation",     null },
      { "Forces",               null },
      { "Fplot",                null },
      { "InternalForces",       mark },
      { "KinematicCurves",      mark },
      { "Laplace",              mark },
      { "LavalRotor",           null },
      { "LinearSolver",         mark },
      { "MatrixEigenValue",     mark },
      { "PlaneBeamFEM",         mark },
      { "PlaneBeamVibFEM",      mark },
      { "PlaneStressFEM",       mark },
      { "PlateVibration",       mark },
      { "RigidBodies",          mark },
      { "SpringMass",           mark },
      { "Trajectory",           null },
      { "Tribok",               null },
      { "Truss3d",              mark }
  };

  /**
   * Scans the buttons from the last index down and applies the look and feel of the first selected
   * one; with no selection nothing is set. actionPerformed passes refresh as false, because the
   * window it launches is built afterwards under the new look and feel.
   */
  public void changeLookAndFeel (boolean refresh) {
    if (noLafChange) {
      return;
    }
    int i = looks.length;
    while (--i >= 0) {
      if (buttons[i].isSelected()) {
        setLookAndFeel (i);
        break;
      }
    }
    if (refresh) {
      updateWindows ();
    }
  }

  public void setLookAndFeel (int nr) {
    currLaf = nr;
    try {
      String nm = locations[nr];
      if (nm == null) {
        nm = UIManager.getSystemLookAndFeelClassName ();
      }

      // The Metal theme must be set before UIManager.setLookAndFeel so that Metal installs it:
      // index 2 gets DefaultMetalTheme and index 1 gets OceanTheme.
      if (nr == 2) {
        MetalLookAndFeel.setCurrentTheme (new javax.swing.plaf.metal.DefaultMetalTheme ());
      }
      if (nr == 1) {
        MetalLookAndFeel.setCurrentTheme (new javax.swing.plaf.metal.OceanTheme ());
      }

      UIManager.setLookAndFeel (nm);
    } catch (UnsupportedLookAndFeelException ex) {
      errorMsg ("" + ex);
    }
    catch (IllegalAccessException e) { e.printStackTrace (); }
    catch (InstantiationException e) { e.printStackTrace (); }
    catch (ClassNotFoundException ex) { errorMsg ("" + ex); }
  }

  public String getOsName () {
    return System.getProperty ("os.name");
  }

  public boolean isWindows () {
    String os = getOsName ().toLowerCase ();
    return os.contains ("windows");
  }

  public boolean isMac () {
    String os = getOsName ().toLowerCase ();
    return os.startsWith ("mac");
  }

  public void init () {
    JPanel button_pan = new JPanel ();
    ButtonGroup cbg = new ButtonGroup ();

    started = true;
    setLayout (new BorderLayout ());
    JPanel cb = new JPanel ();
    cb.setBorder (BorderFactory.createRaisedBevelBorder ());
    JLabel label = new JLabel (myLocale.getString ("Application") + ":");
    label.setFont (new Font ("Dialog", Font.PLAIN, 12));
    cb.add (label);
    cb.add (combobox);
    cb.setBackground (new Color (190, 190, 210));
    add (cb, BorderLayout.NORTH);
    add (button_pan, BorderLayout.CENTER);
    add (msgField, BorderLayout.SOUTH);

    button_pan.setLayout (new GridLayout (0, 1));
    for (int i = 0; i < looks.length; i++) {
      buttons[i] = new JRadioButton (looks[i], i == currLaf);
      buttons[i].setFont (new Font ("Dialog", Font.PLAIN, 12));
      // Windows Classic (5) is shown only on Windows, and GTK (6) is not shown on Windows or Mac.
      // These buttons are still created above but stay out of the panel, the group and the
      // listeners.
      if (   ((i==5) && !isWindows ())
          || ((i==6) && (isWindows () || isMac ()))
         ) { continue; }
      button_pan.add (buttons[i]);
      cbg.add (buttons[i]);
      buttons[i].addItemListener (this);
    }

    // Entries with null in column 1 of classes are offered only when this panel's locale language
    // is "de".
    boolean german = getLocale ().getLanguage ().equals ("de");
    // The empty first item stands for no selection; actionPerformed returns on an empty name.
    combobox.addItem ("");
    for (int i = 0; i < classes.length; i++) {
      if (!german && (classes[i][1] == null)) { continue; }
      combobox.addItem (classes[i][0]);
    }
    combobox.addItemListener (this);
    combobox.setFont (new Font ("Dialog", Font.PLAIN, 12));
    combobox.addActionListener (this);
    combobox.addKeyListener (this);
    msgField.setEditable (false);
  }

  public void errorMsg (String msg) {
    if (msg.length () > 0) {
      // Only a non-empty message changes the text colour; an empty string just clears the text.
      msgField.setForeground (GrPanel.newColor (255, 0, 0));
    }
    msgField.setText (msg);
  }

  public void itemStateChanged (ItemEvent e) {
    errorMsg ("");
    // Combo box selection changes are ignored here; launching happens only in actionPerformed.
    if (e.getSource () == combobox) {
    } else {
      noLafChange = false;
      changeLookAndFeel (true);
    }
  }

  /**
   * keyPressed sets this for any key other than Enter or Space, and a key release clears it.
   * Selection changes made while browsing the combo box with the keyboard therefore launch
   * nothing.
   */
  boolean doNothing = false;

  public void actionPerformed (ActionEvent arg0) {
    int  i = combobox.getSelectedIndex ();
    String el = combobox.getItemAt (i);
    if (doNothing || (el.length () == 0)) {
      return;
    }

    try {
      errorMsg ("");
      changeLookAndFeel (false);
      // Two random integers from 100 to 199. For example, Math.random () = 0.537 gives 153.7,
      // which casts to 153.
      String[] strings = { 
          "" + (int) (100 + 100 * Math.random ()),
          "" + (int) (100 + 100 * Math.random ())
      };

      // The array is wrapped in an Object[] so that invoke passes it as main's single String[]
      // argument and does not spread it. Any failure, including an exception thrown inside main,
      // reaches the catch and shows in the message field.
      Class.forName (el).getMethod("main", strings.getClass ()).invoke (null, new Object[] { strings });
    } catch(Exception e) {
      errorMsg ("" + e);
    }
  }

  public void keyPressed (KeyEvent e) {
    switch (e.getKeyCode ()) {
      // Enter launches the current item even when doNothing was set; the event argument is unused,
      // so null is passed.
      case KeyEvent.VK_ENTER : doNothing = false; actionPerformed (null); break;
      case KeyEvent.VK_SPACE : combobox.showPopup (); break;
      default :                doNothing = true;    break;
    }
  }

  public void keyReleased (KeyEvent e) {
    doNothing = false;
  }

  public void keyTyped    (KeyEvent e) {}

  /**
   * Reinstalls the current look and feel's UI on every showing window, including windows of
   * launched programs.
   */
  public void updateWindows () {
    Window[] ws = java.awt.Frame.getWindows ();
    int anz = ws.length;
    int i = anz;
    while (--i >= 0) {
      if (!ws[i].isShowing ()) {
        continue;
      }
      SwingUtilities.updateComponentTreeUI (ws[i]);
    }
  }

  /**
   * Counts only the windows that are showing; main uses the count to decide whether closing needs
   * a confirmation.
   */
  public static int openWindowsCnt (Window[] ws) {
    int anz = 0;
    int i = ws.length;
    while (--i >= 0) {
      if (ws[i].isShowing ()) { anz++; }
    }
    return anz;
  }

  
  public static void main (String[] args) throws Exception {
    mainFrame = new JFrame ();
    final Applications p = new Applications ();
    p.init ();
    mainFrame.setContentPane (p);
    mainFrame.pack ();
    mainFrame.setTitle ("Applications");
    mainFrame.setSize (440, 350);
    mainFrame.setVisible (true);
    // Closing is left to the listener below, which decides whether to exit.
    mainFrame.setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
    try {
      ImageIcon ii = new ImageIcon (ClassLoader.getSystemClassLoader ().getResource ("favicon.gif"));
      mainFrame.setIconImage (ii.getImage ());
    } catch (Exception ex) {
    }

    WindowAdapter rel = new WindowAdapter () {
        public void windowClosing (WindowEvent event) {
          // More than one showing window means launched programs are still open, so the frame
          // exits only on Yes, because System.exit closes them all.
          if ((openWindowsCnt (Applications.mainFrame.getWindows ()) > 1)
            && (JOptionPane.showConfirmDialog (mainFrame,
            myLocale.getString ("AlleFensterWerdenGeschlossen"),
            myLocale.getString ("Wirklich"),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
            != JOptionPane.YES_OPTION) // Wirklich?
           ) {
            return;
          }
          System.exit(0);
        }
      };
    mainFrame.addWindowListener (rel);
    
    EventQueue.invokeLater (new Runnable () {
        public void run () {
          // Runs on the event thread after the frame is shown. If the startup look and feel class
          // does not start with "javax", noLafChange keeps it until the user clicks a radio
          // button; otherwise the selected entry is applied.
          noLafChange = !UIManager.getLookAndFeel ().getClass ().getName ().startsWith ("javax");
          p.changeLookAndFeel (true);
        }
      });
  }
}
