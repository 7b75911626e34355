import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Forces, CenterOfRotation, Trajectory and Tribok, the programs the launcher lists in German.
 */
class MechanicsProgramsTest {

  @AfterEach
  void close() throws Exception {
    Gui.closeAll();
  }

  @Test
  void forcesResultantOfTwoForcesOnEachCard() throws Exception {
    Gui.edt(() -> {
      Forces.main(new String[0]);
      // 3 along x and 4 along y: the resultant is 5 at atan(4/3) = 53.13°
      SummenPanel sum = Gui.all(Forces.f, SummenPanel.class).get(0);
      SummenPanel.tfx[0].setText("3");
      SummenPanel.tfy[1].setText("4");
      SummenPanel.tfx[0].postActionEvent();
      // Before the click, the sum fields in row 8 hold the components 3 and 4; after it, the same
      // fields read magnitude 5 and angle 53.13 in degrees.
      assertEquals(3, SummenPanel.tfx[8].getDouble(), 1e-9);
      assertEquals(4, SummenPanel.tfy[8].getDouble(), 1e-9);
      sum.c2.doClick();
      assertEquals(5, SummenPanel.tfx[8].getDouble(), 1e-9);
      assertEquals(53.13, SummenPanel.tfy[8].getDouble(), 0.01);
      // a row that does not read adds nothing
      SummenPanel.tfx[1].setText("4x");
      SummenPanel.tfx[0].postActionEvent();
      assertEquals(3, SummenPanel.tfx[8].getDouble(), 1e-9);

      // two loads of 2 down at x = 1 and x = 3 act as 4 down at x = 2
      ResultierendenPanel res = Gui.all(Forces.f, ResultierendenPanel.class).get(0);
      // Each row is x and y of the force, then x and y of its point.
      String f[][] = { { "0", "-2", "1", "0" }, { "0", "-2", "3", "0" } };
      for (int i = 0; i < 2; i++) {
        ResultierendenPanel.tfx[i].setText(f[i][0]);
        ResultierendenPanel.tfy[i].setText(f[i][1]);
        ResultierendenPanel.tx[i].setText(f[i][2]);
        ResultierendenPanel.ty[i].setText(f[i][3]);
      }
      ResultierendenPanel.tfx[0].postActionEvent();
      assertEquals(-4, ResultierendenPanel.tfy[8].getDouble(), 1e-9);
      assertEquals(2, ResultierendenPanel.tx[8].getDouble(), 1e-9);
      // in polar form 2 and -5 along 0° give a resultant of 3 at 180°
      res.c2.doClick();
      ResultierendenPanel.tfx[0].setText("2");
      ResultierendenPanel.tfy[0].setText("0");
      ResultierendenPanel.tfx[1].setText("-5");
      ResultierendenPanel.tfy[1].setText("0");
      // 2 + (−5) = −3 along 0°, which is 3 along 180°.
      ResultierendenPanel.tfx[0].postActionEvent();
      assertEquals(3, ResultierendenPanel.tfx[8].getDouble(), 1e-9);
      assertEquals(180, ResultierendenPanel.tfy[8].getDouble(), 1e-9);

      // with no reaction given, the first reaction balances the loads: 5 at 233.13°
      ZKSPanel zks = Gui.all(Forces.f, ZKSPanel.class).get(0);
      zks.c2.doClick();
      ZKSPanel.tf[2].setText("3");
      ZKSPanel.tf[6].setText("4");
      ZKSPanel.tf[7].setText("90");
      ZKSPanel.tf[2].postActionEvent();
      assertEquals(-3, ZKSPanel.tf[20].getDouble(), 1e-9);
      assertEquals(-4, ZKSPanel.tf[21].getDouble(), 1e-9);
      assertEquals(5, ZKSPanel.tf[22].getDouble(), 1e-9);

      // a load of 3 up, balanced along 0° and by a reaction of 3: the first reaction is 0
      zks.c3.doClick();
      // Each text goes into the field with the index at the same position in k; the empty texts
      // clear fields 6 and 7.
      String t[] = { "3", "90", "", "", "0", "3" };
      int k[] = { 2, 3, 6, 7, 23, 26 };
      for (int i = 0; i < t.length; i++) ZKSPanel.tf[k[i]].setText(t[i]);
    });
    // assertTimeoutPreemptively runs the event in another thread and aborts it after 5 s, so a
    // solve that never ends fails the test instead of hanging it.
    assertTimeoutPreemptively(Duration.ofSeconds(5), () -> ZKSPanel.tf[2].postActionEvent());
    Gui.edt(() -> {
      assertEquals(0, ZKSPanel.tf[22].getDouble(), 1e-9);
      assertEquals(-3, ZKSPanel.tf[25].getDouble(), 1e-9);
    });
  }

  /**
   * Paints the view at its current size and compares the exact RGB of green at the pixel of a
   * world point; a view of size 0 cannot make the image.
   */
  static boolean greenAt(GrPanel view, double x, double y) {
    BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
    view.paint(img.getGraphics());
    return img.getRGB(view.screenx(x), view.screeny(y)) == Color.green.getRGB();
  }

