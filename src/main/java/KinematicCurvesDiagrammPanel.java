import java.awt.Color;
import java.awt.Graphics;

/**
 * The diagrams x(t), v(t) and a(t) of KinematicCurvesEingabePanel, one above the other; the
 * entered curve is drawn thicker.
 */
class KinematicCurvesDiagrammPanel extends GrPanel {

   /**
    * Compared with the strip index k, so only the v(t) strip (1) or the a(t) strip (2) can be
    * marked as entered. The x(t) strip (0) never is.
    */
   int modeEx = 2;

   // 1: v(t) is entered, 2: a(t)
   void setModeEx(int mode) {
      modeEx = mode;
   }

   public void paint(Graphics g) {
      // Each diagram gets a third of the height; up to two pixel rows of remainder stay empty.
      int h = getSize().height / 3;
      g.setColor(newColor(0x6f, 0x7d, 0x89));
      g.fillRect(0, 0, getSize().width, getSize().height);
      diagramm(g, 0, h, "x(t)", KinematicCurvesEingabePanel.x, KinematicCurvesEingabePanel.y,
               KinematicCurvesEingabePanel.ns);
      diagramm(g, 1, h, "v(t)", KinematicCurvesEingabePanel.vx, KinematicCurvesEingabePanel.vy,
               KinematicCurvesEingabePanel.nv);
      diagramm(g, 2, h, "a(t)", KinematicCurvesEingabePanel.ax, KinematicCurvesEingabePanel.ay,
               KinematicCurvesEingabePanel.na);
   }

   // Diagramm k (0 oben) im Streifen der Hoehe h
   void diagramm(Graphics g, int k, int h, String titel, double t[], double f[], int n) {
      if (n < 1) return;
      // A copy, so the clip does not reach g; it is disposed at the end.
      myg = g.create();
      myg.clipRect(0, k * h, getSize().width, h);
      // The range always includes 0, so the zero axis lies in the strip. A constant f gets df = 1
      // instead of a zero span.
      double fmin = Math.min(0, VectorSet.vsMin(f, n)), fmax = Math.max(0, VectorSet.vsMax(f, n));
      double df = fmax > fmin ? fmax - fmin : 1;
      // the whole height spans three times the range of f; ymit puts f into strip k
      setMinMax(t[0], fmin - df, t[n-1], fmax + df, 1);
      ymit = 0.5 * (fmin + fmax) + ((k + 0.5) * h - GR_HH) / yfak;

      myg.setColor(newColor(0xc3, 0xc3, 0xc3));
      axes();
      boolean entered = k == modeEx;
      myg.drawString(titel + (entered ? " - " + myLocale.getString("Eingabe") : ""), 10, k * h + 15);
      myg.setColor(entered ? Color.yellow : Color.white);
      wMoveTo(t[0], f[0]);
      for (int i = 1; i < n; i++) {
         if (entered) wLineTo2(t[i], f[i]);
         else         wLineTo(t[i], f[i]);
      }
      myg.dispose();
   }
}
