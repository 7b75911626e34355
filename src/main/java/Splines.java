class Splines

{
 
 /**
  * Fills x2/y2 with n2 points spaced evenly from x[0] to x[n-1]; x2 and y2 need at least n2
  * entries, and n must be at least 2 so h[0] exists.
  */
 static void spline(double[] x, double[] y, int n, double[] x2, double[] y2, int n2, int endCond){

/*        x[0..n-1] x-coordinates of nodes 
          y[0..n-1] y-values of nodes
          n number of nodes
          endCond bit 0 set ---> fixed slope zero at start
                  bit 0 not set ---> zero second derivative at start
                  bit 1 set ---> fixed slope zero at end
                  bit 1 not set ---> zero second derivative at end
          x2 x-coordinates of interpolated spline together with y2[0..n2-1]
          n2 number of interpolated points 
*/ 
  double a[][] = new double[n][3];
  double b[] = new double[n];
  double h[] = new double[n];
  double d[] = new double[n];
  // Alias, not a copy: the solver overwrites b in place, so after solve df holds the node slopes.
  double df[] = b;
  
  // Monotonously increasing x required!
  
  int nm = n-1;
       
        for (int i = 0; i < nm; i++) {
            
            h[i] = x[i + 1] - x[i];
            d[i] = (y[i + 1] - y[i]) / h[i];
        }
        
        for (int i = 1; i < nm; i++) {
            // Center row of band
            a[i][0] = h[i];
            a[i][1] = 2 * (h[i] + h[i - 1]);
            a[i][2] = h[i - 1];
            // Interior rows enforce a continuous second derivative, with the unknowns being the
            // slopes at the nodes.
            b[i] = 3 * h[i - 1] * d[i] + 3 * h[i] * d[i - 1];
        }
        
        if((endCond&1) != 0){
              a[0][1] = 1; b[0] = 0;
        }else{
              
            // Row 2*s0 + s1 = 3*d[0] makes the second derivative zero at the first node.
            a[0][1] = 2;
            a[0][2] = 1;
            b[0] = 3*d[0];
      
        } 
        
        if((endCond&2) != 0){
            a[nm][1] = 1;   b[nm] = 0;
        }else{
            
            // Same natural end condition at the last node: s[nm-1] + 2*s[nm] = 3*d[nm-1].
            a[nm][0] = 1;
            a[nm][1] = 2;
            b[nm] = 3*d[nm - 1];
        }
        
        GaussBand.solve(a, b, n);
        double xn2 = x[nm];
        // Step so that n2 points span the range, e.g. x from 0 to 4 with n2 = 5 gives dbi = 1; n2
        // must be at least 2.
        double dbi=(x[nm]-x[0])/(n2-1);
        // Stops half a step early so rounding in xr never yields an extra point; the last point is
        // written exactly after the loop.
        double xe = xn2-0.5*dbi;
        double xr;
        int jr=0;
        int i=0;
        for (xr = x[0]; xr < xe; xr += dbi) {
           
            // Advances the interval index; it only moves forward because xr increases.
            while (xr > x[i + 1])
                i++;
            double inx = (xr - x[i]) / h[i];
            
            // Hermite function
            x2[jr] = xr;
            // Cubic Hermite form: the linear interpolant plus a correction built from the slope
            // deviations df - d at both ends.
            y2[jr++] = inx * y[i+1] + (1 - inx) * y[i]
                    + h[i]*(1-inx)*inx*((df[i] - d[i])*(1 - inx) - (df[i+1] - d[i])*inx);
        };
        
	// Writes the end node exactly so the curve ends on y[nm] without accumulated step error.
	x2[jr] = x[nm];
	y2[jr] = y[nm];
	} 
}
