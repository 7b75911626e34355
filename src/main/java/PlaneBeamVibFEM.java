/*
 * Builds the main window, where a row of buttons switches a card layout among the input and result
 * panels and a File menu loads, saves or clears the model. main creates the frame first, then init
 * fills the static menu bar, and main installs that bar afterwards, so init has to run between the
 * two. The model and the current file name live in static members of the result panel. This class
 * only routes menu and button events to them, clears status lines and sets the window title from
 * the file name.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class PlaneBeamVibFEM extends JPanel implements ActionListener {
    /**
     * The index order is fixed. It picks the panel that init's switch builds and names that
     * panel's card, and the code relies on 5 being the result panel, 6 the example panel and 7 the
     * New button, which gets no panel.
     */
    String lbs[] = { "Punkte", "Elemente", "Massen", "Lager",
            "Material", "Modalanalyse", "Beispiele", "Neu" };

    JButton[] bts = new JButton[lbs.length];
    DekorPanel[] pan = new DekorPanel[lbs.length];
    JPanel buttpan = new JPanel();

    CardLayout c = new CardLayout();
    JPanel mainpan = new JPanel();
    private JMenuItem fileOpen, fileSave, fileSaveAs, fileNew, fileQuit;
    static JMenuBar mb;
    static int currpan = 0;
    static LabelStore labelStore = new LabelStore();

    /**
     * Null until main assigns it; init reads it for the look, language and help menus, so init
     * must only run after the frame exists.
     */
    static DontExitFrame f = null;
    static String title = "Plane Beam Vibration FEM 2.03 (2020)";

    public static void main(String args[]) {
        // Returns without opening a second window when a frame with this title is already open.
        if (DontExitFrame.exists(title)) return;    // already exists
        f = new DontExitFrame();
        PlaneBeamVibFEM applet = new PlaneBeamVibFEM();
        applet.init();
        f.setContentPane(applet);
        f.pack();
        f.setTitle(title);
        f.setSize(800, 600);
        f.setJMenuBar(mb);
        // With two or more arguments the first two are parsed as x and y, so "100 50" puts the
        // window's top-left corner at (100, 50).
        if (args.length > 1) {
            Point p = new Point(
                    Integer.parseInt(args[0]), Integer.parseInt(args[1]));
            f.setLocation(p);
        }
        f.setVisible(true);
    }

    public void init() {
        // Static members outlive a single window, so the current index and the menu bar are
        // rebuilt on every init.
        currpan = 0;
        mb = new JMenuBar();
        JMenu m = labelStore.newMenu("Datei");
        fileNew = labelStore.newMenuItem("Neu");
        m.add(fileNew);
        fileOpen = labelStore.newMenuItem("Oeffnen");
        m.add(fileOpen);
        fileSave = labelStore.newMenuItem("Speichern");
        m.add(fileSave);
        fileSaveAs = labelStore.newMenuItem("SpeichernUnter");
        m.add(fileSaveAs);
        m.addSeparator();
        fileQuit = labelStore.newMenuItem("Ende");
        m.add(fileQuit);

        fileSaveAs.addActionListener(this);
        fileSave.addActionListener(this);
        fileOpen.addActionListener(this);
        fileQuit.addActionListener(this);
        fileNew.addActionListener(this);

        setLayout(new BorderLayout());
        buttpan.setLayout(new GridLayout(1, 0));
        add(buttpan, BorderLayout.NORTH);
        mainpan.setLayout(c);
        add(mainpan, BorderLayout.CENTER);

        for (int i = 0; i < lbs.length; i++) {
            bts[i] = labelStore.newButton(lbs[i]);
            bts[i].addActionListener(this);
            /*
             * Insets in Buttons so klein lassen, dass die Schrift in jedem Fall
			 * reinpasst. auch die Schriftgroesse nicht groesser machen als
			 * unbedingt noetig
			 */
            bts[i].setMargin(new Insets(2, 0, 2, 0));
            bts[i].setFont(new Font("Dialog", Font.PLAIN, 12));
            buttpan.add(bts[i]);
            // Cases 0 to 6 build one panel each; index 7 matches no case, so pan[7] stays null and
            // gets no card.
            switch (i) {
                case 0:
                    pan[i] = new PlaneBeamVibFEMPunktePanel();
                    break;
                case 1:
                    pan[i] = new PlaneBeamVibFEMElementPanel();
                    break;
                case 2:
                    pan[i] = new PlaneBeamVibFEMMassePanel();
                    break;
                case 3:
                    pan[i] = new PlaneBeamVibFEMLagerPanel();
                    break;
                case 4:
                    pan[i] = new PlaneBeamVibFEMMaterialPanel();
                    break;
                case 5:
                    pan[i] = new PlaneBeamVibFEMResultPanel();
                    break;
                case 6:
                    pan[i] = new PlaneBeamVibFEMExamplePanel();
                    break;
            }
            if (pan[i] != null)
                mainpan.add(lbs[i], pan[i]);
        }
        mb.add(m);
        mb.add(f.lookMenu());
        mb.add(f.languageMenu(labelStore));
        mb.add(f.helpMenu(labelStore, "PlaneBeamVibFEM"));
        // This is the same reset the New action uses, so the first card opens on a cleared model.
        PlaneBeamVibFEMResultPanel.maskenLoeschen();
        setVisible(true);
        changePanel(0);
    }

    /**
     * Shows the card named lbs[i], puts the example box back to its blank entry and blanks the
     * result panel's status line before recording i as current.
     */
    void changePanel(int i) {
        c.show(mainpan, lbs[i]);
        PlaneBeamVibFEMExamplePanel ppp = (PlaneBeamVibFEMExamplePanel) pan[6];
        ppp.clear();
        pan[5].statusMsg("");
        currpan = i;
    }

    void clearStatusFields() {
        // the last button ("Neu") has no panel
        for (int i = pan.length - 1; --i >= 0; )
            pan[i].statusMsg("");
    }

    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        // Open ends on the first card, with its drawing fitted to the loaded data and the title
        // showing the loaded file's name.
        if (source == fileOpen) {
            PlaneBeamVibFEMResultPanel.laden();
            clearStatusFields();
            changePanel(0);
            pan[0].grafikPanel.fit();
            bts[0].requestFocus();
            setTitle(PlaneBeamVibFEMResultPanel.currFile);
        } else if (source == fileSave) {
            PlaneBeamVibFEMResultPanel.speichern();
        } else if (source == fileNew || source == bts[7]) {
            PlaneBeamVibFEMResultPanel.maskenLoeschen();
            PlaneBeamVibFEMResultPanel.currFile = null;
            clearStatusFields();
            changePanel(0);
            pan[0].grafikPanel.fit();
            setTitle(null);
        } else if (source == fileSaveAs) {
            PlaneBeamVibFEMResultPanel.speichernAls();
            setTitle(PlaneBeamVibFEMResultPanel.currFile);
        } else if (source == fileQuit) {
            f.exit(0);
        } else {
            // Any remaining source is a navigation button, and it shows the card with its own
            // index.
            for (int i = bts.length; --i >= 0; )
                if (source == bts[i])
                    changePanel(i);
        }
    }

    /**
     * Null gives the bare title; otherwise the name is appended after a space, so "beam.txt"
     * yields the title followed by " beam.txt".
     */
    public static void setTitle(String s) {
        f.setTitle(s == null ? title : title + " " + s);
    }
}
