//Daten im Register Material, Querschnitt usw
class PlaneBeamFEMMaterialDaten {
	/**
	 * Young's modulus, cross-section area and second moment of area.
	 */
	double E, A, I;
	PlaneBeamFEMMaterialDaten(double E, double A, double I) {
		this.E = E;
		this.A = A;
		this.I = I;
	}
}
