/*
 * Offers built-in examples in a combo box. The example array is a flat list of records, each
 * starting with a '#' header that gives the entry's name. The lines after a header are field
 * strings for that example. loadExamples_ fills the box and notes where each example starts. A
 * selection clears the input masks, passes that example's lines to the result panel, reads the
 * data back from the masks and refits the graphic.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
   Examples
*/

class InternalForcesExamplePanel extends DekorPanel{
  /**
   * Holds one index per '#' header: the position of the first line after it. Eleven headers fill
   * 11 of the 12 slots.
   */
  static int[] start=new int[12];  // starting positions of examples
  static String[] example={
    "#(Balken) 1","P 0 0","P 1 0","P 3 0","P 5 0","L 1 0 -1 0","L 3 1 -1 0",
    "R 2 3", "R 4 2",
    "#(Balken) 2","P 0 0","P 2 0","P 3 0","P 4 0","P 5 0","P 6 0","P 8 0",
    "L 3 0 -1 0","L 4 0 -2 0","L 5 0 -1 0","R 2 3","R 6 2",
    "#(Balken) 3","P 0 0","P 1 0","P 2 0","P 3 0",
    "L 2 0 0 1","L 3 0 0 1","R 1 3","R 4 2",
    "#(Balken) 4","P 0 0","P 1 0","P 2 0","P 3 0","P 4 0","P 5 0","P 6 0",
    "P 7 0","P 8 0","P 9 0","P 10 0",
    "L 1 0 -.5 0","L 2 0 -1 0","L 3 0 -1 0","L 4 0 -1 0","L 5 0 -1 0",
    "L 6 0 -1 0","L 7 0 -1 0","L 8 0 -1 0","L 9 0 -1 0","L 10 0 -1 0",
    "L 11 0 -.5 0",
    "R 2 2","R 10 3",
    "#(Balken) 5","P 0 0","P .5 0","P 1 0","P 1.5 0","P 2 0","P 2.5 0",
    "P 3 0","P 3.5 0","P 4 0","P 4.5 0","P 5 0","P 5.5 0","P 6 0",
    "L 1 0 F2y/2 0",
    "L 2 0 -2.5 0","L 3 0 F2y 0","L 4 0 F2y 0","L 5 0 F2y 0","L 6 0 F2y 0",
    "L 7 0 F2y 0","L 8 0 F2y 0","L 9 0 F2y 0","L 10 0 F2y 0",
    "L 11 0 F2y 0","L 12 0 F2y 0","L 13 0 F2y/2 0",
    "R 1 2","R 9 3",
    "#(Rahmen) 1","P 0 0","P 0 2","P 2 2","P 4 2","P 4 0",
    "L 3 1 -3 0","R 1 3","R 5 2",
    "#(Rahmen) 2","P 0 0","P 0.5 1.5","P 2 2","P 3.5 1.5","P 4 0",
    "L 3 0 -1 0", "R 1 3","R 5 2",
    "#(Rahmen) 3","P 0 0","P 5 0","P 5 10","P 15 10",
    "L 4 0 -1 0", "R 1 3","R 2 2",
    "#(Rahmen) 4","P 0 0","P 1 0","P 1 -1","P 3 -1",
    "P 4 -1","P 4 0","P 5 0","L 1 0 -2 0","L 4 0 -3 0",
    "R 3 3","R 7 2",
    "#(Haken)","P 0 0","P 0 -.1","P .05 -.15","P .06 -.175",
    "P .05 -.2","P .02 -.23","P -.02 -.23","P -.06 -.19",
    "L 6 0 -1e4 0","L 7 0 -1e4 0","R 1 3",
    "#(Sicherungsring)",
    "P cos(w=PI/6) sin(w)","P cos(w*2) sin(w*2)",
    "P cos(w*3) sin(w*3)","P cos(w*4) sin(w*4)",
    "P cos(w*5) sin(w*5)","P cos(w*6) sin(w*6)",
    "P cos(w*7) sin(w*7)","P cos(w*8) sin(w*8)",
    "P cos(w*9) sin(w*9)","P cos(w*10) sin(w*10)",
    "P cos(w*11) sin(w*11)",
    "L 1 0 1 0", "L 11 0 -1 0",
  };
  static JComboBox<String> cbox=new JComboBox<String>();
  InternalForcesExamplePanel(){
    super(new InternalForcesGrafikPanel(),256);
    int x=0;
    int y=0;
    JLabel lab=InternalForces.labelStore.newLabel("Beispiele");
    lab.setFont(new Font("Dialog",Font.BOLD,13));
    fpAdd(lab,x,y++,1,1);
    fpAdd(cbox,x,y++,1,1);
    cbox.addItemListener(this);
    loadExamples_();
    InternalForces.labelStore.keepComboBox(cbox);
  }
  public static void loadExamples_(){
    cbox.removeAllItems();
    // The empty first entry means "no example", which is why the selected index is reduced by one
    // when an event arrives.
    cbox.addItem("");
    for(int irec=0,i=0;i<example.length;i++){
      String s=example[i];
      if(s.charAt(0)=='#'){
	cbox.addItem(s.substring(1));
	// The first header is at position 0, so start[0] becomes 1.
	start[irec++]=i+1;
      }
    }
  }
  public void itemStateChanged(ItemEvent e){
    int index=cbox.getSelectedIndex()-1;
    // Only SELECTED events load anything, so the deselection event that comes with each change is
    // ignored.
    if(e.getStateChange()==ItemEvent.SELECTED&&
       index>=0){
      InternalForcesResultPanel.np=0;
      InternalForcesResultPanel.maskenLoeschen();
      // Reading stops at the next header, or at the end of the array for the last example.
      for(int i=start[index];i<example.length;i++){
	String s=example[i];
	if(s.charAt(0)=='#'){
	  break;
	}
	InternalForcesResultPanel.stringToFields(s);
      }
      InternalForcesResultPanel.datenVonMaske(false);
      grafikPanel.fit();
    }
  }
  void clear(){
    // Choosing the empty entry fires itemStateChanged with index -1, so nothing is loaded.
    cbox.setSelectedIndex(0);
  }
}
