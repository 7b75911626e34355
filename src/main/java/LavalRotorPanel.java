/*
 * Control panel for the rotor simulation. It holds a Start/Stop button, a frequency slider from 0
 * to 45 with a read-only display field, and seven numeric fields for diameters, lengths and e. The
 * constructor fills these fields from static values of LavalRotorSimulation, calls initData and
 * then stop, so the simulation starts halted. Editing a data field reruns initData and repaints.
 * Enter starts a stopped simulation, and the arrow keys move the slider by one. The key listener
 * is registered on the field panel, the simulation, the button and this panel itself.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LavalRotorPanel extends DekorPanel implements ActionListener, ChangeListener, KeyListener {
  LavalRotorSimulation simuPanel;
  JButton b1 = new JButton(" Start ");
  JSlider slider;
  JTextField horizontal = new JTextField(5);
  JLabel dJLabel[] = {new JLabel("d1 in m"), new JLabel("d2 in m"), new JLabel("d3 in m"),
                      new JLabel("l1 in m"), new JLabel("l2 in m"), new JLabel("l3 in m"),
                      new JLabel("e in m")};
  NumEdit datField[] = {new NumEdit(5), new NumEdit(5), new NumEdit(5), new NumEdit(5),
                        new NumEdit(5), new NumEdit(5), new NumEdit(5)};

  LavalRotorPanel() {
    super(new LavalRotorSimulation(), 150);
    simuPanel = (LavalRotorSimulation)grafikPanel;
    // Gives the simulation a reference back to this panel.
    simuPanel.setParent(this);
    slider = new JSlider(JSlider.HORIZONTAL, 0, 45, 0);
    slider.setPreferredSize(new Dimension(60, 30));
    slider.addChangeListener(this);
    b1 = new JButton("Start");
    b1.addActionListener(this);
    fpAdd(b1, 1, 0, 2, 1);
    fpAdd(new JLabel(" "), 0, 1, 1, 1);
    fpAdd(new JLabel("Drehfrequenz"), 1, 2, 2, 1);
    fpAdd(slider, 1, 3, 1, 1);
    fpAdd(horizontal, 2, 3, 1, 1);
    // Disabled so that it only shows the frequency and cannot be typed into.
    horizontal.setEnabled(false);
    fpAdd(new JLabel(" "), 1, 4, 2, 1);
    for (int i = 0; i < dJLabel.length; i++) {
      fpAdd(dJLabel[i], 0, 5+i, 2, 1);
      fpAdd(datField[i], 2, 5+i, 1, 1);
      datField[i].addActionListener(this);
    }
    fieldPanel.addKeyListener(this);
    simuPanel.addKeyListener(this);
    b1.addKeyListener(this);
    addKeyListener(this);

    // Diameters and e are shown with two decimals, lengths with one.
    datField[0].setText(NumEdit.toFixed(LavalRotorSimulation.diameters[0], 2));
    datField[1].setText(NumEdit.toFixed(LavalRotorSimulation.diameters[1], 2));
    datField[2].setText(NumEdit.toFixed(LavalRotorSimulation.diameters[2], 2));
    datField[3].setText(NumEdit.toFixed(LavalRotorSimulation.lengths[0], 1));
    datField[4].setText(NumEdit.toFixed(LavalRotorSimulation.lengths[1], 1));
    datField[5].setText(NumEdit.toFixed(LavalRotorSimulation.lengths[2], 1));
    datField[6].setText(NumEdit.toFixed(LavalRotorSimulation.eunwucht, 2));
    simuPanel.initData();
    simuPanel.requestFocus();
    simuPanel.stop();
  }
    
  /**
   * A real event while the simulation is stopped starts it. A slider event or a null event sets
   * the frequency from the slider and shows it, and a null event does nothing else.
   */
  public void stateChanged(ChangeEvent e) {
    if (e != null && !simuPanel.isRunning) {
      statusMsg("");
      simuPanel.init();
    }
    if (e == null || e.getSource() == slider) {
      LavalRotorSimulation.setf(slider.getValue());
      horizontal.setText(""+LavalRotorSimulation.freq);
      slider.requestFocus();
    }
  }
    
  public void actionPerformed(ActionEvent e) {
    // The button toggles between stop and init.
    if (e.getSource() == b1) {
      if (simuPanel.isRunning) simuPanel.stop();
      else {
        statusMsg("");
        simuPanel.init();
      }
    }
    else {
      // Every other source is a data field, and it reinitializes and repaints whether or not the
      // simulation is running.
      simuPanel.initData();
      simuPanel.repaint();
    }
  }

  public void keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
      case KeyEvent.VK_ENTER:
        if (e != null && !simuPanel.isRunning) {
          statusMsg("");
          simuPanel.init();
        }
        break;
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_UP:
        // freq is synced from the slider, stepped by one and written back. It is then reread
        // because the slider clamps to 0..45, so at 45 the step gives 46 but freq ends at 45.
        LavalRotorSimulation.freq = slider.getValue();
        slider.setValue((int)++LavalRotorSimulation.freq);
        LavalRotorSimulation.freq = slider.getValue();
        horizontal.setText(""+LavalRotorSimulation.freq);
        break;
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_DOWN:
        // Same as the step up, in the other direction. At 0 the slider keeps freq at 0.
        LavalRotorSimulation.freq = slider.getValue();
        slider.setValue((int)--LavalRotorSimulation.freq);
        LavalRotorSimulation.freq = slider.getValue();
        horizontal.setText(""+LavalRotorSimulation.freq);
        break;
    }
  }
    
  public void keyTyped(KeyEvent e) {
  }
    
  public void keyReleased(KeyEvent e) {
  }
}
