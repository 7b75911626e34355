/**
 * Triangle of a mesh, held as the indices of its three nodes.
 */
class Dreieck {
  /**
   * 0-based indices into the node coordinate arrays of the mesh (for example x and y of
   * LaplaceResultPanel).
   */
  int a, b, c;

  Dreieck(int p1, int p2, int p3) {
    a = p1;
    b = p2;
    c = p3;
  }
}
