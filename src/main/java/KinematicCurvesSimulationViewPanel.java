/*
 * Animates a block moving along the position curve that KinematicCurvesEingabePanel computes, in
 * step with the entered times. run() walks the static time and position arrays on its own thread,
 * updating currS and sleeping for each step. paint draws the block at currS, and stop() ends the
 * loop by clearing isRunning.
 */
import java.awt.Color;
import java.awt.Graphics;

class KinematicCurvesSimulationViewPanel extends GrPanel implements Runnable {
   
   Thread simuThread = null;
   boolean isRunning = false;
   double s[] = null;
   double t[] = null;
   static double currS = 0.0;

   public void init()
   {
      simuThread = new Thread(this); simuThread.start();
   }
   public void run()
   {
      double dels = 0, delt = 0, t1 = 0, tend;
      int nplus = 0;
      s = KinematicCurvesEingabePanel.y;
      t = KinematicCurvesEingabePanel.x;
      tend = t[KinematicCurvesEingabePanel.ns-1] - t[0];
      int i = 0;
      currS = s[0];
      isRunning = true;
      KinematicCurvesSimulationPanel.b1.setText(myLocale.getString("Stop"));
      while (isRunning)
      {
         try {
            repaint();
            if (nplus > 0)
            {
               currS += dels;
               nplus -= 1;
            }
            else
            {
               if (i+1 > KinematicCurvesEingabePanel.ns-1)
                  {currS = s[i]; repaint(); isRunning = false; break;}
               delt = t[i+1] - t[i];
               dels = s[i+1] - s[i];
               // split long segments into steps of about 0.06
               if (delt > 0.06)
               {
                  // Example: a 0.3 s segment gives nplus = 5, steps of 0.06 s and a fifth of the
                  // distance each; after this step 4 remain for the nplus branch.
                  nplus = (int) (delt / 0.06 + 0.5);
                  delt = delt / nplus;
                  dels = dels / nplus;
                  nplus -= 1;
               }
               currS = s[i]; i += 1;
            }
            t1 += delt;
            KinematicCurvesSimulationPanel.status(t1 / tend * 100.);
            // Sleeping the step length in milliseconds makes playback follow the entered times; a
            // stop takes effect after the current sleep.
            Thread.sleep((long)(delt * 1000));
         }
         catch (InterruptedException itex) {}
      }
      KinematicCurvesSimulationPanel.b1.setText(myLocale.getString("Start"));
   }
   public void stop()
   {
      isRunning = false;
   }
   
   public void paint(Graphics myg)
   {
      myg.setColor(newColor(0x6f, 0x7d, 0x89));
      myg.fillRect(0,0, getSize().width, getSize().height);
      double y4[] =
      { 0.02, 0.02, 1.00, 1.00, 0.02};
      double x3[] =
      { 0.00, 1.00, 1.00, 0.00, 0.00};
      
      this.myg = myg;

      int ns = KinematicCurvesEingabePanel.ns;
      if (s == null)
         setMinMax(0, -2, 10, 2, 0);
      else
         setMinMax(VectorSet.vsMin(s, ns), -2, VectorSet.vsMax(s, ns)+1, 2, 0);
    
      myg.setColor(newColor(0xc3, 0xc3, 0xc3));
      ax_x();

      myg.setColor(Color.yellow);
      wMoveTo(x3[0]+currS, y4[0]);
      for (int i = 1; i < x3.length; i++)
         wLineTo(x3[i]+currS, y4[i]);
   }
}
