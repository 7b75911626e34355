/**
 * Estimates the gradient of a scalar field, or the strain of a 2D displacement field, at one mesh
 * vertex by fitting a quadratic polynomial in the vertex's local coordinates over a patch of
 * triangles. geglaetteterGradient and geglaetteteVerzerrung look up the vertex's triangles in an
 * adjacency list, which is rebuilt whenever they are called for vertex 0, so vertex 0 must come
 * first. When few triangles touch the vertex, they widen the patch with triangles around its
 * neighbours. gradient and verzerrung then accumulate a 6×6 normal matrix and right-hand sides
 * over the patch, solve them by Cholesky and read off the linear coefficients. All work arrays are
 * static and shared by every call, so calls must not overlap.
 */
class Glatt {
    /**
     * With the 12 extra rows this gives neighbors a capacity of 32 triangles.
     */
    final static int MAXP = 20;

    /**
     * Right-hand sides of the fit; after solving they hold the six coefficients in the row order
     * of a: 1, x, y, x², xy, y². cVec is used only by verzerrung, for the second displacement
     * component.
     */
    static double[] bVec = new double[6];
    static double[] cVec = new double[6];
    /**
     * Summed over the patch as a·W·aᵀ·fl; verzerrung decomposes it once and reuses it for both
     * solves.
     */
    static double[][] normalMatrix = new double[6][6];
    /**
     * Patch of triangle rows passed to gradient or verzerrung; the first is entries come straight
     * from the adjacency list, and later ones are widening triangles.
     */
    static int[][] neighbors = new int[MAXP + 12][];
    // Element integrals of the quadratic basis products over a triangle
    static double[][] weightMatrix = {
            {1. / 12, 1. / 24, 1. / 24, -1. / 60, -1. / 120, -1. / 60},
            {1. / 24, 1. / 12, 1. / 24, -1. / 60, -1. / 60, -1. / 120},
            {1. / 24, 1. / 24, 1. / 12, -1. / 120, -1. / 60, -1. / 60},
            {-1. / 60, -1. / 60, -1. / 120, 1. / 180, 1. / 360, 1. / 360},
            {-1. / 120, -1. / 60, -1. / 60, 1. / 360, 1. / 180, 1. / 360},
            {-1. / 60, -1. / 120, -1. / 60, 1. / 360, 1. / 360, 1. / 180}
    };

    /**
     * Equal to the first three columns of weightMatrix, so the right-hand side uses only the three
     * corner values and no edge terms.
     */
    static double[][] coefMatrix = {
            {1. / 12, 1. / 24, 1. / 24},
            {1. / 24, 1. / 12, 1. / 24},
            {1. / 24, 1. / 24, 1. / 12},
            {-1. / 60, -1. / 60, -1. / 120},
            {-1. / 120, -1. / 60, -1. / 60},
            {-1. / 60, -1. / 120, -1. / 60}
    };

    /**
     * Row i of a evaluates monomial i on one triangle: columns 0–2 at the corners, columns 3–5
     * from the edge differences. Row 0 and columns 3–5 of rows 1 and 2 are never written and stay
     * zero. at, wL and wLC are scratch.
     */
    static double[][] a = new double[6][6],
            at = new double[6][6],
            wL = new double[6][6],
            wLC = new double[6][3];

    static double[] bTerm = new double[6],
            cTerm = new double[6];

    /**
     * Corner values of the current triangle.
     */
    static double[] uVals = new double[3],
            vVals = new double[3];

