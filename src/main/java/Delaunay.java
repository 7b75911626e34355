// 2-D Delaunay Triangulation of a set of points.

public class Delaunay {

  int nPunkte;

  // Coordinates of the 2-D points.
  static double[] x = null;
  static double[] y = null;

  // Point connections.
  RingElem adjaclist[];

  // Pool of recycled ring elements.
  final int MAXP = 128;
  int panz = 0;
  RingElem pool[] = new RingElem[MAXP];

  class RingElem {
    RingElem next, prev;
    int point;
  };

  // Reuse a pooled element if there is one.
  RingElem getFromPool() {
    return (panz == 0) ? new RingElem() : pool[--panz];
  }

  // Keep it for later times...
  void release(RingElem e) {
    if (panz < MAXP) pool[panz++] = e;
  }

  // Pseudo-angle of the given vector (cheap substitute for atan2).
  double WMAX = 8.0;
  /**
   * Maps a direction to a value in [-4, 4) that grows monotonically with the true angle, so
   * neighbours can be ordered without trigonometry; a full turn spans WMAX = 8. For example, (1,
   * 0) gives -3 and (0, 1) gives -1.
   */
  static double angle1(double X, double Y) {
    if (Y > X) {
      if (Y > -X) {
	return (-1 - X / Y);
      } else {
	return (+1 + Y / X);
      }
    } else if (Y < -X) {
      return (3 - X / Y);
    } else {
      return (-3 + Y / X);
    }
  }

  // Point in polygon test (even-odd rule).
  static double eps = 1e-9;
  static double _eps = -eps;
  static double eps2 = eps * eps;
  static boolean inArea(double X, double Y, double[] x, double[] y, int nPunkte) {
    boolean inside = false;
    for (int i = 0, j = nPunkte - 1; i < nPunkte; j = i++) {
      if ((y[i] > Y) != (y[j] > Y)) {
	if (X < (x[j] - x[i]) * (Y - y[i]) / (y[j] - y[i]) + x[i]) {
	  inside = !inside;
	}
      }
    }
    return (inside);
  }

  // Return real distance length of given vector.
  final double vlen(double x, double y) {
    return (Math.sqrt(x * x + y * y));
  }

  // Return real distance squared, length of given vector.
  final double vlen2(double x, double y) {
    return (x * x + y * y);
  }

  // Get first neighbour of point n.
  final int first(int n) {
    return (adjaclist[n].point);
  }

  // Get predessor of point n cyclicly.
  final int pred(int n, int an) {
    RingElem e = adjaclist[n];
    while (e.point != an) e = e.prev;
    return (e.prev.point);
  }

  // Get successor of point n cyclicly.
  final int succ(int n, int an) {
    RingElem e = adjaclist[n];
    while (e.point != an) e = e.next;
    return (e.next.point);
  }

  // Delete first occurrence of neighbour from neighbour list of given point.
  void removeFromList(int n, int an) {
    RingElem e, f;

    e = adjaclist[n];
    if (e != null) {
      f = e;
      while (e.point != an) {
	e = e.next;
	if (e == f) return;
      }
      if (adjaclist[n] == e) {
	// When the head is removed, the previous element becomes the head, so pred and succ still find
	// a valid ring; a list whose single element is removed becomes null.
	adjaclist[n] = (e == e.next) ? null : e.prev;
      }
      e.next.prev = e.prev;
      e.prev.next = e.next;
      release(e);
    }
  }

  // Insert new neighbour into neighbour list of given point, ordered by angle.
  boolean intoList(int n, int an) {
    RingElem e, f;
    double a, b, c;

    e = adjaclist[n];
    if (e != null) {
      f = e;
      // Angles are measured relative to the current head neighbour, with negatives wrapped by
      // adding WMAX, so the head sits at 0 and every other neighbour falls in [0, 8).
      a = angle1(x[e.point] - x[n], y[e.point] - y[n]);
      b = angle1(x[an] - x[n], y[an] - y[n]) - a;
      if (b < 0.0) b += WMAX;
      do {
	// A neighbour that is already present is rejected; insert relies on this false result to tell
	// merge that the base edge already exists.
	if (e.point == an) return false;
	e = e.next;
      } while (e != f);
      c = 0.0;
      // Advances to the first neighbour whose relative angle is at least that of the new point; if
      // the ring wraps back to the head, the new element goes just before the head, which places
      // it last.
      while (c < b) {
	e = e.next;
	if (e == f) break;
	c = angle1(x[e.point] - x[n], y[e.point] - y[n]) - a;
	if (c < 0.0) c += WMAX;
      }
      f = getFromPool();
      f.point = an;
      f.next  = e;
      f.prev  = e.prev;
      e.prev  = f;
      f.prev.next  = f;
      return (true);
    } else {
      f = getFromPool();
      f.point = an;
      f.prev  = f.next  = f;
      adjaclist[n] = f;
      return (true);
    }
  }

