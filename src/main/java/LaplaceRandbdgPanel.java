/*
 * Provides the boundary-condition table. Each row holds two node numbers, a value for the T | Tu
 * column and one for the ∂T/∂n | α column. Any edit runs auslesen, which turns the filled rows
 * into Rand objects in LaplaceResultPanel.rand. randTest then checks each boundary segment for
 * conflicts, and the graphic is redrawn at once.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

class LaplaceRandbdgPanel extends DekorPanel {
  public static NumEdit tf1[] = new NumEdit[LaplaceResultPanel.MAXR], tf2[] = new NumEdit[LaplaceResultPanel.MAXR];
  public static NumEdit tft[] = new NumEdit[LaplaceResultPanel.MAXR], tfq[] = new NumEdit[LaplaceResultPanel.MAXR];
  static JCheckBox cb[] = new JCheckBox[20];
  String headings[] = {"(Nr)1", "(Nr)2", "T | Tu", "\u2202T/\u2202n | \u03b1"};

  LaplaceRandbdgPanel() {
    super(new LaplaceGrafikPanel(), 228);
    gbc.gridy = 0;
    JLabel label = Laplace.labelStore.newLabel("Randbedingungen");
    label.setFont(new Font("Dialog", Font.BOLD, 13));
    fpAdd(label, 0, gbc.gridy, 4, 1);
    gbc.gridy++;
    for (int i = 0; i < headings.length; i++) {
      JLabel l = Laplace.labelStore.newLabel(headings[i]);
      fpAdd(l, i, gbc.gridy, 1, 1);
    }
    gbc.weightx = 1;
    for (int i = 0; i < tf1.length; i++) {
      tf1[i] = new NumEdit(2, true);
      tf2[i] = new NumEdit(2, true);
      tft[i] = new NumEdit(4, true);
      tfq[i] = new NumEdit(4, true);
      gbc.gridy++;
      fpAdd(tf1[i], 0, gbc.gridy, 1, 1);
      fpAdd(tf2[i], 1, gbc.gridy, 1, 1);
      fpAdd(tft[i], 2, gbc.gridy, 1, 1);
      fpAdd(tfq[i], 3, gbc.gridy, 1, 1);
      tf1[i].addActionListener(this);
      tf2[i].addActionListener(this);
      tft[i].addActionListener(this);
      tfq[i].addActionListener(this);
    }
  }

  // sums the condition weights per boundary segment; more than 3 means conflicting conditions
  void randTest() {
    // Dirichlet counts 2 and the other modes count 3, so one condition on a segment never passes 3
    // but any two do. The node numbers are zero-based here. With n=6, n1=4 and n2=1, n2 becomes 7
    // and segments 4, 5 and 0 are marked. When n1 equals n2 no segment is marked.
    int n = LaplaceResultPanel.nrand;
    if (n == 0) return;
    int weights[] = new int[n];
    for (int i = 0; i < LaplaceResultPanel.nrb; i++) {
      int weight = LaplaceResultPanel.rand[i].mode == Rand.dirichlet ? 2 : 3;
      int n1 = LaplaceResultPanel.rand[i].n1, n2 = LaplaceResultPanel.rand[i].n2;
      if (n2 < n1) n2 += n;
      for (int j = n1; j < n2; j++) weights[j%n] += weight;
    }
    // Clears any earlier message before new conflicts are reported.
    errorMsg("");
    for (int i = 0; i < weights.length; i++) {
      if (weights[i] <= 3) continue;
      // Converts back to one-based node numbers and wraps at the end, so i=5 with n=6 reports
      // "6-1".
      int s1 = i%n+1, s2 = (i+1)%n+1;
      errorMsg(myLocale.getString("WiderspruechlicheRandbedingungenBeiSegment")+" "+s1+"-"+s2);
    }
  }

  /**
   * Rows whose node fields give a number below 1 are skipped. Both value fields filled gives
   * Cauchy, only T gives Dirichlet, only the second column gives Neumann, and a row with neither
   * is dropped. Accepted rows are packed from index 0, and nrb receives their count.
   */
  public static void auslesen() {
    int j = 0;
    double t, q;
    for (int i = 0; i < tf1.length; i++) {
      int n1 = tf1[i].getInt()-1, n2 = tf2[i].getInt()-1;
      if (n1 < 0 || n2 < 0) continue;
      t = tft[i].getDouble();
      q = tfq[i].getDouble();
      int mode;
      if (!tfq[i].isEmpty() && !tft[i].isEmpty()) {
        // For Cauchy the second column is taken as its absolute value.
        if (q < 0) q = -q;
        mode = Rand.cauchy;
      }
      else if (!tft[i].isEmpty()) mode = Rand.dirichlet;
      else if (!tfq[i].isEmpty()) mode = Rand.neumann;
      else continue;
      LaplaceResultPanel.rand[j++] = new Rand(n1, n2, t, q, mode);
    }
    LaplaceResultPanel.nrb = j;
  }
    
  public void actionPerformed(ActionEvent ev) {
    auslesen();
    randTest();
    // Draws at once on the panel's current Graphics. getGraphics returns null while the component
    // is not displayable, and the context is disposed after use.
    java.awt.Graphics g = grafikPanel.getGraphics();
    if (g != null) { grafikPanel.paint(g); g.dispose(); }
  }
    
  /**
   * A checkbox change runs the same read, check and redraw path as a field edit.
   */
  public void itemStateChanged(ItemEvent ev) {
    actionPerformed(null);
  }
}
