/*
 * Starts the standalone eigenvalue tool. `main` quits at once if a window with the same title
 * already exists. Otherwise it builds the frame, fills it through `init` and optionally places it
 * at the screen position given by the first two arguments. `init` creates the File menu and adds
 * the frame's look, language and help menus. `actionPerformed` dispatches the File entries to the
 * static operations of `MatrixEigenValuePanel` and `MatrixEigenValueViewPanel`.
 */
import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class MatrixEigenValue extends JPanel implements ActionListener
{
   private JMenuItem fileOpen,fileSave, fileSaveAs, fileNew, fileQuit;
   static JMenuBar mb;
   static DontExitFrame f = null;
   /**
    * Doubles as the window caption and as the key `main` uses to detect an already open window.
    */
   static String title = "MatrixEigenValue 2.02 (2017)";
   static LabelStore labelStore = new LabelStore();

   public static void main(String s[])
   {
      if(DontExitFrame.exists(title))
         return;

      MatrixEigenValue le;
      // `f` must be assigned before `init`, since `init` asks it for menus. `init` in turn creates
      // `mb`, which is installed later.
      f = new DontExitFrame();
      le = new MatrixEigenValue();
      le.init();
      f.setContentPane(le);
      f.pack();
      f.setSize(820,600);
      f.setTitle(title);
      f.setJMenuBar(mb);
      // Both position arguments must be integers, or `parseInt` throws `NumberFormatException`
      // before the window is shown.
      if(s.length > 1)
      {  //Fensterposition setzen
         Point pos=new Point(Integer.parseInt(s[0]),Integer.parseInt(s[1]));
         f.setLocation(pos);
      }
      f.setVisible(true);
   }

   public void init(){
      setLayout(new BorderLayout());
      mb=new JMenuBar();
      JMenu fileMenu=labelStore.newMenu("Datei");

      fileNew = labelStore.newMenuItem("Neu");
      fileMenu.add(fileNew);

      fileOpen = labelStore.newMenuItem("Oeffnen");
      fileMenu.add(fileOpen);

      fileSave = labelStore.newMenuItem("Speichern");
      fileMenu.add(fileSave);

      fileSaveAs = labelStore.newMenuItem("SpeichernUnter");
      fileMenu.add(fileSaveAs);

      fileMenu.addSeparator();

      fileQuit = labelStore.newMenuItem("Ende");
      fileMenu.add(fileQuit);

      fileSaveAs.addActionListener(this);
      fileSave.addActionListener(this);
      fileOpen.addActionListener(this);
      fileQuit.addActionListener(this);
      fileNew.addActionListener(this);

      mb.add(fileMenu);
      mb.add(f.lookMenu());
      mb.add(f.languageMenu(labelStore));
      mb.add(f.helpMenu(labelStore,"MatrixEigenValue"));
      add(new MatrixEigenValuePanel());

      setVisible(true);
   }



   public void actionPerformed(ActionEvent evt)
   {
      if(evt.getSource() == fileOpen)
      {
         MatrixEigenValuePanel.laden();
         // After loading, the view is recomputed with a null event.
         MatrixEigenValueViewPanel.sp.actionPerformed(null);
      }
      else if(evt.getSource() == fileSave)
         MatrixEigenValuePanel.speichern();
      else if(evt.getSource() == fileNew)
      {
         // The view panel is hidden while its contents are removed and rebuilt with argument 3,
         // then shown again.
         MatrixEigenValuePanel.viewPanel.setVisible(false);
         MatrixEigenValuePanel.viewPanel.removeAll();
         MatrixEigenValueViewPanel.init(3);
         MatrixEigenValuePanel.viewPanel.setVisible(true);
         // Drops the current file reference for the new, empty content.
         MatrixEigenValuePanel.currFile = null;
      }

      else if(evt.getSource() == fileSaveAs)
         MatrixEigenValuePanel.speichernAls();
      else if(evt.getSource() == fileQuit)
      {
         f.exit(0);
      }
   }
}
