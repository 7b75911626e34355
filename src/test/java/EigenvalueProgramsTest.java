/*
 * Drives five eigenvalue programs by calling each one's main method, typing or picking data in
 * their static panels, pressing buttons and comparing the static result fields with hand-worked
 * frequencies. The steps go to Gui.edt in separate calls, and a check that reads results comes
 * after the call that pressed the button. Gui.closeAll runs after every test. Three tests end by
 * saving to a path inside a directory that does not exist, and that save must fail.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The programs that rest on Jacobi.allgEWP and Muller, each through its own panels.
 */
class EigenvalueProgramsTest {

  /**
   * JUnit supplies a new temporary directory for each test; the failing saves aim at a
   * subdirectory named missing, which is never created.
   */
  @TempDir
  File dir;

  @AfterEach
  void close() throws Exception {
    Gui.closeAll();
  }

  /**
   * Takes the first run of digits and dots after the quoted prefix, allowing spaces between them:
   * "f1= 15.7 Hz" with "f1=" gives 15.7. A sign or an exponent is not matched. If the prefix is
   * absent, the assertion fails and reports the whole text.
   */
  static double firstNumberAfter(String text, String before) {
    Matcher m = Pattern.compile(Pattern.quote(before) + "\\s*([0-9.]+)").matcher(text);
    assertTrue(m.find(), text);
    return Double.parseDouble(m.group(1));
  }

  @Test
  void matrixEigenValueSolvesATwoByTwoProblem() throws Exception {
    Gui.edt(() -> MatrixEigenValue.main(new String[0]));
    Gui.edt(() -> {
      // Setting the count to 2 comes before the cells are read; each row of the grid then holds
      // two cells of K followed by two cells of M.
      MatrixEigenValuePanel.numgl.setText("2");
      MatrixEigenValuePanel.numgl.postActionEvent();
      NumEdit c[][] = MatrixEigenValuePanel.viewPanel.cells;
      // K = [6 -2; -2 4], M = diag(2, 1): det(K - λM) = 2(λ - 2)(λ - 5)
      String cells[][] = { { "6", "-2", "2", "0" }, { "-2", "4", "0", "1" } };
      for (int i = 0; i < 2; i++)
        for (int j = 0; j < 4; j++) c[i][j].setText(cells[i][j]);
      // One action on a cell recomputes the whole problem: the roots 2 and 5 come out, and the
      // first circular frequency is √2 ≈ 1.414.
      c[0][0].postActionEvent();
      assertEquals(2, MatrixEigenValueViewPanel.eigenWerte[0].getDouble(), 1e-4);
      assertEquals(5, MatrixEigenValueViewPanel.eigenWerte[1].getDouble(), 1e-4);
      assertEquals(Math.sqrt(2), MatrixEigenValueViewPanel.eigenKreisf[0].getDouble(), 1e-3);
      assertEquals("", MatrixEigenValuePanel.self.msgField.getText());

      // a mass matrix [1 2; 2 1] is indefinite
      c[0][2].setText("1");
      c[0][3].setText("2");
      c[1][2].setText("2");
      c[0][0].postActionEvent();
      assertEquals(myLocale.getString("EigenwerteNichtBestimmbarMassenmatrixIstPositivIndefinit"),
                   MatrixEigenValuePanel.self.msgField.getText());

      // an empty mass matrix is not positive definite either
      for (int i = 0; i < 2; i++)
        for (int j = 2; j < 4; j++) c[i][j].setText("");
      c[0][0].postActionEvent();
      assertEquals(myLocale.getString("EigenwerteNichtBestimmbarMassenmatrixIstPositivIndefinit"),
                   MatrixEigenValuePanel.self.msgField.getText());
    });
    // The parent directory does not exist, so the save cannot succeed.
    Gui.assertSaveFails("mev", () -> MatrixEigenValuePanel.speichern(dir + "/missing/k.mev"));
  }

