/**
 * Static helpers for dense double vectors (double[]) and matrices stored as arrays of rows
 * (double[][]): dot products, scaled accumulation, scaling, copying, clearing, extrema, matrix
 * products and transposes. Most vector loops are unrolled. The count modulo 4 or 8 is handled
 * first, so the main loop always runs whole blocks. Vector methods that take no length use the
 * first array's length, so a second array must be at least that long. vsnorm builds on vsdot and
 * vsscale, the matrix-vector mamu uses vsdot per row, and matScale uses the copying vsscale.
 */
class VectorSet {

	/**
	 * Sums v[p+i]*v2[p2+i] for i < n. The switch takes the n mod 4 leftover products first, so the
	 * loop then consumes exact blocks of four until p reaches r. For example, n=7 does 3 products
	 * and then one block of 4, and n=0 returns 0.
	 */
	static final double vsdot(double[] v, double[] v2, int p, int p2, int n) {
		double x;
		int r = p + n;
		switch (n & 0x3) {
		case 3:
			x = v[p++] * v2[p2++] + v[p++] * v2[p2++] + v[p++] * v2[p2++];
			break;
		case 2:
			x = v[p++] * v2[p2++] + v[p++] * v2[p2++];
			break;
		case 1:
			x = v[p++] * v2[p2++];
			break;
		default:
			x = 0;
		}

		while (p < r) {
			x += (v[p++] * v2[p2++] + v[p++] * v2[p2++])
					+ (v[p++] * v2[p2++] + v[p++] * v2[p2++]);
		}
		return x;
	}

	/**
	 * Same sum but from index 0 in both arrays. In v[p] * v2[p++] the left operand is read before
	 * p is incremented, so both factors use the same index.
	 */
	static final double vsdot(double[] v, double[] v2, int n) {
		double x;
		int p = 0;
		int r = p + n;
		switch (n & 0x3) {
		case 3:
			x = v[p] * v2[p++] + v[p] * v2[p++] + v[p] * v2[p++];
			break;
		case 2:
			x = v[p] * v2[p++] + v[p] * v2[p++];
			break;
		case 1:
			x = v[p] * v2[p++];
			break;
		default:
			x = 0;
		}
		while (p < r) {
			x += (v[p] * v2[p++] + v[p] * v2[p++])
					+ (v[p] * v2[p++] + v[p] * v2[p++]);
		}
		return x;
	}

	/**
	 * Sum of squares of v[p..p+n-1], which is the squared Euclidean length of that slice; vsnorm
	 * relies on it.
	 */
	static final double vsdot(double[] v, int p, int n) {
		double x;
		int r = p + n;
		switch (n & 0x3) {
		case 3:
			x = v[p] * v[p++] + v[p] * v[p++] + v[p] * v[p++];
			break;
		case 2:
			x = v[p] * v[p++] + v[p] * v[p++];
			break;
		case 1:
			x = v[p] * v[p++];
			break;
		default:
			x = 0;
		}

		while (p < r) {
			x += (v[p] * v[p++] + v[p] * v[p++])
					+ (v[p] * v[p++] + v[p] * v[p++]);
		}
		return x;
	}

	static final double vsdot(double[] v, double[] v2) {
		return vsdot(v, v2, v.length);
	}

	/**
	 * Adds x*other[j] to target[j] for every index of target, walking down from the last one. The
	 * first loop does 16 entries per pass while at least 17 remain (j > 15), and the second loop
	 * finishes the rest. For example, length 20 gives one pass of 16, then 4 single steps.
	 */
	static final void vslinco(double[] target, double[] other, double x) {
		int j = target.length - 1;

		while (j > 15) {
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
			target[j] += x * other[j--];
		}
		while (j >= 0) {
			target[j] += x * other[j--];
		}
	}

	/**
	 * Adds x*other[start2+i] to target[start1+i] for i < anz. The switch cases fall through, so
	 * the anz mod 8 leftover entries are done first and the loop then handles blocks of eight;
	 * anz=10 does 2 and then 8.
	 */
	static final void vslinco(double[] target, double[] other, int start1,
			int start2, int anz, double x) {
		int r = start1 + anz;

		switch (anz & 0x7) {
		case 7:
			target[start1++] += x * other[start2++];
		case 6:
			target[start1++] += x * other[start2++];
		case 5:
			target[start1++] += x * other[start2++];
		case 4:
			target[start1++] += x * other[start2++];
		case 3:
			target[start1++] += x * other[start2++];
		case 2:
			target[start1++] += x * other[start2++];
		case 1:
			target[start1++] += x * other[start2++];
		}

		while (start1 < r) {
			target[start1++] += x * other[start2++];
			target[start1++] += x * other[start2++];
			target[start1++] += x * other[start2++];
			target[start1++] += x * other[start2++];
			target[start1++] += x * other[start2++];
			target[start1++] += x * other[start2++];
			target[start1++] += x * other[start2++];
			target[start1++] += x * other[start2++];
		}

	}

