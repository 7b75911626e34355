import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.WindowConstants;

/**
 * Frame of every program. Closing it or exit disposes only its own window while the launcher
 * Applications runs in the same JVM, and ends the JVM when the program was started alone.
 */
class DontExitFrame extends JFrame implements ActionListener {

  /**
   * Index of the chosen look in the numbering of Applications.looks; NumEdit reads it for the
   * border of the focused field.
   */
  int currStyle = Applications.started ? ((Applications)Applications.mainFrame.getContentPane()).currLaf : 1;

  /**
   * A separate Applications instance that supplies the list of looks and switches them; lookMenu
   * and actionPerformed both read it.
   */
  Applications laf = new Applications();
  /**
   * Sized for every look, but lookMenu leaves the entries null for looks not offered on this
   * system.
   */
  JRadioButtonMenuItem lookItems[] = new JRadioButtonMenuItem[laf.looks.length];
  JMenuItem deutsch, englisch, info;
  JMenu aussehen;
  LabelStore labelStore;

  DontExitFrame() {
    // Closing is routed through exit, so a program started from the launcher disposes its window
    // instead of ending the shared JVM.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          exit(0);
        }
      });
  }

  /**
   * True when a window with this title (a file name may follow it) is showing; that one comes to
   * the front, so a program starts only once.
   */
  static boolean exists(String title) {
    Frame fs[] = Frame.getFrames();
    // Checks the frames from last to first and brings the first match forward. The title is
    // compared as a prefix, so a title with a file name appended still matches.
    for (int i = fs.length; --i >= 0; ) {
      if (fs[i].isShowing() && fs[i].getTitle().startsWith(title)) {
        fs[i].toFront();
        return true;
      }
    }
    return false;
  }

  void exit(int status) {
    if (Applications.started) dispose();
    else System.exit(status);
  }

  // the mnemonic marked by ~ in a label, 0 if there is none
  static int getAcc(String label) {
    int pos = label.indexOf('~');
    // A '~' in last position has no letter after it and gives 0, like a label without '~'.
    if (pos < 0 || pos + 1 >= label.length()) return 0;
    return Character.toUpperCase(label.charAt(pos + 1));
  }

  static String rmTilde(String label) {
    return label.replace("~", "");
  }

  JMenu lookMenu() {
    JMenu m = aussehen = new JMenu(myLocale.getString("Aussehen"));
    ButtonGroup bg = new ButtonGroup();
    for (int i = 0; i < lookItems.length; i++) {
      // the same looks as the launcher offers on this system
      if (   ((i==5) && !laf.isWindows())
          || ((i==6) && (laf.isWindows() || laf.isMac()))
         ) { continue; }
      // The item is preselected when its index equals currStyle, so the menu shows the look
      // already in use.
      lookItems[i] = new JRadioButtonMenuItem(laf.looks[i], i == currStyle);
      lookItems[i].addActionListener(this);
      bg.add(lookItems[i]);
      m.add(lookItems[i]);
    }
    return m;
  }

  JMenu languageMenu(LabelStore labelStore) {
    this.labelStore = labelStore;
    // aussehen is created by lookMenu, so lookMenu has to run before this to have its title
    // relabelled.
    labelStore.store(aussehen, "Aussehen");
    JMenu m = labelStore.newMenu("Sprache");
    ButtonGroup bg = new ButtonGroup();
    deutsch = new JRadioButtonMenuItem("Deutsch", myLocale.getMyLanguage().equals("de"));
    englisch = new JRadioButtonMenuItem("English", !myLocale.getMyLanguage().equals("de"));
    JMenuItem items[] = { deutsch, englisch };
    for (int i = 0; i < items.length; i++) {
      items[i].addActionListener(this);
      bg.add(items[i]);
      m.add(items[i]);
    }
    return m;
  }

  JMenu helpMenu(LabelStore labelStore, String name) {
    JMenu m = labelStore.newMenu("Hilfe");
    info = labelStore.newMenuItem("Info");
    info.setActionCommand(name);
    info.addActionListener(this);
    m.add(info);
    return m;
  }

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    if (src == deutsch || src == englisch) {
      // Changing the locale alone does not update the texts; labelStore sets them again on every
      // stored component.
      myLocale.changeLocale(src == deutsch ? "de" : "en");
      labelStore.changeTexts();
      return;
    }
    if (src == info) {
      // The frame title is the message and the program name from the action command is the dialog
      // title.
      JOptionPane.showMessageDialog(this, getTitle(), e.getActionCommand(),
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // Null entries for skipped looks never equal src. currStyle is updated so NumEdit draws its
    // border for the new look.
    for (int i = lookItems.length; --i >= 0; ) {
      if (src == lookItems[i]) {
        currStyle = i;
        laf.setLookAndFeel(i);
        laf.updateWindows();
      }
    }
  }
}
