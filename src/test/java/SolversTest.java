/*
 * Calls the numerical routines directly on hand-sized inputs: the generalized Jacobi eigenvalue
 * solver, Muller's root finder with its sort, band Cholesky, Lanczos inverse iteration and a
 * pseudo-inverse. Each test compares the result with values worked out by hand or with the
 * defining equation, and none of them opens a window.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class SolversTest {

  @Test
  void jacobiGivesBOrthonormalModesSmallestLast() {
    // lower triangles only, as MatrixEigenValueViewPanel fills them
    double a[][] = { { 2, 0, 0 }, { -1, 2, 0 }, { 0, -1, 2 } };
    double b[][] = { { 2, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
    double af[][] = { { 2, -1, 0 }, { -1, 2, -1 }, { 0, -1, 2 } };
    double bd[] = { 2, 1, 1 };
    double ew[] = new double[3], ev[][] = new double[3][3];
    // allgEWP returns 0 here. The loops then check A v = λ B v on the full matrix af with B's
    // diagonal bd, eigenvalues strictly decreasing, and vᵀ B v = 1 for each column k of ev.
    assertEquals(0, Jacobi.allgEWP(a, b, ew, ev));
    for (int k = 0; k < 3; k++) {
      if (k > 0) assertEquals(true, ew[k] < ew[k - 1]);
      double vbv = 0;
      for (int i = 0; i < 3; i++) {
        double av = 0;
        for (int j = 0; j < 3; j++) av += af[i][j] * ev[j][k];
        assertEquals(ew[k] * bd[i] * ev[i][k], av, 1e-10);
        vbv += ev[i][k] * bd[i] * ev[i][k];
      }
      assertEquals(1, vbv, 1e-10);
    }
  }

  @Test
  void mullerFindsComplexRootsAndSortsThemWithTheirImaginaryParts() {
    // (x² + 1)(x - 2)(x + 3) = x⁴ + x³ - 5x² + x - 6
    double re[] = new double[5], im[] = new double[5];
    // Coefficients run from the highest power down, five of them for degree 4, with x⁴ + x³ - 5x²
    // + x - 6 as {1, 1, -5, 1, -6}.
    Muller.wurzeln(new double[] { 1, 1, -5, 1, -6 }, 4, re, im);
    Muller.shellSort(re, im, 4);
    assertEquals(-3, re[0], 1e-9);
    assertEquals(0, im[0], 1e-9);
    assertEquals(0, re[1], 1e-9);
    assertEquals(0, re[2], 1e-9);
    assertEquals(1, Math.abs(im[1]), 1e-9);
    // The pair ±i may come out in either order, so only |im| = 1 and a zero sum are required of
    // it.
    assertEquals(0, im[1] + im[2], 1e-9);
    assertEquals(2, re[3], 1e-9);
    assertEquals(0, im[3], 1e-9);
  }

  @Test
  void bandCholeskySolvesASingleEquation() {
    double a[][] = { { 4 } }, x[] = { 2 };
    // For one unknown the system is 4·x = 2. chlband returns 0 and writes x = 0.5 back into x.
    assertEquals(0, Cholesky.chlband(a, x, 1, 1));
    assertEquals(0.5, x[0], 1e-12);
  }

  @Test
  void inverseIterationStopsWhenTheVectorDoesNotSettle() {
    // [1 1; 1 -1] has the eigenvalues ±√2; a shift of 0 lies midway, so the vector flips for ever
    double vecs[][] = new double[2][1];
    // assertTimeoutPreemptively stops the call after 5 s, so an iteration that never settles fails
    // the test instead of hanging it.
    assertTimeoutPreemptively(Duration.ofSeconds(5), () -> Lanczos.eigenvectors(new double[] { 0 }, 1,
        new double[][] { { 1, 0 }, { 0, 1 } }, new double[] { 1, -1 }, new double[] { 0, 1 }, vecs));
  }

  @Test
  void pseudoInverseOfANearlyRankDeficientMatrix() {
    // the second column counts as dependent, so the result is that of 10⁶ [1 1; 1 1]
    double p[][] = BeamEigendynamicsSimulation.pseudoInverse(new double[][] { { 1e6, 1e6 }, { 1e6, 1e6 + 1e-4 } });
    // 10⁶ [1 1; 1 1] has the pseudo-inverse [1 1; 1 1] / (4·10⁶), so every entry is 0.25e-6.
    for (double row[] : p)
      for (double v : row) assertEquals(0.25e-6, v, 1e-12);
  }
}
