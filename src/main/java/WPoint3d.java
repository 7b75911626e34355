/**
 * Mutable 3D point or vector with arithmetic, polygon helpers and a static point pool.
 * Two-argument static minus and plus allocate a new point, three-argument forms fill res, and
 * instance forms change this and return it. The pool is a stack shared by all callers: release
 * pushes a point, and getFromPool pops the last one or allocates when the stack is empty.
 */
class WPoint3d {
	public double x,y,z;

	WPoint3d(double x_par, double y_par, double z_par) {
		x = x_par;
		y = y_par;
		z = z_par;
	}
	WPoint3d(WPoint3d p_par) {
		x = p_par.x;
		y = p_par.y;
		z = p_par.z;
	}

	WPoint3d() {}
	static WPoint3d minus(WPoint3d p1_par, WPoint3d p2_par) {
		return new WPoint3d(p1_par.x - p2_par.x, p1_par.y - p2_par.y,p1_par.z-p2_par.z);
	}
	static final WPoint3d plus(WPoint3d p1_par, WPoint3d p2_par) {
		return new WPoint3d(p1_par.x + p2_par.x, p1_par.y + p2_par.y,p1_par.z+p2_par.z);
	}

	static WPoint3d minus(WPoint3d res,WPoint3d p1_par, WPoint3d p2_par) {
		res.x=p1_par.x - p2_par.x;
		res.y=p1_par.y - p2_par.y;
		res.z=p1_par.z-p2_par.z;
		return res;
	}
	static WPoint3d plus(WPoint3d res,WPoint3d p1_par, WPoint3d p2_par) {
		res.x=p1_par.x + p2_par.x;
		res.y=p1_par.y + p2_par.y;
		res.z=p1_par.z+p2_par.z;
		return res;
	}

	final WPoint3d minus(WPoint3d p_par) {
		x-=p_par.x;
		y-=p_par.y;
		z-=p_par.z;
		return this;
	}
	final WPoint3d plus(WPoint3d p_par) {
		x+=p_par.x;
		y+=p_par.y;
		z+=p_par.z;
		return this;
	}


	WPoint3d kreuzProdukt(WPoint3d v1_par, WPoint3d v2_par) {
		x = v1_par.y * v2_par.z - v1_par.z * v2_par.y;
		y = v1_par.z * v2_par.x - v1_par.x * v2_par.z;
		z = v1_par.x * v2_par.y - v1_par.y * v2_par.x;
		return this;
	}
	/**
	 * Sets this to the unit vector of (p2-p1) x (p3-p1). The differences go into locals first, so
	 * this may be one of the points; collinear points leave the zero vector.
	 */
	void flaechenNormale(WPoint3d p1_par, WPoint3d p2_par, WPoint3d p3_par) {
		double y1 = p2_par.y - p1_par.y;
		double z1 = p2_par.z - p1_par.z;

		double y2 = p3_par.y - p1_par.y;
		double z2 = p3_par.z - p1_par.z;
		double x2 = p3_par.x - p1_par.x;
		double x1 = p2_par.x - p1_par.x;

		x = (y1 * z2 - z1 * y2);
		y = (z1 * x2 - x1 * z2);
		z = (x1 * y2 - y1 * x2);
		normiere();
	}

	static final double skalarProdukt(WPoint3d p1_par, WPoint3d p2_par) {
		return p1_par.x * p2_par.x + p1_par.y * p2_par.y + p1_par.z * p2_par.z;
	}

	final WPoint3d skaliere(double fak_par) {
		x *= fak_par;
		y *= fak_par;
		z *= fak_par;
		return this;
	}

	final void normiere() {
		double len = Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
		if (len != 0) {
			x /= len;
			y /= len;
			z /= len;
		}
	}
	final double betrag() {
		return Math.sqrt(x*x + y*y + z*z);
	}

	/**
	 * Shoelace area of the closed polygon using only x and y. The unit square gives terms 0,1,1,0,
	 * a sum of 2 and an area of 1.
	 */
	static double flaeche(WPoint3d[] p_par, int anz_par) {
		double ps = 0;
		for (int i = 0; i < anz_par; i++) {
			int naechster = i + 1 == anz_par ? 0 : i + 1;
			ps += (p_par[i].x * p_par[naechster].y) - (p_par[i].y * p_par[naechster].x);
		}
		return Math.abs(ps) * 0.5;
	}

	/**
	 * Perimeter including the closing edge; each edge allocates a point through minus.
	 */
	static double umfang(WPoint3d[] p_par, int anz_par) {
		double res = 0;
		for (int i = 0; i < anz_par; i++) {
			int naechster = i + 1 == anz_par ? 0 : i + 1;
			res += minus(p_par[i], p_par[naechster]).betrag();
		}
		return res;
	}


	static final int MAXP = 128;
	static int panz = 0;
	static WPoint3d[] pool = new WPoint3d[MAXP];

 static WPoint3d getFromPool(double x_par,double y_par,double z_par) {
		if ( panz == 0)
			return new WPoint3d(x_par,y_par,z_par);

		WPoint3d p = pool[--panz];
		p.x=x_par;p.y=y_par;p.z=z_par;
		return p;
	}

	 static WPoint3d getFromPool(WPoint3d p_par) {
		if ( panz == 0)
			return new WPoint3d(p_par);

		WPoint3d p = pool[--panz];
		p.x = p_par.x;p.y = p_par.y;p.z = p_par.z;
		return p;
	}
	 static WPoint3d getFromPool() {
		return (panz == 0) ?
				new WPoint3d() : pool[--panz];
	}

	/**
	 * Points beyond MAXP are dropped. A released point may be handed out again and overwritten, so
	 * the caller must stop using it.
	 */
	final static void release(WPoint3d p_par) {
		if ( panz < MAXP)
			pool[panz++] = p_par;
	}

 }
