/*
 * Draws the rigid-body model and turns mouse input into edits of the node and body tables. paint()
 * rebuilds the whole picture on each call from static state in the node, body, support and result
 * panels: bodies, their numbers, support symbols, node markers, load arrows and moments, and, on
 * the result panel, reactions or the forces of a highlighted element. The mouse handlers act
 * according to RigidBodies.currpan: dragging and double-click adding of nodes on panel 0, building
 * a body node by node on panel 1, and picking an element on panel 4. Each handler that changes
 * state calls repaint() so paint() shows the change.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

/*****************************************************/
class RigidBodiesGrafikPanel extends GrPanel {
  /**
   * 1-based number of the highlighted element, 0 for none; static, so every instance of this panel
   * shares one highlight.
   */
  static int hilight=0;
  /**
   * Index of the node being dragged, -1 while no drag is running; paint() skips setMinMax during a
   * drag so the view does not rescale under the mouse.
   */
  int mouseDraggIndex;
  /**
   * Node indices picked so far for a new body, or null when no body is being built.
   */
  int createList[];
  /**
   * World position of the mouse, used as the loose end of the body being built.
   */
  WPoint pEnd;
  boolean showAxes;

  RigidBodiesGrafikPanel(){
    mouseDraggIndex=-1;
    createList=null;
    pEnd=new WPoint();
    addMouseMotionListener(this);
    showAxes=false;
  }

  /*****************************************************/
  Color trussColor(double s,double smin,double smax){
    int r,g,b;

    // Zero force gives white. For a positive force the first two arguments are equal and the third
    // is 255, and for a negative force the first is 255 and the last two are equal; s=smax gives
    // 211-210=1 and s=smax/2 gives 106.
    if(Math.abs(s)<1E-7){
      r=255;
      g=255;
      b=255;
    }
    else if(s>0){
      b=r=(int)(211-s/smax*210);
      g=255;
    }
    else {
      g=r=(int)(211-s/smin*210);
      b=255;
    }
    return newColor(b,r,g);
  }

