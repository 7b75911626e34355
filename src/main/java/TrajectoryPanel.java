/*
 * Builds the control column beside a trajectory plot. The user types x(t), y(t), t0 and tmax or
 * picks a preset, and the panel compiles them into two Ftree formulas. The plot panel reads these
 * back through the getters on every repaint. Pressing Enter in a field, choosing a preset and
 * pressing the button all lead into actionPerformed, which rebuilds the formulas and refits the
 * plot; the button also starts or stops the plot panel's animation thread. The speed slider sets a
 * time factor in that panel, and the plot panel writes t, |a(t)| and |v(t)| back into three
 * read-only fields here.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  Seite f\u00fcr die Ausf\u00fchrung der Simulation und des Vektortendrahts
 * und Konfigurationsmen\u00fc rechts
 */
class TrajectoryPanel
    extends DekorPanel implements ActionListener, ItemListener, ChangeListener {
  TrajectorySimuPanel simuPanel;
  JButton             b1 = null;
  /**
   * Range 1 to 10 with midpoint 5.5; stateChanged maps the position to the animation's time
   * factor.
   */
  JSlider sliderSpeed = new JSlider(JSlider.HORIZONTAL, 1, 10, 5);
  static NumEdit           xfield, yfield;
  NumEdit           t1field, t2field;
  JTextField ctfield = new JTextField(5), afield = new JTextField(5),
      vfield = new JTextField(5);
  /**
   * Row labels for the read-only fields ctfield, afield and vfield, which the plot panel fills
   * while the animation runs.
   */
  JLabel labels[] = {new JLabel("t"), new JLabel("|a(t)|"), new JLabel("|v(t)|")};
  Ftree fx = null, fy = null;
  /**
   * Current time bounds; actionPerformed overwrites each one only when its field's text is
   * non-empty, otherwise the previous value stays.
   */
  double tstart = 0, tend = 6.28;
  /**
   * Entry 0 is blank and entry i selects row i-1 of beispiele, whose columns are description,
   * x(t), y(t), t0 and tmax; the last two are also formula text, such as "2*PI", evaluated by
   * Ftree.
   */
  JComboBox<String> choiceBeisp = new JComboBox<>();
  /**  Beispiele: Beschreibung, x(t), y(t), t0, tmax
   */
  String beispiele[][] = {
      {
      "Kreisbahn beschleunigt", "cos(t*t)", "sin(t*t)", "0", "3"
      }
      ,
      {
      "Ellipsenbahn bei konstanter Winkelgeschwindigkeit", "cos(t)", "sin(t+1)",
      "0", "2*PI"
      }
      ,
      {
      "Spirale bei konstanter Winkelgeschwindigkeit", "0.3*t*cos(5*t)",
      "0.3*t*sin(5*t)", "0", "4"
      }
      ,
      {
      "Zykloide (Aussenpunkt eines abrollenden Rades)", "R*t+(R=3)*sin(t)",
      "R+R*cos(t)", "0", "4*PI"
      }
      ,
      {
      "Aussenpunkt eines auf einer Kreisbahn abrollenden Rades",
      "(0.9+R=0.1)*sin(t)+R*sin(t/R)", "(0.9+R)*cos(t)+R*cos(t/R)", "0",
      "2*PI"
      }
      ,
      {
      "gerade Bahn parallel zur x-Achse, konstant verz\u00f6gerte Bewegung",
      "12*t-3*t*t", "1", "0", "4"
      }
      ,
      {
      "S-Kurve", "t", "tanh(t-3)", "0", "6"
      }
      ,
      {
      "Wurfparabel", "15*t", "15*t - 5*t*t", "0", "3"
      }
  };

  TrajectoryPanel() {
    // The plot panel is created inside the super call and read back from grafikPanel, so simuPanel
    // and the inherited field are the same object.
    super(new TrajectorySimuPanel(), 170);
    simuPanel = (TrajectorySimuPanel) grafikPanel;
    xfield = new NumEdit(14, false);
    yfield = new NumEdit(14, false);
    t1field = new NumEdit(14, false);
    t2field = new NumEdit(14, false);
    xfield.addActionListener(this);
    yfield.addActionListener(this);
    t1field.addActionListener(this);
    t2field.addActionListener(this);
    t1field.setText("" + tstart);
    t2field.setText("" + tend);
    sliderSpeed.addChangeListener(this);
    sliderSpeed.setPreferredSize(new Dimension(80,30));
    b1 = new JButton("Start");
    b1.addActionListener(this);
    fpAdd(b1, 0, 0, 2, 1);
    gbc.gridy++;
    fpAdd(new JLabel("x(t)"), 0, 1, 2, 1);
    fpAdd(xfield, 0, 2, 2, 1);
    fpAdd(new JLabel("y(t)"), 0, 3, 2, 1);
    fpAdd(yfield, 0, 4, 2, 1);
    fpAdd(new JLabel("t0"), 0, 5, 2, 1);
    fpAdd(t1field, 0, 6, 2, 1);
    fpAdd(new JLabel("tmax"), 0, 7, 2, 1);
    fpAdd(t2field, 0, 8, 2, 1);
    fpAdd(new JLabel(" "), 0, 9, 2, 1);
    fpAdd(new JLabel("Beispiele"), 0, 10, 2, 1);
    fpAdd(choiceBeisp, 0, 11, 2, 1);
    choiceBeisp.addItemListener(this);
    // Adding the first item to the empty combo box selects it and fires an item event, so
    // itemStateChanged already runs here; with the formula fields still empty it only leaves fx
    // and fy null.
    choiceBeisp.addItem("");
    for (int i = 1; i <= beispiele.length; i++)
      choiceBeisp.addItem("Beispiel " + i);
    fpAdd(new JLabel(" "), 0, 12, 2, 1);
    fpAdd(new JLabel("langsamer - schneller"), 0, 13, 2, 1);
    fpAdd(sliderSpeed, 0, 14, 2, 1);
    fpAdd(new JLabel(" "), 0, 15, 2, 1);
    fpAdd(labels[0], 0, 16, 1, 1);
    fpAdd(ctfield, 1, 16, 1, 1);
    fpAdd(labels[1], 0, 17, 1, 1);
    fpAdd(afield, 1, 17, 1, 1);
    fpAdd(labels[2], 0, 18, 1, 1);
    fpAdd(vfield, 1, 18, 1, 1);
    vfield.setEditable(false);
    afield.setEditable(false);
    ctfield.setEditable(false);
    // paint and run of the plot panel dereference main, so this link has to exist before the panel
    // paints or starts.
    simuPanel.setRoot(this);
  }

  public void actionPerformed(ActionEvent e) {
    // Button press: a running animation is stopped and nothing else happens. Otherwise, with both
    // formulas present, the thread is started and control falls through to the rebuild below,
    // because the next source test is false for the button.
    if (e != null && e.getSource() == b1) {
      if (simuPanel.isRunning) {
        simuPanel.stop();
        return;
      }
      if (xfield.getText().length()==0||yfield.getText().length()==0) {
        errorMsg("x(t) bzw. y(t) sind nicht definiert!");
        return;
      }
      simuPanel.start();
    }
    // Enter in one of the four text fields clears the status line and resets the preset choice to
    // the blank entry; a null event from itemStateChanged skips both this block and the one above.
    if (e != null && e.getSource() != b1) {
      statusMsg("");
      choiceBeisp.setSelectedIndex(0);
    }
    if(xfield.getText().length()==0||yfield.getText().length()==0) {
      fx = fy = null;
      return;
    }
    Ftree.delAllVars();
    String t1str = t1field.getText();
    // Status is reset once before the evaluations; the status read after both formulas are built
    // also holds an error in the t0 or tmax text.
    Ftree.resetStatus();
    if (t1str.length() > 0) {
      tstart = Ftree.evaluate(t1str);
      Ftree.setVar("t0",tstart);
    }
    // t is bound to the start time before the formulas are parsed, so t, and t0 and tmax when
    // their fields are non-empty, already have values.
    Ftree.setVar("t",tstart);
    String t2str = t2field.getText();
    if (t2str.length() > 0) {
      tend = Ftree.evaluate(t2str);
      Ftree.setVar("tmax",tend);
    }
    fx = new Ftree(xfield.getText());
    fy = new Ftree(yfield.getText());
    fx.setStdVar("t");
    fy.setStdVar("t");
    int status = Ftree.getStatus();
    if (status != 0) {
      errorMsg("fehlerhafte Formel");
      return;
    }
    // The names of unset variables come back as one string; an empty string means every variable
    // used has a value.
    String invariable = Ftree.notInitializedVars();
    if (invariable.length() > 0) {
      errorMsg(invariable + " - nicht definierte Variable(n)!");
      return;
    }
    // The plot is refitted only when both formulas parse and all their variables are set.
    simuPanel.init();
  }
  
  
  public void itemStateChanged(ItemEvent e) {
    int beisp = choiceBeisp.getSelectedIndex();
    // A running animation is stopped before the fields change under it.
    if (simuPanel.isRunning)
      simuPanel.stop();
    // Only indices 1 to beispiele.length load a preset; the blank entry just reparses the current
    // fields. Swing sends separate deselect and select events for one change, so this handler runs
    // for each.
    if (1<=beisp && beisp<=beispiele.length) {
       beisp--;
       statusMsg(beispiele[beisp][0]);
       xfield.setText(beispiele[beisp][1]);
       yfield.setText(beispiele[beisp][2]);
       t1field.setText(beispiele[beisp][3]);
       t2field.setText(beispiele[beisp][4]);
    }
    actionPerformed(null);
  }

  public void stateChanged(ChangeEvent e) {
    int min = sliderSpeed.getMinimum();
    double med = 0.5*(min+sliderSpeed.getMaximum());
    // Linear map around the midpoint: with range 1 to 10, med is 5.5, so value 1 gives
    // 1+0.95*(-1)=0.05, value 10 gives 1.95, and the default 5 gives about 0.89. Until the slider
    // first moves, the plot panel keeps its own start value of 1.
    simuPanel.tfak = 1+0.95*((sliderSpeed.getValue()-med)/(med-min));
  }

  /**
   * Read by the plot panel on each repaint; null until the formula fields hold non-empty text.
   */
  Ftree getxt() { return fx; }
  Ftree getyt() { return fy; }
  double getTend() { return tend; }
  double getTstart() {return tstart; }
}
