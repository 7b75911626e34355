/*
 * Offers built-in example systems in a combo box and loads the chosen one into the input panels.
 * The example array holds every example in turn: a header line starting with '#' whose remaining
 * text is the combo entry, then record lines up to the next header. loadExamples_ fills the combo
 * and records each example's first record index in start. A selection clears the model, passes
 * each record to SpringMassResultPanel.stringToFields, has the panels re-read their fields, clears
 * the current file name and fits the graphic.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;

class SpringMassExamplePanel extends DekorPanel {
	/**
	 * One slot per header. Ten headers are present, and more than 16 would make loadExamples_
	 * throw ArrayIndexOutOfBoundsException.
	 */
	static int[] start=new int[16];
	
	/**
	 * The last example has no following header, so its records run to the end of the array.
	 */
	static String[] example =
	    {  
		
		   "#1 (Masse) - 2 (Fhg)",	   
		   "P 3 0", "P 3 3","P 6 0","P 0 0",
		   "E 1 2 1e5", "E 2 3 1e5", "E 2 4 2e5",
		   "M 2 15",
		   "R 1 3", "R 3 3", "R 4 3",
		   
		   "#2 (Massen) - 2 (Fhg)",
		   "P 0 0", "P 1 0", "P 2 0",
		   "E 1 2 200", "E 2 3 200",
		   "R 1 3", "R 2 2", "R 3 2",
		   "M 2 .5", "M 3 .25",
		   
		   
		   "#3 (Massen) (ungefesselt)",
		   "P 0 0", "P 1 0", "P 2 0",
		   "E 1 2 200", "E 2 3 200",
		   "M 1 .5", "M 2 .5", "M 3 .5",
		   "R 1 2", "R 2 2", "R 3 2",
		   
		   "#3 (Massen) (gefesselt)",
		   "P 0 0", "P 1 0", "P 2 0", "P 3 0",
		   "E 1 2 200", "E 2 3 200", "E 3 4 200",
		   "M 2 .5", "M 3 .5", "M 4 .5",
		   "R 1 3", "R 2 2", "R 3 2", "R 4 2",
		   
		   
		   "#(Schwingerkette) 7 (Massen)",
		   "P 0 0", "P 1 0", "P 2 0", "P 3 0", "P 4 0", "P 5 0", "P 6 0",
		   "E 1 2 1000", "E 2 3 1000","E 3 4 1000", "E 4 5 1000",
		   "E 5 6 1000", "E 6 7 1000",
		   "M 1 2.5", "M 2 5", "M 3 5", "M 4 5", "M 5 5", "M 6 5", "M 7 2.5",
		   "R 1 2", "R 2 2", "R 3 2", "R 4 2", "R 5 2", "R 6 2", "R 7 2",
		   
		   "#(GelagerterBlock) 1",
		   "P 0 0","P 2 0","P 0 1","P 1 1","P 2 1",
		   "P -.3 0","P 0 -.3","P 2 -.3","P 2.3 0",
		   "E 1 2 1e11","E 1 3 1e11","E 1 4 1e11",
		   "E 2 4 1e11","E 2 5 1e11","E 3 4 1e11","E 4 5 1e11",
		   "E 1 6 1e5","E 1 7 1e5","E 2 8 1e5","E 2 9 1e5","M 3 20",
		   "M 4 20","M 5 20","R 6 3","R 7 3","R 8 3","R 9 3",
		   
		   "#(GelagerterBlock) 2",
		   "P 0 0","P 2 0","P 1 0","P 1 5/3",
		   "P -.3 0","P 0 -.3","P 2 -.3","P 2.3 0",
		   "E 1 3 1e11","E 2 3 1e11","E 1 4 1e11",
		   "E 2 4 1e11","E 3 4 1e11",
		   "E 1 5 1e5","E 1 6 1e5","E 2 7 1e5","E 2 8 1e5",
		   "M 3 24","M 4 36","R 5 3","R 6 3","R 7 3","R 8 3",
		   
		   "#(Pendel)",
		   "P 1 -1","P 1 0","P 0 1","P 2 1",
		   "E 1 2 50","E 2 3 50","E 2 4 50",
		   "M 1 1","R 3 3","R 4 3","G 1",
		   
		   "#(Doppelpendel)",
		   "P 0 0","P 0 -1","P 0 -2",
		   "E 1 2 1e6","E 2 3 1e6","M 2 1","M 3 1","R 1 3","G 1",
		   
		   
		   "#(RolleAnSeilen)",		
		   "P 0 0", "P .3 0", "P -x2 0", "P 0 -x2",
		   "P 0 x2", "P -x2 1", "P x2 1",		
		   "E 1 2 1e12", "E 1 3 1e12", "E 1 4 1e12","E 1 5 1e12","E 2 5 1e12",
		   "E 3 5 1e12","E 2 4 1e12","E 4 3 1e12","E 3 6 1e5","E 2 7 1e5",
		   "M 1 4", "M 2 1", "M 3 1", "M 4 1", "M 5 1", "R 6 3", "R 7 3",
		   "G 1"	   
	    };
  
	/**
	 * Static, so every instance shares this combo; SpringMass.changePanel resets it through
	 * clear().
	 */
	static JComboBox<String> cbox = new JComboBox<String>();
   
	void clear() { cbox.setSelectedIndex(0); }
	
	SpringMassExamplePanel () {
		
		super(new SpringMassGrafikPanel(), 211);
	    	    
	    JLabel label=
			   SpringMass.labelStore.newLabel("Beispiele");
		label.setFont(new Font("Dialog",Font.BOLD,13));
		
	    fpAdd(label, 0, 0, 1, 1);
		fpAdd(cbox, 0, 1, 1, 1);  
			

		cbox.addItemListener(this);
		loadExamples_();
		SpringMass.labelStore.keepComboBox(cbox);
	}
	
	public static void loadExamples_(){
		int i =0;
		cbox.removeAllItems();
		// The blank first entry shifts combo indices by one against start: combo index 2 uses
		// start[1].
		cbox.addItem("");
	    for(int jm=0;jm<example.length;jm++)
				if(example[jm].charAt(0) == '#'){
					cbox.addItem(example[jm].substring(1));
					// Worked case: the first header is at index 0, so start[0] is 1; the second
					// header sits at index 12 after 11 records, so start[1] is 13.
					start[i++] = jm+1;
				}
	}
	public void itemStateChanged(ItemEvent e) {
		
		int i = cbox.getSelectedIndex()-1;
		
		// The SELECTED check ignores the DESELECTED event that a change of selection also
		// delivers.
		if ((e.getStateChange() == ItemEvent.SELECTED) && (i >= 0)) {
		   
			// Noch mal alles auslesen !
			
			SpringMassResultPanel.np = 0;
			SpringMassResultPanel.maskenLoeschen();
		  	// Reading stops at the next header, or at the end of the array for the last example.
		  	for(int jm =start[i]; jm<example.length; jm++) {
		    	String line = example[jm];
		        if(line.charAt(0) == '#')break;
		    	SpringMassResultPanel.stringToFields(line);
		    }	   
			// Each auslesen reads its panel's fields back into SpringMassResultPanel's static
			// arrays, as SpringMassFederPanel.auslesen does for springs.
			SpringMassPunktePanel.auslesen();
			SpringMassFederPanel.auslesen();
			SpringMassMassePanel.auslesen();
			SpringMassResultPanel.currFile = null;  
			SpringMass.setTitle();
  			grafikPanel.fit();	
			
		}		
	}	
}
