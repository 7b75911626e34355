/*
 * Renders a triangulated surface, given as x, y, z arrays plus Dreieck index triples, onto the
 * panel's graphics context myg. It can draw flat colour bands between contour levels, depth-sorted
 * projected triangles, or lit triangles. initLimit builds the 17-colour palette on first use and
 * spreads 18 contour levels over the z range, and getColorIndex and getColor map a z value to its
 * band. isoLines uses scanLine, qsortZ and fillArea to cut each triangle into single-colour
 * polygons. The limit array and the static posi buffer are shared by these methods, so initLimit
 * has to run before drawTriangles or showPallete.
 */
import java.awt.Color;

class Graph3d extends GrPanel
{
	Color[]  palette = new Color[17]; // filled on first use in initLimit()

	/**
	 * One more boundary than colours: band i lies between limit[i] and limit[i+1] and takes
	 * palette[i].
	 */
	double[] limit = new double[palette.length+1];

	/**
	 * Shared scratch buffers for the screen corners, filled by setupPolyforTria and read by each
	 * drawtria variant.
	 */
	int[]   pTriaX = new int[3];
	int[]   pTriaY = new int[3];

	/** invariants for colorfilling 
	    set to 0 for automatic determination of limits */
	static double  limitMin = 0.0;
	static double  limitMax = 0.0;


	/**  interpolate the palette linearly between the given colors  */
	void initPalette(Color[] circle) {
		final int max = (palette.length)-1;
		// Each pair of neighbouring colours gets a segment of about max/(circle.length-1) slots.
		// With the seven colours of initLimit, max is 16, the segment ends fall at 2, 5, 8, 10, 13
		// and 16, and the widths are 2, 3, 3, 2, 3, 3.
		final double dmax2 = max/(circle.length-1.0);
		int i1 = 0;

		for (int n=0; n<circle.length-1; n++) {

			final int i2    = (int) (dmax2*(n+1));
			final int width = i2-i1;
			final Color c1 = circle[n];
			final Color c2 = circle[n+1];
			palette[i1] = c1;
			double r   = c1.getRed();
			double g = c1.getGreen();
			double b   = c1.getBlue();
			final double delR = (c2.getRed()-r)/width;
			final double delg = (c2.getGreen()-g)/width;
			final double delb = (c2.getBlue()-b)/width;
			// Fills the slots strictly between the segment ends by stepping r, g and b by a
			// constant amount; the end slot is written as the next segment's start, or by the
			// assignment after the loop.
			for (int i = 1; i<width; i++) {
				r  += delR;
				g += delg;
				b  += delb;
				palette[i1+i] = new Color((int) r, (int) g, (int) b);
			}
			i1 += width;
		}
		// The last slot gets the last colour exactly, because the inner loop stops one short of
		// each segment end.
		palette[max] = circle[circle.length-1];
	}


	final void  setupPolyforTria(double xpos1,double yposi1, double xpos2,double yposi2, double xpos3,double yposi3) {
		pTriaX[0] = screenx(xpos1);
		pTriaX[1] = screenx(xpos2);
		pTriaX[2] = screenx(xpos3);
		pTriaY[0] = screeny(yposi1);
		pTriaY[1] = screeny(yposi2);
		pTriaY[2] = screeny(yposi3);
	}


	final void  drawtria(double xpos1,double yposi1, double xpos2,double yposi2, double xpos3,double yposi3) {
		setupPolyforTria(xpos1,yposi1, xpos2,yposi2, xpos3,yposi3);
		myg.drawPolygon(pTriaX,pTriaY,3);
	}


	final void  drawtria(double xpos1,double yposi1, double xpos2,double yposi2, double xpos3,double yposi3, Color col) {
		setupPolyforTria(xpos1,yposi1, xpos2,yposi2, xpos3,yposi3);
		myg.setColor(col);
		myg.fillPolygon(pTriaX,pTriaY,3);
	}


