/**
 * Householder transformation.
 */
class Householder{
  /**
   * Reduces the symmetric matrix a in place to tridiagonal form. Step k stores its unit reflection
   * vector in v[k] and applies I-2vv' from both sides.
   */
  static void householder(double a[][],double v[][]){
    int n=a.length;
    double[] p=new double[n];
    for(int k=0;k<n-2;k++){
      double[] vk=v[k];
      for(int j=k;j>=0;j--){
	vk[j]=0.0;
      }
      double s=Math.sqrt(VectorSet.vsdot(a[k],k+1,n-k-1));
      // When s is zero, the entries below the subdiagonal are already zero, so v[k] is left all
      // zero and the reflection does nothing.
      if(s==0.0){
	VectorSet.vszero(vk);
      } else{
	// This h makes vk a unit vector: its squared length is (s+|x|)/(2s)+(s-|x|)/(2s)=1. With
	// a[k+1][k]=3 and one other entry 4, s is 5 and h is sqrt(0.8).
	double h=Math.sqrt(0.5*(1.0+Math.abs(a[k+1][k])/s));
	vk[k+1]=h;
	h=0.5/(h*s);
	// The sign follows a[k+1][k], so the two terms are added and never cancel.
	if(a[k+1][k]<=0)h=-h;
	for(int j=k+2;j<n;j++){
	  vk[j]=a[j][k]*h;
	}
	//  A-vv'A/H -- p(x)=v(x)/H(vv'A/H)
	VectorSet.mamu(p,a,vk);
	// Turns p=Av into Av-(v'Av)v, so the rank-two update below is the same as the two-sided
	// reflection.
	double covk=-VectorSet.vsdot(vk,p,n);
	VectorSet.vslinco(p,vk,k+1,k+1,n-k-1,covk);
	for(int j=0;j<n;j++){
	  double hj=p[j];
	  double[] aj=a[j];
	  for(int i=j;i>=0;--i){
	    // Only the lower triangle of row j is updated; the next loop mirrors it into the upper
	    // triangle.
	    aj[i]-=2.0*(hj*vk[i]+vk[j]*p[i]);
	  }
	  for(int i=j-1;i>=0;--i){
	    a[i][j]=aj[i];
	  }
	}
      }
    }
  }
  /**
   * Returns |a| with the sign of b; b=0 counts as positive.
   */
  static double sign(double a,double b){
    if(a<0)a=-a;
    return b>=0?a:-a;
  }
  /**
   * Runs implicit QL with shifts on the diagonal d and the off-diagonal e, and applies each
   * rotation to the columns of z. It returns l if one eigenvalue needs more than 30 iterations.
   */
  static int imtql2(int n,double[] d,double[] e,double[][] z,
		    boolean sort){
    if(n==1)return 0;
    int l,m;
    for(l=1;l<n;l++){
      e[l-1]=e[l];
    }
    e[n-1]=0.0;
    l=0;
    int iter=0;
    double p=0;
    while(l<n){
      // An off-diagonal e[m] counts as zero when adding it to |d[m]|+|d[m+1]| leaves that sum
      // unchanged.
      for(m=l;m<n;m++){
	if(m==n-1)break;
	double tst1=Math.abs(d[m])+Math.abs(d[m+1]);
	double tst2=tst1+Math.abs(e[m]);
	if(tst2==tst1)break;
      }
      p=d[l];
      if(m!=l){
	if(iter==30)return l;
	iter++;
	double g=(d[l+1]-p)/(2.0*e[l]);
	double r=Math.sqrt(g*g+1.0);
	g=d[m]-p+e[l]/(g+sign(r,g));
	double s=1.0;
	double c=1.0;
	p=0.0;
	int mml=m-l;
	int last=0;
	int i=0;
	for(int j=0;j<mml;j++){
	  i=m-j-1;
	  double f=c*e[i];
	  double b=s*e[i];
	  r=Math.sqrt(b*b+g*g);
	  e[i+1]=r;
	  if(r==0){
	    last=1;
	    break;
	  }
	  s=b/r;
	  c=g/r;
	  double dip1=d[i+1]-p;
	  r=2*c*f+(d[i]-dip1)*s;
	  p=s*r;
	  d[i+1]=dip1+p;
	  g=c*r-f;
	  int k=n;
	  while(--k>=0){
	    double[] zk=z[k];
	    double zki1=zk[i+1];
	    zk[i+1]=s*zk[i]+c*zki1;
	    zk[i]=c*zk[i]-s*zki1;
	  }
	}
	if(last==0){
	  d[l]-=p;
	  e[l]=g;
	  e[m]=0.0;
	} else{
	  d[i+1]-=p;
	  e[m]=0.0;
	}
	continue;
      }
      l++;
      iter=0;
    }
    // sorting
    for(int i=1;i<n;i++){
      int k=i-1;
      int is=k;
      p=d[k];
      for(int j=i;j<n;j++){
	// With sort true, the smallest remaining value is selected, giving ascending order; with
	// false, the order is descending.
	boolean ltp=sort?!(d[j]>=p):!(d[j]<=p);
	if(ltp){
	  is=j;
	  p=d[j];
	}
      }
      if(is!=k){
	d[is]=d[k];
	d[k]=p;
	for(int j=0;j<n;j++){
	  double val=z[j][k];
	  z[j][k]=z[j][is];
	  z[j][is]=val;
	}
      }
    }
    return 0;
  }
  static int eigenwerte(double a[][],double[] d,double[][] ev,
	  boolean sort){
    int n=a.length;
    double[] e=new double[n];
    // x shares storage with e and is only used once imtql2 no longer needs e.
    double [] x=e;
    double[][] v=new double[n-2][n];
    // a is reused as work matrix for the eigenvectors
    double[][] z=a;
    if(d==null)d=new double[n];
    householder(a,v);
    d[0]=a[0][0];
    for(int i=1;i<n;i++){
      d[i]=a[i][i];
      e[i]=a[i-1][i];
    }
    VectorSet.vszero(z);
    for(int i=0;i<n;i++){
      z[i][i]=1.0;
    }
    int res=imtql2(n,d,e,z,sort);
    if(res!=0)return -1;
    // extract eigenvectors: H.V , H is three-diagonal
    for(int j=0;j<n;j++){
      for(int i=0;i<n;i++){
	x[i]=z[i][j];
      }
      // Applies the stored reflections in reverse order to map each tridiagonal eigenvector back
      // to the original basis.
      for(int ip=n-3;ip>=0;ip--){
	double cvip=VectorSet.vsdot(v[ip],x,n);
	VectorSet.vslinco(x,v[ip],-2.0*cvip);
      }
      double vnorm=VectorSet.vsdot(x,0,n);
      // A zero-length vector leaves that column of ev unchanged.
      if(vnorm==0)continue;
      vnorm=1.0/Math.sqrt(vnorm);
      for(int i=0;i<n;i++){
	ev[i][j]=x[i]*vnorm;
      }
    }
    for(int i=0;i<n;i++){
      a[i][i]=d[i];
    }
    return 0;
  }
}
