/**
 * Klasse fuer Systemknoten
 */
class InternalForcesKnoten {
	double x, y,
		fq,     //Querkraft im Knoten
		fn,     //Normalkraft im Knoten
		mb;    //Biegemoment im Knoten
	int kn;

	/**
	 * Angle in radians; lastVerlauf adds PI/2 to draw ordinates perpendicular to the beam.
	 */
	double phi;   // Anstieg des Balkens (benutzt von lastVerlauf etc.)
	boolean knick;
	/**
	 * Values at the start (1) and end (2) of the adjoining segments: a segment's start uses
	 * m2/q2/n2 of its first node and m1/q1/n1 of its last.
	 */
	double q1, q2, n1, n2, m1, m2;

	InternalForcesKnoten() {}

	InternalForcesKnoten(double x, double y, int kn) {
		this.x = x;
		this.y = y;
		this.kn = kn;
	}

	// Quicksortmethode
	static void qsort(InternalForcesKnoten w[], int l, int r) {
		int li = l, re = r;
		InternalForcesKnoten h;
		if (r > l) {
			InternalForcesKnoten b = w[(re + li) / 2];
			for (;;) {
				while (w[li].x < b.x)
					li++;
				while (w[re].x > b.x)
					re--;
				if (li > re)
					break;
				h = w[li];
				w[li++] = w[re];
				w[re--] = h;
				if (li > re)
					break;
			}
			qsort(w, l, re);
			qsort(w, li, r);
		}
	}
}
