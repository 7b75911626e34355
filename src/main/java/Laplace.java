/*
 * Runs the Laplace program in a DontExitFrame with a file menu, look, language and help menus, and
 * four buttons over a CardLayout. The first three buttons show the boundary points, boundary
 * conditions and results; the fourth clears the input instead of showing a card. File actions go
 * through static methods of LaplaceResultPanel, and the frame title then shows
 * LaplaceResultPanel.currFile. The static currpan tells LaplaceGrafikPanel which card is showing.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class Laplace extends JPanel implements ActionListener
{

  String lbs[] =
  {"Randpunkte","Randbedingungen","Ergebnisse","Neu"};

  /**
   * Both arrays follow lbs, so pan[3] for "Neu" stays null.
   */
  JButton bts[] = new JButton[lbs.length];
  DekorPanel pan[] = new DekorPanel[lbs.length];

  CardLayout c = new CardLayout();
  JPanel mainpan = new JPanel();
  JPanel buttpan = new JPanel();

  private JMenuItem fileOpen, fileSave, fileSaveAs, fileNew, fileQuit;

  static JMenuBar mb;
  static LabelStore labelStore = new LabelStore();

  static int currpan = 0;

  static String title = "Laplace 2.06 (2021)";
  static DontExitFrame f = null;

  public static void main( String args[] )
  {
    // f must exist before init runs, because init asks f for its menus.
    if ( DontExitFrame.exists(title)) return;

    f = new DontExitFrame();
    Laplace h = new Laplace();
    h.init();
    f.setContentPane(h);
    f.pack();
    f.setTitle(title);
    f.setSize(880,660);
    // The menu bar is built in init, so it can only be set after init.
    f.setJMenuBar(mb);

    if ( args.length > 1 )
     {
       Point p = new Point(Integer.parseInt(args[0]),Integer.parseInt(args[1]));
       f.setLocation(p);
     }
    f.setVisible(true);
  }

  /**
   * A null name restores the bare title; otherwise the file name follows the title after a blank.
   */
  public static void setTitle( String filename )
  {
    if ( filename == null )
      f.setTitle(title);
    else
      f.setTitle(title + " " + filename );
  }

  public void init()
  {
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

    mb.add(m);
    // lookMenu has to come before languageMenu, because languageMenu registers the look menu that
    // lookMenu creates.
    mb.add(f.lookMenu());

    setLayout(new BorderLayout());

    buttpan.setLayout(new GridLayout(1,0));
    add(buttpan,BorderLayout.NORTH);

    mainpan.setLayout(c);
    add(mainpan,BorderLayout.CENTER);

    for ( int i = 0; i<lbs.length; i++ )
     {
       bts[i] = labelStore.newButton(lbs[i]);
       bts[i].addActionListener(this);
       buttpan.add(bts[i]);
       switch (i)
       {
         case 0:
           pan[i] = new LaplacePunktePanel();
           break;
         case 1:
           pan[i] = new LaplaceRandbdgPanel();
           break;
         case 2:
           pan[i] = new LaplaceResultPanel();
       }
       // No card is added for "Neu". actionPerformed handles its button before the card loop, so
       // changePanel is never called with 3.
       if ( pan[i] != null ) mainpan.add(lbs[i],pan[i]);
     } 

    LaplacePunktePanel.auslesen();

    mb.add(f.languageMenu(labelStore));
    mb.add(f.helpMenu(labelStore,"Laplace"));

    setVisible(true);

    // currpan was reset to 0 above, so the boundary-point card shows first.
    changePanel(currpan);
  }

  void changePanel( int i )
  {
    c.show(mainpan,lbs[i]);
    currpan = i;
  }

  /**
   * The pre-decrement starts at pan.length-2, so with four entries the loop visits 2, 1 and 0.
   */
  void clearStatusFields() {
    // the last button ("Neu") has no panel
    for ( int i = pan.length-1; --i>=0; ) {
      pan[i].statusMsg("");
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    // After loading, the view returns to the point card and fits the graphic to the new polygon.
    // The title shows whatever currFile then holds.
    if ( e.getSource() == fileOpen ) {
      LaplaceResultPanel.laden();
      clearStatusFields();
      changePanel(currpan=0);
      pan[0].grafikPanel.fit();
      bts[currpan].requestFocus();
      setTitle(LaplaceResultPanel.currFile);
      return;
    }
    if ( e.getSource() == fileSave )
    {
      LaplaceResultPanel.speichern();
      setTitle(LaplaceResultPanel.currFile);
      return;
    }
    // The menu item and the fourth button both clear the masks and forget the file name.
    if ( e.getSource() == fileNew || e.getSource() == bts[3] )
    {
      LaplaceResultPanel.maskenLoeschen();
      LaplaceResultPanel.currFile = null;
      setTitle(null);
      clearStatusFields();
      changePanel(currpan=0);
      pan[0].grafikPanel.fit();
      return;
    }
    if ( e.getSource() == fileSaveAs )
    {
      LaplaceResultPanel.speichernAls();
      setTitle(LaplaceResultPanel.currFile);
      return;
    }
    if ( e.getSource() == fileQuit )
     {
       f.exit(0);
       return;
     }
    // Only buttons 0 to 2 reach this loop. The result card rebuilds points and triangulation each
    // time it is chosen.
    for ( int i=bts.length; --i>=0; )
      if ( e.getSource() == bts[i] ) {
        changePanel(i);
        if ( i == 2 ) {
         ((LaplaceResultPanel)pan[i]).pointsAndTriangulation();
        }
        return;
      }
  }
}
