/**
 * Holds one boundary piece from point n1 to n2 with values t and a and a mode; constants name
 * modes 1–3.
 */
class Rand
{
  final static int dirichlet = 1;
  final static int neumann = 2;
  final static int cauchy = 3;
  
  int n1, n2;
  double t1, t2;
  boolean m1;
  boolean m2;
  double t;
  double a;
  int mode;
  
  Rand(int n1, int n2, double t, double a, int mode)
  {
   this.n1 = n1;
   this.n2 = n2;
   this.t = t;
   this.a = a;
   this.mode = mode;
  }
  
}
