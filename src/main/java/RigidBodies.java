/*
 * Builds the application window: a row of buttons along the top switches a card layout among six
 * panels, and a file menu loads, saves or clears the model. main must assign f before calling
 * init, because init takes the look, language and help menus from it. The menu bar built in init
 * is attached only after init returns. Model data and the current file name sit in static members
 * of RigidBodiesResultPanel, which both the menu actions and the buttons reach, and currpan
 * records the card last shown.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class RigidBodies extends JPanel implements ActionListener {
   /**
    * The labels also serve as card names in mainpan and as keys for labelStore, and their order
    * matters: init builds panels by position, and actionPerformed treats index 4 as the result
    * view and index 6 as a reset command.
    */
   String[] lbs = { "Punkte", "Koerper", "Lager", "Lasten", "Ergebnisse", "Beispiele", "Neu" };
   JButton[] bts = new JButton[lbs.length];
   DekorPanel[] pan = new DekorPanel[lbs.length];
   JPanel buttpan = new JPanel();
   JPanel mainpan = new JPanel();
   CardLayout c = new CardLayout();
   private JMenuItem fileOpen;
   private JMenuItem fileSave;
   private JMenuItem fileSaveAs;
   private JMenuItem fileNew;
   private JMenuItem fileQuit;
   static JMenuBar mb;
   /**
    * Static, so it is shared by all instances; init resets it to 0.
    */
   static int currpan = 0;
   static LabelStore labelStore = new LabelStore();
   static DontExitFrame f=null;
   static String title = "Rigid Bodies 2.05 (2020)";

   public static void main(String[] args) {
      // Returns without building a second window when DontExitFrame.exists reports one already
      // open under this title.
      if (DontExitFrame.exists(title)) return;
      f = new DontExitFrame();
      RigidBodies applet = new RigidBodies();
      applet.init();
      f.setContentPane(applet);
      f.pack();
      f.setTitle(title);
      f.setSize(800, 600);
      f.setJMenuBar(mb); 
      // With two or more arguments, the first two are parsed as screen x and y; a non-numeric
      // value makes parseInt throw NumberFormatException before the window is shown.
      if (args.length > 1) {  // werden Koordinaten mitgeliefert?
         // ... dann Fenster dort platzieren
         Point p;
         p = new Point(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
         f.setLocation(p);
      }
      f.setVisible(true);
   }

   /**
    * null restores the bare title; any other text is appended after a space, e.g. "Rigid Bodies
    * 2.05 (2020) a.txt".
    */
   public static void setTitle(String s) {
      f.setTitle(s == null ? title : title + " " + s); 
   }

   public void init() { // Initialization 
      currpan = 0;
      setLayout(new BorderLayout());
      buttpan.setLayout(new GridLayout(1, 0));
      add(buttpan, "North");
      mainpan.setLayout(c); add(mainpan, "Center");
      for (int i = 0; i < lbs.length; i++) {
         bts[i] = labelStore.newButton(lbs[i]);
         bts[i].addActionListener(this);
         bts[i].setFont(new Font("Dialog", Font.PLAIN, 12));
         buttpan.add(bts[i]);
         // Indexes 0 to 5 get a panel, while index 6 ("Neu") falls to default, so pan[6] stays
         // null and no card is added for it.
         switch(i) {
           case 0: pan[i] = new RigidBodiesPunktePanel(); break;
           case 1: pan[i] = new RigidBodiesKoerperPanel(); break;
           case 2: pan[i] = new RigidBodiesLagerPanel(); break;
           case 3: pan[i] = new RigidBodiesLoadPanel(); break;
           case 4: pan[i] = new RigidBodiesResultPanel(); break;
           case 5: pan[i] = new RigidBodiesExamplePanel(); break;
           default: break;
         }
         if (pan[i] != null) mainpan.add(lbs[i], pan[i]); 
      }
      // Set after the panel loop, so any value the constructors above left in np is overwritten
      // with 0.
      RigidBodiesPunktePanel.np = 0;

      mb = new JMenuBar();
      JMenu menu;
      menu = labelStore.newMenu("Datei");
      fileNew = labelStore.newMenuItem("Neu");  menu.add(fileNew);
      fileOpen = labelStore.newMenuItem("Oeffnen");   menu.add(fileOpen);
      fileSave = labelStore.newMenuItem("Speichern"); menu.add(fileSave);
      fileSaveAs = labelStore.newMenuItem("SpeichernUnter"); menu.add(fileSaveAs);
      menu.addSeparator();
      fileQuit = labelStore.newMenuItem("Ende"); menu.add(fileQuit);
      fileSaveAs.addActionListener(this);
      fileSave.addActionListener(this);
      fileOpen.addActionListener(this);
      fileQuit.addActionListener(this);
      fileNew.addActionListener(this);
      mb.add(menu);
      // f must already be assigned here, which main does before calling init.
      mb.add(f.lookMenu());
      mb.add(f.languageMenu(labelStore));
      mb.add(f.helpMenu(labelStore, "RigidBodies"));
      this.setVisible(true); 
   }

   void changePanel(int k) {
      c.show(mainpan, lbs[k]);
      ((RigidBodiesExamplePanel)pan[5]).clear();
      currpan = k;
   }

   /**
    * The loop starts at pan.length-1 and pre-decrements, so it clears indexes 5 down to 0 and
    * never touches the null pan[6].
    */
   void clearStatusFields() {
      // the last button ("Neu") has no panel
      for (int i = pan.length - 1; --i>=0; ) pan[i].statusMsg("");
   }

   public void actionPerformed(ActionEvent ev) {
      Object src = ev.getSource();
      if (src == fileOpen) {
         RigidBodiesResultPanel.laden();  
         clearStatusFields();
         changePanel(0);
         // Refits the points drawing to the model just loaded.
         pan[0].grafikPanel.fit();
         bts[0].requestFocus();
         setTitle(RigidBodiesResultPanel.currFile);
      } else if (src == fileSave) {
         RigidBodiesResultPanel.speichern();
         setTitle(RigidBodiesResultPanel.currFile);
      } else if (src == fileNew || src == bts[6]) {
         RigidBodiesResultPanel.maskenLoeschen();
         RigidBodiesResultPanel.currFile = null;
	 // Shows the points card directly; changePanel(0) below shows it again and also resets the
	 // example box.
	 c.show(mainpan, lbs[0]);
         clearStatusFields();
         changePanel(0);
         pan[0].grafikPanel.fit();
         setTitle(null);
      } else if (src == fileSaveAs) {
         RigidBodiesResultPanel.speichernAls();
         setTitle(RigidBodiesResultPanel.currFile);
      } else if (src == fileQuit) {
         f.exit(0);
      } else for (int i = bts.length; --i >= 0;) {
         if (src == bts[i]) {
            pan[i].statusMsg("");
            // The results button computes first, shows the solution only when rechne returns 0,
            // and switches to the card either way.
            if (i == 4) {
               RigidBodiesResultPanel rpan = (RigidBodiesResultPanel)pan[4];
               if (rpan.rechne() == 0) 
                  rpan.showSolution();
            } 
            changePanel(i);
         }
      }
   }
}
