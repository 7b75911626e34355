/*
 * Draws the slider-crank set up in SchubkurbelPanel and animates its crank. paint reads the
 * fields, sizes the world window, draws crank circle, rail, crank, coupler and slider, and marks
 * the coupler's instantaneous centre of rotation. It records in ok whether the slider could be
 * placed, which isOk uses to allow a start. init starts a thread that turns the crank one degree
 * every 60 ms until stop clears the static isRunning.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;


class SchubkurbelViewPanel extends GrPanel implements Runnable {
    /**
     * Crank angle in radians: taken from the field while idle, advanced by the animation thread
     * while running.
     */
    double phi1;
    volatile Thread simuThread = null;
    boolean ok = false;
    /**
     * Static, so it is shared by every instance of the view.
     */
    static volatile boolean isRunning = false;

    SchubkurbelViewPanel() {
        addMouseMotionListener(this);
    }

    @Override
    public void paint(Graphics myg) {
        Color c = newColor(145, 145, 145);
        Color c1 = newColor(185, 185, 185);
        Color c2 = newColor(80, 80, 150);
        double varx[] = new double[4],
                vary[] = new double[4],
                var[] = new double[12];
        this.myg = myg;
        for (int i = SchubkurbelPanel.tfv.length; --i >= 0; )
            var[i] = SchubkurbelPanel.tfv[i].getDouble();
        // The window covers x1 ± r1 and x1 ± L, likewise in y: r1 = 40, L = 140 at the origin
        // gives -140 to 140.
        double l = var[6];
        varx[0] = var[0] - var[2];
        varx[1] = var[0] + var[2];
        varx[2] = var[0] - l;
        varx[3] = var[0] + l;
        vary[0] = var[1] - var[2];
        vary[1] = var[1] + var[2];
        vary[2] = var[1] - l;
        vary[3] = var[1] + l;
        setMinMax(VectorSet.vsMin(varx, 4),
                VectorSet.vsMin(vary, 4),
                VectorSet.vsMax(varx, 4),
                VectorSet.vsMax(vary, 4));

        myg.setColor(newColor(111, 125, 137));
        myg.fillRect(0, 0, getSize().width, getSize().height);
        myg.setColor(c);
        grid();
        myg.setColor(c1);
        axes();
        ((Graphics2D) myg).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        myg.setColor(newColor(188, 188, 188));

        // Radius in pixels from the x scale; the oval's corner uses x1 - r1 and y1 + r1.
        int ww = screenx(var[2]) - screenx(0.);
        myg.drawOval(screenx(varx[0]), screeny(vary[1]), 2 * ww, 2 * ww);

        double r1 = var[2];
        double x2 = var[3];
        double y2 = var[4];
        double beta2 = var[5] * Math.PI / 180.;
        double L = var[6];
        // The rail runs both ways from (x2, y2) for eight times the larger of r1 and L.
        double l2 = 8 * (r1 > L ? r1 : L);
        double farx = x2 + Math.cos(beta2) * l2;
        double fary = y2 + Math.sin(beta2) * l2;
        wMoveTo(x2, y2);
        wLineTo(farx, fary);
        farx = x2 - Math.cos(beta2) * l2;
        fary = y2 - Math.sin(beta2) * l2;
        wMoveTo(x2, y2);
        wLineTo(farx, fary);

        myg.setColor(Color.red);
        // While running, the field only mirrors phi1 and is not read back.
        if (!isRunning) phi1 = var[7] * Math.PI / 180.;
        double x1 = var[0], y1 = var[1];
        double pkx = x1 + Math.cos(phi1) * r1;
        double pky = y1 + Math.sin(phi1) * r1;
        wMoveTo(x1, y1);
        wLineTo3(pkx, pky);
        myg.setColor(c2);
        wMoveTo(pkx, pky);
        // A line through crank centre and pin, extended ten times the larger length each way.
        l2 = 10 * (L > r1 ? L : r1);
        farx = pkx + Math.cos(phi1) * l2;
        fary = pky + Math.sin(phi1) * l2;
        wLineTo(farx, fary);
        wMoveTo(x1, y1);
        farx = pkx - Math.cos(phi1) * l2;
        fary = pky - Math.sin(phi1) * l2;
        wLineTo(farx, fary);

        ok = false;
        if (L == 0.) return;

        // a is the pin's distance along the rail from (x2, y2), b its distance from the rail line;
        // the slider sits at a + sqrt(L² - b²) along the rail. E.g. pin (0, 40), rail along x
        // through the origin, L = 45: a = 0, b = 40, slider at x ≈ 20.6.
        double cos = Math.cos(beta2), sin = Math.sin(beta2);
        double ax = pkx - x2, ay = pky - y2;
        double a = cos * ax + sin * ay;
        double b = Math.abs(cos * ay - sin * ax);
        // A coupler too short to reach the rail ends the drawing here, without coupler or slider.
        if (b > L) return;
        x2 += Math.cos(beta2) * (a + Math.sqrt(L * L - b * b));
        y2 += Math.sin(beta2) * (a + Math.sqrt(L * L - b * b));
        myg.setColor(Color.green);
        wMoveTo(pkx, pky);
        wLineTo3(x2, y2);
        myg.setColor(c2);
        wMoveTo(x2, y2);
        // Perpendicular to the rail through the slider, used below to find the centre of rotation.
        wLineTo(x2 - Math.sin(beta2) * l2, y2 + Math.cos(beta2) * l2);
        wMoveTo(x2, y2);
        wLineTo(x2 + Math.sin(beta2) * l2, y2 - Math.cos(beta2) * l2);
        // ok stays false when the length gives no meeting point.
        ok = L > 0.;
        myg.setColor(Color.yellow);
        fillCircle(x2, y2, 2);
        fillCircle(pkx, pky, 2);
        fillCircle(x1, y1, 2);

        // The coupler's instantaneous centre is where that perpendicular meets the crank line;
        // nothing is marked when schnittpunkt finds no intersection.
        double[] pd = new double[2];
        if (!CenterOfRotation.schnittpunkt(x2, y2, beta2 + Math.PI * 0.5,
                x1, y1, phi1, pd)) return;
        myg.setColor(Color.green);
        fillCircle(pd[0], pd[1], 3);
    }

    public boolean isOk() {
        return !isRunning && ok;
    }

    public void init() {
        isRunning = true;
        simuThread = new Thread(this);
        simuThread.start();
    }

    @Override
    public void run() {
        // A thread that a later init has replaced ends as well.
        while (isRunning && simuThread == Thread.currentThread()) {
            try {
                Thread.sleep(60);
                // phi1 grows without bound here; only the shown degrees wrap.
                phi1 += Math.PI / 180;
                SchubkurbelPanel.setPhi(phi1);
                repaint();
            } catch (InterruptedException e) {
            }
        }
    }

    public void stop() {
        // The thread sees this after its current sleep, so one more step and repaint can follow.
        isRunning = false;
    }
}
