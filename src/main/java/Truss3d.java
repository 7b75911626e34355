/*
 * Builds the program's main window: a row of buttons above a card stack with one panel per button,
 * plus a menu bar. Each button click shows its card. The Results button also runs the calculation.
 * File menu items and the "Neu" button call static methods of Truss3dResultPanel and then update
 * the title. main must assign the static frame f before init runs, because init asks f for the
 * look, language and help menus. The static fields mb, currpan and f are shared by every method
 * here.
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

public class Truss3d extends JPanel implements ActionListener {

    /**
     * Each label is the card name in mainpan and the key given to labelStore. Code below relies on
     * these positions: 5 is Results, 6 is Examples and 7 is "Neu", which has no panel.
     */
    String[] lbs = {"Punkte", "Staebe", "Lagerung", "Lasten", "Material", "Ergebnisse", "Beispiele", "Neu"};

    JButton[] bts = new JButton[lbs.length];
    /**
     * Sized like lbs, but the switch in init has no case 7, so pan[7] stays null.
     */
    DekorPanel[] pan = new DekorPanel[lbs.length];
    JPanel buttpan = new JPanel();
    JPanel mainpan = new JPanel();
    CardLayout c = new CardLayout();

    private JMenuItem fileOpen, fileSave, fileSaveAs, fileNew, fileQuit;
    // Menues
    static LabelStore labelStore = new LabelStore();
    static JMenuBar mb;
    /**
     * Index of the card now shown; changePanel sets it.
     */
    static int currpan = 0;

    //Frame
    static DontExitFrame f = null;
    /**
     * Base of the window title, and also the key checked by DontExitFrame.exists in main.
     */
    static String title = "Truss3d 2.05 (2020)";

    public static void main(String[] args) {

        // When DontExitFrame.exists reports true for this title, main returns without building a
        // second window.
        if (DontExitFrame.exists(title)) {
            return;
        }
        f = new DontExitFrame();
        Truss3d Truss3dProg = new Truss3d();
        Truss3dProg.init();
        f.setContentPane(Truss3dProg);
        f.pack();
        // setTitle reads the static f, so it can run only after f is assigned.
        setTitle();
        // Called after pack, so the packed size is replaced by 800 x 600.
        f.setSize(800, 600);
        // mb is created inside init, so this has to come after init.
        f.setJMenuBar(mb);

        // Only with at least two arguments, which are read as the window's x and y. Input that is
        // not a number makes parseInt throw NumberFormatException.
        if (args.length >1) {
            Point p = new Point(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
            f.setLocation(p);
        }

        f.setVisible(true);
    }

    public void init() {
        currpan = 0;
        setLayout(new BorderLayout());

        buttpan.setLayout(new GridLayout(1, 0));
        add(buttpan, BorderLayout.NORTH);
        mainpan.setLayout(c);
        add(mainpan, BorderLayout.CENTER);
        for (int i = 0; i < lbs.length; i++) {
            bts[i] = labelStore.newButton(lbs[i]);
            bts[i].addActionListener(this);
            bts[i].setFont(new Font("Dialog", Font.PLAIN, 12));
            buttpan.add(bts[i]);
            switch (i) {
                case 0:
                    pan[i] = new Truss3dPunktePanel();
                    break;
                case 1:
                    pan[i] = new Truss3dKoerperPanel();
                    break;
                case 2:
                    pan[i] = new Truss3dLagerPanel();
                    break;
                case 3:
                    pan[i] = new Truss3dLoadPanel();
                    break;
                case 4:
                    pan[i] = new Truss3dMaterialPanel();
                    break;
                case 5:
                    pan[i] = new Truss3dResultPanel();
                    break;
                case 6:
                    pan[i] = new Truss3dExamplePanel();
                    break;
            }
            // Skips the null pan[7], so "Neu" gets a button but no card.
            if (pan[i] != null) {
                mainpan.add(lbs[i], pan[i]);
            }
        }

        mb = new JMenuBar();
        JMenu filemenu = labelStore.newMenu("Datei");
        fileNew = labelStore.newMenuItem("Neu");
        filemenu.add(fileNew);
        fileOpen = labelStore.newMenuItem("Oeffnen");
        filemenu.add(fileOpen);
        fileSave = labelStore.newMenuItem("Speichern");
        filemenu.add(fileSave);
        fileSaveAs = labelStore.newMenuItem("SpeichernUnter");
        filemenu.add(fileSaveAs);
        filemenu.addSeparator();
        fileQuit = labelStore.newMenuItem("Ende");
        filemenu.add(fileQuit);
        fileSaveAs.addActionListener(this);
        fileSave.addActionListener(this);
        fileOpen.addActionListener(this);
        fileQuit.addActionListener(this);
        fileNew.addActionListener(this);
        mb.add(filemenu);
        mb.add(f.lookMenu());
        mb.add(f.languageMenu(labelStore));
        mb.add(f.helpMenu(labelStore,"Truss3d"));
        setVisible(true);

        // Empties all input forms before the first card is shown.
        Truss3dResultPanel.maskenLoeschen();
        changePanel(0);
    }

    /**
     * The parameter hides the static field of the same name, so the field is written through the
     * class name. Every switch also resets the examples combo box to its blank entry.
     */
    void changePanel(int currpan) {
        c.show(mainpan, lbs[currpan]);
        ((Truss3dExamplePanel) pan[6]).clear();
        Truss3d.currpan = currpan;
    }

    void clearStatusFields() {
        // Alle statusfelder loeschen
        int i = pan.length;
        // Walks from the last index down to 0, skipping the null panel slot.
        while (--i >= 0) {
            if (pan[i] != null) {
                pan[i].statusMsg("");
            }
        }
    }

    static void setTitle() {
        // With a current file set, the window shows the base title, a space and that file. With
        // none, it shows the base title alone.
        f.setTitle((Truss3dResultPanel.currFile != null) ? title + " " + Truss3dResultPanel.currFile : title);
    }

    public void actionPerformed(ActionEvent e) {
        // Datei - offnen
        if (e.getSource() == fileOpen) {
            Truss3dResultPanel.laden();
            clearStatusFields();
            changePanel(0);
            // Refits the drawing so the newly loaded model is visible.
            pan[0].grafikPanel.fit();
            bts[0].requestFocus();
            setTitle();
            return;
        }
        if (e.getSource() == fileSave) { // Datei - speichern
            Truss3dResultPanel.speichern();
            setTitle();
            return;
        }
        // The "Neu" button (index 7) acts exactly like the File > New menu item.
        if (e.getSource() == fileNew || e.getSource() == bts[7]) { // Datei - neu
            Truss3dResultPanel.maskenLoeschen();
            Truss3dResultPanel.currFile = null;

            changePanel(0);
            pan[0].grafikPanel.fit();
            clearStatusFields();
            setTitle();
            return;
        }
        if (e.getSource() == fileSaveAs) { // Datei - speichern unter
            Truss3dResultPanel.speichernAls();
            setTitle();
            return;
        }
        if (e.getSource() == fileQuit) { // Datei - ende
            f.exit(0);
            return;
        }
        // All remaining sources are panel buttons. bts[7] was already handled, so only indexes 0–6
        // get here.
        int i = bts.length;
        while (--i >= 0) {
            if (e.getSource() == bts[i]) {
                changePanel(i);
                // Opening Results runs rechne, and the solution is shown only when it returns 0.
                if (i == 5) {
                    Truss3dResultPanel p = (Truss3dResultPanel) pan[5];
                    if (p.rechne() == 0) {
                        p.showSolution();
                    }
                }
                return;
            }
        }
    }
}