	final void  drawtria(double xpos1,double yposi1, double xpos2,double yposi2, double xpos3,double yposi3, Color pri, Color line) {
		setupPolyforTria(xpos1,yposi1, xpos2,yposi2, xpos3,yposi3);
		myg.setColor(pri);
		myg.fillPolygon(pTriaX,pTriaY,3);
		// The outline is skipped when both arguments are the same Color object, since it would not
		// change the picture.
		if (line!=pri) {
			myg.setColor(line);
			myg.drawPolygon(pTriaX,pTriaY,3);
		}
	}


	/**
	 * Writes the 18 boundary values from the top down, 10 pixels apart, and beside them 17 colour
	 * squares, each sampled inside its own band.
	 */
	void  showPallete()	{
		final int maxIndex = limit.length-1;
		final double top  = limit[maxIndex];
		final double step = (limit[maxIndex]-limit[0])/maxIndex;

		String sval;
		double val;
		myg.setColor(Color.black);
		for (int n=0; n<=maxIndex; n++) {
			val = top-n*step;
			// Values within 1e-5 of zero print as 0 rather than as a tiny rounding residue.
			if (Math.abs(val)<0.00001000)
				 val = 0;
										// add space for positive numbers
			sval = NumEdit.toPrecision(val, 3);
			if (val>=0)
				sval = " "+sval;
			myg.drawString(sval, 12, 25+n*10);
		}
										// fill color squares
		val = top+0.4*step;
		// val-(i+1)*step equals top-(i+0.6)*step; for the first square this is top-0.6*step, which
		// getColor maps to palette[16] when the levels come from initLimit.
		for (int i=0; i<maxIndex; i++) {
			myg.setColor(getColor(val-(i+1)*step));
			myg.fillRect(5, 20+i*10,5,10);
		}
	}


	void  initLimit(double[] zi) {
		// palette[0] stays null until the first call, so the seven-colour ramp is interpolated
		// only once.
		if (palette[0]==null) {
			Color[] circle = {
				new Color(100,0,155),
				Color.blue,
				new Color(0,145,255),
				Color.green,
				new Color(255,205, 0),
				Color.red,
				new Color(155, 0, 0)
			};
			initPalette(circle);
		}

		double expoMax;
		double expoMin;
		// Equal limitMin and limitMax, including the default where both are zero, select an
		// automatic range taken from the data in zi.
		if (limitMax==limitMin) {
			expoMax = VectorSet.vsMax(zi);
			expoMin = VectorSet.vsMin(zi);
		}
		else {
			expoMax = limitMax;
			expoMin = limitMin;
		}
				/* kleinster verschwindender Bereich ist den Max/Min
				   nahe. */
		final double dLim =
			Math.abs(expoMax)>Math.abs(expoMin) ?
			Math.abs(expoMax) :
			Math.abs(expoMin);

	 	// A range that is zero, or tiny relative to the largest magnitude, collapses all levels
	 	// onto expoMin. getColorIndex then sees a delta of 0 and returns 0, and isoLines finds no
	 	// level range and fills each triangle whole.
	 	if (dLim<1.0E-9  ||   (expoMax-expoMin)/dLim < 1e-7) {
	 		for (int i=limit.length; --i>=0; )
	 			limit[i] = expoMin;
			return;
		}
                            /*  Maximale Rundungsfehler bei Kontourberechnung  */
		final double stepsize = 1.00000011*(expoMax-expoMin)/(limit.length-1);
		final double startwert = expoMin-0.68e-7*(expoMax-expoMin);
		int n = limit.length;
		while (--n>=0)
			limit[n] = startwert+n*stepsize;
	}


	int  getColorIndex(double zpos)
	{
		// Bands are equally wide, so the spacing of the first two levels gives the band width for
		// all of them.
		final double delta = limit[1]-limit[0];
		if (delta <= 0)
			return 0;
		// The 1e-9 nudge lets a z lying exactly on a level land in the band above it. The cast
		// truncates toward zero, so a z less than one band below limit[0] still yields 0, while a
		// z one band or more below yields a negative index, which getColor clamps.
		return (int)((zpos - limit[0]) / delta + 1e-9);
	}


