/*
 * Drives the kinematic-curves program through its input panel on the event thread and checks the
 * static arrays the panel fills against values worked out by hand. start launches the program and
 * returns the first KinematicCurvesEingabePanel found inside KinematicCurves.f. Each test then
 * clicks one of the panel's buttons, types values and posts an action event on tfx[0] before
 * reading the arrays and counters. closeAll after each test disposes every frame, so the next
 * start builds its windows again.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KinematicCurvesTest {

  @AfterEach
  void close() throws Exception {
    Gui.closeAll();
  }

  static KinematicCurvesEingabePanel start() {
    KinematicCurves.main(new String[0]);
    // get(0) throws when no such panel is found, so a missing panel fails the test here and not at
    // a later assertion.
    return Gui.all(KinematicCurves.f, KinematicCurvesEingabePanel.class).get(0);
  }

  @Test
  void accelerationExampleGivesEndPositionAndVelocity() throws Exception {
    Gui.edt(() -> {
      KinematicCurvesEingabePanel p = start();
      p.c3.doClick();
      // a bad formula before the example must not stop its curves
      KinematicCurvesEingabePanel.tfy[0].setText("2*");
      KinematicCurvesEingabePanel.tfx[0].postActionEvent();
      p.choiceExamples.setSelectedIndex(1);
      // a(t): 0 -> 10 on [0, 2], 10 -> -20 on [2, 3], -20 -> 0 on [3, 3.5], then 0 until 5:
      // v = 10, 5, 0 at t = 2, 3, 3.5 and x = 20/3, 50/3, 17.5
      int nv = KinematicCurvesEingabePanel.nv, ns = KinematicCurvesEingabePanel.ns;
      // The expected values read vx and x as the time axis, ending at 5, and vy and y as the
      // velocity and the position; nv - 1 and ns - 1 pick the last entries.
      assertEquals(5, KinematicCurvesEingabePanel.vx[nv - 1], 1e-12);
      assertEquals(0, KinematicCurvesEingabePanel.vy[nv - 1], 1e-9);
      // Index 20 is expected to hold t = 2, where the velocity peaks at 10 before the acceleration
      // turns negative.
      assertEquals(10, KinematicCurvesEingabePanel.vy[20], 1e-9);
      assertEquals(5, KinematicCurvesEingabePanel.x[ns - 1], 1e-12);
      // After t = 3.5 the velocity is 0, so the position stays at 17.5 from there up to t = 5.
      assertEquals(17.5, KinematicCurvesEingabePanel.y[ns - 1], 0.01);
      assertEquals("a(t) - " + myLocale.getString("Eingabe"), KinematicCurves.bts[0].getText());
    });
  }

  @Test
  void velocityInputGivesPositionAndStepAcceleration() throws Exception {
    Gui.edt(() -> {
      KinematicCurvesEingabePanel p = start();
      p.c2.doClick();
      String v[][] = { { "0", "0" }, { "2", "4" }, { "4", "4" } };
      for (int i = 0; i < 3; i++) {
        KinematicCurvesEingabePanel.tfx[i].setText(v[i][0]);
        KinematicCurvesEingabePanel.tfy[i].setText(v[i][1]);
      }
      KinematicCurvesEingabePanel.tfx[0].postActionEvent();
      // x(4) = 4 + 8; a = 2 on [0, 2], 0 on [2, 4]
      assertEquals(12, KinematicCurvesEingabePanel.y[KinematicCurvesEingabePanel.ns - 1], 1e-9);
      // Slopes of the velocity rows: (4 - 0) / 2 = 2 on [0, 2] and (4 - 4) / 2 = 0 on [2, 4]. Four
      // entries hold them as two values per segment, 2, 2, then 0.
      assertEquals(4, KinematicCurvesEingabePanel.na);
      double a[] = KinematicCurvesEingabePanel.ay;
      assertEquals(2, a[0], 1e-12);
      assertEquals(2, a[1], 1e-12);
      assertEquals(0, a[2], 1e-12);
      assertEquals("v(t) - " + myLocale.getString("Eingabe"), KinematicCurves.bts[0].getText());
    });
  }
}