    /**
     * Needs totalTriangles ≥ 1 and a corner of triangles[0] away from the vertex, since that
     * triangle sets the scale. Returns -1 and leaves gradient unwritten if the normal matrix is
     * not positive definite, otherwise 0.
     */
    static int gradient(double[] xVals, double[] yVals, double[] values, int[][] triangles, int trianglesToBoundary, int totalTriangles,
                        int vertex, double[] gradient) {

        double x0 = xVals[vertex];
        double y0 = yVals[vertex];

        int j;
        VectorSet.vszero(normalMatrix);
        VectorSet.vszero(bVec);

        a[0][0] = a[0][1] = a[0][2] = 1.0;
        // Scale coordinates by the largest offset within the first triangle
        double invRadius = 0.0;
        for (j = 0; j < 3; j++) {
            double dist = Math.abs(xVals[triangles[0][j]] - x0);
            if (dist > invRadius) {
                invRadius = dist;
            }
            dist = Math.abs(yVals[triangles[0][j]] - y0);
            if (dist > invRadius) {
                invRadius = dist;
            }
        }
        // Example: vertex (2,3) and first triangle (2,3),(4,3),(2,2.5) give a largest offset of 2,
        // so invRadius is 0.5 and that triangle lies within [-1,1].
        invRadius = 1 / invRadius;
        for (int t = 0; t < totalTriangles; t++) {

            int[] itList = triangles[t];
            // x, y, z are the scaled x-offsets of corners 0, 1, 2, and u, v, w their scaled
            // y-offsets.
            double x = invRadius * (xVals[itList[0]] - x0);
            double y = invRadius * (xVals[itList[1]] - x0);
            double z = invRadius * (xVals[itList[2]] - x0);
            double u = invRadius * (yVals[itList[0]] - y0);
            double v = invRadius * (yVals[itList[1]] - y0);
            double w = invRadius * (yVals[itList[2]] - y0);

            // Edge differences corner0−corner1, corner1−corner2 and corner2−corner0; they also
            // fill the edge columns of a.
            double x1 = x - y;
            double x2 = y - z;
            double x3 = z - x;
            double y1 = u - v;
            double y2 = v - w;
            double y3 = w - u;

            // Triangles beyond the direct neighbourhood get a reduced weight
            double fl = Math.abs(x1 * y2 - y1 * x2);
            // Triangles below index trianglesToBoundary, the direct ones, keep full weight; fl is
            // twice the scaled triangle area.
            if (t >= trianglesToBoundary) {
                // Example: a widening triangle with fl 0.4 adds only 0.04 times its terms.
                fl = fl * 0.1;
            }

            a[1][0] = x;
            a[1][1] = y;
            a[1][2] = z;
            a[2][0] = u;
            a[2][1] = v;
            a[2][2] = w;
            a[3][0] = x * x;
            a[3][1] = y * y;
            a[3][2] = z * z;
            a[3][3] = x1 * x1;
            a[3][4] = x2 * x2;
            a[3][5] = x3 * x3;
            a[4][0] = x * u;
            a[4][1] = y * v;
            a[4][2] = z * w;
            a[4][3] = x1 * y1;
            a[4][4] = x2 * y2;
            a[4][5] = x3 * y3;
            a[5][0] = u * u;
            a[5][1] = v * v;
            a[5][2] = w * w;
            a[5][3] = y1 * y1;
            a[5][4] = y2 * y2;
            a[5][5] = y3 * y3;


            // These two products form a·W·aᵀ, the triangle's contribution for the six monomials,
            // before it is scaled by fl and added row by row.
            VectorSet.mamu(wL, weightMatrix, VectorSet.transpose(a, at));
            VectorSet.mamu(wL, a, wL);
            for (int i = 6; --i >= 0; ) {
                VectorSet.vslinco(normalMatrix[i], wL[i], fl);
            }
            // wLC = a·C, so bTerm = a·C·u couples each monomial with the triangle's linear data.
            VectorSet.mamu(wLC, a, coefMatrix);
            uVals[0] = values[itList[0]];
            uVals[1] = values[itList[1]];
            uVals[2] = values[itList[2]];

            VectorSet.mamu(bTerm, wLC, uVals);
            VectorSet.vslinco(bVec, bTerm, fl);
        }
        // A nonzero result means the patch cannot fix all six coefficients, for example when it
        // has too few triangles.
        int fail = Cholesky.chdecomp(normalMatrix, 6);
        if (fail != 0) {
            System.out.println("singuläre Matrix in glatt.java!");
            return (-1);
        }
        Cholesky.chsolve(normalMatrix, bVec, 6);
        // The fit uses s = invRadius·(x−x0), so d/dx = invRadius·d/ds at the origin. With
        // invRadius 0.5 and bVec[1] = 4, the x-gradient is 2.
        gradient[0] = bVec[1] * invRadius;
        gradient[1] = bVec[2] * invRadius;
        return (0);
    }