  // Insert new neighbour on both sides.
  final boolean insert(int n, int an) {
    // Short-circuit: when an is already present in n's list, n's list is left untouched, so both
    // lists stay symmetric.
    return (intoList(an, n) && intoList(n, an));
  }

  // Delete neighbour from both sides.
  final void delete(int n, int an) {
    removeFromList(n, an);
    removeFromList(an, n);
  }

  // Binary search in sorted triangle table.
  // Returns the insertion position, or -1 if the triangle is already present.
  int triaBinFind(Dreieck[] d, int nd, int p1, int p2, int p3) {
    // On a miss, lo is the index where the triangle keeps the table sorted by a, then b, then c.
    int hi = nd - 1, lo = 0;

    while (hi >= lo) {
      int mid = (hi + lo) >> 1;
      Dreieck tr = d[mid];
      if (p1 < tr.a) { hi = mid - 1; continue; }
      if (p1 > tr.a) { lo = mid + 1; continue; }
      if (p2 < tr.b) { hi = mid - 1; continue; }
      if (p2 > tr.b) { lo = mid + 1; continue; }
      if (p3 < tr.c) { hi = mid - 1; continue; }
      if (p3 > tr.c) { lo = mid + 1; continue; }
      return (-1);
    }
    return (lo);
  }

  // Add triangle to the sorted table unless it is already there or lies
  // outside the boundary polygon formed by the first nPunkte2 points.
  int addTria(Dreieck[] d, int[] nd, int nPunkte2,int p1, int p2, int p3) {
    double[] tries = {0.05, 0.95};
    int np, i, j, k;
    boolean inside = true;

    // Rotate so that the smallest index comes first.
    if (p2 < p1 && p2 < p3) {
      np = p1; p1 = p2; p2 = p3; p3 = np;
    } else if (p3 < p1 && p3 < p2) {
      np = p1; p1 = p3; p3 = p2; p2 = np;
    }

    // Insertion point already taken?
    if ((np = triaBinFind(d, nd[0], p1, p2, p3)) < 0) return (0);

    // At least rudimentary consistency check. Slow!!!
    check:
    if (p1 < nPunkte2) {
      if (p2 <  nPunkte2 && p3 < nPunkte2) {

	// Triangle of neighbouring boundary points?
	i = (p2 < p3) ? p2 : p3;
	j = (p2 < p3) ? p3 : p2;
	// These index patterns pick triangles made of consecutive boundary points, including the wrap
	// at nPunkte2-1; such a triangle is kept only if its centroid lies inside the polygon.
	if ((i == p1+1 && j == p1+2) ||
	    (i == p1+1 && j == nPunkte2-1) ||
	    (i == nPunkte2-2 && j == nPunkte2-1)) {
	  if (!inArea((x[p1] + x[p2] + x[p3]) * 0.33333333,
		      (y[p1] + y[p2] + y[p3]) * 0.33333333,
		      x, y, nPunkte2)) return (0);
	  break check;
	}
      }

      if (p3 >= nPunkte2 && p2 >= nPunkte2) {
	// Edge p1-p2 inside the boundary polygon?
	for (k = 0; inside && k < tries.length; k++) {
	  inside = inArea(tries[k] * x[p1] + (1-tries[k]) * x[p2],
		       tries[k] * y[p1] + (1-tries[k]) * y[p2],
		       x, y, nPunkte2);
	}
      } else {
	// Edges from p1 to non-adjacent points inside the boundary polygon?
	i = (p1 + 1 < nPunkte2) ? p1 + 1 : 0;
	// i and j are p1's neighbours on the boundary ring; edges to them are boundary edges and need
	// no inside test.
	j = ( p1 != 0)      ? p1 - 1 : nPunkte2 - 1;
	if (!(p2 == i            || p2 == j))
	  for (k = 0; inside && k < tries.length; k++)
	    inside = inArea(tries[k] * x[p1] + (1-tries[k]) * x[p2],
			 tries[k] * y[p1] + (1-tries[k]) * y[p2],
			 x, y, nPunkte2);
	if (!(p3 == i            || p3 == j))
	  for (k = 0; inside && k < tries.length; k++)
	    inside = inArea(tries[k] * x[p1] + (1-tries[k]) * x[p3],
			 tries[k] * y[p1] + (1-tries[k]) * y[p3],
			 x, y, nPunkte2);
      }
      if (!inside) return (0);
    }

    // Insert at the found position, keeping the table sorted.
    for (i = nd[0]; i > np; i--) d[i] = d[i - 1];
    d[np] = new Dreieck(p1, p2, p3);
    nd[0]++;
    return (1);
  }