	Color  getColor(double zpos)
	{
		int i = getColorIndex(zpos);
		if (i < 0) i = 0;
		else if (i >= palette.length) i = palette.length-1;
		return palette[i];
	}


	/**  Contourlines */
	WPoint3d[] ph = {new WPoint3d(), new WPoint3d(), new WPoint3d(), new WPoint3d(), new WPoint3d()};
	/**
	 * Screen coordinates for fillArea; five slots match the largest band polygon that isoLines
	 * passes.
	 */
	int[]    xh = new int[5];
	int[]    yh = new int[5];
	/**
	 * Shared by all instances. With the 18 levels in limit, three edges add at most 54 crossings
	 * and isoLines adds the 3 corners, so at most 57 of the 84 slots are used.
	 */
	static WPoint3d[]	posi = new WPoint3d[84];    // Max!
	double[] savePosiZ = new double[posi.length];


	/**
	 * Sorts p[first..last] inclusive by ascending z in place, using a Hoare-style partition around
	 * the middle element's z; two-element ranges are handled by a single compare-and-swap.
	 */
	void  qsortZ(WPoint3d[] p, final int first, final int last)
	{
		if (last <= first)
			return;
		final int len = last-first;

		if (len==1) {
			if (p[first].z > p[last].z) {
				WPoint3d pp = p[last];
				p[last] = p[first];
				p[first] = pp;
			}
			return;
		}
		final double pivot = p[(first+last) >>1].z;
		int i = first;
		int j = last;

		while (true) {
			while (p[i].z < pivot)
				 i++;
			while (p[j].z > pivot)
				 j--;
			if (i <= j) {
				final WPoint3d k = p[i];
				p[i] = p[j];
				p[j] = k;
				i++;
				j--;
			}
			else
				 break;
		}
		// After the loop j < i: p[first..j] holds values no greater than the pivot and p[i..last]
		// values no smaller, and each side is sorted recursively.
		if (j > first)
			qsortZ(p, first, j);
		if (i < last)
			qsortZ(p, i, last);
	}


	/**
	 * Appends to posi, from index posiMax on, one point per level crossed by the edge q1-q2, and
	 * returns the new count. Points are placed by linear interpolation along the edge: for
	 * p1=(0,0,0) and p2=(4,0,2), dx is 2 and level 1 gives x=2.
	 */
	int  scanLine(WPoint3d q1, WPoint3d q2, double[] levels,
                                       int posiMax, WPoint3d[] posi)
	{
		final int nLev = levels.length;

		WPoint3d p1 = q1, p2 = q2;
		if (p2.z < p1.z) { p1 = q2; p2 = q1; }

		final double dz = p2.z-p1.z;
		// Edges whose height difference is under 1e-8 add no points, which also keeps the
		// divisions below finite.
		if (dz<1e-8)
			return posiMax;
		final double dx = (p2.x-p1.x)/dz;
		final double dy = (p2.y-p1.y)/dz;
		// low and high restrict the loop to the levels around the edge's z span; high is one past
		// the band of p2.z and is capped at nLev below.
		final int low  = getColorIndex(p1.z);
		final int high = getColorIndex(p2.z)+1;
		double new_level;
		// With fixed limits, an edge starting below limitMin can give a negative low index. Levels
		// are therefore scanned from the top down instead, interpolating from p2 and adding each
		// level not above p2.z.
		if (limitMin!=limitMax  &&  p1.z<limitMin) {
			if (p2.z < limitMin)
				return posiMax;
			new_level = p2.z;
			for (int i = nLev; --i >= 0; )
				if (new_level>=levels[i]) {
					posi[posiMax++] = WPoint3d.getFromPool();
					posi[posiMax-1].z = levels[i];
					final double z = levels[i]-new_level;
					posi[posiMax-1].x = p2.x + z*dx;
					posi[posiMax-1].y = p2.y + z*dy;
				}
			return posiMax;
		}
		final int lastZ = (high<nLev) ? high : nLev;
		new_level = p1.z;
		for (int i = low; i<lastZ; i++)
			if (new_level<=levels[i]) {
				posi[posiMax++] = WPoint3d.getFromPool();
				posi[posiMax-1].z = levels[i];
				final double z = levels[i]-new_level;
				posi[posiMax-1].x = p1.x + z*dx;
				posi[posiMax-1].y = p1.y + z*dy;
			}
		return posiMax;
	}