  @Test
  void centerOfRotationOfFourBarAndSliderCrank() throws Exception {
    Gui.edt(() -> CenterOfRotation.main(new String[0]));
    // A second event-thread step runs after the events the first one queued.
    Gui.edt(() -> {
      // crank 4 about (0, 0) at 90°, rocker 30 about (15, 0), coupler 20: the rocker is at
      // acos(741 / (60 √241)) + atan2(4, -15); its line meets the crank line x = 0 at y = -6.171
      String v[] = { "0", "0", "4", "15", "0", "30", "20", "90" };
      for (int i = 0; i < v.length; i++) KurbelPanel.tfv[i].setText(v[i]);
      KurbelViewPanel kurbel = Gui.all(CenterOfRotation.f, KurbelViewPanel.class).get(0);
      assertTrue(greenAt(kurbel, 0, -6.171));

      // crank 4 at 135°, rail along x, coupler 10: the slider is at x = -2√2 + √92 = 6.763 and the
      // normal there meets the crank line y = -x
      CenterOfRotation r = (CenterOfRotation) CenterOfRotation.f.getContentPane();
      r.bts[1].doClick();
      String s[] = { "0", "0", "4", "0", "0", "0", "10", "135" };
      for (int i = 0; i < s.length; i++) SchubkurbelPanel.tfv[i].setText(s[i]);
    });
    Gui.edt(() -> {
      SchubkurbelViewPanel schub = Gui.all(CenterOfRotation.f, SchubkurbelViewPanel.class).get(0);
      // The crank line at 135° is y = −x, so the point of the normal at x = 6.763 is (6.763,
      // −6.763).
      assertTrue(greenAt(schub, 6.763, -6.763));
    });
  }

  @Test
  void trajectoryOfACircleHasUnitVelocityAndAcceleration() throws Exception {
    // The array carries the panel from the first event-thread step to the later one.
    TrajectoryPanel p[] = { null };
    Gui.edt(() -> {
      Trajectory.main(new String[0]);
      p[0] = Gui.all(Trajectory.f, TrajectoryPanel.class).get(0);
      TrajectoryPanel.xfield.setText("cos(t)");
      TrajectoryPanel.yfield.setText("sin(t)");
      // a start time that does not read is reported; an end before the start still draws
      p[0].t1field.setText("2*");
      p[0].t2field.setText("1");
      TrajectoryPanel.xfield.postActionEvent();
      assertEquals("fehlerhafte Formel", p[0].msgField.getText());
      p[0].t1field.setText("2");
      TrajectoryPanel.xfield.postActionEvent();
      // Paints once with the end time 1 before the start time 2.
      Gui.paint(p[0].simuPanel);
      p[0].t1field.setText("0");
      p[0].t2field.setText("10");
      TrajectoryPanel.xfield.postActionEvent();
      p[0].b1.doClick();
    });
    // Lets the motion run before speed and acceleration are read; on the unit circle both are 1,
    // held to 0.005.
    Thread.sleep(500);
    Gui.edt(() -> {
      assertEquals(1, Double.parseDouble(p[0].vfield.getText()), 0.005);
      assertEquals(1, Double.parseDouble(p[0].afield.getText()), 0.005);
      p[0].b1.doClick();
    });
  }

  @Test
  void tribokThrowLandsAndReportsRangeAndEnergies() throws Exception {
    Gui.edt(() -> {
      Tribok.main(new String[0]);
      TribokPanel.b1.doClick();
    });
    String status[] = { "" };
    // Waits at most 300 × 100 ms = 30 s for the result line, reading it on the event thread each
    // time.
    for (int i = 0; i < 300 && !status[0].startsWith("Wurfweite"); i++) {
      Thread.sleep(100);
      Gui.edt(() -> status[0] = Gui.all(Tribok.f, TribokPanel.class).get(0).msgField.getText());
    }
    // The pattern must follow the text exactly, including the missing space after "potentielle
    // Start-Energie =".
    Matcher m = Pattern.compile("Wurfweite = ([0-9.]+) m +Aufschlag-Energie = ([0-9.]+) kJ +"
                                + "potentielle Start-Energie =([0-9.]+) kJ +Wirkungsgrad = ([0-9.]+)")
                       .matcher(status[0]);
    assertTrue(m.find(), status[0]);
    double weite = Double.parseDouble(m.group(1)), e = Double.parseDouble(m.group(2));
    double pot = Double.parseDouble(m.group(3)), eta = Double.parseDouble(m.group(4));
    assertTrue(weite > 0 && e > 0 && e < pot, status[0]);
    // The efficiency is the impact energy over the potential start energy, to 0.01.
    assertEquals(e / pot, eta, 0.01);
    // the stone leaves the ground in time and lands on the side the machine throws toward
    assertTrue(TribokSimulation.xpos < 0, "xpos = " + TribokSimulation.xpos);
  }

  @Test
  void tribokEnergiesDrawWhileTheSimulationAppends() {
    // the stone's energies were copied before the simulation added a step, the others after it
    TribokSimulation.polyT = new ArrayList<>(List.of(0.0, 0.1, 0.2));
    TribokSimulation.polyG1 = new ArrayList<>(List.of(5.0, 4.0, 3.0));
    // polyG2 holds one value fewer than the other lists; painting must still succeed.
    TribokSimulation.polyG2 = new ArrayList<>(List.of(0.0, 1.0));
    TribokSimulation.polyG = new ArrayList<>(List.of(5.0, 5.0, 5.0));
    Gui.paint(new TribokEnergiePanel());
  }
}