  // Return true if the series of points turns clockwise.
  boolean isRechtsDreh(int p1, int p2, int p3) {
    return ((x[p2] - x[p1]) * (y[p3] - y[p1]) - (x[p3] - x[p1]) * (y[p2] - y[p1]) < 0);
  }

  // Search all possible triangles and insert them into our list.
  void generateTriangles(int nPunkte,int nPunkte2, int[] nd, Dreieck[] d) {
    int p1, p2, p3, i;
    for (p1 = 0; p1 < nPunkte; p1++) {
      i = first(p1);
      p2 = i;
      p3 = succ(p1, p2);
      do {
	// Each triangle is emitted only from its smallest corner, and only when p1, p3, p2 turns
	// clockwise, so one orientation is kept and duplicates are avoided.
	if ((p1 < p3 && p1 < p2) && isRechtsDreh(p1, p3, p2)) {
	  addTria(d, nd, nPunkte2, p1, p3, p2);
	}
	p2 = p3;
	p3 = succ(p1, p2);
      } while (p2 != i);
    }
  }

  // Which side of given segment lies a point?
  static int lasta, lastb; // segment of the cached normal
  static double nvx, nvy, nvl; // normale vector + length
  /**
   * The normal of p2-p3 is cached in statics shared with isRightOf; the test is signed distance <
   * -eps, so points within eps of the line count as neither left nor right.
   */
  boolean isLeftOf(int p1, int p2, int p3) {
    if (p2 != lasta || p3 != lastb) {
      lasta = p2; lastb = p3;
      nvx = y[p3] - y[p2];
      nvy = x[p2] - x[p3];
      nvl = Math.sqrt(nvx*nvx+nvy*nvy);
    }
    return ((nvx*(x[p1]-x[p2])+nvy*(y[p1]-y[p2]))<(_eps*nvl));
  }

  // Which side of given segment lies a point?
  boolean isRightOf(int p1, int p2, int p3) {
    if (p2 != lasta || p3 != lastb) {
      lasta = p2; lastb = p3;
      nvx = y[p3] - y[p2];
      nvy = x[p2] - x[p3];
      nvl = Math.sqrt(nvx*nvx+nvy*nvy);
    }
    return ((nvx*(x[p1]-x[p2])+nvy*(y[p1]-y[p2]))>(eps*nvl));
  }

  // Does p3 lie outside (or on) the circumcircle of p0, p1, p2?
  // False for collinear p0, p1, p2; true if p3 equals one of them.
  boolean qtest(int p0, int p1, int p2, int p3) {
    double d, dx, dy, ex, ey, xm, ym, hx, t, xc, yc;

    // Are we already done?
    if (p0 == p3 || p1 == p3 || p2 == p3) return (true);

    // Obtain edges of our possible triangle.
    dy = y[p1] - y[p0];
    dx = x[p0] - x[p1];
    ey = y[p1] - y[p2];
    ex = x[p2] - x[p1];
    d  = ex*dy - ey*dx;

    // A near-zero determinant means p0, p1, p2 are collinear and no circumcircle exists.
    if (d < eps && d > _eps) return (false);

    // Circumcentre.
    xm = 0.5 * (x[p1] + x[p0]);
    hx = 0.5 * (x[p0] - x[p2]);
    ym = 0.5 * (y[p1] + y[p0]);
    t  = (0.5 * (y[p0] - y[p2]) * ey - hx * ex) / d;
    xc = xm + dy * t;
    yc = ym + dx * t;

    // Circumcircle contain our new point? Don't touch base if this isn't so!
    return (vlen2(xc - x[p3], yc - y[p3]) + eps > vlen2(xc - x[p0], yc - y[p0]));
  }

