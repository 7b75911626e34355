/*
 * Builds the main window: a row of buttons whose clicks switch a CardLayout to the matching input
 * panel, and a file menu for new, open, save, save-as and quit. Buttons, card names and panels
 * share one index through lbs, bts and pan, and other code relies on fixed positions: 4 is the
 * result panel, 5 the examples panel, and 6 ("Neu") has no panel and acts like the New menu item.
 * After each file action the title is rebuilt from SpringMassResultPanel.currFile. main must set
 * the static frame f before init runs, because init takes its look, language and help menus from
 * f.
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

public
class SpringMass extends JPanel implements ActionListener {
  
	/**
	 * Each label is both the key given to labelStore for the button text and the CardLayout card
	 * name, so changing the order changes which panel each index means.
	 */
	String[] lbs = {"Punkte","Federn","Massen","Lager","Eigenformen",
			"Beispiele","Neu"};
	JButton[] bts = new JButton[lbs.length];
	/**
	 * The switch in init fills only indices 0 to 5, so pan[6] stays null.
	 */
	DekorPanel[] pan = new DekorPanel[bts.length];
	JPanel buttpan = new JPanel();
	CardLayout c = new CardLayout();
	JPanel mainpan = new JPanel();
	
    private JMenuItem fileOpen, fileSave, fileSaveAs, fileNew, fileQuit;
    static JMenuBar mb;
    static LabelStore labelStore= new LabelStore();
    /**
     * Static copy of the index of the card last shown by changePanel.
     */
    static int currpan = 0;
    static DontExitFrame f = null;
    static String title = "Spring Mass Systems 2.02 (2017)";
    
    public static void main(String args[]) {
    	
    	// Returns without building a window when DontExitFrame.exists reports true for this title.
    	if(DontExitFrame.exists(title))return;
        f = new DontExitFrame();
        SpringMass mass = new SpringMass();
        // init must come after f is assigned, since it calls f's menu methods, and it also creates
        // mb before setJMenuBar uses it.
        mass.init();
        f.setContentPane(mass);
        f.pack();
        setTitle();
        f.setSize(800,600);
        f.setJMenuBar(mb);
        // The first two arguments give the window's screen x and y; Integer.parseInt throws
        // NumberFormatException if either is not a whole number.
        if(args.length > 1){
        	 Point point = new Point(Integer.parseInt(args[0]),Integer.parseInt(args[1]));
        	 f.setLocation(point);
        }
        f.setVisible(true);
    }
    static void setTitle(){
    	
    	// A null currFile shows the plain title with no file name.
    	String currFile =SpringMassResultPanel.currFile;
        f.setTitle(currFile == null ? title : title +" "+ currFile);
    }
    
    public void init() {
    	
    	JMenu menu;
        currpan = 0;
        mb = new JMenuBar();
     
        menu = labelStore.newMenu("Datei");
        
        //Add all of the entries to the top-level File menu
        menu.add(fileNew = labelStore.newMenuItem("Neu"));
        menu.add(fileOpen = labelStore.newMenuItem("Oeffnen"));
        menu.add(fileSave = labelStore.newMenuItem("Speichern"));
        menu.add(fileSaveAs = labelStore.newMenuItem("SpeichernUnter"));   
        menu.addSeparator();
        
        menu.add(fileQuit = labelStore.newMenuItem("Ende"));
        
        //Add an ActionListener to all of the menu entries.
        fileSaveAs.addActionListener(this);
        fileSave.addActionListener(this);
        
        fileOpen.addActionListener(this);
        fileQuit.addActionListener(this);
        fileNew.addActionListener(this);
        
        //create the GUI
        
        setLayout(new BorderLayout());
        
        // GridLayout(1,0) puts every button in one row of equal-width cells.
        buttpan.setLayout(new GridLayout(1,0));
        add(buttpan, BorderLayout.NORTH);
        
        mainpan.setLayout(c);
        add(mainpan, BorderLayout.CENTER);
        
        for (int i = 0; i < bts.length; i++) {
        	//Create a button and add an ActionListener
        	bts[i] = labelStore.newButton(lbs[i]);
        	bts[i].addActionListener(this);
        	bts[i].setFont(new Font("Dialog", Font.PLAIN,12));
        	buttpan.add(bts[i]);
        	//Create a panel for each button
        	switch(i) {
        		case 0 : pan[i] = new SpringMassPunktePanel();break;
        		case 1 : pan[i] = new SpringMassFederPanel();break;
        		case 2 : pan[i] = new SpringMassMassePanel();break;
        		case 3 : pan[i] = new SpringMassLagerPanel();break;
        		case 4 : pan[i] = new SpringMassResultPanel();break;
        		case 5 : pan[i] = new SpringMassExamplePanel();break;
        	}
        	// The null check skips the "Neu" button, which gets no card.
        	if (pan[i] != null) mainpan.add(lbs[i], pan[i]);
        }
        
        SpringMassResultPanel.maskenLoeschen();
        //We add the top-level File menu to the menu bar
        mb.add(menu);
        mb.add(f.lookMenu());
        mb.add(f.languageMenu(labelStore));
        mb.add(f.helpMenu(labelStore, "SpringMass")); 
        setVisible(true);
        
        changePanel(0);
    }
    
    
    /**
     * The parameter hides the static field, which is set through the class name. Resetting the
     * example combo to its blank entry loads nothing, because itemStateChanged ignores index 0.
     */
    void changePanel(int currpan) {
    	
          c.show(mainpan, lbs[currpan]);
          ((SpringMassExamplePanel)(pan[5])).clear();
          pan[4].statusMsg("");
          SpringMass.currpan = currpan; 
 
    }
    
    void clearStatusFields() {
         // the last button ("Neu") has no panel
         int i = pan.length - 1;
         while (--i >= 0) pan[i].statusMsg("");
    }
    
    public void actionPerformed(ActionEvent event){
    	
    	Object source = event.getSource();
    	
        // After loading, the first card is shown and its graphic is fitted to the new data.
        if (source == fileOpen) {
    			SpringMassResultPanel.laden(); 
    			changePanel(0);
    			clearStatusFields();
    			pan[0].grafikPanel.fit();
    	        bts[0].requestFocus();
    	        setTitle();
        
    	} else if (source == fileSave) {
    			SpringMassResultPanel.speichern();
    			setTitle();
    	} else if ((source == fileNew)||(source ==  bts[6])) {
                SpringMassResultPanel.maskenLoeschen();
                SpringMassResultPanel.currFile = null;
                clearStatusFields();
                changePanel(0);
                pan[0].grafikPanel.fit();
                setTitle();
                
    	} else if (source == fileSaveAs) {
    			SpringMassResultPanel.speichernAls(); 
    			setTitle();
    	} else if (source == fileQuit) {
    			f.exit(0);
    	} else {
    		   // Any other source is compared with each button, and the matching card is shown.
    		   int i = bts.length;
    		   while(--i >= 0){
                   if (source == bts[i]){
                           changePanel(i);                      
                   }
    		   }
        }
    }
}
