class Lanczos {
	
	/*
	 * x = b * w fuer die symmetrische Bandmatrix b
	 * (untere Haelfte zeilenweise gespeichert, Diagonale in der letzten Spalte),
	 * envelope = Huelle der Matrix.	*/
	static void AlTimesB(double x[], double b[][], double w[], int envelope[]) {
		// x und w muessen verschieden sein
        int startZ, startS, endZ, spalten;
        spalten 	= b[0].length - 1;
        endZ		= b.length < w.length ? b.length : w.length;
        for(int row = 0; row < endZ; row++) {
        	x[row]	 = 0.;
        	// envelope[row] is the first nonzero column offset in the stored row; clipping at 0
        	// shifts the start column instead.
        	startZ	 = row - spalten + envelope[row];
        	if(startZ < 0) {
        		startZ	= 0;
        		startS	= spalten - row;
        	} else {
        		startS	= envelope[row];
        	}
        	x[row] += VectorSet.vsdot(b[row], w, startS, startZ, row - startZ + 1);
        	for(int col = 1; col <= spalten && row + col < endZ; col++)
        		x[row] += b[row + col][spalten - col] * w[row + col];
        }
	}
	/* tmp = a * b, dabei werden die ersten n Spalten von a verwendet. */
	static void mamu(double tmp[], double a[][], double b[], int n) {
		int ai = a.length;
		// When output and input alias, a temporary array keeps b intact until the product is
		// complete.
		double res[] = tmp == b ? new double[n] : tmp;
		while(--ai >= 0)
			res[ai] = VectorSet.vsdot(a[ai], b, n);
		if(res != tmp) {
			int bi = n;
			while(--bi >= 0)
				tmp[bi] = res[bi];
		}
	}

	/* tmp = b * a, fuer die ersten n Spalten von a. */
	static void mamu(double tmp[], double b[], double a[][], int n) {
		int i,j, ai = a.length;
		// The temporary has length a.length, so tmp must hold that many entries when copied back.
		double res[] = tmp == b ? new double[ai] : tmp;
		for(j = n; --j >= 0; ) {
			res[j] = 0;
			for(i = 0; i < ai; i++)
				res[j] += b[i] * a[i][j];
		}
		if(res != tmp) {
			int bi = ai;
			while(--bi >= 0)
				tmp[bi] = res[bi];
		}
	}

	/*
	 * Lanczos-Verfahren fuer das verallgemeinerte Eigenwertproblem der Bandmatrizen A und B;
	 * liefert n Eigenwerte in w und die zugehoerigen Eigenvektoren in u.	*/
	static int solveBand(double A[][], double B[][],					// symmetrisch!
		int dim, int n, double Offset, int Iter,
		double w[], double u[][]) {
		int i, j, t = A[0].length;
		double tmp1[] = new double[Iter];
		double tmp[] = new double[dim], v1[] = new double[dim],
		v2[] = new double[dim], v3[] = new double[dim],
		alpha[] = new double[Iter], beta[] = new double[Iter + 1];
		double z[][] = new double[dim][Iter];
		double Bvk1diag[] = new double[Iter];
		int envelope[] = new int[dim];

		// Starts from a uniform vector with all entries 1/dim.
		for(i = 0; i < dim; i++) v1[i] = 1. / dim;
		// Shifting B by Offset*A moves eigenvalues so that a near-singular problem becomes
		// solvable; this modifies the caller's B.
		if(Offset != 0.) {
			for(i = 0; i < dim; i++)
				for(j = 0; j < t; j++)
					B[i][j] +=  Offset * A[i][j];
		}
		Cholesky.getEnvelope(A, dim, t, envelope);
		AlTimesB(v3, B, v1, envelope);
		beta[0] = Math.sqrt(VectorSet.vsdot(v3, v1, dim));
		// A wird durch die Zerlegung ueberschrieben
		if(Cholesky.chbldecomp(A, dim, t, envelope) < 0) {
			return -1;
		}
		//--------------Calculation of tridiagonal matrix-----------//
		for(j = 0; j < Iter; j++) {
			for(i = 0; i < dim; i++) z[i][j] = v1[i] / beta[j];
			VectorSet.vsscale(v3, 1. / beta[j]);
			VectorSet.vscopy(v2, v3);
			// A * v2 = v3
			Cholesky.chblsolve(A, v2, dim, t);
			// v1 = v2 - beta[j] * z[][j - 1]
			if(j > 0) {
				for(i = 0; i < dim; i++)
					v1[i] = v2[i] - beta[j] * z[i][j - 1];
			} else VectorSet.vscopy(v1, v2);
			alpha[j] = VectorSet.vsdot(v1, v3, dim);
			for(i = 0; i < dim; i++) v1[i] = v1[i] - alpha[j] * z[i][j];
			// Full reorthogonalisation against earlier vectors, removing in B-norm the components
			// lost to rounding.
			if(j > 0) {
				// Reorthogonalisierung gegen die bisherigen Lanczos-Vektoren
				AlTimesB(tmp, B, v1, envelope);
				mamu(tmp1, tmp, z, j);
				mamu(tmp, z, tmp1, j);
				VectorSet.vslinco(v1, tmp, -1.);
			}
			// v3 = B * v1
			AlTimesB(v3, B, v1, envelope);
			beta[j + 1] = Math.sqrt(VectorSet.vsdot(v1, v3, dim));
			// Bvk1diag holds beta[1..Iter-1], the off-diagonal of the tridiagonal matrix.
			for(i = 0; i < Iter; i++) if(i + 1 < Iter) Bvk1diag[i] = beta[i + 1];
		}
		ewerteBand(alpha, Bvk1diag, w, n);
		eigenvectors(w, n, z, alpha, beta, u);
		return 0;
	}

