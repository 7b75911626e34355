/**
 * Chooses tick and label spacing for an axis range and lists the tick and label positions that
 * fall inside it.
 */
class Scales {
	double smin, smax;
	double dTic,
			dLabel;

	/**
	 * Tics start at the power of ten below the range, divided by ten when fewer than five fit;
	 * labels are five tics apart, or one if fewer than two fit. E.g. 0 to 30: dTic 1, dLabel 5; 0
	 * to 100: dTic 10, dLabel 50.
	 */
	Scales(double min, double max) {
		if (min > max) {
			double dd = min;
			min = max;
			max = dd;
		}
		smin = min;
		smax = max;
		double dr = max - min;
		double b = Math.log10(dr);
		int zx = (int) b;
		if (b < 0) zx--;
		double a = dr / Math.pow(10., zx);
		dTic = Math.pow(10., zx);
		if (a < 5.) dTic *= 0.1;
		dLabel = 5. * dTic;
		a = dr / dLabel;
		if (a < 2.) dLabel *= 0.2;
		a = dr / dTic;
		if (a > 40.) dTic *= 5.;
	}

	/**
	 * Remainder after truncating division, so it keeps the sign of z.
	 */
	static double fmod(double z, double t) {
		return z - (int) (z / t) * t;
	}

	/**
	 * Starts at the first tic multiple not below smin and ends before the first value past smax,
	 * at most 99 entries; 0 to 30 gives 31 tics.
	 */
	double[] getTics() {
		int iTic;
		int mTic = 100;
		double[] tstr = new double[mTic];
		double d;
		if (smin < 0. || fmod(smin, dTic) == 0.)
			d = Math.floor(smin / dTic) * dTic;
		else
			d = Math.floor(smin / dTic + 1.) * dTic;
		if (d < smin) d += dTic;
		tstr[iTic = 0] = d;
		while (iTic + 1 < mTic && tstr[iTic] <= smax)
			tstr[iTic + 1] = tstr[iTic++] + dTic;
		double[] rr = new double[iTic];
		for (int i = 0; i < rr.length; i++) rr[i] = tstr[i];
		return rr;
	}

	double[] getLabels() {
		int iTic;
		int mTic = 25;
		double ltstr[] = new double[mTic];
		double d;
		if (smin < 0. || fmod(smin, dTic) == 0.)
			d = Math.floor(smin / dLabel) * dLabel;
		else
			d = Math.floor(smin / dLabel + 1.) * dLabel;
		if (d < smin) d += dLabel;
		ltstr[iTic = 0] = d;
		while (iTic + 1 < mTic && ltstr[iTic] <= smax)
			ltstr[iTic + 1] = ltstr[iTic++] + dLabel;
		double[] rr = new double[iTic];
		for (int i = 0; i < rr.length; i++) rr[i] = ltstr[i];
		return rr;
	}
}
