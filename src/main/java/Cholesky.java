/**
 * Solves symmetric positive definite linear systems by Cholesky factorisation in two storage
 * forms: band rows whose last column holds the diagonal, and dense square matrices using the lower
 * triangle. For band storage, getEnvelope records each row's first nonzero band column, chbldecomp
 * factors the rows in place while skipping entries before that profile, and chblsolve then runs
 * forward and back substitution on the factor. The profile lives in the static prof field, which
 * chblsolve reads, so a band decomposition must run before each band solve on the same matrix.
 * upperToLower converts rows stored with the diagonal first into the lower band layout, and
 * chdecomp with chsolve form the dense pair.
 */
class Cholesky {

    /**
     * Profile from the most recent chbldecomp call; chblsolve reads it instead of taking it as an
     * argument.
     */
    static int[] prof;


    /**
     * Stores in prof the smallest band column holding a nonzero entry of each row, or idiag if
     * none does. Rows before idiag start scanning at idiag-i because their lower columns lie
     * before the first matrix column; e.g. with nband 3, row 1 scans from column 1.
     */
    static void getEnvelope(double a[][], int neqn,
                            int nband, int prof[]) {
        int i, j;
        double ai[];
        int idiag = nband - 1;

        for (i = 0; i < neqn; i++) {
            ai = a[i];
            prof[i] = idiag;
            j = (i >= idiag) ? 0 : idiag - i;
            for (; j < nband; j++)
                if (ai[j] != 0.0) {
                    prof[i] = j;
                    break;
                }
        }
    }


    /**
     * Allocates a fresh profile from the matrix's current nonzero pattern, then factors.
     */
    static int chbldecomp(double a[][], int neqn, int nband) {
        prof = new int[neqn];
        getEnvelope(a, neqn, nband, prof);
        return chbldecomp(a, neqn, nband, prof);
    }


    static int chbldecomp(double a[][], int neqn, int nband, int prof[]) {
        int i, j, k, irow;
        double ak[], am[], sum;

        Cholesky.prof = prof;

        int idiag = nband - 1, // column which carries the diagonal
            ntmp,
            itmp;
        double tol, amax;

        // find the maximum diagonal in the matrix to use for tolerance
        for (amax = 0.0, i = 0; i < neqn; i++)
            if (Math.abs(a[i][idiag]) > amax)
                amax = Math.abs(a[i][idiag]);
        // Pivots below this fraction of the largest diagonal magnitude count as failure; an
        // all-zero diagonal gives a tolerance of zero.
        tol = amax * 1.0E-10;

        int ret = 0;

        for (k = 0; k < neqn; k++) {
            ak = a[k];
            // Entries left of the diagonal in row k: all idiag of them once k is past the band,
            // otherwise only k of them starting at column idiag-k; e.g. nband 3 and k 1 use one
            // entry at column 1.
            if (k >= nband) {
                i = 0;
                ntmp = idiag;
            }
            else {
                i = idiag-k;
                ntmp = k;
            }
            sum = ak[idiag] - VectorSet.vsdot(ak, i, ntmp);

            /* Test for non-positive definiteness. */

            if (sum < tol) {
                // Reports the 1-based row of the failing pivot, e.g. -1 for row 0; rows from k on
                // are left partly factored.
                ret = -(k + 1);
                break;
            }
            ak[idiag] = sum = Math.sqrt(sum);
            sum = 1.0 / sum;
            // Only rows within the band below k have an entry in column k, capped at the matrix
            // end.
            itmp = k + nband;
            if (itmp > neqn) itmp = neqn;

            for (i = k + 1; i < itmp; i++) {
                // irow is where row i stores its column-k entry; j starts the dot product at
                // whichever profile begins later, since entries before either are zero. With ntmp
                // at or below zero there is no overlap and only the division by the pivot remains.
                irow = idiag-(i-k);
                j = ( prof[k] - (i-k) > prof[i] ) ? prof[k] - (i-k) : prof[i];
                am = a[i];
                ntmp = irow - j;
                if (ntmp > 0)
                    am[irow] = ( am[irow] - VectorSet.vsdot(am, ak, j, j+i-k, ntmp) ) * sum;
                else
                    am[irow] *= sum;
            }
        }

        return ret;
    }


