/*
 * Edits a linear system as text equations, with a drop-down of built-in examples. Example lines
 * are read by their first character: '#' starts a new example, 'n' sets the equation count, a
 * leading digit gives the equation text for that row, and '_' defines a named variable.
 * exampleInit lists the examples and records where each starts; a selection then calls
 * loadExample, which passes each line to stringToFields and finally the view panel's
 * actionPerformed.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;

class LinearSolverEqPanel extends LinearSolverPanel {

JComboBox<String> ch = new JComboBox<String>();
JLabel tr;

String[][] sCells;
String[] savedVarn;
String[] savedVars;

String[] example={
"#(Beispiel) 1",
    "n 3",
            "0 a + b + c = 4",
            "1 a + b - 3*c = 2",
            "2 2*a + b = 3",
"#(Beispiel) 2",
    "n 3",
            "0 FAx + Fx = 0",
            "1 FAy + FB + Fy = 0",
            "2 FB*xB + Fy*xF = 0",
      "_phi -PI/2",
      "_Fx 10*cos(phi)",
      "_Fy 10*sin(phi)",
      "_xB 4",
      "_xF 1"
};


/**
 * Index of the first line after each '#' header, so at most ten examples fit.
 */
int[] start=new int[10];
int varCnt=0;


  LinearSolverEqPanel() {
    viewPanel   = new LinearSolverEqViewPanel(this);
    add(viewPanel, BorderLayout.CENTER);

    LinearSolverEqViewPanel.init( numgl.getInt());

    tr = new JLabel(" ");
    fpAdd(tr,0,++gbc.gridy,1,1);
    tr = LinearSolver.labelStore.newLabel("Beispiele");
    fpAdd(tr,0,++gbc.gridy,1,1);
    fpAdd(ch,0,++gbc.gridy,1,1);
    ch.addItemListener(this);

    exampleInit();
    }

public void actionPerformed(ActionEvent ev) {
  Object obj=ev.getSource();
  int n;

  // Rebuilds the equation rows; the count is limited to 2..16. A change from the count field keeps
  // the existing texts, while the neu button starts empty.
  if ( obj==neu || obj==numgl ) {
    n   = numgl.getInt();
    LinearSolver.labelStore.changeTexts();

    // The count field fires again with an unchanged value, so nothing is rebuilt.
    if ( n==LinearSolverEqViewPanel.cells.length && obj==numgl ) return;

    if (n<2) n=2;
    if (n>16) n=16;
    numgl.setText(""+n);

    if ( obj!=neu ) saveCells();

    viewPanel.setVisible( false );
    viewPanel.removeAll();
    viewPanel.setVisible( true );
    LinearSolverEqViewPanel.init( n );
    if ( obj!=neu ) restoreCells();
    validate();
    return;
    }
  }

public void saveCells() {
int i,j,rows,cols;

  rows=LinearSolverEqViewPanel.cells.length;
  cols=1;
  sCells = new String[rows][];
  for(i=0;i<rows;i++) {
    sCells[i] = new String[cols];
    for(j=0;j<cols;j++)
      sCells[i][j] = LinearSolverEqViewPanel.cells[i][j].getText();
    }

  rows=LinearSolverEqViewPanel.varn.length;
  savedVarn = new String[rows];
  savedVars = new String[rows];
  for(i=0;i<rows;i++) {
    savedVarn[i] = LinearSolverEqViewPanel.varn[i].getText();
    savedVars[i] = LinearSolverEqViewPanel.vars[i].getText();
    }

  }

public void restoreCells() {
int i,j,rows,cols;

  rows=LinearSolverEqViewPanel.cells.length;
  cols=1;
  // Restores only as many rows as both the old and new sizes have, so shrinking from 5 to 3 drops
  // rows 3 and 4.
  if ( sCells.length<rows ) rows=sCells.length;
  for(i=0;i<rows;i++) {
    for(j=0;j<cols;j++)
      LinearSolverEqViewPanel.cells[i][j].setText( sCells[i][j] );
    }

  rows=LinearSolverMaViewPanel.varn.length;
  for(i=0;i<rows;i++) {
    LinearSolverEqViewPanel.varn[i].setText( savedVarn[i] );
    LinearSolverEqViewPanel.vars[i].setText( savedVars[i] );
    }

  }

void exampleInit() {
int j,k;
String s,s1;

  k=0;
  // Item 0 is blank, so the combo index i refers to example i-1.
  ch.addItem( "" );
  for(j=0;j<example.length;j++) {
    s=example[j];
    if ( s.charAt(0)=='#' ) {
      s1 = myLocale.replaceFromResourceFile( s.substring(1) );
      ch.addItem( s1 );
      start[k++]=j+1;
      }
    }
  }

public void stringToFields(String s) {
String[] parts;
String s1;
int i,row;

  parts=NumEdit.split(s);
  switch ( parts[0].charAt(0) ) {
    case '_' :
      // Variable lines fill the name and value fields in order, counted by varCnt.
      LinearSolverEqViewPanel.varn[varCnt].setText( parts[0].substring(1) );
      LinearSolverEqViewPanel.vars[varCnt].setText( parts[1] );
      varCnt++;
      break;
    case 'n' :
      row=Integer.parseInt(parts[1]);
      viewPanel.setVisible( false );
      viewPanel.removeAll();
      viewPanel.setVisible( true );
      LinearSolverEqViewPanel.init( row );
      validate();
      numgl.setText( ""+row );
      break;
    default :
      // Lines starting with neither '_', 'n' nor a digit are skipped; the remaining tokens are
      // joined with single spaces, so "1 a + b - 3*c = 2" puts "a + b - 3*c = 2" into row 1.
      if ( !Ftree.isdigit(parts[0].charAt(0)) ) break;
      s1="";
      for(i=1;i<parts.length;i++)
        s1=s1+parts[i]+" ";
      s1=s1.trim();
      row=Integer.parseInt(parts[0]);
      LinearSolverEqViewPanel.cells[row][0].setText( s1 );
      break;
    }
  }

public void loadExample(int ex) {
int j;
String s;

  // Index 0 is the blank entry and loads nothing.
  if ( --ex<0 ) return;

  j=LinearSolverMaViewPanel.varn.length;
  // Clears all variable fields and restarts varCnt, so an example's variables begin at row 0.
  while ( --j>=0 ) {
    LinearSolverEqViewPanel.varn[j].setText("");
    LinearSolverEqViewPanel.vars[j].setText("");
    }
  varCnt=0;

  for(j=start[ex]; j<example.length; j++) {
    s=example[j];
    // Reading stops at the next header or at the end of the array.
    if ( s.charAt(0)=='#' ) break;
    stringToFields(s);
    }
  }

public void itemStateChanged(ItemEvent ev) {
int i;

  i=ch.getSelectedIndex();
  if ( i<0 ) return;
  loadExample( i );
  ((LinearSolverEqViewPanel)viewPanel).actionPerformed( null );
  }

}