  /*****************************************************/
  public void paint(Graphics myg) {
    final Color body_c=newColor(75,75,75);
    final Color body_cu=newColor(110,110,110);
    final Color body_c_hi=newColor(55,55,55);
    final Color body_cc=newColor(100,100,100);
    // Per body row, the 0-based indices of its first two nodes, used later to place the body
    // number.
    int koerper[][]=new int[RigidBodiesResultPanel.MAXE][];

    double kmax=0,kmin=0;
    boolean fw=false;

    final int s=6,s2=s+3,hl=8;
    final int fix[]={0,0,s,hl,
                     0,0,-s,hl,
                     s2,hl,-s2,hl,-s2-3,hl+3,-s2,hl,-s2,hl+3,-s,hl,-s,hl+3,-s+3,hl,-s+3,hl+3,
                     -s+6,hl,-s+6,hl+3,-s+9,hl,-s+9,hl+3,-s+12,hl,-s+12,hl+3,-s+15,hl};

    final int gelenk[]={0,0,s,hl,s,hl,-s,hl,-s,hl,0,0,s2,hl+3,-s2,hl+3};

    int np=RigidBodiesPunktePanel.np;

    WPoint pp[]=RigidBodiesPunktePanel.pp;
    boolean isNode[]=RigidBodiesPunktePanel.isNode;
    double lastx[]=RigidBodiesResultPanel.lastx;
    double lasty[]=RigidBodiesResultPanel.lasty;
    double lastm[]=RigidBodiesResultPanel.lastm;
    int i,j,n,k,n0=0,n1=0;

    this.myg=myg;
    if(Math.abs(GR_W-getSize().width)>50)
      GR_W=getSize().width;
    // Rescaling is held back during a drag so the picture stays fixed while the node moves.
    if(mouseDraggIndex < 0)
      setMinMax(pp);

    myg.setColor(newColor(111,125,137)); // background
    myg.fillRect(0,0,getSize().width,getSize().height);
    if(showAxes){
      myg.setColor(newColor(145,145,145));//  grey
      grid();
      myg.setColor(newColor(185,185,185));//  grey
      axes();
    }
    // Colouring by force is used only on the result panel with no calculation error; on every
    // other panel the highlight is cleared.
    if(RigidBodies.currpan==4 && RigidBodiesResultPanel.calcErr==0){
      fw=RigidBodiesResultPanel.isFachwerk();
      if(fw){
        kmax=VectorSet.vsMax(RigidBodiesResultPanel.stabKraft,RigidBodiesResultPanel.nElem);
        kmin=VectorSet.vsMin(RigidBodiesResultPanel.stabKraft,RigidBodiesResultPanel.nElem);
      }
    }
    else
      hilight=0;

    ((Graphics2D)myg).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

    // n counts only rows that parse to a list, so stabKraft[n-1] and the test n==hilight address
    // the n-th defined body, not the row index.
    for(i=n=0;i<RigidBodiesKoerperPanel.maxKoerper;i++){
      n0=-1;
      n1=-2;
      String str=RigidBodiesKoerperPanel.nodeNumbers[i].getText();
      // Commas are allowed in the text and are turned into separators here.
      str=str.replace(',',' ');
      int knoten[]=NumEdit.getList(str);
      if(knoten==null)continue;
      ++n;
      Polygon p=new Polygon();
      Color c=body_c;
      if(fw)c=trussColor(RigidBodiesResultPanel.stabKraft[n-1],kmin,kmax);
      if(hilight>0){
        if(n==hilight)
          c=body_c_hi;
        else
          c=body_cc;
      }
      myg.setColor(c);
      if(knoten.length>=2){
        koerper[i]=new int[2];
        koerper[i][0]=knoten[0]-1;
        koerper[i][1]=knoten[1]-1;
      }
      for(j=0;j<knoten.length;j++){
        k=knoten[j]-1;
        // Node numbers beyond the table are skipped instead of indexing past pp.
        if(k>=RigidBodiesPunktePanel.tfx.length)continue;
        if(j==0){
          n0=k;
          wMoveTo(pp[k]);
        }
        else{
          n1=k;
          wLineTo3(pp[k].x,pp[k].y);
        }
        p.addPoint(screenx(pp[k].x),screeny(pp[k].y));
      }
      // n0 and n1 start at -1 and -2, so a one-node list never counts as closed; a list such as 1
      // 3 1 that ends where it starts is filled and then outlined again over the fill.
      if(n0==n1){ // closed outline
        myg.setColor(body_cu);
        myg.fillPolygon(p);
        myg.setColor(c);
        drawPolygon3(p);
      }
      if(knoten.length==0)break; // an empty list ends the bodies
    }

    myg.setColor(Color.black);
    for(i=RigidBodiesKoerperPanel.maxKoerper;--i>=0;){
      if((koerper[i])==null)continue;
      n0=koerper[i][0];
      n1=koerper[i][1];
      if((n0>=pp.length) || (n1>=pp.length))continue;
      double x0=pp[n0].x;
      double y0=pp[n0].y;
      double x1=pp[n1].x;
      double y1=pp[n1].y;
      // The number sits 4 px right of the midpoint of the first segment; for a falling or flat
      // segment it moves up by 2 px, for a rising one down by 7 px, so it avoids the line.
      int dy=(x1-x0)*(y1-y0) <= 0 ? -2 : 7;
      myg.drawString(""+(i+1),screenx(0.5*(x0+x1))+4,screeny(0.5*(y0+y1))+dy);
    }

    myg.setColor(Color.white);
    if(RigidBodies.currpan!=4){
      for(n=0;n<np;n++){ // fixed ?
        if(!isNode[n])continue;
        boolean cx=RigidBodiesLagerPanel.cx[n].isSelected();
        boolean cy=RigidBodiesLagerPanel.cy[n].isSelected();
        // The support angle is given in degrees and is turned into radians with its sign reversed.
        double a=-RigidBodiesLagerPanel.tfw[n].getDouble()*Math.PI/180;

        if(cx==false && cy==false)continue; // free node
        int xn=screenx(pp[n].x);
        int yn=screeny(pp[n].y);
        // Both directions held gives the fixed symbol, only y the hinged one; with only x held the
        // hinged symbol is turned by 90 degrees, towards the side facing xmit.
        if(cx && cy)
          drawLines(fix,xn,yn,a);
        else if(cy)
          drawLines(gelenk,xn,yn,a);
        else{
          a+= pp[n].x > xmit ? -0.5*Math.PI : 0.5*Math.PI;
          drawLines(gelenk,xn,yn,a);
        }
      }
    }

    myg.setColor(Color.yellow);
    for(n=0;n<np;n++){ // nodenumbers
      if(!isNode[n])continue;
      int freeDegree=RigidBodiesResultPanel.getElem(n+1);
      // Nodes for which getElem gives -2 get a hollow marker, all others a filled one.
      if(freeDegree==-2)
        myg.drawOval(screenx(pp[n].x)-2,screeny(pp[n].y)-2,4,4);
      else
        myg.fillOval(screenx(pp[n].x)-2,screeny(pp[n].y)-2,4,4);
      myg.drawString(""+(n+1),screenx(pp[n].x)+4,screeny(pp[n].y)-4);
    }

    // Scale from the longest load: with a largest length of 20, h becomes 2/gfak(), so the longest
    // arrow gets world length 40/gfak().
    double h=0.0,h1;
    for(n=0;n<np;n++){
      h1=lastx[n]*lastx[n]+lasty[n]*lasty[n];
      if(h1>h)h=h1;
    }
    h=Math.sqrt(h);
    if(h!=0)h=40/h/gfak();

    myg.setColor(newColor(255,0,80));
    for(n=0;n<np;n++){
      int i1=n;
      double x=lastx[i1];
      double y=lasty[i1];
      if(x!=0 || y!=0)
        arrow(pp[i1].x,pp[i1].y,h*x,h*y);
      x=lastm[i1];
      if(x!=0){
        int xn=screenx(pp[i1].x);
        int yn=screeny(pp[i1].y);
        // A 270-degree arc around the node; the arrowhead is drawn at the left end of the arc for
        // a negative moment and at the top for a positive one.
        myg.drawArc(xn-10,yn-10,20,20,180,270);
        if(x<0){
          myg.drawLine(xn-10,yn-2,xn-7,yn+3);
          myg.drawLine(xn-10,yn-2,xn-13,yn+3);
        }
        else{
          myg.drawLine(xn-2,yn-10,xn+3,yn-13);
          myg.drawLine(xn-2,yn-10,xn+3,yn-7);
        }
      }
    }

    if(RigidBodies.currpan==4){
      double x,y;
      // With no loads the arrow scale is taken from the longest vector among entries whose AlleKrp
      // is 0.
      if(h==0){
        for(i=RigidBodiesResultPanel.nRea/2;--i>=0;){
          n=RigidBodiesResultPanel.AlleKrp[i];
          if(n==0){
            n1=i;
            x=RigidBodiesResultPanel.u[2*n1];
            y=RigidBodiesResultPanel.u[2*n1+1];
            h1=x*x+y*y;
            if(h1>h)h=h1;
          }
        }
        h=Math.sqrt(h);
        if(h!=0)h=40/h/gfak();
      }
      if(RigidBodiesResultPanel.calcErr==0){
        int rn=0; // index into the support reactions
        myg.setColor(Color.green);
        for(i=0;i<RigidBodiesResultPanel.nRea/2;i++){
          int krp_nr=RigidBodiesResultPanel.AlleKrp[i];
          // rn advances only on entries with AlleKrp 0, so it keeps step with rbn, which holds
          // their node numbers.
          if(krp_nr==0 && hilight==0){
            n=RigidBodiesResultPanel.rbn[rn++]-1;
            x=RigidBodiesResultPanel.u[2*i];
            y=RigidBodiesResultPanel.u[2*i+1];
            if(n>=0)
              if(x != 0 || y != 0)
                arrow(pp[n].x,pp[n].y,h*x,h*y);
          }
          else if(krp_nr==hilight){
            n=RigidBodiesResultPanel.AllePos[i]-1;
            x=RigidBodiesResultPanel.u[2*i];
            y=RigidBodiesResultPanel.u[2*i+1];
            if(x != 0 || y != 0){
              // The last argument is 0 for a positive element force and 1 otherwise, so arrow()
              // gets the sign of the highlighted element's force.
              int fs=RigidBodiesResultPanel.stabKraft[krp_nr-1]>0 ? 0 : 1;
              arrow(pp[n].x,pp[n].y,h*x,h*y,fs);
            }
            x=Math.sqrt(x*x+y*y);
            myg.drawString(NumEdit.toPrecision(x,4),screenx(pp[n].x)+4,screeny(pp[n].y)+8);
          }
        }
      }
    }

    // Rubber band: the chosen nodes joined in order, then a line to the current mouse position.
    if(RigidBodies.currpan==1 && createList != null){
      myg.setColor(Color.red);
      wMoveTo(pp[createList[0]]);
      for(i=0;i<createList.length;i++)wLineTo2(pp[createList[i]].x,pp[createList[i]].y);
      wLineTo2(pEnd.x,pEnd.y);
    }
  }