	/*	alpha - array of the diagonal elements.
		beta - array of the off-diagonal elements.
		eigVal - an array to hold the eigenvalues.
		int numVals - the desired number of eigenvalues, numVals <= the
		dimension of the matrix(outer tridiag.).	*/
	static void ewerteBand(double alpha[], double beta[], double eigVal[],
		int numVals) {
		int i, j, k, copies;
		double c, maxEig, minEig, lower, upper;
		double pivmin = 1e-21;
		// Gerschgorin discs bound every eigenvalue in [-max, max].
		double gerschgorin[] = new double[alpha.length];
		double tmp[] = new double[alpha.length];
		//--------------Estimate lower and upper bounds on the eigenvalues-----//
		for(i = 0; i < alpha.length; i++) {
			if(i == 0)	gerschgorin[i] = Math.abs(alpha[0]) + Math.abs(beta[i]);
			else if(i == alpha.length - 1) gerschgorin[i] = Math.abs(alpha[i]) + Math.abs(beta[i - 1]);
			else gerschgorin[i] = Math.abs(alpha[i]) + Math.abs(beta[i]) + Math.abs(beta[i - 1]);
		}
		maxEig = VectorSet.vsMax(gerschgorin);
		minEig = -maxEig;
		//--------Do iterations to refine the eigenvalues----//
		for(k = 0; k < numVals; k++) {
			lower = minEig;
			upper = maxEig;
			// Bisektion: die Anzahl negativer Pivots zaehlt die Eigenwerte oberhalb von c
			for(j = 0; j < 50; j++) {
				c = 0.5 * (lower + upper) ;
				tmp[0] = c - alpha[0];
				// A zero pivot is replaced by a tiny negative value to avoid division by zero.
				if(tmp[0] == 0.) tmp[0] = -pivmin;
				for(i = 1; i < alpha.length; i++) {
					tmp[i] = c - alpha[i] - beta[i - 1] * beta[i - 1] / tmp[i - 1];
					if(tmp[i] == 0.) tmp[i] = -pivmin;
				}
				copies = 0;
				for(i = 0; i < alpha.length; i++)
					if(tmp[i] < 0.)	copies++;

				// If at least k+1 eigenvalues lie above c, the (k+1)-th largest is above c.
				if(copies >= (k + 1)) {
					lower = c;
				} else {
					upper = c;
				}
			}
			// Eigenvalues come out in descending order.
			eigVal[k] = 0.5 * (lower + upper);
			// der naechste Eigenwert liegt unterhalb des gefundenen
			maxEig = upper;
		}
	}