    /**
     * Smoothed gradient at one vertex. itl holds corner-index triples, and itl_l is the number
     * used. Returns 0 in every case.
     */
    static int geglaetteterGradient(double[] xVals, double[] yVals, double[] values, int vertex, double[] gradient, int[][] itl, int itl_l) {

        if (vertex == 0) {
            buildAdjacenceList(itl, itl_l, xVals.length);
        }
        // Number of triangles touching the vertex, at most MAXLIST.
        int is = grad(vertex);

        int j;
        for (j = 0; j < is; j++) {
            neighbors[j] = itl[getListItem(vertex, j)];
        }

        int p = is;

        // Too few adjacent triangles: add the triangles around the neighbouring vertices
        if (is < 2) {
            // Runs only for 0 or 1 incident triangles. For each other corner r of those triangles,
            // it appends r's triangles that are not already in the patch.
            for (int t = 0; t < is; t++) {
                for (int k = 0; k < 3; k++) {
                    int r = neighbors[t][k];
                    if (r != vertex) {
                        int ir = grad(r);
                        for (int i = 0; i < ir; i++) {
                            int[] n = itl[getListItem(r, i)];
                            int yes = 0;
                            int h = p;
                            while (--h >= 0) {
                                // Compares references: rows of itl are shared, so the same
                                // triangle is the same array.
                                if (neighbors[h] == n) {
                                    yes = 1;
                                    break;
                                }
                            }
                            if (yes == 0 && p < neighbors.length) {
                                // Capacity is MAXP + 12 rows; triangles beyond that bound are
                                // left out.
                                neighbors[p++] = n;
                            }
                        }
                    }
                }
            }
        }

        // Passing is as trianglesToBoundary gives the widening triangles their reduced weight.
        gradient(xVals, yVals, values, neighbors, is, p, vertex, gradient);
        return (0);
    }

    /**
     * Fits separate quadratics to both displacement components over the same patch and writes
     * strain components into distortion. The preconditions and return codes are those of gradient.
     */
    static int verzerrung(double[] xVals, double[] yVals, double[] displacements, int[][] triangles, int trianglesToBoundary, int totalTriangles,
                          int vertex, double[] distortion) {

        double x0 = xVals[vertex];
        double y0 = yVals[vertex];

        int j;
        VectorSet.vszero(normalMatrix);
        VectorSet.vszero(bVec);
        VectorSet.vszero(cVec);

        a[0][0] = a[0][1] = a[0][2] = 1.0;
        // Scale coordinates by the largest offset within the first triangle
        double invRadius = 0.0;
        for (j = 0; j < 3; j++) {
            double dist = Math.abs(xVals[triangles[0][j]] - x0);
            if (dist > invRadius) {
                invRadius = dist;
            }
            dist = Math.abs(yVals[triangles[0][j]] - y0);
            if (dist > invRadius) {
                invRadius = dist;
            }
        }
        invRadius = 1 / invRadius;
        for (int t = 0; t < totalTriangles; t++) {

            int[] itList = triangles[t];
            double x = invRadius * (xVals[itList[0]] - x0);
            double y = invRadius * (xVals[itList[1]] - x0);
            double z = invRadius * (xVals[itList[2]] - x0);
            double u = invRadius * (yVals[itList[0]] - y0);
            double v = invRadius * (yVals[itList[1]] - y0);
            double w = invRadius * (yVals[itList[2]] - y0);

            double x1 = x - y;
            double x2 = y - z;
            double x3 = z - x;
            double y1 = u - v;
            double y2 = v - w;
            double y3 = w - u;

            // Triangles beyond the direct neighbourhood get a reduced weight
            double fl = Math.abs(x1 * y2 - y1 * x2);
            if (t >= trianglesToBoundary) {
                // The widening triangles here keep half weight, against 0.1 in gradient.
                fl = fl * 0.5;
            }

            a[1][0] = x;
            a[1][1] = y;
            a[1][2] = z;
            a[2][0] = u;
            a[2][1] = v;
            a[2][2] = w;
            a[3][0] = x * x;
            a[3][1] = y * y;
            a[3][2] = z * z;
            a[3][3] = x1 * x1;
            a[3][4] = x2 * x2;
            a[3][5] = x3 * x3;
            a[4][0] = x * u;
            a[4][1] = y * v;
            a[4][2] = z * w;
            a[4][3] = x1 * y1;
            a[4][4] = x2 * y2;
            a[4][5] = x3 * y3;
            a[5][0] = u * u;
            a[5][1] = v * v;
            a[5][2] = w * w;
            a[5][3] = y1 * y1;
            a[5][4] = y2 * y2;
            a[5][5] = y3 * y3;

            VectorSet.mamu(wL, weightMatrix, VectorSet.transpose(a, at));
            VectorSet.mamu(wL, a, wL);
            for (int i = 6; --i >= 0; ) {
                VectorSet.vslinco(normalMatrix[i], wL[i], fl);
            }
            // Displacements are stored interleaved as (u, v) per vertex
            uVals[0] = displacements[2 * itList[0]];
            uVals[1] = displacements[2 * itList[1]];
            uVals[2] = displacements[2 * itList[2]];

            vVals[0] = displacements[2 * itList[0] + 1];
            vVals[1] = displacements[2 * itList[1] + 1];
            vVals[2] = displacements[2 * itList[2] + 1];

            // Both components share the same a·C product and the same normal matrix.
            VectorSet.mamu(wLC, a, coefMatrix);
            VectorSet.mamu(bTerm, wLC, uVals);
            VectorSet.mamu(cTerm, wLC, vVals);

            VectorSet.vslinco(bVec, bTerm, fl);
            VectorSet.vslinco(cVec, cTerm, fl);
        }
        int fail = Cholesky.chdecomp(normalMatrix, 6);
        if (fail != 0) {
            System.out.println("singuläre Matrix in glatt.java!");
            return (-1);
        }
        Cholesky.chsolve(normalMatrix, bVec, 6);
        // Reuses the decomposition from chdecomp, so the second solve needs no new factorisation.
        Cholesky.chsolve(normalMatrix, cVec, 6);


        // Normal strains ∂u/∂x and ∂v/∂y, then the engineering shear ∂u/∂y + ∂v/∂x, each rescaled
        // by invRadius as in gradient.
        distortion[0] = bVec[1] * invRadius;
        distortion[1] = cVec[2] * invRadius;
        distortion[2] = (cVec[1] + bVec[2]) * invRadius;

        return (0);
    }