  /*****************************************************/
  int locateNode(int xx,int yy){
    // i_min holds the smallest distance found and dmin the node index, despite the names.
    int i=-1,d,i_min=5000,dmin=-1;
    boolean isNode[]=RigidBodiesPunktePanel.isNode;
    WPoint pp[]=RigidBodiesPunktePanel.pp;

    // Screen distance is measured as |dx|+|dy|; the scan runs downward with a strict test, so on a
    // tie the higher index wins.
    for(i=pp.length;--i>=0;){ // determine nearest node
      if(!isNode[i])continue;
      d=Math.abs(screenx(pp[i].x)-xx)+Math.abs(screeny(pp[i].y)-yy);
      if(d<i_min){
        i_min=d;
        dmin=i;
      }
    }
    // A node counts as hit only within 9 px.
    return i_min<10 ? dmin : -1;
  }

  /*****************************************************/
  public void mouseDragged(MouseEvent event){
    super.mouseDragged(event);
    if(RigidBodies.currpan!=0)return; // only Edit-Punkte
    int xx,yy;

    xx=event.getX();
    yy=event.getY();

    // The node is picked on the first drag event and kept until release, so a fast drag cannot
    // jump to another node.
    if(mouseDraggIndex<0)
      mouseDraggIndex=locateNode(xx,yy);

    if(mouseDraggIndex>=0){
      // Writing into the fields and then calling auslesen() updates the node table from the mouse
      // position.
      RigidBodiesPunktePanel.tfx[mouseDraggIndex].setValue(worldx(xx),2);
      RigidBodiesPunktePanel.tfy[mouseDraggIndex].setValue(worldy(yy),2);
      RigidBodiesPunktePanel.auslesen();
      repaint();
    }
  }

