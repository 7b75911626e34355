/**
 * Allgemeines symmetrisches Eigenwertproblem a*v = lambda*b*v nach dem Jacobi-Verfahren.
 */
class Jacobi {

	/**
	 * a (Steifigkeit) and b (Masse) are read in their lower triangles only; b is overwritten by L.
	 * With b = L*L^T the special problem L^-1*a*L^-T*y = lambda*y is solved by Jacobi rotations and
	 * v = L^-T*y. The eigenvalues come back in ew sorted with the smallest last, the eigenvectors
	 * (v^T*b*v = 1) as the columns of ev. Returns -1 if b is not positive definite, else 0.
	 */
	static int allgEWP(double a[][], double b[][], double ew[], double ev[][]) {
		int n = ew.length;
		int i, j, k, sweep;
		if (Cholesky.chdecomp(b, n) != 0) return -1;

		// c = L^-1 * a * L^-T, a symmetrisch aus dem unteren Dreieck
		double c[][] = new double[n][n];
		for (i = 0; i < n; i++)
			for (j = 0; j <= i; j++)
				c[i][j] = c[j][i] = a[i][j];
		// x is the column buffer here and is reused later for the back transformation of each
		// eigenvector.
		double x[] = new double[n];
		// The column pass gives L^-1*a. The row pass below applies L^-1 to the rows of that
		// result, which gives L^-1*a*L^-T because a is symmetric.
		for (j = 0; j < n; j++) {
			for (i = 0; i < n; i++) x[i] = c[i][j];
			forward(b, x, n);
			for (i = 0; i < n; i++) c[i][j] = x[i];
		}
		for (i = 0; i < n; i++) forward(b, c[i], n);

		double v[][] = new double[n][n];
		for (i = 0; i < n; i++) v[i][i] = 1.0;

		// At most 100 sweeps. If they do not converge, the current diagonal is still returned as
		// the eigenvalues.
		for (sweep = 0; sweep < 100; sweep++) {
			double off = 0, diag = 0;
			for (i = 0; i < n; i++) {
				diag += c[i][i] * c[i][i];
				for (j = i + 1; j < n; j++) off += c[i][j] * c[i][j];
			}
			// Stops when the sum of squared off-diagonal entries is below 1e-30 of the squared
			// diagonal.
			if (off <= 1.0e-30 * diag || off == 0) break;
			for (int p = 0; p < n - 1; p++)
				for (int q = p + 1; q < n; q++) {
					if (c[p][q] == 0) continue;
					// Drehwinkel, der c[p][q] zu null macht
					double theta = (c[q][q] - c[p][p]) / (2 * c[p][q]);
					// t is the smaller root of t^2 + 2*theta*t - 1 = 0, so |t| <= 1 and the
					// rotation angle is at most 45 degrees, which keeps the update stable.
					double t = (theta >= 0 ? 1 : -1) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
					double co = 1 / Math.sqrt(t * t + 1), si = t * co;
					// Columns first, then rows: together they form R^T*c*R. v collects the same
					// rotations.
					for (k = 0; k < n; k++) {
						double ckp = c[k][p], ckq = c[k][q];
						c[k][p] = co * ckp - si * ckq;
						c[k][q] = si * ckp + co * ckq;
					}
					for (k = 0; k < n; k++) {
						double cpk = c[p][k], cqk = c[q][k];
						c[p][k] = co * cpk - si * cqk;
						c[q][k] = si * cpk + co * cqk;
					}
					for (k = 0; k < n; k++) {
						double vkp = v[k][p], vkq = v[k][q];
						v[k][p] = co * vkp - si * vkq;
						v[k][q] = si * vkp + co * vkq;
					}
				}
		}

		// nach fallenden Eigenwerten sortieren, der kleinste zuletzt
		int idx[] = new int[n];
		for (i = 0; i < n; i++) idx[i] = i;
		for (i = 1; i < n; i++)
			for (j = i; j > 0 && c[idx[j]][idx[j]] > c[idx[j - 1]][idx[j - 1]]; j--) {
				k = idx[j]; idx[j] = idx[j - 1]; idx[j - 1] = k;
			}
		for (j = 0; j < n; j++) {
			ew[j] = c[idx[j]][idx[j]];
			// Ruecktransformation v = L^-T * y
			for (i = n; --i >= 0; ) {
				double sum = v[i][idx[j]];
				for (k = i + 1; k < n; k++) sum -= b[k][i] * x[k];
				x[i] = sum / b[i][i];
			}
			for (i = 0; i < n; i++) ev[i][j] = x[i];
		}
		return 0;
	}

	// x = L^-1 * x mit dem Cholesky-Faktor L im unteren Dreieck von l
	static void forward(double l[][], double x[], int n) {
		for (int i = 0; i < n; i++)
			x[i] = (x[i] - VectorSet.vsdot(l[i], x, i)) / l[i][i];
	}
}
