/*
 * Builds the main window of a plate-vibration program: a row of buttons above a card panel, plus a
 * menu bar with file, look, language and help menus. main creates the DontExitFrame before calling
 * init, because init asks that frame for its menus, and only afterwards installs the menu bar that
 * init leaves in mb. Each of the first four labels names both a button and the card holding its
 * panel. The fifth label, Neu, gets a button but no card. Menu and button clicks all arrive in
 * actionPerformed, which calls static methods of PlateVibrationResultPanel to load, save or clear,
 * then refreshes the title and the shown card.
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

public class PlateVibration extends JPanel implements ActionListener {
    
    String[] lbs = new String[] { "Randpunkte","Randbedingungen","Modalanalyse","Beispiele","Neu" };
    JButton[] bts = new JButton[lbs.length];
    DekorPanel[] pan = new DekorPanel[lbs.length];
    
    JPanel buttpan = new JPanel();
    CardLayout c = new CardLayout();
    JPanel  mainpan = new JPanel();
    
    private    JMenuItem fileOpen, fileSave, fileSaveAs, fileNew, fileQuit;
    private JMenuItem languageDE,languageEN, languageES;
    
    static JMenuBar mb;
    /**
     * Static so the drawing panel can read which card is showing; it uses the value to choose what
     * to paint and whether mouse editing is allowed.
     */
    static int currpan = 0;     // 0 = Eingabe, 1 = Randbedingungen, 2 = Viewer, 3 = Beispiele
    
    
    static LabelStore labelStore = new LabelStore();
    
    static String title = "Plate Vibration 2.05 (2017)";  
    
    
    // ----------------------------------------------------------------------------------------------
    
    static DontExitFrame f = null;
    public static void main(String[] argv){
        // No window is built when DontExitFrame.exists reports true for this title.
        if(DontExitFrame.exists(title)) return;
        f = new DontExitFrame();
        
        PlateVibration plateVibration = new PlateVibration();
        plateVibration.init();
        f.setContentPane(plateVibration);
        f.pack();
        f.setTitle(title);
        f.setSize(880,660);
        f.setJMenuBar(mb);
        
        // Two or more arguments are read as the window's x and y screen position. A single
        // argument is ignored, and a non-integer argument throws NumberFormatException.
        if(argv.length > 1){
            Point p = new Point( Integer.parseInt(argv[0]), Integer.parseInt(argv[1]));
            f.setLocation(p);
        }
        
        f.setVisible(true);
        
    }
    
    public void init(){
        currpan = 0;
        
        // mb is static and rebuilt on each init, so main may pass it to the frame only after init
        // returns.
        mb = new JMenuBar();
        JMenu fm = labelStore.newMenu("Datei");
        
        fileNew = labelStore.newMenuItem("Neu");
        fm.add(fileNew);
        
         fileOpen = labelStore.newMenuItem("Oeffnen"); 
        fm.add(fileOpen);
        
         fileSave = labelStore.newMenuItem("Speichern");
        fm.add(fileSave);
        
        fileSaveAs = labelStore.newMenuItem("SpeichernUnter");
        fm.add(fileSaveAs);
        
        fm.addSeparator();
        
        fileQuit = labelStore.newMenuItem("Ende"); 
        fm.add(fileQuit);
        
        fileSaveAs.addActionListener(this);
        fileSave.addActionListener(this);
        fileOpen.addActionListener(this);
        fileQuit.addActionListener(this);
        fileNew.addActionListener(this);
        
        mb.add(fm);
        mb.add(f.lookMenu());
        
        setLayout(new BorderLayout());
        
        buttpan.setLayout(new GridLayout(1,0));
        add(buttpan,BorderLayout.NORTH);
        
        mainpan.setLayout(c);
        add(mainpan,BorderLayout.CENTER);
        
        // Index i links label, button and card. Cases 0 to 3 create the four panels, while index 4
        // (Neu) leaves pan[4] null, so no card is added for it.
        for (int i=0; i<lbs.length; i++) {
            bts[i] = labelStore.newButton(lbs[i]);
            bts[i].addActionListener(this);
            bts[i].setFont(new Font("Dialog", Font.PLAIN, 12));
            buttpan.add(bts[i]);
            
            switch(i){
                case 0: pan[i] = new PlateVibrationPunktePanel(); break;
                case 1: pan[i] = new PlateVibrationRandbdgPanel();break;
                case 2: pan[i] = new PlateVibrationResultPanel(); break;
                case 3: pan[i] = new PlateVibrationExamplePanel(); break;
            }
            if(pan[i] != null) mainpan.add(lbs[i], pan[i]);
        }
        
        mb.add(f.languageMenu(labelStore));
        mb.add(f.helpMenu(labelStore, "PlateVibration"));
        PlateVibrationPunktePanel.auslesen();
        setVisible(true);
        // This call comes last because changePanel casts pan[3] to the example panel, which exists
        // only once the loop has finished.
        changePanel(0);
    }
    
    
    /**
     * Besides switching the card, resets the example combo box to its blank entry, so every card
     * change drops the last example selection.
     */
    void changePanel(int i) {
        c.show(mainpan,lbs[i]);
        ((PlateVibrationExamplePanel)pan[3]).clear();
        currpan = i;
    }
    
    void clearStatusFields(){
        // The pre-decrement in the condition starts the body at pan.length-2, so with five entries
        // it visits 3, 2, 1, 0 and skips the null pan[4].
        for (int i=pan.length-1; --i>=0;) pan[i].statusMsg("");
    }
    
    static void setTitle(){
        // With currFile null the frame shows just title; otherwise the file name follows after a
        // space.
        String s = PlateVibrationResultPanel.currFile;
        if(s==null) f.setTitle(title);
        else        f.setTitle(title+" "+s);
    }
    
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==fileOpen){
            PlateVibrationResultPanel.laden();
            clearStatusFields();
            changePanel(0);
            pan[0].grafikPanel.fit();
            setTitle();
        }
        else if(e.getSource()==fileSave){
            PlateVibrationResultPanel.speichern();
            setTitle();
        }
        else if(e.getSource()==fileNew || e.getSource() == bts[4]){
            PlateVibrationResultPanel.maskenLoeschen();
            PlateVibrationResultPanel.currFile = null;
            setTitle();
            clearStatusFields();
            changePanel(0);
            pan[0].grafikPanel.fit();
        }
        else if (e.getSource()==fileSaveAs) {
            PlateVibrationResultPanel.speichernAls();
            setTitle();
        }
        else if (e.getSource()==fileQuit) {
            f.exit(0);
        }
        else {
            // Only buttons 0 to 3 get here, and each source matches at most one of them.
            int n = bts.length;
            while(--n >= 0) if (e.getSource() == bts[n]) changePanel(n);
        }
    }
}