    /**
     * Row per vertex listing the indices of its triangles, ended by NIL unless all MAXLIST slots
     * are used.
     */
    static int[][] adjacenceList;
    static int NIL = -1;
    static int MAXLIST = 16;

    final static int getListItem(int i, int dreieck) {
        return adjacenceList[i][dreieck];
    }

    /**
     * Counts entries up to the first NIL. A full row has no NIL, so the MAXLIST bound stops the
     * count.
     */
    static int grad(int i) {
        int n = 0;
        while (n < MAXLIST && adjacenceList[i][n] != NIL) {
            n++;
        }
        return n;
    }

    /**
     * Appends item at the first NIL slot and re-marks the end. Returns 1 if it was added, and 0 if
     * it was already present or the row is full, so more than MAXLIST triangles per vertex are
     * dropped.
     */
    static int addToList(int item, int[] adjacenzListe) {
        int i = 0;
        while (i < MAXLIST && adjacenzListe[i] != item) {
            if (adjacenzListe[i] == NIL) {
                adjacenzListe[i] = item;
                // A full list has no terminator
                if (i + 1 < MAXLIST) {
                    adjacenzListe[i + 1] = NIL;
                }
                return (1);
            }
            i++;
        }
        return (0);
    }

    /**
     * Allocates one row per point and adds every triangle d below itl_l to each of its three
     * corners. Each corner index must be less than points.
     */
    static void buildAdjacenceList(int[][] itl, int itl_l, int points) {

        adjacenceList = new int[points][MAXLIST];
        for (int i = 0; i < points; i++) {
            adjacenceList[i][0] = NIL;
        }
        for (int d = 0; d < itl_l; d++) {
            for (int e = 0; e < 3; e++) {
                int p = itl[d][e];
                addToList(d, adjacenceList[p]);
            }
        }
    }

    /**
     * Strain counterpart of geglaetteterGradient. values holds interleaved (u, v) displacements
     * and gradient receives three strain components. Returns 0 in every case.
     */
    static int geglaetteteVerzerrung(double[] xVals, double[] yVals, double[] values, int vertex, double[] gradient, int[][] itl, int itl_l) {

        if (vertex == 0) {
            buildAdjacenceList(itl, itl_l, xVals.length);
        }
        int is = grad(vertex);

        int j;
        for (j = 0; j < is; j++) {
            neighbors[j] = itl[getListItem(vertex, j)];
        }

        int p = is;

        // Too few adjacent triangles: add the triangles around the neighbouring vertices
        if (is <= 3) {
            // Widening runs here for up to 3 incident triangles, more often than in
            // geglaetteterGradient.
            for (int t = 0; t < is; t++) {
                for (int k = 0; k < 3; k++) {
                    int r = neighbors[t][k];
                    if (r != vertex) {
                        int ir = grad(r);
                        for (int i = 0; i < ir; i++) {
                            int[] n = itl[getListItem(r, i)];
                            int yes = 0;
                            int h = p;
                            while (--h >= 0) {
                                if (neighbors[h] == n) {
                                    yes = 1;
                                    break;
                                }
                            }
                            if (yes == 0 && p < neighbors.length) {
                                neighbors[p++] = n;
                            }
                        }
                    }
                }
            }
        }

        // As in geglaetteterGradient, the first is triangles keep full weight.
        verzerrung(xVals, yVals, values, neighbors, is, p, vertex, gradient);
        return (0);
    }

}
