/*
 * Tests the Laplace and PlaneStressFEM programs end to end through their static panels, and
 * Glatt's strain smoothing and Mckee's renumbering directly on hand-built arrays. The GUI tests
 * type a unit square or a 100 × 20 bar, set boundary rows, press the result button and compare
 * every node with the exact linear solution. They repeat that comparison after the model is saved,
 * cleared with Neu and read back from the file. Gui.closeAll runs after every test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Laplace and PlaneStressFEM: a polygon is triangulated, renumbered by Mckee and solved.
 */
class FieldProgramsTest {

  @TempDir
  File dir;

  @AfterEach
  void close() throws Exception {
    Gui.closeAll();
  }

  /**
   * Point 1 is the origin, and the corners go counterclockwise, so edge 4→1 lies on x = 0 and edge
   * 2→3 lies on x = 1.
   */
  static void square(NumEdit[] tfx, NumEdit[] tfy) {
    String p[][] = { { "0", "0" }, { "1", "0" }, { "1", "1" }, { "0", "1" } };
    for (int i = 0; i < 4; i++) {
      tfx[i].setText(p[i][0]);
      tfy[i].setText(p[i][1]);
    }
  }

  static void enterSquareWithTwoTemperatures() {
    square(LaplacePunktePanel.tfx, LaplacePunktePanel.tfy);
    // T = 0 on the edge from point 4 to 1 (x = 0), T = 100 from 2 to 3 (x = 1), the rest insulated
    LaplaceRandbdgPanel.tf1[0].setText("4");
    LaplaceRandbdgPanel.tf2[0].setText("1");
    LaplaceRandbdgPanel.tft[0].setText("0");
    LaplaceRandbdgPanel.tf1[1].setText("2");
    LaplaceRandbdgPanel.tf2[1].setText("3");
    LaplaceRandbdgPanel.tft[1].setText("100");
  }

  /**
   * T = 100 x satisfies Laplace's equation and both edge values, so linear elements reproduce it
   * to 1e-6 at each node. The bound np > 50 shows that the square was meshed beyond its four
   * corners.
   */
  static void assertLinearField() {
    assertNotNull(LaplaceResultPanel.T);
    assertTrue(LaplaceResultPanel.np > 50);
    for (int i = 0; i < LaplaceResultPanel.np; i++)
      assertEquals(100 * LaplaceResultPanel.x[i], LaplaceResultPanel.T[i], 1e-6);
  }

  @Test
  void laplaceSolvesTheLinearField() throws Exception {
    Gui.edt(() -> {
      Laplace.main(new String[0]);
      enterSquareWithTwoTemperatures();
      Gui.button(Laplace.f, myLocale.getString("Ergebnisse")).doClick();
      assertLinearField();
    });
  }

  @Test
  void laplaceFileComesBack() throws Exception {
    String file = new File(dir, "square.lpc").getPath();
    Gui.edt(() -> {
      Laplace.main(new String[0]);
      enterSquareWithTwoTemperatures();
      // The boundary rows are read out of their fields before saving, so that the file holds them.
      LaplaceRandbdgPanel.auslesen();
      LaplaceResultPanel.speichern(file);
      // Neu blanks the fields, which is checked on tfx[1]; reading the file back must restore
      // point 2's x = 1 and row 2's end point 3.
      Gui.button(Laplace.f, myLocale.getString("Neu")).doClick();
      assertEquals("", LaplacePunktePanel.tfx[1].getText());
      FileOperations.readFile(file, LaplaceResultPanel.self);
      assertEquals(1, LaplacePunktePanel.tfx[1].getDouble());
      assertEquals(3, LaplaceRandbdgPanel.tf2[1].getInt());
      Gui.button(Laplace.f, myLocale.getString("Ergebnisse")).doClick();
      assertLinearField();
    });
    // The parent directory does not exist, so the save cannot succeed.
    Gui.assertSaveFails("lpc", () -> LaplaceResultPanel.speichern(dir + "/missing/square.lpc"));
  }

  @Test
  void smoothedStrainAtAPointBesideDenselyMeshedPoints() {
    // point 0 lies in three triangles; each of their other corners 1..4 is the hub of 13 more,
    // so the neighbourhood holds more triangles than the table has rows; u = 0.001 x
    double x[] = new double[57], y[] = new double[57], u[] = new double[114], strain[] = new double[3];
    // There are 1 centre + 4 hubs + 4 · 13 ring points = 57, with x and y displacement pairs in u,
    // and 3 + 52 = 55 triangles. The hubs sit on the unit circle at angles of 1 to 4 rad, and the
    // ring points sit at radius 0.3 in steps of 0.5 rad.
    int t[][] = new int[55][];
    for (int h = 1; h <= 4; h++) {
      x[h] = Math.cos(h);
      y[h] = Math.sin(h);
      u[2 * h] = 0.001 * x[h];
      if (h < 4) t[h - 1] = new int[] { 0, h, h + 1 };
      for (int j = 0; j < 13; j++) {
        int k = 5 + 13 * (h - 1) + j;
        x[k] = x[h] + 0.3 * Math.cos(0.5 * j);
        y[k] = y[h] + 0.3 * Math.sin(0.5 * j);
        u[2 * k] = 0.001 * x[k];
        // The last triangle of each fan wraps back to that ring's first point.
        t[3 + 13 * (h - 1) + j] = new int[] { h, k, j < 12 ? k + 1 : 5 + 13 * (h - 1) };
      }
    }
    Glatt.geglaetteteVerzerrung(x, y, u, 0, strain, t, t.length);
    // Each linear triangle reproduces a linear displacement exactly, so any averaging gives ∂u/∂x
    // = 0.001 and zero for the other two components.
    assertEquals(0.001, strain[0], 1e-9);
    assertEquals(0, strain[1], 1e-9);
    assertEquals(0, strain[2], 1e-9);
  }

