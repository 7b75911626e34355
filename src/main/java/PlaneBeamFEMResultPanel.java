/*
 * Builds a Swing panel that saves and loads plane-frame input as text records and solves the frame
 * by the direct stiffness method. Records start with P (node coordinates), E (element), L (node
 * load), R (support bits) or A (section and material), and they map to the fields of the sibling
 * input panels. Loading runs beforeFileOperations to clear the forms, then eachLineFileOperations
 * for each line, then afterFileOperations. For a solve, maskenAuslesen copies the forms into
 * static arrays, and gesamtMatrizen assembles the global matrix, applies supports and solves.
 * gesamtMatrizen then writes displacements, support reactions and element end forces into the HTML
 * pane.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;


class PlaneBeamFEMResultPanel extends DekorPanel {
	/**
	 * nElem and nMaterial are the next free rows while a file is being loaded. np is that cursor
	 * during loading and the node count after maskenAuslesen.
	 */
	public static int nElem, nMaterial, np;
	/**
	 * Each node carries three degrees of freedom, so the global system has at most 3*MAXP = 120
	 * unknowns.
	 */
	public final static int MAXP=40, MAXE=80;

	/**
	 * Set by both saving and loading; speichern() without arguments writes to this file if it is
	 * set.
	 */
	static String currFile=null;
	JButton upJButton,downJButton;
	JEditorPane jEditorPane;
	/**
	 * Static methods need a constructed panel here, because speichernAls and laden pass it to
	 * FileOperations.
	 */
	static PlaneBeamFEMResultPanel self; 
	/**
	 * Indexed by the zero-based material numbers in matNr; the constructor fills it with zero
	 * entries so lookups never meet null.
	 */
	static PlaneBeamFEMMaterialDaten mdata[]=new PlaneBeamFEMMaterialDaten[10];

	static int matNr[]=new int[MAXE];
	/**
	 * Zero-based node indices of each element's two ends; gesamtMatrizen adds 1 when it prints
	 * them.
	 */
	static int federIndizes[][]=new int[MAXE][2];
	static int federEndCode[]=new int[MAXE];
	// support bits per node: 1 = x fixed, 2 = y fixed, 4 = rotation fixed
 	static int randbdg[]=new int[MAXP];

 	/**
 	 * Global stiffness matrix of size 3*np; rows of supported degrees of freedom are swapped out
 	 * before the solve.
 	 */
 	static double steifMatrix[][];
 	/**
 	 * For each supported degree of freedom, the original assembled row, kept after steifMatrix
 	 * gets a new row so the reaction can be computed from it; null elsewhere.
 	 */
 	static double lagerzeile[][];
 	/**
 	 * Applied load per degree of freedom, copied before u is overwritten by the solve.
 	 */
 	static double lagerlast[];
 	/**
 	 * Load vector laid out as Fx, Fy, M per node before the solve; read back as u, v, rotation per
 	 * node afterwards.
 	 */
 	static double u[]=null;
 	/**
 	 * Per-node displacements; gesamtMatrizen resets them to null and allocates them only once
 	 * input checks pass.
 	 */
 	static double dx[],dy[],dw[];

	/**
	 * Per element, local stiffness times rotation, so multiplying by the element's global
	 * displacements gives its end forces in local axes.
	 */
	static double [][][] calcForces;
	
	PlaneBeamFEMResultPanel() {        
	    super(new PlaneBeamFEMGrafikPanel(),248);
	    self=this;
	    jEditorPane=new JEditorPane();
	    jEditorPane.setContentType("text/html");
	    jEditorPane.setEditable(false);
	    jEditorPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	    JScrollPane jsp=new JScrollPane(jEditorPane,
	    	JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
         ); 
        HTMLEditorKit kit=new HTMLEditorKit();
        jEditorPane.setEditorKit(kit);
        StyleSheet styleSheet=kit.getStyleSheet();
        styleSheet.addRule("body {color:#000; font-family:times; margin: 4px;}");
        styleSheet.addRule("h4 {color: #eeeeee; background-color:#505050; font-size: 11px;}");
        styleSheet.addRule("pre {font-family: \"courier new\", courier, monospace; font-size: 11px;}");
        Document doc=kit.createDefaultDocument();
        jEditorPane.setDocument(doc);
        jsp.setPreferredSize(new Dimension(250,120));
        // The inherited field pane is replaced by the scrolling HTML result view on the east side.
        remove(fieldPane);
        add(jsp,BorderLayout.EAST);
        for(int i=0; i<mdata.length; i++)
        	mdata[i]=new PlaneBeamFEMMaterialDaten(0.,0.,0.);
	}

	static	void speichern(String fn) {
		currFile=fn;
		try {
        	FileWriter pw=new FileWriter(fn);
        	// FileWriter never returns null; failures arrive as exceptions, which the catch
        	// below shows in a message.
        	if(pw == null) return;
        	// Only non-empty node rows are written, without an index, so loading renumbers nodes
        	// compactly if the form had gaps.
        	for(int i=0; i<MAXP; i++) {
		    	String sx=NumEdit.stripBlanks(PlaneBeamFEMPunktePanel.tfx[i].getText());
		    	String sy=NumEdit.stripBlanks(PlaneBeamFEMPunktePanel.tfy[i].getText());
		    	if(sx.length()>0 ||sy.length()>0) {
		    		if(sx.length()==0) sx="0";
		    		if(sy.length()==0) sy="0";
		    		pw.write("P " + sx + " " + sy + "\n");
	    		}
		    }
        	for(int i=0; i<MAXE; i++) {
        		// Node pairs may be typed with a comma; replacing it keeps every record
        		// space-separated for NumEdit.split.
        		String s1=PlaneBeamFEMElementPanel.nodeNumbers[i].getTrimText().replace(',',' ');
        		String s2=PlaneBeamFEMElementPanel.materialIndex[i].getTrimText();
        		String s3=PlaneBeamFEMElementPanel.codes[i].getTrimText();
        		// An element is only saved with both its nodes and its material; an empty end code
        		// leaves a trailing blank, which the loader tolerates by checking the token count.
        		if(s1.length()>0 &&s2.length()>0)
        			pw.write("E " + s1 + " " + s2+ " " + s3 +"\n");
        	}
        	for(int i=0; i<MAXP; i++) {
        		String sx=NumEdit.stripBlanks(PlaneBeamFEMLoadPanel.tfx[i].getText());
        		String sy=NumEdit.stripBlanks(PlaneBeamFEMLoadPanel.tfy[i].getText());
        		String sm=NumEdit.stripBlanks(PlaneBeamFEMLoadPanel.tfm[i].getText());
        		if(sx.length()!=0 || sy.length()!=0 || sm.length()!=0) {
            		if(sx.length()==0) sx="0";
            		if(sy.length()==0) sy="0";
            		if(sm.length()==0) sm="0";
            		pw.write("L " + (i+1)+" "+sx + " " + sy +" " +sm +"\n");
            	}
       		}
        	for(int i=0; i<MAXP; i++) {
 		    	boolean b1=PlaneBeamFEMLagerPanel.cx[i].isSelected();
		    	boolean b2=PlaneBeamFEMLagerPanel.cy[i].isSelected();
		    	boolean b3=PlaneBeamFEMLagerPanel.cb[i].isSelected();
		    	if(b1 || b2 || b3) {
		    		int ib=0;
		    		if(b1) ib|=1;
		    		if(b2) ib|=2;
		    		if(b3) ib|=4;
		    		// Bits combine as in randbdg, e.g. x fixed and rotation fixed gives 1|4 = 5.
		    		pw.write("R " + (i+1)+" "+ib);
		    		pw.write("\n");
		    	}
		    }
		    // Material rows with an area are written in order but without an index, so the loader
		    // assigns them consecutive rows.
		    for(int i=0; i<mdata.length; i++) {
		    	String sf=NumEdit.stripBlanks(PlaneBeamFEMMaterialPanel.flaeche[i].getText());
		    	if(sf.length()>0) {
		    		String si=NumEdit.stripBlanks(PlaneBeamFEMMaterialPanel.traegheitsmoment[i].getText());
		    		if(si.length()==0) si="0";
				    pw.write("A " + sf + " " + si + " " + PlaneBeamFEMMaterialPanel.emodul[i].getDouble() +"\n");
				}
			}
			pw.close();
		} catch(Exception e) { JOptionPane.showMessageDialog(null, ""+e); }
	}
	
	public static void storeFileOperations(String filename) {
		speichern(filename);
	}
	
	static void speichernAls() {
		FileOperations.storeAs("rst",self);
	}

	/**
	 * Falls back to the save-as dialog when no file has been saved or loaded yet.
	 */
	static	void speichern(){
		if(currFile!=null)
			speichern(currFile);
		else
			speichernAls();	
	}

	/**
	 * Clears every input field and the counters, so a following load fills rows from index 0, then
	 * re-reads the point and load panels so their parsed data matches the empty forms.
	 */
	static	void maskenLoeschen() {
		int i;
		for(i=PlaneBeamFEMPunktePanel.tfx.length; --i>=0;) {
		    PlaneBeamFEMPunktePanel.tfx[i].setText("");
		    PlaneBeamFEMPunktePanel.tfy[i].setText("");
		}
		for(i=0; i<MAXE; i++) {
			PlaneBeamFEMElementPanel.nodeNumbers[i].setText("");
			PlaneBeamFEMElementPanel.materialIndex[i].setText("");
			PlaneBeamFEMElementPanel.codes[i].setText("");
    	}
		for(i=0; i<MAXP; i++) {
			PlaneBeamFEMLoadPanel.tfx[i].setText("");
			PlaneBeamFEMLoadPanel.tfy[i].setText("");
			PlaneBeamFEMLoadPanel.tfm[i].setText("");
    	}
		for(i=PlaneBeamFEMLagerPanel.cx.length; --i>=0;) {
		    PlaneBeamFEMLagerPanel.cx[i].setSelected(false);
		    PlaneBeamFEMLagerPanel.cy[i].setSelected(false);
		    PlaneBeamFEMLagerPanel.cb[i].setSelected(false);
		}
		for(i=PlaneBeamFEMMaterialPanel.flaeche.length; --i>=0;) {
		    PlaneBeamFEMMaterialPanel.flaeche[i].setText("");
		    PlaneBeamFEMMaterialPanel.emodul[i].setText("");
		    PlaneBeamFEMMaterialPanel.traegheitsmoment[i].setText("");
		}
		np=nElem=nMaterial=0;
		PlaneBeamFEMPunktePanel.auslesen();
		PlaneBeamFEMLoadPanel.auslesen();
	}
	
	static void stringToFields(String s){
		String tmp[]=NumEdit.split(s);
		if(tmp.length>0) {
			// The record letter selects the target form; lines with any other leading letter are
			// ignored.
			switch (tmp[0].charAt(0)) {
			case 'P':
				// P records fill the next free node row and advance np.
				PlaneBeamFEMPunktePanel.tfx[np].setText(tmp[1]);						
				PlaneBeamFEMPunktePanel.tfy[np++].setText(tmp[2]);
				break;
			case 'R':
				// R and L records carry a 1-based node number; e.g. "R 3 5" selects x and rotation
				// for node index 2.
				int ip=Integer.parseInt(tmp[1]);
				int ibit=Integer.parseInt(tmp[2]);
				PlaneBeamFEMLagerPanel.cx[ip-1].setSelected((ibit&1)!=0);
				PlaneBeamFEMLagerPanel.cy[ip-1].setSelected((ibit&2)!=0);
				PlaneBeamFEMLagerPanel.cb[ip-1].setSelected((ibit&4)!=0);
				break;
			case 'E':
				// Both end node numbers go into one field, joined by a space as on screen.
				String ss=tmp[1]+" "+tmp[2];
				PlaneBeamFEMElementPanel.nodeNumbers[nElem].setText(ss);
				PlaneBeamFEMElementPanel.materialIndex[nElem].setText(tmp[3]);
				if(tmp.length>4)
					PlaneBeamFEMElementPanel.codes[nElem].setText(tmp[4]);
				nElem++;
				break;
			case 'A':
				PlaneBeamFEMMaterialPanel.flaeche[nMaterial].setText(tmp[1]);
				PlaneBeamFEMMaterialPanel.traegheitsmoment[nMaterial].setText(tmp[2]);	
				PlaneBeamFEMMaterialPanel.emodul[nMaterial].setText(tmp[3]);			
				nMaterial++;
				break;
			case 'L':
				ip=Integer.parseInt(tmp[1]);
				PlaneBeamFEMLoadPanel.tfx[ip-1].setText(tmp[2]);
				PlaneBeamFEMLoadPanel.tfy[ip-1].setText(tmp[3]);
				if(tmp.length>4)
					PlaneBeamFEMLoadPanel.tfm[ip-1].setText(tmp[4]);
				break;
			}
		}
	}
	
	public static void beforeFileOperations() {
		maskenLoeschen();
	}
	/**
	 * Re-reads the panels so their parsed values reflect the text just loaded.
	 */
	public static void afterFileOperations(String filename) {
		currFile=filename;
		PlaneBeamFEMPunktePanel.auslesen();
		PlaneBeamFEMLoadPanel.auslesen();
		PlaneBeamFEMMaterialPanel.auslesen();
	}

	
	public static void eachLineFileOperations(String line) {
		stringToFields(line);
	}

	static void laden() {
		FileOperations.load("rst",self);
	}

	/**
	 * Writes only the two 3x3 node blocks [c s 0; -s c 0; 0 0 1], so the caller must pass a zeroed
	 * matrix. Values under 1e-6 are snapped to zero so axis-aligned elements get exact 0 and 1
	 * entries.
	 */
	static void getTransform(double rot[][], double ang) {
		double c=Math.cos(ang);
		double s=Math.sin(ang);
		if(Math.abs(c)<1e-6) c=0.;
		if(Math.abs(s)<1e-6) s=0.;
		rot[0][0]=c;
		rot[0][1]=s;
		rot[1][1]=c;
		rot[1][0]=-s;
		rot[2][2]=1.;

		rot[3][3]=c;
		rot[3][4]=s;
		rot[4][4]=c;
		rot[4][3]=-s;
		rot[5][5]=1.;
	}
		
 
	// endCode 0: rigid ends, 1: hinge at first node, 2: hinge at second node, 3: bar without bending stiffness
	static void stiffnessMatrix(WPoint p1, WPoint p2, int ml,
								double s1[][], double s2[][],
                                int endCode,
                                double preload) {
        double s3[][]=new double[6][6];
        double dx=p2.x-p1.x;
		double dy=p2.y-p1.y;
        double l=Math.sqrt(dx*dx+dy*dy);
        // A zero-length element adds nothing; s1 is cleared first so the previous element's
        // matrix is not added again.
		VectorSet.vszero(s1);
        if(l==0.) return;

        // Axial stiffness EA/l; e.g. E=200, A=1, l=2 gives 100 at positions (0,0), (3,3) and -100
        // at (0,3).
        double h=mdata[ml].E*mdata[ml].A/l;
        s1[0][0]=h; s1[0][3]=-h; s1[3][3]=h;
        if(preload!=0.) {
	        // The factor 30 cancels, so the transverse terms are preload/l. Branches 0, 1 and 2
	        // below overwrite these cells; only code 3 keeps them, and gesamtMatrizen passes a
	        // non-zero preload only for code 3.
	        h=preload/(l*30.);
	        s1[1][1]=h*30.; s1[1][4]=-h*30.; s1[4][4]=h*30.;
        }
        h=mdata[ml].I;
        double k=mdata[ml].E*h/(l*l*l);
        // Bending terms use k = EI/l³. Code 1 leaves row 2 (rotation at the first node) empty and
        // code 2 leaves row 5 empty, giving the 3EI stiffness of a hinged end. Code 3, or any
        // other value, adds no bending.
        if (endCode==0) {
          	s1[1][1]=  k*12.; s1[1][2]=  k*6*l; s1[1][4]=-k*12.; s1[1][5]= k*6*l;
          	               	  s1[2][2]=k*l*l*4; s1[2][4]=-k*l*6; s1[2][5]=k*l*l*2;
          	               	                    s1[4][4]=  k*12.; s1[4][5]=-k*6*l;
          	               	                                      s1[5][5]=k*l*l*4;
        }  else if (endCode==1) {
          	s1[1][1]=	 k*3.;                        	    s1[1][4]=-k*3.; s1[1][5]= k*3*l;
                 
                                                                s1[4][4]=  k*3.; s1[4][5]=-k*3*l;
                                                                                 s1[5][5]=k*3*l*l;
        }  else if (endCode==2) {
          	s1[1][1]=  k*3.; s1[1][2]=  k*3*l;                  s1[1][4]=-k*3.; 
          	                 s1[2][2]=k*3*l*l;                  s1[2][4]=-k*3*l;
                 
                                                                s1[4][4]=  k*3.;    	
        }  

        // Only the upper triangle was set above; mirroring makes the local matrix symmetric.
        for(int i=1; i<6; i++) 
			for(int j=0; j<i; j++)
	        	s1[i][j]=s1[j][i];       

		double ang=GrPanel.winkel(dx,dy);
        getTransform(s3,ang);
        // s2 = k·T is kept in s2 (calcForces) for end forces, and s1 becomes Tᵀ·k·T, the element
        // matrix in global axes.
        VectorSet.mamu(s2,s1,s3);
        VectorSet.transpose(s3,s3);
        VectorSet.mamu(s1,s3,s2);
        
    }

	static int maskenAuslesen() {
		PlaneBeamFEMPunktePanel.auslesen();
		PlaneBeamFEMLoadPanel.auslesen();
		PlaneBeamFEMMaterialPanel.auslesen();   
		np=PlaneBeamFEMPunktePanel.np;
		PlaneBeamFEMElementPanel.auslesen();
		for(int i=0; i<np; i++) {
			boolean b1=PlaneBeamFEMLagerPanel.cx[i].isSelected();
	    	boolean b2=PlaneBeamFEMLagerPanel.cy[i].isSelected();
	    	boolean b3=PlaneBeamFEMLagerPanel.cb[i].isSelected();
	    	int ib=0;
	    	if(b1) ib|=1;
	    	if(b2) ib|=2;
	    	if(b3) ib|=4;
			// Bit 1, 2 and 4 match the x, y and rotation degrees of freedom 3i, 3i+1 and 3i+2.
			randbdg[i]=ib;
		}
		u=new double[3*np];
		for(int i=0; i<np; i++) {
			u[3*i]=PlaneBeamFEMLoadPanel.lastx[i];
			u[3*i+1]=PlaneBeamFEMLoadPanel.lasty[i];
			u[3*i+2]=PlaneBeamFEMLoadPanel.lastm[i];
		}
		return 0;
    }


	int gesamtMatrizen() {
		double s1[][]=new double[6][6];
		int mp;
		int n1,n2;
		int i,j;
		double norm=0.;
		WPoint p1,p2;
		final	String sbr="<br>";

		WPoint p[]=PlaneBeamFEMPunktePanel.pp;
		errorMsg("");
		jEditorPane.setText("");
		maskenAuslesen();
		dx=dy=dw=null;
		if(np==0)return -1;

		mp=np*3;
		steifMatrix=new double[mp][mp];
		
		
		calcForces=new double[nElem][][];

		for(i=0;  i<nElem; i++) {
			int ms;
			n1=federIndizes[i][0];
			n2=federIndizes[i][1];
			int fc=federEndCode[i];
			// The larger of the two end indices is reported, as a 1-based node number.
			if(n1>=np || n2>=np) {
				VectorSet.vszero(u);
		    	errorMsg(myLocale.getString("unzulaessigeElementEndnummer")+" "+(n1>n2 ? n1+1 : n2+1));
		    	return -2;
			}
			int in1=n1*3; int in2=n2*3;
			ms=matNr[i];
			if(ms<0) {
				VectorSet.vszero(u);
		    	errorMsg(myLocale.getString("fehlendeMaterialnummerBeiElement")+ " "+(i+1));
		    	return -2;
			}
			p1=p[n1]; p2=p[n2];
			calcForces[i]=new double[6][6];
			double preload;
			// For a bar (code 3), a negative moment of inertia is read as a preload of that
			// magnitude.
			if(fc==3 && mdata[ms].I<0.)
				preload=-mdata[ms].I;
			else 
				preload=0.;			
			stiffnessMatrix(p1,p2,ms, s1, calcForces[i],fc,preload);
			// Property checks run after the element matrix is built but before it is added, so a
			// rejected element never enters steifMatrix.
			if(mdata[ms].E==0.) {
				errorMsg(myLocale.getString("FehlenderEModulBeiMaterial")+ " "+(ms+1));
				return -3;
			}
			if(mdata[ms].I==0. && fc!=3) {
				errorMsg(myLocale.getString("FehlendesFlaechentraegheitsmomentBeiMaterial")+ " "+(ms+1));
				return -3;
			}
			if(mdata[ms].A==0.) {
				errorMsg(myLocale.getString("FehlendeQuerschnittsflaecheBeiMaterial")+ " "+(ms+1));
				return -3;
			}
			// Scatters the 3x3 blocks at offsets 3*n; e.g. nodes 1 and 3 give in1=0 and in2=6, so
			// s1[0..2][3..5] lands in rows 0-2, columns 6-8.
			for(int k=0; k<3; k++) {
				int j2=k+3;
				for(int l=0; l<3; l++) {
					int l2=l+3;
					steifMatrix[in1+k][in1+l]+=s1[k][l];
					steifMatrix[in2+k][in2+l]+=s1[j2][l2];
					steifMatrix[in1+k][in2+l]+=s1[k][l2];
					steifMatrix[in2+k][in1+l]+=s1[j2][l];
				}
			}
		}
		lagerzeile=new double[mp][];
		lagerlast=new double[mp];
		int[] eliminated=new int[mp];
    	for(i=0; i<np; i++) 
    		for(int b=1,r=i*3; b<8; b<<=1,r++) {
				if((randbdg[i]&b)!=0)
					lagerzeile[r]=steifMatrix[r];
				lagerlast[r]=u[r];
			}

		// norm is the largest diagonal magnitude, used as the diagonal for fixed degrees of
		// freedom so they stay on the scale of the rest of the matrix.
		for(i=0; i<mp; i++) {
		    if(Math.abs(steifMatrix[i][i])>norm)
		    	norm=(Math.abs(steifMatrix[i][i]));
		    // An all-zero row (e.g. the rotation of a node joined only by bars) can take no load.
		    // It is an error if loaded; otherwise it is only left out of the printed
		    // displacements.
		    if(VectorSet.vsAbsMax(steifMatrix[i])==0.) {
				if (u[i]!=0.) {
			    	errorMsg(myLocale.getString("Die Last am Knoten ")+
			    		(i/3+1)+myLocale.getString(" kann nicht aufgenommen werden"));
			    	return -4;
				} else
					eliminated[i]=1;
	    	}
		}
		for(i=0; i<np; i++) {
			for(int b=1,r=i*3; b<8; b<<=1,r++) {
				if((randbdg[i]&b)!=0) {
			    	// A new zero row with norm on the diagonal, a zeroed column and zero load
			    	// forces that displacement to 0 and keeps the matrix symmetric. The old row
			    	// object survives in lagerzeile; any of its entries cleared by the column loop
			    	// multiply zero displacements.
			    	steifMatrix[r]=new double[mp];
			    	for(j=0; j<mp; j++) {
						steifMatrix[j][r]=0.;
			    	}
					steifMatrix[r][r]=norm;
					u[r]=0.;
				}
	    	}
		}

		dx=new double[np];
		dy=new double[np];
		dw=new double[np];

	    if(Gauss.fullPivoting(steifMatrix,u,mp) < 0) {
	    	errorMsg(myLocale.getString("DieSystemmatrixIstSingulaer"));
	    	return -1;
		}
	   	for(int k=0; k<np; k++) {
			dx[k]=u[3*k];
			dy[k]=u[3*k+1];
			dw[k]=u[3*k+2];
		}
		VectorSet.vsclear(u,1.e-12);
      
		String stmp="<h4>"+myLocale.getString("Verschiebungen")+"</h4><pre>";
		final String vnam[]={"u","v","\u03b2"};

	    for(i=0;  i<u.length; i++) 
	    	if(eliminated[i]==0) {
				String ss=vnam[i%3]+"<sub>"+(i/3+1)+"</sub> : ";
			
	        	stmp=stmp+ss+formatiere(u[i])+sbr;
	      	}
	      	
		stmp=stmp+"</pre><h4>"+myLocale.getString("Lagerreaktionen")+"</h4><pre>";
		final String tx[]={"F","F","M"};
		final String ty[]={"x","y","z"};
		for(int k=0; k<np; k++) {
			int base=k*3;
			for(int comp=0; comp<3; comp++)
				if(lagerzeile[base+comp]!=null) {
					// Reaction is the original row times the displacements minus the load applied
					// at that degree of freedom.
					double val=VectorSet.vsdot(lagerzeile[base+comp],u,mp)-lagerlast[base+comp];
					stmp=stmp+tx[comp]+"<sub>"+(k+1)+ty[comp] +"</sub> "+NumEdit.toPrecision(val,4)+sbr;
				}
		}
			
		double fc[]=new double[6];
		double fg[]=new double[6];
					
		stmp=stmp+"</pre><h4>"+myLocale.getString("Schnittreaktionen")+"</h4><pre>";
		final String fvar[]={"N ","Q ","M<sub>1</sub>","M<sub>2</sub>"};
		// Local end forces are ordered N1, Q1, M1, N2, Q2, M2. N, Q and M2 are taken at the second
		// end, and M1 at the first end is negated. Code 3 bars print only N.
		final	int fcIndex[]={3,4,2,5};
		
	   	for(int e=0;  e<nElem; e++) {
	   		int fscaMax;
	   		if(federEndCode[e]!=3)
	   			fscaMax=4;
	   		else
	   			fscaMax=1;
			n1=federIndizes[e][0];
			n2=federIndizes[e][1];
			int i1=n1*3;
			int i2=n2*3;
			for(int k=0; k<3; k++) {
				// Gathers the element's six global displacements, which calcForces turns into
				// local end forces.
				fc[0+k]=u[k+i1];
				fc[3+k]=u[k+i2];
			}
 		    VectorSet.mamu(fg,calcForces[e],fc);

			VectorSet.vsclear(fg,1.e-9);
			stmp=stmp+"<b>"+
				myLocale.getString("Element")+" "+(e+1) + "  (" + (n1+1) + "->" + (n2+1) + ")</b>"+sbr;

			for (int fs=0; fs<fscaMax ; fs++) {
				i=fcIndex[fs];
				double val=fg[i];
				if(fs==2) val=-fg[i];
				stmp=stmp+fvar[fs]+" "+NumEdit.toPrecision(val,4)+sbr;
			}
		}
		stmp=stmp+"</pre>";
		jEditorPane.setText(stmp);
		jEditorPane.setCaretPosition(0);
		return 0;
	}



	
	/**
	 * A leading space for non-negative values lines them up with negative ones in the preformatted
	 * block.
	 */
	String formatiere(double x) {
		String s=NumEdit.toPrecision(x,3);
		return x<0 ? s : " "+s;
	}

}
