/*
 * Lays out an editable grid for a square linear system, solves it, and writes the solution back
 * into the grid. Each row holds the coefficient cells, a read-only solution cell and a
 * right-hand-side cell. Below the grid are eight parameter rows, each with a name field, a formula
 * field and a read-only value field. The grid, the parameter fields and the active instance `sp`
 * are static, so the constructor must run before `init`. `init` must then run before any event
 * arrives. `actionPerformed` defines the parameters in `Ftree`, evaluates every cell as a formula,
 * solves the system with `Gauss.fullPivoting` and reports errors through the parent panel. The
 * document listener mirrors coefficient edits across the diagonal while the symmetry option is
 * selected.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class LinearSolverMaViewPanel
extends JPanel
implements ActionListener,DocumentListener
{
   static GridBagConstraints gbc;
   static GridBagLayout      gbl;
   /**
    * Row y holds ngl+2 fields: columns 0..ngl-1 are coefficients, column ngl is the solution and
    * column ngl+1 is the right-hand side.
    */
   static NumEdit[][] cells = null;
   /**
    * Set by the constructor; `init` and `keepSymmetrical` reach the panel through it, so `init`
    * fails if no instance exists yet.
    */
   static LinearSolverMaViewPanel sp = null;
   static int ngl;
   static NumEdit [] varn = null;
   static NumEdit [] vars = null;
   static NumEdit [] varv = null;
   static JScrollPane fieldPane = null;
   LinearSolverMaPanel myparent;
   /**
    * Blocks re-entry: the `setText` in `keepSymmetrical` fires a document event on the mirrored
    * cell, which would otherwise call `keepSymmetrical` again.
    */
   boolean allowCopy = true;

   LinearSolverMaViewPanel(LinearSolverMaPanel p)
   {
      super();
      myparent = p;
      sp = this;
   }

   /**
    * Grid column positions for ngl=3: coefficients sit at x=0..2 and a separator at 3. The
    * solution is at 4 with a separator at 5. The right-hand side is at 6 with a trailing label at
    * 7. This is why the header labels go to gridx ngl+1 and ngl+3.
    */
   static void init(int ngl)
   {
      varn = new NumEdit[8];
      vars = new NumEdit[varn.length];
      varv = new NumEdit[varn.length];
      Font font = new Font("Dialog",Font.BOLD,12);
      gbl = new GridBagLayout();
      gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      sp.setLayout(new BorderLayout());
      JPanel fieldPanel = new JPanel();
      fieldPanel.setBackground(new Color(166, 187, 206));
      fieldPanel.setLayout(gbl);
      sp.add(fieldPanel);

      gbc.gridy = 0;
      gbc.gridx = 0;
      gbc.gridwidth = 2;
      JLabel dummy = LinearSolver.labelStore.newLabel("KoeffizientenMatrix");
      gbl.setConstraints(dummy,gbc);
      fieldPanel.add(dummy);

      gbc.gridx = ngl+1;
      gbc.gridwidth = 1;
      dummy = LinearSolver.labelStore.newLabel("Loesung");
      dummy.setFont(font);
      gbl.setConstraints(dummy,gbc);
      fieldPanel.add(dummy);

      gbc.gridx = ngl+3;
      dummy = LinearSolver.labelStore.newLabel("rechteSeite");
      gbl.setConstraints(dummy,gbc);
      fieldPanel.add(dummy);

      sp.ngl = ngl;
      cells = new NumEdit[ngl][];
      for(int y=0; y<ngl; y++)
      {
         cells[y] = new NumEdit[ngl+2];
         gbc.gridy++;
         int x = 0;
         for(int t=0; t<ngl+2; t++)
         {
            // The solution column is 7 wide; every other cell is 5 wide.
            NumEdit ne = new NumEdit(t == ngl ? 7 : 5,false);
            cells[y][t] = ne;
            gbc.gridx = x++;
            gbl.setConstraints(ne,gbc);
            fieldPanel.add(ne);

            // The solution cell gets no listeners. The right-hand side triggers solving on action
            // but is not mirrored, so only coefficient cells get the document listener.
            if(t != ngl)
            {
               ne.addActionListener(sp);
               if(t < ngl)
                  ne.getDocument().addDocumentListener(sp);
            }
            else
            {
               ne.setFont(font);
               ne.setEditable(false);
            }

            // Separator labels follow only the last coefficient, the solution and the right-hand
            // side. The middle row, y == ngl/2 (row 1 for ngl=3, row 2 for ngl=4), gets the " * "
            // and " = " signs.
            if(t < ngl-1)
               continue;
            String sep = " ";
            if(t == ngl-1 && y == ngl/2)
               sep = " * ";
            if(t == ngl && y == ngl/2)
               sep = " = ";
            dummy = new JLabel(sep,JLabel.CENTER);
            gbc.gridx = x++;
            gbl.setConstraints(dummy,gbc);
            fieldPanel.add(dummy);
         }
      }

      gbc.gridy++;
      dummy = new JLabel(" ");
      gbc.gridx = 0;
      gbl.setConstraints(dummy,gbc);
      fieldPanel.add(dummy);

      gbc.gridy++;
      gbc.gridwidth = 1;
      dummy = LinearSolver.labelStore.newLabel("Name");
      gbc.gridx = 0;
      gbl.setConstraints(dummy,gbc);
      fieldPanel.add(dummy);

      gbc.gridwidth = 4;
      gbc.gridx = 1;
      dummy = LinearSolver.labelStore.newLabel("DefinitionderParameter");
      gbl.setConstraints(dummy,gbc);
      fieldPanel.add(dummy);

      for(int t=0; t<vars.length; t++)
      {
         gbc.gridy++;
         gbc.gridx = 0;
         gbc.gridwidth = 1;

         if(varn[t] == null)
            varn[t] = new NumEdit(5,false);
         varn[t].setAlNumOnly();
         gbl.setConstraints(varn[t],gbc);
         fieldPanel.add(varn[t]);
         varn[t].addActionListener(sp);

         gbc.gridx = 1;
         gbc.gridwidth = 4;

         if(vars[t] == null)
            vars[t] = new NumEdit(20,false);
         gbl.setConstraints(vars[t],gbc);
         fieldPanel.add(vars[t]);
         vars[t].addActionListener(sp);

         // The value fields go to grid column 7 when ngl is 4 or 6, otherwise to column 6.
         gbc.gridx = (ngl == 4 || ngl == 6 ? 7 : 6);
         gbc.gridwidth = 1;
         if(varv[t] == null)
            varv[t] = new NumEdit(5,false);
         varv[t].setEditable(false);
         gbl.setConstraints(varv[t],gbc);
         fieldPanel.add(varv[t]);
      }

      fieldPane = new JScrollPane(fieldPanel,
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      sp.add(fieldPane);

   }

   /**
    * Finds the coefficient cell whose document fired by scanning rows from last to first, then
    * copies its text to the transposed cell. A diagonal cell is matched but nothing is copied.
    * `done` stops the row loop after the first match.
    */
   public void keepSymmetrical(DocumentEvent ev)
   {
      boolean done = false;
      if(!allowCopy)
         return;
      if(!LinearSolverMaPanel.symmetrical.isSelected())
         return;
      allowCopy = false;
      Document dokum = ev.getDocument();
      int i,k;
      int n = cells.length;
      for(i=n; --i >= 0 && !done; )
         for(k=n; --k >= 0; )
            if(cells[i][k].getDocument() == dokum)
            {
               if(i != k)
                  cells[k][i].setText(cells[i][k].getText());
               done = true;
            }
      allowCopy = true;
   }

   /**
    * Attribute changes carry no text change, so only inserts and removals are mirrored.
    */
   public void changedUpdate(DocumentEvent ev)
   {
   }
   public void insertUpdate(DocumentEvent ev)
   {
      keepSymmetrical(ev);
   }
   public void removeUpdate(DocumentEvent ev)
   {
      keepSymmetrical(ev);
   }


   /**
    * A null event is treated as a programmatic recompute, and the selection in myparent.ch is left
    * unchanged. For a real event it is reset to index 0.
    */
   public void actionPerformed(ActionEvent evt)
   {
      double [][]m = new double [ngl] [ngl];
      double []v   = new double [ngl];
      int i;
      // Clears all earlier parameter definitions, so a name removed from the list no longer keeps
      // its value.
      Ftree.delAllVars();
      if(evt != null)
         myparent.ch.setSelectedIndex(0);

      myparent.errorMsg("");
      Ftree.resetStatus();

      for(int t=0; t<vars.length; t++)
      {
         String n = varn[t].getTrimText();
         String f = vars[t].getTrimText();

         // A row with an empty name is skipped even if its formula field holds text.
         if(n.length() <= 0)
            continue;
         if(!Ftree.isalpha(n.charAt(0)))
         {
            myparent.errorMsg(myLocale.getString(
               "EinParameternamemussmiteinemBuchstabenbeginnen"));
            return;
         }
         Ftree.setVar(n,f);
         if(Ftree.getStatus() != 0)
         {
            myparent.errorMsg(myLocale.getString(
               "fehlerhafteFormelbeiParameterdefinition") + " " + n);
            return;
         }
      }
      // Resets the status so an earlier parameter-definition pass cannot make the following value
      // reads look failed.
      Ftree.resetStatus();

      for(i=0; i<vars.length; i++)
      {
         String n = varn[i].getTrimText();
         // The field is cleared before lookup, so a blank name leaves an empty value field; values
         // are shown to precision 3.
         varv[i].setText("");
         if(n.length() == 0)
            continue;
         double vv = Ftree.getVar(n);
         if(Ftree.getStatus() != 0)
         {
            myparent.errorMsg(myLocale.getString("FehlerbeiVariable") +" "+ n);
            return;
         }
         varv[i].setText(NumEdit.toPrecision(vv,3));
      }

      // Any names reported here stop the solve before the matrix is read.
      String notDefined = Ftree.notInitializedVars();
      if(notDefined.length() > 0)
      {
         myparent.errorMsg(myLocale.getString("NichtdefinierteParameter") +": "+ notDefined);
         return;
      }
      myparent.errorMsg("");


      //symmetrisierung der Matrix
      if(LinearSolverMaPanel.symmetrical.isSelected())
      {
         // Fills only empty cells from their transposed partner. With [0][1]="2" and [1][0] empty,
         // [1][0] becomes "2". If both cells hold text, each keeps its own.
         for(i=ngl; --i >= 0; )
         for(int k=ngl; --k >= 0; )
         {
            if(cells[k][i].getText().length() != 0)
               continue;
            if(cells[i][k].getText().length() != 0)
               cells[k][i].setText(cells[i][k].getText());
         }
      }


      // Empty cells are still evaluated; `elems` counts only the non-empty ones. The status is
      // checked after each cell, so the message names the first failing position, 1-based.
      int elems = 0;
      for(i=ngl; --i >= 0; )
         for(int k=ngl; --k >= 0; )
         {
            String fsrc = cells[i][k].getText();
            m[i][k] = Ftree.evaluate(fsrc);
            if(fsrc.length() != 0)
               elems++;
            if(Ftree.getStatus() != 0)
            {
               myparent.errorMsg(
                  myLocale.getString("fehlerhafteFormelbeiMatrixelement")+
                  " " +(i+1) + "," +(k+1));
               return;
            }
         }

      // With an entirely empty coefficient matrix, nothing is solved, no message is set and the
      // solution column keeps its old text.
      if(elems == 0)  //leeres Eingabefenster
         return;


      // The status is checked once, after all right-hand-side entries, so the message does not
      // name the failing row.
      for(i=ngl; --i >= 0; )
         v[i] = Ftree.evaluate(cells[i][ngl+1].getText());
      if(Ftree.getStatus() != 0)
      {
         myparent.errorMsg(myLocale.getString("fehlerhafteFormelimVektorderrechtenSeite"));
         return;
      }

      notDefined = Ftree.notInitializedVars();
      if(notDefined.length() > 0)
      {
         myparent.errorMsg(myLocale.getString("NichtdefinierteParameter") +": "+ notDefined);
         return;
      }

      // A negative result means no solution, a positive one infinitely many and zero a unique one.
      // The solution is read back from v.
      int rang = Gauss.fullPivoting(m,v,ngl);
      if(rang < 0)
      {
         myparent.errorMsg(myLocale.getString("DieKoeffizientenmatrixistsingulaer")+
            " - " + myLocale.getString("esexistiertkeineLoesung"));
         // Clears the solution column so no stale result from an earlier solve remains.
         for(i=0; i<ngl; i++)  //loesungsvektor loeschen
            cells[i][ngl].setText("");
      }
      else
      {
         // Before display, v is passed to `VectorSet.vsclear` with a threshold of 1e-10 times its
         // largest magnitude; a largest entry of 5 gives 5e-10.
         if(rang > 0)
            myparent.errorMsg(myLocale.getString("DieKoeffizientenmatrixistsingulaer")+
               " - " +  myLocale.getString("esgibtunendlichvieleLoesungen"));
         else
            myparent.errorMsg("");

         //loesungsvektor ausgeben
         VectorSet.vsclear(v,1e-10*VectorSet.vsAbsMax(v));
         // Each solution entry is shown to precision 4.
         for(i=0; i<ngl; i++)
            cells[i][ngl].setText(NumEdit.toPrecision(v[i],4));
      }
   }
}