	/* get 2D points and sort them by angle around their centre */
	void  sortPoints(WPoint3d[] ph, int nHullPoi)
	{
		// The centre is the plain average of the nHullPoi points. Each point's angle around it
		// overwrites z, which here serves only as the sort key for qsortZ.
		double xs = ph[0].x;
		double ys = ph[0].y;
		for (int n=nHullPoi; --n >= 1; ) {
			xs += ph[n].x;
			ys += ph[n].y;
		}
		xs = xs/nHullPoi;
		ys = ys/nHullPoi;

		for (int n=nHullPoi; --n >= 0; )
			ph[n].z = Delaunay.angle1(ph[n].x - xs, ph[n].y - ys);

		qsortZ(ph, 0, nHullPoi-1);
	}


	void  fillArea(WPoint3d[] pIn, int first, int nPoi)
	{
		// Copies x and y of pIn[first..first+nPoi-1] into the scratch points ph in reverse order;
		// nPoi can be at most 5, the size of ph, xh and yh.
		int i=nPoi;
		 while (--i>=0) {
			 ph[i].x = pIn[first].x;
			 ph[i].y = pIn[first].y;
			 first++;
		 }
	         // A triangle cannot cross itself, so only four- and five-point bands are put into
	         // angular order first.
	         if (nPoi>3)
			 sortPoints(ph, nPoi);
		 i=nPoi;
		 while (--i>=0) {
			 xh[i] = screenx(ph[i].x);
			 yh[i] = screeny(ph[i].y);
		 }
		 // Uses the colour the caller has already set on myg.
		 myg.fillPolygon(xh,yh,nPoi);
	}


	/* ************************** Implementation ********************* */

	void  w3setMinMax(double[] xi, double[] yi, double[] zi)
	{
		// Projects every data point with transform2, takes the bounding box of the projected x and
		// y, and widens it by 1.2% of its size on each side before passing it to setMinMax.
		final int len = zi.length;
		// standard aspect
		WPoint3d p = new WPoint3d();
		p.x = xi[0];
		p.y = yi[0];
		p.z = zi[0];
		transform2(p);
		double xmin = p.x;
		double ymin = p.y;
		double xmax = p.x;
		double ymax = p.y ;
		for (int i=len; --i>=1; ) {
			p.x = xi[i];
			p.y = yi[i];
			p.z = zi[i];
			transform2(p);
			// The else branches suffice because the box starts at the first point, so one value
			// cannot be both above the maximum and below the minimum.
			if (p.x>xmax)
				xmax = p.x;
			else if (p.x<xmin)
				xmin = p.x;
			if (p.y<ymin)
				ymin = p.y;
			else if (p.y>ymax)
				ymax = p.y;
		}
		double delta = 0.012*(xmax-xmin);
		xmin -= delta;
		xmax += delta;
		delta = 0.012*(ymax-ymin);
		ymin -= delta;
		ymax += delta;
		setMinMax(xmin, ymin, xmax, ymax);
	}