  /*****************************************************/
  public void mouseReleased(MouseEvent event){
    // Ending a drag lets the next paint() rescale the view again.
    if(mouseDraggIndex>=0){
      mouseDraggIndex=-1;
      repaint();
    }

    if(RigidBodies.currpan==4){ // find nearest element
      WPoint pp[]=RigidBodiesPunktePanel.pp;
      int d,dmin=1000,k=-1;
      int xx=event.getX();
      int yy=event.getY();

      // Each element is treated as a chain of segments between consecutive node numbers in its
      // knoten row; a value of 0 or less ends the row.
      for(int i=0;i<RigidBodiesResultPanel.nElem;i++)
        for(int n=1;RigidBodiesResultPanel.knoten[i][n]>0;n++){
          int n0=RigidBodiesResultPanel.knoten[i][n-1]-1;
          int n1=RigidBodiesResultPanel.knoten[i][n]-1;
          d=distFromLine(xx,yy,screenx(pp[n0].x),screeny(pp[n0].y),
                         screenx(pp[n1].x),screeny(pp[n1].y));
          if(d<dmin){
            dmin=d;
            k=i;
          }
        }
      // A click within 20 px of an element highlights it; a click anywhere else clears the
      // highlight.
      if(dmin<20)
        hilight=k+1;
      else
        hilight=0;
      repaint();
    }
  }

  /*****************************************************/
  public void mouseMoved(MouseEvent event){
    super.mouseMoved(event);
    if(createList==null || RigidBodies.currpan!=1)return;
    int xx,yy;

    xx=event.getX();
    yy=event.getY();
    pEnd.x=worldx(xx);
    pEnd.y=worldy(yy);
    repaint();
  }

