/**
 * Integrates the ODE system given by the subclass's funk with fourth-order Runge-Kutta steps and
 * step-size control; init must run first to size the stage arrays. y[0] serves as the independent
 * variable, so it must advance.
 */
public abstract class RungeKutta {
  double[] k1 = null, k2 = null, k3 = null, k4 = null, k5 = null;
  int nRS;

  void init(int n) {
    this.nRS = n;
    k1 = new double[n];
    k2 = new double[n];
    k3 = new double[n];
    k4 = new double[n];
    k5 = new double[n];
  }

  abstract void funk(double[] dydx, double[] y);

  double norm(double[] v) {
    double s = 0.;
    for (int j = v.length; --j >= 0; ) {
      s += v[j] * v[j];
    }
    return Math.sqrt(s);
  }


  /**
   * Advances y by h in substeps, halving or rescaling a substep while its error exceeds h * 1e-4,
   * down to 1e-3 of the first h. E.g. h = 0.1, error 1e-4 gives min(0.05, (1e-5)^0.25 ≈ 0.056) =
   * 0.05.
   */
  void timeAutoStep(double[] y, double h) {
    double absErrorMax = 1.e-4, hMin = 1e-3 * h;
    double tEnd = y[0] + h;
    double[] z = new double[nRS], dy = new double[nRS];
    for (; ; ) {
      adaptive4(y, h, z, dy);
      double herror = norm(dy);
      if (h * absErrorMax < herror && h > hMin) {
        h = Math.min(h * 0.5, Math.pow(absErrorMax / herror * Math.pow(h, 5), 0.25));
        if (h < hMin) h = hMin;
      } else {
        double t = z[0];
        for (int i = nRS; --i >= 0; )
          y[i] = z[i];
        if (Math.abs(t - tEnd) < 1.e-7) break;
        if (t + h > tEnd) h = tEnd - t;
      }
    }
  }

  /**
   * One RK4 step into z; dy = h/6 * (k4 - k5), with k5 the slope at the result, is the error
   * estimate.
   */
  void adaptive4(double[] y, double h, double[] z, double[] dy) {
    int m = nRS;
    double h2 = 0.5 * h;
    funk(k1, y);
    for (int i = m; --i >= 0; )
      z[i] = y[i] + h2 * k1[i];
    funk(k2, z);
    for (int i = m; --i >= 0; )
      z[i] = y[i] + h2 * k2[i];
    funk(k3, z);
    for (int i = m; --i >= 0; )
      z[i] = y[i] + h * k3[i];
    funk(k4, z);
    h /= 6.;
    for (int i = m; --i >= 0; )
      z[i] = y[i] + h * (k1[i] + 2. * (k2[i] + k3[i]) + k4[i]);
    funk(k5, z);
    for (int i = m; --i >= 0; ) dy [i] = h * (k4[i] - k5[i]);
  }

}