	// shell sort of the triangles by their summed depth
	void  dreieckeOrdnen(Dreieck[] trias, double[] xi, double[] yi, double[] zi, int nTria)
	{
		// The sort key for each triangle is the sum of transform3 over its three corners; it is
		// kept in a parallel array and moved along with the triangles.
		final double[] zOrdnung = new double[nTria];

		for (int l=0; l<nTria; l++) {
			final Dreieck tp = trias[l];
			zOrdnung[l] = transform3(xi[tp.a],yi[tp.a],zi[tp.a])
			            + transform3(xi[tp.b],yi[tp.b],zi[tp.b])
			            + transform3(xi[tp.c],yi[tp.c],zi[tp.c]);
		}
		// The gaps decrease and end in 1, so the last pass is a plain insertion sort, and gaps not
		// below nTria do nothing. Triangles end in ascending key order, and later ones are drawn
		// over earlier ones.
		final int[] dh = {11969,4711,1968,815,271,111,41,13,4,1};
		for (int k=0; k<dh.length; k++) {
			final int h = dh[k];
			for (int i=h; i<nTria; i++) {
				final double v = zOrdnung[i];
				final Dreieck vt = trias[i];
				int j = i;
				while (j>=h && v<zOrdnung[j-h]) {
					zOrdnung[j] = zOrdnung[j-h];
					trias[j] = trias[j-h];
					j -= h;
				}
				zOrdnung[j] = v;
				trias[j] = vt;
			}
		}
	}


	void  drawGrid(Dreieck[] trias, double[] xi, double[] yi, double[] zi, int nTria)
	{
		final WPoint3d p1 = WPoint3d.getFromPool();
		final WPoint3d p2 = WPoint3d.getFromPool();
		final WPoint3d p3 = WPoint3d.getFromPool();
		final double[] zoff = new double[2];
		VectorSet.vsMinMax(zi, zi.length, zoff);
		// Every grid point gets the same z: zoff[0] as set by VectorSet.vsMinMax, or 0 when both
		// entries are equal. The triangulation is thus drawn as a net at one height.
		p3.z = p2.z = p1.z = (zoff[1]!=zoff[0]) ? zoff[0] : 0.0;
		for (int n=0; n<nTria; n++) {
			final Dreieck tp = trias[n];
			p1.x = xi[tp.a];
			p1.y = yi[tp.a];
			p2.x = xi[tp.b];
			p2.y = yi[tp.b];
			p3.x = xi[tp.c];
			p3.y = yi[tp.c];
			wMoveTo(p1);
			wLineTo(p2);
			wLineTo(p3);
			wLineTo(p1);
		}
		WPoint3d.release(p1);
		WPoint3d.release(p2);
		WPoint3d.release(p3);
	}


	           // ****** DRAW ISOLINES *******


	/**  draw isolines and isoareas for all triangles  ****/
	void  allIsolines(double[] zi, double[] xi, double[] yi, Dreieck[] trias, int nTria, boolean drawS)
	{
		WPoint3d p0 = new WPoint3d();
		WPoint3d p1 = new WPoint3d();
		WPoint3d p2 = new WPoint3d();
		// initLimit runs first so limit matches zi before any triangle is coloured; the three
		// scratch points are reloaded for each triangle.
		initLimit(zi);
		for (int n=nTria; --n>=0; ) {
			int ap = trias[n].a;
			int bp = trias[n].b;
			int cp = trias[n].c;
			p0.x = xi[ap];
			p0.y = yi[ap];
			p0.z = zi[ap];
			p1.x = xi[bp];
			p1.y = yi[bp];
			p1.z = zi[bp];
			p2.x = xi[cp];
			p2.y = yi[cp];
			p2.z = zi[cp];
			s1_isolines(p0, p1, p2, drawS);
		}
	}


	void  s1_isolines(WPoint3d p1, WPoint3d p2, WPoint3d p3, boolean drawSide)
	{
		// Fills without transforming, in the x-y plane, then optionally outlines the triangle in
		// gray over the fill.
		isoLines(p1, p2, p3, limit, false);
		if (drawSide) {
			myg.setColor(Color.gray);
			wMoveTo(p1.x,p1.y);
			wLineTo(p2.x,p2.y);
			wLineTo(p3.x,p3.y);
			wLineTo(p1.x,p1.y);
		}
	}


