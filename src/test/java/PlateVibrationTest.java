/*
 * Checks the plate-vibration program's modal analysis against the closed-form fundamental
 * frequency of a simply supported square plate and against the rigid-body modes of a free plate,
 * and checks that a saved plate loads back. example launches the program and picks an entry of the
 * example box. modalanalyse clicks the Modalanalyse button and reads
 * PlateVibrationResultPanel.freq in a second event-thread call, so events queued by the click run
 * before the read.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlateVibrationTest {

  @TempDir
  File dir;

  @AfterEach
  void close() throws Exception {
    Gui.closeAll();
  }

  static void example(int i) throws Exception {
    Gui.edt(() -> {
      PlateVibration.main(new String[0]);
      PlateVibrationExamplePanel.cbox.setSelectedIndex(i);
    });
  }

  /**
   * The one-element array carries the result out of the lambda, since a lambda cannot assign to a
   * local variable.
   */
  static double[] modalanalyse() throws Exception {
    Gui.edt(() -> Gui.button(PlateVibration.f, myLocale.getString("Modalanalyse")).doClick());
    double f[][] = { null };
    Gui.edt(() -> f[0] = PlateVibrationResultPanel.freq);
    return f[0];
  }

  // simply supported steel square 1 m, h = 0.01 m: f11 = π √(D / ρh)
  static final double F11 = Math.PI * Math.sqrt(2.1e11 * 1e-6 / (12 * (1 - 0.09)) / 78);

  @Test
  void simplySupportedSquareFundamentalFrequency() throws Exception {
    example(1);
    double f[] = modalanalyse();
    // Fifteen frequencies are expected; indices 1 and 2 are the pair of equal modes at 2.5 times
    // the fundamental.
    assertEquals(15, f.length);
    assertEquals(F11, f[0], 0.03 * F11);
    // the modes (1,2) and (2,1) have the same frequency 5/2 f11
    assertEquals(2.5 * F11, f[1], 0.05 * F11);
    assertEquals(f[1], f[2], 0.01 * f[1]);
  }

  @Test
  void freePlateHasThreeRigidBodyModes() throws Exception {
    example(4);
    double f[] = modalanalyse();
    for (int i = 0; i < 3; i++) assertTrue(f[i] < 0.01, "f" + (i + 1) + " = " + f[i]);
    assertTrue(f[3] > 10, "f4 = " + f[3]);
  }

  @Test
  void plateFileComesBack() throws Exception {
    String file = new File(dir, "plate.plv").getPath();
    example(1);
    Gui.edt(() -> {
      PlateVibrationResultPanel.speichern(file);
      Gui.button(PlateVibration.f, myLocale.getString("Neu")).doClick();
      assertEquals("", PlateVibrationPunktePanel.tfx[2].getText());
      assertEquals(0, PlateVibrationResultPanel.nrb);
      // Neu first empties tfx[2] and sets nrb to 0. readFile then restores one boundary row with
      // the value 5 and its box ticked, and the modal analysis after the block must again give
      // F11.
      FileOperations.readFile(file, PlateVibrationResultPanel.self);
      assertEquals(1, PlateVibrationResultPanel.nrb);
      assertEquals(5, PlateVibrationRandbdgPanel.tf2[0].getInt());
      assertTrue(PlateVibrationRandbdgPanel.cb[0].isSelected());
    });
    assertEquals(F11, modalanalyse()[0], 0.03 * F11);
  }
}
