/*
 * Shows a square generalized eigenvalue problem as a grid of editable formula cells, stiffness
 * matrix left and mass matrix right, with read-only rows for eigenvalues, circular frequencies and
 * eigenvectors below. The static init builds the grid for a given size into the instance last
 * constructed and replaces the static arrays that the control panel reads and writes. Each matrix
 * cell reports text changes to the document listener, which copies off-diagonal entries to their
 * mirror, and Enter to actionPerformed, which evaluates the lower triangles, calls Jacobi.allgEWP
 * and fills the result fields.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/*** Erzeugt nach Eingabe der Anzahl Gleichungen ein Panel mit den Matrizen &
 * den Resultaten. */
class MatrixEigenValueViewPanel extends JPanel implements ActionListener,
      DocumentListener {

   /** GridBagConstraints. */
   static GridBagConstraints gbc;
   /** GridBagLayout. */
   static GridBagLayout gbl;
   /** Die NumEdit-Zellen für Steifigkeit und Masse. */
   static NumEdit cells[][] = null;
   /** Die Werte der Eigenvektoren. */
   static NumEdit eigenVektoren[][] = null;
   /** Die Eigenwerte. */
   static NumEdit eigenWerte[] = null;
   /** Die Eigenkreisfrequenzen. */
   static NumEdit eigenKreisf[] = null;
   /** Referenz auf die Instanz, verwendet in init. */
   static MatrixEigenValueViewPanel sp = null;
   /** Anzahl Gleichungen. */
   static int ngl;
   /** ScrollPane mit den Feldern. */
   static JScrollPane fieldPane = null;
   /** Parent-Panel. */
   MatrixEigenValuePanel myparent;
   
   /** Prevents endless loop when text copied from one field to symmetial-one from within keepSymmetrical
    */
   boolean allowCopy = true;


   /*** Referenz auf dieses Panel. */
   MatrixEigenValueViewPanel() {
      // init is static and builds into this stored instance, so the view must be constructed
      // before init runs.
      sp = this;
   }


    /*** Baut das Panel für die gegebene Anzahl Gleichungen auf.
    * 
    * @param ngl Anzahl Gleichungen
    */
   static void init ( int ngl) {
      // init only adds content; callers remove the old content first. Each call replaces the
      // layout, the constraints and all static field arrays.
      sp.setLayout ( new BorderLayout ( ) );
      gbl = new GridBagLayout ( );
      gbc = new GridBagConstraints ( );

      JPanel fp //< Hilfskomponente zu fieldPane.
        = new JPanel ( );
      fp.setLayout ( gbl );
      fieldPane = new JScrollPane ( fp, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      sp.add ( fieldPane );
      fp.setBackground ( new Color ( 166, 187, 206 ) );

      MatrixEigenValueViewPanel.ngl = ngl;
      gbc.gridy = 0;
      gbc.gridwidth = 3;
      JLabel tr = MatrixEigenValue.labelStore.newLabel ( "Steifigkeitsmatrix" );
      gbc.gridx = 0;
      gbl.setConstraints ( tr, gbc );
      fp.add ( tr );

      tr = MatrixEigenValue.labelStore.newLabel ( "Massenmatrix" );
      // Grid columns: stiffness cells at 0..ngl-1, a spacer label at column ngl, mass cells from
      // ngl+1; with ngl = 3 the mass heading and cells start at column 4.
      gbc.gridx = 1 + ngl;
      gbl.setConstraints ( tr, gbc );
      fp.add ( tr );

      NumEdit z;
      gbc.gridwidth = 1;
      cells = new NumEdit[ngl][];
      for ( int i = 0; i < ngl; i++ ) {
         cells[i] = new NumEdit[ngl * 2];
         gbc.gridy++;
         gbc.gridx = 0;
         int w = 0;
         // Row i holds 2·ngl cells: index j < ngl is stiffness column j, index j ≥ ngl is mass
         // column j-ngl. The grid column w skips one extra place after the last stiffness cell for
         // the spacer.
         for ( int j = 0; j < 2 * ngl; j++ ) {
            cells[i][j] = (z = new NumEdit ( 5, false ));
            gbc.gridx = w++;
            gbl.setConstraints ( z, gbc );
            fp.add ( z );
            // Enter in any matrix cell starts a computation; each text change starts the mirror
            // copy.
            z.addActionListener ( sp );
            z.getDocument ( ).addDocumentListener ( sp );
            if ( j == ngl - 1 ) {
               tr = new JLabel ( "    " );
               gbc.gridx = w++;
               gbl.setConstraints ( tr, gbc );
               fp.add ( tr );
            }
         }
      } // for [i]
      // The bottom-right mass cell is named last; restoreCells marks it the same way after a
      // resize.
      cells[ngl - 1][ngl * 2 - 1].setName ( "last" );

      gbc.gridy++;
      tr = new JLabel ( " " );
      gbc.gridx = 0;
      gbl.setConstraints ( tr, gbc );
      fp.add ( tr );
      gbc.gridy++;

      gbc.gridwidth = 3;
      gbc.gridx = 0;
      tr = MatrixEigenValue.labelStore.newLabel ( "Eigenwerte" );
      gbl.setConstraints ( tr, gbc );
      fp.add ( tr );

      gbc.gridy++;
      int w = 0;
      gbc.gridx = 0;
      gbc.gridwidth = 1;
      // Eigenvalue, frequency and eigenvector fields are read-only and are filled only by
      // actionPerformed.
      eigenWerte = new NumEdit[ngl];
      for ( int i = 0; i < ngl; i++ ) {
         eigenWerte[i] = (z = new NumEdit ( 5, false ));
         z.setEditable ( false );
         gbc.gridx = w++;
         gbl.setConstraints ( z, gbc );
         fp.add ( z );
      }

      gbc.gridy++;

      gbc.gridwidth = 3;
      gbc.gridx = 0;
      tr = MatrixEigenValue.labelStore.newLabel ( "Eigenkreisfrequenzen" );
      gbl.setConstraints ( tr, gbc );
      fp.add ( tr );

      gbc.gridy++;
      w = 0;
      gbc.gridx = 0;
      gbc.gridwidth = 1;
      eigenKreisf = new NumEdit[ngl];
      for ( int i = 0; i < ngl; i++ ) {
         eigenKreisf[i] = (z = new NumEdit ( 5, false ));
         z.setEditable ( false );
         gbc.gridx = w++;
         gbl.setConstraints ( z, gbc );
         fp.add ( z );
      }

      gbc.gridwidth = 3;
      gbc.gridy++;
      gbc.gridx = 0;
      tr = MatrixEigenValue.labelStore.newLabel ( "Eigenvektoren" );
      gbl.setConstraints ( tr, gbc );
      fp.add ( tr );

      eigenVektoren = new NumEdit[ngl][];
      for ( int i = 0; i < ngl; i++ ) {
         eigenVektoren[i] = new NumEdit[ngl];
         gbc.gridy++;
         w = 0;
         gbc.gridx = 0;
         gbc.gridwidth = 1;
         for ( int j = 0; j < ngl; j++ ) {
            eigenVektoren[i][j] = (z = new NumEdit ( 5, false ));
            z.setEditable ( false );
            gbc.gridx = w++;
            gbl.setConstraints ( z, gbc );
            fp.add ( z );
         }
      }
   } // init

   
   /** Handle symmetrical Elements independent of source-field. */
   public void keepSymmetrical(DocumentEvent e) {
      // Copies an edited off-diagonal cell into its transposed partner in the same matrix.
      // allowCopy is cleared while copying because setText on the mirror fires another document
      // event that would copy back; that nested call returns at once. The search checks stiffness
      // cell (y, x) and the mass cell anz columns further, so with anz = 3 an edit of cells[1][3]
      // copies to cells[0][4]. Diagonal cells have no partner and are left alone.
      boolean go=false;
      if ( !allowCopy ) return;
      allowCopy = false;
      Document d = e.getDocument();
      int anz=cells.length;
      
      out:
      for ( int y=0; y<anz; y++ ) {
         for ( int x=0; x<anz; x++ ) {
            if ( cells[y][x].getDocument()==d ) {
               if ( y!=x ) cells[x][y].setText( cells[y][x].getText() );
               go=true;
               break out;
            } else if ( cells[y][x+anz].getDocument()==d ) {
               if ( y!=x ) cells[x][y+anz].setText( cells[y][x+anz].getText() );
               go=true;
               break out;
            }
         } //for[x]
         if ( go ) break out;
      }
      allowCopy = true;
   }

   /**
    * Attribute changes don't alter cell text, so only inserts and removals are mirrored.
    */
   @Override
   public void changedUpdate(DocumentEvent e) {
       }

   @Override
   public void insertUpdate(DocumentEvent ev) {
      keepSymmetrical(ev);
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      keepSymmetrical(e);
   }


   /*** Eigenvektoren und Eigenwerte berechnen. */
   @Override
   public void actionPerformed(ActionEvent ev) {
      // a receives stiffness and b mass values, only from the lower triangles with j ≤ i; the
      // upper cells are not read.
      double a[][] = new double[ngl][ngl], b[][] = new double[ngl][ngl], x[][] = new double[ngl][ngl], alf[] = new double[ngl];
      double w;
      // The cast requires the view to sit directly inside a MatrixEigenValuePanel, where that
      // panel's constructor places it.
      myparent = (MatrixEigenValuePanel) getParent();
      // A null event marks a call from the example box; only Enter in a cell resets the box to
      // blank.
      if ( ev != null ) myparent.cbox.setSelectedIndex(0);
      Ftree.resetStatus ( );

      // Variables are cleared once, then the lower triangles are evaluated in two full passes with
      // no clearing between them; the values of the second pass are kept. The first formula error
      // stops with a message naming the matrix and the 1-based cell, e.g. (2,1) for cells[1][0].
      Ftree.delAllVars();
      for ( int k=1; k<3; k++ ) {
      for ( int i = 0; i < ngl; i++ ) {
         for ( int j = 0; j <= i; j++ ) {
            b[i][j] = Ftree.evaluate ( cells[i][j + ngl].getText ( ) );
            if ( Ftree.getStatus ( ) != 0 ) {
               myparent.errorMsg (
            		 myLocale.getString(  "fehlerhafteFormelinderMassenMatrix") + "(" + (i + 1) + "," + (j + 1) + ")" );
               return;
            }
            a[i][j] = Ftree.evaluate ( cells[i][j].getText ( ) );
            if ( Ftree.getStatus ( ) != 0 ) {
               myparent.errorMsg (
              		 myLocale.getString(  "fehlerhafteFormelinderSteifigkeitsMatrix") + "(" + (i + 1) + "," + (j + 1) + ")" );
               return;
            }

         }
      }
      }

      // Names of variables used but never given a value are reported and stop the computation.
      String s = Ftree.notInitializedVars ( );
      if ( s.length ( ) > 0 ) {
         myparent.errorMsg (
           		 myLocale.getString(  "nichtDefinierteVariable") + ": " + s );
         return;
      }
      myparent.errorMsg ( "" );

      // A negative flag shows the message about the mass matrix; the result fields are still
      // written below.
      int flag  = Jacobi.allgEWP ( a, b, alf, x );

      if ( flag < 0 ) {
         myparent.errorMsg (
         		 myLocale.getString(  "EigenwerteNichtBestimmbarMassenmatrixIstPositivIndefinit") );
      }
      int k;
      // Fields are filled in reverse: alf[i] goes to eigenWerte[ngl-i-1], so with ngl = 3 alf[0]
      // lands in the last field. Magnitudes below 1e-12 show as 0, so -1e-13 gets frequency 0
      // instead of a blank. The circular frequency is the square root of the eigenvalue, e.g. 4
      // gives 2; a negative eigenvalue leaves its field empty and shows the stiffness-matrix
      // message.
      for ( int i = 0; i < ngl; i++ ) {
         k = ngl - i - 1;
         if ( Math.abs ( alf[i] ) < 1.0e-12 ) alf[i] = 0f;
         eigenWerte[k].setValueP ( alf[i], 4 );
         if ( alf[i] >= 0 ) {
             w = Math.sqrt ( alf[i] );
             eigenKreisf[k].setValueP (  w, 4 );
         } else {
            eigenKreisf[k].setText ( "" );
            myparent.errorMsg (
            		myLocale.getString(  "EigenwerteNichtBestimmbarSteifigkeitsmatrixIstPositivIndefinit") );
         }
      }
      // Column j of x goes to column ngl-j-1, the same reversal as the eigenvalues; entries below
      // 1e-12 in magnitude show as 0.
      for ( int i = 0; i < ngl; i++ ) {
         for ( int j = 0; j < ngl; j++ ) {
            int l = ngl - j - 1;
            if ( Math.abs ( x[i][j] ) < 1.0e-12 ) x[i][j] = 0f;
            eigenVektoren[i][l].setValueP (  x[i][j], 3 );
         }
      }
   }
} // MatrixEigenValueViewPanel

// end of MatrixEigenValueViewPanel.java
