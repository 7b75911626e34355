/**
 * Gauss bandmatrix related functions
 * 
 * @see Gauss
 */
class GaussBand {
	static int failPos;

	/**
	 * Solve matrix equation a*x = b for variable x of length n for a
	 * tridiagonal coefficient matrix.
	 * 
	 * @param a
	 *            input matrix a[n][3] in row wise layout. Pivot in a[][1].
	 *            Destroyed in output.
	 * @param b
	 *            input right haed side vector. Solution in output.
	 * @param n
	 *            number of rows and columns of a, length of b.
	 * @return 0 for successful solution, -1 for a singularity. The row number,
	 *         where the zero pivot can't be used, is then stored in failPos.
	 */
	static int solve(double a[][], double b[], int n) {
		double hilf;

		double max = 0;

		for (int i = 0; i < n; i++) {
			if (Math.abs(a[i][1]) > max)
				max = Math.abs(a[i][1]);
		}
		double solAcc = 1.0e-10 * max;

		int i;
		for (i = 1; i < n; i++) {
			hilf = a[i - 1][1];
			if (Math.abs(hilf) < solAcc) {
				failPos = i - 1;
				return -1;
			}
			// Eliminates the subdiagonal a[i][0]; a[i][0] itself is not cleared and is no longer
			// read afterwards.
			a[i][1] -= a[i][0] / hilf * a[i - 1][2];
			b[i] -= a[i][0] / hilf * b[i - 1];
		}

		if (Math.abs(a[n - 1][1]) < solAcc) {
			// Here i equals n, so failPos is n-1, the last row.
			failPos = i - 1;
			return -1;
		}
		b[n - 1] /= a[n - 1][1];
		for (int j = n - 2; j >= 0; j--)
			b[j] = (b[j] - b[j + 1] * a[j][2]) / a[j][1];

		return 0;
	}

	/**
	 * Returns a new array one longer with d at index 0; shifts a row one column right.
	 */
	static double[] unshift(double[] a, double d) {
		int n = a.length;
		double[] ria = new double[n + 1];
		for (int i = n + 1; --i >= 1;) {
			ria[i] = a[i - 1];
		}
		ria[0] = d;
		return ria;
	}

	/**
	 * Returns a new array one shorter without a[0]; a must not be empty.
	 */
	static double[] shift(double[] a) {
		int n = a.length;
		double[] ria = new double[n - 1];
		for (int i = n - 1; --i >= 0;) {
			ria[i] = a[i + 1];
		}
		return ria;
	}

	/**
	 * Copy padded with n trailing zeros, used when elimination reaches past a row's stored length.
	 */
	static double[] enlarge(double[] a, int n) {
		int il = a.length;
		double[] ria = new double[il + n];
		int i;
		for (i = 0; i < il; i++) {
			ria[i] = a[i];
		}
		for (; i < il + n; i++) {
			ria[i] = 0;
		}
		return ria;
	}

	/**
	 * Solve matrix equation a*x = b for variable x of length n. Coefficient
	 * matrix of a band width of 2*k+1 is changed from a[i][k] to a[i][2*k]
	 * 
	 * @param a
	 *            input matrix in row wise layout. matrix a diagonal in
	 *            a[][k] is shifted in position. Resulting singularities in
	 *            missing values are tolerated. Destroyed in output.
	 * @param b
	 *            input right haed side vector. Solution in output.
	 * @param n
	 *            number of rows of coefficient matrix and length of b.
	 * @param k
	 *            (1/2 band width).
	 * @return 0 normally, -1 for singular matrix.
	 */
	static int solve(double a[][], double b[], int n, int k) {
		double hilf;
		double s;
		int irv, ai, aip;
		double max = 0;
		double ria[];

		for (int i = 0; i < n; i++) {
			if (Math.abs(a[i][k]) > max)
				max = Math.abs(a[i][k]);
		}
		// Pivot tolerance relative to the largest diagonal element a[][k].
		double solAcc = 1.0e-10 * max;
		irv = 0;
		for (int i = 0; i < n - 1; i++) {
			hilf = 0.0;
			// Candidate pivots lie in column i, found at a[i+jj][k-jj] in the shifted layout, only
			// within k rows below.
			for (int jj = 0; jj <= k; jj++) {
				int j = k - jj;
				ai = i + jj;
				if (ai >= n)
					break;
				if (Math.abs(a[ai][j]) > Math.abs(hilf)) {
					hilf = a[ai][j];
					irv = ai;
				}
			}
			if (Math.abs(hilf) < solAcc) {
				return -1;
			}
			if (i != irv) {
				int nit = irv - i;
				aip = i;
				s = b[aip];
				b[aip] = b[irv];
				b[irv] = s;
				ria = a[aip];
				a[aip] = a[irv];
				a[irv] = ria;
				// realign the swapped rows to their new diagonal position
				while (nit-- >= 1) {
					a[aip] = unshift(a[aip], 0);
					a[irv] = shift(a[irv]);
				}
			}
			double[] rai = a[i];
			for (int jj = 1; jj <= k; jj++) {
				if ((ai = i + jj) >= n)
					break;
				ria = a[ai];
				if ((s = ria[k - jj] / hilf) != 0) {
					// Pads the lower row so it can take the pivot row's fill-in to its right.
					int nat = rai.length - jj - ria.length;
					if (nat > 0) {
						ria = enlarge(ria, nat);
						a[ai] = ria;
					}
					for (int j = (k - jj) + 1; (j + jj < rai.length); j++) {
						ria[j] -= rai[j + jj] * s;
					}
					b[ai] -= s * b[i];
					// Cleared explicitly so that roundoff does not leave a stray value below the
					// diagonal.
					ria[k - jj] = 0;
				}
			}
		}
		if (Math.abs(a[n - 1][k]) < solAcc) {
			return -1;
		}

		// back substitution
		for (int i = n - 1; i >= 0; i--) {
			ria = a[i];
			double s2 = b[i];
			// Row length bounds the terms, since pivoting gives rows different lengths.
			for (int j = 1; ((k + j) < ria.length) && ((i + j) < n); j++) {
				s2 -= b[i + j] * ria[k + j];
			}
			b[i] = s2 / ria[k];
		}
		return 0;

	}
}