  // Are given segments collinear?
  boolean kolinear(int p0, int p1, int p2, int p3) {
    double xa, ya, xb, yb, xc, yc;
    double s, m;

    xa = x[p0] - x[p1];
    ya = y[p0] - y[p1];
    xb = x[p2] - x[p3];
    yb = y[p2] - y[p3];
    s = vlen(xa, ya);
    m = vlen(xb, yb);
    if (s > 0.0) { xa = xa / s; ya = ya / s; }
    if (m > 0.0) { xb = xb / m; yb = yb / m; }
    // Directions are compared as unit vectors, so opposite directions count as not collinear; a
    // zero-length segment stays unnormalised.
    if (vlen2(xa - xb, ya - yb) > eps2) return (false);

    xc = x[p0] - x[p3];
    yc = y[p0] - y[p3];
    m = vlen(xc, yc);
    if (m > 0.0) { xc = xc / m; yc = yc / m; }
    return (vlen2(xa - xc, ya - yc) < eps2);
  }

  // Merge two triangulated halves, walking from the first common tangent
  // e1p0-e1p1 to the second one e2p0-e2p1.
  void merge(int e1p0, int e1p1, int e2p0, int e2p1) {
    int p0, p1, next, prev, after;
    boolean noLeft, noRight;

    // Start with the first base edge.
    p0 = e1p0;
    p1 = e1p1;

    // Walks up from the lower tangent until the upper tangent is reached; the loop also stops when
    // the base edge already exists.
    while (p0 != p1 && (p0 != e2p0 || p1 != e2p1)) {
      // Reset side flags.
      noLeft = noRight = false;

      // Join endpoints with base.
      if (!insert(p0, p1)) break;

      // Left segment crossing our base?
      prev = pred(p1, p0);
      if (isLeftOf(prev, p0, p1)) {
	next = pred(p1, prev);
	// Deletes left-side candidate edges while the next candidate lies inside the circumcircle of
	// the base and the current candidate.
	while (!qtest(prev, p0, p1, next)) {
	  delete(p1, prev);
	  prev = next;
	  next = pred(p1, prev);
	}
      } else noLeft = true;

      // The same on the other side.
      next = succ(p0, p1);
      if (isRightOf(next, p1, p0)) {
	after = succ(p0, next);
	while (!qtest(p0, p1, next, after)) {
	  delete(p0, next);
	  next = after;
	  after = succ(p0, next);
	}
      } else noRight = true;

      // Setup new connects if needed.
      if (noLeft) { p0 = next; continue; }
      if (noRight) { p1 = prev; continue; }
      // When both sides have a candidate, the one whose circumcircle excludes the other's point
      // gives the next base edge.
      if (qtest(p0, p1, prev, next)) { p1 = prev; continue; }
      p0 = next;
    }
    insert(e2p0, e2p1);
  }

  // Walk the convex hull from point n and let each hull point's
  // neighbour list start with its successor on the hull.
  void updateHull(int n) {
    RingElem p = null, e, f;
    double a, b = WMAX;
    int cur, last;

    f = e = adjaclist[n];
    do {
      a = angle1(x[e.point] - x[n], y[e.point] - y[n]);
      // The neighbour with the smallest pseudo-angle becomes the head of point n's list before the
      // hull is walked.
      if (a < b) { b = a; p = e; }
      e = e.next;
    } while (e != f);

    adjaclist[n] = p;
    cur = p.point;
    last = n;
    do {
      f = adjaclist[cur];
      while (f.point != last) f = f.next;
      // Each hull point's list is rotated to start just after the previous hull point, which
      // first() and pred() in hull rely on.
      adjaclist[cur] = f.next;
      last = cur;
      cur = adjaclist[cur].point;
    } while (cur != n);
  }

