class Kondensation {
   
   static double H[][];
   static int index1[];
   static int index2[];
   
	/**
	 * Static condensation: removes the rows and columns listed in ordering (sorted, m entries)
	 * from A. The result is the Schur complement, which goes into the top-left q×q part of A and
	 * B. Returns -1 if the eliminated block can't be inverted. H, index1 and index2 are kept for
	 * vectorBackTransform.
	 */
	static int execute(double A[][], double B[][], int ordering[], int m) {
		
		int n = A.length;
		int q = n-m;
		double C[][] = new double[q][q];
		double E[][] = new double[m][m];
		double Z[][] = new double[m][q];
      H = new double[m][q];
      index1 = new int[m];
      index2 = new int[q];
      
      getNewIndices(ordering, index1, index2, m, n);
		for (int k = 0; k < m; k++) {
			int row = index1[k];
			for (int j = 0; j < m; j++) {
				int col = index1[j];
				E[k][j] = A[row][col];
			}
			for (int j = 0; j < q; j++) {
				int col = index2[j];
				Z[k][j] = A[row][col]; // retrieve
			}
		}
		
		// E is inverted in place, so transform uses E⁻¹.
		if (Gauss.invert(E, m) != 0)
		{
         return -1;
      }
		transform(C, E, H, Z);
		// move the kept rows and columns to the beginning
		for (int i = 0; i < q; i++) {
			int row = index2[i];
			for (int j = 0; j < q; j++) {
				int col = index2[j];
				A[i][j] = A[row][col] - C[i][j];
				B[i][j] = B[row][col];
			}
		}
		return 0;
	}

	/**
	 * @param index
	 *          indices of columns/rows to be eliminated
	 * @param s1
	 *          indices of columns/rows to be eliminated - gets filled
	 * @param s2
	 *          indices of columns/rows to be kept - gets filled
	 * @param m
	 *          number of elements in index
	 * @param n
	 *          number of indices
	 */
   static void getNewIndices(int index[], int s1[], int s2[], int m, int n) {
		int t1 = 0, t2 = 0;
		for (int kk = 0; kk < n; kk++) {
			// Works only if index is sorted ascending; otherwise later elimination indices are
			// missed.
			if ((t2 < m) && (index[t2] == kk))
				s1[t2++] = kk;
			else
				s2[t1++] = kk;
		}
	}

	/**
	 * computes cd = cw * A and the symmetric matrix ct = A^T * cd
	 * @param ct
	 *          symmetric matrix to be computed
	 * @param cw
	 *          inverted matrix of the eliminated block
	 * @param cd
	 *          receives cw * A
	 * @param A
	 *          coupling block between eliminated and kept rows/columns
	 */
	static void transform(double ct[][], double cw[][], double cd[][], double A[][]) {
		int n2 = ct[0].length;
		int m = A.length;
		VectorSet.mamu(cd, cw, A);
		for (int u = 0; u < n2; u++)
			for (int v = 0; v <= u; v++) {
				double sum = 0.0;
				for (int w = m; --w >= 0;)
					sum += A[w][v] * cd[w][u];
				ct[v][u] = ct[u][v] = sum;
			}
	}
	
	/**
	 * Copies the kept entries to the front of the vector and zero-fills the rest; here m is the
	 * kept count.
	 */
	static void vectorTransform(double a[], int m, int n)
	{
		int i = 0;
		while (i < m)
		{
			a[i] = a[index2[i]];
			i++;
		}
		// extend, no change required
		while (i < n)
			a[i++] = 0.0;
	}
	
	/**
	 * Here m is the kept count and z = n-m the eliminated count. Eliminated values are recovered
	 * as -H·(kept values), using the H from the last execute call.
	 */
	static void vectorBackTransform(double a[], int m, int n)
	{
		int z = n-m;
		if (z <= 0)
			return;
		double b[] = new double[z];
		// A copy is needed because writing to a[index2[i]] may overwrite kept values at lower
		// positions that have not yet been moved.
		double asave[] = a.clone();
		VectorSet.mamu(b, H, a);
		for (int i = 0; i < m; i++)
			a[index2[i]] = asave[i];
		for (int i = 0; i < z; i++)
			a[index1[i]] = -b[i];
	}
}
