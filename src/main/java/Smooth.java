/**
 * Smooths a triangle mesh in place: builds neighbour lists from the triangles, then in two passes
 * moves each node from index first on toward its neighbours' average. Nodes below first stay
 * fixed.
 */
class Smooth {
  static int MAXLIST = 16, NIL = -1;

  /**
   * Returns 1 if a was appended, 0 if already present or all 16 slots are used, so extra
   * neighbours are dropped.
   */
  static int addToList(int a, int[] l) {
    for (int i = 0; i < MAXLIST; i++) {
      if (l[i] == a) return 0;
      if (l[i] == NIL) {
        l[i] = a;
        return 1;
      }
    }
    return 0;
  }

  static void smooth(double varx[], double vary[],
                     int n, int first, Dreieck dreieck[], int maxdr) {
    int nachb[][] = new int[n][MAXLIST];
    for (int i = 0; i < n; i++)
      for (int j = 0; j < MAXLIST; j++)
        nachb[i][j] = NIL;
    // Only the first maxdr triangles are used; each links its three corners both ways.
    for (int j = maxdr; --j >= 0; ) {
      Dreieck dr = dreieck[j];
      int a = dr.a;
      addToList(dr.b, nachb[a]);
      addToList(dr.c, nachb[a]);
      a = dr.b;
      addToList(dr.a, nachb[a]);
      addToList(dr.c, nachb[a]);
      a = dr.c;
      addToList(dr.a, nachb[a]);
      addToList(dr.b, nachb[a]);
    }
    // A factor above 1 moves a node past the average: at (0, 0) with average (1, 0) it goes to
    // (1.2, 0).
    double minF = 1.2;
    for (int i3 = 1; i3 <= 2; i3++) {
      for (int i = first; i < n; i++) {
        double vx = 0, vy = 0;
        int m;
        int[] l = nachb[i];
        for (m = 0; m < MAXLIST; m++) {
          int j = l[m];
          if (j == NIL) break;
          vx += varx[j];
          vy += vary[j];
        }
        if (m == 0) continue;
        vx /= m;
        vy /= m;
        // Updated in place, so later nodes in the same pass see already moved neighbours.
        varx[i] += minF * (vx - varx[i]);
        vary[i] += minF * (vy - vary[i]);
      }
    }
  }
}
