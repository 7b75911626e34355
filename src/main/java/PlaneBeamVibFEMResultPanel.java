/*
 * Shows the free vibration of a plane frame model and saves or loads that model as text.
 * gesamtMatrizen asks the input panels to refresh the static node, element, mass, support and
 * material arrays, then assembles global stiffness and mass matrices with three degrees of freedom
 * per node. It removes supported and massless degrees of freedom, solves the generalized
 * eigenproblem and stores frequencies and mode shapes in static fields. showEigenform reads those
 * fields, so gesamtMatrizen must succeed first. speichern writes one tagged line per filled input
 * row, and stringToFields reads such lines back into the same fields.
 */
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class PlaneBeamVibFEMResultPanel extends DekorPanel
 implements ComponentListener {

 /**
  * Row counters during loading, where each tagged line writes row n and increments it; after
  * maskenAuslesen, np is the node count.
  */
 public static int nElem,nMasse,nMaterial,np;
 /**
  * Capacity limits for nodes (MAXP) and elements (MAXE); the per-node and per-element arrays below
  * are sized by them.
  */
 public static final int MAXP=16 ;
 public static final int MAXE=32 ;

 static String currFile = null;
 static PlaneBeamVibFEMResultPanel self;

 NumEdit nrtf,ewtf;
 JButton upButton, downButton;
 JPanel buttpan = new JPanel();
 PlaneBeamVibFEMGrafikPanel currGrPan;

 JTextArea txarea;

 static PlaneBeamVibFEMMaterialDaten mdata[] =
  new PlaneBeamVibFEMMaterialDaten[10];
 static double masse[] = new double[MAXP],
               massentraegheit[] = new double[MAXP];
 /**
  * Per element: matNr is a zero-based material index, federIndizes holds the zero-based end nodes,
  * and federEndCode picks the element type (0 to 3 beam variants, 4 or more spring).
  */
 static int matNr[] = new int[MAXE],
   federIndizes[][] = new int[MAXE][2],federEndCode[]=new int[MAXE];
 /**
  * Support bit mask per node: 1 fixes x, 2 fixes y, 4 fixes rotation.
  */
 static int randbdg[]=new int[MAXP];
 static double Mges[][], Kges[][];
 /**
  * False marks a degree of freedom removed by gesamtMatrizen; such rows are left out of the
  * eigenvector text.
  */
 static boolean active[] = new boolean[3*MAXP];
 static int formAnz;
 /**
  * ev holds one mode per column and ew the matching frequencies; dx, dy, dw and ekfr hold the mode
  * currently selected by showEigenform.
  */
 static double ev[][],ew[],dx[],dy[],dw[],ekfr;

 PlaneBeamVibFEMResultPanel()
 {
  super(new PlaneBeamVibFEMGrafikPanel(),232 );
  self = this;
  currGrPan = ((PlaneBeamVibFEMGrafikPanel) grafikPanel);
  gbc.gridy=0;
  fpAdd(PlaneBeamVibFEM.labelStore.
	newLabel("EigenformNr"),0,0,1,1);
  nrtf=new NumEdit(5);
  nrtf.setNumOnly();
  nrtf.addActionListener(this);
  gbc.gridy++;
  fpAdd(nrtf,0,1,1,1);
  downButton = new JButton("<");
  downButton.setMargin(new Insets(0,5,0,5));
  downButton.addActionListener(this);
  buttpan.add(downButton);
  upButton = new JButton(">");
  upButton.setMargin(new Insets(0,5,0,5));
  upButton.addActionListener(this);
  buttpan.add(upButton);
  gbc.gridy++;
  buttpan.setLayout(new GridLayout(1,0));
  fpAdd(buttpan,0,2,1,1);
  JLabel spacer = new JLabel(" ");
  gbc.gridy++;
  fpAdd(spacer,0,3,1,1);
  JLabel freqLabel = PlaneBeamVibFEM.labelStore.
				newLabel("Eigenfrequenz");
  gbc.gridy++;
  fpAdd(freqLabel,0,4,1,1);
  ewtf=new NumEdit(5,true);
  ewtf.setEditable(false);
  ewtf.setFont(new Font("Dialog",Font.BOLD,13));
  gbc.gridy++;
  fpAdd(ewtf,0,5,1,1);
  spacer = new JLabel(" ");
  gbc.gridy++;
  fpAdd(spacer,0,6,1,1);
  JLabel vecLabel = PlaneBeamVibFEM.labelStore.
				newLabel("Eigenvektor");
  gbc.gridx=0;
  gbc.gridy++;
  fpAdd(vecLabel,0,7,1,1);
  gbc.gridy++;
  txarea = new JTextArea("",16,22);
  txarea.setFont(new Font("MonoSpaced",Font.PLAIN,13));
  txarea.setBorder(BorderFactory.createLoweredBevelBorder());
  txarea.setEditable(false);
  fpAdd(new JScrollPane(txarea,
    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),0,8,1,1);
  // Every material slot gets a zeroed object so that elementMatrices and the checks in
  // gesamtMatrizen never index a null entry.
  for (int i=0;i<mdata.length;i++)
   mdata[i] = new PlaneBeamVibFEMMaterialDaten(0,0,0,0);
  addComponentListener(this);
 }

 /**
  * The down button stops at 0, and the up button has no upper limit because showEigenform clamps
  * the number to 1..formAnz. Matrices are rebuilt only while the animation is not running;
  * otherwise err stays 0 and the mode is taken from the existing results.
  */
 public void actionPerformed(ActionEvent e)
 {
  if (e.getSource() == downButton)
  {
   int i = nrtf.getInt();
   if (i > 0)
    nrtf.setText("" + (--i));
  }
  else if (e.getSource() == upButton)
  {
   int i = nrtf.getInt();
   nrtf.setText("" + (++i));
  }
  int err=0;
  if (!((PlaneBeamVibFEMGrafikPanel)grafikPanel).isRunning)
  {
   err=gesamtMatrizen();
   if (err==0)
       ((PlaneBeamVibFEMGrafikPanel)grafikPanel).init();
  }
  if (err==0)
       showEigenform();
 }

 /**
  * Writes P (node coordinates), E (end nodes, material, code), M (node, mass, inertia), R (node
  * number, support mask) and A (area, inertia, E-modulus, density) lines in that order. Any
  * exception ends the write and is shown in a dialog.
  */
 static void speichern(String fileName)
 {
   currFile = fileName;
   try
   {
     FileWriter fos = new FileWriter(fileName);
     if (fos==null) return;
     String xs,ys;
     for (int i=0;i<MAXP;i++)
     {
         xs=NumEdit.stripBlanks(PlaneBeamVibFEMPunktePanel.tfx[i].getText());
         ys=NumEdit.stripBlanks(PlaneBeamVibFEMPunktePanel.tfy[i].getText());
         // A node row counts if either coordinate is filled, and the missing one is written as 0.
         if (xs.length()>0 || ys.length()>0)
         {
           if (xs.length()==0) xs="0";
           if (ys.length()==0) ys="0";
           fos.write("P " + xs + " " + ys + "\n");
         }
     }
     for (int i=0;i<MAXE;i++)
     {
         xs=PlaneBeamVibFEMElementPanel.
             nodeNumbers[i].getTrimText().replace(',',' ');
         ys=PlaneBeamVibFEMElementPanel.materialIndex[i].getTrimText();
         String m = PlaneBeamVibFEMElementPanel.codes[i].getTrimText();
         // An element needs both node numbers and a material; an empty code still leaves a
         // trailing blank.
         if (xs.length()>0 && ys.length()>0 )
          fos.write("E " + xs + " " + ys + " " + m + "\n");
     }
     for (int i=0;i<MAXP;i++)
     {
         xs = NumEdit.stripBlanks(PlaneBeamVibFEMMassePanel.nodeNumbers[i].getText());
         ys = NumEdit.stripBlanks(PlaneBeamVibFEMMassePanel.masse[i].getText());
         String zs = NumEdit.stripBlanks(PlaneBeamVibFEMMassePanel.massentraegheit[i].getText());
         if (xs.length()>0 &&(ys.length()>0 || zs.length()>0))
           fos.write("M " + xs + " " +PlaneBeamVibFEMMassePanel.masse[i].getDouble()+
             " "+ PlaneBeamVibFEMMassePanel.massentraegheit[i].getDouble()+ "\n");
     }
     for (int i=0;i<MAXP;i++)
     {
         boolean b1=PlaneBeamVibFEMLagerPanel.cx[i].isSelected(),
           b2=PlaneBeamVibFEMLagerPanel.cy[i].isSelected(),
           b3=PlaneBeamVibFEMLagerPanel.cb[i].isSelected();
         if (b1 || b2 || b3)
         {
           // The mask is rebuilt from the three checkboxes, for example x and rotation fixed gives
           // 1|4 = 5.
           fos.write("R " + (i+1)+" "+(((b1 ? 1 : 0) | (b2 ? 2 : 0) |
            (b3 ? 4 : 0))));
           fos.write("\n");
         }
     }
     for (int i=0;i<mdata.length;i++)
     {
         xs = NumEdit.stripBlanks(PlaneBeamVibFEMMaterialPanel.flaeche[i].getText());
         // A material row is stored only when its area field is not empty.
         if (xs.length()>0)
         {
           ys = NumEdit.stripBlanks(PlaneBeamVibFEMMaterialPanel.
                                  traegheitsmoment[i].getText());
           fos.write("A "+xs+" "+ys+" "+
             PlaneBeamVibFEMMaterialPanel.emodul[i].getDouble()+" "+
             PlaneBeamVibFEMMaterialPanel.rho[i].getDouble()+"\n");
         }
     }
     fos.close();
   } catch (Exception e)
   {
     JOptionPane.showMessageDialog(null, ""+e);
   }
 }
 public static void storeFileOperations(String fileName)
 {
   speichern(fileName);
 }
 static void speichernAls()
 {
   FileOperations.storeAs("bev",self);
 }
 /**
  * Reuses the last file name, or asks for one on the first save.
  */
 static void speichern()
 {
  if (currFile != null)
   speichern(currFile);
  else
   speichernAls();
 }

 /**
  * Empties every input field and resets the row counters to 0, which stringToFields needs because
  * it uses them as row indices. The points and masses are then re-read so their derived data
  * matches the empty fields.
  */
 static void maskenLoeschen()
 {
  for (int j2=PlaneBeamVibFEMPunktePanel.tfx.length;--j2>=0;)
  {
      PlaneBeamVibFEMPunktePanel.tfx[j2].setText("");
      PlaneBeamVibFEMPunktePanel.tfy[j2].setText("");
  }
  for (int j2=0;j2<MAXE;j2++)
  {
      PlaneBeamVibFEMElementPanel.nodeNumbers[j2].setText("");
      PlaneBeamVibFEMElementPanel.materialIndex[j2].setText("");
      PlaneBeamVibFEMElementPanel.codes[j2].setText("");
  }
  for (int j2=0;j2<MAXP;j2++)
  {
      PlaneBeamVibFEMMassePanel.nodeNumbers[j2].setText("");
      PlaneBeamVibFEMMassePanel.masse[j2].setText("");
      PlaneBeamVibFEMMassePanel.massentraegheit[j2].setText("");
  }
  for (int j2=PlaneBeamVibFEMLagerPanel.cx.length;--j2>=0;)
  {
      PlaneBeamVibFEMLagerPanel.cx[j2].setSelected(false);
      PlaneBeamVibFEMLagerPanel.cy[j2].setSelected(false);
      PlaneBeamVibFEMLagerPanel.cb[j2].setSelected(false);
  }
  for (int j2=PlaneBeamVibFEMMaterialPanel.flaeche.length;--j2>=0;)
  {
      PlaneBeamVibFEMMaterialPanel.rho[j2].setText("");
      PlaneBeamVibFEMMaterialPanel.flaeche[j2].setText("");
      PlaneBeamVibFEMMaterialPanel.emodul[j2].setText("");
      PlaneBeamVibFEMMaterialPanel.traegheitsmoment[j2].setText("");
  }
  np=nElem=nMasse=nMaterial=0;
  PlaneBeamVibFEMPunktePanel.auslesen();
  PlaneBeamVibFEMMassePanel.auslesen();
 }
 /**
  * The first character of the first token selects the target panel, and lines with any other tag
  * are ignored. More lines of one tag than rows in its panel cause an index exception.
  */
 static void stringToFields(String s)
 {
     String[] par=NumEdit.split(s);
     if (par.length>0)
     {
      switch (par[0].charAt(0))
      {
      case 'P' : PlaneBeamVibFEMPunktePanel.tfx[np].setText(par[1]);
                 PlaneBeamVibFEMPunktePanel.tfy[np++].setText(par[2]);
                 break;
      // The two node numbers are joined into one field with a blank between them, which is the
      // form speichern writes after replacing the comma; par[4], the code, is optional.
      case 'E' : s=par[1]+" "+par[2];
                 PlaneBeamVibFEMElementPanel.nodeNumbers[nElem].setText(s);
                 PlaneBeamVibFEMElementPanel.materialIndex[nElem++].
                    setText(par[3]);
                 if (par.length>4)
                  PlaneBeamVibFEMElementPanel.codes[nElem-1].setText(par[4]);
                 break;
      case 'M' : PlaneBeamVibFEMMassePanel.nodeNumbers[nMasse].setText(par[1]);
                 PlaneBeamVibFEMMassePanel.masse[nMasse].setText(par[2]);
                 PlaneBeamVibFEMMassePanel.massentraegheit[nMasse++].
                    setText(par[3]);
                 break;
      // The node number in the file is one-based, so node 3 sets checkbox row 2.
      case 'R' : int nr=Integer.parseInt(par[1]),rst=Integer.parseInt(par[2]);
                 PlaneBeamVibFEMLagerPanel.cx[nr-1].setSelected((rst & 1)!=0);
                 PlaneBeamVibFEMLagerPanel.cy[nr-1].setSelected((rst & 2)!=0);
                 PlaneBeamVibFEMLagerPanel.cb[nr-1].setSelected((rst & 4)!=0);
                 np++;
                 break;
      case 'A' : PlaneBeamVibFEMMaterialPanel.flaeche[nMaterial].setText(par[1]);
                 PlaneBeamVibFEMMaterialPanel.traegheitsmoment[nMaterial].
                       setText(par[2]);
                 PlaneBeamVibFEMMaterialPanel.emodul[nMaterial].setText(par[3]);
                 PlaneBeamVibFEMMaterialPanel.rho[nMaterial++].setText(par[4]);
                 break;
      }
     }
 }
 public static void beforeFileOperations()
 {
  PlaneBeamVibFEMResultPanel.maskenLoeschen();
 }
 /**
  * Records the loaded file for later saves and refreshes the data derived from points, materials
  * and masses.
  */
 public static void afterFileOperations(String fileName)
 {
   currFile = fileName;
   PlaneBeamVibFEMPunktePanel.auslesen();
   PlaneBeamVibFEMMaterialPanel.auslesen();
   PlaneBeamVibFEMMassePanel.auslesen();
 }
 public static void eachLineFileOperations(String s)
 {
   stringToFields(s);
 }
 static void laden()
 {
     FileOperations.load("bev",self);
 }

 /**
  * Builds the 6x6 rotation for the order u1, v1, beta1, u2, v2, beta2: each node gets [c s; -s c]
  * for its translations and 1 for its rotation. Sine and cosine below 1E-6 are set to 0, so a
  * vertical element gets an exact cos of 0. Only these entries are written, so the other entries
  * must already be zero, as in the new arrays the callers pass.
  */
 static void getTransform(double c[][], double winkel)
 {
     double cf, sf;

     sf = Math.sin(winkel);
     cf = Math.cos(winkel);
     if (Math.abs(cf) < 1E-06) cf = 0;
     if (Math.abs(sf) < 1E-06) sf = 0;
     c[0][0] = cf;
     c[0][1] = sf;
     c[1][1] = cf;
     c[1][0] = -sf;
     c[2][2] = 1;
     c[3][3] = cf;
     c[3][4] = sf;
     c[4][4] = cf;
     c[4][3] = -sf;
     c[5][5] = 1;
 }

 /**
  * The material field holds a one-based number, so 1 selects rho[0].
  */
 static double getRho(int element)
 {
  int mat = PlaneBeamVibFEMElementPanel.materialIndex[element].getInt()-1;
  return PlaneBeamVibFEMMaterialPanel.rho[mat].getDouble();
 }

 /**
  * Builds the element stiffness k and consistent mass m in local axes and then rotates both by the
  * element angle. Axial terms are EA/l with mass rho*A*l/6*[2 1;1 2]. Bending uses t1 = EI/l^3:
  * with l=2 and EI=8, t1=1, so code 0 gives k[1][1]=12, k[1][2]=12 and k[2][2]=16. Code 1 gives p1
  * no rotational stiffness or mass and code 2 does the same for p2, both using 3EI/l^3 terms. Any
  * other code has no bending stiffness and copies the axial mass to the transverse direction. Only
  * the upper triangle is filled before it is mirrored.
  */
 static void elementMatrices(WPoint p1, WPoint p2, int mat, 
                      double k[][], double m[][], int code)
 {

     double l, el, ae, eio, ro, t1, h;

     double bvs[][],bvsn[][];
     bvs=new double[6][6];
     bvsn=new double[6][6];

     el = mdata[mat].E;
     ae = mdata[mat].A;
     eio = mdata[mat].I;
     ro = mdata[mat].rho;
     l = p2.x - p1.x;
     h = p2.y - p1.y;
     l = Math.sqrt(l * l + h * h);
     // An element of zero length leaves k and m cleared, so the previous element's matrices are
     // not added again.
     VectorSet.vszero(k);
     VectorSet.vszero(m);
     if (l == 0) return;
     // Steifigkeit
     t1 = el * ae / l;
     k[0][0] = t1;
     k[0][3] = -t1;
     k[3][3] = t1;
     t1 = el * eio / (l * l * l);
     if (code == 0)
     {
      k[1][1] = 12 * t1;
      k[1][2] = 6 * t1 * l;
      k[1][4] = -12 * t1;
      k[1][5] = 6 * t1 * l;
      k[2][2] = 4 * t1 * l * l;
      k[2][4] = -6 * t1 * l;
      k[2][5] = 2 * t1 * l * l;
      k[4][4] = 12 * t1;
      k[4][5] = -6 * t1 * l;
      k[5][5] = 4 * t1 * l * l;
     }
     else if (code == 1) // Gelenk bei p1
     {
      k[1][1] = 3 * t1;
      k[1][4] = -3 * t1;
      k[1][5] = 3 * t1 * l;
      k[4][4] = 3 * t1;
      k[4][5] =-3 * t1 * l;
      k[5][5] = 3 * t1 * l * l;
     }
     else if (code == 2) // Gelenk bei P2
     {
      k[1][1] = 3 * t1;
      k[1][2] = 3 * t1 * l;
      k[1][4] = -3 * t1;
      k[2][2] = 3 * t1 * l * l;
      k[2][4] = -3*t1*l;
      k[4][4] = 3*t1;
     }
     // Massen
     t1 = ro * ae * l / 6.0;
     m[0][0] =  2*t1;
     m[0][3] =  t1;
     m[3][3] =  2*t1;
     t1 = ro * ae * l / 420.0;
     if (code == 0)
     {
         m[1][1] = t1 * 156;
         m[1][2] = t1 * l * 22;
         m[1][4] = t1 * 54;
         m[1][5] = -t1 * l * 13;
         m[2][2] = t1 * l * l * 4;
         m[2][4] = t1 * l * 13;
         m[2][5] = -t1 * l * l * 3;
         m[4][4] = t1 * 156;
         m[4][5] = -t1 * l * 22;
         m[5][5] = t1 * l * l * 4;
     }
     else if (code == 1)
     {
         m[1][1] = t1 * 99;
         m[1][4] = t1 * 58.5;
         m[1][5] = -t1 * l * 16.5;
         m[4][4] = t1 * 204;
         m[4][5] = -t1 * l * 36;
         m[5][5] = t1 * l * l * 8;
     }
     else if (code == 2)
     {
         m[1][1] = t1 * 204;
         m[1][2] = t1 * l * 36;
         m[1][4] = t1 * 58.5;
         m[2][2] = t1 * l * l * 8;
         m[2][4] = t1 * l * 16.5;
         m[4][4] = t1 * 99;
     }
     else {m[1][1] = m[0][0];m[1][4]=m[0][0]*0.5;m[4][4] = m[0][0];}
     for (int i=1;i<=5;i++)
      for (int j=0;j<i;j++)
      {
         k[i][j]=k[j][i];
         m[i][j]=m[j][i];
      }
     // Transformation
     getTransform(bvsn, GrPanel.winkel(p2.x-p1.x,p2.y-p1.y));
     Kondensation.transform(m,m,bvs,bvsn);
     Kondensation.transform(k,k,bvs,bvsn);
 }

 /**
  * Models a spring along the line p1 to p2: E is used directly as the axial stiffness, for example
  * E=1000 gives k[0][0]=1000 and k[0][3]=-1000, with no length or area factor. Its mass is
  * rho/6*[2 1;1 2] on the axial terms only, and it has no transverse or rotational stiffness.
  */
 static void springMatrices(WPoint p1,WPoint p2,int mat,double k[][],
         double m[][])
 {

     double el, ro, m0;

     double bvs[][],bvsn[][];
     bvs=new double[6][6];
     bvsn=new double[6][6];
    
     VectorSet.vszero(k);
     VectorSet.vszero(m);
     // Steifigkeit
     el = mdata[mat].E;
     k[0][0] = el;
     k[0][3] = -el;
     k[3][3] = el;
     // Massen
     ro = mdata[mat].rho;
     m0=ro/6;
     m[0][0] =  2*m0;
     m[0][3] =  m0;
     m[3][3] =  2*m0;
     for (int i=1;i<6;i++)
      for (int j=0;j<i;j++)
      {
         k[i][j]=k[j][i];
         m[i][j]=m[j][i];
      }
     // Transformation
     getTransform(bvsn, GrPanel.winkel(p2.x-p1.x,p2.y-p1.y));
     Kondensation.transform(m,m,bvs,bvsn);
     Kondensation.transform(k,k,bvs,bvsn);
    
 }

 /**
  * np is copied from the points panel before the support loop uses it; the method always returns
  * 0.
  */
 static int maskenAuslesen()
 {
  PlaneBeamVibFEMMaterialPanel.auslesen();
  PlaneBeamVibFEMPunktePanel.auslesen();
  np=PlaneBeamVibFEMPunktePanel.np;
  PlaneBeamVibFEMMassePanel.auslesen();

  PlaneBeamVibFEMElementPanel.auslesen();
  for (int i=0;i<np;i++)
  {
   boolean b1 = PlaneBeamVibFEMLagerPanel.cx[i].isSelected();
   boolean b2 = PlaneBeamVibFEMLagerPanel.cy[i].isSelected();
   boolean b3 = PlaneBeamVibFEMLagerPanel.cb[i].isSelected();
   randbdg[i]=(b1 ? 1 : 0) + (b2 ? 2 : 0) + (b3 ? 4 : 0);
  }
  return 0;
 }
 /**
  * Returns 0 on success, -1 without nodes, -2 for a bad end node or missing material, -3 for
  * missing material data or no movable mass, and -4 when condensation fails. Node i owns rows 3i
  * (x), 3i+1 (y) and 3i+2 (rotation). Node masses go on both translation diagonals and the rotary
  * inertia on the rotation diagonal.
  */
 int gesamtMatrizen()
 {
     int c[], nc=0;
     double k[][],m[][];

     k=new double[6][6];
     m=new double[6][6];

     WPoint pp[]=PlaneBeamVibFEMPunktePanel.pp;

     errorMsg("");
     maskenAuslesen();
     if (np==0) return -1;
     Mges=new double[3*np][3*np];
     Kges=new double[3*np][3*np];
     c=new int [3*np];
     nc=0;
     for (int i=0;i<np;i++)
     {
     	Mges[3*i+1][3*i+1]=Mges[3*i][3*i]=masse[i];
     	Mges[3*i+2][3*i+2]=massentraegheit[i];
     }
     for (int i=0;i<nElem;i++)
     {
      int i1=federIndizes[i][0];
      int i2=federIndizes[i][1];
      int code=federEndCode[i];
      // The error names the larger of the two indices, as a one-based number.
      if (i1>=np || i2>=np || i1<0 || i2<0)
      {
       errorMsg(myLocale.getString(
		  "unzulaessigeElementEndnummer")+" "+((i1 > i2) ? i1+1 : i2+1) );
       return -2;
      }
      int ii1=3*i1;
      int ii2=3*i2;
      
      int li=matNr[i];
      if (li < 0)
      {
          errorMsg(myLocale.getString(
		  "fehlendeMaterialnummerBeiElement")+" "+(i+1));
          return -2;
      }
      WPoint p1=pp[i1];
      WPoint p2=pp[i2];
      if (code<4)
       elementMatrices(p1,p2,matNr[i],k,m,code);
      else
       springMatrices(p1,p2,matNr[i],k,m);
      // These checks run after the element matrices are built, so an error leaves Kges and Mges
      // partly assembled.
      if (mdata[li].E == 0.0)
      {
          errorMsg(myLocale.getString(
		  "FehlenderEModulBeiMaterial")+" "+(li+1));
          return -3;
      }
      if (mdata[li].I == 0 && code<4) {
          errorMsg(myLocale.getString(
		  "FehlendesFlaechentraegheitsmomentBeiMaterial")+" "+(li+1));
          return -3;
      }
      if (mdata[li].A == 0 && code<4) {
          errorMsg(myLocale.getString(
		  "FehlendeQuerschnittsflaecheBeiMaterial")+" "+(li+1));
          return -3;
      }
      // A spring material must have no area; a material with an area is treated as beam data.
      if (mdata[li].A != 0 && code==4) {
          errorMsg(myLocale.getString(
		  "Materialdaten")+" "+(li+1)+" "+myLocale.getString("fuerFederungeeignet"));
          return -3;
      }

      // Scatters the four 3x3 blocks, for example an element from node 0 to node 2 sends local
      // rows 3..5 to global rows 6..8.
      for (int i_x=0;i_x<3;i_x++)
       	 for (int j=0;j<3;j++)
       	 {
              Kges[ii1+i_x][ii1+j]+=k[i_x][j];
              Kges[ii2+i_x][ii2+j]+=k[i_x+3][j+3];
              Kges[ii1+i_x][ii2+j]+=k[i_x][j+3];
              Kges[ii2+i_x][ii1+j]+=k[i_x+3][j];
              Mges[ii1+i_x][ii1+j]+=m[i_x][j];
              Mges[ii2+i_x][ii2+j]+=m[i_x+3][j+3];
              Mges[ii1+i_x][ii2+j]+=m[i_x][j+3];
              Mges[ii2+i_x][ii1+j]+=m[i_x+3][j];
         }
     }       
     // Every degree of freedom starts active; the loop below switches off the removed ones.
     for (int i=0;i<active.length;i++) 
         active[i]=true;
     // gefesselte Freiheitsgrade und solche ohne Masse werden auskondensiert
     for (int i=0;i<np;i++)
     {
      int ii=3*i;
      // l1 steps through 1, 2, 4 while ii moves through 3i, 3i+1, 3i+2, so each bit of randbdg is
      // tested against its own degree of freedom. A degree of freedom goes into c when its
      // diagonal mass is zero or it is supported. With no mass and no stiffness it is only marked
      // inactive with -1 on the diagonal; when supported, its rows and columns are cleared first.
      for (int l1=1;l1<=4;l1<<=1)
      {
       if (Mges[ii][ii]==0 || (randbdg[i] & l1)!=0)
         c[nc++]=ii;
       if (Mges[ii][ii]==0 && Kges[ii][ii]==0) 
     	 {Kges[ii][ii]=-1;active[ii]=false;}
       else if ((randbdg[i] & l1)!=0)
       {
         for (int j=0;j<3*np;j++)
         {
             Kges[ii][j]=0;
             Kges[j][ii]=0;
       	     Mges[ii][j]=0;
             Mges[j][ii]=0;
         }
         Kges[ii][ii]=-1;active[ii]=false;
       }
       ii++;
      }
     }   
     // With every degree of freedom removed, nothing can vibrate.
     if (nc==3*np)
     {
   	clearFields();
        errorMsg(myLocale.getString("keineBeweglicheMasseImSystem"));
       	return -3;
     }
     if (nc==0) {ev=new double[3*np][3*np];ew=new double[3*np];}
     else
     {
      // A nonzero result from Kondensation.execute is reported as unsupported elements.
      if (Kondensation.execute(Kges,Mges,c,nc)!=0) 
      {
          errorMsg(myLocale.getString("ungefesselteElementeImSystem"));
          return -4;
      }
     ev=new double[3*np-nc][3*np-nc];
     ew=new double[3*np-nc];
    }

    // ew receives lambda = omega squared. Values below 1E-4 are set to 0 and positive ones become
    // f = sqrt(lambda)/(2*pi) in cycles per unit time, for example lambda=3947.8 gives omega of
    // about 62.83 and f of about 10; negative values stay unchanged.
    Jacobi.allgEWP(Kges,Mges,ew,ev);
    for (int i=0;i<ew.length;i++)
    {
        if (Math.abs(ew[i])<1E-4) ew[i]=0;
        if (ew[i]>0)
	 ew[i]=Math.sqrt(ew[i])/(2*Math.PI);
    }
    formAnz=3*np-nc;
    // Each reduced eigenvector is expanded back to all 3*np rows and normalized, so ev ends with
    // 3*np rows and formAnz columns.
    if (nc!=0)
    {
      double h[][]=ev;
      ev=new double[3*np][3*np-nc];
      double ev1[]=new double[3*np];
      int finz=3*np-nc;
      for (int i=0;i<finz;i++)
      {
        for (int j=0;j<finz;j++)
          ev1[j]=h[j][i];
        Kondensation.vectorBackTransform(ev1,finz,3*np);
        VectorSet.vsnorm(ev1);
        for (int j=0;j<3*np;j++)
          ev[j][i]=ev1[j];
      }
    }

    return 0;
 }

 /**
  * The mode number is clamped to 1..formAnz and counted from the last column: with formAnz=6,
  * number 1 gives nn=5. dx, dy and dw share the new arrays, so they already hold the selected
  * mode. Eigenvector entries below 1E-4 are set to 0 in ev itself.
  */
 int showEigenform()
 {
    int i,n;

    double []vx=new double[np];
    double []vy=new double[np];
    double []vb=new double[np];

    dx=vx;dy=vy;dw=vb;
    n=nrtf.getInt();
    if (n>formAnz) {n=formAnz;nrtf.setText("" + formAnz);}
    n--;
    if (n<0) {n=0;nrtf.setText("1");}
    int nn=formAnz-1-n;

    for (i=0;i<np;i++)
    {
    	vx[i]=ev[3*i][nn];
    	vy[i]=ev[3*i+1][nn];
    	vb[i]=ev[3*i+2][nn];
    }
    if (Math.abs(ew[nn])<1E-5) ew[nn]=0;
    ekfr=ew[nn];
    ewtf.setText(NumEdit.toPrecision(ew[nn],4));
    String z="";
    String[] aktiv = {
            "u","v","\u03b2"	
    };
    for (i=0;i<ev.length;i++)
    {
         if (!active[i]) continue;
    	 if (Math.abs(ev[i][nn])<1E-4) ev[i][nn]=0;
    	 // The label is the component and the one-based node, for example i=7 gives "v3".
    	 String zz=aktiv[i%3]+((i/3)+1)+ " : ";
    	 z+=zz+formatiere(ev[i][nn])+"\n";
    }
    txarea.setText(z);
    txarea.setCaretPosition(0);
    return 0;
 }
 /**
  * Non-negative values get a leading blank so they line up with negative ones.
  */
 String formatiere(double w)
 {
  String s = NumEdit.toPrecision(w,3);
  if (w < 0) return s;
  return " " + s;
 }
 void clearFields()
 {
  errorMsg("");
  txarea.setText("");
  nrtf.setText("");
  ewtf.setText("");
 }


/**
 * Stops the animation while the panel is hidden.
 */
public void componentHidden(ComponentEvent arg0) {
	currGrPan.stop();
	
}


public void componentMoved(ComponentEvent arg0) {
	
}


public void componentResized(ComponentEvent arg0) {
	
}

/**
 * Rebuilds the results when the animation is not running and restarts at mode 1.
 */
public void componentShown(ComponentEvent arg0) {
  if (!
		  ((PlaneBeamVibFEMGrafikPanel)grafikPanel).isRunning)
	  {
	   int err=gesamtMatrizen();
	  if (err==0)
	  {
	       ((PlaneBeamVibFEMGrafikPanel) grafikPanel).init();
	       nrtf.setText("1");
	       showEigenform();
	  }
	  }
}

}