	static int eigenvectors( double eigVals[],int numVals,  double outer[][], double alpha[], double beta[],
		double eigVecs[][]) {
		double errorTol = 1.e-8;
		int dim = outer.length;// Zeilenzahl von outer
		int lngt = alpha.length;
		double m1[] = new double[lngt];
		double m2[] = new double[lngt];
		double m3[] = new double[lngt];
		double mu[] = new double[lngt];
		double invac[] = new double[lngt];
		double val, sum = 0.;
		double iterError = 0.;
		int iterationNum = 0;
		int i, j;
		double vec[] = new double[lngt],x[] = new double[lngt];	// normierungsvektor, eigenvektordummy

		for(j = 0; j < numVals; j++) {
			for(i = 0; i < lngt - 1; i++) {
				m1[i] = alpha[i] - eigVals[j];
				m2[i] = mu[i] = beta[i + 1];
			}
			m1[lngt - 1] = alpha[lngt - 1] - eigVals[j];
			m2[lngt - 1] = 0.0;
			// LR-Zerlegung mit Zeilentausch
			for(i = 0; i < lngt - 1; i++) {
				double pivot1	= Math.abs(m1[i]) + Math.abs(m2[i]);
				double pivot2	= Math.abs(mu[i]) + Math.abs(m1[i + 1]) + Math.abs(m2[i + 1]);
				double next1, next2;
				if(Math.abs(m1[i]) / pivot1 >= Math.abs(mu[i]) / pivot2) {
					m3[i] = 0.;
					val = mu[i];
					next1 = m1[i + 1];
					next2 = m2[i + 1];
					invac[i] = 0.;
				} else {
					val = m1[i];
					next1 = m2[i];
					next2 = 0.;
					m1[i] = mu[i];
					m2[i] = m1[i + 1];
					m3[i] = m2[i + 1];
					invac[i] = 1.;
				}
				mu[i] = val / m1[i];
				m1[i + 1] = next1 - mu[i] * m2[i];
				m2[i + 1] = next2 - mu[i] * m3[i];
			}
			VectorSet.vssetValue(vec, 0.);
			VectorSet.vssetValue(x, 1.);
			iterationNum = 0;
			while(true) {
				// Rueckwaertseinsetzen
				x[lngt - 1] /= -m1[lngt - 1];
				val = x[lngt - 1];
				x[lngt - 2] = -(x[lngt - 2] + m2[lngt - 2] * x[lngt - 1]) / m1[lngt - 2];
				if(Math.abs(x[lngt - 2]) > Math.abs(val)) val = x[lngt - 2];
				for(i = lngt - 3; i >= 0; i--) {
					x[i] = -(x[i] + m2[i] * x[i + 1] + m3[i] * x[i + 2]) / m1[i];
					if(Math.abs(x[i]) > Math.abs(val)) val = x[i];
				}
				iterError = 0.;
				sum = 0.;
				for(i = 0; i < lngt; i++) {
					double old = vec[i];
					vec[i] = x[i] / val;
					x[i] = vec[i];
					sum +=  vec[i] * vec[i];
					iterError = Math.max(iterError, Math.abs(old - vec[i]));
				}
				// Iteration repeats until changes fall below 1e-8; after five passes a message is
				// printed and the last vector is kept.
				if(iterError >= errorTol) {
					if(iterationNum > 4) {
						System.out.println("Fehler! Keine Konvergenz.");
						break;
					}
				} else break;
				// Applies the stored row swaps and multipliers to form the next right-hand side.
				for(i = 0; i < lngt - 1; i++) {
					if(invac[i] == 0.) {
						val = x[i + 1];
					} else {
						val = x[i];
						x[i] = x[i + 1];
					}
					x[i + 1] = val - mu[i] * x[i];
				}
				iterationNum++;
			}
			sum = Math.sqrt(sum);
			VectorSet.vsscale(vec, 1./sum);	// normieren!
			// Maps the tridiagonal eigenvector back through the Lanczos vectors into the original
			// space.
			for(int idim = 0; idim < dim; idim++)
				eigVecs[idim][j] = VectorSet.vsdot(vec, outer[idim], lngt);
		}
		return 0;
	}

}
