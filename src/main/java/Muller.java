/**
 * Nullstellen eines Polynoms nach dem Verfahren von Muller.
 */
class Muller {

	/**
	 * Puts the deg complex roots of a[0]*x^deg + a[1]*x^(deg-1) + ... + a[deg] into re and im. Each
	 * root is found by Muller's method on the deflated polynomial, then polished on the full one.
	 */
	static void wurzeln(double a[], int deg, double re[], double im[]) {
		double pr[] = new double[deg + 1], pi[] = new double[deg + 1];
		// The deflated copy is made monic, so a[0] must not be 0.
		for (int i = 0; i <= deg; i++) { pr[i] = a[i] / a[0]; pi[i] = 0; }
		for (int n = deg; n > 0; n--) {
			// Fixed start values 0.5, -0.5 and 0 on the deflated polynomial of degree n.
			double z[] = muller(pr, pi, n, 0.5, 0, -0.5, 0, 0, 0);
			// Polishing on the original coefficients removes the error that deflation accumulates.
			// The start values lie about 1e-4 around the found root.
			z = muller(a, new double[deg + 1], deg, z[0] * 1.0001, z[1], z[0] * 0.9999, z[1], z[0], z[1]);
			re[deg - n] = z[0];
			// Imaginary parts below 1e-10 relative to the root are taken as 0. Example: z = (2,
			// 1e-11) gives 1e-11 < 3e-10, so the root is real.
			im[deg - n] = Math.abs(z[1]) < 1.0e-10 * (1 + Math.abs(z[0])) ? 0 : z[1];
			// Abspalten des Linearfaktors (x - z) nach Horner
			double br = pr[0], bi = pi[0];
			for (int i = 1; i < n; i++) {
				double tr = pr[i] + br * z[0] - bi * z[1];
				double ti = pi[i] + br * z[1] + bi * z[0];
				pr[i] = br = tr;
				pi[i] = bi = ti;
			}
		}
	}

	// Wert des Polynoms p (Grad n, komplexe Koeffizienten) an der Stelle (xr, xi)
	static double[] horner(double pr[], double pi[], int n, double xr, double xi) {
		double vr = pr[0], vi = pi[0];
		for (int i = 1; i <= n; i++) {
			double t = vr * xr - vi * xi + pr[i];
			vi = vr * xi + vi * xr + pi[i];
			vr = t;
		}
		return new double[] { vr, vi };
	}

	// Muller-Iteration von den drei Startwerten x0, x1, x2 aus
	static double[] muller(double pr[], double pi[], int n, double x0r, double x0i,
			double x1r, double x1i, double x2r, double x2i) {
		double f0[] = horner(pr, pi, n, x0r, x0i);
		double f1[] = horner(pr, pi, n, x1r, x1i);
		double f2[] = horner(pr, pi, n, x2r, x2i);
		for (int it = 0; it < 200; it++) {
			double h1r = x1r - x0r, h1i = x1i - x0i, h2r = x2r - x1r, h2i = x2i - x1i;
			// Divided differences of the last three points; q is the second-order difference.
			double d1[] = div(f1[0] - f0[0], f1[1] - f0[1], h1r, h1i);
			double d2[] = div(f2[0] - f1[0], f2[1] - f1[1], h2r, h2i);
			double q[] = div(d2[0] - d1[0], d2[1] - d1[1], h2r + h1r, h2i + h1i);
			// b = d2 + h2*q, D = sqrt(b^2 - 4*f2*q)
			double br = d2[0] + h2r * q[0] - h2i * q[1], bi = d2[1] + h2r * q[1] + h2i * q[0];
			double dr = br * br - bi * bi - 4 * (f2[0] * q[0] - f2[1] * q[1]);
			double di = 2 * br * bi - 4 * (f2[0] * q[1] + f2[1] * q[0]);
			double m = Math.sqrt(Math.hypot(dr, di));
			double w = Math.atan2(di, dr) / 2;
			double sr = m * Math.cos(w), si = m * Math.sin(w);
			// der betragsgroessere Nenner
			double er = br + sr, ei = bi + si;
			// The larger denominator avoids cancellation and picks the root of the parabola nearer
			// to x2.
			if (Math.hypot(br - sr, bi - si) > Math.hypot(er, ei)) { er = br - sr; ei = bi - si; }
			// If both denominators are zero, the step becomes -2*f2.
			if (er == 0 && ei == 0) { er = 1; }
			double dx[] = div(-2 * f2[0], -2 * f2[1], er, ei);
			x0r = x1r; x0i = x1i; f0 = f1;
			x1r = x2r; x1i = x2i; f1 = f2;
			x2r += dx[0]; x2i += dx[1];
			f2 = horner(pr, pi, n, x2r, x2i);
			// At most 200 iterations. Stops on a relative step of 1e-14 or an exact zero.
			if (Math.hypot(dx[0], dx[1]) <= 1.0e-14 * Math.hypot(x2r, x2i) || (f2[0] == 0 && f2[1] == 0)) break;
		}
		return new double[] { x2r, x2i };
	}

	static double[] div(double ar, double ai, double br, double bi) {
		double d = br * br + bi * bi;
		// A zero divisor gives 0 instead of Inf or NaN, for example when two points coincide.
		if (d == 0) return new double[] { 0, 0 };
		return new double[] { (ar * br + ai * bi) / d, (ai * br - ar * bi) / d };
	}

	/**
	 * Orders the first deg roots by their real parts, ascending; im is carried along.
	 */
	static void shellSort(double re[], double im[], int deg) {
		// The gap halves each pass; deg < 2 does nothing.
		for (int gap = deg / 2; gap > 0; gap /= 2)
			for (int i = gap; i < deg; i++)
				for (int j = i - gap; j >= 0 && re[j] > re[j + gap]; j -= gap) {
					double t = re[j]; re[j] = re[j + gap]; re[j + gap] = t;
					t = im[j]; im[j] = im[j + gap]; im[j + gap] = t;
				}
	}
}
