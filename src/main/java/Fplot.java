/*
 * Lets the user type one or more functions separated by ';' together with an x range and an
 * optional y range, and plots them in an FplotPanel. Pressing Enter in any input field runs
 * actionPerformed, which evaluates the bound fields through Ftree's static methods, hands the
 * function text and bounds to the panel and then calls fit. Ftree keeps one shared status, so it
 * is reset before each group of evaluations, and a value below -1 counts as an error. The static
 * message line and y flags are shared with FplotPanel, which reports errors through errorMsg and
 * reads the flags to decide on autoscaling.
 */
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

/**
 Plot of various functions ...
 Program shell for the plot with Ftree.
 */

public class Fplot extends JPanel implements ActionListener, ItemListener {
  NumEdit funct = new HistoryEdit(80, this);
  NumEdit x1 = new NumEdit(10);
  NumEdit x2 = new NumEdit(10);
  NumEdit y1 = new NumEdit(10);
  NumEdit y2 = new NumEdit(10);
  JCheckBox cbColor = new JCheckBox("Farbe", true);
  JCheckBox cbLegend = new JCheckBox("Legende rechts", true);
  FplotPanel can = new FplotPanel();
  
  /**
   * Static so that the static errorMsg, which FplotPanel also calls, can reach it.
   */
  static JTextField msg = new JTextField(80);

  JLabel l1 = new JLabel("x1 ", JLabel.RIGHT);
  JLabel l2 = new JLabel("x2 ", JLabel.RIGHT);
  JLabel l3 = new JLabel("f(x) ", JLabel.RIGHT);
  JLabel l4 = new JLabel("y1 ", JLabel.RIGHT);
  JLabel l5 = new JLabel("y2 ", JLabel.RIGHT);
  JLabel l6 = new JLabel(" ", JLabel.RIGHT);

  JComponent allcomponents[] = {
  	l3, funct, 
  	l1, l2, l4, l5, x1, x2, cbColor, cbLegend, y1, y2, l6, msg};

  Font font = new Font("System", Font.PLAIN, 14);
  
  public static void main(String args[]) {
    if (DontExitFrame.exists(title))
      return; // Lässt beim Start keinen zweiten Rechner zu.
    
    f = new DontExitFrame();
    Fplot fplot = new Fplot();
    fplot.init();
    f.setContentPane(fplot); // Zum Frame hinzufügen
    f.pack();
    f.setSize(720,480); 
    f.setTitle(title);
    if (args.length > 1) { 
      Point p = new Point( Integer.parseInt(args[0]), 
        Integer.parseInt(args[1]) );
      f.setLocation( p );
    }
    f.setVisible( true );
  }
  