  // Find the two common tangents of the halves meeting at p0 and p1.
  void hull(int p0, int p1, int[] result) {
    int p, q, r, s, a, b, c;

    p = p0;
    q = p1;
    a = first(q);
    s = pred(p, first(p));

    // Obtain first tangent.

    while (true) {
      if (isRightOf(a, p, q)) { b = succ(a, q); q = a; a = b; continue; }
      if (isRightOf(s, p, q)) { c = pred(s, p); p = s; s = c; continue; }
      break;
    }

    result[0] = p; result[1] = q;
    r = p0; s = p1;
    c = pred(s, first(s));
    a = first(r);

    // Obtain second tangent.

    while (true) {
      if (isLeftOf(c, r, s)) { b = pred(c, s); s = c; c = b; continue; }
      if (isLeftOf(a, r, s)) { b = succ(a, r); r = a; a = b; continue; }
      break;
    }

    result[2] = r; result[3] = s;
  }

  // Divide-and-conquer triangulation of the sorted points p0..p1.
  // In => list of points.
  // Out => list of segments.
  void DelaunayTriangulate(int p0, int p1) {
    int pp0;
    int[] result = new int[4];

    // points on vertical line -> return a polyline (open)
    if (Math.abs(x[p1] - x[p0]) < eps) {
      result[0] = p0;
      while (result[0] < p1) {
	insert(result[0], result[0] + 1);
	result[0]++;
      }
      return;
    }

    // recursively do the same thing for each half
    if (p1 - p0 > 2) {
      // Halves by index, which works because the points are sorted by x then y; for example, 0..6
      // splits into 0..3 and 4..6.
      pp0 = p0 + ((p1 - p0) / 2);
      DelaunayTriangulate(p0, pp0);
      DelaunayTriangulate(pp0 + 1, p1);
      hull(pp0, pp0 + 1, result);
      merge(result[0], result[1], result[2], result[3]);
      updateHull(p1);

      // three points -> triangle, or polyline if collinear; two points -> edge
    } else if (p1 - p0 == 2) {
      insert(p0, p0 + 1);
      insert(p0 + 1, p1);
      // For three collinear points the closing edge is skipped so no degenerate triangle forms.
      if (!kolinear(p0, p0 + 1, p0, p1)) insert(p0, p1);
      updateHull(p1);
    } else {
      insert(p0, p1);
    }
  }

  // Sort points by x, then y (quicksort with tolerance eps),
  // carrying the index permutation along.
  void sortPoints(double[] x, double[] y, int[] index, int i, int j) {
    int k, l, r, ti;
    double px, py, t;

    if (i < j) {
      l = i;
      r = j;
      k = (l + r) / 2;

      // pivot = point at (i+j)/2
      px = x[k];
      py = y[k];
      do {
	while (eps < px - x[l] || (Math.abs(x[l] - px) < eps && y[l] < py)) l++;
	while (_eps > px - x[r] || (Math.abs(x[r] - px) < eps && y[r] > py)) r--;

	if (l <= r) {
	  ti = index[l]; index[l] = index[r]; index[r] = ti;
	  t = x[l]; x[l] = x[r]; x[r] = t;
	  t = y[l]; y[l] = y[r]; y[r] = t;
	  l++;
	  r--;
	}
      } while (l <= r);
      sortPoints(x, y, index, i, r);
      sortPoints(x, y, index, l, j);
    }
  }

  // Map neighbour indices back to the original order and undo the sorting
  // of the point arrays and neighbour lists.
  void permute(double[] x, double[] y, int[] index, int nPunkte) {
    int target, i;
    double temp;
    RingElem kill, temp2;

    for (i = 0; i < nPunkte; i++) {
      kill = adjaclist[i];
      if (kill != null) {
	temp2 = kill;
	do {
	  // First rewrites neighbour numbers to original indices; the cycle walk below then moves each
	  // entry to its home slot.
	  kill.point = index[kill.point];
	  kill = kill.next;
	} while (kill != temp2);
      }
    }
    for (i = 0; i < nPunkte; i++) {
      while (index[i] != i) {
	target = index[i];
	temp = x[i];
	x[i] = x[target];
	x[target] = temp;
	temp = y[i];
	y[i] = y[target];
	y[target] = temp;
	temp2 = adjaclist[i];
	adjaclist[i] = adjaclist[target];
	adjaclist[target] = temp2;
	// Each swap puts one element at its final place, so the total work is linear.
	index[i] = index[target];
	index[target] = target;
      }
    }
  }