  @Test
  void springMassModesOfTwoMassesOnSprings() throws Exception {
    Gui.edt(() -> SpringMass.main(new String[0]));
    Gui.edt(() -> {
      SpringMassExamplePanel.cbox.setSelectedIndex(2);
      Gui.button(SpringMass.f, myLocale.getString("Eigenformen")).doClick();
    });
    Gui.edt(() -> {
      // springs 200 N/m fixed-1-2, masses 0.5 and 0.25 kg along the chain:
      // λ² - 1600λ + 320000 = 0, f1 = √(800 - √320000) / 2π
      double f1 = Math.sqrt(800 - Math.sqrt(320000)) / (2 * Math.PI);
      assertEquals(f1, SpringMassResultPanel.self.ewtf.getDouble(), 0.005);

      // with all spring rows in use, a drawn spring is not added
      SpringMass s = (SpringMass) SpringMass.f.getContentPane();
      // The example fills rows 0 and 1, so filling indices 2 to maxFeder-1 leaves no row free;
      // auslesen then takes the typed rows in.
      for (int i = 2; i < SpringMassFederPanel.maxFeder; i++) SpringMassFederPanel.nodeNumbers[i].setText("1 3");
      SpringMassFederPanel.auslesen();
      s.bts[1].doClick();
      GrPanel g = s.pan[1].grafikPanel;
      Gui.paint(g);
      Gui.drag(g, 0, 0, 2, 0);
      assertEquals(SpringMassFederPanel.maxFeder, SpringMassResultPanel.nElem);

      // a double click fills the free row 2 and point 3 still counts; cleared points count none
      s.bts[0].doClick();
      SpringMassPunktePanel.tfx[1].setText("");
      SpringMassPunktePanel.tfy[1].setText("");
      SpringMassPunktePanel.auslesen();
      g = s.pan[0].grafikPanel;
      Gui.paint(g);
      g.mouseClicked(Gui.mouse(g, MouseEvent.MOUSE_CLICKED, 1, 1, 2));
      assertEquals(3, SpringMassPunktePanel.np);
      for (int i = 0; i < 3; i++) {
        SpringMassPunktePanel.tfx[i].setText("");
        SpringMassPunktePanel.tfy[i].setText("");
      }
      SpringMassPunktePanel.auslesen();
      // With every point row blank, the count falls to 0 and does not keep the earlier 3.
      assertEquals(0, SpringMassPunktePanel.np);
    });
    Gui.assertSaveFails("smd", () -> SpringMassResultPanel.speichern(dir + "/missing/s.smd"));
  }