	/**
	 * Multiplies each entry in place, using the same fall-through remainder followed by blocks of
	 * eight.
	 */
	static final void vsscale(double[] target, double scale) {
		int i = 0;
		int count = target.length;
		switch (count & 0x7) {
		case 7:
			target[i++] *= scale;
		case 6:
			target[i++] *= scale;
		case 5:
			target[i++] *= scale;
		case 4:
			target[i++] *= scale;
		case 3:
			target[i++] *= scale;
		case 2:
			target[i++] *= scale;
		case 1:
			target[i++] *= scale;
		}
		while (i < count) {
			target[i++] *= scale;
			target[i++] *= scale;
			target[i++] *= scale;
			target[i++] *= scale;
			target[i++] *= scale;
			target[i++] *= scale;
			target[i++] *= scale;
			target[i++] *= scale;
		}
	}

	/**
	 * Writes other[i]*scale into target for i < target.length. target[i] is indexed before
	 * other[i++] advances i, so both use the same index, and target may be other itself.
	 */
	static final void vsscale(double[] target, double[] other, double scale) {
		int count = target.length;
		int i = 0;
		switch (count & 0x7) {
		case 7:
			target[i] = other[i++] * scale;
		case 6:
			target[i] = other[i++] * scale;
		case 5:
			target[i] = other[i++] * scale;
		case 4:
			target[i] = other[i++] * scale;
		case 3:
			target[i] = other[i++] * scale;
		case 2:
			target[i] = other[i++] * scale;
		case 1:
			target[i] = other[i++] * scale;
		}

		while (i < count) {
			target[i] = other[i++] * scale;
			target[i] = other[i++] * scale;
			target[i] = other[i++] * scale;
			target[i] = other[i++] * scale;
			target[i] = other[i++] * scale;
			target[i] = other[i++] * scale;
			target[i] = other[i++] * scale;
			target[i] = other[i++] * scale;
		}
	}

	static final void vscopy(double[] target, double[] other) {
		int i = target.length;
		while (--i >= 0) {
			target[i] = other[i];
		}
	}

	/**
	 * Scales target to unit Euclidean length. A zero vector is left unchanged instead of being
	 * divided by zero; {3,4} gives dot 25 and becomes {0.6,0.8}.
	 */
	static final void vsnorm(double[] target) {
		double dot = vsdot(target, 0, target.length);
		if (dot != 0) {
			vsscale(target, 1 / Math.sqrt(dot));
		}
	}

	static final void vszero(double[] target) {
		for (int i = target.length; --i >= 0;)
			target[i] = 0;
	}

	static final void vssetValue(double[] target, double value) {
		int i = target.length;
		while (--i >= 0) {
			target[i] = value;
		}
	}

	/**
	 * Zeroes entries strictly between -schranke and schranke. With schranke 1e-9, the value 5e-10
	 * is cleared but 1e-9 is kept; with schranke <= 0 nothing is cleared.
	 */
	static final void vsclear(double[] target, double schranke) {
		double limit = -schranke;

		int i = target.length;
		while (--i >= 0) {
			if (target[i] < schranke && target[i] > limit)
				target[i] = 0;
		}
	}

	/**
	 * Seeds the minimum with v[0] and scans indices n-1 down to 1, so v needs at least one element
	 * even when n is 0.
	 */
	static double vsMin(double[] v, int n) {
		double min = v[0];
		int i = n;
		while (--i > 0) {
			if (v[i] < min)
				min = v[i];
		}
		return min;
	}

	static double vsMax(double[] v, int n) {
		double max = v[0];
		int i = n;
		while (--i > 0) {
			if (v[i] > max)
				max = v[i];
		}
		return max;
	}

	static double vsMin(double[] v) {
		return vsMin(v, v.length);
	}

	static double vsMax(double[] v) {
		return vsMax(v, v.length);
	}

	/**
	 * Stores the minimum in minmax[0] and the maximum in minmax[1]. The else-if is enough because
	 * min <= max holds throughout, so a value above max cannot also be below min.
	 */
	static void vsMinMax(double[] v, int n, double[] minmax) {
		double max = v[0];
		double min = v[0];
		int i = n;
		while (--i > 0) {
			if (v[i] > max)
				max = v[i];
			else if (v[i] < min)
				min = v[i];
		}
		minmax[0] = min;
		minmax[1] = max;
	}

	static void vsMinMax(double[] v, double[] minmax) {
		vsMinMax(v, v.length, minmax);
	}

	/**
	 * Derives the largest absolute value from min and max. If min is negative, the result is the
	 * larger of max and -min (min -5, max 3 gives 5); otherwise it is max.
	 */
	static double vsAbsMax(double[] v, int n) {
		double max = v[0];
		double min = v[0];
		int i = n;
		while (--i > 0) {
			if (v[i] > max)
				max = v[i];
			else if (v[i] < min)
				min = v[i];
		}

		if (min < 0) {
			if (max > -min)
				min = max;
			else
				min = -min;
		} else
			min = max;

		return min;
	}