  public void init() {
    JPanel f = new JPanel();
    setLayout(new BorderLayout() );
    add(f);

    for (int i=allcomponents.length; --i >= 0; ) {
      allcomponents[i].setFont(font);
    }
    x1.addActionListener(this);
    x2.addActionListener(this);
    y1.addActionListener(this);
    y2.addActionListener(this);
    y2.setName("last");
    funct.addActionListener(this);
    funct.setFormulaAllowed();
    // The semicolon separates several functions, which FplotPanel later splits apart.
    funct.addAllowed(";");
    
    GridBagLayout l = new GridBagLayout();
    GridBagConstraints lc = new GridBagConstraints();
    lc.fill = GridBagConstraints.BOTH;
    // The canvas spans all eight columns, and its weighty of 10 against 0 for the input rows gives
    // it all the extra height.
    lc.weightx = 1.;   lc.weighty = 10.;
    lc.gridwidth = 8;  lc.gridheight = 1;
    lc.gridx = 0;      l.setConstraints(can, lc);
    // Funktionseingabe
    lc.weighty = 0.;  
    lc.insets = new Insets(2,2,2,2);
    lc.gridy = 2; lc.gridx = 0; lc.gridwidth = 1; l.setConstraints(l3, lc);
    lc.gridx = 1; lc.gridwidth = 7; l.setConstraints(funct, lc);
    lc.gridwidth = 1;
    // x-Grenzen und Legendenposition
    lc.gridy = 3; lc.gridx = 0; l.setConstraints(l1, lc);
    lc.gridx = 2; l.setConstraints(l2, lc);
    lc.gridx = 1; l.setConstraints(x1, lc);
    lc.gridx = 3; l.setConstraints(x2, lc);
    lc.gridx = 5; l.setConstraints(cbLegend, lc); cbLegend.addItemListener(this);
    
    // y-Grenzen und Farbwahl
    lc.gridy = 4; 
    lc.gridx = 0; l.setConstraints(l4, lc);
    lc.gridx = 2; l.setConstraints(l5, lc);
    lc.gridx = 1; l.setConstraints(y1, lc);
    lc.gridx = 3; l.setConstraints(y2, lc);
    lc.gridx = 5; l.setConstraints(cbColor, lc); cbColor.addItemListener(this);
    
    // Meldungszeile
    lc.weightx = 10.;
    lc.gridwidth = 4; lc.gridx = 4; l.setConstraints(l6, lc);
    lc.weightx = 1.;
    lc.gridy = 5; lc.gridx = 0; lc.gridwidth = 8; l.setConstraints(msg, lc); 
    msg.setEditable(false); 
    msg.setFont(new Font("Dialog", Font.BOLD, 12));
    msg.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
    can.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));

    f.setLayout(l);
    f.add(can);
    
    for (int i=0; i< allcomponents.length; i++) {
      f.add(allcomponents[i]);
    }
    
    // The x fields start with the panel's default range, while the empty y fields let the plot
    // take y from the data.
    x1.setText(""+can.getxmin());
    x2.setText(""+can.getxmax());
    
    setSize(600,480);
    setLocation(40,40);
    setVisible(true);
    // The focus request is queued to the event thread and waits 50 ms there before moving the
    // cursor into the function field.
    EventQueue.invokeLater(new Runnable() {
			public void run() {
  			try { Thread.currentThread().sleep(50); }
  			catch(InterruptedException e) {}
        funct.requestFocusInWindow();
				}
			}
    	);
  }

  public void itemStateChanged(ItemEvent e) {
  	// Either box resets both settings at once, which recolors and repaints the panel.
  	FplotPanel.initColors( cbColor.isSelected(), cbLegend.isSelected() );
		}
	
  public void actionPerformed(ActionEvent evt) {
    double fx1 = 0., fx2 = 0.;
		// Clears the status and variables left from the previous run before any field is
		// evaluated.
		Ftree.resetStatus();
		Ftree.delAllVars();
    
    // x-Werte in Zahlen verwandeln
    String sx = x1.getText();
    if (sx.length() != 0)
      fx1 = Ftree.evaluate(sx);
    if (Ftree.getStatus() < -1) {
      errorMsg("Fehler bei den x-Werten: " + Ftree.errorText());
      return;
    }
    sx = x2.getText();
    if (sx.length() != 0)
      fx2 = Ftree.evaluate(sx);
    if (Ftree.getStatus() < -1) {
      errorMsg("Fehler bei den x-Werten: " + Ftree.errorText());
      return; 
    }
    // x-Grenzen müssen richtig herum stehen, sonst tauschen
    if (fx1 > fx2) { 
      double temp = fx1;
      fx1 = fx2; fx2 = temp; 
    }
    
    // y-Werte verarbeiten
    Fplot.ymaxDefined = Fplot.yminDefined = false;
    double ymin=4711, ymax=4711;
		Ftree.resetStatus();
    sx = y1.getText().trim();
    if (sx.length() != 0) {
      yminDefined = true;
      ymin = Ftree.evaluate(sx);
    }
    sx = y2.getText().trim();
    if (sx.length() != 0) {
      ymaxDefined = true;
      ymax = Ftree.evaluate(sx);
    }
    // Swapping happens only when both y bounds were entered.
    if (yminDefined && ymaxDefined && ymin > ymax) { 
      double temp = ymin;
      ymin = ymax; ymax = temp; 
    }
    // One status check covers both y fields, since the status was reset just before them.
    if (Ftree.getStatus() < -1) {
      errorMsg("Fehler bei den y-Werten");
      return; 
    }
    String vars, vars2;
    vars = Ftree.notInitializedVars();
    // Raised when either y field is given.
    if (vars.length() != 0 && (yminDefined || ymaxDefined)) {
      errorMsg("Nicht definierte Variable(n): "+ vars);
      return;
    }
    String fstring = funct.getText();
    // The text must be set before setminmax, which re-samples only when the x range or the
    // function string object differs from its last run.
    can.setFunction(fstring);
    Ftree.resetStatus();
    can.setminmax(fx1, fx2, ymin, ymax); // create also function
    if (Ftree.getStatus() < -1) {
      errorMsg("Fehler bei der Funktionseingabe: " + Ftree.errorText());
      // Emptying the string makes the next setFunction store the entered text again, so setminmax
      // sees a different object and re-samples even when text and range are unchanged.
      can.functionStr = ""; 
      return;
    }
    vars2 = Ftree.notInitializedVars();
    sx = fstring.trim();
    // Undefined variables in the function count as an error only when the function text is not
    // blank.
    if (vars2.length() != 0 && sx.length() != 0) {
      errorMsg("Nicht definierte Variable(n): "+ vars2);
      return;
    }
    can.fit();
    // An empty message clears the line after a successful plot.
    Fplot.errorMsg("");
  }
  
  public static void errorMsg(String s) {
    // Only a non-empty message sets red; an empty one just clears the text.
    if (s.length() > 0)
      msg.setForeground( GrPanel.newColor(255, 0, 0) );
    msg.setText(s);
  }
  
  static JFrame f = null;
  static String title = "Fplot 2.11 (2019)";
  static boolean ymaxDefined = false, yminDefined = false;
}