  @Test
  void mckeeRenumbersAScrambledMeshWithoutWideningTheBand() {
    // a strip of 2 x 30 nodes in triangles, numbered at random
    int n = 60, ne = 58;
    int[] shuffle = new int[n];
    for (int i = 0; i < n; i++) shuffle[i] = i;
    // The seeded Fisher–Yates shuffle gives the same scrambled numbering, and so the same starting
    // bandwidth, on every run.
    Random r = new Random(1);
    for (int i = n; --i > 0; ) {
      int j = r.nextInt(i + 1), h = shuffle[i];
      shuffle[i] = shuffle[j];
      shuffle[j] = h;
    }
    int[][] el = new int[ne][];
    for (int k = 0; k < 29; k++) {
      el[2 * k] = new int[] { shuffle[2 * k], shuffle[2 * k + 1], shuffle[2 * k + 2] };
      el[2 * k + 1] = new int[] { shuffle[2 * k + 1], shuffle[2 * k + 3], shuffle[2 * k + 2] };
    }
    int before = Mckee.bandbreite(el, ne);
    int[] perm = new int[n];
    Mckee.setdata(n, ne, -4, 3, el, null, perm, null);
    Mckee.findoptimum();
    boolean[] seen = new boolean[n];
    for (int i = 0; i < n; i++) {
      // Each new number may appear only once, so perm must be a permutation of 0 to 59.
      assertTrue(!seen[perm[i]]);
      seen[perm[i]] = true;
    }
    // perm maps an old node number to its new one.
    for (int[] e : el)
      for (int k = 0; k < 3; k++) e[k] = perm[e[k]];
    int after = Mckee.bandbreite(el, ne);
    // In the natural column order every triangle spans an index difference of at most 2, so 4
    // leaves slack, and the result must still beat the shuffled value.
    assertTrue(after <= 4 && after < before, before + " -> " + after);
  }

  static void assertUniformStrain() {
    Gui.button(PlaneStressFEM.f, myLocale.getString("Ergebnisse")).doClick();
    // ε = 0.004 / 100, σx = E ε = 8.4 N/mm², uy = -ν ε y
    for (int i = 0; i < PlaneStressFEMResultPanel.np; i++) {
      assertEquals(8.4, PlaneStressFEMResultPanel.sx[i], 1e-6);
      assertEquals(-1.2e-5 * PlaneStressFEMResultPanel.y[i], PlaneStressFEMResultPanel.uy[i], 1e-11);
    }
  }

  @Test
  void planeStressBarUnderUniformStrainAndItsFile() throws Exception {
    String file = new File(dir, "bar.2ds").getPath();
    Gui.edt(() -> {
      PlaneStressFEM.main(new String[0]);
      String p[][] = { { "0", "0" }, { "100", "0" }, { "100", "20" }, { "0", "20" } };
      for (int i = 0; i < 4; i++) {
        PlaneStressFEMPunktePanel.tfx[i].setText(p[i][0]);
        PlaneStressFEMPunktePanel.tfy[i].setText(p[i][1]);
      }
      PlaneStressFEMPunktePanel.tfx[0].postActionEvent();
      Gui.button(PlaneStressFEM.f, myLocale.getString("Randbedingungen")).doClick();
      // rollers on x = 0 and y = 0, the end x = 100 pulled by 0.004 mm, the top edge unloaded
      String u[][] = { { "4", "1", "0", "" }, { "1", "2", "", "0" }, { "2", "3", "0.004", "" },
                       { "3", "4", "0", "0" } };
      for (int i = 0; i < 4; i++) {
        PlaneStressFEMRandbdgPanel.tf1[i].setText(u[i][0]);
        PlaneStressFEMRandbdgPanel.tf2[i].setText(u[i][1]);
        PlaneStressFEMRandbdgPanel.tfx[i].setText(u[i][2]);
        PlaneStressFEMRandbdgPanel.tfy[i].setText(u[i][3]);
      }
      PlaneStressFEMRandbdgPanel.cb[7].setSelected(true);
    });
    Gui.edt(() -> {
      // This is a separate Gui.edt call after the input block, and assertUniformStrain presses
      // Ergebnisse itself.
      assertUniformStrain();
      // the file's Q line comes after the U line with 0.004
      PlaneStressFEMResultPanel.speichern(file);
      Gui.button(PlaneStressFEM.f, myLocale.getString("Neu")).doClick();
      FileOperations.readFile(file, PlaneStressFEMResultPanel.self);
      assertUniformStrain();
    });
    Gui.assertSaveFails("2ds", () -> PlaneStressFEMResultPanel.speichern(dir + "/missing/bar.2ds"));
  }

  @Test
  void planeStressComputesEachExample() throws Exception {
    Gui.edt(() -> PlaneStressFEM.main(new String[0]));
    int n = PlaneStressFEMExamplePanel.cbox.getItemCount();
    // Index 0 is skipped. The index is copied to ex because the lambda can capture only an
    // effectively final variable.
    for (int k = 1; k < n; k++) {
      int ex = k;
      Gui.edt(() -> {
        PlaneStressFEMExamplePanel.cbox.setSelectedIndex(ex);
        Gui.button(PlaneStressFEM.f, myLocale.getString("Ergebnisse")).doClick();
        assertNotNull(PlaneStressFEMResultPanel.sv, "example " + ex);
      });
    }
  }
}