	static double vsAbsMax(double[] v) {
		return vsAbsMax(v, v.length);
	}

	/**
	 * Uses each row's own length, so ragged rows are zeroed fully.
	 */
	static void vszero(double[][] m) {
		int i = m.length;
		while (--i >= 0) {
			double[] v = m[i];
			int j = m[i].length;
			while (--j >= 0)
				v[j] = 0;
		}
	}

	/**
	 * Computes result = m times rightVec, each entry being vsdot of a row with rightVec over
	 * m[0].length columns. When result is rightVec, the products go to a fresh buffer and are
	 * copied back, since writing in place would overwrite entries that later rows still read.
	 */
	static void mamu(double[] result, double[][] m, double[] rightVec) {
		int cols = m[0].length;
		double[] temp = (result != rightVec) ? result : new double[cols];
		for (int row = m.length; --row >= 0;) {
			temp[row] = vsdot(m[row], rightVec, cols);
		}
		if (temp != result)
			for (int col = cols; --col >= 0;)
				result[col] = temp[col];
	}

	/**
	 * Computes result = leftVec times m: entry j sums leftVec[i]*m[i][j] over the rows of m. A
	 * scratch array is used when result is leftVec.
	 */
	static void mamu(double[] result, double[] leftVec, double[][] m) {
		int cols = m.length;
		double[] temp = (result == leftVec) ? new double[cols] : result;
		int j = m[0].length;
		while (--j >= 0) {
			double sum = 0;
			for (int i = 0; i < cols; i++)
				sum += leftVec[i] * m[i][j];
			temp[j] = sum;
		}
		if (temp != result)
			for (int i = cols; --i >= 0;)
				result[i] = temp[i];
	}

	/**
	 * Computes c = a times b. Each entry starts with the k=0 term and adds k = cn-1 down to 1, so
	 * b needs at least one row. When c is a or b, the product goes to a new matrix whose row
	 * arrays then replace c's rows.
	 */
	static void mamu(double[][] c, double[][] a, double[][] b) {
		int rc = a.length;
		int cc = b[0].length;
		int cn = b.length;
		double[][] temp = (c == a || c == b) ? new double[rc][cc] : c;
		int j = rc;
		while (--j >= 0) {
			double[] tpj = temp[j];
			double[] aj = a[j];
			int i = cc;
			while (--i >= 0) {
				tpj[i] = aj[0] * b[0][i];
				for (int k = cn; --k > 0;)
					tpj[i] += aj[k] * b[k][i];
			}
		}

		if (temp != c) {
			int i = c.length;
			while (--i >= 0)
				c[i] = temp[i];
		}
	}

	/**
	 * Same product, always written into a new rc by cc matrix.
	 */
	static double[][] mamu(double[][] m1, double[][] m2) {
		int rc = m1.length;
		int cc = m2[0].length;
		int cn = m2.length;

		double[][] result = new double[rc][cc];

		int j = rc;
		while (--j >= 0) {
			double[] tpj = result[j];
			double[] aj = m1[j];
			int i = cc;
			while (--i >= 0) {
				tpj[i] = aj[0] * m2[0][i];
				for (int k = cn; --k > 0;)
					tpj[i] += aj[k] * m2[k][i];
			}
		}

		return result;
	}

	/**
	 * If source is square and is also target, each pair (i,j) with j < i is swapped once across
	 * the diagonal. Otherwise target must be at least cols by source.length.
	 */
	static double[][] transpose(double[][] source, double[][] target) {
		int cols = source[0].length;
		if (cols == source.length && source == target) {
			for (int i = cols; --i > 0;) {
				double[] tr = source[i];
				for (int j = i; --j >= 0;) {
					double sw = tr[j];
					tr[j] = source[j][i];
					source[j][i] = sw;
				}
			}
		} else {
			for (int row = source.length; --row >= 0;) {
				double[] tr = source[row];
				for (int col = cols; --col >= 0;)
					target[col][row] = tr[col];
			}
		}
		return target;
	}

	static double[][] transpose(double[][] m) {
		int cols = m[0].length;
		double[][] result = new double[cols][m.length];
		for (int row = m.length; --row >= 0;) {
			double[] mr = m[row];
			for (int col = cols; --col >= 0;)
				result[col][row] = mr[col];
		}
		return result;
	}

	/**
	 * Computes m1 minus m2 entry by entry into a new matrix shaped by m1.
	 */
	static double[][] matMinus(double[][] m1, double[][] m2) {
		double[][] r = new double[m1.length][m1[0].length];

		for (int i = m1.length; --i >= 0;) {
			int j = m1[i].length;
			while (--j >= 0) {
				r[i][j] = m1[i][j] - m2[i][j];
			}
		}
		return r;
	}

	/**
	 * Returns a new matrix with each row of v times s1; the row length comes from v[0].
	 */
	static double[][] matScale(double[][] v, double s1) {
		double[][] r = new double[v.length][v[0].length];

		for (int i = v.length; --i >= 0;) {
			vsscale(r[i], v[i], s1);
		}
		return r;
	}
}
