/*
 * Runs the linear solver, the function plotter and the formula and number helpers on small cases
 * whose answers are known. The window tests launch a program on the event thread, fill NumEdit
 * cells, post an action event on one cell and compare what the program writes back into its cells
 * or message fields. closeAll disposes the frames after each test. The last two tests call static
 * methods of Ftree and NumEdit directly and open no window.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NumericsProgramsTest {

  @AfterEach
  void close() throws Exception {
    Gui.closeAll();
  }

  // 2x + y - z = 8, -3x - y + 2z = -11, -2x + y + 2z = -3 has x = 2, y = 3, z = -1
  static final String A[][] = { { "2", "1", "-1", "8" }, { "-3", "-1", "2", "-11" }, { "-2", "1", "2", "-3" } };

  @Test
  void linearSolverMatrixCardSolvesAndReportsASingularSystem() throws Exception {
    Gui.edt(() -> {
      LinearSolver.main(new String[0]);
      LinearSolver s = (LinearSolver) LinearSolver.frame.getContentPane();
      // On the matrix card columns 0 to 2 take the coefficients and column 4 the right-hand side,
      // which is why A's fourth entry goes into c[i][4]. The solution is read back from column 3.
      NumEdit c[][] = LinearSolverMaViewPanel.cells;
      for (int i = 0; i < 3; i++) {
        for (int j = 0; j < 3; j++) c[i][j].setText(A[i][j]);
        c[i][4].setText(A[i][3]);
      }
      c[0][0].postActionEvent();
      double x[] = { 2, 3, -1 };
      // Row 1 as a check: 2·2 + 3 - (-1) = 8.
      for (int i = 0; i < 3; i++) assertEquals(x[i], c[i][3].getDouble(), 1e-9);

      // the third row made the sum of the first two, with another right-hand side
      String sum[] = { "-1", "0", "1" };
      // The new row 3 is row 1 plus row 2: 2 - 3 = -1, 1 - 1 = 0, -1 + 2 = 1. So the matrix is
      // singular, and a right-hand side of 0 in place of 8 - 11 = -3 leaves the system with no
      // solution.
      for (int j = 0; j < 3; j++) c[2][j].setText(sum[j]);
      c[2][4].setText("0");
      c[0][0].postActionEvent();
      // pan[0] is cast to DekorPanel to reach its msgField; the expected text joins two locale
      // strings with " - ".
      assertEquals(myLocale.getString("DieKoeffizientenmatrixistsingulaer") + " - "
                   + myLocale.getString("esexistiertkeineLoesung"),
                   ((DekorPanel) s.pan[0]).msgField.getText());
    });
  }

  @Test
  void linearSolverEquationCardSolves() throws Exception {
    Gui.edt(() -> {
      LinearSolver.main(new String[0]);
      String eq[] = { "2*x+y-z=8", "-3*x-y+2*z=-11", "-2*x+y+2*z=-3" };
      // On the equation card column 0 takes a whole equation. The solver writes each variable's
      // name into column 1 and its value into column 2.
      NumEdit c[][] = LinearSolverEqViewPanel.cells;
      for (int i = 0; i < 3; i++) c[i][0].setText(eq[i]);
      c[0][0].postActionEvent();
      String found = "";
      for (int i = 0; i < 3; i++) found += c[i][1].getText() + "=" + c[i][2].getDouble() + " ";
      // The expected string also fixes the row order x, y, z. Concatenating a double prints 2 as
      // "2.0".
      assertEquals("x=2.0 y=3.0 z=-1.0 ", found);
    });
  }

  @Test
  void fplotEvaluatesAndPlotsAFunctionAndReportsAFormulaError() throws Exception {
    Gui.edt(() -> {
      Fplot.main(new String[0]);
      Fplot p = (Fplot) Fplot.f.getContentPane();
      p.x1.setText("0");
      p.x2.setText("2");
      p.funct.setText("x^2-1");
      p.funct.postActionEvent();
      assertEquals("", Fplot.msg.getText());
      assertEquals(1, p.can.nfunc);
      // k is the middle sample. Comparing y[0][k] with x[k]² - 1 holds for whatever x the plotter
      // placed there, and the last sample at x = 2 gives 2² - 1 = 3.
      int k = p.can.nwerte / 2;
      assertEquals(p.can.x[k] * p.can.x[k] - 1, p.can.y[0][k], 1e-12);
      assertEquals(3, p.can.y[0][p.can.nwerte - 1], 1e-12);

      // "x^2-" lacks its last operand, so only the start of the error message is compared.
      p.funct.setText("x^2-");
      p.funct.postActionEvent();
      assertTrue(Fplot.msg.getText().startsWith("Fehler bei der Funktionseingabe"), Fplot.msg.getText());

      // sixteen functions: the first eight are plotted
      p.funct.setText("x;x;x;x;x;x;x;x;x;x;x;x;x;x;x;x");
      p.funct.postActionEvent();
      assertEquals(8, p.can.nfunc);
    });
  }

  @Test
  void formulaVariablesKeepTheirValues() {
    // a standard variable that was never set and is deleted is not reused for the next name
    Ftree.delAllVars();
    Ftree.getVar();
    Ftree.delNotInitializedVars();
    Ftree.setVar("a", 5.0);
    Ftree.setVar(1.0);
    // If setVar(1.0) reused the deleted, never-set standard variable for the name a, a would read
    // 1 instead of 5.
    assertEquals(5, Ftree.getVar("a"));

    // two variables defined by each other are reported, not followed for ever
    Ftree.delAllVars();
    Ftree.resetStatus();
    Ftree.setVar("a", "b+1");
    Ftree.setVar("b", "a+1");
    Ftree.setStdVar("x");
    // Resolving a = b + 1 against b = a + 1 must end with the status STACKOVERFLOW set by Ftree,
    // not with the call recursing without end.
    Ftree.useFixedVars();
    assertEquals(Ftree.STACKOVERFLOW, Ftree.getStatus());
  }

  @Test
  void numbersKeepThreeDigitExponents() {
    // A round trip through toPrecision with four digits must keep three-digit exponents, both
    // positive and negative. ef writes a sign, six significant digits and a signed three-digit
    // exponent.
    assertEquals(1.5e150, Double.parseDouble(NumEdit.toPrecision(1.5e150, 4)));
    assertEquals(-1.5e-150, Double.parseDouble(NumEdit.toPrecision(-1.5e-150, 4)));
    assertEquals("+1.50000E+120", NumEdit.ef(1.5e120, 6));
  }
}
