/*
 * Shows one row per possible spring, each with a node-number field and a stiffness field, plus a
 * checkbox. auslesen copies the rows into SpringMassResultPanel's static arrays, packing every row
 * with at least two node numbers into consecutive slots, and sets nElem and mitVorlast. Pressing
 * Enter in any field re-reads all rows, shows any error text and repaints the graphic.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

class SpringMassFederPanel extends DekorPanel {

	public static int maxFeder = SpringMassResultPanel.MAXE;
	public static NumEdit[] nodeNumbers = new NumEdit[maxFeder];
	public static NumEdit[] stiffness = new NumEdit[maxFeder];

	public JCheckBox cb1 =
		SpringMass.labelStore.newCheckBox("Schwerkrafteinfluss");
	/**
	 * The constructor sets this static from the instance checkbox, so the static auslesen fails
	 * with NullPointerException until a panel has been built.
	 */
	public static JCheckBox cb;
	String[] headings= { 
			  "Nr", "Endpunkte", "Steifigkeit" };
			  
	public static int auslesen(){	
		
	    int jm, jmx,jb,nn;
	    
	    // All stiffness slots are zeroed so slots beyond the new spring count keep no old values.
	    for(jm=0;jm<SpringMassResultPanel.steif.length;jm++)
 		       	SpringMassResultPanel.steif[jm]=0.;
	    
		nn=0;
		for(jm=0;jm<maxFeder;jm++){
			
			// Commas become spaces, so "1,2" and "1 2" give the same list.
			int sns[] = NumEdit.getList(nodeNumbers[jm].getText().replace(',',' '));
			
		    // Skipped rows do not advance nn: if only rows 1 and 3 are filled, they land in slots
		    // 0 and 1.
		    if(sns == null || sns.length < 2)
				   continue;
			 
			// Only the first two numbers count; any further numbers are ignored.
			for(jmx=0;jmx<sns.length;jmx++)
			   if(jmx < 2){
				   jb = sns[jmx]-1;
				   // Node numbers of 0 or above 16 are rejected.
				   if(jb >= SpringMassResultPanel.MAXP || jb < 0) 
  	   				  throw new IllegalArgumentException(
						  			   myLocale.getString(
						  			   "unzulaessigeFederEndnummer")+ " "+sns[jmx]);
				SpringMassResultPanel.federIndizes[nn][jmx]=jb;
			   }
			SpringMassResultPanel.steif[nn] = stiffness[jm].getDouble();	 			   	  
			
			nn++;
		}
		SpringMassResultPanel.nElem = nn;
		SpringMassResultPanel.mitVorlast = cb.isSelected();
		return 0;
	}
	
	SpringMassFederPanel () {
		super(new SpringMassGrafikPanel(), 211);	    
		cb = cb1;	    
		gbc.gridy=0;
	    JLabel l=SpringMass.labelStore.newLabel("Federn");
		l.setFont(new Font("Dialog",Font.BOLD,13));
		fpAdd(l,0,0,3,1);
		gbc.gridy++;
	    int jm;
		for(jm=0;jm<headings.length;jm++)
		    fpAdd(SpringMass.labelStore.newLabel(headings[jm]),jm,1,1,1);
		
		for(jm=0;jm<maxFeder;jm++) {
	        gbc.gridy++;
			fpAdd(new JLabel("" + (jm+1)),0,gbc.gridy,1,1);
			nodeNumbers[jm] = new NumEdit(5);
			// Node fields accept only digits, spaces and commas.
			nodeNumbers[jm].setAllowed("0123456789 ,");
			nodeNumbers[jm].addActionListener(this);
			fpAdd(nodeNumbers[jm],1,gbc.gridy,1,3);
			stiffness[jm] = new NumEdit(5,true);
			stiffness[jm].addActionListener(this);
			fpAdd(stiffness[jm],2,gbc.gridy,1,3);
		}
		gbc.gridy++;
		fpAdd(cb,0,gbc.gridy,4,1);
	} 

	public void actionPerformed (ActionEvent e) {
		try {
			auslesen();
			errorMsg("");
		}catch(Exception ez) {
			// The exception text becomes the error message, and the repaint below runs either way.
			errorMsg("" + ez);
		}
        grafikPanel.repaint();
	}	
}
