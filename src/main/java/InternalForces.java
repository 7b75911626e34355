/*
 * Builds the main window: a row of buttons switches the cards of a CardLayout, and a file menu
 * calls static load, save and clear methods of InternalForcesResultPanel. The buttons, the panels
 * and the current card index are static and shared with the other panels. main must create the
 * frame before init runs, because init asks that frame for its look, language and help menus.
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

public class InternalForces extends JPanel implements ActionListener{

  /**
   * Each label is used three ways: as the key for the button text, as the card name and as a fixed
   * index. Index 0 is points, 1 and 2 are supports and loads, 3 to 5 are result panels, 6 is
   * examples and 7 is New, which has no card.
   */
  static String[] lbs={
    "Punkte","Lager","Lasten",
    "Mb","Fq","Fn","Beispiele", "Neu"
  };
  static JButton[] bts=new JButton[lbs.length];
  static DekorPanel[] pan=new DekorPanel[lbs.length];
  CardLayout c=new CardLayout();
  JPanel mainpan=new JPanel(),buttpan=new JPanel();

  private JMenuItem fileOpen,fileSave,fileSaveAs,
    fileNew,fileQuit;
  static JMenuBar mb;
  static int currpan=0;
  static LabelStore labelStore=new LabelStore();

  static DontExitFrame f=null;
  static String title=
    "Internal Forces 1.11 (2017)";
  public static void main(String[] args){
    // Returns at once if a window with this title already exists, so only one stays open.
    if(DontExitFrame.exists(title))return;
    f=new DontExitFrame();
    InternalForces IF=new InternalForces();
    IF.init();
    f.setContentPane(IF);
    f.pack();
    f.setTitle(title);
    f.setSize(800,600);
    f.setJMenuBar(mb);
    // Two integer arguments give the window's screen position; a non-numeric argument makes
    // parseInt throw.
    if(args.length>1){
      Point point=
	new Point(Integer.parseInt(args[0]),
			     Integer.parseInt(args[1]));
      f.setLocation(point);
    }
    f.setVisible(true);
  }
  public void init(){
    InternalForces.currpan=0;
    mb=new JMenuBar();
    JMenu menu=labelStore.newMenu("Datei");
    fileNew=labelStore.newMenuItem("Neu");
    menu.add(fileNew);
    fileOpen=labelStore.newMenuItem("Oeffnen");
    menu.add(fileOpen);
    fileSave=labelStore.newMenuItem("Speichern");
    menu.add(fileSave);
    fileSaveAs=labelStore.newMenuItem("SpeichernUnter");
    menu.add(fileSaveAs);
    menu.addSeparator();
    fileQuit=labelStore.newMenuItem("Ende");
    menu.add(fileQuit);
    fileSaveAs.addActionListener(this);
    fileSave.addActionListener(this);
    fileOpen.addActionListener(this);
    fileQuit.addActionListener(this);
    fileNew.addActionListener(this);
    setLayout(new BorderLayout());
    buttpan.setLayout(new GridLayout(1,0));
    add(buttpan,BorderLayout.NORTH);
    mainpan.setLayout(c);
    add(mainpan,BorderLayout.CENTER);
    for(int i=0;i<lbs.length;i++){
      bts[i]=labelStore.newButton(lbs[i]);
      bts[i].addActionListener(this);
      bts[i].setFont(new Font("Dialog",Font.PLAIN,12));
      buttpan.add(bts[i]);
      // sufficient for i < 7
      switch(i){
      case 0:
	pan[i]=new InternalForcesPunktePanel();
	break;
      case 1:
	pan[i]=new InternalForcesLagerPanel();
	break;
      case 2:
	pan[i]=new InternalForcesLoadPanel();
	break;
      case 3:
      case 4:
      case 5:
	pan[i]=new InternalForcesResultPanel();
	break;
      case 6:
	pan[i]=new InternalForcesExamplePanel();
	break;
      }
      if(pan[i]!=null)
	mainpan.add(lbs[i],pan[i]);
    }
    InternalForcesPunktePanel.np=0;

    mb.add(menu);

    // These calls need f, so init only works after main has assigned the frame.
    mb.add(f.lookMenu());
    mb.add(f.languageMenu(labelStore));
    mb.add(f.helpMenu(labelStore,"InternalForces"));
    setVisible(true);
  }
  /**
   * Every card switch also resets the example combo box to its empty entry.
   */
  void changePanel(int currpan){
    c.show(mainpan,lbs[currpan]);
    ((InternalForcesExamplePanel)pan[6]).clear();
    InternalForces.currpan=currpan;
  } 
  void clearStatusFields(){
    // The loop starts at pan.length-1 and decrements before its first use, so with 8 panels it
    // visits indices 6 down to 0 and skips the null pan[7].
    for(int i=pan.length-1;--i>=0;){
      pan[i].statusMsg("");
    }
  }
  public void actionPerformed(ActionEvent ev){
    if(ev.getSource()==fileOpen){
      InternalForcesResultPanel.laden();
      clearStatusFields();
      pan[0].grafikPanel.fit();
      bts[0].requestFocus();
      changePanel(0);
    } else if(ev.getSource()==fileSave){
      InternalForcesResultPanel.speichern();
    } else if(ev.getSource()==fileNew ||
	      ev.getSource()==bts[7]){
      InternalForcesResultPanel.maskenLoeschen();
      InternalForcesResultPanel.currFile=null;
      clearStatusFields();
      pan[0].grafikPanel.fit();
      changePanel(0);
    } else if(ev.getSource()==fileSaveAs){
      InternalForcesResultPanel.speichernAls();
    } else if(ev.getSource()==fileQuit){
      f.exit(0);
    } else{ // probably button pressed
      for(int i=bts.length;--i>=0;){
	if(ev.getSource()==bts[i]){
	  changePanel(i);
	  if(i==0)pan[0].statusMsg("");
	  // On the supports and loads cards, the result panel at index 4 recalculates as soon as the
	  // card is shown.
	  if(i==2||i==1){
	    ((InternalForcesResultPanel)pan[4]).rechne(1);
	  } else if(i>=3&&i<=5){
	    InternalForcesResultPanel x=
	      (InternalForcesResultPanel)pan[i];
	    // A result is shown only if the calculation returns 0.
	    if(x.rechne(1)==0){
	      x.showSolution(i);
	    }
	  }
	}
      }
    }
  }
}
