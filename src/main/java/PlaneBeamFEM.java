/*
 * Builds the main panel of a plane beam statics program. A row of buttons switches a card layout
 * between input, result and example panels, and a File menu loads, saves and resets the model
 * through static methods of PlaneBeamFEMResultPanel. main creates the static frame f before
 * calling init, because init builds its look, language and help menus from f. It then installs the
 * static menu bar that init created. actionPerformed sends both menu and button events to panel
 * switching, file handling or result computation.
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

//---------------------------------------------------------------------------------------
public class PlaneBeamFEM extends JPanel implements ActionListener {

    /**
     * Indices matter elsewhere: 5 triggers the result computation, 6 is the example panel that
     * gets cleared, and 7 resets the model instead of showing a card.
     */
    String lbs[]={"Punkte",  "Elemente", "Material", "Lager", "Lasten", "Ergebnisse", "Beispiele", "Neu"};

    JButton           bts[]=new JButton[lbs.length];
    DekorPanel        pan[]=new DekorPanel[lbs.length];
    JPanel            buttpan=new JPanel();
    CardLayout        c=new CardLayout();
    JPanel            mainpan=new JPanel();

    static String     title="Plane Beam Statics 2.05 (2020)";

    private JMenuItem fileOpen;
    private JMenuItem fileSave;
    private JMenuItem fileSaveAs;
    private JMenuItem fileNew;
    private JMenuItem fileQuit;

    static JMenuBar   mb;
    static LabelStore labelStore =new LabelStore();
    static int        currpan=0;
    static DontExitFrame f=null;

  public static void main(String[] args) {
    // Returns without opening a window when DontExitFrame.exists reports this title.
    if (DontExitFrame.exists(title)) return;
    f = new DontExitFrame();
    PlaneBeamFEM fem=new PlaneBeamFEM();
    fem.init();
    f.setContentPane(fem);
    f.pack();
    f.setTitle(title);
    f.setSize(800,600);
    f.setJMenuBar(mb);
    // Two integer arguments set the window's screen position and override the default placement.
    if (args.length>1)
    {
      Point p = new Point( Integer.parseInt(args[0]), Integer.parseInt(args[1]));
      f.setLocation(p);
    }
    f.setVisible(true);
  }


  public void init(){
    currpan=0;
    mb = new JMenuBar();

    JMenu menu=labelStore.newMenu("Datei");
    // Every File item reports to actionPerformed, which tells them apart by event source.
    fileNew=   labelStore.newMenuItem("Neu");     menu.add(fileNew);   fileNew.addActionListener(this);
    fileOpen=  labelStore.newMenuItem("Oeffnen"); menu.add(fileOpen);        fileOpen.addActionListener(this);
    fileSave=  labelStore.newMenuItem("Speichern");    menu.add(fileSave);         fileSave.addActionListener(this);
    fileSaveAs=labelStore.newMenuItem("SpeichernUnter");    menu.add(fileSaveAs);   fileSaveAs.addActionListener(this);

    menu.addSeparator();

    fileQuit = labelStore.newMenuItem("Ende"); menu.add(fileQuit);        fileQuit.addActionListener(this);

    setLayout(new BorderLayout());

    buttpan.setLayout(new GridLayout(1,0));
    add(buttpan,"North");

    mainpan.setLayout(c);
    add(mainpan,"Center");

    for (int i=0;i<lbs.length;i++){
       bts[i] = labelStore.newButton(lbs[i]);
       bts[i].addActionListener(this);
       bts[i].setFont(new Font("Dialog", Font.PLAIN, 12));
       buttpan.add(bts[i]);
       // Index 7 gets no panel, so pan[7] stays null and no card is added for it.
       switch(i){
       case 0: pan[i] = new PlaneBeamFEMPunktePanel();    break;
       case 1: pan[i] = new PlaneBeamFEMElementPanel();     break;
       case 2: pan[i] = new PlaneBeamFEMMaterialPanel(); break;
       case 3: pan[i] = new PlaneBeamFEMLagerPanel();        break;
       case 4: pan[i] = new PlaneBeamFEMLoadPanel();    break;
       case 5: pan[i] = new PlaneBeamFEMResultPanel();   break;
       case 6: pan[i] = new PlaneBeamFEMExamplePanel();       break;
       }
       if (pan[i] != null){ mainpan.add(lbs[i],pan[i]); }
    }

    mb.add(menu);
    // Needs f, so main must assign the frame before calling init.
    mb.add(f.lookMenu());
    mb.add(f.languageMenu(labelStore));
    mb.add(f.helpMenu(labelStore,"PlaneBeamFEM"));

    // Starts with empty input forms before the first panel is shown.
    PlaneBeamFEMResultPanel.maskenLoeschen();
    setVisible(true);
    changePanel(0);
  }

  void changePanel(int k){
    // Every switch also clears the example panel.
    c.show(mainpan, lbs[k]);
    ((PlaneBeamFEMExamplePanel)pan[6]).clear();
    PlaneBeamFEM.currpan=k;
  }

  void clearStatusFields(){
    // Starts at index 6, so the null pan[7] is skipped.
    for (int i=pan.length-1;--i >=0;) pan[i].statusMsg("");
  }


  public void actionPerformed(ActionEvent e){
    if (e.getSource() == fileOpen){
            PlaneBeamFEMResultPanel.laden();
            clearStatusFields();
            changePanel(0);
            pan[0].grafikPanel.fit();
            bts[0].requestFocus();
            setTitle(PlaneBeamFEMResultPanel.currFile);
    }
    else if (e.getSource() == fileSave){
            PlaneBeamFEMResultPanel.speichern();
    }
    else

    if (e.getSource() == fileNew ||
        e.getSource() == bts[7]){
            // Button 7 is handled here, so the panel-switch loop below never receives it.
            PlaneBeamFEMResultPanel.maskenLoeschen();
            PlaneBeamFEMResultPanel.currFile=null;
            clearStatusFields();
            changePanel(0);
            pan[0].grafikPanel.fit();
            setTitle(null);
    }
    else
    if (e.getSource() == fileSaveAs){
            PlaneBeamFEMResultPanel.speichernAls();
            setTitle(PlaneBeamFEMResultPanel.currFile);
    }
    else if (e.getSource() == fileQuit) f.exit(0);
    else
    {
         // Shows the card of the pressed button. For button 5 the system matrices are then
         // assembled after its panel is visible.
         for(int i=bts.length; --i >=0; ) if (e.getSource() == bts[i]) changePanel(i);
         if (e.getSource() == bts[5]) ((PlaneBeamFEMResultPanel)pan[5]).gesamtMatrizen();
    }
  }

  public static void setTitle(String s){
    // null shows only the program title. Otherwise the file name is appended.
    if (s==null) f.setTitle(title);
    else         f.setTitle(title+" "+s);
  }

}

//---------------------------------------------------------------------------------------