	/**  Arguments:
		p1, p2, p3	Eckpunkte
		levels		ZPositionen der darzustellenden
				Isolinien
		doTransform	Eckpunkte vor dem Zeichnen transformieren

		Hat das Dreieck nur eine Kontourlage ist die Triangle-
		Flaeche darzustellen und zu beenden.    */


	void  isoLines(WPoint3d p1, WPoint3d p2, WPoint3d p3, double[] levels, boolean doTransform)
	{
		final int nLevels = levels.length;
		int posiMax = 0;
		// When all levels are equal, as with flat data, no crossings are searched.
		if (Math.abs(levels[0] - levels[nLevels-1])>1e-6) {
			posiMax = scanLine(p1,p2,levels,posiMax,posi);
			posiMax = scanLine(p2,p3,levels,posiMax,posi);
			posiMax = scanLine(p3,p1,levels,posiMax,posi);
		}
		// With no crossing the whole triangle lies in one band, so it is filled once in the colour
		// of its first corner.
		if (posiMax<1) {
			Color col = getColor(p1.z);
			if (doTransform) {
				transform2(p1);
				transform2(p2);
				transform2(p3);
			}
			drawtria(p1.x,p1.y, p2.x,p2.y, p3.x,p3.y, col);
			return;
		}

		// Pooled copies of the corners join the crossings, so each band polygon can include the
		// corners that lie inside it.
		posi[posiMax++] = WPoint3d.getFromPool(p1);
		posi[posiMax++] = WPoint3d.getFromPool(p2);
		posi[posiMax++] = WPoint3d.getFromPool(p3);

		// sort intersection and corner points by increasing z
		qsortZ(posi, 0, posiMax-1);
		// Sorting uses world z, so transformation comes after it. The caller's corner points are
		// transformed too, which drawTriangles relies on when outlining them.
		if (doTransform) {
			transform2(p1);
			transform2(p2);
			transform2(p3);
			int n=posiMax;
			while (--n>=0)
				transform2(posi[n]);
		}

		// Two crossings at the same level have exactly equal z, since both are set to levels[i],
		// and such a pair closes one band and opens the next. Example: corners 0, 0.5, 2.5 and
		// levels 1 and 2 sort to z 0, 0.5, 1, 1, 2, 2, 2.5, giving bands posi[0..3] with 4 points,
		// posi[2..5] with 4, and finally posi[4..6] with 3.
		int beg = 0;
		int end = 0;
		while (end < posiMax) {             // find anf for each group
			// Each band is coloured by its lowest point, which is either a level value or the
			// lowest corner.
			myg.setColor(getColor(posi[beg].z));
			if (end != posiMax-1) {
				if (posi[end].z == posi[end+1].z) {
					// end==0 means the lowest corner already equals the next z, so it joins the
					// first band instead of closing it.
					if (end == 1)
						fillArea(posi, beg, 3);
					else if (end == 0) {
						end++;
						continue;
					}
					else if (beg == end-2)
						fillArea(posi, beg, 4);
					else
						fillArea(posi, beg, 5);
					// The next band starts at the lower point of the pair: beg becomes end, and
					// end moves on by two.
					beg = end++;
				}
				end++;
			}
			else {
				// The last band holds the remaining points from beg on: four when four remain,
				// otherwise three.
				if (beg == end-3)
					fillArea(posi, beg, 4);
				else
					fillArea(posi, beg, 3);
				break;
			}
		}
		// free posi
		for (int n=posiMax; --n>=0; )
			WPoint3d.release(posi[n]);
	}


