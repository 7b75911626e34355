import java.util.Arrays;

/**
 * Umnummerierung der Knoten eines Netzes nach Cuthill-McKee, damit die Bandbreite der
 * Systemmatrix klein wird.
 */
class Mckee {
	static int n, ne, start, dim;
	static int[][] elements;
	static int[] perm;

	/**
	 * The band width for storage with the diagonal in column 0: the largest difference of two node
	 * numbers in one element, plus one. Negative node numbers are not nodes.
	 */
	static int bandbreite(int[][] elements, int ne) {
		// Also used to recompute the band width after renumbering; for that the element table must
		// already hold the new numbers.
		return band(elements, ne, null);
	}

	// Bandbreite mit den Knotennummern p[k] (p == null: k)
	static int band(int[][] elements, int ne, int[] p) {
		int band = 0;
		for (int e = 0; e < ne; e++) {
			int[] el = elements[e];
			for (int i = 0; i < el.length; i++)
				for (int j = 0; j < el.length; j++) {
					int a = el[i], b = el[j];
					if (a < 0 || b < 0) continue;
					// With a permutation, the difference is taken between the new numbers.
					if (p != null) { a = p[a]; b = p[b]; }
					// Both i and j run over the whole element, so each pair is seen in both orders
					// and only the positive difference counts.
					if (a - b > band) band = a - b;
				}
		}
		// An element with a single node gives band width 1.
		return band + 1;
	}

	/**
	 * n nodes, ne elements of dim nodes each. start >= 0 is the start node; start < 0 tries the
	 * -start nodes of lowest degree and keeps the numbering of smallest band width. The result,
	 * old to new node number, goes into perm or altPerm, whichever is given; notUsed is not used.
	 */
	static void setdata(int n, int ne, int start, int dim, int[][] elements, int[] notUsed,
			int[] perm, int[] altPerm) {
		Mckee.n = n;
		Mckee.ne = ne;
		Mckee.start = start;
		Mckee.dim = dim;
		Mckee.elements = elements;
		Mckee.perm = perm != null ? perm : altPerm;
	}

	static void findoptimum() {
		// Nachbarn jedes Knotens
		int[] deg = new int[n];
		for (int e = 0; e < ne; e++)
			for (int i = 0; i < dim; i++)
				if (elements[e][i] >= 0) deg[elements[e][i]] += dim - 1;
		int[][] nb = new int[n][];
		for (int i = 0; i < n; i++) nb[i] = new int[deg[i]];
		int[] cnt = new int[n];
		for (int e = 0; e < ne; e++)
			for (int i = 0; i < dim; i++)
				for (int j = 0; j < dim; j++) {
					int a = elements[e][i], b = elements[e][j];
					if (i != j && a >= 0 && b >= 0) nb[a][cnt[a]++] = b;
				}
		for (int i = 0; i < n; i++) {
			// deg becomes the number of entries actually written. Negative nodes leave slots
			// unfilled, and those are ignored from here on.
			deg[i] = cnt[i];
			Arrays.sort(nb[i], 0, cnt[i]);
		}

		// Knoten nach Grad sortiert
		Integer[] byDeg = new Integer[n];
		for (int i = 0; i < n; i++) byDeg[i] = i;
		Arrays.sort(byDeg, (p, q) -> deg[p] - deg[q]);

		// die vorhandene Nummerierung, falls keine bessere gefunden wird
		int[] best = new int[n];
		for (int i = 0; i < n; i++) best[i] = i;
		// The existing numbering is the baseline; a trial replaces it only if its band width is
		// strictly smaller.
		int bestBand = bandbreite(elements, ne);
		// A negative start asks for -start trials, capped at n.
		int trials = start < 0 ? Math.min(-start, n) : 1;
		int[] p = new int[n];
		for (int t = 0; t < trials; t++) {
			numbering(start >= 0 ? start : byDeg[t], nb, deg, byDeg, p);
			int b = band(elements, ne, p);
			if (b < bestBand) {
				bestBand = b;
				// Copied because p is overwritten by the next trial.
				System.arraycopy(p, 0, best, 0, n);
			}
		}
		System.arraycopy(best, 0, perm, 0, n);
	}

	// Breitensuche ab s, Nachbarn nach steigendem Grad; p: alte -> neue Nummer
	static void numbering(int s, int[][] nb, int[] deg, Integer[] byDeg, int[] p) {
		Arrays.fill(p, -1);
		int[] queue = new int[n];
		int head = 0, tail = 0, next = 0;
		// Runs until all n nodes are numbered, so p becomes a permutation of 0..n-1.
		while (tail < n) {
			if (head == tail) {
				// neuer Zusammenhangsteil
				while (p[s] >= 0) s = byDeg[next++];
				p[s] = tail;
				queue[tail++] = s;
			}
			int k = queue[head++];
			int first = tail;
			for (int i = 0; i < deg[k]; i++) {
				int m = nb[k][i];
				// Duplicate neighbours are harmless: a numbered node is skipped.
				if (p[m] < 0) {
					p[m] = tail;
					queue[tail++] = m;
				}
			}
			// die neuen Knoten nach ihrem Grad ordnen
			for (int i = first + 1; i < tail; i++)
				for (int j = i; j > first && deg[queue[j]] < deg[queue[j - 1]]; j--) {
					int h = queue[j]; queue[j] = queue[j - 1]; queue[j - 1] = h;
					// p follows the queue positions, so the new numbers stay equal to the queue
					// order.
					p[queue[j]] = j;
					p[queue[j - 1]] = j - 1;
				}
		}
	}
}
