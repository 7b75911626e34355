/**
 * Mutable 2D point or vector: normiere scales it to unit length unless it is zero, minus and plus
 * return new points, and kreuzProdukt gives the scalar cross product x0*y1 - y0*x1.
 */
class WPoint  {
	public double x,y;

	WPoint(double x_par, double y_par) {
		x = x_par;
		y = y_par;
	}

	WPoint(WPoint p_par) {
		x = p_par.x;
		y = p_par.y;
	}

	WPoint() {
	}

	void set(WPoint p_par) {
		x = p_par.x;
		y = p_par.y;
	}

	void set(double x_par, double y_par) {
		x = x_par;
		y = y_par;
	}

	void normiere() {
		double len = Math.sqrt(x * x + y * y);
		if (len > 0) {
			x /= len;
			y /= len;
		}
	}

	static final WPoint minus(WPoint p1_par, WPoint p2_par) {
		return new WPoint(p1_par.x - p2_par.x, p1_par.y - p2_par.y);
	}

	static final WPoint plus(WPoint p1_par, WPoint p2_par) {
		return new WPoint(p1_par.x + p2_par.x, p1_par.y + p2_par.y);
	}

	static final double kreuzProdukt(WPoint p0_par, WPoint p1_par) {
		return p0_par.x * p1_par.y - p0_par.y * p1_par.x;
	}

}
