/*
 * Builds and applies 3×3 homogeneous matrices for 2D rotation, scaling and translation. Each
 * operation comes in two forms. One returns a fresh matrix; the other writes the elementary matrix
 * into the shared static scratch m1 and combines it into the given matrix through VectorSet.mamu.
 * The transformiere overloads apply the top two rows to (x, y, 1), either rounding into a Point or
 * keeping doubles in a WPoint.
 */
import java.awt.Point;

public class Transformation {
    static double[][] m1 = null;

    /**
     * Zeroes every entry, so only the entries the caller sets afterwards are nonzero; the array is
     * allocated once and then reused.
     */
    static void m1Setup() {
	if (m1 == null) {
	    m1 = new double[3][3];
	}
	for (int i = 0; i < 3; i++) {
	    for (int j = 0; j < 3; j++) {
		m1[i][j] = 0;
	    }
	}
    }

    /**
     * Multiplikation der Transformation derart, dass sie zuerst durchgeführt wird.
     */
    static void drehen(double[][] m, double w) {
	m1Setup();
	// Rotation by w radians, [cos −sin; sin cos], which turns (1,0) into (cos w, sin w).
	m1[0][0] = m1[1][1] = Math.cos(w);
	m1[1][0] = Math.sin(w);
	m1[0][1] = -m1[1][0];
	m1[2][2] = 1;
	VectorSet.mamu(m, m1, m);
    }

    static double[][] drehen(double w) {
	// Java zero-fills the new array, so only the nonzero entries need setting.
	double[][] m = new double[3][3];
	m[0][0] = m[1][1] = Math.cos(w);
	m[1][0] = Math.sin(w);
	m[0][1] = -m[1][0];
	m[2][2] = 1;
	return m;
    }

    static void skalieren(double[][] m, double wx, double wy) {
	m1Setup();
	m1[0][0] = wx;
	m1[1][1] = wy;
	m1[2][2] = 1;
	VectorSet.mamu(m, m1, m);
    }

    static double[][] skalieren(double wx, double wy) {
	double[][] m = new double[3][3];
	m[0][0] = wx;
	m[1][1] = wy;
	m[2][2] = 1;
	return m;
    }

    static void verschieben(double[][] m, double wx, double wy) {
	m1Setup();
	m1[0][0] = 1;
	m1[1][1] = 1;
	m1[2][2] = 1;
	m1[0][2] = wx;
	m1[1][2] = wy;
	VectorSet.mamu(m, m1, m);
    }

    static double[][] verschieben(double wx, double wy) {
	double[][] m = new double[3][3];
	m[0][0] = 1;
	m[1][1] = 1;
	m[2][2] = 1;
	m[0][2] = wx;
	m[1][2] = wy;
	return m;
    }
    static  Point transformiere(Point p, double[][] m) {
	Point p1 = new Point();
	// Adding 0.5 before the int cast rounds to the nearest value for results of −0.5 and above, so
	// 2.6 becomes 3; below that the cast truncates toward zero, so −1.7 becomes −1. The third
	// matrix row is not used.
	p1.x =(int) (m[0][0]*p.x + m[0][1]*p.y + m[0][2] + 0.5) ; 
	p1.y =(int) (m[1][0]*p.x + m[1][1]*p.y + m[1][2]  + 0.5); 
	return p1; 
    }

    static  void transformiere(Point p1, Point p, double[][] m) {
	p1.x = (int)(m[0][0]*p.x + m[0][1]*p.y + m[0][2]+0.5); 
	p1.y = (int)(m[1][0]*p.x + m[1][1]*p.y + m[1][2]+0.5); 
    }
    static  void transformiere(WPoint p1, Point p, double[][] m) {
	p1.x = m[0][0]*p.x + m[0][1]*p.y + m[0][2]; 
	p1.y = m[1][0]*p.x + m[1][1]*p.y + m[1][2]; 
    }

    static  void transformiere(WPoint p1, WPoint p, double[][] m) {
	p1.x = m[0][0]*p.x + m[0][1]*p.y + m[0][2]; 
	p1.y = m[1][0]*p.x + m[1][1]*p.y + m[1][2]; 
    }
}
