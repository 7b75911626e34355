/*
 * Balances planar forces. The user gives magnitude and angle for up to five loads A–E and chooses
 * with the radio buttons which data of the reactions F and G are known; actionPerformed then fills
 * Fx, Fy and the missing reaction values so that all forces sum to zero. itemStateChanged sets
 * state and a bit mask that decides which of the 28 fields are editable, then recomputes. tf,
 * vnames, loadNo and state are static and read by ZKSGrafikPanel, which is repainted after each
 * computation. Where two solutions exist, butLsg switches lsgNr between them.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

class ZKSPanel extends DekorPanel implements ActionListener, ItemListener
{ 
  String headings[] = {"", "Fx", "Fy", "|F|", "\u03c6 in \u00b0"};
  static String[] vnames 
    = {"A", "B", "C", "D", "E", "F", "G"};
  ButtonGroup cbg = new ButtonGroup ();
  JRadioButton c1=new JRadioButton("2 Richtungen",true)
             , c2=new JRadioButton("nichts",false)
             , c3=new JRadioButton("1 Kraft-Richtung, 1 Kraft-Betrag",false)
             , c4=new JRadioButton("Beträge von 2 Kräften",false)
             ;
  JButton butLsg= new JButton (" andere Lösung ");
  JLabel[] allLbs= new JLabel[vnames.length];
  static NumEdit[] tf= new NumEdit[4*vnames.length]; 
  /**
   * loadNo is 5: rows 0–4 are loads and the last two rows are reactions. state 0–3 matches radio
   * buttons c1–c4.
   */
  static int loadNo=vnames.length-2
   , state    =0
   ;
  /**
   * Bit i makes field tf[i] editable.
   */
  long mask    =0L;
  /**
   * clearAllMask has 28 bits, one per field. Shifting it right and then left by 20 keeps bits
   * 20–27, the two reaction rows. shiftMask (16) moves a 12-bit pattern onto those rows.
   */
  int  lsgNr   =0
     , clearAllMask=0xfffffff
     , clearReactionMask=clearAllMask>>(vnames.length-2)*4<<(vnames.length-2)*4
     , shiftMask = (vnames.length-3)*4
     ;
	Color darkgreen=new Color(0,95,0);


  ZKSPanel ()
  {super (new ZKSGrafikPanel(), 250);
   cbg.add(c1); cbg.add(c2); cbg.add(c3); cbg.add(c4); 
   c1.addItemListener(this); c2.addItemListener(this); 
   c3.addItemListener(this); c4.addItemListener(this); 
   gbc.anchor=GridBagConstraints.NORTHWEST;

   fpAdd (new JLabel ("von Reaktionskräften bekannt"), 1,0,4,1);
   // zeile:0  0-1-2-3 ---> spalte
   fpAdd (c1, 1,1,4,1);
   fpAdd (c2, 1,2,4,1);
   fpAdd (c3, 1,3,4,1);
   fpAdd (c4, 1,4,4,1);

   fpAdd (new JLabel (" "),0,5,1,1);
   
   gbc.anchor=GridBagConstraints.CENTER;
   for (int i=0;i<headings.length;i++) 
       {fpAdd (new JLabel(headings[i]), i,6,1,1);}
    
	// Row i, column j lands in tf[4*i+j-1], so each row holds Fx, Fy, magnitude and angle in that
	// order.
	int tfIdx=0   // Index des Text-field-Arrays tf
       ;
    for (int i=0;i<vnames.length;i++)
       {allLbs[i]=new JLabel(vnames[i]);
        allLbs[i].setForeground(i<loadNo?Color.red:darkgreen);
        fpAdd (allLbs[i], 0, i+7,1,1);
        for (int j=1; j<headings.length; j++)
            {tf[tfIdx]=new NumEdit(5);
             tf[tfIdx].addActionListener(this);
             fpAdd (tf[tfIdx++], j,i+7,1,1);
            }
       }
   fpAdd (new JLabel(" "), 0, ++gbc.gridy,1,1);
   butLsg.addActionListener(this);
   fpAdd (butLsg, 1, ++gbc.gridy,4,1);
   
   // A null event sets up state 0 and runs the first computation.
   itemStateChanged(null); // anfangs keine 2.te Lösung
   butLsg.setVisible(false);
   validate(); //  ist ev. notwendig, wenn butLsg anfangs unsichtbar ist

  }


  public void itemStateChanged(final ItemEvent e)

  {int conc_un=0, i;
   // conc_un = 1100 1100 ... 1100 (binär)
   for (i=1; i<=vnames.length-2; i++) conc_un=(conc_un<<4)|0xc;
   if (e == null || e.getSource()==c1)
      {mask = conc_un|(2176<<shiftMask); 
       state=0;
      }
   else if (e.getSource()==c2 )
       {mask = conc_un;
        state=1;
       }
   else if (e.getSource()==c3 )
      {mask = conc_un|(1152<<shiftMask);
       state=2;
      }
   else if (e.getSource()==c4 ) 
      { mask = conc_un|(1088<<shiftMask);
        state =3;
      }
   initFields();
   // Switching to states 0–2 hides the button; state 3 and the null call show it, and the
   // constructor hides it again afterwards.
   if (e!=null && (state==0 || state==1 || state==2))
      butLsg.setVisible(false);
   else butLsg.setVisible(true);
   actionPerformed(null);
  }


  public static double betrag(double a, double b)
  {return Math.sqrt(a*a+b*b);}

  void initFields()
  {for (int i=0;i<tf.length;i++)
    {boolean editable=((mask&(1<<i))!=0) ;
     tf[i].setEditable(editable);
     tf[i].setFocusable(editable);
     if (editable) {tf[i].setBackground(UIManager.getColor("TextField.background"));}
     else     {tf[i].setBackground(new Color(240,230,230)); tf[i].setText("");}
    }
  }

  /**
   * Empties only locked fields whose bit is set in m, so user input survives; the loop ends once
   * no set bits remain.
   */
  void clearFields (int m)
  {int i=0;
   while (i<tf.length && m!=0)
    {if ((m&1)==1 && !tf[i].isEditable()) tf[i].setText("");
     m>>=1; i++;
    }
  }

  double noSmallNumber(double d)
    {return -1e-10<d && d<1e-10?0:d;}

  public void actionPerformed (final ActionEvent e)
  {double fx, fy
   ,  sumx=0.0, sumy=0.0;  // die Summe aller bekannten Kräfte
   boolean ok=false;
   final double deg=Math.PI/180;
   int r1x=(vnames.length-2)*4  // index der Reaktionskräfte in tf[]
       ,r1y  =r1x+1
       ,r1m  =r1x+2
       ,r1a  =r1x+3
       ,r2x=r1x+4
       ,r2y   =r1x+5
       ,r2m   =r1x+6
       ,r2a   =r1x+7;

   // Each click flips lsgNr between 0 and 1.
   if (e!=null && e.getSource()==butLsg) 
     {if (state==1 || state==0 || state==2) butLsg.setVisible(false);
      lsgNr=(lsgNr==0)?1:0;
     }
   statusMsg("");
   // Only loads with a magnitude count; an empty angle means 0°. ok records that at least one load
   // exists, and sumx, sumy collect their sum.
   for (int i=0, idx=0; i<loadNo; idx+=4, i++)
      {if (tf[idx+2].getText().length()>0)
        {ok=true;
         double mag=tf[idx+2].getDouble()
         ,argInGrad=tf[idx+3].getText().length()>0?tf[idx+3].getDouble():0;
         fx=mag*Math.cos(argInGrad*deg);
         fy=mag*Math.sin(argInGrad*deg);
         tf[idx+0].setValue(noSmallNumber(fx));
         tf[idx+1].setValue(noSmallNumber(fy));
         sumx+=fx; sumy+=fy;
        }
      }
   // Without loads, every computed field is emptied.
   if (!ok) clearFields(clearAllMask);
   switch (state)
   {case 0:
      final String 
       reactArg1=tf[r1a].getText()
      ,reactArg2=tf[r2a].getText();
      if (ok && reactArg1.length()>0 
         && reactArg2.length()>0)
       {//Kräftesumme/Winkel-bedingungen als lin gln
        final double
            rw1=NumEdit.getDouble (reactArg1)*deg
         ,  rw2=NumEdit.getDouble (reactArg2)*deg
         ,  pgz0, reaction1, reaction2
         ,  cosRw1 ,sinRw1
             ,cosRw2,sinRw2
         ;
        // Berechnung der Reaktionskraefte reaction1, reaction2        
        cosRw1=Math.cos(rw1);
        sinRw1=Math.sin(rw1);
        cosRw2=Math.cos(rw2);
        sinRw2=Math.sin(rw2);
        // The code solves reaction1·u1 + reaction2·u2 = −sum by Cramer's rule, and pgz0 =
        // sin(rw2−rw1) is the determinant, near zero for parallel directions. Example: sum (0,−10)
        // with 0° and 90° gives pgz0 1, reaction1 0, reaction2 10, so G = (0,10).
        pgz0 = cosRw1*sinRw2-sinRw1*cosRw2; // Flächeninhalt
        if (Math.abs(pgz0)<1e-6)
          {errorMsg ("unzulässige Parameterkonstellation!");
           initFields();
           break;
          }
        reaction1=-(sumx *sinRw2-sumy*cosRw2)/pgz0;
        reaction2=(sumx *sinRw1-sumy*cosRw1)/pgz0;
        tf[r1x].setValue(noSmallNumber(reaction1*cosRw1));
        tf[r1y].setValue(noSmallNumber(reaction1*sinRw1));
        tf[r1m].setValue(betrag(reaction1*cosRw1, reaction1*sinRw1));
        
        double reaction1ArgInGrad=
           GrPanel.winkel(reaction1*cosRw1,reaction1*sinRw1)/deg
        ,reaction2ArgInGrad=GrPanel.winkel(reaction2*cosRw2,reaction2*sinRw2)/deg;
        // A negative reaction points against the entered direction, so an angle field is rewritten
        // only when the result differs from the input. Only the first angle is shifted from above
        // 180° by −360°.
        if (reaction1ArgInGrad>180.0) reaction1ArgInGrad-=360.0;
        if (Math.abs(reaction1ArgInGrad
                          -NumEdit.getDouble (reactArg1))>1e-7) 
          {tf[r1a].setValue(reaction1ArgInGrad,1);}
        if (Math.abs(reaction2ArgInGrad
                          -NumEdit.getDouble (reactArg2))>1e-7) 
          {tf[r2a].setValue(reaction2ArgInGrad,1);}
        tf[r2x].setValue(noSmallNumber(reaction2*cosRw2));
        tf[r2y].setValue(noSmallNumber(reaction2*sinRw2));
        tf[r2m].setValue(betrag (reaction2*cosRw2, reaction2*sinRw2));
       }
      else clearFields(clearReactionMask);
      break;
    case 1:
      if (ok)
         {double x=-sumx, y=-sumy;
          clearFields(clearReactionMask);
          tf[r1x].setValue(noSmallNumber(x));
          tf[r1y].setValue(noSmallNumber(y));
          tf[r1m].setValue(betrag(x,y));
          tf[r1a].setValue(GrPanel.winkel(x,y)/deg,1); 
         }
      else clearFields (clearReactionMask);
      break;

    case 2:
      {final String argInGrad=tf[r1a].getText()
                  ,mag=tf[r2m].getText();
       if (!ok || argInGrad.length()==0 || mag.length()==0)
         {clearFields (clearReactionMask);
          break;
         } 
       // Schnittpunkt Kreis - Gerade
       double
        arg=deg*NumEdit.getDouble(argInGrad)
       ,dscrmnnt
       ,s=NumEdit.getDouble(mag)
       ,h,z,z1=0;     // h := pq
       if (s<0) {s=-s; tf[r2m].setText (""+s);}
       // F lies on direction arg with signed length z1, and G = −sum − F must have length s,
       // giving z1² + h·z1 + (|sum|² − s²) = 0, solved by the pq formula. Example: sum (0,−10),
       // arg 90°, s 4 gives h −20, dscrmnnt 16, and z1 14 or 6.
       h=2*(sumx*Math.cos(arg)+sumy*Math.sin(arg));
       dscrmnnt=h*h/4-(sumx*sumx+sumy*sumy-s*s);
       if (dscrmnnt<0) 
           {errorMsg ("unzulässige Parameterkonstellation!");
           initFields();
           break;
          }
       z=Math.sqrt(dscrmnnt);
       if (arg<0) arg+=2*Math.PI;
       if (arg>2*Math.PI) arg-=2*Math.PI;
       // If the chosen root is about zero, lsgNr is flipped and the other root is taken; the flip
       // persists.
       for (int versuch=0; versuch<2; versuch++)
        {z1=   -h/2+ (lsgNr==0?z:-z);
         if (Math.abs(z1)>1e-9) break;
         lsgNr=lsgNr==0?1:0;
        }

       double r1xval=z1*Math.cos(arg)
         ,    r1yval=z1*Math.sin(arg);
       tf[r1x].setValue(noSmallNumber(r1xval));
       tf[r1y].setValue(noSmallNumber(r1yval));
       tf[r1m].setValue(betrag(r1xval,r1yval));
       tf[r2x].setValue(noSmallNumber(-sumx-r1xval));
       tf[r2y].setValue(noSmallNumber(-sumy-r1yval));
       double r2arg=GrPanel.winkel(-(sumx+r1xval),-(sumy+r1yval));
       if (r2arg>Math.PI) r2arg-=2*Math.PI;
       if (r2arg<-Math.PI) r2arg+=2*Math.PI;
       tf[r2a].setValue(r2arg/deg,1);
       // Two nonzero roots mean two valid answers, so the button is offered.
       if (Math.abs(-h/2+z)>1e-9 && Math.abs(-h/2-z)>1e-9) 
         {statusMsg ("Achtung: Es gibt hier 2 Lösungen"); 
          butLsg.setVisible(true);
          validate();// ist notwendig, wenn butLsg unsichtbar ist
         }
       grafikPanel.repaint();
       // The return skips the shared repaint at the end, since the repaint is done just above.
       return;
      }
    case 3:
      {final String mag=tf[r1m].getText()
         , mag1  =tf[r2m].getText();
       if (!ok || mag.length()==0 || mag1.length()==0) 
         {clearFields(clearReactionMask); break;}
       double r1   =NumEdit.getDouble(mag) // |A|
         ,r2   =NumEdit.getDouble(mag1)   // |B|
         ,s =betrag(sumx, sumy)
         ,arg=GrPanel.winkel(sumx, sumy)   // arg von sumx, sumy
         ,beta // Dreieckswinkel
         ,fx1, fy1
         ,fx2, fy2
         ,rw  // Winkel der zu s und r2 zugehörden Kraft
         ;
       if (r1<0) {r1=-r1; tf[r1m].setText(""+r1);}
       if (r2<0) {r2=-r2; tf[r2m].setText(""+r2);}
   	   // Sides |sum|, |F| and |G| must form a triangle, and a zero sum is rejected.
   	   if (s==0 || r1+r2<s || Math.abs(r1-r2)>s)
   	   {errorMsg ("unzulässige Parameterkonstellation!");
   		initFields();
   		break;
   	   }
       // The law of cosines gives the angle beta between the load sum and the G side; lsgNr 1
       // mirrors it. F = r2·(cos rw, sin rw) − sum and G = −r2·(cos rw, sin rw). Example: sum
       // (10,0) taken at angle 0, |F| 6, |G| 8 gives cosBeta 0.8 and vector (6.4,4.8), so F =
       // (−3.6,4.8) with length 6 and G = (−6.4,−4.8) with length 8.
       double cosBeta=(r2*r2+s*s-r1*r1)/(2*s*r2);
       beta=Math.acos(cosBeta); 
       if (lsgNr==1) beta=-beta;
	   rw=arg+beta;
	   fx1=r2*Math.cos(rw)-sumx;
	   fy1=r2*Math.sin(rw)-sumy;
	   tf[r1x].setValue(noSmallNumber(fx1));
	   tf[r1y].setValue(noSmallNumber(fy1));
	   arg=GrPanel.winkel(fx1,fy1);
	   // Angles are wrapped into the range −π to π before being shown in degrees.
	   if (arg>Math.PI) arg-=2*Math.PI;
       if (arg<-Math.PI) arg+=2*Math.PI;
	   tf[r1a].setValue(arg/deg,1);
	   // Winkel für 2. Kraft:
	   fx2=-r2*Math.cos(rw);
	   fy2=-r2*Math.sin(rw);
	   tf[r2x].setValue(noSmallNumber(fx2));
	   tf[r2y].setValue(noSmallNumber(fy2));
	   arg=GrPanel.winkel(fx2,fy2);
	   if (arg>Math.PI) arg-=2*Math.PI;
       if (arg<-Math.PI) arg+=2*Math.PI;
	   tf[r2a].setValue(arg/deg,1);
       // Mirroring beta always gives a second solution.
       statusMsg ("Achtung: Es gibt hier 2 Lösungen"); 
       butLsg.setVisible(true);
       validate();
	   break;
      }
   }
   grafikPanel.repaint();
  }


}