    // solving for a band matrix
    static void chblsolve(double a[][], double x[], int neqn, int nband) {
        // Reads the static prof, so chbldecomp must have run on this matrix first.
        int i, j, idiag = nband - 1;
        int k, end;

        x[0] = x[0] / a[0][idiag];

        for (i = 1; i < neqn; i++) {
            int div = prof[i];
            // m is the matrix column of row i's first profile entry, so the dot covers i-m factor
            // entries against x from m; a row whose profile is idiag contributes no terms.
            int m = i - (idiag-prof[i]);
            double dot = VectorSet.vsdot(a[i], x, div, m, i-m);
            x[i] = (x[i] - dot) / a[i][idiag];
        }

        /* Back substitution. */
        x[neqn-1] = x[neqn-1] / a[neqn-1][idiag];
        for (k = neqn-2; k >= 0; k--) {
            // Back substitution walks column k of the factor down the rows, reading row i at band
            // column idiag-(i-k), which j tracks as it decreases.
            end = (k+idiag < neqn) ? k + idiag : neqn - 1;
            i = k + 1;
            j = idiag - 1;
            double sum = x[k];
            for (; i <= end; i++, j--)
                sum -= a[i][j] * x[i];
            x[k] = sum / a[k][idiag];
        }
    }


    // solving for a band matrix
    static int chlband(double a[][], double x[], int neqn, int nband) {
        int ret;
        // x becomes the solution only if the factorisation succeeds; on failure it keeps the
        // right-hand side and the negative row code is returned.
        if ( (ret=chbldecomp(a, neqn, nband)) == 0 )
            chblsolve(a, x, neqn, nband);
        return ret;
    }


    // shifts each row's entries into band storage with the diagonal in the
    // last column, then clears the unused leading entries of the first rows
    static double[][] upperToLower(double []a[]) {
        int rowlen = a[0].length;
        int idiag = rowlen - 1;
        int rowcount = a.length;
        int i, j;
        double ai[];
        // Rows are handled from the bottom up because each entry moves to a later row, which has
        // then already been read; going upward would overwrite entries not yet moved. With rowlen
        // 3, a[i][2] lands in a[i+2][0], and entries past the last row are dropped.
        for (i=rowcount; --i>=0; ) {
            ai = a[i];
            for (j=rowlen; --j>=0; ) {
                if (i+j < rowcount)
                    a[i+j][idiag-j] = ai[j];
            }
        }
        for (i=0; i<idiag; i++) {
            ai = a[i];
            for (j=idiag-i; --j>=0; )
                ai[j] = 0.0;
        }
        return a;
    }



    /**
     * Dense in-place Cholesky on the lower triangle; returns -1 at the first pivot not above
     * tolerance.
     */
    static int chdecomp(double a[][], int neqn) {

        int i, k;
        double ak[], am[], sum;

        double tol, amax;

        // find the maximum diagonal in the matrix to use for tolerance
        for (amax = 0.0, i = 0; i < neqn; i++)
            if (Math.abs(a[i][i]) > amax)
                amax = Math.abs(a[i][i]);
        tol = amax * 1.0E-10;

        // Row k's diagonal is reduced by the squares of its entries left of the diagonal, then
        // each lower entry of column k is found from a dot product with row k and divided by the
        // pivot.
        for (k = 0; k < neqn; k++) {
            ak = a[k];
            sum = ak[k];
            for (i=k-1; i>=0; i--)
                sum -= ak[i]*ak[i];

            /* Test for non-positive definiteness. */

            if (sum <= tol) {
                return -1;
            }
            ak[k] = sum = Math.sqrt(sum);
            sum = 1.0 / sum;

            for (i = k + 1; i < neqn; i++) {
                am = a[i];
                am[k] = ( am[k] - VectorSet.vsdot(ak, am, k) ) * sum;
            }
        }

        return 0;
    }


    static void chsolve(double a[][], double x[], int neqn) {

        int i, j, k;
        double[] arow;

        // Forward substitution uses the factor row by row; the back substitution below uses its
        // transpose by reading column k down the rows as a[j][k].
        for (i = 0; i < neqn; i++) {
            arow = a[i];
            x[i] = (x[i] - VectorSet.vsdot(arow, x, i)) / arow[i];
        }

        /* Back substitution. */
        for (k = neqn-1; k >= 0; k--) {
            double sum = x[k];
            for (j=k+1; j < neqn; j++)
                sum -= a[j][k] * x[j];
            x[k] = sum / a[k][k];
        }
    }
}
