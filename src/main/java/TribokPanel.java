/*
 * Builds the control panel for the simulation: a Start/Stop button and eight numeric fields for
 * lengths, masses and the release angle, grouped under section headings. The fields are static, so
 * TribokSimulation.initData reads them directly. The constructor fills them from the simulation's
 * current static values and then calls initData once. The button starts or stops the run thread,
 * while an action from any field re-reads the parameters and redraws.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;

class TribokPanel extends DekorPanel implements ActionListener, KeyListener
  {
  /**
   * Field initializers run after the super call, which receives the TribokSimulation that this
   * cast relies on.
   */
  TribokSimulation simuPanel = (TribokSimulation)grafikPanel;

  static JButton b1 = null;
  static JLabel labels[] = { new JLabel("L1 in m"), new JLabel("m1 in kg"),
                             new JLabel("L2 in m"), new JLabel("m2 in kg"),
                             new JLabel("La in m"), new JLabel("Lb in m"), new JLabel("m3 in kg"),
                             new JLabel("\u03B1 in \u00B0")
                       };
  /**
   * Static so initData can read the values without a panel reference; index i matches labels[i] in
   * the fixed order l1, m1, l2, m2, la, lb, m3, angle.
   */
  static NumEdit datField[] = new NumEdit[labels.length];

  TribokPanel()
    {
    super(new TribokSimulation(),120);
    b1 = new JButton("Start");
    b1.addActionListener(this);
    fpAdd(b1,0,0,3,1);
    fpAdd(new JLabel(" "),0,1,2,1);
    for( int i = 0 ; i < labels.length; i++)
      {
      // Headings come before fields 0, 2, 4 and 7, each on its own row, so the field row follows
      // below it.
      switch(i)
        {
        case 0: fpAdd(new JLabel("Geschoss"),1,++gbc.gridy,3,1); break;
        case 2: fpAdd(new JLabel("Gegengewicht"),1,++gbc.gridy,3,1); break;
        case 4: fpAdd(new JLabel("Balken"),1,++gbc.gridy,3,1); break;
        case 7: fpAdd(new JLabel("Auslösewinkel"),1,++gbc.gridy,3,1); break;
        }
      fpAdd(labels[i],0,++gbc.gridy,2,1);
      datField[i] = new NumEdit(4);
      datField[i].setEnabled(true);
      datField[i].addActionListener(this);
      fpAdd(datField[i],2,gbc.gridy,1,1);
      }
    //EventListener registrieren
    fieldPanel.addKeyListener(this);
    simuPanel.addKeyListener(this);
    b1.addKeyListener(this);
    addKeyListener(this);

    datField[0].setText( NumEdit.toFixed(simuPanel.l1,1));
    datField[1].setText( NumEdit.toFixed(simuPanel.m1,1));
    datField[2].setText( NumEdit.toFixed(simuPanel.l2,1));
    datField[3].setText( NumEdit.toFixed(simuPanel.m2,1));
    datField[4].setText( NumEdit.toFixed(simuPanel.la,1));
    datField[5].setText( NumEdit.toFixed(simuPanel.lb,1));
    datField[6].setText( NumEdit.toFixed(simuPanel.m3,1));
    // hook is held in radians but shown in degrees, e.g. the default -π·12/180 is shown as -12.0.
    datField[7].setText( NumEdit.toFixed(simuPanel.hook*180/Math.PI,1));
    // Copies the fields into the simulation state so the first paint has geometry; the boolean
    // result is ignored here.
    simuPanel.initData();
    }

  public void actionPerformed( ActionEvent e )
    {
    if (e.getSource() == b1)
      {
      // stop only clears the flag; run resets the button text itself when its loop ends.
      if (simuPanel.isRunning)
        {
        simuPanel.stop();
        }
      else
        {
        statusMsg("");
        simuPanel.init();
        }
      }
    else
      {
      // Any other source is a field; initData resets time, state vector and traces, also during a
      // run.
      simuPanel.initData();
      simuPanel.repaint();
      }
    }

  public void keyPressed(KeyEvent e) { }
  public void keyTyped(KeyEvent e) { }
  public void keyReleased(KeyEvent e) { }
  }