  // Triangulate the points; the first nPunkte2 points form the boundary
  // polygon. Returns the number of triangles stored in d.
  int triangulate(double[] x, double[] y, int nPunkte, int nPunkte2,
		  Dreieck[] d) {
    int[] i = {0};
    int ni, k;
    int[] index = new int[nPunkte];

    if (nPunkte < 3) return (0);
    Delaunay.x = x;
    Delaunay.y = y;
    lasta = lastb = -1;
    this.nPunkte = nPunkte;
    adjaclist = new RingElem[nPunkte];
    for (k = 0; k < nPunkte; k++) index[k] = k;
    sortPoints(Delaunay.x, Delaunay.y, index, 0, nPunkte - 1);
    DelaunayTriangulate(0, nPunkte - 1);
    // Without a boundary (nPunkte2 == 0) the caller's arrays stay in sorted order and the indices
    // in d refer to that order.
    if (nPunkte2 != 0) permute(Delaunay.x, Delaunay.y, index, nPunkte);

    // Make sure every boundary edge exists.
    for (k = 0; k < nPunkte2; k++) {
      // The boundary polygon is closed: point 0 links to nPunkte2-1.
      ni = k != 0 ? k - 1 : nPunkte2 - 1;
      boolean gefunden = false; RingElem it, ist;
      ist = it = adjaclist[k];
      do {
	if (it.point == ni) { gefunden = true; break; }
	it = it.next;
      } while (it != ist);
      if (!gefunden) {
	insert(k, ni);
	System.out.println("Randkante zu Fuss generiert");
      }
    }

    generateTriangles(nPunkte, nPunkte2, i, d);
    checkBadTriangles(nPunkte, nPunkte2, i[0], d);

    return (i[0]);
  }

  // Triangles whose corners all lie on the boundary polygon get their shared
  // edge flipped with the neighbouring triangle towards an inner point.
  void checkBadTriangles(int nPunkte, int nPunkte2, int NbDreieck, Dreieck[] d) {
    for (int i=0; i < NbDreieck; i++) {
      if (d[i].a < nPunkte2 &&
	  d[i].b < nPunkte2 &&
	  d[i].c < nPunkte2) {
	int p1 = d[i].a, p2, p3;
	if (d[i].c < d[i].b) {
	  p2 = d[i].b; p3 = d[i].c;
	} else {
	  p2 = d[i].c; p3 = d[i].b;
	}
	// Only triangles whose boundary corners skip exactly one point, including the wrap, are
	// handled.
	if (p2 - p1 == 2 || (p1 == 0 && p2 == nPunkte2-1)) {
	  // search 2nd triangle and correct outside point if needed
	  int y = findByNodes(NbDreieck, d, i, p1, p3, p2);
	  if (y >= 0) {
	    int dritterPunkt = d[y].c > d[y].b ? d[y].c : d[y].b;
	    if (dritterPunkt >= nPunkte2) {
	      if (p2 == d[i].c) d[i].c = dritterPunkt;
	      else              d[i].b = dritterPunkt;
	      if (p2 - p1 == 2) d[y].a = p3;
	      else              d[y].a = p1;
	    }
	  }
	}
      }
    }
  }

  int findByNodes(int nDreiecke, Dreieck[] d, int i, int p1, int p2, int p3) {
    if (p3 - p1 != 2) {
      if (p2 < p3) p1 = p2; else { p3 = p2; p1 = p3; }
    }
    for (int k=0; k < nDreiecke; k++) {
      if (k != i &&
	  d[k].a == p1 &&
	  (d[k].b == p3 ||
	   d[k].c == p3)) return k;
    }
    return -1;
  }
}
