/**
 * One row of the material table, filled by PlaneBeamVibFEMMaterialPanel.auslesen.
 */
class PlaneBeamVibFEMMaterialDaten
{
  double E, A, I;
  double rho;

  PlaneBeamVibFEMMaterialDaten(double e,double a,double i, double rho )
   {
     E = e;
     A = a;
     I = i;
     this.rho = rho;
   }
}
