import java.awt.Color;
import java.awt.Graphics;

/**
    Demonstration der Energieumwandlungen
    */
class TribokEnergiePanel extends GrPanel {

  TribokEnergiePanel() {
    addMouseMotionListener(this);
  }

  public void paint(Graphics g) {
    Color lightGrey =  newColor(185, 185, 185);
    Color grey =  newColor(145, 145, 145);
    Color darkGrey =  newColor(111, 125, 137);
    
    // Y- und X-Daten Ordinate und Abszisse - Energie, Geschoss, Gesamt und Zeit
    if(TribokSimulation.polyG==null) return;
    // The lists are copied to arrays before drawing so the loops work on fixed-length snapshots;
    // the simulation thread may append between the copies, so only the length of the shortest is
    // drawn.
    Double[] eTB = TribokSimulation.polyG2.toArray(new Double[0]);
    Double[] eG = TribokSimulation.polyG1.toArray(new Double[0]);
    Double[] eGesamt = TribokSimulation.polyG.toArray(new Double[0]);
    Double[] zeiten = TribokSimulation.polyT.toArray(new Double[0]);
    String strEB = "Energie des Tribok";
    String strEG = "Energie des Geschosses";
    String strEGesamt = "Gesamt-Energie";


    this.myg = g;
    g.setColor(darkGrey);
    g.fillRect(0,0,getSize().width,getSize().height);

    int anz = Math.min(Math.min(eTB.length, eG.length), Math.min(eGesamt.length, zeiten.length));
    if(anz==0) return;
    double xmin=zeiten[0];
    double xmax=zeiten[anz-1];
    // ymin and ymax start from the first Tribok energy and include 0, so the axis always shows
    // zero; later points only check the total energy.
    double ymax=eTB[0];
    double ymin=ymax;
    if(ymax<0) ymax=0;
    if(ymin>0) ymin=0; 
    for(int i=1; i<anz; i++) {
      if(eGesamt[i]>ymax) ymax=eGesamt[i];
      else if(eGesamt[i]<ymin) ymin=eGesamt[i];
    }
    setMinMax(xmin, ymin, xmax, ymax,1);

    // gittern und Koord.-System zeichnen

    g.setColor(grey);
    grid();

    g.setColor(lightGrey);
    axes();

    axTitles("t in s","E in kJ");

    // Zeichnung der Energie
    // -----------------------

    g.setColor(Color.yellow);
    // Legend positions are fixed pixel offsets, so they do not move when the panel is resized.
    g.drawString(strEB, 150, 12);
    wMoveTo(zeiten[0], eG[0]);
    for(int i=1; i<anz; i++) {
      wLineTo2(zeiten[i], eG[i]);
    }

    g.setColor(Color.red);
    g.drawString(strEG, 300, 12);
    wMoveTo(zeiten[0], eTB[0]);
    for(int i=1; i<anz; i++) {
      wLineTo2(zeiten[i], eTB[i]);
    }

    g.setColor(Color.blue);
    g.drawString(strEGesamt, 500, 12);
    wMoveTo(zeiten[0], eGesamt[0]);
    for(int i=1; i<anz; i++) {
      wLineTo2(zeiten[i], eGesamt[i]);
    }
  }
}
