// simultaneous inverse iteration for the generalized eigenvalue problem
// with symmetric band matrices in compact storage

class Sviten {
static double xn = 7;     // predefined "random" number >0; xn determines xn+1

final
static void randomInit () { xn = 7; }

/**
 * Linear congruential generator: xn = 78125*xn mod 65536, mapped roughly onto [-1,1]. randomInit
 * resets the seed so the start vectors are reproducible.
 */
static
double random () {   double aux = 78125*xn;
                     xn = aux - (((int)(aux / 65536)) * 65536.0);
                     return xn/32764 - 1; }

static
void startX (double[][] x) { int n = x.length, m = x[0].length;

    randomInit();
    while (--n >= 0) { double[] p = x[n]; int j = m;
       while (--j >= 0) p[j] = random();
    }
 }

// a[ ] : compact band matrix, replaced in place by its Cholesky factor L
// l[ ] : index of each diagonal element in a[ ]

static
int choenv (int n,double[] a,int[] l) {
   // a[l[j]] is the diagonal of row j; the off-diagonal entries of row i run from l[i-1]+1 to
   // l[i]-1.
   double s = 0, gz_ok = a[0];
   // gz_ok = largest diagonal element, scaled below as tolerance
   // for the positive definiteness check

   for (int j=n; --j>0;) if (a[l[j]] > gz_ok) gz_ok = a[l[j]];
   // A nonpositive largest diagonal or any pivot at or below 1e-12 times it counts as not positive
   // definite.
   if (gz_ok <= 0) return -1; // no solution
   gz_ok *= 1e-12;
   if (a[0] <= gz_ok) return -1; // no solution
   a[0] = Math.sqrt(a[0]);
   for (int i=1; i<n; ++i) { int li = l[i];
      // j starts at the first column stored for row i, which is i minus the row's profile width
      // plus one.
      for (int j=l[i-1]-li+i+1; j<i; ++j) { int lij = li+j-i ;
         a[lij] /= a[l[j]];   s = a[lij];
         for (int k=j+1; k<=i; ++k)
             if (j > l[k-1]-l[k]+k) a[li+k-i] -= s*a[l[k]+j-k];
      }
      if (a[li] <= gz_ok) return -1; // no solution
      a[li] = Math.sqrt(a[li]);
   }
   return 0;
 }

// solve L y = b and L^T x = y with the Cholesky factor in a; x is returned negated

static
void vrenv (int n,double[] a,int[] l,double[] b,double[] x) {

  x[0] = b[0]/a[0];
  for (int i=1; i<n; ++i)
      x[i] = (b[i]-VectorSet.vsdot(a,x,l[i-1]+1,l[i-1]-l[i]+i+1,i-(l[i-1]-l[i]+i+1)))/a[l[i]];
  // Back substitution is done column-wise, so x is negated, and the caller relies on that sign.
  for (int i=n-1; i>=1; --i) {
    x[i] = -x[i] / a[l[i]];
    VectorSet.vslinco (x,a,l[i-1]-l[i]+i+1,l[i-1]+1,i-1-(l[i-1]-l[i]+i+1)+1,x[i]);
  }
  x[0] = -x[0]/a[0];
 }

static
int solve (int n,double[] a,double[] l,int[] band,
           int qr,int q,int maxit,int mp,double eps,double[][] z,double[] lam) {
   int i,j,k,it=0; double s,e;
   // q : number of iteration vectors, qr : number of wanted eigenpairs,
   // z : eigenvectors, lam : eigenvalue estimates, mp : check interval

   double [] b = new double[n], x = new double[n];
   double [][] g = new double[q][q], t = new double[q][q],
               p = new double[q][n];

   // Both a and l are overwritten by their Cholesky factors; the return value -1 or -2 tells which
   // matrix failed.
   if (choenv(n,a,band) != 0) return -1; // Cholesky factorization of a
   if (choenv(n,l,band) != 0) return -2; // Cholesky factorization of l

   // A zero first entry of z means no start vectors were given, so reproducible pseudo-random ones
   // are generated.
   if (z[0][0] == 0) startX(z); // no start vectors given yet

   // p[i] <- factor of l times z[i]

   for (i=0; i<q; ++i) {
      double[] xi = z[i], pi = p[i];
      pi[0] = l[0]*xi[0];
      for (j=1; j<n; ++j) {
         pi[j] = 0;
         for (k=1+band[j-1]; k<=band[j]; ++k) pi[k-band[j]+j] += l[k] * xi[j];
      }
   }

   while (true) { double d;
                  // orthonormalize p[0],...,p[q-1] (Gram-Schmidt)

                  for (k=0; k<q; ++k) {
                      double[] pk = p[k];

                      d = Math.sqrt(VectorSet.vsdot(pk,0,n)); VectorSet.vsscale(pk,1/d);
                      for (j=k+1; j<q; ++j) { d = VectorSet.vsdot(pk,p[j],n);
                                              VectorSet.vslinco(p[j],pk,0,0,n,-d); }
                  }

                  // Convergence is tested every mp iterations, right after orthonormalization, by
                  // the largest residual of the qr wanted vectors from the span of p.
                  if (it!= 0 && ((it-1) % mp) == 0) {

                      e=0;
                      for (i=0; i<qr; ++i) {
                        double[] zi = z[i];

                        for (j=0; j<qr; ++j) { double[] pj = p[j];
                          d = VectorSet.vsdot(pj,zi,n);
                          VectorSet.vslinco(zi,pj,0,0,n,-d);
                        }
                        s = Math.sqrt(VectorSet.vsdot(zi,0,n));
                        if (s > e) e = s;
                      }
                      if (e < eps || it>=maxit)
                            // converged or iteration limit reached
                        {
                          // get eigenvectors and eigenvalues:

                          for (j=0; j<q; ++j) {
                             double[] pj = p[j], zj = z[j];
                             for (i=n; --i>=0;) zj[i] = pj[i];
                             // Undoes the earlier multiplication by the factor of l to recover the
                             // eigenvector, then forms b = a·z for the Rayleigh quotient.
                             for (i=n-1; i>0; --i) { zj[i] /= l[band[i]];
                                 k = band[i-1]-band[i]+i+1;
                                 VectorSet.vslinco(zj,l,k,band[i-1]+1,i-1-k+1,-zj[i]);
                             }
                             zj[0] /= l[0];
                             b[0] = a[0]*zj[0];
                             for (i=1; i<n; ++i) {
                                b[i] = 0;
                                VectorSet.vslinco(b,a,band[i-1]+1-band[i]+i,band[i-1]+1,
                                        band[i]-band[i-1],zj[i]);
                             }
                             if (j < qr) lam[j]=VectorSet.vsdot(b,0,n)/VectorSet.vsdot(pj,0,n);
                          }
                          return 0;
                        }
                  }

                  for (i=0; i<q; ++i) { double[] zi = z[i], pi = p[i];

                     // b is negated to cancel the negation that vrenv applies to its result.
                     b[0] = -l[0]*pi[0];
                     for (j=1; j<n; ++j)
                         b[j] = -VectorSet.vsdot(l,pi,band[j-1]+1,
                                         band[j-1]+1-band[j]+j,band[j]-band[j-1]);
                     vrenv(n,a,band,b,x);
                     zi[0] = l[0] * x[0];
                     for (j=1; j<n; ++j) { zi[j] = 0;
                         VectorSet.vslinco(zi,l,band[j-1]+1-band[j]+j,band[j-1]+1,band[j]-band[j-1],x[j]);
                     }
                  }

                  ++it;
                  if (((it-1) % mp) == 0) {
                     for (i=0; i<q; ++i)
                         for (j=0; j<=i; ++j) t[j][i] = t[i][j] = VectorSet.vsdot(z[i],z[j],n);

                     // Every mp iterations the vectors are rotated by the eigenvectors of their
                     // Gram matrix (Ritz step) to separate close eigenvalues.
                     Householder.eigenwerte (t,null,g,false);

                     for (i=0; i<q; ++i) { d = 1/Math.sqrt(t[i][i]);
                                           b[i] = d;    // store d-values
                                           for (j=q; --j>=0;) g[j][i] *= d;
                     }
                     for (i=0; i<n; ++i) {   // rotate the iteration vectors
                         for (j=0; j<q; ++j) { d = 0;
                            for (k=q; --k>=0;) d += g[k][j] * z[k][i];
                            b[j] = d;
                         }
                         for (j=q; --j>=0;) z[j][i] = b[j];
                     }
                  }

                  // Swapping the rows lets z and p exchange roles without copying.
                  j=q; while (--j>=0) { double[] tmp = z[j]; z[j] = p[j]; p[j] = tmp; }
                }
 }

// computes the diagonal indices band[ ] of the compact storage of the
// band rows g and s; returns the required length of the compact array

static
int setupToCompact (double[][] g,double[][] s,int[] band,int qk) { int k, size = 1;
int n = g[0].length;
                                      // qk = number of rows
   band[0] = 0; // first diagonal band index
   for (int j=1; j<qk; ++j) {
       double[] gj = g[j],sj = s[j];
       // For the first n-1 rows the band row is padded on the left, so the scan starts at n-j-1.
       k = j < n ? n-j-1 : 0;  // first element of row j inside the matrix
       // Leading entries that are zero in both g and s are dropped from the profile; size counts
       // the stored entries.
       int i; while ((i=k++)<n && gj[i] == 0 && sj[i] == 0);  // skip leading zeros
       size += n-i;
       band[j] = band[j-1]+n-i;
   }
   return size;
 }

// copies the band rows g into a compact array of length qk

static
double[]
    bandToCompact (double[][] g,int[] band,int qk) { double[] sb = new double[qk];
    int n = g[0].length;
    int eindex = 0;
    sb[eindex++] = g[0][n-1];
    for (int j=1; j<g.length; ++j) {
         int k = band[j]-band[j-1];         // elements of row j inside the profile
         double[] gj = g[j];
         for (int i=n-k; i<n; ++i)  sb[eindex++] = gj[i];
    }
    return sb;
 }

// moves the rows whose first element g[i][0] equals eps (within 1 %) to the end,
// band (if given) receives their original indices

static
 int removeMarkedLinesUpperBand    // return count of removed lines
      (double[][] s,double[][] g,int[] band,double eps)
 {
   // A row counts as marked when g[i][0] is within 1% of eps.
   double aad1 = Math.abs(eps*0.01);
   int i,j,k,meassno=0,n1 = g[0].length-1;

   // i is not advanced after a removal because the next row has moved into slot i.
   for (i=0; i<s.length-meassno;)
       if (!(Math.abs(g[i][0]-eps) > aad1)) { double[] s1, s2;
          if (band != null) band[meassno] = i+meassno;
          // Zeilen der Restmatrix verschieben
          for (k=1; i-k>=0 && k<=n1; ++k) {
              double[] eke = g[i-k];   // upper band (shift left)
              s2 = s[i-k];
              for (j=k; j<n1; ++j) {
                  eke[j] = eke[j+1];
                  s2[j] = s2[j+1];
              }
              eke[n1] = 0;    // new last band border
              s2[n1] = 0;
          }
          // move the marked lines to the end, shift up all remaining lines
          s1 = s[i]; s2 = g[i];   j = s.length-meassno-1;

          for (k=i; k<j; ++k) { s[k] = s[k+1]; g[k] = g[k+1]; }
          s[j] = s1; g[j] = s2;
          ++meassno;
       }
       else ++i;
   return meassno;
 }
}