  /*****************************************************/
  public void addToCreateList(int n){
    if(createList==null){
      createList=new int[1];
      createList[0]=n;
    }
    else {
      int nn=createList.length;
      // Only a repeat of the last node is ignored, so the two clicks of a double click add the
      // node once, yet closing a loop back to the first node is still possible.
      if(createList[nn-1]==n)return;
      // The array grows by one element each time a node is added.
      int l[]=new int[nn+1];
      for(int i=0;i<nn;i++)l[i]=createList[i];
      l[nn]=n;
      createList=l;
    }
  }

  /*****************************************************/
  public void mouseClicked(MouseEvent event){
    super.mouseClicked(event);
    if(RigidBodies.currpan==0){
        if(event.getClickCount()==2 && !event.isConsumed()){
          event.consume();
          boolean isNode[]=RigidBodiesPunktePanel.isNode;
          WPoint pp[]=RigidBodiesPunktePanel.pp;
          // A double click takes the first free slot. np only grows to that slot plus one, so
          // higher slots in use stay counted.
          for(int i=0;i<pp.length;i++)   // check new point
            if(!isNode[i]){
              pp[i].x=worldx(event.getX());
              pp[i].y=worldy(event.getY());
              RigidBodiesPunktePanel.tfx[i].setValue(pp[i].x,2);
              RigidBodiesPunktePanel.tfy[i].setValue(pp[i].y,2);
              // np grows only when the new slot lies beyond it.
              RigidBodiesPunktePanel.np=Math.max(RigidBodiesPunktePanel.np,i+1);
              isNode[i]=true;
              repaint();
              break;
            }
        }
    }
    else if(RigidBodies.currpan==1){
      int xx,yy,nn;

      xx=event.getX();
      yy=event.getY();
      nn=locateNode(xx,yy);
      // A click away from every node is ignored, even a double click, so the body under
      // construction stays open.
      if(nn<0)return;
      addToCreateList(nn);
      pEnd.x=worldx(xx);
      pEnd.y=worldy(yy);
      // A double click ends the body: its nodes go into the first empty row as 1-based numbers,
      // for example {0,2,0} becomes "1 3 1".
      if(event.getClickCount()==2 && !event.isConsumed()){
        event.consume();
        // Finds the first empty body row. If all 37 rows are filled, nn ends at 37 and no body is
        // written.
        for(nn=0;nn<RigidBodiesKoerperPanel.maxKoerper;nn++){
          String s2=RigidBodiesKoerperPanel.nodeNumbers[nn].getText();
          s2=s2.trim();
          if(s2.length()==0)break;
        }
        // A body of a single node is dropped, and the list is cleared either way.
        if(createList.length>1 && nn<RigidBodiesKoerperPanel.maxKoerper){
          String s="";
          for(int i=0;i<createList.length;i++){
            if(i>0)s+=" ";
            s+=""+(createList[i]+1);
          }
          RigidBodiesKoerperPanel.nodeNumbers[nn].setText(s);
        }
        createList=null;
      }
      repaint();
    }
  }

  /*****************************************************/
  int distFromLine(int xx,int yy,int px0,int py0,int px1,int py1){
    // Parameters are screencoordinates
    double  vx,vy,d1;
    int     d,d2,d3;

    vx=px1-px0;
    vy=py1-py0;
    d1=Math.sqrt(vx*vx+vy*vy); // Handeling p0==p1 !
    // With both ends the same the result is the plain distance to that point.
    if(d1==0)
      return((int)Math.sqrt((xx-px0)*(xx-px0)+(yy-py0)*(yy-py0)));

    vx/=d1; // normalize direction vector
    vy/=d1;
    // Lotfusspunkt: Mx-p0x = txvx + tyvy
    d=(int)Math.abs(-vy*(xx-px0)+vx*(yy-py0));  // Lot
    // d2 and d3 are how far the point lies beyond p1 and before p0 along the line; both are
    // negative for a point beside the segment.
    d2=(int)(vx*(xx-px1)+vy*(yy-py1)); // mx-p1x > 0 ?
    d3=(int)(vx*(px0-xx)+vy*(py0-yy)); // p0x-mx > 0 ?
    if(d3>d2)d2=d3;
    // The larger of the perpendicular distance and the overshoot: for the segment (0,0)-(10,0),
    // point (5,3) gives 3 and point (15,3) gives max(3,5)=5.
    return d>d2 ? d : d2;
  }

}
