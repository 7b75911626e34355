class Gauss {
	/**
	 * Filled by fullPivoting only when the rank deficiency is positive and the rhs is consistent;
	 * reset to null at the start of every call, so it is shared state and not reentrant.
	 */
	static double homogeneousSolutions[][] = null;
	static int rankDeficiency;

	/**
	 * Solve matrix equation a*x = b for variable x of length n. Use full
	 * pivoting, that finds a new maximum element for each matrix row by
	 * shifting columns. The order changes of variables are memorized. For
	 * underdetermined systems, homogeneous solutions are computed. The
	 * computing time of this function is dominated by finding the maximum
	 * element, which is proportional to n^3.
	 * 
	 * @param a
	 *            input matrix a[n][n] in row wise layout. Destroyed in output
	 * @param b
	 *            input right haed side vector. Solution in output.
	 * @param n
	 *            number of rows and columns of a, length of b.
	 * @return Rank deficiency, i.e. n minus the number of linearly independent
	 *         equations; 0 for a regular matrix. For a positive rank
	 *         deficiency the orthonormalized homogeneous solutions are stored
	 *         in homogeneousSolutions. Negative rank deficiency if rhs
	 *         components are outside the roundoff error band (indicating
	 *         inconsistency); no homogeneous solutions are computed then.
	 */
	public static int fullPivoting(double a[][], double[] b, int n) {
		return fullPivoting(a, b, n, 1.e-12);
	}

	/**
	 * Solve matrix equation a*x = b for variable x of length n. Use full
	 * pivoting, that finds a new maximum element for each matrix row by
	 * shifting columns. The order changes of variables are memorized. For
	 * underdetermined systems, homogeneous solutions are computed. The
	 * computing time of this function is dominated by finding the maximum
	 * element, which is proportional to n^3.
	 * 
	 * @param a
	 *            input matrix a[n][n] in row wise layout. Destroyed in output
	 * @param b
	 *            input right haed side vector. Solution in output.
	 * @param n
	 *            number of rows and columns of a, length of b.
	 * @param solAccuracy
	 *            relative accuracy of solutions (independent of offset)
	 * @return Rank deficiency, i.e. n minus the number of linearly independent
	 *         equations; 0 for a regular matrix. For a positive rank
	 *         deficiency the orthonormalized homogeneous solutions are stored
	 *         in homogeneousSolutions. Negative rank deficiency if rhs
	 *         components are outside the roundoff error band (indicating
	 *         inconsistency); no homogeneous solutions are computed then.
	 */
	public static int fullPivoting(double a[][], double[] b, int n,
			double solAccuracy) {
		// Consistency band for leftover rhs components, 100 times looser than the pivot tolerance;
		// scaled below by the largest reduced rhs entry.
		double threshold = solAccuracy * 100;
		int[] order = new int[n];
		double valtmp;

		homogeneousSolutions = null;
		rankDeficiency = 0;
		for (int i = n; --i >= 0;)
			order[i] = i;
		// Pivot tolerance is relative to the largest diagonal element; with an all-zero diagonal
		// solAcc becomes 0 and only an exactly zero pivot ends elimination.
		double max = 0.0;
		for (int i = n; --i >= 0;) {
			if (Math.abs(a[i][i]) > max)
				max = Math.abs(a[i][i]);
		}
		double solAcc = solAccuracy * max;
		int j;
		for (j = 0; j < n; j++) {
			int maxi = j;
			int maxj = j;
			max = Math.abs(a[j][j]);
			for (int i = j; i < n; i++) {
				double[] ai = a[i];
				for (int k = j; k < n; k++) {
					if (Math.abs(ai[k]) > max) {
						max = Math.abs(ai[k]);
						maxi = i;
						maxj = k;
					}
				}
			}
			// All remaining elements are negligible, so the last n-j rows are treated as
			// dependent; j stays at the first rejected pivot for the code below.
			if (max <= solAcc) {
				rankDeficiency = n - j;
				break;
			}
			// A column swap permutes unknowns, so order records which original variable now sits
			// at position j for the final unscrambling.
			if (j != maxj) {
				for (int i = n; --i >= 0;) {
					double[] ai = a[i];
					valtmp = ai[maxj];
					ai[maxj] = ai[j];
					ai[j] = valtmp;
				}
				int itmp = order[j];
				order[j] = order[maxj];
				order[maxj] = itmp;
			}
			// Whole row references are swapped, so the caller's row arrays end up in a different
			// order inside a.
			if (j != maxi) {
				double[] aj = a[j];
				a[j] = a[maxi];
				a[maxi] = aj;
				valtmp = b[j];
				b[j] = b[maxi];
				b[maxi] = valtmp;
			}
			double[] aj = a[j];
			double iv = 1.0 / aj[j];
			for (int i = j + 1; i < n; i++) {
				double[] ai = a[i];
				if (ai[j] != 0.0) {
					double s = ai[j] * iv;
					// Starting at k=j also clears ai[j] itself up to roundoff; columns left of j
					// are already zero.
					for (int k = j; k < n; k++)
						ai[k] -= aj[k] * s;
					b[i] -= b[j] * s;
				}
			}
		}
		int maxPivot = n - 1;
		int mi = maxPivot;
		if (rankDeficiency != 0) {
			double satmax = 0.0;
			for (int i = 0; i < j; i++) {
				if (Math.abs(b[i]) > satmax)
					satmax = Math.abs(b[i]);
			}
			// With an all-zero reduced rhs the threshold stays absolute, e.g. 1e-10 for the
			// default accuracy.
			if (satmax != 0.0)
				threshold *= satmax;
			// Back substitution then runs only over the j independent rows; the dependent unknowns
			// keep their reduced b values until projected out below.
			mi = maxPivot = j - 1;
			// Any dependent row whose rhs is not near zero means no solution exists;
			// homogeneousSolutions stays null in that case.
			for (; j < n; j++) {
				if (Math.abs(b[j]) > threshold)
					return -rankDeficiency;
			}
			homogeneousSolutions = new double[rankDeficiency][n];
			double vi[] = null;
			for (int jj = 0; jj < rankDeficiency; jj++) {
				vi = homogeneousSolutions[jj];
				// Each null space vector fixes one free unknown, counted from the end, to 1 and
				// solves the upper triangle for the pivoted unknowns.
				vi[n - jj - 1] = 1.0;
				for (int i = n - rankDeficiency; --i >= 0;) {
					double s = 0.0;
					double[] ai = a[i];
					for (int k = i + 1; k < n; k++)
						s += ai[k] * vi[k];
					vi[i] = -s / ai[i];
				}
			}
		}
		for (int i = mi; i >= 0; i--) {
			double[] ai = a[i];
			double s = b[i];
			for (int k = i + 1; k < n; k++)
				s -= ai[k] * b[k];
			b[i] = s / ai[i];
		}
		// Applies the recorded permutation by cycle following: each swap puts one entry at its
		// final place, so the loop ends after at most n-1 swaps.
		for (int i = 0; i < n;) {
			if (order[i] == i) {
				i++;
				continue;
			}
			j = order[i];
			valtmp = b[i];
			b[i] = b[j];
			b[j] = valtmp;
			order[i] = order[j];
			order[j] = j;
			if (homogeneousSolutions != null) {
				for (int ii = 0; ii < rankDeficiency; ii++) {
					valtmp = homogeneousSolutions[ii][i];
					homogeneousSolutions[ii][i] = homogeneousSolutions[ii][j];
					homogeneousSolutions[ii][j] = valtmp;
				}
			}
		}
		// Removing the null space components makes b the particular solution orthogonal to all
		// homogeneous solutions.
		if (homogeneousSolutions != null) {
			orthoNormalize(homogeneousSolutions, rankDeficiency);
			for (int i = 0; i < rankDeficiency; i++) {
				double px = VectorSet.vsdot(homogeneousSolutions[i], b, n);
				VectorSet.vslinco(b, homogeneousSolutions[i], 0, 0, n, -px);
			}
		}
		return rankDeficiency;
	}

	/**
	 * Modified Gram-Schmidt over the first ndim rows of a; row length comes from a[0], and ndim
	 * must be at least 1.
	 */
	static void orthoNormalize(double a[][], int ndim) {
		int l = a[0].length;
		double[] ai;
		VectorSet.vsnorm(a[0]);
		for (int i = 1; i < ndim; i++) {
			for (int j = 0; j < i; j++) {
				double px = VectorSet.vsdot(a[i], a[j], l);
				ai = a[i];
				double[] aj = a[j];
				for (int k = 0; k < l; k++) {
					ai[k] -= px * aj[k];
				}
			}
			VectorSet.vsnorm(a[i]);
		}

	}

	/**
	 * Solve matrix equation a*x = b for variable x of length n. Solution is
	 * achieved by LR decomposition.
	 * 
	 * @param a
	 *            input matrix a[n][n] in row wise layout. Destroyed in output
	 * @param b
	 *            input right haed side vector. Solution in output.
	 * @param n
	 *            number of rows and columns of a, length of b.
	 * @return 0 or negative row number of singularity
	 */
	public static int solve(double a[][], double b[], int n) {
		int[] ris = new int[n];
		int irv;
		irv = lrDecomp(a, n, ris);
		if (irv != 0)
			return irv;
		lrSolve(a, b, n, ris);
		return 0;
	}

	/**
	 * LR decomposition of the coefficient matrix with row pivoting.
	 * 
	 * @param a
	 *            input matrix a[n][n] in row wise layout. Returns decomposition
	 *            in output.
	 * @param n
	 *            number of rows and columns of a.
	 * @param ris
	 *            returns row interchanges
	 * @return 0 or negative row number of singularity
	 */
	static int lrDecomp(double a[][], int n, int ris[]) {
		int k = n - 1;
		double max = 0;

		for (int i = 0; i < n; i++) {
			if (Math.abs(a[i][i]) > max)
				max = Math.abs(a[i][i]);
		}

		if (max == 0) {
			for (int i = 0; i < n; i++) {
				double ai[] = a[i];
				for (int j = 0; j < n; j++) {
					if (Math.abs(ai[j]) > max)
						max = Math.abs(ai[j]);
				}
			}
		}
		// Relative tolerance; if the diagonal is all zero, max comes from the whole matrix so a
		// matrix with nonzero off-diagonal entries is not rejected at once.
		double solAcc = 1.0e-15 * max;

		int j;
		for (j = 0; j < k; j++) {
			max = Math.abs(a[j][j]);
			int maxi = j;
			int in = j + 1;
			for (int i = in; i < n; i++) {
				if (Math.abs(a[i][j]) > max) {
					max = Math.abs(a[i][j]);
					maxi = i;
				}
			}
			if (Math.abs(max) <= solAcc) {
				// Returns the negative 1-based row number of the first negligible pivot column.
				return -in;
			}
			if (maxi != j) {
				double ai[] = a[maxi];
				a[maxi] = a[j];
				a[j] = ai;
			}
			// ris[j] holds the row swapped with row j at step j and is replayed in the same order
			// in lrSolve.
			ris[j] = maxi;
			double s1 = 1 / a[j][j];
			for (int i = in; i < n; i++) {
				double ai[] = a[i];
				// The stored multiplier replaces the eliminated element, so the lower triangle of
				// a holds L below a unit diagonal.
				ai[j] *= s1;
				if (ai[j] != 0) {
					int p;
					// unrolled by two; the odd remainder is handled below
					for (p = in; p < k; p += 2) {
						ai[p] -= ai[j] * a[j][p];
						ai[p + 1] -= ai[j] * a[j][p + 1];
					}
					if (p == k)
						ai[p] -= ai[j] * a[j][p];
				}
			}
		}
		// The loop stops before the last row, so the final pivot is checked separately.
		if (Math.abs(a[j][j]) <= solAcc) {
			return -(j + 1);
		} else {
			return 0;
		}
	}

	/**
	 * back substitute LR decomposed matrix.
	 * 
	 * @param a
	 *            LR decomposed matrix.
	 * @param b
	 *            right haed side vector substituted to in output.
	 * @param ris
	 *            row interchanges
	 */
	static void lrSolve(double a[][], double b[], int n, int ris[]) {
		int k = n - 1;
		// Swaps must be replayed in increasing j to reproduce the decomposition's row order.
		for (int j = 0; j < k; j++) {
			int jj = ris[j];
			if (jj != j) {
				double bak = b[j];
				b[j] = b[jj];
				b[jj] = bak;
			}
		}

		// Forward substitution with the unit lower triangle, hence no division.
		for (int i = 1; i <= k; i++) {
			double ai[] = a[i];
			for (int j = i; --j >= 0;)
				b[i] -= ai[j] * b[j];
		}

		for (int i = k; i >= 0; i--) {
			double ai[] = a[i];
			for (int j = i + 1; j <= k; j++)
				b[i] -= ai[j] * b[j];
			b[i] /= ai[i];
		}
	}

	static int lrDecomp(double a[][], int ris[]) {
		return lrDecomp(a, a.length, ris);
	}

	static void lrSolve(double a[][], double b[], int ris[]) {
		lrSolve(a, b, a.length, ris);
	}

	/**
	 * Invert of a real square matrix.
	 * 
	 * @param a
	 *            matrix in row wise layout to de inverted (destroyed in
	 *            output).
	 * @param n
	 *            number of rows and columns of the matrix
	 * @return 0 normally, -1 for singular matrix
	 */
	public static int invert(double[][] a, int n) {
		double[] ui = new double[n];
		double[] uh = new double[n];
		int[] ri = new int[n];
		int irv = 0;
		double max, hilf;
		for (int k = n; --k >= 0;)
			ri[k] = k;
		for (int k = 0; k < n; k++) {
			// Pivotset
			int i = k;
			// Pivots along row k across columns; column swaps are tracked in ri and undone as row
			// swaps afterwards.
			max = a[k][k];
			for (int l = k + 1; l < n; l++) {
				if (Math.abs(a[k][l]) > Math.abs(max)) {
					max = a[k][l];
					i = l;
				}
			}
			// Absolute tolerance, not scaled by the matrix size; a breaks off partly transformed
			// when -1 is returned.
			if (Math.abs(max) < 1.0E-12) {
				irv = -1;
				break;
			}

			hilf = 1.0 / max;
			for (int j = 0; j < n; j++) {
				// Pivotzeile
				ui[j] = a[j][i];
				a[j][i] = a[j][k];
				a[j][k] = -ui[j] * hilf;
				a[k][j] *= hilf;
				uh[j] = a[k][j];
			}
			a[k][k] = hilf;
			int itmp = ri[k];
			ri[k] = ri[i];
			ri[i] = itmp;
			for (int l = 0; l < n; l++) {
				if (l != k) {
					double[] al = a[l];
					for (int j = n; --j >= 0;)
						if (j != k)
							al[j] -= uh[j] * ui[l];
				}
			}
		}
		// Cycle-following reorder of rows by ri; each swap fixes one position, so the inner loop
		// ends when ri[k] equals k.
		for (int k = n; --k >= 0;) {
			for (int j = ri[k]; k != j; j = ri[k]) {
				double[] ak = a[k];
				a[k] = a[j];
				a[j] = ak;
				int itmp = ri[k];
				ri[k] = ri[j];
				ri[j] = itmp;
			}
		}
		return irv;
	}

	/**
	 * a[i][0] holds the diagonal and a[i][1..k-1] the entries right of it; returns the negative
	 * 1-based row of a negligible pivot, else 0.
	 */
	static int solveBand(double a[][], double b[], int n, int k) {
		double max = 0;

		for (int i = 0; i < n; i++) {
			if (Math.abs(a[i][0]) > max)
				max = Math.abs(a[i][0]);
		}
		double solAcc = 1.0e-10 * max;

		for (int i = 0; i < n; i++) {
			int in = i;
			double ai[] = a[i];
			if (Math.abs(ai[0]) < solAcc)
				return -(i + 1);
			double s1 = 1 / ai[0];
			double s;
			for (int j = 1; j < k; j++) {
				if (++in >= n)
					break;
				if (ai[j] != 0) {
					s = ai[j] * s1;
					VectorSet.vslinco(a[in], ai, 0, j, k - j, -s);
					ai[j] = s;
					b[in] -= s * b[i];
				}
			}
			// Row i is scaled by its pivot, so back substitution needs no division.
			b[i] *= s1;
		}

		// back substitution
		for (int i = n - 2; i >= 0; i--) {
			// Clips the row length near the bottom, e.g. k=3, n=5, i=3 gives m=2, one off-diagonal
			// term.
			int m = (k < (n - i)) ? k : n - i;
			b[i] -= VectorSet.vsdot(a[i], b, 1, i + 1, m - 1);
		}
		return 0;

	}

	/**
	 * Print a[n][nc]. This function is provided only as a handy tool for
	 * debugging applications.
	 * 
	 * @param a
	 *            input array a.
	 * @param n
	 *            1st index of a.
	 * @param nc
	 *            2nd index of a.
	 */
	public static void showMatrix(double[][] a, int n, int nc, String s) {
		System.out.println(s);
		showMatrix(a, n, nc);
	}

	/**
	 * Print a[n][nc]. This function is provided only as a handy tool for
	 * debugging applications.
	 * 
	 * @param a
	 *            input array a.
	 * @param n
	 *            1st index of a.
	 * @param nc
	 *            2nd index of a.
	 */
	public static void showMatrix(double[][] a, int n, int nc) {
		if (n > a.length)
			n = a.length;
		for (int i = 0; i < n; i++) {
			int jc = Math.min(nc, a[i].length);
			for (int j = 0; j < jc; j++)
				System.out.print((j == 0 ? "" : " ") + NumEdit.ef(a[i][j], 3));
			System.out.print("\n");
		}
	}

	public static void showMatrix(double[][] a, String s) {
		showMatrix(a, a.length, a[0].length, s);
	}

	/**
	 * Print first n elements of vector a. This function is provided only as a
	 * handy tool for debugging applications.
	 * 
	 * @param a
	 *            input vector a.
	 * @param n
	 *            number of elements to be printed.
	 */
	public static void showVector(double[] a, int n, String s) {
		System.out.println(s);
		showVector(a, n);
	}

	public static void showVector(double[] a, String s) {
		showVector(a, a.length, s);
	}

	/**
	 * Print first n elements of vector a. This function is provided only as a
	 * handy tool for debugging applications.
	 * 
	 * @param a
	 *            input vector a.
	 * @param n
	 *            number of elements to be printed.
	 */
	public static void showVector(double[] a, int n) {
		if (n > a.length)
			n = a.length;
		for (int i = 0; i < n; i++)
			System.out.print((i == 0 ? "" : " ") + NumEdit.ef(a[i], 3));
		System.out.print("\n");
	}

	/**
	 * Print first n elements of vector a. This function is provided only as a
	 * handy tool for debugging applications.
	 * 
	 * @param a
	 *            input vector a.
	 * @param n
	 *            number of elements to be printed.
	 */
	static void showVector(int[] a, int n, String s) {
		if (n > a.length)
			n = a.length;
		System.out.println(s);
		for (int i = 0; i < n; i++)
			System.out.print((i == 0 ? "" : " ") + NumEdit.ef(a[i], 3));
		System.out.println("");
	}

	static void showVector(int[] a, String s) {
		showVector(a, a.length, s);
	}
}