	/**
	 * Relies on limit and palette having been set by initLimit. Triangles are sorted with
	 * dreieckeOrdnen, and each is banded by isoLines with transformation, then outlined so the
	 * border lies over the fill.
	 */
	void  drawTriangles(Dreieck[] trias, double[] xi, double[] yi, double[] zi, int nTria, boolean drawS)
	{
		final WPoint3d p0 = WPoint3d.getFromPool();
		final WPoint3d p1 = WPoint3d.getFromPool();
		final WPoint3d p2 = WPoint3d.getFromPool();
		final Color borderPoly = newColor(90,90,90);

		dreieckeOrdnen(trias,xi,yi,zi,nTria);
		for (int n=0; n<nTria; n++) {
			final Dreieck tp = trias[n];
			p0.x = xi[tp.a];
			p0.y = yi[tp.a];
			p0.z = zi[tp.a];

			p1.x = xi[tp.b];
			p1.y = yi[tp.b];
			p1.z = zi[tp.b];

			p2.x = xi[tp.c];
			p2.y = yi[tp.c];
			p2.z = zi[tp.c];
			isoLines(p0,p1,p2,limit,true);
			if (drawS) {
				myg.setColor(borderPoly);
				drawtria(p0.x,p0.y, p1.x,p1.y, p2.x,p2.y);
			}
		}
		WPoint3d.release(p0);
		WPoint3d.release(p1);
		WPoint3d.release(p2);
	}


	/**  Phong Shading: diffuse and specular light ***/
	void  drawTrianglesShaded(Dreieck[] trias, double[] xi, double[] yi, double[] zi, int nTria, boolean drawS)
	{
		final WPoint3d L = WPoint3d.getFromPool(0.0, 0.0, 1.0);
		final WPoint3d V = WPoint3d.getFromPool(1.0, 1.0, 1.0);
		final WPoint3d N = WPoint3d.getFromPool();
		final WPoint3d p0 = WPoint3d.getFromPool();
		final WPoint3d p1 = WPoint3d.getFromPool();
		final WPoint3d p2 = WPoint3d.getFromPool();
		final double kDiff = 0.7;
		final double kSpec = 0.3;
		final double spec = 5.0;
		final Color borderPoly = newColor(90,90,90);
		V.normiere();                        // will be added later with L
		// L ends as the normalised sum of (0,0,1) and the unit V, and is used as the half vector
		// in the specular term.
		L.plus(V);
		L.normiere();

		dreieckeOrdnen(trias,xi,yi,zi,nTria);
		for (int n=0; n<nTria; n++) {
			final Dreieck tp = trias[n];
			p0.x = xi[tp.a];
			p0.y = yi[tp.a];
			p0.z = zi[tp.a];

			p1.x = xi[tp.b];
			p1.y = yi[tp.b];
			p1.z = zi[tp.b];

			p2.x = xi[tp.c];
			p2.y = yi[tp.c];
			p2.z = zi[tp.c];
			transform(p0);
			transform(p1);
			transform(p2);
			Color tb;
			N.flaechenNormale(p1,p0,p2);
			// The diffuse term is 0.7 times V·N, clamped at 0.
			double lambert = kDiff*WPoint3d.skalarProdukt(V,N);
			if (lambert<0)
				lambert = 0;
			// Normals with non-negative z get a blue tone from the diffuse term plus an equal grey
			// lift in all three channels from the specular term. The others are drawn in a dark
			// red that darkens as the diffuse term grows.
			if (N.z>=0) {
				double flash = WPoint3d.skalarProdukt(L,N);
				if (flash<0)
					flash = 0;
				else
					flash = kSpec*Math.pow(flash,spec);
				// Addition binds before &, so the whole sum is made even: V·N=0.5 gives lambert
				// 0.35, 70+59=129, and blue 128.
				int blue  = 70+(int)(170*lambert) & 0xFFFFFFFE;
				int red = (int)(240*flash) & 0xFFFFFFFE; // 2x step
				tb = newColor(red, red, red+blue);
			}
			else
				tb = newColor(105-(int)(100*lambert), 0, 0);

			if (drawS)
				drawtria(p0.x,p0.y, p1.x,p1.y, p2.x,p2.y, tb, borderPoly);
			else
				drawtria(p0.x,p0.y, p1.x,p1.y, p2.x,p2.y, tb);
		}
		WPoint3d.release(p0);
		WPoint3d.release(p1);
		WPoint3d.release(p2);
		WPoint3d.release(L);
		WPoint3d.release(V);
		WPoint3d.release(N);
	}
}