  @Test
  void planeBeamVibFEMCantileverFirstFrequency() throws Exception {
    // steel bar 20 mm square, 1 m long: f1 = 1.8751² / 2π · √(EI / (ρA l⁴))
    double a = 0.02, ei = 2.1e11 * a * a * a * a / 12, rhoA = 7800 * a * a;
    // EI = 2.1e11 · 0.02⁴ / 12 = 2800 N·m² and ρA = 3.12 kg/m, and l = 1 m drops out: f1 ≈ 0.5596
    // · √897.4 ≈ 16.76 Hz, checked to 0.5 % (about 0.084 Hz).
    double f1 = 1.8751 * 1.8751 / (2 * Math.PI) * Math.sqrt(ei / rhoA);
    Gui.edt(() -> PlaneBeamVibFEM.main(new String[0]));
    Gui.edt(() -> {
      PlaneBeamVibFEMExamplePanel.cbox.setSelectedIndex(1);
      Gui.button(PlaneBeamVibFEM.f, myLocale.getString("Modalanalyse")).doClick();
    });
    Gui.edt(() -> {
      // The result panel is found by its type among the frame's components, and the first one
      // found is used.
      PlaneBeamVibFEMResultPanel result = (PlaneBeamVibFEMResultPanel) Gui.all(PlaneBeamVibFEM.f,
          PlaneBeamVibFEMResultPanel.class).get(0);
      assertEquals(f1, result.ewtf.getDouble(), f1 * 0.005);

      // a clamped point 6 on the tip, joined by an element of no length, changes nothing
      PlaneBeamVibFEMPunktePanel.tfx[5].setText("1");
      PlaneBeamVibFEMPunktePanel.tfy[5].setText("0");
      PlaneBeamVibFEMElementPanel.nodeNumbers[4].setText("5 6");
      PlaneBeamVibFEMElementPanel.materialIndex[4].setText("1");
      PlaneBeamVibFEMLagerPanel.cx[5].setSelected(true);
      PlaneBeamVibFEMLagerPanel.cy[5].setSelected(true);
      PlaneBeamVibFEMLagerPanel.cb[5].setSelected(true);
      Gui.button(PlaneBeamVibFEM.f, myLocale.getString("Punkte")).doClick();
      Gui.button(PlaneBeamVibFEM.f, myLocale.getString("Modalanalyse")).doClick();
    });
    Gui.edt(() -> {
      PlaneBeamVibFEMResultPanel result = (PlaneBeamVibFEMResultPanel) Gui.all(PlaneBeamVibFEM.f,
          PlaneBeamVibFEMResultPanel.class).get(0);
      assertEquals(f1, result.ewtf.getDouble(), f1 * 0.005);

      // a row to point 0 is not drawn, and a drawn element fills the emptied row 2
      PlaneBeamVibFEM p = (PlaneBeamVibFEM) PlaneBeamVibFEM.f.getContentPane();
      // Index 5 receives "0 1" and index 1 is blanked. The drag from (0, 0) to (0.5, 0) must write
      // "1 3" into index 1, the first empty row, and not after index 5.
      PlaneBeamVibFEMElementPanel.nodeNumbers[5].setText("0 1");
      PlaneBeamVibFEMElementPanel.nodeNumbers[1].setText("");
      p.bts[1].doClick();
      GrPanel g = p.pan[1].grafikPanel;
      Gui.paint(g);
      Gui.drag(g, 0, 0, .5, 0);
      assertEquals("1 3", PlaneBeamVibFEMElementPanel.nodeNumbers[1].getText());
    });
    Gui.assertSaveFails("pbv", () -> PlaneBeamVibFEMResultPanel.speichern(dir + "/missing/k.pbv"));
  }

  @Test
  void lavalRotorCampbellCurvesStartAtTheStillRotorFrequencies() throws Exception {
    Gui.edt(() -> LavalRotor.main(new String[0]));
    Gui.edt(() -> {
      // This label is a fixed string and is not looked up through myLocale.
      Gui.button(LavalRotor.f, "Campbell-Diagramm").doClick();
      String s = LavalRotorSimulation.currSimu.parent.msgField.getText();
      // The first two "number Hz" matches in the message are taken as f1 and f2, and each must
      // equal the first entry of its Campbell curve in polys.
      Matcher m = Pattern.compile("([0-9.]+) Hz").matcher(s);
      assertTrue(m.find(), s);
      double f1 = Double.parseDouble(m.group(1));
      assertTrue(m.find(), s);
      double f2 = Double.parseDouble(m.group(1));
      assertEquals(f1, LavalRotorSimulation.polys[0][0], 0.01);
      assertEquals(f2, LavalRotorSimulation.polys[1][0], 0.01);
      assertTrue(f1 > 0 && f2 > f1);
    });
  }

  @Test
  void beamEigendynamicsDiscreteModelNearTheContinuousBeam() throws Exception {
    Gui.edt(() -> BeamEigendynamics.main(new String[0]));
    Gui.edt(() -> {
      BeamEigendynamics p = (BeamEigendynamics) BeamEigendynamics.frame.getContentPane();
      // The tab button is found by the text of buttons[1], and panels[1] is the discrete model
      // that its click shows.
      Gui.button(p, p.buttons[1].getText()).doClick();
      Container discrete = p.panels[1];
      Gui.button(discrete, myLocale.getString("beidseitigGelenkigGelagert")).doClick();
      // simply supported, L = 1 m, EI/ρA = 100 m⁴/s²: f1 = π/2 · √100
      String s = ((DekorPanel) discrete).msgField.getText();
      // For a simply supported beam f1 = (π/L)² · √(EI/ρA) / 2π = π/2 · 10 ≈ 15.71 Hz, and the
      // discrete model must come within 0.1 Hz of it.
      assertEquals(Math.PI / 2 * 10, firstNumberAfter(s, "f1="), 0.1);
    });
  }
}
